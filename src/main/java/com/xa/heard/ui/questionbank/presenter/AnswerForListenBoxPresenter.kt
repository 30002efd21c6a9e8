/*
 * Drives a question-answering session on a listening box: it picks an online box from the device
 * list, pushes questions to it through a server request, and follows the box's status topics
 * through Speaker. DeviceCache feeds mDeviceLise, and the push step chooses mPushDeviceBean from
 * that list. The chosen device then filters remote-control key events and receives the later stop
 * and status commands. Remote key presses update per-option press counters under the presenter's
 * lock, and every status message for the current task clears them. Observers are registered
 * forever, so notifyForeverDeviceObserver must be paired with removeNotifyDeviceObserver.
 */
package com.xa.heard.ui.questionbank.presenter

import android.annotation.SuppressLint
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import androidx.lifecycle.Observer
import com.zennetra.utillib.log.EasyLog
import com.xa.heard.AApplication
import com.xa.heard.R
import com.xa.heard.model.bean.databasebean.DevicesBean
import com.xa.heard.model.bean.listenbox.MQBackCodeBean
import com.xa.heard.model.bean.mqttbean.NewHLBoxFuncBean
import com.xa.heard.model.bean.mqttbean.NewHLBoxOptionBean
import com.xa.heard.model.cache.DeviceCache
import com.xa.heard.model.mqtt.Speaker
import com.xa.heard.model.network.HttpResponse
import com.xa.heard.presenter.APresenter
import com.xa.heard.ui.questionbank.bean.AnswerQuestionBean
import com.xa.heard.ui.questionbank.bean.MqttQuestionPlayStatus
import com.xa.heard.ui.questionbank.constant.ConfigureConstant
import com.xa.heard.ui.questionbank.dialog.QuestionBankDialog
import com.xa.heard.ui.questionbank.view.AnswerForListenBoxView
import com.xa.heard.utils.StandToastUtil
import com.xa.heard.utils.rxjava.HttpUtil
import com.xa.heard.utils.rxjava.Request
import com.xa.heard.utils.rxjava.Result
import com.xa.heard.utils.rxjava.response.questionbank.SelectQuestionByClassHourIdAndTypeResponse
import com.xa.heard.utils.shared.User
import org.jetbrains.anko.doAsync

/**
 * 在练听听器答题 Presenter
 *
 */
class AnswerForListenBoxPresenter : APresenter<AnswerForListenBoxView>() {

    /**
     * Latest device list from DeviceCache, replaced whole on every delivery. It stays empty until
     * the first delivery, and a push made before then is treated as having no box.
     */
    private val mDeviceLise = ArrayList<DevicesBean>()

    /**
     * Device chosen by the last push, the first online box of a matching type. It stays null until
     * a push finds one. Remote events from other MACs are ignored, and the stop and status
     * commands go to this device.
     */
    var mPushDeviceBean : DevicesBean? = null

    //蓝牙
    private var isFirstPlayingTask = false
    /**
     * Time and command of the last accepted remote event, used to drop a repeat of the same
     * command within 50 ms. A time of 0 means no event has been accepted yet.
     */
    var lastTaskRedCodeTime :Long= 0
    var lastTaskRedCode :String? = null
    /**
     * Press counters for each remote option. Each press toggles, so an odd count marks the option
     * selected: A pressed three times gives 3, which shows as selected. They are changed only
     * while holding the presenter's lock.
     */
    var mSelectTrue = 0
    var mSelectFalse = 0
    var mSelectA = 0
    var mSelectB = 0
    var mSelectC = 0
    var mSelectD = 0


    companion object {
        const val TAG = "AnswerForListenBoxPresenter"

        /**
         * Binds the view at creation. The no-argument form below leaves mView for the caller to
         * set before any call that uses it.
         */
        fun newInstance(v: AnswerForListenBoxView): AnswerForListenBoxPresenter {
            val presenter = AnswerForListenBoxPresenter()
            presenter.mView = v
            return presenter
        }

        fun newInstance(): AnswerForListenBoxPresenter {
            return AnswerForListenBoxPresenter()
        }
    }

    /**
     *  推送题目信息至听力宝
     */
    fun pushQuestionListToListenBox(className: String, questionIds: String, taskId: String) {
        // An empty result covers both no devices and no online box of a matching type. Only the
        // second case shows its message here, because the helper already handled the first.
        val pushDeviceIds = getFamilyListenBoxIds()
        if (pushDeviceIds == "") {
            if (mDeviceLise.isNotEmpty()) {
                StandToastUtil.showNewMsg(mContext.getString(R.string.not_push_family_listen_box_content))
                mView.hideLoadView()
            }
            return
        }
        // The chosen device id reaches the view before the request is sent, so the view has it
        // even if the request fails.
        mView.callbackPushTaskToDeviceId(pushDeviceIds)
        // Sends the question ids as question answering (type 2) with fixed timing and display
        // options, tagged with the parent taskId and the user's organisation.
        Request.request(
                HttpUtil.user().pushQuestionForStudent(
                        className = className,
                        questionIds = questionIds,
                        //1 为互动答题,2 为题目答题
                        interactiveType = 2,
                        prepTime = 30,
                        //是否是无限滑动 1:是 0:否
                        isInfiniteScroll = 0,
                        playCount = 1,
                        deviceIds = pushDeviceIds,
                        //扩展参数,用,分割
                        extend = null,
                        //题目爬坑,
                        hole = null,
                        //题目动画设置YES，有，NO，没有
                        questionAnimation = "no",
                        //答案动画设置，0，不变，1闪烁三秒，2闪烁直到切换
                        answerAnimation = 0,
                        //选项变色,0,不变，1,闪三秒，2,正确3秒，错误，3，闪到切换
                        opColor = 0,
                        //题目翻译,YES有,NO没有
                        translate = "no",
                        //父任务id
                        taskId = taskId,
                        //question 语种，"AN" 代表英文题, "CN" 代表中文题
                        language = "AN",
                        org_id=User.orgId().toString(),
                        topic_source="question"
                        ),
                "学生端推送题目至听学盒子", false, object : Result<HttpResponse>() {
            // On success, loading is hidden and the server's ret flag and message go to the view.
            // A null response is reported as false with an empty message.
            override fun get(response: HttpResponse?) {
                mView.hideLoadView()
                mView.backPushFamilyListenBoxType(response?.ret ?: false, response?.err_msg
                ?: "")
            }

            // When the request did not succeed, loading is hidden here as well.
            override fun over(success: Boolean) {
                if (!success) {
                    mView.hideLoadView()
                }
            }

            // The error message is reported to the view only when it is non-null, then the base
            // handling decides the return value.
            override fun fail(errCode: Int, errMsg: String?): Boolean {
                errMsg?.let { mView.backPushFamilyListenBoxType(false, it) }
                return super.fail(errCode, errMsg)
            }
        })
    }

    /**
     *  关闭当前推送的题目
     */
    fun closeNowPushQuestionTask() {
        // Asks the server to delete the task the view currently reports as pushed; the result is
        // only logged.
        Request.request(
                HttpUtil.user().delPushQuestionForStudent(mView.getNowPushQuestionTaskId()),
                "关闭当前听练任务", object : Result<HttpResponse>() {
            override fun get(response: HttpResponse?) {
                EasyLog.d(TAG, "close now play task for get:${response?.ret}")
            }

            override fun over(success: Boolean) {

            }

        })
    }


    @SuppressLint("UseRequireInsteadOfGet")
    private fun getFamilyListenBoxIds(): String {
        // An empty string means no target. With no devices the message and loading state are
        // handled here; the caller handles them only when devices exist.
        if (mDeviceLise.isEmpty()) {
            StandToastUtil.showNewMsg(AApplication.getContext().getString(R.string.listen_bank_no_box))
            mView.hideLoadView()
            return ""
        }
        // Only box types hlbox and HL-BOX-F002 with onlineState 1 qualify, and the first one in
        // list order wins. The chosen device is stored as a side effect.
        val resultList = mDeviceLise.filter {
            (it.device_type == "hlbox" || it.device_type=="HL-BOX-F002") && it.onlineState==1
        }
        return if (resultList.isNotEmpty()) {
            mPushDeviceBean = resultList[0]
            resultList[0].id.toString()
        }else{
            ""
        }
    }


    /**
     *  订阅答题状态
     */
    fun notifyForeverDeviceObserver() {
        //注册 听力宝 设备变化监听
        DeviceCache.notifyForever(mObserver)
        //注册题目信息订阅
        Speaker.observed("/status/question", MqttQuestionPlayStatus::class.java)
                .observeForever(mQuestionPlayStatusObserver)
        //蓝牙遥控器反馈
        Speaker.observed("/status/bluetooth/code", MQBackCodeBean::class.java)
                .observeForever(findBluetoothObserver)
        //注册用户手机互动功能
        Speaker.observed("/status/question/function", NewHLBoxFuncBean::class.java)
                .observeForever(questionFuncObserver)
        //注册用户选项功能
        Speaker.observed("/status/question/option", NewHLBoxOptionBean::class.java)
                .observeForever(questionOptionObserver)
    }

    /**
     *  解除订阅
     */
    fun removeNotifyDeviceObserver() {
        // Removes the same observer instances that notifyForeverDeviceObserver registered. Without
        // this they stay attached after the screen is gone, because observeForever has no
        // lifecycle owner.
        DeviceCache.removeNotify(mObserver)
        Speaker.observed("/status/question", MqttQuestionPlayStatus::class.java)
                .removeObserver(mQuestionPlayStatusObserver)
        Speaker.observed("/status/bluetooth/code", MQBackCodeBean::class.java).removeObserver(findBluetoothObserver)
        Speaker.observed("/status/question/function", NewHLBoxFuncBean::class.java).removeObserver(questionFuncObserver)
        Speaker.observed("/status/question/option", NewHLBoxOptionBean::class.java).removeObserver(questionOptionObserver)
    }

    /**
     * 题目类型
     */
    private fun getQuestionTypeCode(typeName: String?): Int {
        return if (typeName == "单选题") {//单选题
            0
        } else if (typeName == "判断题") {//判断题
            2
        } else {//互动，多选，听后改错
            1
        }
    }

    /**
     *  设备变化监听
     */
    private val mObserver = Observer<Collection<*>> {
        // The device list is replaced on every delivery; the view is notified only when the list
        // was empty before, and mPushDeviceBean is chosen from the latest list at push time.
        val wasEmpty = mDeviceLise.isEmpty()
        mDeviceLise.clear()
        // Unchecked cast: every element delivered by DeviceCache is assumed to be a DevicesBean.
        mDeviceLise.addAll(it as Collection<DevicesBean>)
        if (wasEmpty) {
            mView.callbackInitDeviceList()
        }
    }

    /**
     *  题目状态监听
     */
    private val mQuestionPlayStatusObserver = Observer<MqttQuestionPlayStatus> {
        EasyLog.d(TAG, "QuestionPlayStatusObserver -> mqtt_task_id:${it.task_id}  pushTaskId : ${mView.getNowPushQuestionTaskId()}" )
        // Status for other tasks is ignored. A null resList is passed to the view as an empty
        // list.
        if (it.task_id == mView.getNowPushQuestionTaskId()) {
            mView.backQuestionPlayStatus(it.current, it.total, it.resList
                    ?: arrayListOf(),it.current_time,it.initial_time)
            // Any status for the current task clears all remote selections. The reset takes the
            // same lock as the key handler, so a reset and a key press never interleave.
            synchronized(this@AnswerForListenBoxPresenter) {
                mSelectTrue = 0
                mSelectFalse = 0
                mSelectA = 0
                mSelectB = 0
                mSelectC = 0
                mSelectD = 0
            }
        }
    }

    /**
     * Function and option events are only logged.
     */
    private val questionFuncObserver = Observer<NewHLBoxFuncBean> {
        EasyLog.d(TAG, "QuestionFuncObserver -> name: ${it.name}" )
    }


    private val questionOptionObserver = Observer<NewHLBoxOptionBean> {
        EasyLog.d(TAG, "QuestionOptionObserver -> option: ${it.option}" )
    }

    private val findBluetoothObserver = Observer<MQBackCodeBean> {
        // Key handling runs on a background thread. The synchronized block serialises it with the
        // status reset.
        doAsync {
            // Events from any device other than the pushed one are dropped before the lock is
            // taken.
            if (it.dev_mac == mPushDeviceBean?.mac) synchronized(this@AnswerForListenBoxPresenter) {
                if(lastTaskRedCodeTime==0L){
                    lastTaskRedCodeTime=System.currentTimeMillis()
                    lastTaskRedCode=it.command
                }else{
                    // 50ms 内重复的同一按键码忽略
                    val temTime= System.currentTimeMillis()-lastTaskRedCodeTime
                    // Example: the same command arrives at 1000 ms and again at 1030 ms. The gap
                    // is 30 ms, so the second is dropped and the stored time stays 1000. A
                    // different command at 1030 ms is accepted.
                    if(temTime<50 && TextUtils.equals(lastTaskRedCode,it.command)){
                        return@doAsync
                    }
                    lastTaskRedCodeTime=System.currentTimeMillis()
                    lastTaskRedCode=it.command
                }
                // Commands of any other length change no counter, yet showSelectItem still runs
                // afterwards.
                it.command?.let { command ->
                    if (command.length == 16) {
                        // The four characters at indices 8 to 11 are compared with the
                        // ConfigureConstant key codes. Unknown codes fall through with no change.
                        val keyCode = command.substring(8, 12)
                        when (keyCode) {
                            // A letter key toggles its own counter and clears true and false.
                            // Letters can therefore be combined with each other but not with a
                            // true/false choice.
                            ConfigureConstant.OPTION_B_CODE -> {
                                //b
                                EasyLog.d(TAG, "FindBluetoothObserver -> B" )
                                mSelectB++
                                mSelectTrue = 0
                                mSelectFalse = 0
                            }
                            ConfigureConstant.OPTION_D_CODE -> {
                                //d
                                EasyLog.d(TAG, "FindBluetoothObserver -> D" )
                                mSelectD++
                                mSelectTrue = 0
                                mSelectFalse = 0
                            }
                            ConfigureConstant.OPTION_C_CODE -> {
                                //c
                                EasyLog.d(TAG, "FindBluetoothObserver -> C" )
                                mSelectC++
                                mSelectTrue = 0
                                mSelectFalse = 0
                            }
                            ConfigureConstant.OPTION_A_CODE -> {
                                //a
                                EasyLog.d(TAG, "FindBluetoothObserver -> A" )
                                mSelectA++
                                mSelectTrue = 0
                                mSelectFalse = 0
                            }
                            ConfigureConstant.OPTION_SUBMIT_CODE -> {
                                //提交
                                EasyLog.d(TAG, "FindBluetoothObserver -> 提交" )
                                var optionStr=""
                                if (mSelectA % 2 != 0) {
                                    optionStr = optionStr + ConfigureConstant.ENGLISH_OPTION[0]
                                }
                                if (mSelectB % 2 != 0) {
                                    optionStr = optionStr + ConfigureConstant.ENGLISH_OPTION[1]
                                }
                                if (mSelectC % 2 != 0) {
                                    optionStr = optionStr + ConfigureConstant.ENGLISH_OPTION[2]
                                }
                                if (mSelectD % 2 != 0) {
                                    optionStr = optionStr + ConfigureConstant.ENGLISH_OPTION[3]
                                }
                                if (mSelectTrue % 2 != 0) {
                                    optionStr = optionStr + ConfigureConstant.TRUE_OR_FALSE_OPTION_CHN[0]
                                }
                                if (mSelectFalse % 2 != 0) {
                                    optionStr = optionStr + ConfigureConstant.TRUE_OR_FALSE_OPTION_CHN[1]
                                }

                            }
                            // True clears false and every letter, so true and false exclude each
                            // other. Pressing true twice gives 2, which deselects it.
                            ConfigureConstant.OPTION_TRUE_CODE -> {
                                EasyLog.d(TAG, "FindBluetoothObserver -> 对" )
                                mSelectTrue++
                                mSelectFalse = 0
                                mSelectA = 0
                                mSelectB = 0
                                mSelectC = 0
                                mSelectD = 0
                            }
                            ConfigureConstant.OPTION_FALSE_CODE -> {
                                EasyLog.d(TAG, "FindBluetoothObserver -> 错" )
                                mSelectFalse++
                                mSelectTrue = 0
                                mSelectA = 0
                                mSelectB = 0
                                mSelectC = 0
                                mSelectD = 0
                            }
                        }
                    }
                }
                // Sends the current toggle state to the view after every event that passed the
                // device and repeat checks.
                showSelectItem()
            }
        }
    }

    fun getPushDeviceBean(): DevicesBean ? {
        return mPushDeviceBean
    }

    internal fun showSelectItem() {
        // For question type 0 from the view, slots 0 and 1 show the true and false toggles. For
        // any other type, slots 0 to 3 show A to D.
        if (mView.getQuestionType() == 0) {
            mView.callbackRemoteControlSelect(0, mSelectTrue % 2 != 0)
            mView.callbackRemoteControlSelect(1, mSelectFalse % 2 != 0)
        } else {
            mView.callbackRemoteControlSelect(0, mSelectA % 2 != 0)
            mView.callbackRemoteControlSelect(1, mSelectB % 2 != 0)
            mView.callbackRemoteControlSelect(2, mSelectC % 2 != 0)
            mView.callbackRemoteControlSelect(3, mSelectD % 2 != 0)
        }
    }

    /**
     * Needs both a current task id and a pushed device. The stop command is posted to the calling
     * thread's Looper, so the caller must be on a thread that has one, or the !! throws.
     */
    fun delQuestionAnswerTask() {
        if (mView.getNowPushQuestionTaskId() == null) {
            return
        }
        if (mPushDeviceBean == null) {
            return
        }
        Handler(Looper.myLooper()!!).post {
            Speaker.with(mPushDeviceBean!!).stopQuestionAnswerTask("${mView.getNowPushQuestionTaskId()}")
        }
    }

    /**
     * 开始答题,获取答题状态
     */
    fun getAnswerStatus() {
        // The status request goes out after 1000 ms on the calling thread's Looper. The reply
        // arrives through the /status/question subscription and is handled by
        // mQuestionPlayStatusObserver, which also clears remote selections.
        if (mView.getNowPushQuestionTaskId() == null) {
            return
        }
        if (mPushDeviceBean == null) {
            return
        }
        Handler(Looper.myLooper()!!).postDelayed({
            Speaker.with(mPushDeviceBean!!).sendObtainQuestionStatus(mView.getNowPushQuestionTaskId())
        }, 1000)
    }

    /**
     * 格式化手机选项卡数据
     */
    @SuppressLint("UseRequireInsteadOfGet")
    fun formatSelectData(data: SelectQuestionByClassHourIdAndTypeResponse.QuestionData) {
        val dataList = ArrayList<AnswerQuestionBean>()
        // True/false questions always get two entries. An entry is marked right when stuAnswer
        // equals the matching TRUE_OR_FALSE_NUM value.
        if (data.typeName == "判断题") {
            for (i in 0 until 2) {
                val isRight = if (data.stuAnswer == ConfigureConstant.TRUE_OR_FALSE_NUM[i]) 1 else 0
                dataList.add(
                        AnswerQuestionBean(
                                ConfigureConstant.TRUE_OR_FALSE_OPTION_CHN[i],
                                "",
                                isRight,
                                isRight == 1))
            }
        } else {
            // Other types split option on &&, so "cat&&dog&&pig" gives three entries labelled
            // ENGLISH_OPTION[0] to [2]. An empty option string still yields one entry with empty
            // text. Having more parts than ENGLISH_OPTION holds would index past its end.
            val option = data.option.split("&&")
            for (i in option.indices) {
                val isRight = if (data.stuAnswer == ConfigureConstant.ENGLISH_OPTION[i]) 1 else 0
                dataList.add(
                        AnswerQuestionBean(
                                ConfigureConstant.ENGLISH_OPTION[i],
                                option[i],
                                isRight,
                                isRight == 1))
            }
        }
        mView.callbackFormatSelectData(dataList)
    }

    /**
     *  显示听力宝上传答题数据错误弹窗
     */
    fun showPushListenBoxErrorDialog(ctx: Context, errorMsg: String,OnBackClick: () -> Unit) {
        // Builds a one-button dialog showing the given message. Pressing the button runs
        // OnBackClick.
        val dialog = QuestionBankDialog(ctx)
        dialog.setShowListenServiceIntroduceTitle(ctx.getString(R.string.listen_task_push_error_title))
        dialog.setShowListenServiceIntroduceContent(errorMsg)
        dialog.isOneButtonDialog(true)
        dialog.openUnTouchDismissDialog()
        dialog.setShowTvToOne(ctx.getString(R.string.listen_task_push_error_back_btn_text))
        dialog.setRightCallback(object : QuestionBankDialog.OnSubmitCallback {
            override fun submit() {
                OnBackClick.invoke()
            }
        })
        dialog.show()
    }

}
