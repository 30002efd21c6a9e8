/*
 * Loads listening tasks from the server for the view and keeps three cached lists: started,
 * finished and not started. A full load or a month load hands its results to processingTaskData,
 * which sorts tasks by taskStatus and isFinish on a pool thread and then replaces the caches on
 * the main thread. Status-specific loads fetch ten at a time, append to the matching list and
 * track in a flag whether more pages remain. The view reads copies of the caches through the
 * getters, and mSelectMonth seeds the calendar dialog. Every search method calls mView at once, so
 * mView must be assigned first, as newInstance(view) does.
 */
package com.xa.heard.ui.listeningtask.presenter

import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import com.xa.heard.ThreadPoolManager3
import com.xa.heard.device.dialog.TimeDialog
import com.xa.heard.presenter.APresenter
import com.xa.heard.ui.listeningtask.constant.TSelectCalendar
import com.xa.heard.ui.listeningtask.view.ListenTaskView
import com.xa.heard.utils.rxjava.HttpUtil
import com.xa.heard.utils.rxjava.Request
import com.xa.heard.utils.rxjava.Result
import com.xa.heard.utils.rxjava.response.SearchTaskListResult
import com.xa.heard.utils.shared.User

class ListenTaskPresenter: APresenter<ListenTaskView>() {
    // ----------------------------  常规变量 ----------------------- //
    companion object {
        /**
         * Leaves mView unassigned, so the caller must set it before calling any search method.
         */
        fun newInstance(): ListenTaskPresenter {
            val presenter = ListenTaskPresenter()
            return presenter
        }

        fun newInstance(view: ListenTaskView): ListenTaskPresenter {
            val presenter = ListenTaskPresenter()
            presenter.mView = view
            return presenter
        }
    }

    /** 选择的日期数据，兼容只需要月分，不需要日的需求 */
    var mSelectMonth: String? = null

    // 所有任务列表数据
    private val mAllStartTaskList = ArrayList<SearchTaskListResult.DataBean>()   // 已开始

    // 所有任务列表数据
    private val mAllFinishTaskList = ArrayList<SearchTaskListResult.DataBean>()  // 已完成

    // 所有任务列表数据
    private val mAllUnStartTaskList = ArrayList<SearchTaskListResult.DataBean>()   // 未开始

    /** 判断列表是否还能上拉请求更多数据 */
    private var mHasMoreStartTask = true

    /**
     * Each flag is set true on a refresh and false once a page returns other than ten items; while
     * it is false, a load-more call returns the cached list without a request.
     */
    private var mHasMoreFinishTask = true

    private var mHasMoreUnStartTask = true

    // ---------------------------- 方法 ----------------------- //
    /** 获取所有 任务作业 列表数据 */
    fun searchTaskList(){
        mView.showLoadView()
        // Cleared so that the next calendar dialog opens with no month preselected.
        mSelectMonth = null

        //查询任务列表的数据接口
        Request.request(HttpUtil.resource().searchTaskList(User.orgId()), "获取任务列表", object :Result<SearchTaskListResult>(){
            // Results are processed only when ret is true; a null response or ret false leaves the
            // caches as they were. With a TSelectCalendar selection set, resultAllTaskListSuccess
            // fires here, and a non-empty result fires it again from processingTaskData once
            // sorting ends.
            override fun get(response: SearchTaskListResult?) {
                mView.hideLoadView()

                response?.let {
                    if(it.ret){
                        val datas = it.data
                        processingTaskData(datas ?: mutableListOf())
                    }
                }

                // 结束任务 -- 刷新数据
                if (!TSelectCalendar.allTaskDateIsNull()){
                    mView.resultAllTaskListSuccess()
                }
            }

            // Loading is hidden here only on failure, because get already hides it on success.
            override fun over(success: Boolean) {
                if (!success){
                    mView.hideLoadView()
                }
            }

        })

    }

    fun searchTaskForMonth(date: String?){
        mView.showLoadView()
        // A null date shows and then hides loading and sends no request.
        if (date == null){
            mView.hideLoadView()
            return
        }

        //选择时间获取任务列表的数据
        Request.request(HttpUtil.resource().searchTaskForTime(User.orgId(),
            date), "时间获取任务", object :Result<SearchTaskListResult>(){
            override fun get(response: SearchTaskListResult?) {
                mView.hideLoadView()

                // Unlike searchTaskList, ret is not checked; a null response or null data is
                // treated as an empty list, which clears caches as processingTaskData allows.
                processingTaskData(if (response == null) mutableListOf()
                else response?.data ?: mutableListOf())

            }

            override fun over(success: Boolean) {
                if (!success){
                    mView.hideLoadView()
                }
            }

        })

    }

    /** 按日获取来自服务器的指定类型任务数据 */
    fun searchTaskForDay(date: String?, taskStatus:Int) {
        mView.showLoadView()
        // A null date falls back to a full searchTaskList. The status sent is one more than
        // taskStatus, so 0 is sent as "1".
        if (date == null){
            mView.hideLoadView()
            searchTaskList()
            return
        }

        //选择时间获取任务列表的数据
        Request.request(HttpUtil.resource().searchTaskForDay(User.orgId(), date,
            "${taskStatus + 1}"), "按天获取指定类型任务列表", object :Result<SearchTaskListResult>(){
            // Results go straight to the view for that status and never touch the cached lists.
            override fun get(response: SearchTaskListResult?) {
                mView.hideLoadView()

                val tempResponse = if (response == null) mutableListOf()
                else response?.data ?: mutableListOf()
                for(data in tempResponse){
                    // topicName keeps the full names before resName is shortened, so "abcdef,gh"
                    // stays in topicName while resName becomes "abcd..,gh".
                    data.taskInfo.topicName = data.taskInfo.resName
                    data.taskInfo.resName = showAddAudioResName(data.taskInfo.resName ?: "")
                }

                mView.resultSearchTaskForDay(taskStatus, tempResponse)
            }

            override fun over(success: Boolean) {
                if (!success){
                    mView.hideLoadView()
                }
            }

        })

    }

    /** 日历打开控件方法 */
    fun showSelectDateDialog() {
        // Without a context no dialog is built.
        if (mContext == null) return

        // 显示日历弹窗
        val calendarDialog = TimeDialog(mContext)
        // 传递选中的数据
        calendarDialog.setData(mSelectMonth ?: "")

        // The chosen month both starts a month search and is stored, so reopening the dialog
        // preselects it.
        calendarDialog.setCallback {
            // 传递结果给服务器，服务器返回结果给回调
            searchTaskForMonth(it)

            mSelectMonth = it
            calendarDialog.dismiss()
        }

        // 显示弹窗
        calendarDialog.show()
    }

    // --------------------- 数据处理 ---------------- //
    /** 任务数据处理 */
    fun processingTaskData(data: MutableList<SearchTaskListResult.DataBean>){
        // On an empty result, each cache is cleared only when its TSelectCalendar selection is
        // null, and the view then receives three empty lists.
        if (data.isEmpty()){
            if (TSelectCalendar.mSelectStart == null){
                mAllStartTaskList.clear()
            }

            if (TSelectCalendar.mSelectFinish == null){
                mAllFinishTaskList.clear()
            }

            if (TSelectCalendar.mSelectUnStart == null){
                mAllUnStartTaskList.clear()
            }

            mView.callbackSearchTaskList(mutableListOf(), mutableListOf(), mutableListOf())
        } else {
            // A non-empty result is sorted on a pool thread; the lists are then replaced and
            // resultAllTaskListSuccess is called on the main thread.
            ThreadPoolManager3.getInstance().execute {
                val startList = ArrayList<SearchTaskListResult.DataBean>()
                val finishList = ArrayList<SearchTaskListResult.DataBean>()
                val unStartList = ArrayList<SearchTaskListResult.DataBean>()

                for(taskData in data){
                    taskData.taskInfo.topicName = taskData.taskInfo.resName
                    taskData.taskInfo.resName = showAddAudioResName(taskData.taskInfo.resName ?: "")

                    // "y" with isFinish 0 goes to started and "y" with any other isFinish to
                    // finished; any other status, null included, goes to not started.
                    when(taskData.taskInfo.taskStatus){
                        "y" -> {
                            if (taskData.isFinish == 0){
                                startList.add(taskData)
                            } else {
                                finishList.add(taskData)
                            }
                        }
                        else -> { // 未开始
                            unStartList.add(taskData)
                        }
                    }
                }

                // The cached lists are changed only inside this posted block and never on the pool
                // thread; the three local lists are built there and then copied in.
                Handler(Looper.getMainLooper()).post {
                    mAllStartTaskList.clear()
                    mAllFinishTaskList.clear()
                    mAllUnStartTaskList.clear()
                    mAllStartTaskList.addAll(startList)
                    mAllFinishTaskList.addAll(finishList)
                    mAllUnStartTaskList.addAll(unStartList)
                    mView.resultAllTaskListSuccess()
                }
            }
        }
    }

    /**
     * Splits on commas: a single name is returned unchanged at any length; two or three names are
     * each cut by getStringTo4; more than three keep only the first three and add "...", so
     * "ab,cd,ef,gh" becomes "ab,cd,ef...". Empty input returns "".
     */
    private fun showAddAudioResName(names: String): String {
        if (TextUtils.isEmpty(names)){
            return ""
        } else {
            val arrays = names.split(",")
            var t = names
            when(arrays.size){
                1 -> {
                    t = names
                }
                2 -> {
                    t = "${getStringTo4(arrays[0])},${getStringTo4(arrays[1])}"
                }
                3 -> {
                    t = "${getStringTo4(arrays[0])},${getStringTo4(arrays[1])},${getStringTo4(arrays[2])}"
                }
                else -> {
                    t = "${getStringTo4(arrays[0])},${getStringTo4(arrays[1])},${getStringTo4(arrays[2])}..."
                }
            }

            return t
        }
    }

    private fun getStringTo4(data: String): String{
        // Only strings longer than four characters are cut: "abcdef" becomes "abcd..", while
        // "abcd" is returned as is.
        return if (4 < data.length) "${data.substring(0, 4)}.." else data
    }

    /** 获取数据 */
    fun getAllStartTaskList(): MutableList<SearchTaskListResult.DataBean>{
        // Returns a new list holding the same task objects; adding to or removing from it does not
        // change the cache.
        val arrayList = ArrayList<SearchTaskListResult.DataBean>()
        arrayList.addAll(mAllStartTaskList)
        return arrayList
    }

    fun getAllFinishTaskList(): MutableList<SearchTaskListResult.DataBean>{
        val arrayList = ArrayList<SearchTaskListResult.DataBean>()
        arrayList.addAll(mAllFinishTaskList)
        return arrayList
    }

    fun getAllUnStartTaskList(): MutableList<SearchTaskListResult.DataBean>{
        val arrayList = ArrayList<SearchTaskListResult.DataBean>()
        arrayList.addAll(mAllUnStartTaskList)
        return arrayList
    }

    /** 请求指定 指定类型 的数据列表  true 请求新数据， false 继续加载下一页数据 */
    fun requestTaskListAtStatus(status: Int, hasUpdate: Boolean = false){
        // Status 1 is started, 2 finished and 3 not started; any other value skips the paging
        // logic and requests from offset 0.
        mSelectMonth = null // 重置 选择的数据

        // Offset of the next page: 0 on a refresh, otherwise the size of the matching cached list.
        var curBeanSize = 0
        // 根据状态类型处理分页数据的判断
        when(status){
            // 1 已开始
            1 -> {
                // A refresh resets the flag and empties the list so that the request starts again
                // at offset 0.
                if (hasUpdate){
                    mHasMoreStartTask = true
                    mAllStartTaskList.clear()
                } else {
                    if (mHasMoreStartTask){
                      curBeanSize = mAllStartTaskList.size
                    } else {
                      // No more pages: the view gets the cached list at once and no request is
                      // made.
                      mView.resultTaskListAtStatus(status, mAllStartTaskList)
                      return
                    }
                }
            }

            // 2 已完成
            2 -> {
                if (hasUpdate){
                    mHasMoreFinishTask = true
                    mAllFinishTaskList.clear()
                } else {
                    if (mHasMoreFinishTask){
                        curBeanSize = mAllFinishTaskList.size
                    } else {
                        mView.resultTaskListAtStatus(status, mAllFinishTaskList)
                        return
                    }
                }
            }

            // 3 未开始
            3 -> {
                if (hasUpdate){
                    mHasMoreUnStartTask = true
                    mAllUnStartTaskList.clear()
                } else {
                    if (mHasMoreUnStartTask){
                        curBeanSize = mAllUnStartTaskList.size
                    } else {
                        mView.resultTaskListAtStatus(status, mAllUnStartTaskList)
                        return
                    }
                }
            }
        }

        // The request passes curBeanSize and curBeanSize plus ten, so with 20 started tasks cached
        // a load-more sends 20 and 30.
        mView.showLoadView()

        //请求指定类型任务列表数据
        Request.request(HttpUtil.resource().searchTaskList(User.orgId(),
            status, curBeanSize, curBeanSize + 10), "获取指定类型任务列表",
            object :Result<SearchTaskListResult>(){
                // Same ret check and same conditional resultAllTaskListSuccess as in
                // searchTaskList.
                override fun get(response: SearchTaskListResult?) {
                    mView.hideLoadView()

                    response?.let {
                        if(it.ret){
                            val datas = it.data
                            processingTaskDataAtTaskStatus(status, datas ?: mutableListOf())
                        }
                    }

                    // 结束任务 -- 刷新数据
                    if (!TSelectCalendar.allTaskDateIsNull()){
                        mView.resultAllTaskListSuccess()
                    }
                }

                override fun over(success: Boolean) {
                    if (!success){
                        mView.hideLoadView()
                    }
                }

            })
    }

    /**
     * A page of exactly ten sets the flag true and fewer sets it false; the page is appended
     * rather than replacing the list, resName is not shortened here, and other statuses are
     * ignored with no view callback.
     */
    private fun processingTaskDataAtTaskStatus(status: Int, datas: MutableList<SearchTaskListResult.DataBean>){
        when(status){
            // 1 已开始
            1 -> {
                mHasMoreStartTask = datas.size == 10
                mAllStartTaskList.addAll(datas)
                mView.resultTaskListAtStatus(status, mAllStartTaskList)
            }

            // 2 已完成
            2 -> {
                mHasMoreFinishTask = datas.size == 10
                mAllFinishTaskList.addAll(datas)
                mView.resultTaskListAtStatus(status, mAllFinishTaskList)
            }

            // 3 未开始
            3 -> {
                mHasMoreUnStartTask = datas.size == 10
                mAllUnStartTaskList.addAll(datas)
                mView.resultTaskListAtStatus(status, mAllUnStartTaskList)
            }
        }
    }


    /** 指定类型的列表是否还有更多数据， true 还需继续加载数据， false 没有更多 */
    fun getTaskStatusHasMore(status: Int): Boolean{
        // Any status other than 1, 2 or 3 falls back to the finished flag.
        return when(status){
            1 -> mHasMoreStartTask
            2 -> mHasMoreFinishTask
            3 -> mHasMoreUnStartTask
            else -> mHasMoreFinishTask
        }
    }
}
