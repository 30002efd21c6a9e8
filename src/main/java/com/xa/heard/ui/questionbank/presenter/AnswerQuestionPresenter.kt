/*
 * Computes answer statistics for a listening-practice question set, restarts or reviews that
 * practice by opening activities, and prepares spoken-report playback on the phone or on a device.
 * requestLastAnswerData fetches the task, calculateAnswerData refills the shared
 * QuestionListPresenter.questionList, and statisticsAnswerData counts the list and reports to the
 * view. requestTxtToAudio asks the server to turn text into audio under a generated id. The phone
 * path then queues wrong-question URLs in the companion mWrongQuestionQueue and resolves the
 * audio's temporary URL; the device path builds a resource list and pushes it through Speaker.
 * Every step reads the static question list, and when the view's type is "3" only questions with
 * isSelect set are used.
 */
package com.xa.heard.ui.questionbank.presenter

import android.text.TextUtils
import com.xa.heard.AApplication
import com.xa.heard.R
import com.xa.heard.model.bean.mqttbean.AddTask
import com.xa.heard.model.cache.DeviceCache
import com.xa.heard.model.mqtt.Speaker
import com.xa.heard.model.network.HttpResponse
import com.xa.heard.presenter.APresenter
import com.xa.heard.ui.listeningtask.bean.SearchQuestionInfoBean
import com.xa.heard.ui.questionbank.activity.AnswerForBKListenBoxActivity
import com.xa.heard.ui.questionbank.activity.CheckParsingQuestionActivity
import com.xa.heard.ui.questionbank.activity.QuestionListActivity
import com.xa.heard.ui.questionbank.activity.UAnswerQuestionActivity
import com.xa.heard.ui.questionbank.view.AnswerQuestionView
import com.xa.heard.utils.ResUtils
import com.xa.heard.utils.StandToastUtil
import com.xa.heard.utils.TimeUtils
import com.xa.heard.utils.rxjava.HttpUtil
import com.xa.heard.utils.rxjava.Request
import com.xa.heard.utils.rxjava.Result
import com.xa.heard.utils.rxjava.response.questionbank.SelectQuestionByClassHourIdAndTypeResponse
import com.xa.heard.utils.rxjava.response.study.SearchQuestionResponse
import com.xa.heard.utils.rxjava.response.study.convertToQuestionData
import com.xa.heard.utils.shared.task.StudyTaskShared
import okhttp3.ResponseBody
import org.jetbrains.anko.startActivity
import org.joda.time.DateTime
import retrofit2.Response
import java.util.ArrayDeque

class AnswerQuestionPresenter : APresenter<AnswerQuestionView>() {

    companion object {
        /**
         * Builds a presenter without setting mView here.
         */
        fun newInstance(): AnswerQuestionPresenter {
            return AnswerQuestionPresenter()
        }

        /**
         * Sets mView directly so the presenter can call back into the given view.
         */
        fun newInstance(answerQuestionView: AnswerQuestionView): AnswerQuestionPresenter {
            val answerQuestionPresenter = AnswerQuestionPresenter()
            answerQuestionPresenter.mView = answerQuestionView
            return answerQuestionPresenter
        }

        /**
         * 错题播放队列
         */
        val mWrongQuestionQueue = ArrayDeque<String>()
    }

    /**
     * 获取作答数据
     * @param mClassTaskId Long
     */
    fun requestLastAnswerData(mClassTaskId: Long) {
        // The loading view is hidden in get on success, and in over only when the request failed.
        mView?.showLoadView()
        // The query combines the class task id with the current child id from StudyTaskShared.
        Request.request(
                HttpUtil.resource().searchQuestionInfo(mClassTaskId.toString(), StudyTaskShared.currentStudyTaskChildId.toString()),
                "获取任务详情",
                object : Result<SearchQuestionInfoBean>() {
                    override fun get(response: SearchQuestionInfoBean) {
                        mView?.hideLoadView()
                        calculateAnswerData(response)
                    }

                    // On failure the view gets six zeros, so the counts and time all show as zero.
                    override fun over(success: Boolean) {
                        if (!success) {
                            mView?.hideLoadView()
                            mView?.callbackStatisticsAnswerData(0, 0, 0, 0, 0, 0)
                        }
                    }

                }
        )
    }

    /**
     * 统计作答数据
     */
    fun calculateAnswerData(answerData: SearchQuestionInfoBean) {
        // The shared list is cleared first. If taskInfo is null it stays empty and the statistics
        // come out as zeros plus the answer time.
        QuestionListPresenter.questionList.clear()
        val taskInfo: List<SearchQuestionResponse.QuestionInfoData>? = answerData.data?.taskInfo
        if (taskInfo != null) {
            val dataSelectQuestionByClassHourIdAndType: List<SelectQuestionByClassHourIdAndTypeResponse.QuestionData> = taskInfo
                    .map { it.convertToQuestionData() }
            QuestionListPresenter.questionList.addAll(dataSelectQuestionByClassHourIdAndType)
        }
        // -1 marks a missing ansTime, and statisticsAnswerData then falls back to the view's
        // consuming time.
        statisticsAnswerData(answerData.data?.ansTime ?: -1)
    }

    fun statisticsAnswerData(ansTime: Long = -1) {
        // Type "3" limits the count to questions with isSelect set, and any other type counts the
        // whole shared list.
        val questionList =
                if (mView.getType() == "3")
                    QuestionListPresenter.questionList.filter { it.isSelect }
                else
                    QuestionListPresenter.questionList
        var correctQuestionNum = 0
        var emptyQuestionNum = 0
        questionList.forEach {
            // A null stuAnswer counts as empty. An empty answer counts as unanswered, an exact
            // match with answer counts as correct, and everything else is wrong.
            if (TextUtils.equals(it.stuAnswer ?: "", "")) {
                //答案为空的题目
                emptyQuestionNum++
            } else if (TextUtils.equals(it.stuAnswer ?: "", it.answer)) {
                //答案正确的题目
                correctQuestionNum++
            }
        }
        // The arguments are total, correct, wrong, empty, total again, then time. Wrong is
        // derived: 10 questions with 6 correct and 1 empty give 10 - 6 - 1 = 3. A supplied ansTime
        // is narrowed to Int.
        mView?.callbackStatisticsAnswerData(
                questionList.size,
                correctQuestionNum,
                questionList.size - correctQuestionNum - emptyQuestionNum,
                emptyQuestionNum,
                questionList.size,
                if (ansTime == -1L) mView.getConsumingTime() else ansTime.toInt()
        )
    }

    /**
     * 重新听听复练
     * @param type String
     * @param classTitle String
     * @param classHourId String
     * @param isPhone Boolean
     * @param modelName String
     * @param selectedStudentJson String
     */
    fun restartListenStudy(
            type: String, classTitle: String, classHourId: String,
            isPhone: Boolean, modelName: String,
            selectedStudentJson: String,
            taskId: Long,
            resId: String,
            classDemand: String,
            classDemandAudio: Boolean,
            listenPracticeMode: String) {
        // Every shared question's stuAnswer is blanked before relaunching, so the new session
        // starts unanswered and the old answers are lost.
        QuestionListPresenter.questionList.forEach {
            it.stuAnswer = ""
        }
        StandToastUtil.showMsg(mContext.getString(R.string.listen_bank_again_answer))
        // Entry from the task list goes to QuestionListActivity, otherwise isPhone picks
        // UAnswerQuestionActivity or AnswerForBKListenBoxActivity. The selected student id falls
        // back to "0" when the view gives null.
        if (mView.getIsFromTaskListInto()) {
            mContext.startActivity<QuestionListActivity>(
                    "class_task_id" to taskId,
                    "class_res_ids" to resId,
                    "class_demand" to classDemand,
                    "class_demand_audio" to classDemandAudio,
                    "select_class_name" to classTitle,
                    "listen_practice_mode" to listenPracticeMode,
                    "class_hour_model_name" to modelName,
                    "select_student_id" to (mView?.getSelectedStudentId() ?: "0")
            )
        } else if (isPhone) {
            // The phone and box screens receive the same extras under the same keys, so a key
            // change must be made in both calls.
            mContext.startActivity<UAnswerQuestionActivity>(
                    "select_listen_type" to type,
                    "select_class_name" to classTitle,
                    "select_class_id" to classHourId,
                    "is_on_phone" to isPhone,
                    "class_hour_model_name" to modelName,
                    "select_listen_student" to selectedStudentJson,
                    "class_task_id" to taskId,
                    "class_res_ids" to resId,
                    "class_demand" to classDemand,
                    "class_demand_audio" to classDemandAudio,
                    "listen_practice_mode" to listenPracticeMode

            )
        } else {
            mContext.startActivity<AnswerForBKListenBoxActivity>(
                    "select_listen_type" to type,
                    "select_class_name" to classTitle,
                    "select_class_id" to classHourId,
                    "is_on_phone" to isPhone,
                    "class_hour_model_name" to modelName,
                    "select_listen_student" to selectedStudentJson,
                    "class_task_id" to taskId,
                    "class_res_ids" to resId,
                    "class_demand" to classDemand,
                    "class_demand_audio" to classDemandAudio,
                    "listen_practice_mode" to listenPracticeMode
            )
        }
    }

    /**
     * 查看解答
     * @param type String
     * @param classHourId String
     * @param modelName String
     * @param selectedStudentJson String
     */
    fun checkQuestionParse(type: String, classHourId: String, modelName: String, selectedStudentJson: String) {
        // Passes only the type, class hour id, model name and student JSON to the parsing screen.
        mContext.startActivity<CheckParsingQuestionActivity>(
                "select_listen_type" to type,
                "select_class_id" to classHourId,
                "class_hour_model_name" to modelName,
                "select_listen_student" to selectedStudentJson
        )
    }

    /**
     * 错题解析播放
     */
    fun playWrongQuestions() {
        // Uses the same selection rule as statisticsAnswerData, so playback covers the same
        // questions that were counted.
        val selectList =
                if (mView.getType() == "3") {
                    QuestionListPresenter.questionList.filter { it.isSelect }
                } else {
                    QuestionListPresenter.questionList
                }
        // A wrong question has a non-empty stuAnswer that differs from answer, so unanswered
        // questions are not played.
        selectList
                .filter { !TextUtils.isEmpty(it.stuAnswer ?: "") && !TextUtils.equals(it.answer, it.stuAnswer) }
                .forEach {
                    // For each wrong question the question audio is queued before its analysis,
                    // and empty URLs are skipped. The queue is not cleared here, so entries add to
                    // whatever is already queued.
                    if (!TextUtils.isEmpty(it.resUrl)) {
                        mWrongQuestionQueue.add(it.resUrl)
                    }
                    if (!TextUtils.isEmpty(it.analysisUrl)) {
                        mWrongQuestionQueue.add(it.analysisUrl)
                    }
                }
    }

    /**
     * 流程（预览的时候）4.1 文字转语音
     * @param isPlayByPhone Boolean
     * @param txt String
     * @param hasPlayError Boolean true 手机端需要添加播放错题提示语
     * @param playErrorNum Int 播放错题数量,默认值0,代表没有错题
     */
    fun requestTxtToAudio(isPlayByPhone: Boolean, txt: String, hasPlayError: Boolean = false, playErrorNum: Int = 0) {
        // The same "R"-prefixed id names the text-to-speech audio and is later used to look it up
        // or to push it to the device.
        val resTaskUnid = "R" + ResUtils.getResTaskUnid()
        // With hasPlayError, the text gets a comma and a tip built from the count in Chinese
        // numerals, for example txt plus the tip for 3. A count of 0 leaves only the trailing
        // comma.
        val textReport =
                if (hasPlayError)
                    "$txt," +
                            (if (playErrorNum != 0)
                                mContext.getString(R.string.speaker_wrong_question_tips, TimeUtils.intToChineseNumber(playErrorNum))
                            else "")
                else
                    txt

        Request.request(
                HttpUtil.questionBankApi().searchTxtToAudio(resTaskUnid, textReport),
                "",
                object : Result<HttpResponse>() {
                    override fun get(response: HttpResponse?) {
                        // Only a ret of true proceeds, and any other reply shows the server's
                        // err_msg.
                        if (response?.ret == true) {
                            if (isPlayByPhone) {
                                //发起手机听听
                                if(hasPlayError){
                                    //播放错题
                                    playWrongQuestions()
                                }
                                //发送解析问题
                                getTempResByID(resTaskUnid) {
                                    // The resolved URL goes to the view for playback.
                                    mView.dispatchUrl(it)
                                }
                            } else {
                                //发起设备听听
                                pushAnalysisListTask(resTaskUnid,hasPlayError)
                            }
                        } else {
                            StandToastUtil.showNewMsg(response?.err_msg)
                        }
                    }

                    override fun over(success: Boolean) {
                        // The network-error toast appears only when the request did not succeed.
                        if (!success) {
                            StandToastUtil.showNewMsg(R.string.device_history_net_word_error)
                        }
                    }

                }
        )
    }

    /**
     * 通过音频id 获取TempRes地址
     * @param id String 音频id
     * @param onResponse Function1<String, Unit> 回调
     */
    private fun getTempResByID(id: String, onResponse: (String) -> Unit = {}) {
        // onResponse runs only with a non-empty URL, and every failure path shows the same
        // load-fail toast instead.
        Request.execute(
                HttpUtil.resource().getTempResById(id),
                "",
                object : Result<Response<ResponseBody>>() {
                    override fun get(response: Response<ResponseBody>) {
                        if (response.isSuccessful) {
                            // The raw OkHttp response prints in a form like "Response{protocol=…,
                            // code=…, message=…, url=X}", and X is the URL that getResponseUrl
                            // extracts.
                            val responseUrl = response.raw()?.toString() ?: ""
                            //解析的URL
                            val url = getResponseUrl(responseUrl)

                            // An empty parse result is treated as a load failure rather than
                            // passed on.
                            if (TextUtils.isEmpty(url)) {
                                StandToastUtil.showNewMsg(R.string.remind_audio_load_fail)
                            } else {
                                onResponse(url)
                            }
                        } else {
                            StandToastUtil.showNewMsg(R.string.remind_audio_load_fail)
                        }
                    }

                    override fun over(success: Boolean) {
                        if (!success) {
                            StandToastUtil.showNewMsg(R.string.remind_audio_load_fail)
                        }
                    }
                }
        )
    }

    /**
     * 根据TempRes的响应内容,截取到文件的路径
     * @param responseString String
     * @return String
     */
    private fun getResponseUrl(responseString: String): String {
        return try {
            // Strings that are empty or shorter than 6 characters return "" without searching.
            if (TextUtils.isEmpty(responseString) || responseString.length < 6) {
                ""
            } else {
                val keyString = ", url="
                //截取
                val indexStart = responseString.indexOf(keyString) + keyString.length
                val indexEnd = responseString.indexOf("}")
                // Returns "" when no "}" is found, when "}" comes before the start, or when either
                // index is out of range.
                if (indexStart == -1 || indexEnd == -1 || indexStart > indexEnd || indexStart >= responseString.length || indexEnd >= responseString.length) {
                    ""
                } else {
                    // The substring stops before "}", so for "…, url=X}" the result is X.
                    responseString.substring(indexStart, indexEnd)
                }
            }
        } catch (e: Exception) {
            // Any exception while parsing is printed and turned into "".
            e.printStackTrace()
            ""

        }
    }

    /**
     * 流程（稍后推送的时候）4.1 发起任务队列
     * @param resId String 文件id
     * @param hasPlayError Boolean 是否需要播放错题
     */
    fun pushAnalysisListTask(resId: String, hasPlayError: Boolean = false) {

        // The first entry is always the generated report audio, with a fixed dur of 6 and blank
        // eq, md5, poster and name.
        val resList = arrayListOf<AddTask.ResListData>()
        resList.add(AddTask.ResListData().also {
            it.dur = 6
            it.eq = ""
            it.id = resId
            it.md5 = ""
            it.poster = ""
            it.name = ""
        })
        // Each wrong question adds a "Q" entry followed by a "P" entry. Wrong questions with ids 7
        // and 9 give [report, Q7, P7, Q9, P9].
        if(hasPlayError){
            //有错题的情况
            val selectList = if (mView?.getType() == "3") {
                QuestionListPresenter.questionList.filter { it.isSelect }
            } else {
                QuestionListPresenter.questionList
            }
            //错题
            val questionList = selectList
                    .filter { !TextUtils.isEmpty(it.stuAnswer ?: "") && !TextUtils.equals(it.answer, it.stuAnswer) }
            questionList.forEach { question ->
                //插入错题
                resList.add(AddTask.ResListData().also {
                    it.dur = 6
                    it.eq = ""
                    it.id = "Q${question.questionId}"
                    it.md5 = ""
                    it.poster = ""
                    it.name = ""
                })
                //插入解析
                resList.add(AddTask.ResListData().also {
                    it.dur = 6
                    it.eq = ""
                    it.id = "P${question.questionId}"
                    it.md5 = ""
                    it.poster = ""
                    it.name = ""
                })
            }
        }

        // The device is matched by comparing its id as a string with the view's selected device
        // id. With no match the loading view is hidden and nothing is sent.
        val device = DeviceCache.getAllDevices().firstOrNull { it.id.toString() == mView?.getFamilySelectedDeviceId() }
        if (device == null) {
            mView.hideLoadView()
            return
        }
        // A null task id is sent as "".
        val taskId = ResUtils.getResTaskUnid()
        // The task carries the listen-study title, the built list and the current date and time,
        // formatted as yyyy-MM-dd and HH:mm:ss.
        Speaker.with(device)
                .addTask(
                        AApplication.getTxtString(R.string.listen_study_model_title),
                        resList,
                        -1,
                        0,
                        0,
                        0,
                        0,
                        DateTime.now().toString("yyyy-MM-dd"),
                        DateTime.now().toString("HH:mm:ss"),
                        "",
                        taskId ?: ""
                )
    }


}
