/*
 * Loads a school channel's detail list and its third-level filter categories cache-first. Data
 * stored in the local database is shown at once, and the server is then asked for changes since
 * that cache's timestampLast. The view is called back again only when needRefresh says the data
 * changed. Family users send the org ID of the student's search channel and all other users send
 * their own. Schedules that come with the detail response are kept in a field, so an unchanged
 * cached list can still get fresh schedule values.
 */
package com.xa.heard.ui.school.presenter

import android.util.Log
import com.xa.heard.presenter.APresenter
import com.xa.heard.ui.school.view.SchoolTeacherUploadView
import com.xa.heard.utils.rxjava.HttpUtil
import com.xa.heard.utils.rxjava.Request
import com.xa.heard.utils.rxjava.Result
import com.xa.heard.utils.rxjava.response.SchoolDetailListResponse
import com.xa.heard.utils.rxjava.response.SchoolTypeResponse
import com.xa.heard.utils.rxjava.util.PlayRecords
import com.xa.heard.utils.shared.User

class SchoolTeacherUploadPresenter : APresenter<SchoolTeacherUploadView>() {


    /**
     * Maps a module id to its schedule text from the latest detail response; it starts empty and
     * is replaced on every successful detail response.
     */
    private var schedules: Map<String, String?> = HashMap()

    companion object {
        var mMulti = false
        fun newInstance(v: SchoolTeacherUploadView): SchoolTeacherUploadPresenter {
            val p = SchoolTeacherUploadPresenter()
            p.mView = v
            return p
        }

        fun newInstance(): SchoolTeacherUploadPresenter {
            val p = SchoolTeacherUploadPresenter()
            return p
        }
    }


    fun requestSchoolDetailData() {
        Log.d("xksgndjbnjb", "requestSchoolDetailData: ")
        // A cached list, if present, is shown before the request, so one call can lead to two view
        // callbacks.
        val dataDetail = SchoolDetailListResponse.getDataFromDB(mView.getCurrentRequestId())
        dataDetail?.let {
            mView.callbackSchoolDetailData(it.data?.res_list ?: ArrayList())
        }
        mView.showLoadView()
        // Without a cache, timestampLast falls back to "0".
        val timestampLast = dataDetail?.data?.timestampLast
                ?: "0"
        val orgId = if (User.isFamily()) {
            mView.getStudentSearchChannelOrgId()
        } else {
            User.orgId()
        }
        Request.request(HttpUtil.res().schoolResDetail(timestampLast, orgId, mView.getCurrentRequestId()), "学校详情列表", object : Result<SchoolDetailListResponse>() {
            override fun get(response: SchoolDetailListResponse?) {
                mView.hideLoadView()
                //本地保存对应课程的最后一次播放资源id 更新数据库的时候 需要查到对应课程的id数据，更新last
                saveLastRequestSchoolDetailResDB(response)
                // Must be assigned before refreshSchedule, which reads this field; a null
                // schedules map empties it, and refreshSchedule then returns early.
                schedules = response?.schedules ?: HashMap()
                if (response?.data?.needRefresh == 0) {
                    refreshSchedule(dataDetail?.data?.res_list)
                }
                // A missing needRefresh counts as 1, so the response is cached and shown. A value
                // of 0 keeps the cached list and only reapplies schedules through refreshSchedule.
                val needRefresh = response?.data?.needRefresh ?: 1
                if (needRefresh == 1) {
                    response?.saveDataToDB(mView.getCurrentRequestId())
                    mView.callbackSchoolDetailData(response?.data?.res_list ?: ArrayList())
                }
            }

            override fun over(success: Boolean) {
                if (!success) {
                    mView.hideLoadView()
                }
            }

            override fun fail(errCode: Int, errMsg: String?): Boolean {
                return super.fail(errCode, errMsg)
            }
        })
    }

    /**
     * 本地保存对应课程的最后一次播放资源id 更新数据库的时候 需要查到对应课程的id数据，更新last
     */
    private fun saveLastRequestSchoolDetailResDB(response: SchoolDetailListResponse?) {
        // Keeps one PlayRecords row per request id and creates it on first use. A response without
        // last_play_res_id still saves the row with its previous resId.
        var playRecord = PlayRecords.getDataFromDB(mView.getCurrentRequestId().toString())
        if (playRecord == null) {
            playRecord = PlayRecords()
            playRecord.id = mView.getCurrentRequestId().toString()
        }
        response?.last_play_res_id?.let {
            playRecord.resId = it
        }
        playRecord.saveDataToDB()
    }

    private fun refreshSchedule(list: List<SchoolDetailListResponse.DataBean.ModulesBean>?) {
        // With no schedules the method returns without a view callback; otherwise modules absent
        // from the map get an empty schedule before the list is re-sent.
        if (schedules.isEmpty()) return
        list?.forEach {
            it.schedule = schedules.get(it.id) ?: ""
        }

        mView.callbackSchoolDetailData(list ?: ArrayList())
    }

    fun requestSchoolResFilterThree() {
        Log.d("xksgndjbnjb", "requestSchoolResFilterThree: ${mView.getChannelId()}")
        // Unlike the detail request, no loader is shown here, and the cached categories, or an
        // empty list, are always sent to the view first.
        val dbData = SchoolTypeResponse.getDataFromDB(mView.getChannelId())
        mView.callbackSchoolFilterThree(dbData?.data ?: ArrayList())

        val timestampLast = dbData?.timestampLast
                ?: "0"
        val orgId = if (User.isFamily()) {
            mView.getStudentSearchChannelOrgId()
        } else {
            User.orgId()
        }
        Request.request(HttpUtil.res().schoolResTypes(timestampLast, orgId, mView.getChannelId()), "学校分类", object : Result<SchoolTypeResponse>() {
            override fun get(response: SchoolTypeResponse?) {
                // Only ret true with needRefresh 1 saves and re-shows the categories; any other
                // outcome leaves the cached categories on screen.
                if (response?.ret == true) {
                    if (response.needRefresh == 1) {// 0 不需要刷新
                        response.saveToDb(mView.getChannelId())//保存到数据库
                        mView.callbackSchoolFilterThree(response.data ?: ArrayList())//然后刷新页面
                    }
                }
            }

            override fun over(success: Boolean) {

            }
        })

    }


}
