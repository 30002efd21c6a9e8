/*
 * Shows the outcome of a borrow, with the title and price from the intent. One button opens
 * MyBorrowActivity and the other simply closes the screen.
 */
package com.xa.heard.activity

import android.content.Intent
import android.view.View
import com.xa.heard.AActivity
import com.xa.heard.R
import kotlinx.android.synthetic.main.activity_borrow_result.*

class BorrowResultActivity : AActivity(){
    override fun initView() {
        super.initView()
        setContentView(R.layout.activity_borrow_result)
        initTitle()
        tv_serise_name.text = intent.getStringExtra("title")
        // The "*" placeholder is replaced by the price, which is 0.0 when the extra is missing.
        tv_price.text = mContext.getString(R.string.borrow_result_much_day).replace("*",(intent.getDoubleExtra("price",0.0)).toString())
        tv_watch_borrow.setOnClickListener {
            startActivity(Intent(mContext, MyBorrowActivity::class.java))
            // Finishing here means pressing back from the borrow list does not return to this
            // result screen.
            finish()
        }
        tv_over.setOnClickListener {
            finish()
        }
    }


    private fun initTitle() {
        initTitleBar()
        mTitleBar.setBackgroundC(R.color.white)
        mTitleBar.setLeftImage(R.drawable.nav_btn_back_black)
        mTitleBar.findViewById<View>(R.id.tv_leftTv).setOnClickListener {
            finish()
        }
        mTitleBar.setTitle(R.string.borrow_result_sure)
    }

}
