/*
 * Loads the resource details of a study task for one student and keeps them in three per-tab
 * caches, keyed by search type 0, 1 or 2, before handing them to the view. It also pushes resource
 * playlists to selected online boxes through Speaker.addTask and then records the task over HTTP.
 * One push variant can first add a spoken or recorded announcement, which must be prepared before
 * the push. Boxes come from a companion device list that a DeviceCache observer fills between
 * initSubscriptionDeviceType and unSubscriptionDeviceType, and that list is shared by every
 * instance. Other methods share or delete tasks, mark resources finished, load question details
 * and play recordings.
 */
package com.xa.heard.ui.listeningtask.presenter

import android.text.TextUtils
import android.util.Log
import android.widget.ProgressBar
import android.widget.TextView

import androidx.lifecycle.Observer

import com.xa.heard.AApplication
import com.xa.heard.R
import com.xa.heard.device.dialog.WiFiTipsDialog
import com.xa.heard.model.bean.ResultBean
import com.xa.heard.model.bean.ShareBean
import com.xa.heard.model.bean.databasebean.DevicesBean
import com.xa.heard.model.bean.mqttbean.AddTask
import com.xa.heard.model.cache.DeviceCache
import com.xa.heard.model.mqtt.MqttUtils
import com.xa.heard.model.mqtt.Speaker
import com.xa.heard.model.network.HttpResponse
import com.xa.heard.model.network.ResBean
import com.xa.heard.presenter.APresenter
import com.xa.heard.ui.listeningtask.adapter.StudentTaskInfoResAdapter
import com.xa.heard.ui.listeningtask.view.TeacherTaskInfoView
import com.xa.heard.utils.ResUtils
import com.xa.heard.utils.StandToastUtil
import com.xa.heard.utils.player.PlayManager
import com.xa.heard.utils.rxjava.HttpUtil
import com.xa.heard.utils.rxjava.Request
import com.xa.heard.utils.rxjava.Result
import com.xa.heard.utils.rxjava.response.LongTermAllReResponse
import com.xa.heard.utils.rxjava.response.SearchResInfoResponse
import com.xa.heard.utils.rxjava.response.SearchTaskListForStudentResult
import com.xa.heard.utils.rxjava.response.ShareStudyTaskResponse
import com.xa.heard.utils.rxjava.response.StuSearchTaskInfoResponse
import com.xa.heard.utils.rxjava.response.study.SearchQuestionResponse
import com.xa.heard.utils.rxjava.util.RequestMap
import com.xa.heard.utils.rxjava.util.share2

import org.joda.time.DateTime

class TeacherTaskInfoPresenter : APresenter<TeacherTaskInfoView>() {
    /**
     * Each cache changes only when a non-empty searchResInfo result arrives for its search type,
     * and the new result replaces the old contents. searchResInfo shows the cached list first
     * while it fetches a fresh one.
     */
    private val mLongTaskAllRes = arrayListOf<ResBean.ItemsBean>() //长期任务全部资源
    private val mTodayRes = arrayListOf<ResBean.ItemsBean>() //今日任务资源
    private val mFinishRes = arrayListOf<ResBean.ItemsBean>() //全部完成任务资源

    companion object{
        // Shared by all presenter instances. speakerObserver fills it with the latest DeviceCache
        // snapshot, and both push paths read it to find target boxes.
        private var mDevices: ArrayList<DevicesBean> = arrayListOf()
        // Counts the instances that are subscribed. The per-instance mSubscribed flag lets each
        // instance add at most one, and the shared list is cleared once the count falls to zero or
        // below.
        private var mSubscriberCount = 0
        fun newInstance(): TeacherTaskInfoPresenter =
            TeacherTaskInfoPresenter()

        // The view is attached when the presenter is created. The no-argument variant leaves mView
        // unset, and the push paths check for this to choose addListenTaskNoBack.
        fun newInstance(view: TeacherTaskInfoView): TeacherTaskInfoPresenter {
            val p = TeacherTaskInfoPresenter()
            p.mView = view
            return p
        }
    }


    /**
     *  根据资源ids查询资源详情
     */
     fun searchResInfo(
         res_ids: String?,
         taskId: String?,
         taskIdL: Long?,
         searchType: Int,
     ){
         // Blank ids, or the literal text "null", deliver an empty list for the requested tab and
         // send no request.
         if (TextUtils.isEmpty(res_ids) || TextUtils.equals(res_ids, "null")) {
             mView?.getResDataList(searchType, arrayListOf())
             return
         }

         // Cached results for the tab are delivered at once if there are any. The request below
         // still runs in every case, so the cache is refreshed.
         when (searchType) {
             0 -> {
                 if (mLongTaskAllRes.isEmpty()) mView.showLoadView() else {
                     mView?.getResDataList(searchType, mLongTaskAllRes)
                 }
             }
             1 -> {
                 if (mTodayRes.isEmpty()) mView.showLoadView() else {
                     mView?.getResDataList(searchType, mTodayRes)
                 }
             }
             2 -> {
                 if (mFinishRes.isEmpty()) mView.showLoadView() else {
                     mView?.getResDataList(searchType, mFinishRes)
                 }
             }
         }


         // The loader shows even when cached data was delivered. It is hidden when the response
         // arrives or the request fails.
         mView.showLoadView()

        // The requested ids are kept in order so that each returned entry can take the id at the
        // same index. For example, with ids "a,b" the second entry gets res_id "b".
        var resIdList: MutableList<String>? = null
        if (null != res_ids) {
            resIdList = res_ids.split(",").toMutableList()
        }

        Request.request(HttpUtil.resource().searchResInfo(res_ids ?: "", taskId ?: "", mView.getSelectStudentId()), "根据资源ids获取资源详情", object : Result<SearchResInfoResponse>() {
             override fun get(response: SearchResInfoResponse?) {
                 mView.hideLoadView()
                 // Error code 50001 passes err_msg to the view, as searchQuestionIdsData does for
                 // the same code.
                 if (response?.err_code == "50001") {
                     mView.requestResIdsInfoDataError(response.err_msg ?: "")
                     return
                 }
                 // Code 4040001 opens a dialog with only a confirm button and the
                 // study_task_is_del text. Confirming dismisses it and asks the view to finish the
                 // screen, and no list is delivered.
                 if (response?.err_code == "4040001") {
                     val tipsDialog = WiFiTipsDialog(mContext)
                     tipsDialog.setRight(mContext.getString(R.string.sure))
                     tipsDialog.setLeftVisibility(false)
                     tipsDialog.setTitle(mContext.getString(R.string.tips))
                     tipsDialog.setInfo(mContext.getString(R.string.study_task_is_del))
                     tipsDialog.setCallback {
                         tipsDialog.dismiss()
                         mView.onFinishActivity()
                     }
                     tipsDialog.show()
                     return
                 }
                 if (response != null && response.ret) {
                     // An empty data array delivers an empty list but leaves the cache alone. An
                     // older cached list for this tab stays until a non-empty result replaces it.
                     if (response.data != null && response.data.isEmpty()) {
                         mView?.getResDataList(searchType, arrayListOf())
                         return
                     }
                     val resArrayList: ArrayList<ResBean.ItemsBean> = arrayListOf()
                     response.data?.forEachIndexed { index, it ->
                         val taskInfo = it.res_info
                         val resBean = ResBean.ItemsBean()
                         // res_id comes from the requested id list by position, not from the
                         // response, so it relies on entries returning in request order.
                         resBean.res_id = resIdList?.get(index).toString()
                         resBean.name = taskInfo.name ?: ""
                         // A poster that is empty or does not start with "https" gets the fixed
                         // image host put in front of it. For example, "a/b.png" becomes that host
                         // plus "a/b.png". A poster starting with "https" is kept as is.
                         resBean.poster = if (TextUtils.isEmpty(taskInfo.poster) || !taskInfo.poster.startsWith("https")) "https://images.cdn.example/" + taskInfo.poster else taskInfo.poster
                         resBean.descr = taskInfo.descr ?: ""
                         // The play url is always the fixed video host followed by file_path.
                         resBean.url ="http://vod.cdn.example/" + taskInfo.file_path
                         resBean.isSelect = false
                         resBean.isSelected = false
                         // Each item is marked purchased and not free, and starts unselected.
                         resBean.purchased = 1
                         resBean.free_flag = 0
                         resBean.create_time = taskInfo.createTime
                         // mime holds the selected student id as text here.
                         resBean.mime = mView?.getSelectStudentId().toString()
                         resBean.size = taskInfo.size
                         resBean.duration = taskInfo.duration
                         resBean.schedule = it.res_schedule ?: ""
                         resBean.from = "L"
                         // play_times falls back to playTimes when it is 0. For example,
                         // play_times 0 and playTimes 3 give 3.
                         resBean.play_times =
                             if (taskInfo.play_times != 0) taskInfo.play_times else taskInfo.playTimes
                         // channel_id gets the numeric task id, or -1 when it is missing.
                         // channelId gets the string task id, or empty text.
                         resBean.channel_id = taskIdL ?: -1
                         resBean.channelId = taskId ?: ""
                         // coll_times starts from the response count. finishResTask later raises
                         // it, but never above playTimes.
                         resBean.coll_times = it.count
                         resArrayList.add(resBean)
                     }
                     // The fresh list replaces the cache for its tab. Search types other than 0 to
                     // 2 are delivered but not cached.
                     when (searchType) {
                         0 -> {
                             mLongTaskAllRes.clear()
                             mLongTaskAllRes.addAll(resArrayList)
                         }
                         1 -> {
                             mTodayRes.clear()
                             mTodayRes.addAll(resArrayList)
                         }
                         2 -> {
                             mFinishRes.clear()
                             mFinishRes.addAll(resArrayList)
                         }
                     }
                     mView?.getResDataList(searchType, resArrayList)
                 }
             }

            // Only failures are handled here: an empty list is delivered and the loader is hidden.
            // Successful responses were already handled in get.
            override fun over(success: Boolean) {
                if (!success) {
                    mView?.getResDataList(searchType, arrayListOf())
                    mView.hideLoadView()
                }
            }
        })
    }

    /**
     *  分享学习任务
     */
    fun shareStudyTask(task_id: Long) {
        // Fetches the share data for the task and opens the share flow through share2. A failed
        // request, ret false or missing data shows nothing.
        Request.request(HttpUtil.resource().getShareTaskData(task_id.toString()), "获取分享任务信息", object : Result<ShareStudyTaskResponse>() {
            override fun get(response: ShareStudyTaskResponse?) {
                if (response != null && response.ret && response.data != null) {
                    val bean = ShareBean()
                    val shareTitle = response.data?.titel ?: ""
                    bean.shareTitle = shareTitle
                    // A missing teacher name appears as the text "null" in the share text; a
                    // missing subject name is left empty.
                    bean.shareText = "${response.data?.teacherName} ${response.data?.subjectName ?: ""}"
                    // head_pic is used unless it is an empty string, in which case pic is used. A
                    // null head_pic goes to the else branch and gives an empty poster.
                    val shareImageUrl =
                        if (response.data?.head_pic?.isEmpty() == true) {
                            response.data?.pic ?: ""
                        } else {
                            response.data?.head_pic ?: ""
                        }
                    bean.poster = shareImageUrl
                    // A missing url becomes the text "null" through toString.
                    bean.url = response.data?.url.toString()
                    mContext.share2(bean, bean.shareText, "")
                }
            }

            override fun over(success: Boolean) {
            }
        })
    }

    /**
     * Each DeviceCache emission replaces the whole shared list. A null emission is ignored and
     * leaves the list unchanged.
     */
    private val speakerObserver: Observer<Collection<DevicesBean>> = Observer { devices: Collection<DevicesBean>? ->
        if (devices == null) return@Observer
        mDevices.clear()
        mDevices.addAll(devices)
    }

    /**
     * Per-instance flag, so repeated subscribe or unsubscribe calls change mSubscriberCount at
     * most once each.
     */
    private var mSubscribed = false

    /**
     * Pair each call with unSubscriptionDeviceType, which removes the same observer and gives back
     * this instance's count.
     */
    fun initSubscriptionDeviceType() {
        DeviceCache.notifyForever(speakerObserver)
        if (!mSubscribed) {
            mSubscribed = true
            mSubscriberCount++
        }
    }

    fun unSubscriptionDeviceType() {
        DeviceCache.removeNotify(speakerObserver)
        if (mSubscribed) {
            mSubscribed = false
            mSubscriberCount--
        }
        // The shared list is emptied only when no instance is still subscribed, so another open
        // screen keeps its devices.
        if (mSubscriberCount <= 0) mDevices.clear()
    }

    /**
     * Turns the items, in order, into a playlist and picks the target boxes. It sends the task to
     * them through Speaker and then records it over HTTP. If no box qualifies, it only shows a
     * toast and sends nothing.
     */
    fun pushResTask(list: List<ResBean.ItemsBean>, studyTaskId: String, selectedDeviceIds: List<String>) {
        val resList = ArrayList<AddTask.ResListData>()
        val resIds = ArrayList<String>()
        val deviceIds = arrayListOf<String>()
        list.forEach {
            val resListData = AddTask.ResListData()
            resListData.dur = it.duration
            resListData.eq = it.eq
            resListData.id = it.res_id
            resListData.md5 = it.md5
            resListData.poster = it.poster
            resListData.name = it.name
            resList.add(resListData)
            resIds.add(it.res_id)
        }
        val devices = arrayListOf<DevicesBean>()
        // A box qualifies only if its type is hlbox or HL-BOX-F002, its onlineState is 1 and its
        // id text matches a selected id. Offline or unselected boxes are skipped without notice.
        mDevices.forEach {
            if ((TextUtils.equals(it.device_type, "hlbox") || TextUtils.equals(it.device_type, "HL-BOX-F002")) && it.onlineState == 1) {
                if (selectedDeviceIds.any { s -> it.id.toString() == s }) {
                    devices.add(it)
                    deviceIds.add(it.id.toString())
                }
            }
        }
        if (devices.isEmpty()) {
            StandToastUtil.showNewMsg(R.string.tips_un_device_is_live)
            return
        }
        val boxBean = devices[0]
        // One freshly generated id is used for both the device command and the recorded task,
        // which links the two.
        val taskId = ResUtils.getResTaskUnid()
        val timeLong = boxBean.volume
        val mSpeaker = Speaker.with(devices)
        // The start date and time are taken from the current moment, in yyyy-MM-dd and HH:mm:ss
        // format.
        mSpeaker.addTask(AApplication.getTxtString(R.string.listen_study_model_title), resList, -1, 0, 0
            , 0, 0,DateTime.now().toString("yyyy-MM-dd"),DateTime.now().toString("HH:mm:ss"),"" ,taskId)
        // Without a view, the record is saved with toast-only feedback. With a view, addListenTask
        // also tells the view when it is done.
        if (mView == null) {
            addListenTaskNoBack(getRequestMap(taskId, 0, resIds, deviceIds, devices, studyTaskId))
        } else {
            addListenTask(getRequestMap(taskId, 0, resIds, deviceIds, devices, studyTaskId))
        }
    }

    /**
     * @param tips 需要播放的语音文本
     */
    fun pushResTask(
        list: List<ResBean.ItemsBean>,
        studyTaskId: String,
        tips: String,
        isAudio:Boolean,
        isScheduleZero:Boolean,
        selectedDeviceIds: List<String>
    ) {
        // Works like the first pushResTask, but with isScheduleZero set it puts an announcement
        // entry at the head of the playlist once stitchingRecordAndTTsTask succeeds. With isAudio
        // set, tips is treated as a recording id; otherwise it is text to be spoken.
        val resList = ArrayList<AddTask.ResListData>()
        val resIds = ArrayList<String>()
        list.forEach {
            val resListData = AddTask.ResListData()
            resListData.dur = it.duration
            resListData.eq = it.eq
            resListData.id = it.res_id
            resListData.md5 = it.md5
            resListData.poster = it.poster
            resListData.name = it.name
            resList.add(resListData)
            resIds.add(it.res_id)
        }

        // Example: with isAudio false and tips "Start", the entry id is "R" plus a new id, tts is
        // "Start", and a conversion request runs before the push. With isAudio true, the entry id
        // is tips itself and no request is made.
        if (isScheduleZero) {
            val resId = "R" + ResUtils.getResTaskUnid()
            //增加 播报的资源
            val resListData = AddTask.ResListData()
            // The announcement entry is given a fixed duration of 20.
            resListData.dur =
             20
            resListData.eq = ""
            // For a recording, a single space is sent as tts and tips becomes recId.
            val tts = if (isAudio) " " else tips
            val recId = if (isAudio) tips else null
            resListData.id = if (isAudio) tips else resId
            resListData.md5 = ""
            resListData.poster = ""
            resListData.name = AApplication.getTxtString(R.string.message_push)
            stitchingRecordAndTTsTask(resId, tts, recId){
                if (it) {
                    // Empty tips add no announcement entry, but the push still goes ahead.
                    if (!TextUtils.isEmpty(tips)) {
                    resList.add(0, resListData)
                    }
                    initPushBoxDevice(resIds, studyTaskId, resList, selectedDeviceIds)
                }else{
                    // If preparation fails, nothing is pushed and only a toast is shown.
                    StandToastUtil.showNewMsg(R.string.lead_abnormal_error)
                }
            }
        }else{
            // Without isScheduleZero, the playlist goes out as given, with no announcement.
            initPushBoxDevice(resIds, studyTaskId, resList, selectedDeviceIds)
        }
    }

    /**
     * The device filter and push step for the announcing overload. It uses the same box rules,
     * task id and HTTP record as the first pushResTask.
     */
    private fun initPushBoxDevice(
        resIds: ArrayList<String>,
        studyTaskId: String,
        resList: ArrayList<AddTask.ResListData>,
        selectedDeviceIds: List<String>
    ) {
        val deviceIds = arrayListOf<String>()
        val devices = arrayListOf<DevicesBean>()
        mDevices.forEach {
            if ((TextUtils.equals(it.device_type, "hlbox") || TextUtils.equals(it.device_type, "HL-BOX-F002")) && it.onlineState == 1) {
                if (selectedDeviceIds.any { s -> it.id.toString() == s }) {
                    devices.add(it)
                    deviceIds.add(it.id.toString())
                }
            }
        }
        if (devices.isEmpty()) {
            StandToastUtil.showNewMsg(R.string.tips_un_device_is_live)
            return
        }
        val boxBean = devices[0]
        val taskId = ResUtils.getResTaskUnid()
        val timeLong = boxBean.volume
        val mSpeaker = Speaker.with(devices)
        mSpeaker.addTask(AApplication.getTxtString(R.string.listen_study_model_title), resList, -1, 0, 0
            , 0, 0,DateTime.now().toString("yyyy-MM-dd"),DateTime.now().toString("HH:mm:ss"),"" ,taskId)
        if (mView == null) {
            addListenTaskNoBack(getRequestMap(taskId, 0, resIds, deviceIds, devices, studyTaskId))
        } else {
            addListenTask(getRequestMap(taskId, 0, resIds, deviceIds, devices, studyTaskId))
        }
    }

    /**
     * Calls pushListenTaskSuccess on the view when the record succeeds, returns ret false, or
     * fails. The success toast appears only when ret is true.
     */
    private fun addListenTask(map: HashMap<String, String>) {
        Request.request(HttpUtil.device().addTask(map), "添加听学任务记录", object : Result<ResultBean<String>>() {
            override fun get(response: ResultBean<String>?) {
                if (response != null && response.ret) {
                    StandToastUtil.showNewMsg(R.string.add_task_success_tips)
                }
                mView.pushListenTaskSuccess()
            }

            override fun over(success: Boolean) {
                if (!success) {
                    mView.pushListenTaskSuccess()
                }
            }
        })
    }

    /**
     * Used when no view is attached. Every outcome is reported only by toast, for success or
     * error.
     */
    private fun addListenTaskNoBack(map: HashMap<String, String>) {
        Request.request(HttpUtil.device().addTask(map), "添加听学任务记录", object : Result<ResultBean<String>>() {
            override fun get(response: ResultBean<String>?) {
                if (response != null && response.ret) {
                    StandToastUtil.showNewMsg(R.string.add_task_success_tips)
                } else {
                    StandToastUtil.showNewMsg(R.string.add_task_error_tips)
                }
            }

            override fun over(success: Boolean) {
                if (!success) {
                    StandToastUtil.showNewMsg(R.string.add_task_error_tips)
                }
            }
        })
    }

    /**
     * Builds the add-task request through RequestMap.addTask, with the name "听学任务-" followed by
     * the study task id; for example "12" gives "听学任务-12". It then sets duration-INT from
     * timeLong, which both callers pass as 0, and marks the task as having no conflict.
     */
    private fun getRequestMap(currentTaskId: String, timeLong: Int, resIds: ArrayList<String>, deviceIds: ArrayList<String>, devices: List<DevicesBean>, studyTaskId: String): HashMap<String, String> {
        var taskName = "听学任务-$studyTaskId"
        val map = RequestMap.addTask(currentTaskId, taskName, resIds, "", deviceIds, 0, 0, 30, 0, DateTime.now().toString("yyyy-MM-dd"), "", "", MqttUtils.getItcZones(devices))
        map["duration-INT"] = timeLong.toString()
        map["conflict-INT"] = 0.toString()
        map["is_conflict"] = "no"
        // Empty text replaces anything RequestMap.addTask stored under device_groups and
        // device_ids.
        map["device_groups"] = ""
        map["device_ids"] = ""
        return map
    }

    /**
     * 删除听学任务
     */
	fun delStudyTask(task_id:Long?) {
		// task_id must not be null, because the !! throws before any request is made. The view
		// gets ret on a response and false on failure. fail also shows the server message as a
		// toast before falling back to the default handling.
		HttpUtil.resource().run {
			Request.request(this.delStudyTask(task_id!!), "删除听学任务", object : Result<HttpResponse>() {
				override fun get(response: HttpResponse) {
					mView.onDelTaskStatus(response.ret)
				}

				override fun over(success: Boolean) {
					if (!success) {
						mView.onDelTaskStatus(false)
					}
				}

				override fun fail(errCode: Int, errMsg: String?): Boolean {
					StandToastUtil.showNewMsg(errMsg)
					return super.fail(errCode, errMsg)
				}
			})
		}
	}


    /**
     *  完成资源任务
     */
    fun finishResTask(
        resId: String,
        taskData: SearchTaskListForStudentResult.TaskListData?,
        mAdapter: StudentTaskInfoResAdapter,
        position: Int,
        isToday: Boolean,
        tvProgress: TextView,
        progressBar: ProgressBar,
        playTimes: Int
    ) {
        // Does nothing when taskData is null. For task type 0, resId moves from the pending ids to
        // the finished ids. For other types, the row at position is marked 100% and its play count
        // goes up by one.
        taskData?.run {
            if (taskData.taskInfo.taskType == 0) {
                if (TextUtils.isEmpty(taskData.taskInfo.resIds) || TextUtils.equals(taskData.taskInfo.resIds, "null")) return

                val mFinishResIds = arrayListOf<String>()
                // Both id lists are copied, edited, and then assigned back to taskData.
                mFinishResIds.addAll(taskData.finishResIds)

                val mResIds = arrayListOf<String>()
                mResIds.addAll(taskData.taskInfo.resIds.split(","))
                mResIds.remove(resId)

                // Adding only when absent keeps finishResIds free of duplicates. For example,
                // finishing "b" with resIds "a,b,c" leaves resIds "a,c" and adds "b" to
                // finishResIds once.
                if (!mFinishResIds.contains(resId)) mFinishResIds.add(resId)

                taskData.finishResIds = mFinishResIds
                taskData.taskInfo.resIds = mResIds.joinToString(",") { it }
                // On the today tab, the row is removed locally, and an empty adapter delivers an
                // empty type 1 list. Otherwise the finished ids are reloaded through searchResInfo
                // with search type 0, which replaces that tab's cache.
                if (isToday) {
                    mAdapter.remove(position)
                    if (mAdapter.data.isEmpty()) mView?.getResDataList(1, arrayListOf())
                } else {
                    searchResInfo(taskData.finishResIds.joinToString(",") { it },
                        taskData.taskInfo.id.toString(),
                        taskData.taskInfo.id,
                        0)
                }
            } else {
                // Rows already at 100% are left alone, so repeated finish events don't raise the
                // count again. coll_times grows only while it is below playTimes: 2 of 3 becomes
                // 3, and 3 of 3 stays 3.
                if (!TextUtils.equals(mView.getAudioResData()[position].schedule, "100%")) {
                    mView.getAudioResData()[position].schedule = "100%"
                    mAdapter.data[position].schedule = "100%"
                    if (mAdapter.data[position].coll_times < playTimes) mAdapter.data[position].coll_times =
                        mAdapter.data[position].coll_times + 1
                    // Both the view's audio list and the adapter row were updated above. The
                    // refresh is partial, using the update_study_pos payload.
                    mAdapter.notifyItemChanged(position, "update_study_pos")
                }
            }
        }
    }

	/**
	 *  根据听学任务ID获取该听学任务下所有资源
	 */
    fun searchTaskAllResByTaskId(taskId: String?, taskIdL: Long?) {
        // A null task id does nothing. The full resource id list is passed to searchResInfo as
        // search type 0, which does the loading and caching. A failed request delivers an empty
        // type 0 list.
        if (taskId == null) return
        Request.request(HttpUtil.resource().searchAllResByTaskId(taskId), "根据任务ID获取长期任务全部资源", object : Result<LongTermAllReResponse>() {
            override fun get(response: LongTermAllReResponse?) {
                if (response != null && response.ret && response.data != null) {
                    searchResInfo(response.data, taskId, taskIdL, 0)
                }
            }

            override fun over(success: Boolean) {
                if (!success) {
                    mView?.getResDataList(0, arrayListOf())
                }
            }
        })
    }

    /**
     *  学生获取听学任务进度
     */
    fun searchTaskInfoByTask(taskId: String?) {
        // A null task id does nothing. The progress data, which may be null, goes straight to
        // updateTaskInfoData for the selected student.
        if (taskId == null) return
        mView.showLoadView()
        Request.request(HttpUtil.resource().searchTaskInfoById(mView.getSelectStudentId().toString(), taskId), "学生获取听学任务进度", object : Result<StuSearchTaskInfoResponse>() {
            override fun get(response: StuSearchTaskInfoResponse?) {
                mView.hideLoadView()
                mView?.updateTaskInfoData(response?.data)
            }

            override fun over(success: Boolean) {
                if (!success) {
                    mView.hideLoadView()
                }
            }
        })
    }

    /**
     * 播放当前选中的录音
     */
        fun playRecordAudio(url: String, stop : () -> Unit = {}) {
            // Releases the player first, and stops it and clears its queue if it is still playing.
            // It then plays url, and stop runs when dispatchByUrl calls back.
            val instance = PlayManager.getInstance(mContext)
            instance.release()
            if (instance.isPlaying) {
                instance.totalList.clear()
                instance.stop()
            }
            instance.dispatchByUrl(url){stop()}
        }


    /**
     * Asks the question bank service to turn txt into audio under resId. Errors are reported only
     * as toasts.
     */
    private fun requestTxtToAudio(resId: String, txt: String) {
        Request.request(HttpUtil.questionBankApi().searchTxtToAudio(resId,txt), "", object : Result<HttpResponse>() {
            override fun get(response: HttpResponse?) {
                if (response == null || !response.ret) {
                    StandToastUtil.showNewMsg(response?.err_msg)
                }
            }

            override fun over(success: Boolean) {
                if (!success) {
                    StandToastUtil.showNewMsg(R.string.device_history_net_word_error)
                }
            }
        })
    }

    /**
     * Prepares the announcement audio by sending the tts text for conversion under resId. function
     * receives true only when the response has ret true, and false when the request fails. On a
     * response, function runs before the loader is hidden and any error toast is shown.
     */
    private fun stitchingRecordAndTTsTask(
        resId: String,
        tts: String,
        recId: String?,
        function:(Boolean)->Unit = {}
    ) {
        if(mView != null) mView.showLoadView()
        // A recording id needs no text-to-speech conversion, so the callback reports success at
        // once; the loader shown above is hidden on this path too.
        if(recId != null) {
            if(mView != null) mView.hideLoadView()
            function(true)
            return
        }
        Request.request(HttpUtil.questionBankApi().searchTxtToAudio(resId, tts, recId), "", object : Result<HttpResponse>() {
            override fun get(response: HttpResponse?) {
                function(response?.ret?:false)
                if(mView != null) mView.hideLoadView()
                if (response == null || !response.ret) {
                    StandToastUtil.showNewMsg(response?.err_msg)
                }
            }

            override fun over(success: Boolean) {
                if (!success) {
                    if(mView != null) mView.hideLoadView()
                    StandToastUtil.showNewMsg(R.string.device_history_net_word_error)
                    function(false)
                }
            }
        })
    }

    /**
     *  根据题目ids查询题目详情
     */
    fun searchQuestionIdsData(taskId: String, resIds: String) {
        // Loads question details with the same 50001 and 4040001 handling as searchResInfo, except
        // that this dialog cannot be closed by touching outside it. Results go to
        // resultQuestionListData, with missing data sent as an empty list. A failed request
        // delivers an empty type 0 resource list.
        mView.showLoadView()
        Request.request(HttpUtil.resource().searchQuestionBank(resIds, taskId), "根据题目ids获取题目详情", object : Result<SearchQuestionResponse>() {
            override fun get(response: SearchQuestionResponse?) {
                mView.hideLoadView()
                Log.d("kbnjbejhbje", "get: $response")
                if (response?.err_code == "50001") {
                    mView.requestResIdsInfoDataError(response.err_msg ?: "")
                    return
                }
                if (response?.err_code == "4040001") {
                    val tipsDialog = WiFiTipsDialog(mContext)
                    tipsDialog.setRight(mContext.getString(R.string.sure))
                    tipsDialog.setCanceledOnTouchOutside(false)
                    tipsDialog.setLeftVisibility(false)
                    tipsDialog.setTitle(mContext.getString(R.string.tips))
                    tipsDialog.setInfo(mContext.getString(R.string.study_task_is_del))
                    tipsDialog.setCallback {
                        tipsDialog.dismiss()
                        mView.onFinishActivity()
                    }
                    tipsDialog.show()
                    return
                }
                if (response != null && response.ret) {
                    mView?.resultQuestionListData(response.data ?: arrayListOf())
                }
            }

            override fun over(success: Boolean) {
                if (!success) {
                    mView?.getResDataList(0, arrayListOf())
                    mView.hideLoadView()
                }
            }
        })
    }

	/**
	 * Maps a type to a string resource id: 4 and 3 get their own names, and 0 or any other value
	 * falls back to chinese_listen. For example, type 7 gives chinese_listen.
	 */
	fun getRemoteControl(type: Int): Int {
		var nameId = R.string.chinese_listen
		when (type) {
			0  			-> nameId = R.string.chinese_listen
			4 				-> nameId = R.string.encyclopedia_listen
			3 				-> nameId = R.string.english_listen
		}
		return nameId
	}


}
