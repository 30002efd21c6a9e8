/*
 * Shows the result of a code lookup passed as the boolean extra search_code_type. True shows the
 * success icon and the valid text, while false or a missing extra shows the failure icon and
 * dimmed invalid text. The confirm button only goes back.
 */
package com.xa.heard.ui.channel.activity

import android.graphics.Color
import android.os.Bundle
import android.view.View

import com.xa.heard.AActivity
import com.xa.heard.R

import kotlinx.android.synthetic.main.activity_identify_status_layout.*

class CodeIdentifyStatusActivity : AActivity(), View.OnClickListener {
    // The value is read from the intent on each access and defaults to false, so a missing extra
    // shows the invalid state.
    private val type: Boolean
        get() = intent.getBooleanExtra("search_code_type", false)

    override fun initView() {
        super.initView()
        setContentView(R.layout.activity_identify_status_layout)
    }

    override fun initData(savedInstanceState: Bundle?) {
        tv_confirm.setOnClickListener(this)
        if (type) {
            img_search_type.setImageResource(R.mipmap.icon_success_dealer)
            tv_search_type.text = getString(R.string.dealer_scan_qr_code_efficient)
        } else {
            img_search_type.setImageResource(R.mipmap.icon_lose_dealer)
            tv_search_type.text = getString(R.string.dealer_scan_qr_code_invalid)
            // Black at alpha 45 of 255, about 18% opacity, dims the invalid message.
            tv_search_type.setTextColor(Color.argb(45, 0, 0, 0))
        }
        initTitleBar(getString(R.string.dealer_scan_qr_code_info))
        mTitleBar.setLeftClickBack(true)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tv_confirm -> onBackPressed()
        }
    }
}
