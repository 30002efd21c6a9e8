/*
 * Drives a push-message screen: it loads phrase groups, phrases, questionnaires, students,
 * feedback and message history, and adds, edits and deletes push tasks, passing results to
 * PushMessageView or to caller lambdas. Each request goes through Request.request with a Result
 * whose get reads the reply and whose over reports success. Most loaders give the view an empty
 * list on a null, negative or failed reply. Pushes start in pushToFamilyListenBox or
 * editPushToFamilyListenBox, which open the bottom dialog, write the chosen schedule into one
 * LeaveMessage and send it; that same object later reaches the view. mView must be set before any
 * call that reports to it.
 */
package com.xa.heard.ui.questionbank.presenter

import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.xa.heard.R
import com.xa.heard.extension.showPushMessageBottomDialog
import com.xa.heard.model.bean.ResultBean
import com.xa.heard.model.bean.teacherworkbench.FunctionBean
import com.xa.heard.model.network.CommonlyData
import com.xa.heard.model.network.CommonlyGroup
import com.xa.heard.model.network.HttpResponse
import com.xa.heard.model.network.ResBean
import com.xa.heard.presenter.APresenter
import com.xa.heard.ui.questionbank.adapter.message.PushMessageAdapter
import com.xa.heard.ui.questionbank.view.PushMessageView
import com.xa.heard.utils.ClassOrJsonUtils
import com.xa.heard.utils.StandToastUtil
import com.xa.heard.utils.rxjava.HttpUtil
import com.xa.heard.utils.rxjava.Request
import com.xa.heard.utils.rxjava.Result
import com.xa.heard.utils.rxjava.ToastUtil
import com.xa.heard.utils.rxjava.response.SearchStudentListResponse
import com.xa.heard.utils.rxjava.response.questionbank.SelectLeaveMessageDetailsResponse
import com.xa.heard.utils.rxjava.response.questionbank.SelectLeaveMessageHistoryResponse
import com.xa.heard.utils.rxjava.response.questionbank.SelectLeaveMessageHistoryResponse.LeaveMessage
import com.xa.heard.utils.rxjava.response.questionbank.SelectLeaveMessageHistoryResponse.QuestionnaireData
import com.xa.heard.utils.rxjava.response.questionbank.SelectQuestionnaireResponse
import com.xa.heard.utils.rxjava.response.questionbank.StudentLeaveMessageTipResponse
import com.xa.heard.utils.shared.User
import com.xa.heard.widget.itemdecoration.MyDividerItemDecoration
import com.xa.heard.widget.speaker.SpeakerParams
import org.joda.time.DateTime

class PushMessagePresenter : APresenter<PushMessageView>() {
    /**
     * String resources for the author-mode entries; initBottomAuthorMode reads indexes 0 to 2, so
     * the array must keep at least three items in this order.
     */
    private val mPushMessageAuthorMods=arrayOf(
            R.string.push_message_author_mod_1,
            R.string.push_message_author_mod_2,
            R.string.push_message_author_mod_3
    )
    companion object {
        // Returns a presenter with no view assigned; the caller must set mView before using any
        // method that reports to the view.
        fun newInstance(): PushMessagePresenter {
            return PushMessagePresenter();
        }
        // Attaches the view at once, so methods that report to the view can be called right away.
        fun newInstance(pushMessageView: PushMessageView): PushMessagePresenter {
            val presenter = PushMessagePresenter()
            presenter.mView = pushMessageView
            return presenter
        }
    }
    /**
     * Builds three entries whose ids 0, 1 and 2 match their index in mPushMessageAuthorMods, each
     * with its own icon, and hands the list to the view in that order.
     */
    fun initBottomAuthorMode(){
        val list= arrayListOf<FunctionBean>()
        list.add(FunctionBean(0,mContext.getString(mPushMessageAuthorMods[0]), R.mipmap.common_works_icon))
        list.add(FunctionBean(1,mContext.getString(mPushMessageAuthorMods[1]), R.mipmap.question_naire_icon))
        list.add(FunctionBean(2,mContext.getString(mPushMessageAuthorMods[2]), R.mipmap.collection_icon))
        mView.initPushMessageAuthorMod(list)
    }

    //拼接成本地数据，用来直接显示，不请求接口获得
    private fun insertRecord(taskId:String, type: Int, ttsText: String, duration:Int, tab_questionnaire_id:String, resName:String, content:String, resId:String): SelectLeaveMessageHistoryResponse.LeaveMessage {
        // QuestionnaireData is filled by position: questionnaire id first, content second, resId
        // tenth, then ttsText and duration, with resName last. Every other field is blank or zero
        // because it is not known locally, so reordering these arguments silently moves values
        // into the wrong fields.
        val data = QuestionnaireData(
            tab_questionnaire_id,
            content,
            "",
            "",
            "",
            "",
            0L,
            "",
            "",
            resId,
            ttsText,
            duration,
            "",
            resName
        )
        // Both timestamps use the pattern yyyy-MM-dd HH:mm:ss but come from two separate now()
        // calls, so across a second boundary they can differ by one second.
        val createTime = DateTime.now().toString("yyyy-MM-dd HH:mm:ss")
        val editTime = DateTime.now().toString("yyyy-MM-dd HH:mm:ss")
        // LeaveMessage is also filled by position: editTime second, taskId fifth, type seventh,
        // the questionnaire data eighth and createTime last. Play state, schedule and group fields
        // are overwritten in pushToFamilyListenBox once the user picks a push mode.
        return LeaveMessage(
            "",
            editTime,
            "",
            "",
            taskId,
            0L,
            type,
            data,
            0,
            1,
            0L,
            0,
            0,
            "",
            "",
            createTime
        )
    }

    /**
     * onResponse runs only for a non-null reply whose ret is true, and failures are ignored, so a
     * caller that keeps the default no-op lambda gets no feedback at all.
     */
    fun getResByID(id:String, onResponse: (ResBean.ItemsBean)->Unit = {}){
        Request.request(HttpUtil.resource().getResById(id),"",
            object :Result<ResultBean<ResBean.ItemsBean>>(){
                override fun get(responseMessage: ResultBean<ResBean.ItemsBean>?) {
                    if(responseMessage==null) return
                    if(responseMessage.ret){
                        onResponse(responseMessage.data)
                    }
                }

                override fun over(success: Boolean) {

                }
            })
    }

    //获取常用语分组列表，并传递给view修改其数据源
    fun requestCommonWorkGroupData(){
        // Loads phrase groups for User.industry(). The view gets the server list on success, and
        // an empty list when ret is false or over reports failure, so its group list does not stay
        // stale after an error.
        Request.request(HttpUtil.device().getCommonlyGroup(
            User.industry()
        ),"获取常用语分组信息",object : Result<ResultBean<ArrayList<CommonlyGroup>>>(){
            override fun over(success: Boolean) {
                if(!success)
                    mView.responseCommonlyWorkGroupData(arrayListOf())
            }

            override fun get(responseMessage: ResultBean<ArrayList<CommonlyGroup>>?) {
                if(responseMessage==null) return
                if(responseMessage.ret){
                    mView.responseCommonlyWorkGroupData(responseMessage.data)
                }else{
                    mView.responseCommonlyWorkGroupData(arrayListOf())
                }
            }
        })
    }

    //获取常用语，并传递给view修改其数据源
    fun getCommonlyWorkListByGroupId(group_id:String){
        // An empty group_id is sent as null. Start 0 and limit 1000 ask for up to a thousand
        // phrases in one page, and no further pages are requested here.
        Request.request(HttpUtil.device().getCommonly(
            if(group_id.isEmpty()) null else group_id,
            "1000",
            "0",
            User.industry()
        ),"",object : Result<ResultBean<CommonlyData>>(){
            override fun over(success: Boolean) {
                if(!success)
                    mView.responseCommonlyWorkListByGroupId(arrayListOf())
            }
            override fun get(responseMessage: ResultBean<CommonlyData>?) {
                if(responseMessage==null) return
                if(responseMessage.ret) {
                    // An empty items list reaches the view as a fresh empty list. A non-null reply
                    // with ret false produces no view call from get.
                    if(responseMessage.data.items.size ==0){
                        mView.responseCommonlyWorkListByGroupId(arrayListOf())
                        return
                    }
                    mView.responseCommonlyWorkListByGroupId(responseMessage.data.items)
                }
            }
        })
    }

    fun getQuestionnaireListByGroupId(
        mTabQuestionnaireId:String,
        start:Int,
        limit:Int,
        mContext:String,
        mAAnswer:String,
        mBAnswer:String,
        mCAnswer:String,
        mDAnswer:String,
    ){
        // All filter fields go straight to the query. get always hands the view a list: the items
        // on success, or an empty list when the reply is null, ret is not true, or data or items
        // is null. over ignores the outcome.
        Request.request(HttpUtil.questionnaireApi().selectQuestionnaire(
            tab_questionnaire_id = mTabQuestionnaireId ,
            start = start,
            limit = limit,
            content = mContext ,
            a_answer = mAAnswer ,
            b_answer = mBAnswer,
            c_answer = mCAnswer,
            d_answer = mDAnswer
        ),"查询全部问卷信息",object : Result<SelectQuestionnaireResponse>(){
            override fun get(responseMessage: SelectQuestionnaireResponse?) {
                if(responseMessage?.ret?:false){
                    mView.responseQuestionnaireListByGroupId(responseMessage?.data?.items?: arrayListOf())
                }else{
                    mView.responseQuestionnaireListByGroupId(arrayListOf())
                }
            }

            override fun over(success: Boolean) {

            }
        })
    }
    //查询学生列表
    fun requestAllStudentGroups(start:Int, limit:Int, onResponse: (List<SearchStudentListResponse.StudentGroup>, List<SearchStudentListResponse.Student>) -> Unit){
        // start and limit are sent as strings after an empty first argument. onResponse gets
        // group_list and study_list, each replaced by an empty list when missing, or two empty
        // lists when ret is not true or over reports failure.
        Request.request(HttpUtil.user().searchStudentList(
            "", start.toString(), limit.toString()
        ),"查询学生及分组列表",object : Result<SearchStudentListResponse>(){
            override fun over(success: Boolean) {
                if(!success){
                    onResponse(arrayListOf(), arrayListOf())
                }
            }
            override fun get(responseMessage: SearchStudentListResponse?) {
                if(responseMessage?.ret?:false){
                    onResponse(responseMessage?.data?.group_list?:arrayListOf(),responseMessage?.data?.study_list?:arrayListOf())
                }else{
                    onResponse(arrayListOf(), arrayListOf())
                }
            }
        })
    }

    /*
    * 根据任务ID查询学生反馈情况
    * */
    fun requestFeedBackStudentGroupsByTaskId(taskId:String, onResponse :(List<SelectLeaveMessageDetailsResponse.LevelMessageDetailsGroupData>)->Unit={}, onFail :(String)->Unit){
        // The list is created per call and filled only from a successful reply. onResponse
        // therefore gets either the server data or, when over reports failure, an empty list.
        val list = arrayListOf<SelectLeaveMessageDetailsResponse.LevelMessageDetailsGroupData>()
        Request.request(HttpUtil.user().searchLeaveMessageDetailsByTaskId(
            taskId
        ),"根据任务ID查询学生反馈信息",
            object : Result<SelectLeaveMessageDetailsResponse>(){
                override fun over(success: Boolean) {
                    if(!success){
                        onResponse(list)
                    }
                }

                // A null reply or ret false goes to onFail with err_msg, or with an empty string
                // when the reply itself is null.
                override fun get(responseMessage: SelectLeaveMessageDetailsResponse?) {
                    if(responseMessage != null && responseMessage.ret){
                        list.addAll(responseMessage.data)
                        onResponse(list)
                    }else {
                        val msg = responseMessage?.err_msg ?: ""
                        onFail(msg)
                    }
                }

                // Request-level failures also reach onFail, with a missing message turned into an
                // empty string, before the base class handling runs.
                override fun fail(errCode: Int, errMsg: String?): Boolean {
                    onFail(errMsg?:"")
                    return super.fail(errCode, errMsg)
                }
            })
    }


    /*
    * 获取学生端留言板信息
    * */
    fun searchStudentLeaveMessageTips(onResponse: (Boolean)->Unit){
        // onResponse fires only for a reply with ret true, and gets data, or false when data is
        // null. Every other outcome produces no callback, so callers cannot rely on being called.
        Request.request(HttpUtil.user().searchStuLeaveMessageTips(),"获取学生端留言板信息",
            object : Result<StudentLeaveMessageTipResponse>(){
                override fun get(responseMessage: StudentLeaveMessageTipResponse?) {
                    if(responseMessage?.ret?:false){
                        onResponse((responseMessage?.data)?:false)
                    }
                }

                override fun over(success: Boolean) {
                }
            })
    }

    // 请求留言记录列表
    fun requestLeaveMessageHistory(start:Int, id:String? = null, limit:Int){
        // start and limit are sent as strings, and id may be null.
        Request.request(HttpUtil.user().selectLeaveMessageHistory(
            start.toString(),
            id,
            limit.toString()
        ), "请求留言历史列表", object:Result<SelectLeaveMessageHistoryResponse>(){
            override fun get(responseMessage: SelectLeaveMessageHistoryResponse?) {
                // The cast assumes data is a DataBean whenever ret is true. Every other
                // outcome adds an empty page, so the view's paging still ends.
                if(responseMessage?.ret?:false && responseMessage?.data!=null){
                    mView.addMessageHistory((responseMessage?.data as SelectLeaveMessageHistoryResponse.DataBean).items)
                }else{
                    mView.addMessageHistory(arrayListOf())
                }
            }

            override fun over(success: Boolean) {
                if(!success){
                    mView.addMessageHistory(arrayListOf())
                }
            }

        })
    }

    //不推送，添加留言接口
    private fun requestAddLeaveMessageNoPush(type:Int, ttsText:String, resId:String, questionnaireId:String, taskId:String, group_id:String, pushMessage:LeaveMessage, position: Int? = null, stuIds:String, task_type: Int){
        // Stores the message on the server without pushing it, using the current org id as a
        // string. On ret true the locally built pushMessage is added to the view. Otherwise
        // err_msg is shown as a toast, which reads "null" when the reply or its message is null.
        Request.request(HttpUtil.user().addLeaveMessageNoPush(
            type,
            ttsText,
            resId,
            questionnaireId,
            User.orgId().toString(),
            taskId,
            group_id,
            stuIds,
            task_type
        ),"添加留言不推送", object : Result<HttpResponse>(){
            override fun get(responseMessage: HttpResponse?) {
                if(responseMessage?.ret?:false){
                    mView.addMessage(pushMessage)
                }else{
                    ToastUtil.show(responseMessage?.err_msg.toString())
                }
            }

            override fun over(success: Boolean) {

            }
        })
    }

    //立即推送，添加留言接口
    private fun requestAddLeaveMessagePush(
        type: Int,  // 2-问卷
        ttsText: String,
        duration: Int,
        taskRepeat: Int,    //重复方式
        conflict: Int,  //任务推送冲突方式
        userGroupIds: String,
        playDay: String? = null,    //播放日期
        playTime: String? = null,  //  播放时间
        playWeek: String? = null, //播放周
        controlLock: String,
        playMode: Int,
        taskType: Int,  //任务推送模式-普通推送/周期推送
        isConflict: String,
        appTaskId: String,
        taskSourceList: String,
        msg: LeaveMessage,
        position: Int? = null,
        stuIds: String){

        // Type 2 gets the questionnaire title and every other type the message title; this title
        // is the only place type enters the request.
        val title = if(type == 2) "问卷推送" else "留言推送"
        // Arguments are positional: the title, ttsText and duration, a fixed 2, the schedule
        // fields, appTaskId, the fixed "AN", the org id, an empty string, the task sources and the
        // student ids.
        Request.request(HttpUtil.user().addLeaveMessagePush(
            title,
            ttsText ,
            duration,
            2,
            taskRepeat,
            conflict,
            userGroupIds,
            playDay ,
            playTime,
            playWeek,
            controlLock,
            playMode,
            taskType,
            isConflict,
            appTaskId,
            "AN",
            User.orgId().toString(),
            "",
            taskSourceList,
            stuIds
        ),"添加留言推送任务", object :Result<HttpResponse>(){
            override fun get(responseMessage: HttpResponse?) {
                if(responseMessage?.ret?:false){
                    // On success a one-time task (task_type 0) gets play_state 1 and any other
                    // task gets 0; for example, a task with task_type 1 ends with 0. The view then
                    // updates the item at position, which may be null for a new message.
                    msg.play_state = if(msg.task_type==0) 1 else 0
                    mView.updateLeaveMessageData(position,msg)
                }
            }

            override fun fail(errCode: Int, errMsg: String?): Boolean {
                // For code 400030 the user is asked whether to push anyway. Confirming resends the
                // same request with every argument unchanged except isConflict, now "yes", so
                // another 400030 reply shows the dialog again.
                when (errCode) {
                    400030 ->{
                        AlertDialog.Builder(mContext).setMessage(mContext.getString(R.string.leave_message_task_preemption_title))
                            .setPositiveButton(mContext.getString(R.string.leave_message_task_preemption_right_btn)){di, i ->
                                requestAddLeaveMessagePush(
                                    type=type,
                                    ttsText=ttsText,
                                    duration=duration,
                                    taskRepeat=taskRepeat,
                                    conflict=conflict,
                                    userGroupIds=userGroupIds,
                                    playDay=playDay,
                                    playTime=playTime,
                                    playWeek=playWeek,
                                    controlLock=controlLock,
                                    playMode=playMode,
                                    taskType=taskType,
                                    isConflict="yes",
                                    appTaskId=appTaskId,
                                    taskSourceList=taskSourceList,
                                    msg=msg,
                                    position=position,
                                    stuIds=stuIds
                                )
                                di.dismiss()
                            }.setNegativeButton(mContext.getString(R.string.leave_message_task_preemption_left_btn)){di, i ->
                                di.dismiss()
                            }.show()
                    }
                    // Code 400082 only shows a toast; other codes get no handling here.
                    400082 -> StandToastUtil.showNewMsg(R.string.push_children_no_device)
                    else -> {}
                }
                // Returns true only for 400030, the one code answered with a dialog; 400082 and
                // all other codes return false.
                return errCode == 400030
            }

            override fun over(success: Boolean) {

            }
        })
    }




    // 编辑推送的留言，语音，问卷
    private fun requestUpdateLeaveMessagePush(
        task_id: String,
        taskRepeat: Int,    //重复方式
        conflict: Int,  //任务推送冲突方式
        group_id: String,
        playDay: String? = null,    //播放日期
        playTime: String? = null,  //  播放时间
        playWeek: String? = null, //播放周
        controlLock: String,
        playMode: Int,
        taskType: Int,  //任务推送模式-普通推送/周期推送
        isConflict: String,
        msg: LeaveMessage,
        position: Int,
        stuIds: String
    ){
        // Edits an existing task by task_id. It uses the same fixed 2, "AN" and org id as the add
        // request, but sends no title, text or task sources.
        Request.request(HttpUtil.user().updateLeaveMessagePush(
            task_id,
            2,
            taskRepeat,
            conflict,
            group_id,
            playDay ,
            playTime,
            playWeek,
            controlLock,
            playMode,
            taskType,
            isConflict,
            "AN",
            User.orgId().toString(),
            stuIds
        ),"编辑推送任务", object : Result<HttpResponse>(){
            override fun get(responseMessage: HttpResponse?) {
                if(responseMessage?.ret?:false){
                    // Only a one-time task (taskType 0) is set to play_state 1. For other types
                    // the state stays as it was before the view is updated at position.
                    if(taskType == 0){
                        msg.play_state = 1
                    }
                    mView.updateLeaveMessageData(position, msg)
                }
            }

            override fun fail(errCode: Int, errMsg: String?): Boolean {

                // Same retry flow as for adding: on 400030, confirming resends every argument
                // unchanged except isConflict, which becomes "yes"; any other code gets no
                // handling here.
                if(errCode == 400030) {
                    AlertDialog.Builder(mContext).setMessage(mContext.getString(R.string.leave_message_task_preemption_title))
                        .setPositiveButton(mContext.getString(R.string.leave_message_task_preemption_right_btn)){di, i ->
                            requestUpdateLeaveMessagePush(
                                task_id=task_id, taskRepeat=taskRepeat, conflict=conflict,
                                group_id=group_id, playDay=playDay, playTime=playTime, playWeek=playWeek,
                                controlLock=controlLock, playMode=playMode, taskType=taskType, isConflict="yes",
                                msg=msg, position=position, stuIds=stuIds
                            )
                            di.dismiss()
                        }.setNegativeButton(mContext.getString(R.string.leave_message_task_preemption_left_btn)){di, i ->
                            di.dismiss()
                        }.show()
                }
                return errCode == 400030
            }

            override fun over(success: Boolean) {

            }
        })
    }


    /**
     * The local record is built before the dialog opens, and the user's choices are written into
     * that same object, which both requests then carry. A null position means a new message, which
     * is first stored without pushing and then pushed; with a position, only the push request is
     * sent.
     */
    fun pushToFamilyListenBox(type:Int, taskId:String, resId:String, txt:String, duration: Int, questionnaireId:String, resName:String ,content:String, position: Int? = null){

        // 拼接本地数据，用于推送的时候显示当前推送的状态
        val message = insertRecord(
            taskId,
            type,
            txt,
            duration,
            questionnaireId,
            resName,
            content,
            resId
        )

         // 创建推送Dialog，获取用户选择的推送方式
        showPushMessageBottomDialog(
            ctx = mContext,
            onPush = { token, taskType, weeks, day, time, groupIds, taskRepeat, not_received, studentIds ->
                message.play_state = 3
                if(taskType!=0){
                    // Only scheduled tasks (taskType not 0) set the time fields. play_time joins
                    // day and time with one space, so day D and time T give "D T".
                    message.week_play_time = time
                    message.play_time = "$day $time"
                    message.task_week = weeks
                }
                message.content.tab_questionnaire_id = questionnaireId
                message.task_type = taskType
                message.group_id = groupIds
                message.task_repeat = taskRepeat
                message.not_received = not_received
                message.stu_ids = studentIds

                if(position==null){
                    // The no-push record sends ttsText only for type 1 and clears resId for type
                    // 2. The push request below is started right after it and does not wait for
                    // its outcome.
                    requestAddLeaveMessageNoPush(type = type, ttsText = if(type==1) txt else "", resId = if(type==2) "" else resId,
                        questionnaireId =questionnaireId,  taskId=taskId, group_id = groupIds, pushMessage = message, stuIds = studentIds, task_type = taskType)
                }
                requestAddLeaveMessagePush(type, txt, duration, taskRepeat, 1 ,groupIds, if(taskType==0) null else day,
                    if(taskType==0) null else time, if(taskType==0) null else weeks, isConflict = "no", playMode = 0,
                    taskType =  taskType, appTaskId =  taskId, taskSourceList =  when(type){
                        // taskSourceList is the resource id for types 0 and 3, the questionnaire
                        // id for type 2, and empty for any other type; type 1, for example, sends
                        // "". One-time tasks send null day, time and weeks. Every new push uses
                        // conflict 1, playMode 0, controlLock "no" and isConflict "no".
                        0 -> resId
                        2 -> questionnaireId
                        3 -> resId
                        else -> ""
                    },
                    msg = message, position = position , stuIds = studentIds, controlLock = "no")
            },
        )


    }

    /**
     * Reopens the push dialog for an existing message, preselecting msg.group_id and restoring
     * params. It then writes the new choices into msg in place, so the item is already changed
     * locally even if the update later fails.
     */
    fun editPushToFamilyListenBox(msg:LeaveMessage, params:SpeakerParams, position: Int){
        showPushMessageBottomDialog(
            ctx = mContext,
            selectStuIds = msg.group_id,
            params = params,
            onPush = { token, taskType, weeks, day, time, groupIds, taskRepeat, not_received, studentIds ->

                if(taskType!=0){
                    // As for new pushes, only scheduled tasks overwrite the time fields. A task
                    // switched to one-time keeps its old values on msg.
                    msg.week_play_time = time
                    msg.play_time = "$day $time"
                    msg.task_week = weeks
                }
                msg.task_type = taskType
                msg.group_id = groupIds
                msg.task_repeat = taskRepeat
                msg.not_received = not_received
                msg.stu_ids = studentIds

                val taskSourceList = when(msg.type){
                    0 -> msg.content.res_id
                    2 -> msg.content.tab_questionnaire_id
                    3 -> msg.content.res_id
                    else -> ""
                }

                requestUpdateLeaveMessagePush(msg.task_id,taskRepeat,1,groupIds,if(taskType==0) null else day,
                    if(taskType==0) null else time, if(taskType!=0) weeks else null, "no", playMode = 0,
                    taskType =  taskType, isConflict = "no", msg =  msg, position = position, stuIds = studentIds
                )

            },
        )
    }

    /*
      * 初始化常用语组名
      * */
    fun initBottomGroupRv(rv: RecyclerView){
        // Lays the group names out in a single horizontal row.
        rv.layoutManager = LinearLayoutManager(mContext,LinearLayoutManager.HORIZONTAL,false)
        // The divider drawable, size dp_066 and padding dp_6 come from resources, and the gravity
        // value 4 is passed as given.
        val groupDecoration = MyDividerItemDecoration(rv.context,LinearLayoutManager.HORIZONTAL)
        groupDecoration.apply {
            setGravity(4)
            setDrawable(rv.resources.getDrawable(R.drawable.divider_portrait))
            setSize(rv.resources,R.dimen.dp_066)
            setPadding(rv.resources, R.dimen.dp_6)
        }
        rv.addItemDecoration(groupDecoration)
        if(rv.itemAnimator!=null){
            rv.itemAnimator!!.changeDuration = 0
        }
        // With the animator removed, item changes redraw immediately without any animation.
        rv.itemAnimator=null
    }

    /*
    * 解析问卷，取出其内容
    * */
    fun parsingQuestionnaireToMessage(questionnaire: SelectQuestionnaireResponse.Questionnaire?= null,questionnaireJson:String?=null):String{
        // JSON, when given, replaces the passed object. The result is the content as text; when
        // neither source yields a questionnaire, Kotlin's nullable toString returns "null".
        var newQuestionnaire:SelectQuestionnaireResponse.Questionnaire? = questionnaire
        if(questionnaireJson!=null){
            newQuestionnaire = ClassOrJsonUtils.json2Bean(questionnaireJson,SelectQuestionnaireResponse.Questionnaire::class.java)
        }
        return newQuestionnaire?.content.toString()
    }


    /*
    * 根据TaskId批量删除
    * */
    private fun delLeaveMessageDetailsByTaskIds(taskIds:String){
        // Deletes by a comma-separated id string. get passes ret, which is false for a null reply,
        // together with the same ids so the view can match what was removed. A failed request
        // reports false with an empty id string.
        Request.request(HttpUtil.user().delLeaveMessageDetailsByTaskIds(
            taskIds
        ),"根据TaskId批量删除",object :Result<HttpResponse>(){
            override fun get(responseMessage: HttpResponse?) {
                mView.delLeaveMessageByTaskId(responseMessage?.ret?:false,taskIds)
            }

            override fun over(success: Boolean) {
                if(!success)
                    mView.delLeaveMessageByTaskId(false,"")
            }

        })
    }

    /*
  * 提示删除所选消息：
  * */
    fun showDeleteSelectLeaveMessage(list:List<LeaveMessage>,adapter: PushMessageAdapter){
        // On confirm the task ids are joined with commas, so tasks a and b send "a,b". The dialog
        // closes and select mode is switched off as soon as the request is started.
        AlertDialog.Builder(mContext).setMessage(R.string.sure_want_delete_hist)
            .setPositiveButton(R.string.delete){di, i ->
                delLeaveMessageDetailsByTaskIds(list.joinToString(",", transform = {it.task_id}))
                di.dismiss()
                if(adapter.isSelectMode){
                    adapter.isSelectMode = false
                }
            }.setNegativeButton(R.string.cancel){di, i ->
                di.dismiss()
            }.show()
    }


    /*
    * 提示添加常用语
    * */
    fun showAddCommonly(text:String) {
        // Asks for confirmation first; only the positive button sends the phrase.
        AlertDialog.Builder(mContext)
            .setMessage(R.string.sure_add_commonly)
            .setPositiveButton(R.string.tv_add){ di, i->
                addCommonly(text)
                di.dismiss()
            }.setNegativeButton(R.string.cancel){ di, i ->
                di.dismiss()
            }.show()

    }

    /*
   * 添加常用语
   * */
    private fun addCommonly(commonlyText:String){
        // Adds the phrase under User.industry(). Success shows a toast, and failure shows nothing
        // from this method.
        Request.request(HttpUtil.device().addCommonly(
            commonlyText,
            User.industry()
        ),"",object : Result<ResultBean<String>>(){
            override fun get(responseMessage: ResultBean<String>?) {
                if(responseMessage?.ret?:false){
                    StandToastUtil.showNewMsg(R.string.add_common_success)
                }
            }

            override fun over(success: Boolean) {

            }
        })
    }
}
