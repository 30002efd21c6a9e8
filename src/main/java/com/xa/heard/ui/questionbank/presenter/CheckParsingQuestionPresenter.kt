/*
 * Backs the question check-and-analysis screen by reading the question list shared through
 * QuestionListPresenter, turning one question into adapter rows, and pushing text, a question or
 * analysis reference, or an audio clip to a speaker box as a task. Each push first filters
 * DeviceCache for online devices of type hlbox or HL-BOX-F002, builds the payload and hands it to
 * Speaker. The result goes back through a Boolean callback. It is false when no device matches or
 * the audio has no duration. Otherwise it is true, either right away or after one second on the
 * main thread. pushTtsTask and pushResIdToTask read strings through mContext, so that must be set
 * before they run.
 */
package com.xa.heard.ui.questionbank.presenter

import android.content.Context
import android.media.MediaPlayer
import android.os.Handler
import android.os.Looper
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.xa.heard.R
import com.xa.heard.model.bean.mqttbean.AddTask
import com.xa.heard.model.cache.DeviceCache
import com.xa.heard.model.mqtt.Speaker
import com.xa.heard.presenter.APresenter
import com.xa.heard.ui.questionbank.bean.ParsingQuestionContentBean
import com.xa.heard.ui.questionbank.bean.ParsingQuestionParsingBean
import com.xa.heard.ui.questionbank.view.CheckParsingQuestionView
import com.xa.heard.utils.ResUtils
import com.xa.heard.utils.rxjava.response.questionbank.SelectQuestionByClassHourIdAndTypeResponse
import org.joda.time.DateTime
import java.io.IOException

/**
 * 校验和讲解
 */
class CheckParsingQuestionPresenter : APresenter<CheckParsingQuestionView>() {
    companion object {
        fun newInstance(): CheckParsingQuestionPresenter {
            return CheckParsingQuestionPresenter()
        }

        /**
         * Only this overload attaches a view, and the view calls here go through mView?. so they
         * do nothing when the no-argument instance is used.
         */
        fun newInstance(checkParsingQuestionView: CheckParsingQuestionView): CheckParsingQuestionPresenter {
            val presenter = CheckParsingQuestionPresenter()
            presenter.mView = checkParsingQuestionView
            return presenter
        }

    }

    fun requestQuestionList(mode: String) {
        // mode "3": only the selected questions
        if (mode == "3") {
            // filter builds a new list of the selected questions, while every other mode hands
            // over the shared questionList object itself.
            mView?.callbackQuestionListData(QuestionListPresenter.questionList.filter { it.isSelect })
        } else {
            mView?.callbackQuestionListData(QuestionListPresenter.questionList)
        }
    }

    /**
     * Always returns exactly two rows, the question content first and then its analysis, so the
     * adapter shows each analysis under its question. Null text fields become "" and a missing
     * averageAccuracy becomes "0%".
     */
    fun getCheckParsingQuestionAdapterListByQuestions(question: SelectQuestionByClassHourIdAndTypeResponse.QuestionData): List<MultiItemEntity> {
        val list = ArrayList<MultiItemEntity>().apply {
            add(
                ParsingQuestionContentBean(
                    question.questionId,
                    question.context,
                    question.option ?: "",
                    question.resUrl ?: "",
                    question.typeName,
                    question.answer,
                    question.stuAnswer ?: "",
                    question.listeners,
                    question.averageAccuracy ?: "0%"
                )
            )
            add(
                ParsingQuestionParsingBean(
                    question.questionId,
                    question.answer,
                    question.analysis ?: "",
                    question.analysisUrl ?: "",
                    question.stuAnswer ?: "",
                    question.typeName ?: ""
                )
            )
        }
        return list
    }

    /**
     * Builds the same analysis bean as the second row above, on its own.
     */
    fun getCheckParsingQuestionAnswer(
        question: SelectQuestionByClassHourIdAndTypeResponse.QuestionData
    ): ParsingQuestionParsingBean {
        return ParsingQuestionParsingBean(
            question.questionId,
            question.answer,
            question.analysis ?: "",
            question.analysisUrl ?: "",
            question.stuAnswer ?: "",
            question.typeName ?: ""
        )
    }

    fun pushTtsTask(data: String, onResponse: (result: Boolean) -> Unit) {
        // A device counts only if its type is one of the two box types and its onlineState is 1.
        val devices = DeviceCache.getAllDevicesDis().filter {
            (it.device_type == "hlbox" || it.device_type == "HL-BOX-F002") &&
                    it.onlineState == 1
        }
        if (devices.isEmpty()) {
            onResponse(false)
            return
        }
        // Removes the curly double quotes U+201C and U+201D and turns the ideographic comma U+3001
        // into an ASCII comma before the text is sent.
        val dataSpecialCharacter =data.replace("\u201C","").replace("\u201D","").replace("\u3001",",")
        val targetId = ResUtils.getResTaskUnid()
        // Only the first matching device gets the speech task.
        Speaker.with(devices[0])
            .addTtsTask(
                mContext.getString(R.string.message_push),
                dataSpecialCharacter,
                30,
                0,
                0,
                DateTime.now().toString("yyyy-MM-dd"),
                DateTime.now().toString("HH:mm:ss"),
                "",
                targetId
            )
        // Reports true one second later on the main thread without any answer from the device, so
        // true means the task was sent, not that it played.
        Handler(Looper.getMainLooper()).postDelayed({
            onResponse(true)
        }, 1000)
    }

    fun pushQuestionOrAnalysisToTask(
        context: Context,
        questionId: Long,
        selectedDeviceId: String,
        isAnalysis: Boolean,
        onResponse: (result: Boolean) -> Unit
    ) {
        val pushResList: MutableList<AddTask.ResListData> = ArrayList()
        val res: AddTask.ResListData = AddTask.ResListData()
        res.dur = 6
        res.eq = ""
        // The prefix marks what is pushed, for example questionId 42 with isAnalysis true gives
        // "P42" and with false gives "Q42". The duration is fixed at 6.
        res.id = "${if (isAnalysis) 'P' else 'Q'}$questionId"
        res.md5 = ""
        res.poster = ""
        res.name = ""
        pushResList.add(res)
        // Besides type and online state, the device id as text must equal selectedDeviceId.
        val devices = DeviceCache.getAllDevicesDis().filter {
            (it.device_type == "hlbox" || it.device_type == "HL-BOX-F002") &&
                    it.onlineState == 1 && "${it.id}" == selectedDeviceId
        }
        if (devices.isEmpty()) {
            // Unlike the other pushes, this path also hides the loading view when no device
            // matches.
            mView?.hideLoadView()
            onResponse(false)
            return
        }
        val targetId = ResUtils.getResTaskUnid()
        // The whole filtered list is passed, not just its first device.
        Speaker.with(devices)
            .addTask(
                context.getString(if (isAnalysis) R.string.answer_analysis else R.string.tv_question_parse_symbol),
                pushResList,
                -1, 0,
                0, 0, 0,
                DateTime.now().toString("yyyy-MM-dd"), DateTime.now().toString("HH:mm:ss"),
                "",
                targetId ?: ""
            )
        // True is reported at once here, with no delay.
        onResponse(true)
    }

    /**
     * An IOException from setDataSource or prepare reaches the caller, and onResponse is then
     * never called.
     */
    @Throws(IOException::class)
    fun pushResIdToTask(resId: String, resUrl: String, onResponse: (result: Boolean) -> Unit) {
        val mediaPlayer = MediaPlayer()
        val duration = try {
            mediaPlayer.setDataSource(resUrl)
            mediaPlayer.prepare() // 必须调用
            (mediaPlayer.duration / 1000).let {
                // Rounds milliseconds to whole seconds, with exactly half rounding down. 2600 ms
                // gives 2 + 1 = 3, 2500 ms gives 2 and 501 ms gives 1.
                if (mediaPlayer.duration % 1000 > 500) it + 1 else it
            }
        } finally {
            // The player is only used to read the duration, so it is released right away, also
            // when loading throws, before any early return can leak it.
            mediaPlayer.reset()
            mediaPlayer.release()
        }
        // A clip of 500 ms or less rounds to 0, and so does the -1 MediaPlayer returns for an
        // unknown duration, since -1 / 1000 and -1 % 1000 do not pass the check. Either way the
        // push is refused.
        if (duration == 0) {
            onResponse(false)
            return
        }
        val devices = DeviceCache.getAllDevicesDis().filter {
            (it.device_type == "hlbox" || it.device_type == "HL-BOX-F002") &&
                    it.onlineState == 1
        }
        if (devices.isEmpty()) {
            onResponse(false)
            return
        }
        val targetId = ResUtils.getResTaskUnid()
        val pushResList: MutableList<AddTask.ResListData> = ArrayList()
        val res: AddTask.ResListData = AddTask.ResListData()
        res.md5 = ""
        res.eq = ""
        res.dur = duration
        res.poster = ""
        res.name = mContext.getString(R.string.listening_study) // 使用固定值
        // An audio resource gets the same "Q" prefix as a pushed question.
        res.id = "Q$resId"
        pushResList.add(res)
        // As with speech, only the first matching device gets the task.
        Speaker.with(devices[0])
            .addTask(
                mContext.getString(R.string.listening_study),
                pushResList,
                30, 0,
                0, 0,
                1,
                DateTime.now().toString("yyyy-MM-dd"), DateTime.now().toString("HH:mm:ss"),
                "",
                targetId
            )
        // Like pushTtsTask, this reports true after a one-second delay without any reply from the
        // device.
        Handler(Looper.getMainLooper()).postDelayed({ onResponse(true) }, 1000)
    }
}
