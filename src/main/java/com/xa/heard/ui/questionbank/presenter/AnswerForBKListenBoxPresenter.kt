/*
 * Runs answering sessions on a listening box. It picks a target box from the family's device list,
 * sends question lists or single questions to it as JSON through Speaker, and turns the box's
 * status callbacks into backQuestionPlayStatus updates for the view. Box selection reads
 * mDeviceLise, which only the device observer fills, so notifyForeverDeviceObserver must run
 * before any push; removeNotifyDeviceObserver undoes it. In practice mode "1" questions go out one
 * at a time, and each finished answer starts a wait on mHandler message 3 before the next question
 * is pushed. Text prompts sent through pushResTask set isPlayPreReminder or isPlayClassDemand,
 * which drive messages 1 and 2 in the same way.
 */
package com.xa.heard.ui.questionbank.presenter

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.util.Log
import androidx.lifecycle.Observer
import com.zennetra.utillib.log.EasyLog
import com.xa.heard.AApplication
import com.xa.heard.R
import com.xa.heard.model.bean.databasebean.DevicesBean
import com.xa.heard.model.bean.mqttbean.AddTask
import com.xa.heard.model.bean.mqttbean.NewHLBoxFuncBean
import com.xa.heard.model.bean.mqttbean.NewHLBoxOptionBean
import com.xa.heard.model.bean.questionnaire.BKQuestionOptionBean
import com.xa.heard.model.bean.questionnaire.BKQuestionSelectBean
import com.xa.heard.model.cache.DeviceCache
import com.xa.heard.model.mqtt.MqttUtils
import com.xa.heard.model.mqtt.Speaker
import com.xa.heard.model.network.HttpResponse
import com.xa.heard.presenter.APresenter
import com.xa.heard.ui.questionbank.bean.AnswerQuestionBean
import com.xa.heard.ui.questionbank.constant.ConfigureConstant
import com.xa.heard.ui.questionbank.dialog.QuestionBankDialog
import com.xa.heard.ui.questionbank.view.AnswerForBKListenBoxView
import com.xa.heard.utils.ClassOrJsonUtils
import com.xa.heard.utils.ResUtils
import com.xa.heard.utils.StandToastUtil
import com.xa.heard.utils.rxjava.HttpUtil
import com.xa.heard.utils.rxjava.Request
import com.xa.heard.utils.rxjava.Result
import com.xa.heard.utils.rxjava.response.questionbank.SelectQuestionByClassHourIdAndTypeResponse.QuestionData
import com.xa.heard.utils.shared.User
import org.joda.time.DateTime

/**
 * 描述：与题库听力盒做数据交互回答题<BR>
 */

class AnswerForBKListenBoxPresenter : APresenter<AnswerForBKListenBoxView>() {
    //当前手动选择推送到哪个听力盒
    private var mPushDeviceBean: DevicesBean? = null
    //未找到推送听力盒原因
    private var mPushDeviceBeanNullReason = -1
    companion object {
        /**
         * Builds a presenter bound to the given view. Most methods here call mView, so it must be
         * set before they run.
         */
        fun newInstance(v: AnswerForBKListenBoxView): AnswerForBKListenBoxPresenter {
            val p: AnswerForBKListenBoxPresenter = AnswerForBKListenBoxPresenter()
            p.mView = v
            return p
        }

        /**
         * Returns an AnswerForListenBoxPresenter, not this class, and sets no view on it.
         */
        fun newInstance(): AnswerForListenBoxPresenter {
            val p: AnswerForListenBoxPresenter = AnswerForListenBoxPresenter()
            return p
        }

        const val TAG = "AnswerForBKListenBoxPresenter"
        /**
         * Because the flag lives in the companion, every instance shares it. When true, the
         * current push continues an earlier session: list callbacks are reported with history
         * added, and push methods skip reporting their own start.
         */
        private var isResumeTask = false
        fun isResumeTask():Boolean{
            return isResumeTask
        }
        fun setResumeTask(state:Boolean){
            isResumeTask = state
        }
    }

    /**
     * Picks the target box into mPushDeviceBean. A family user must have selected an online hlbox
     * or HL-BOX-F002; others get the first online box. mPushDeviceBean is set to null when nothing
     * matches now.
     */
    private fun getFamilyListenBoxIds(){
        // Stops here when no devices are known yet, since mObserver fills this list only on the
        // first non-empty update. The user gets a toast and the loading view is hidden.
        if (mDeviceLise.isNullOrEmpty()){
            StandToastUtil.showNewMsg(AApplication.getContext().getString(R.string.listen_bank_no_box))
            mView.hideLoadView()
            return
        }
        var familyHlBoxList:List<DevicesBean>
        // Family users push only to the box chosen in the view. The branches below only pick the
        // toast and mPushDeviceBeanNullReason (0 no box, 1 selected box offline, 2 no matching
        // selection); the filter after them makes the actual pick.
        if (User.isFamily()) {
            val localList = mDeviceLise.filter { it.device_type == "hlbox" || it.device_type == "HL-BOX-F002"}
            if (localList.isNotEmpty()){
                val selectDevice = localList.find { it.id.toString() == (mView as AnswerForBKListenBoxView?)?.getFamilySelectedDeviceId() }
                if (selectDevice != null) {
                    if (selectDevice.onlineState != 1){
                        mPushDeviceBeanNullReason = 1
                        //当前选中设备为离线状态
                         StandToastUtil.showNewMsg(mContext.getString(R.string.device_is_offline_not_push_at).replace("*",selectDevice.deviceName))
                    }
                }else{
                    mPushDeviceBeanNullReason = 2
                    StandToastUtil.showNewMsg(mContext.getString(R.string.device_is_not_push_at))
                }
            }else{
                //没有听力盒
                mPushDeviceBeanNullReason = 0
                StandToastUtil.showNewMsg(mContext.getString(R.string.not_push_family_listen_box_content))
            }
            // Keeps the selected box only when it is online, so an offline or missing selection
            // leaves the list empty and mPushDeviceBean null.
            familyHlBoxList = localList.filter { it.id.toString() == (mView as AnswerForBKListenBoxView?)?.getFamilySelectedDeviceId() && it.onlineState == 1 }
        }else{
            // Non-family users get every online box of either type, and the first one in list
            // order is used.
            familyHlBoxList = mDeviceLise.filter { (it.device_type == "hlbox" || it.device_type == "HL-BOX-F002") && it.onlineState == 1}
            if (familyHlBoxList.isEmpty()){
                //该家庭不存在可用的听力盒
                mPushDeviceBeanNullReason = 0
                StandToastUtil.showNewMsg(mContext.getString(R.string.not_push_family_listen_box_content))
            }
        }
        if (familyHlBoxList.isNotEmpty()){
            mPushDeviceBean = familyHlBoxList[0]
        }else{
            mPushDeviceBean = null
        }
    }

    //回答听力盒题目信息
    private var mBKListenBoxQuestionOptionObserver: Observer<BKQuestionOptionBean> =
        Observer<BKQuestionOptionBean> { t ->
            if (t.id==mView.getNowPushQuestionTaskId() && (t.ret ==  true || t.ret == null)){
                // Callbacks for other task ids are ignored, and a ret of true or null counts as
                // success. Four cases follow, split by isResumeTask and by whether the practice
                // mode is "1". Outside a resume and outside mode "1", the box's own progress is
                // forwarded unchanged.
                if (!isResumeTask && mView.getListenPracticeMode() != "1"){
                    mView.backQuestionPlayStatus(t.current, t.res_list?.size ?: 0, t.res_list?: ArrayList(),t.init)
                }else if (!isResumeTask && mView.getListenPracticeMode() == "1"){
                    // Mode "1" pushes one question per task, so only res_list[0] is matched
                    // against the full list rebuilt from saved answers. Progress then comes from
                    // the explanation counters rather than from t.current.
                    val list = getPushQuestionListTaskData()
                    //选中选项赋值
                    list.forEach {
                        if (t.res_list?.get(0)?.id == it.id){
                            it.option = t.res_list!![0].option
                        }
                    }
                    mView.backQuestionPlayStatus(mAnswerAndAnalysisSchedule, mAnswerAndAnalysisCount,list,mAnswerAndAnalysisInitTime)
                    // A mode "1" callback without res_list does not start the wait. Once current
                    // reaches the list size, the current question is
                    // done and the explanation wait starts.
                    if (t.res_list != null && t.current >= t.res_list!!.size){
                        //展示加载弹窗
                        mView.showPlayingAnswerExplainLoadingDialog(true)
                        // While this flag is set, mObserver reschedules message 3 on each device
                        // update, so the 15 s delay below only applies when no update arrives.
                        isPlayAnswerExplain = true
                        //15s后进入下一题的答案解析
                        mHandler.sendEmptyMessageDelayed(3,15000)
                    }else{
                        // Before the question finishes, the report uses the list rebuilt from
                        // saved answers, without the box's option merged in.
                        mView.backQuestionPlayStatus(mAnswerAndAnalysisSchedule, mAnswerAndAnalysisCount, getPushQuestionListTaskData(),mAnswerAndAnalysisInitTime)
                    }
                } else if (isResumeTask && mView.getListenPracticeMode() != "1"){
                    // After a re-push the box only knows the remaining questions, so the first
                    // mResumeNum questions are rebuilt with their saved answers and put in front.
                    // Example: mResumeNum 3 and a box report of current 2 over 5 remaining items
                    // gives index 5 and a history of 8.
                    val history = ArrayList<BKQuestionSelectBean>()
                    for (index in 0 until mResumeNum){
                        history.add(getPushQuestionList()[index].let { BKQuestionSelectBean(id = it.questionId.toString(), type = getQuestionTypeCode(it.typeName), option = it.stuAnswer) })
                    }
                    history.addAll(t.res_list ?: ArrayList())
                    val indexNum = mResumeNum + t.current
                    mView.backQuestionPlayStatus(indexNum, history.size,history,t.init)
                }else if (isResumeTask && mView.getListenPracticeMode() == "1"){
                    mView.backQuestionPlayStatus(mAnswerAndAnalysisSchedule, mAnswerAndAnalysisCount, getPushQuestionListTaskData(),mAnswerAndAnalysisInitTime)
                }
            }else if (t.ret == false && t.id == mView.getNowPushQuestionTaskId()){
                //推送任务失败，重新推送任务
                if (mView.getListenPracticeMode() == "1"){
                    // A failed push gets a fresh task id. In mode "1" the question at
                    // mAnswerAndAnalysisSchedule is pushed again.
                    val taskId = ResUtils.getResTaskUnid()
                    mView.setTaskId(taskId)
                    startAnswerExplainModTaskQuestion()
                }else{
                    //处理重新推送等逻辑
                    val taskId = ResUtils.getResTaskUnid()
                    // Other modes resume from the view's current position. mResumeNum records how
                    // many questions are already done, so later callbacks can put them back in
                    // front, and only the rest is pushed.
                    mView.setTaskId(taskId)
                    isResumeTask = true
                    mResumeNum = mView.getCurrentNum()
                    pushQuestionListToBKBox(taskId)
                }
            }
        }
    /**
     * Handles device list updates. The first non-empty update fills mDeviceLise once. After that,
     * whichever playback flag is set makes each update cancel and re-post its handler message, so
     * the message fires only once updates stop for the chosen delay. The flags are checked in the
     * order explanation, pre-reminder, class demand.
     */
    private var mObserver = Observer<Collection<DevicesBean?>> { it ->
        var localListenBoxList = mDeviceLise
        if (mDeviceLise.isNullOrEmpty() && it.isNotEmpty()) {
            mDeviceLise.addAll(it as Collection<DevicesBean>)
            //展示题库听力教育信息提示
            mView.firstPushTxtTips()
        }else if (isPlayAnswerExplain){
            // Only the entry matching mPushDeviceBean's id counts, and it is read from mDeviceLise
            // rather than from the update itself. Example: a box at pos 0.9 and PLAYING posts
            // message 3 after 5000 ms; at pos 0.5, or when not PLAYING, it waits 7000 ms.
            val selectBean = localListenBoxList?.filter { localListenBox ->
                localListenBox?.id == mPushDeviceBean?.id
            }
            selectBean?.forEachIndexed { index, devicesBean ->
                mHandler.removeMessages(3)
                if (devicesBean?.taskList == null || devicesBean.taskList!!.pos!! <= 0.8f || devicesBean.taskList!!.status != "PLAYING") {
                    mHandler.sendEmptyMessageDelayed(3,7000)
                }else {
                    mHandler.sendEmptyMessageDelayed(3,5000)
                }
            }
        }else if (isPlayPreReminder){
            // Follows the same pattern for the pre-reminder prompt: 6000 ms while pos is at most
            // 0.8, otherwise 2000 ms, then message 1.
            val selectBean = localListenBoxList?.filter { localListenBox ->
                localListenBox?.id == mPushDeviceBean?.id
            }
            selectBean?.forEachIndexed { index, devicesBean ->
                mHandler.removeMessages(1)
                if (devicesBean?.taskList == null || devicesBean.taskList!!.pos!! <= 0.8f) {
                    mHandler.sendEmptyMessageDelayed(1,6000)
                }else {
                    mHandler.sendEmptyMessageDelayed(1,2000)
                }
            }
        }else if (isPlayClassDemand){
            // Follows the same pattern for the class-demand prompt, with the same delays and
            // message 2.
            val selectBean = localListenBoxList?.filter { localListenBox ->
                localListenBox?.id == mPushDeviceBean?.id
            }
            selectBean?.forEachIndexed { index, devicesBean ->
                mHandler.removeMessages(2)
                Log.d("Test_question","t2.taskList.pos:${devicesBean?.taskList?.pos?:0f}")
                if (devicesBean?.taskList == null || devicesBean.taskList!!.pos!! <= 0.8f) {
                    mHandler.sendEmptyMessageDelayed(2,6000)
                }else {
                    mHandler.sendEmptyMessageDelayed(2, 2000)
                }
            }
        }
    }

    /**
     * Registers the device observer and three box status observers with observeForever, so they
     * stay active whatever the lifecycle until removeNotifyDeviceObserver runs. Of the three
     * status observers, only the list-option one acts; the other two only log.
     */
    fun notifyForeverDeviceObserver() {
        DeviceCache.notifyForever(mObserver)
        Speaker.observed(
            "/status/question/function",
            NewHLBoxFuncBean::class.java
        ).observeForever(questionFuncObserver)
        Speaker.observed(
            "/status/question/option",
            NewHLBoxOptionBean::class.java
        ).observeForever(questionOptionObserver)
        Speaker.observed("/status/question/list/option",BKQuestionOptionBean::class.java).observeForever(mBKListenBoxQuestionOptionObserver)
    }

    /**
     * Removes the same observer instances added above; the fields keep them so the exact
     * references can be passed back.
     */
    fun removeNotifyDeviceObserver() {
        DeviceCache.removeNotify(mObserver)
        Speaker.observed(
            "/status/question/function",
            NewHLBoxFuncBean::class.java
        ).removeObserver(questionFuncObserver)
        Speaker.observed(
            "/status/question/option",
            NewHLBoxOptionBean::class.java
        ).removeObserver(questionOptionObserver)
        Speaker.observed("/status/question/list/option",BKQuestionOptionBean::class.java).removeObserver(mBKListenBoxQuestionOptionObserver)
    }
    //家庭所有设备列表
    private val mDeviceLise: ArrayList<DevicesBean> = ArrayList()


    //格式化当前题目选项赋值AnswerQuestionBean对象集合
    fun formatSelectData(data: QuestionData) {
        // Builds one AnswerQuestionBean per option and marks those found in the saved answer.
        // True/false questions always get the two fixed options, each selected when stuAnswer
        // equals the matching ConfigureConstant.TRUE_OR_FALSE_NUM value.
        val list: ArrayList<AnswerQuestionBean> = ArrayList()
        //处理单选，判断题和多选数据
        if (data.typeName == "判断题"){
            val optionLength = 2

            for (i in 0 until optionLength){
                val state = if (data.stuAnswer == ConfigureConstant.TRUE_OR_FALSE_NUM[i])1 else 0
                list.add(
                    AnswerQuestionBean(
                        selectMode = ConfigureConstant.TRUE_OR_FALSE_OPTION_CHN[i],
                    selectTitle = "",
                        answerType = state,
                        isSelect = state==1
                    )
                )
            }
        }else{
            // Other types carry their option texts joined by "&&". For example, "a&&b&&c" gives
            // three entries labelled with the first three ENGLISH_OPTION values. The contains
            // check lets one stuAnswer mark several entries.
            val singleOption = data.option.split("&&")
            val optionLength = singleOption.size
            for (i in 0 until  optionLength){
                val state = if (data.stuAnswer.contains(ConfigureConstant.ENGLISH_OPTION[i])) 1 else 0

                list.add(
                    AnswerQuestionBean(
                        selectMode = ConfigureConstant.ENGLISH_OPTION[i],
                        selectTitle = singleOption[i],
                        answerType = state,
                        isSelect = state==1
                    )
                )
            }
        }
        //回调给视图
        mView.callbackFormatSelectData(list)
    }

    //展示推送题目给听力盒作答时的异常对话框
    fun showPushListenBoxErrorDialog(ctx: Context, errorMsg:String,OnBackClick:()->Unit){
        // Builds a one-button dialog set up by openUnTouchDismissDialog; its button runs
        // OnBackClick.
        val dialogModule = QuestionBankDialog(ctx)
        dialogModule.setShowListenServiceIntroduceTitle(ctx.getString(R.string.listen_task_push_error_title))
        dialogModule.setShowListenServiceIntroduceContent(errorMsg)
        dialogModule.isOneButtonDialog(true)
        dialogModule.openUnTouchDismissDialog()
        dialogModule.setShowTvToOne(ctx.getString(R.string.listen_task_push_error_back_btn_text))
        dialogModule.setRightCallback(object : QuestionBankDialog.OnSubmitCallback{
            override fun submit() {
                OnBackClick.invoke()
            }
        })
        dialogModule.show()
    }

    //获取作答结果任务状态
    fun getBKBoxAnswerStatus(){
        // Needs both a current task id and a chosen box. The query is posted 1 s later on the
        // calling thread's looper, so the caller must be on a thread with a Looper.
        if (mView.getNowPushQuestionTaskId() == null || mPushDeviceBean == null)
            return
        Handler(Looper.myLooper()!!).postDelayed({
            Speaker.with(mPushDeviceBean!!).getQuestionAnswerTaskStatus(mView.getNowPushQuestionTaskId().toString())
        },1000)
    }

    fun getPushDeviceBean():DevicesBean?{
        return mPushDeviceBean
    }
    //停止答案采集任务状态
    fun delQuestionAnswerTask(){
        // Has the same preconditions as above. The stop request is posted to the calling thread's
        // looper instead of running inline.
        if (mView.getNowPushQuestionTaskId() == null || mPushDeviceBean == null)
            return
        Handler(Looper.myLooper()!!).post {
            Speaker.with(mPushDeviceBean!!).stopQuestionAnswerTask(mView.getNowPushQuestionTaskId().toString())
        }
    }

    fun againPushQuestionTask1s(taskId: String) {
        // Waits 1 s on the main looper, resets the loading view and then pushes again with the
        // given task id.
        Handler(Looper.getMainLooper()).postDelayed({
            mView.hideLoadView()
            mView.showLoadView()
            pushQuestionListToBKBox(taskId)
        },1000)
    }

    fun pushQuestionListToBKBox(taskId: String) {
        // Picks the box again on every push, so a changed selection in the view or a box going
        // offline takes effect here.
        getFamilyListenBoxIds()
        if (mPushDeviceBean == null){
            mView.hideLoadView()
            return
        }
        //创建题目请求原始数据
        val pushQuestionTaskData: ArrayList<BKQuestionSelectBean> = ArrayList()
        // Subscribes to the chosen box's question task updates before pushing, so the callbacks
        // handled by the observers can arrive.
        Speaker.subscribePushQuestionTask(MqttUtils.getDeviceId(getPushDeviceBean()))
        // At position 0 the whole push list is sent; later, only the unanswered tail. Example: 10
        // questions and a current number of 4 push the items at indices 4 to 9, six in all.
        if (mView.getCurrentNum() == 0){
            if (mView.getPracticeMode() == "3"){
                //筛选出所选题目
                getPushQuestionList().filter { it.isSelect }.forEach {
                    pushQuestionTaskData.add(BKQuestionSelectBean(id = it.questionId.toString(), type = getQuestionTypeCode(it.typeName)))
                }
            }else{
                getPushQuestionList().forEach{
                    pushQuestionTaskData.add(BKQuestionSelectBean(id = it.questionId.toString(), type = getQuestionTypeCode(it.typeName)))
                }
            }
        }else{
            //创建剩余的题目集合，从当前未回答的题目开始到最后一题
            for (i in mView.getCurrentNum() until  getPushQuestionList().size){
                val data = getPushQuestionList()[i]
                pushQuestionTaskData.add(BKQuestionSelectBean(id = data.questionId.toString(), type = getQuestionTypeCode(data.typeName)))
            }
        }
        //推送题目信息请求
        val currentTimeMillis = System.currentTimeMillis()
        // The interval is 180, or 360 when the view's listen question type is "3". init carries
        // the push time in milliseconds, which is also reported as the session start.
        val listData = PushBKBoxQuestionListData(
            id = taskId,
            volume = null,
            interval = if (mView.getListenQuestionType() != "3") 180 else 360,
            init = currentTimeMillis.toString(),
            res_list = pushQuestionTaskData
        )
        Speaker.with(getPushDeviceBean()!!).pushQuestionListTask(ClassOrJsonUtils.toJson(listData))
        // A resumed push skips this report; the report that includes earlier answers comes from
        // the list callback instead.
        if (!isResumeTask){
            mView.backQuestionPlayStatus(mView.getCurrentNum(), pushQuestionTaskData.size, listData.res_list, currentTimeMillis)
        }
    }

    /**
     * Maps the type name to the box's code: the true/false name gives 2, the single-choice name
     * gives 0, and any other name gives 1.
     */
    private fun getQuestionTypeCode(typeName: String):Int{
        return if (typeName == "判断题"){
            2
        }else  if (typeName == "单选题"){
            0
        }else{
            1
        }
    }
    /**
     * function: 请求文本合成音频
     * @param: [isClassDemand]
     * @return: void
     */
    fun requestTxtToAudio(isClassDemand:Boolean,txt:String){
        // Mode "1" skips synthesis and pushes "P" followed by the text itself as the resource id.
        if (mView.getListenPracticeMode() == "1"){
            pushResTask(isClassDemand,"P"+txt)
        }else{
            // Other modes ask the server to synthesize the text under a fresh id starting with
            // "R", and push that id only when the response's ret is true. An error message or a
            // network failure is shown as a toast.
            val resID = "R"+ResUtils.getResTaskUnid()
            val api = HttpUtil.questionBankApi()
            Request.request(api.searchTxtToAudio(resID, txt),
                "",
                object : Result<HttpResponse>(){
                    override fun get(response: HttpResponse?) {
                        if (response != null && response.ret) {
                            pushResTask(isClassDemand, resID)
                        }else{
                            StandToastUtil.showNewMsg(response?.err_msg)
                        }
                    }

                    override fun over(success: Boolean) {
                        if (!success)
                            StandToastUtil.showNewMsg(R.string.device_history_net_word_error)
                    }

            })
        }
    }
    /**
     * Set by pushResTask after a pre-reminder prompt is queued and cleared by message 1. While it
     * is true, device updates reschedule message 1.
     */
    private var isPlayPreReminder = false
    //是否正在播放课堂需求音频文本
    private  var isPlayClassDemand = false
    //正在播放答案解析
    private var isPlayAnswerExplain = false

    /**
     * function: 推送资源
     * @param: [isClassDemand]
     * @return: void
     */
    fun pushResTask(isClassDemand:Boolean,resId:String){
        //播放音频
        val resListDatas:ArrayList<AddTask.ResListData> = ArrayList()
        // Builds a single resource entry with dur 6 and empty metadata.
        val data = AddTask.ResListData()
        data.dur = 6
        data.eq = ""
        data.id = resId
        data.md5 = ""
        data.poster = ""
        data.name = ""
        resListDatas.add(data)
        // During an answer explanation the current box is reused without being picked again.
        // Otherwise the box is picked again, and the method stops when none is available.
        if (!isPlayAnswerExplain){
            getFamilyListenBoxIds()
            mPushDeviceBean = getPushDeviceBean()
            if (mPushDeviceBean == null){
                mView.hideLoadView()
                return
            }
        }
        // Each queued prompt gets a new id, which is kept in mPlayPreReminderId and passed as the
        // last addTask argument. Today's date and time are passed as its schedule.
        mPlayPreReminderId = ResUtils.getResTaskUnid()
        Speaker.with(mPushDeviceBean!!).addTask(AApplication.getTxtString(R.string.listen_study_model_title),
            resListDatas,
            -1,
            0,
            0,
            0,
            0,
            DateTime.now().toString("yyyy-MM-dd"),
            DateTime.now().toString("HH:mm:ss"),
            "",
            mPlayPreReminderId?:"")
        // Explanation prompts set no flag, because isPlayAnswerExplain already drives message 3.
        // Any other prompt sets the flag that makes mObserver schedule message 2 or 1.
        if (isPlayAnswerExplain)return
        if (isClassDemand)
            isPlayClassDemand = true
        else
            isPlayPreReminder = true
    }
    /**
     * Holds the id of the most recently queued prompt task; only pushResTask sets it.
     */
    private var mPlayPreReminderId:String?=null
    /**
     * Runs the end of each wait on the looper of the thread that builds the presenter. Message 1
     * ends the pre-reminder, message 2 the class demand and message 3 an answer explanation. Each
     * clears its flag first, so later device updates stop rescheduling it.
     */
    private val mHandler = object : Handler(Looper.myLooper()!!){
        override fun handleMessage(msg: Message) {
            if (msg.what == 1){
                isPlayPreReminder = false
                if (mView.getListenPracticeMode() == "1"){
                    mView.answerExplainModPrefaceComplete()
                }else {
                    mView.callbackInitDeviceList(0)
                }
            }else if (msg.what == 2){
                isPlayClassDemand = false
                mView.callbackInitDeviceList(1)
            }else if (msg.what == 3){
                isPlayAnswerExplain = false
                // Advancing the schedule moves on to the next question. Example: with 3 questions
                // the schedule goes to 1 and then 2, each time pushing the next question, and
                // reaching 3 sends the final status instead.
                mAnswerAndAnalysisSchedule++
                Log.d("lzsnnsjdvnjd", "now AnswerAndAnalysisSchedule: ${mAnswerAndAnalysisSchedule}")
                if (mAnswerAndAnalysisSchedule == mAnswerAndAnalysisCount){
                    mView.backQuestionPlayStatus(mAnswerAndAnalysisSchedule, mAnswerAndAnalysisCount, getPushQuestionListTaskData(),mAnswerAndAnalysisInitTime)
                }else{
                    startAnswerExplainModTaskQuestion()
                    mView.showPlayingAnswerExplainLoadingDialog(false)
                }
            }
        }
    }

    /**
     * Practice mode "3" limits every push and report to the questions marked isSelect in
     * QuestionListPresenter.questionList; other modes use the whole list.
     */
    private fun getPushQuestionList(): List<QuestionData> {
        return if (mView.getPracticeMode() == "3"){
            QuestionListPresenter.questionList.filter { it.isSelect }
        }else{
            QuestionListPresenter.questionList
        }
    }

    /**
     * Rebuilds the full push list with each question's saved stuAnswer as its option; mode "1"
     * progress reports use this list.
     */
    private fun getPushQuestionListTaskData():List<BKQuestionSelectBean>{
        val pushQuestionTaskData = java.util.ArrayList<BKQuestionSelectBean>()
        getPushQuestionList().forEach {
            pushQuestionTaskData.add(BKQuestionSelectBean(id = it.questionId.toString(), type = getQuestionTypeCode(it.typeName), option = it.stuAnswer))
        }
        return  pushQuestionTaskData
    }
    //题目数量
    private var mAnswerAndAnalysisCount = 0
    //当前执行播放答案解析位置
    private var mAnswerAndAnalysisSchedule = 0
    //类型仅为1场景使用，当前推送的标识
    private var mStartAnswerAndAnalysisTaskId = ""
    //初始时间
    private var mAnswerAndAnalysisInitTime = 0L
    //题目功能状态回调
    private var questionFuncObserver: Observer<NewHLBoxFuncBean> =
        Observer<NewHLBoxFuncBean> { t ->
            EasyLog.d(TAG, "QuestionFuncObserver -> name: ${t?.name}")
        }
    //题目作答结果数据
    private var questionOptionObserver: Observer<NewHLBoxOptionBean> =
        Observer<NewHLBoxOptionBean> { t ->
            EasyLog.d(TAG, "QuestionOptionObserver -> option: ${t?.option}")

        }

    //重新推送时已作答的题目数量
    private var mResumeNum = 0
    /**
     * Starts a mode "1" session. The task id is kept for every later single-question push, and the
     * count and schedule are reset so message 3 can step through the list.
     */
    fun pushAnswerExplainModTask(taskId: String){
        mStartAnswerAndAnalysisTaskId=taskId
        // The count comes from the mode-filtered list, which startAnswerExplainModTaskQuestion
        // indexes.
        mAnswerAndAnalysisCount = getPushQuestionList().size
        //每次初始值都从0开始
        mAnswerAndAnalysisSchedule = 0
        getFamilyListenBoxIds()
        if (mPushDeviceBean == null){
            mView.hideLoadView()
            return
        }
        //订阅题目相关状态执行接收任务
        Speaker.subscribePushQuestionTask(MqttUtils.getDeviceId(getPushDeviceBean()))
        startAnswerExplainModTaskQuestion()
        // The session start time is taken after the first push and used in later mode "1" reports.
        mAnswerAndAnalysisInitTime = System.currentTimeMillis()
    }
    /**
     * Pushes only the question at mAnswerAndAnalysisSchedule under the session task id, with the
     * same interval rule as full pushes.
     */
    private fun startAnswerExplainModTaskQuestion(){
        //创建题目请求原始数据
        val pushQuestionTaskData: ArrayList<BKQuestionSelectBean> = ArrayList()
        if (mView.getPracticeMode() == "3"){
            //筛选出所选题目
            val questionData= getPushQuestionList().filter { it.isSelect }[mAnswerAndAnalysisSchedule]
            pushQuestionTaskData.add(BKQuestionSelectBean(id = questionData.questionId.toString(), type = getQuestionTypeCode(questionData.typeName)))
        }else{
            val questionData= getPushQuestionList()[mAnswerAndAnalysisSchedule]
            pushQuestionTaskData.add(BKQuestionSelectBean(id = questionData.questionId.toString(), type = getQuestionTypeCode(questionData.typeName)))
        }
        //推送题目信息请求
        val currentTimeMillis = System.currentTimeMillis()
        val listData = PushBKBoxQuestionListData(
            id = mStartAnswerAndAnalysisTaskId,
            volume = null,
            interval = if (mView.getListenQuestionType() != "3") 180 else 360,
            init = currentTimeMillis.toString(),
            res_list = pushQuestionTaskData
        )
        Speaker.with(getPushDeviceBean()!!).pushQuestionListTask(ClassOrJsonUtils.toJson(listData))
        if (!isResumeTask){
            // Reports progress with the full saved-answer list, not just the pushed question,
            // unless a resume is in progress.
            mView.backQuestionPlayStatus(mAnswerAndAnalysisSchedule, mAnswerAndAnalysisCount, getPushQuestionListTaskData(),currentTimeMillis)
        }
    }
}
