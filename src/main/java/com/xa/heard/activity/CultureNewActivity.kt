/*
 * Shows one culture category as a header (name, description, poster and an optional detail button)
 * above its item list, using the same id-driven fetch and EmptyLayout handling as the plain list
 * screen. Each response first fills the header and stores title and detailUrl, then refills the
 * shared list and builds or notifies CultureNewAdapter. The standard title bar is set up but
 * hidden, and the layout's own back button closes the screen instead. The detail button opens
 * DetailWebActivity with the stored URL and title.
 */
package com.xa.heard.activity

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.xa.heard.AActivity
import com.xa.heard.R
import com.xa.heard.adapter.CultureNewAdapter
import com.xa.heard.utils.PictureQuality
import com.xa.heard.utils.RvUtil
import com.xa.heard.utils.rxjava.HttpUtil
import com.xa.heard.utils.rxjava.Request
import com.xa.heard.utils.rxjava.Result
import com.xa.heard.utils.rxjava.ToastUtil
import com.xa.heard.utils.rxjava.response.CultureResponse
import com.xa.heard.widget.EmptyLayout
import com.xa.heard.widget.scrollview.GrayScaleImageView

class CultureNewActivity: AActivity(), EmptyLayout.EmptyRetry {

    override fun retry() {
        getCulture()
    }

    private var list= ArrayList<CultureResponse.DataBean>()
    private var cultureAdapter: CultureNewAdapter? = null

    private var id_2=""
    override fun initView() {
        super.initView()
        setContentView(R.layout.activity_culture_new)
        initTitle()
        id_2 = intent.getStringExtra("id")?:""
        getCulture()
        // Takes the place of the title bar's back button, which initTitle hides.
        findViewById<ImageView>(R.id.btn_back).setOnClickListener {
            finish()
        }
        // detailUrl stays empty until a response carries detail_url, so taps before then, or on a
        // category without one, do nothing.
        findViewById<ImageView>(R.id.iv_serise_detial).setOnClickListener {
            if(detailUrl.isEmpty()){
                return@setOnClickListener
            }
            startActivity(DetailWebActivity.initIntent(mContext,detailUrl,title))
        }
    }

    override fun onResume() {
        super.onResume()
        emptyLayout.showNoNet(mContext.getString(R.string.no_internet), this)
    }

    private fun initTitle(){
        initTitleBar()
        mTitleBar.setBackgroundC(R.color.white)
        mTitleBar.setLeftImage(R.drawable.nav_btn_back_black)
        mTitleBar.findViewById<View>(R.id.title_back).setOnClickListener {
            finish()
        }
        mTitleBar.setTitle(intent.getStringExtra("title")?:"")
        // Hidden after setup, so the header inside activity_culture_new is the visible top of the
        // screen.
        mTitleBar.visibility=View.GONE
    }

    /**
     * Filled from classify_name on each response and used as the web page title; the "title" extra
     * only reaches the hidden title bar.
     */
    private var title=""
    private var detailUrl=""
    private fun getCulture() {
        if(id_2.isEmpty()){
            ToastUtil.show(mContext.getString(R.string.res_id_error))
            return
        }
        Request.request(HttpUtil.res().cultureList(id_2),"子栏目", object :
            Result<CultureResponse>(){
            override fun get(response: CultureResponse?) {
                // A missing detail_url becomes empty, which both hides the button here and makes
                // its click return early.
                detailUrl=response?.detail_url?:""
                findViewById<ImageView>(R.id.iv_serise_detial).visibility=if(detailUrl.isEmpty())View.GONE else View.VISIBLE
                title=response?.classify_name?:""
                // Header fields are set before the empty-list check, so they still show when data
                // is empty or null.
                findViewById<TextView>(R.id.tv_serise_name).text=response?.classify_name
                findViewById<TextView>(R.id.tv_serise_des).text=response?.descr
                // poster goes through PictureQuality.s800 before it is loaded into the grayscale
                // image view.
                findViewById<GrayScaleImageView>(R.id.iv_serise_img).setImageUrl(
                    PictureQuality.s800(
                        response?.poster))

                // Cleared and refilled in place because the adapter holds this same list.
                list.clear()
                list.addAll(response?.data?: arrayListOf())
                if (list.isEmpty()) {
                    cultureAdapter?.notifyDataSetChanged()
                    emptyLayout.showNoData(mContext.getString(R.string.no_content_yet))
                    return
                }

                emptyLayout.show()
                initRecyclerView()
            }

            override fun over(success: Boolean) {}
        })
    }

    private fun initRecyclerView() {
        val rv = findViewById<RecyclerView>(R.id.recyclerView)
        // Built only on the first non-empty response; afterwards a notify is enough because the
        // adapter already wraps list.
        if (cultureAdapter == null) {
            cultureAdapter = CultureNewAdapter(R.layout.adapter_culture_new_item, list)
            findViewById<RecyclerView>(R.id.recyclerView).adapter = cultureAdapter
            RvUtil.initRvLinear(findViewById<RecyclerView>(R.id.recyclerView), mContext)
        } else {
            cultureAdapter?.notifyDataSetChanged()
        }
    }
}
