/*
 * A presenter for a series screen that reads classify, channel id and topic name from
 * SeriseDetialView and answers through it. setView supplies both mView and the context used for
 * the error text in getSeriseList. getSeriseList first shows the locally stored ResBean. It then
 * asks the server with that copy's timestampLast. A reply with needRefresh 0 only posts
 * RefreshSchedule. Otherwise the reply's items get their progress, are stored under the channel,
 * and are shown. applyResData is the one place that rebuilds itemsBeanList and pushes it to the
 * view.
 */
package com.xa.heard.presenter.newpresenter

import android.content.Context
import com.xa.heard.AApplication
import com.xa.heard.R
import com.xa.heard.activity.newactivity.NewSeriseDetailActivity
import com.xa.heard.eventbus.RefreshSchedule
import com.xa.heard.model.bean.ResultBean
import com.xa.heard.model.bean.SeriseBean
import com.xa.heard.model.bean.SeriseTypeBean
import com.xa.heard.model.network.ResBean
import com.xa.heard.presenter.APresenter
import com.xa.heard.utils.rxjava.HttpUtil
import com.xa.heard.utils.rxjava.Request
import com.xa.heard.utils.rxjava.Result
import com.xa.heard.utils.rxjava.ToastUtil
import com.xa.heard.utils.shared.User
import com.xa.heard.view.SeriseDetialView
import org.greenrobot.eventbus.EventBus

/**
 * 系列详情 (NewSeriseDetailActivity): the series' types, its detail and its resources. The
 * resources come from the cached copy first, then from the server when it reports a change; the
 * play progress (schedules) goes to NewSeriseDetailActivity.schedules.
 */
class NewSeriseDetailPresenter : APresenter<SeriseDetialView>() {
    private var context: Context? = null
    /**
     * start 0 with limit 1000 asks for the series as a single page starting at 0, which makes
     * applyResData replace the list.
     */
    private val start = 0
    private val limit = 1000
    private val itemsBeanList = ArrayList<ResBean.ItemsBean>()

    fun setView(view: SeriseDetialView, context: Context) {
        mView = view
        this.context = context
    }

    /** 获取某一系列下所有系列类型 */
    fun getSeriseTypeList() {
        mView.showLoadView()
        Request.request(HttpUtil.resource().getSeriseType(mView.classify), "获取系列类型", object : Result<ResultBean<ArrayList<SeriseTypeBean>>>() {
            override fun get(bean: ResultBean<ArrayList<SeriseTypeBean>>?) {
                // A null reply hides the loading view, and a non-null one passes its data on
                // without hiding it here.
                if (bean != null) mView.getSeriseTypeSuccess(bean.data) else mView.hideLoadView()
            }

            override fun over(isNet: Boolean) {}
        })
    }

    /** 系列资源, for the series whose detail was just shown */
    fun getSeriseList(seriseBean: SeriseBean?) {
        val uid = User.uid()
        // With no series or a uid of 0, the view gets the user_error text and no request is made.
        if (seriseBean == null || uid == 0L) {
            mView.getAudioListFail(context?.getString(R.string.user_error))
            mView.hideLoadView()
            return
        }
        val cached = ResBean.getDataFromDB(mView.channelId)
        cached?.let { applyResData(it) }
        // The cached copy's timestampLast is sent, or "0" when nothing is stored for this channel.
        Request.request(HttpUtil.res().getResV2(cached?.timestampLast ?: "0", uid, null, mView.topicName, null, mView.channelId, start, limit, 0),
            "获取系列资源", object : Result<ResultBean<ResBean>>() {
                override fun get(beans: ResultBean<ResBean>?) {
                    val resBean = beans?.data ?: return
                    // The schedules are replaced on every reply before needRefresh is checked, so
                    // both branches see the new progress, and the map is empty when the reply has
                    // none.
                    NewSeriseDetailActivity.schedules = beans.schedules?.let { HashMap(it) } ?: HashMap()
                    if (resBean.needRefresh == 0) {
                        EventBus.getDefault().post(RefreshSchedule())
                    } else {
                        // Each item's progress is looked up by res_id and is empty when missing.
                        // This is set before saving, so the stored copy carries it.
                        resBean.items?.forEach { it.schedule = NewSeriseDetailActivity.schedules[it.res_id] ?: "" }
                        resBean.saveDataToDB(mView.channelId)
                        applyResData(resBean)
                    }
                }

                override fun over(isNet: Boolean) {
                    // over(false) hides the loading view, and over(true) leaves it as it is here.
                    if (!isNet) mView.hideLoadView()
                }
            })
    }

    private fun applyResData(resBean: ResBean) {
        // A copy with start 0 replaces the list and any other start appends. For example, the
        // cached copy at 0 followed by a refreshed reply at 0 leaves only the refreshed items.
        if (resBean.start == 0) itemsBeanList.clear()
        itemsBeanList.addAll(resBean.items ?: arrayListOf())
        for (bean in itemsBeanList) {
            bean.ifContinue = false
            // Items marked "L" keep that mark, and all others become "C".
            if (bean.from != "L") bean.from = "C"
            // Tagged with the application-wide clicked channel id, not mView.channelId.
            bean.channelId = AApplication.mCurrentClickChannelId.toString()
        }
        mView.getAudioListSuccess(itemsBeanList)
    }

    /** 根据Id获取系列详情 */
    fun getSeriseDetial() {
        mView.showLoadView()
        // An org id of 0 stops the request with a toast.
        if (User.orgId() == 0L) {
            ToastUtil.show("机构信息不正确")
            mView.hideLoadView()
            return
        }
        Request.request(HttpUtil.resource().getResSeriseDetail(mView.channelId, User.orgId()), "", object : Result<ResultBean<SeriseBean>>() {
            override fun get(bean: ResultBean<SeriseBean>?) {
                // Only a non-null reply with ret true reaches the view.
                if (bean != null && bean.ret) mView.getSeriesSuccess(bean.data)
            }

            override fun over(isNet: Boolean) {}
        })
    }
}
