/*
 * Presenter for a family listening-task screen. It fetches resource details for a task from a
 * comma-separated id list and caches each tab's result (searchType 0, 1 or 2), so a repeated call
 * shows the cached list while the new request runs. It also pushes selected resources as a play
 * task to online devices of two device types, using a device list that an observer registered with
 * DeviceCache keeps current, and then records the task on the server. Call
 * initSubscriptionDeviceType before pushing, because the push only sees devices the observer has
 * already delivered, and call unSubscriptionDeviceType when done. Other calls share, delete or
 * finish tasks, load progress and question details, and play recorded audio.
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
import com.xa.heard.ui.listeningtask.view.FamilyTaskInfoView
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

/**
 * Works against the FamilyTaskInfoView in mView from APresenter. pushResTask, initPushBoxDevice
 * and stitchingRecordAndTTsTask test mView for null, but the other methods call it directly, so
 * they need a view attached.
 */
class FamilyTaskInfoPresenter : APresenter<FamilyTaskInfoView>() {

    companion object {

        /**
         * This list lives in the companion object, so every presenter instance shares it (a
         * resource's detail screen pushes through a presenter of its own) and the last observer
         * update wins across screens.
         */
        private var mDevices: ArrayList<DevicesBean> = ArrayList()
        /**
         * Number of instances that have subscribed and not yet unsubscribed.
         * unSubscriptionDeviceType empties the shared mDevices when this count drops to zero.
         */
        private var mSubscriberCount = 0

        fun newInstance(): FamilyTaskInfoPresenter {
            return FamilyTaskInfoPresenter()
        }

        /**
         * The no-argument overload leaves mView unset. With no view, a push records the task
         * through addListenTaskNoBack, which reports only by toast.
         */
        fun newInstance(view: FamilyTaskInfoView): FamilyTaskInfoPresenter {
            val presenter = FamilyTaskInfoPresenter()
            presenter.mView = view
            return presenter
        }

    }

    /**
     * Per-instance caches for searchType 0, 1 and 2 respectively. A successful, non-empty fetch
     * replaces the matching cache as a whole.
     */
    private var mLongTaskAllRes = ArrayList<ResBean.ItemsBean>()
    private var mTodayRes = ArrayList<ResBean.ItemsBean>()
    private var mFinishRes = ArrayList<ResBean.ItemsBean>()

    /**
     * An empty resIds, or the literal text "null", clears the tab at once and sends no request.
     * Otherwise the ids go to the server together with the task id and the selected student id,
     * and the reply's items are mapped back to those ids by position: for "a,b" the first item
     * gets res_id "a" and the second gets "b".
     */
    fun searchResInfo(resIds: String?, taskId: String?, taskIdLong: Long?, searchType: Int) {
        if (TextUtils.isEmpty(resIds) || TextUtils.equals(resIds, "null")) {
            mView?.getResDataList(searchType, ArrayList())
            return
        }

        // Shows the tab's cached list, or the loader when the cache is empty, so the screen is not
        // blank while the request runs. A searchType other than 0, 1 or 2 skips this step.
        when(searchType){
            0->{
                if (mLongTaskAllRes.isEmpty()) {
                    mView.showLoadView()
                } else {
                    mView.getResDataList(searchType, mLongTaskAllRes)
                }
            }
            1->{
                if (mTodayRes.isEmpty()) {
                    mView.showLoadView()
                } else {
                    mView.getResDataList(searchType, mTodayRes)
                }
            }
            2->{
                if (mFinishRes.isEmpty()) {
                    mView.showLoadView()
                } else {
                    mView.getResDataList(searchType, mFinishRes)
                }
            }
        }

        mView.showLoadView()

        // Kept so that each reply item can be given its res_id by index, because the items are
        // built without one.
        var resIdsList = resIds?.split(",")

        Request.request(HttpUtil.resource().searchResInfo(resIds ?: "", taskId
                ?: "", mView.getSelectStudentId()),
                "根据资源ids获取资源详情",
        object : Result<SearchResInfoResponse>() {
            override fun get(response: SearchResInfoResponse?) {
                mView.hideLoadView()
                // The first error code passes err_msg to the view. The second shows a one-button
                // dialog whose confirm closes the screen. The loader has already been hidden in
                // both cases.
                if (response?.err_code == "50001") {
                    mView.requestResIdsInfoDataError(response?.err_msg ?: "")
                } else if (response?.err_code == "4040001") {
                    val dialog = WiFiTipsDialog(mContext)
                    dialog.setRight(mContext.getString(R.string.sure))
                    dialog.setLeftVisibility(false)
                    dialog.setTitle(mContext.getString(R.string.tips))
                    dialog.setInfo(mContext.getString(R.string.study_task_is_del))
                    dialog.setCallback {
                        dialog.dismiss()
                        mView.onFinishActivity()
                    }
                    dialog.show()
                }else if (response != null && response.ret) {
                    // A null or empty data list clears the view.
                    if(response?.data==null || response?.data!!.isEmpty()){
                        mView.getResDataList(searchType, ArrayList())
                    }else{
                        val list = ArrayList<ResBean.ItemsBean>()
                        for ((index, resBean) in response?.data!!.withIndex()) {
                            // Destructuring takes the item's first three components: its resource
                            // data, its schedule and its coll times.
                            val (data, schedule, collTimes) = resBean
                            val e = ResBean.ItemsBean()
                            e.res_id = resIdsList?.get(index) + ""
                            e.name = data.name ?: ""
                            // A poster that is empty or does not start with "https" gets a fixed
                            // image host put in front of it. An empty poster therefore becomes the
                            // bare host.
                            e.poster = if (TextUtils.isEmpty(data.poster) || !data.poster.startsWith("https")) ("https://img-cdn.example/" + data.poster) else data.poster
                            e.descr = data.descr ?: ""
                            // The playable url is file_path appended to a fixed video host.
                            e.url = "http://vod-cdn.example/${data.file_path}"
                            e.isSelect = false
                            e.isSelected = false
                            e.purchased = 1
                            e.free_flag = 0
                            e.create_time = data.createTime
                            // mime is set to the selected student id, as text.
                            e.mime = "${mView.getSelectStudentId()}"
                            e.size = data.size
                            e.duration = data.duration
                            e.schedule = schedule ?:""
                            e.from = "L"
                            // Uses play_times unless it is 0, and falls back to playTimes in that
                            // case.
                            e.play_times = if(data.play_times!=0) data.play_times else data.playTimes
                            // A null taskIdLong gives channel_id -1, and a null taskId gives an
                            // empty channelId.
                            e.channel_id = taskIdLong?:-1
                            e.channelId = taskId?:""
                            e.coll_times = collTimes
                            list.add(e)
                        }
                        // The cache changes only on this non-empty path. An empty data reply
                        // clears the view but leaves the old cache in place for the next call.
                        when(searchType){
                            0->{
                                mLongTaskAllRes.clear()
                                mLongTaskAllRes.addAll(list)
                            }
                            1->{
                                mTodayRes.clear()
                                mTodayRes.addAll(list)
                            }
                            2->{
                                mFinishRes.clear()
                                mFinishRes.addAll(list)
                            }
                        }
                        mView.getResDataList(searchType, list)
                    }
                }
            }

            // A failed request clears the tab and hides the loader. A successful one leaves
            // everything to get.
            override fun over(success: Boolean) {
                if (!success) {
                    mView.getResDataList(searchType, ArrayList())
                    mView.hideLoadView()
                }
            }
        })
    }

    /**
     * Builds a ShareBean from the task's share data and hands it to share2. The share text is the
     * teacher name, a space and the subject name; a null teacherName is written as the text null
     * through the string template.
     */
    fun shareStudyTask(taskId: Long) {
        Request.request(HttpUtil.resource().getShareTaskData("$taskId"), "获取分享任务信息", object : Result<ShareStudyTaskResponse>() {
            override fun get(response: ShareStudyTaskResponse?) {
                if (response != null && response.ret) {
                    if(response.data!=null){
                        val data = ShareBean()
                        data.shareTitle = response.data?.titel ?: ""
                        data.shareText = ("${response.data?.teacherName} ${response.data?.subjectName ?: ""}")
                        // Uses head_pic when it is present, falls back to pic, and uses an empty
                        // string when both are missing.
                        data.poster = if (response.data?.head_pic.isNullOrEmpty()) response.data?.pic?:"" else response.data?.head_pic?:""
                        data.url = "${response.data?.url}"
                        mContext.share2(data,data.shareText,"")
                    }
                }
            }

            // Failures are dropped without any message.
            override fun over(success: Boolean) {
            }
        })
    }

    /**
     * Stops one instance from being counted twice in mSubscriberCount when
     * initSubscriptionDeviceType is called more than once.
     */
    private var mSubscribed = false

    /**
     * 推送设备处理
     */
    fun initSubscriptionDeviceType() {
        //获取全部设备
        DeviceCache.notifyForever(speakerObserver)
        if (!mSubscribed) {
            mSubscribed = true
            mSubscriberCount++
        }
    }

    /**
     * Replaces the shared device list with each collection DeviceCache delivers. It is created
     * with the instance, so it exists before either subscription method can run.
     */
    private val speakerObserver = Observer<Collection<DevicesBean>> { devices ->
        mDevices.clear()
        mDevices.addAll(devices)
    }

    /**
     * Stops the device updates, and empties the shared device list once no presenter is
     * subscribed any more.
     */
    fun unSubscriptionDeviceType() {
        // The mSubscribed guard means that an unsubscribe with no earlier subscribe does not lower
        // the shared count.
        DeviceCache.removeNotify(speakerObserver)
        if (mSubscribed) {
            mSubscribed = false
            mSubscriberCount--
        }
        if (mSubscriberCount <= 0) mDevices.clear()
    }

    /**
     * Turns each resource into a device play entry, then keeps only the devices in mDevices that
     * have one of the two device_type values, have onlineState 1 and whose id is in
     * selectedDeviceIds. For example, with selected ids ["5","9"], where device 5 is online and
     * device 9 is offline, only device 5 gets the task. When no device is left, a toast is shown
     * and nothing is sent or recorded.
     */
    fun pushResTask(
        list: List<ResBean.ItemsBean>, studyTaskId: String,selectedDeviceIds: List<String>) {

        val resListData: ArrayList<AddTask.ResListData> = ArrayList()
        val resIds = ArrayList<String>()
        val deviceIds = ArrayList<String>()
        list.forEach {
            resListData.add(AddTask.ResListData().apply {
                dur = it.duration
                eq = it.eq
                id = it.res_id
                md5 = it.md5
                poster = it.poster
                name = it.name

            })
            resIds.add(it.res_id)
        }

        val devices = ArrayList<DevicesBean>()
        //拿到所有设备
        for (devicesBean in mDevices) {
            //获取HL-BOX设备
            if(TextUtils.equals(devicesBean.device_type, "hlbox")
                || TextUtils.equals(devicesBean.device_type, "HL-BOX-F002")
            ){
                //筛选出在线设备
                if (devicesBean.onlineState == 1) {
                    //添加设备到数组
                    selectedDeviceIds.find {
                        "${devicesBean.id}" == it
                    }?.also {
                        // Devices and their ids are added in matching order, so deviceIds lines up
                        // with devices in the server record.
                        devices.add(devicesBean)
                        deviceIds.add("${devicesBean.id}")
                    }
                }
            }
        }

        if (devices.isEmpty()) {
            StandToastUtil.showNewMsg(R.string.tips_un_device_is_live)
            return
        }

        //获取推送的任务id
        val taskId = ResUtils.getResTaskUnid()
        devices[0].volume
        //推送任务
        Speaker
            .with(devices)
            .addTask(
                taskName = AApplication.getTxtString(R.string.listen_study_model_title),
                resList = resListData,
                volume = -1,
                type = 0,
                loop = 0,
                order = 0,
                conflict = 0,
                playDate = DateTime.now().toString("yyyy-MM-dd"),
                playTime = DateTime.now().toString("HH:mm:ss"),
                playWeek = "",
                taskId = taskId
            )
        // With a view attached, addListenTask tells the view when the record reply arrives.
        // Without one, addListenTaskNoBack reports the result only by toast.
        if(mView==null){
            addListenTaskNoBack(getRequestMap(taskId, 0, resIds, deviceIds,devices,studyTaskId))
        }else{
            addListenTask(getRequestMap(taskId, 0, resIds, deviceIds,devices,studyTaskId))
        }
    }

    /**
     * When isScheduleZero is set, a message entry is prepared before the push. If isAudio is true,
     * tips is taken as an existing audio id, passed as recId, and stitching reports success at
     * once. Otherwise tips is sent as text to be converted under a new id. On success with
     * non-empty tips, that entry goes in first; on failure, a toast is shown and nothing is
     * pushed.
     */
    fun pushResTask(
        list: List<ResBean.ItemsBean>,studyTaskId: String, tips: String, isAudio: Boolean, isScheduleZero:Boolean, selectedDeviceIds: List<String>) {
        val resListData: ArrayList<AddTask.ResListData> = ArrayList()
        val resIds = ArrayList<String>()
        list.forEach {
            resListData.add(AddTask.ResListData().apply {
                dur = it.duration
                eq = it.eq
                id = it.res_id
                md5 = it.md5
                poster = it.poster
                name = it.name

            })
            resIds.add(it.res_id)
        }

        if(isScheduleZero){

            // The new id is the generated unique id with "R" in front, and it becomes the message
            // entry's id when tips is text.
            val recId = "R" + ResUtils.getResTaskUnid()
            stitchingRecordAndTTsTask( recId, if (isAudio) " " else tips, if (isAudio) tips else null ) { success ->
                if (success) {
                    if(!TextUtils.isEmpty(tips)){
                        // Inserted at index 0 so that the message comes before the task's
                        // resources, with a fixed duration of 20.
                        resListData.add(0, AddTask.ResListData().apply {
                            dur = 20
                            eq = ""
                            id = if (isAudio) tips else recId
                            md5 = ""
                            poster = ""
                            name = AApplication.getTxtString(R.string.message_push)
                        })
                    }
                    //推送设备
                    initPushBoxDevice(resIds, studyTaskId,resListData, selectedDeviceIds)
                } else {
                    StandToastUtil.showNewMsg(R.string.lead_abnormal_error)
                }
            }
        }else{
            //推送设备
            initPushBoxDevice(resIds, studyTaskId,resListData, selectedDeviceIds)
        }

    }


    /**
     * Uses the same device filter, push and record as the first pushResTask, but takes a prepared
     * resListData, which may already begin with the message entry.
     */
    internal fun initPushBoxDevice(
        resIds: ArrayList<String>, studyTaskId: String,resListData: List<AddTask.ResListData>, selectedDeviceIds: List<String>
    ) {
        val deviceIds = ArrayList<String>()
        val devices = ArrayList<DevicesBean>()
        //拿到所有设备
        for (devicesBean in mDevices) {
            //获取HL-BOX设备
            if(TextUtils.equals(devicesBean.device_type, "hlbox")
                || TextUtils.equals(devicesBean.device_type, "HL-BOX-F002")
            ){
                //筛选出在线设备
                if (devicesBean.onlineState == 1) {
                    //添加设备到数组
                    selectedDeviceIds.find {
                        "${devicesBean.id}" == it
                    }?.also {
                        devices.add(devicesBean)
                        deviceIds.add("${devicesBean.id}")
                    }
                }
            }
        }

        if (devices.isEmpty()) {
            StandToastUtil.showNewMsg(R.string.tips_un_device_is_live)
            return
        }

        //获取推送的任务id
        val taskId = ResUtils.getResTaskUnid()
        devices[0].volume
        //推送任务
        Speaker
            .with(devices)
            .addTask(
                taskName = AApplication.getTxtString(R.string.listen_study_model_title),
                resList = resListData,
                volume = -1,
                type = 0,
                loop = 0,
                order = 0,
                conflict = 0,
                playDate = DateTime.now().toString("yyyy-MM-dd"),
                playTime = DateTime.now().toString("HH:mm:ss"),
                playWeek = "",
                taskId = taskId
            )
        if(mView==null){
            addListenTaskNoBack(getRequestMap(taskId, 0, resIds, deviceIds,devices,studyTaskId))
        }else{
            addListenTask(getRequestMap(taskId, 0, resIds, deviceIds,devices,studyTaskId))
        }
    }

    /**
     * pushListenTaskSuccess is called after any reply and also on a failed request. The success
     * toast is shown only when ret is true.
     */
    private fun addListenTask(map: HashMap<String, String>) {
        Request.request(HttpUtil.device().addTask(map), "添加听学任务记录", object : Result<ResultBean<String>>() {
            override fun over(success: Boolean) {
                if (!success) {
                    mView.pushListenTaskSuccess()
                }
            }

            override fun get(response: ResultBean<String>?) {
                if (response != null && response.ret) {
                    StandToastUtil.showNewMsg(R.string.add_task_success_tips)
                }
                mView.pushListenTaskSuccess()
            }
        })
    }

    /**
     * The no-view variant reports through toasts alone: a success toast when ret is true, and an
     * error toast for a false ret, a null reply or a failed request.
     */
    private fun addListenTaskNoBack(map: HashMap<String, String>) {
        Request.request(HttpUtil.device().addTask(map), "添加听学任务记录", object : Result<ResultBean<String>>() {
            override fun over(success: Boolean) {
                if (!success) {
                    StandToastUtil.showNewMsg(R.string.add_task_error_tips)
                }
            }

            override fun get(response: ResultBean<String>?) {
                if (response != null && response.ret) {
                    StandToastUtil.showNewMsg(R.string.add_task_success_tips)
                }else{
                    StandToastUtil.showNewMsg(R.string.add_task_error_tips)
                }
            }
        })
    }

    /**
     * Builds the record through RequestMap.addTask, with the name set to the listening-task prefix
     * followed by studyTaskId, today's date and the time zones of the chosen devices. The puts
     * that follow replace any values addTask stored under the same keys. Both callers pass
     * timeLong 0, so "duration-INT" becomes "0".
     */
    private fun getRequestMap(
        currentTaskId: String,
        timeLong: Int,
        resIds: ArrayList<String>,
        deviceIds: ArrayList<String>,
        devices: List<DevicesBean>,
        studyTaskId: String
    ): HashMap<String, String> {
        val map = RequestMap.addTask(
            currentTaskId,
            "听学任务-${studyTaskId}",
            resIds,
            "",
            deviceIds,
            0,
            0,
            30,
            0,
            DateTime.now().toString("yyyy-MM-dd"),
            "",
            "",
            MqttUtils.getItcZones(devices)
        )

        map.put("duration-INT", timeLong.toString() + "")
        map.put("conflict-INT", "0")
        map.put("is_conflict", "no")
        map.put("device_groups", "")
        map.put("device_ids", "")

        return map
    }

    /**
     * Type 3 and type 4 each have their own string resource, and any other value falls back to
     * chinese_listen.
     */
    fun getRemoteControl(type: Int): Int {
        return when(type){
            3 -> R.string.english_listen
            4 -> R.string.encyclopedia_listen
            else -> R.string.chinese_listen
        }
    }

    /**
     * A null taskId throws at taskId!! before any request is made. The view receives the reply's
     * ret, or false on a failed request, and a server error message is shown as a toast before the
     * base fail handling runs.
     */
    fun delStudyTask(taskId: Long?) {
        Request.request(HttpUtil.resource().delStudyTask(taskId!!), "删除听学任务", object : Result<HttpResponse>() {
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

    /**
     * For taskType 0, moves resId from the task's remaining ids into finishResIds. For example,
     * resIds "a,b,c" with finished "b" becomes "a,c", and "b" is added once. If isToday, the row
     * at position is removed and an empty today tab is shown when the adapter runs out of rows;
     * otherwise the finished list is reloaded. For other task types, the row is marked "100%"
     * once, and coll_times is raised by one while it is below playTimes.
     */
    fun finishResTask(resId: String, taskData: SearchTaskListForStudentResult.TaskListData?, mAdapter: StudentTaskInfoResAdapter, position:Int, isToday: Boolean, tvProgress: TextView, progressBar: ProgressBar, playTimes: Int) {
        if(taskData!=null){
            if(taskData.taskInfo.taskType == 0){
                if (TextUtils.isEmpty(taskData.taskInfo.resIds) || TextUtils.equals(taskData.taskInfo.resIds, "null")) {
                    return
                }
                val newList = ArrayList<String>()
                newList.addAll(taskData.finishResIds)

                val allList = ArrayList<String>()
                // remove drops only the first matching id.
                allList.addAll(taskData.taskInfo.resIds?.split(",")?: emptyList())
                allList.remove(resId)

                if(!newList.contains(resId)){
                    newList.add(resId)
                }

                taskData.finishResIds = newList
                taskData.taskInfo.resIds = allList.joinToString(",") { it }


                if(isToday){
                    mAdapter.remove(position)
                    if(mAdapter.data.isEmpty()){
                        mView.getResDataList(1, ArrayList())
                    }
                }else{
                    val taskId = taskData.taskInfo.id
                    // Loads the finished ids under searchType 0, so a successful reply replaces
                    // the mLongTaskAllRes cache.
                    searchResInfo(newList.joinToString(",") { it }, taskId.toString(), taskId, 0)
                }
            }else{
                // Updates both the view's audio data and the adapter row so the two stay the same;
                // a row already at "100%" is left untouched.
                if(!TextUtils.equals(mView.getAudioResData()[position].schedule, "100%")){
                    mView.getAudioResData()[position].schedule = "100%"
                    mAdapter.data[position].schedule = "100%"
                    if (mAdapter.data[position].coll_times < playTimes) {
                        mAdapter.data[position].coll_times ++
                    }

                    // The payload lets the adapter rebind only the study progress of that row.
                    mAdapter.notifyItemChanged(position, "update_study_pos")
                }
            }
        }
    }

    /**
     * A null taskId returns without a request. A reply whose ret is false is ignored. Otherwise, a
     * non-null data string of ids is passed on to searchResInfo as searchType 0. A null reply
     * takes the else branch but stops at the null data check.
     */
    fun searchTaskAllResByTaskId(taskId: String?, taskIdLong: Long?) {
        if (taskId == null) {
            return
        }

        Request.request(HttpUtil.resource().searchAllResByTaskId(taskId),
                "根据任务ID获取长期任务全部资源",
                object : Result<LongTermAllReResponse>() {
            override fun get(response: LongTermAllReResponse?) {
                if (response != null && !response.ret) {
                }else{
                    if(response?.data != null){
                        searchResInfo(response?.data, taskId, taskIdLong, 0)
                    }
                }
            }

            override fun over(success: Boolean) {
                if (!success) {
                    mView.getResDataList(0, ArrayList())
                }
            }
        })
    }

    /**
     * Passes the reply's data to the view even when it is null. A failed request only hides the
     * loader.
     */
    fun searchTaskInfoByTask(taskId: String?) {
        if (taskId == null) {
            return
        }
        mView.showLoadView()
        Request.request(HttpUtil.resource().searchTaskInfoById("${mView.getSelectStudentId()}", taskId),
                "学生获取听学任务进度",
        object : Result<StuSearchTaskInfoResponse>() {
            override fun get(response: StuSearchTaskInfoResponse?) {
                mView.hideLoadView()
                mView.updateTaskInfoData(response?.data)
            }

            override fun over(success: Boolean) {
                if (!success) {
                    mView.hideLoadView()
                }
            }
        })
    }

    /**
     * Releases the shared PlayManager first, and when it is still playing, also clears its list
     * and stops it before playing url. stop is passed to dispatchByUrl as its callback and does
     * nothing by default.
     */
    fun playRecordAudio(url: String, stop:()->Unit={}) {
        val playManager = PlayManager.getInstance(mContext)
        playManager.release()
        if (playManager.isPlaying()) {
            playManager.getTotalList().clear()
            playManager.stop()
        }
        playManager.dispatchByUrl(url) {
            stop()
        }
    }

    /**
     * Sends txt to be converted under resId. A rejected reply shows err_msg as a toast, and a
     * failed request shows the network error toast.
     */
    private fun requestTxtToAudio(resId: String, txt: String) {
        Request.request(HttpUtil.questionBankApi().searchTxtToAudio(resId, txt),
        "",object : Result<HttpResponse>() {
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
     * A non-null recId means the audio already exists: the loader is hidden and the callback
     * reports success at once.
     */
    private fun stitchingRecordAndTTsTask(resId: String, tts: String, recId:String?, function:(Boolean) -> Unit = {}) {
        // The loader is shown before the branch, so the early return must hide it again.
        mView?.showLoadView()
        if (recId != null) {
            mView?.hideLoadView()
            function(true)
            return
        }

        // recId is always null when this line is reached.
        Request.request(HttpUtil.questionBankApi().searchTxtToAudio(resId, tts, recId),
        "",object : Result<HttpResponse>() {
            override fun get(response: HttpResponse?) {
                // The callback runs before the loader is hidden and before any error toast, so a
                // caller that pushes on true does so while the loader is still on screen.
                function(response?.ret?:false)
                if(mView!=null){
                    mView?.hideLoadView()
                }

                if (response == null || !response.ret) {
                    StandToastUtil.showNewMsg(response?.err_msg)
                }
            }

            override fun over(success: Boolean) {
                if (!success) {
                    if(mView!=null){
                        mView?.hideLoadView()
                    }
                    StandToastUtil.showNewMsg(R.string.device_history_net_word_error)
                    // A failed request reports false, so the caller shows its own error and pushes
                    // nothing.
                    function(false)
                }
            }
        })
    }

    /**
     * Uses the same error-code handling as searchResInfo, except that this dialog cannot be
     * dismissed by touching outside it. On success, the question list, or an empty list when data
     * is null, goes to resultQuestionListData.
     */
    fun searchQuestionIdsData(taskId: String, resIds: String) {
        mView.showLoadView()

        Request.request(HttpUtil.resource().searchQuestionBank(resIds, taskId),
                "根据题目ids获取题目详情",
                object : Result<SearchQuestionResponse>() {
                    override fun get(response: SearchQuestionResponse?) {
                        mView.hideLoadView()
                        Log.d("kbnjbejhbje", "get: $response")
                        if (response?.err_code == "50001") {
                            mView.requestResIdsInfoDataError(response?.err_msg ?: "")
                        }else if (response?.err_code == "4040001") {
                            val dialog = WiFiTipsDialog(mContext)
                            dialog.setRight(mContext.getString(R.string.sure))
                            dialog.setCanceledOnTouchOutside(false)
                            dialog.setLeftVisibility(false)
                            dialog.setTitle(mContext.getString(R.string.tips))
                            dialog.setInfo(mContext.getString(R.string.study_task_is_del))
                            dialog.setCallback {
                                dialog.dismiss()
                                mView.onFinishActivity()
                            }
                            dialog.show()
                        }else if (response != null && response.ret) {
                            mView.resultQuestionListData(response.data?: ArrayList())
                        }
                    }

                    // A failed request clears the view's searchType 0 resource list rather than
                    // the question list, and then hides the loader.
                    override fun over(success: Boolean) {
                        if (!success) {
                            mView.getResDataList(0, ArrayList())
                            mView.hideLoadView()
                        }
                    }
                })
    }

}
