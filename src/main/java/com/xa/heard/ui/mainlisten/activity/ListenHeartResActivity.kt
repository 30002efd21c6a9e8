/*
 * Shows recommended audio for a chosen duration and lets the user push it to a device or play it
 * on the phone. initView reads the mode from an intent extra, which defaults to push. initData
 * passes the duration extra, which defaults to 0, to the presenter's search. The presenter answers
 * through the view callbacks: loading tips, the fetched list for the adapter, or a failure tip.
 * Both the bottom button and the title bar action copy the adapter's items into a new list before
 * they start the next screen.
 */
package com.xa.heard.ui.mainlisten.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import com.xa.heard.AActivity
import com.xa.heard.activity.AudioPlayActivity
import com.xa.heard.activity.PushToAudioActivity
import com.xa.heard.adapter.AiPushingAdapter
import com.xa.heard.model.bean.AiPushListBean
import com.xa.heard.model.network.ResBean
import com.xa.heard.ui.mainlisten.presenter.ListenHeartResPresenter
import com.xa.heard.ui.mainlisten.view.ListenHeartResView
import com.xa.heard.utils.RvUtil
import kotlinx.android.synthetic.main.activity_getting_recommend.*

/**
 * 听心资源
 */
class ListenHeartResActivity : AActivity(), ListenHeartResView {

    // Created in initView. Every call on it goes through ?., so nothing runs while it is null.
    private var mPresenter: ListenHeartResPresenter? = null
    private var mAdapter: AiPushingAdapter? = null

    override fun initView() {
        super.initView()
        setContentView(com.xa.heard.R.layout.activity_getting_recommend)
        mPresenter = ListenHeartResPresenter.newInstance(this)
        mPresenter?.setmContext(mContext)
        // When the extra is missing the value is true, so the two-argument initIntent opens the
        // screen in push mode.
        isPushDevice = intent.getBooleanExtra(IS_PUSH_DEVICE, true)
    }

    // Reads isPushDevice, so it relies on initView having loaded the extra first.
    override fun initData(savedInstanceState: Bundle?) {

        initMyTitleBar()

        // The adapter starts with no list; items arrive later through backPushListSuccess.
        mAdapter = AiPushingAdapter(mContext, null)
        RvUtil.initRvLinear(rc_push_getting, mContext)
        rc_push_getting.adapter = mAdapter

        // This runs after initMyTitleBar, so in phone mode this title replaces the push title.
        if (!isPushDevice) {
            mTitleBar.setTitle(com.xa.heard.R.string.listen_to_heart)
        }

        // Always opens the push screen, whatever the mode. A null item list is sent as an empty
        // list.
        btn_push_immedate.setOnClickListener {
            this@ListenHeartResActivity.apply {
                if (mAdapter == null) {
                    return@setOnClickListener
                }
                val tempList = arrayListOf<ResBean.ItemsBean>()
                tempList.addAll(mAdapter?.getmItemList() ?: arrayListOf())
                mContext.startActivity(PushToAudioActivity.initIntent(mContext, tempList))
            }
        }

        // When the extra is absent, the presenter is asked for duration 0.
        mPresenter?.searchListenHeartResList(intent.getIntExtra(SEARCH_RES_DURATION, 0))

    }

    // Starts as true and is overwritten from the intent in initView.
    private var isPushDevice = true //是否推送设备
    private fun initMyTitleBar() {
        initTransparentTitleBar(com.xa.heard.R.string.title_ai_push)
        mTitleBar.setTitleTextC(com.xa.heard.R.color.white)
        // In push mode the copied list goes to PushToAudioActivity. In phone mode the list starts
        // random playback and is also passed to sendMsg. If the adapter or its item list is null,
        // the click does nothing.
        mTitleBar.onClick({
            if (isPushDevice) {
                if (mAdapter == null || mAdapter?.getmItemList() == null) {
                    return@onClick
                }
                val tempList = arrayListOf<ResBean.ItemsBean>()
                mAdapter?.getmItemList()?.forEach {
                    tempList.add(it)
                }
                mContext.startActivity(PushToAudioActivity.initIntent(mContext, tempList))
            } else {
                val tempList = arrayListOf<ResBean.ItemsBean>()
                if (mAdapter == null || mAdapter?.getmItemList() == null) {
                    return@onClick
                }
                mAdapter?.getmItemList()?.forEach {
                    tempList.add(it)
                }
                mContext.startActivity(AudioPlayActivity.initIntentRandom(mContext, tempList))
                sendMsg(tempList)
            }
        })
        mTitleBar.setLeftClickBack(true)
        // The right label stays empty until hideLoadView finds at least one item and sets the
        // label for the mode.
        mTitleBar.setRightText("")
        mTitleBar.setRightTextC(com.xa.heard.R.color.white)
        mTitleBar.setBackgroundC(com.xa.heard.R.color.colorPrimary2)
    }

    // Every touch goes to the bottom player view before normal dispatch, and the dispatch result
    // is returned unchanged.
    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        bottomPlayView.setTouchEvent(ev)
        return super.dispatchTouchEvent(ev)
    }

    override fun showRequestResListFail(msg: String) {
        showTip(msg, false)
    }

    override fun backPushListSuccess(aiPushListBean: AiPushListBean?) {
        // A null result keeps the current list and does not refresh the adapter.
        if (aiPushListBean == null) {
            return
        }
        mAdapter?.setResList(aiPushListBean.items)
        mAdapter?.notifyDataSetChanged()
    }

    override fun showLoadView() {
        tv_getting_tips.setText(com.xa.heard.R.string.randomly_recommending_audio)
    }

    override fun hideLoadView() {
        var recommend = mContext.getString(com.xa.heard.R.string.some_recommend_at_audio)
        // Puts the item count into the string's "*" placeholder; for example, with 5 items "*"
        // becomes "5".
        recommend = recommend.replace("*", mAdapter?.itemCount.toString())
        tv_getting_tips.text = recommend
        // With zero items the image and its animation stay in place and the right label stays
        // empty.
        if (mAdapter?.itemCount == 0) {
            return
        }

        mTitleBar.setRightText(if (isPushDevice) com.xa.heard.R.string.btn_push_immedate else com.xa.heard.R.string.btn_play_ime)
        iv_getting_img.visibility = View.GONE
        iv_getting_img.clearAnimation()
    }

    override fun onResume() {
        super.onResume()
        // Passes each resume on to the bottom player view.
        bottomPlayView.setResume()
    }

    companion object {
        private const val IS_PUSH_DEVICE = "is_push_device"
        private const val SEARCH_RES_DURATION = "search_res_duration"
        /**
         * This version leaves out IS_PUSH_DEVICE, so the screen opens in push mode.
         */
        fun initIntent(ctx: Context, duration: Int): Intent {
            val intent = Intent(ctx, ListenHeartResActivity::class.java)
            intent.putExtra(SEARCH_RES_DURATION, duration)
            return intent
        }

        fun initIntent(ctx: Context, duration: Int, isForDevice: Boolean): Intent {
            val intent = Intent(ctx, ListenHeartResActivity::class.java)
            intent.putExtra(IS_PUSH_DEVICE, isForDevice)
            intent.putExtra(SEARCH_RES_DURATION, duration)
            return intent
        }
    }
}
