/*
 * Presenter for the answer-question screen. It turns a question's data into a list of selectable
 * options for the view, applies tap rules to that list, and writes the chosen answer back to both
 * the view's question list and the shared QuestionListPresenter.questionList. It also uploads
 * answers or task completions through Request, reporting the outcome through a callback. Finished
 * tasks are announced over EventBus. A DeviceCache observer keeps a local device list in step
 * while it is registered.
 */
package com.xa.heard.ui.questionbank.presenter

import android.util.Log
import androidx.lifecycle.Observer
import com.xa.heard.R
import com.xa.heard.eventbus.UpdateStudyTask
import com.xa.heard.eventbus.UpdateTaskType
import com.xa.heard.model.bean.databasebean.DevicesBean
import com.xa.heard.model.cache.DeviceCache
import com.xa.heard.model.network.HttpResponse
import com.xa.heard.presenter.APresenter
import com.xa.heard.ui.questionbank.adapter.question.AnswerQuestionAdapter
import com.xa.heard.ui.questionbank.bean.AnswerQuestionBean
import com.xa.heard.ui.questionbank.constant.ConfigureConstant
import com.xa.heard.ui.questionbank.view.UAnswerQuestionView
import com.xa.heard.utils.StandToastUtil
import com.xa.heard.utils.rxjava.HttpUtil
import com.xa.heard.utils.rxjava.Request
import com.xa.heard.utils.rxjava.Result
import com.xa.heard.utils.rxjava.response.StudyFinishTaskResponse
import com.xa.heard.utils.rxjava.response.questionbank.SelectQuestionByClassHourIdAndTypeResponse
import org.greenrobot.eventbus.EventBus

class UAnswerQuestionPresenter : APresenter<UAnswerQuestionView>() {

    companion object {
        fun newInstance(): UAnswerQuestionPresenter {
            return UAnswerQuestionPresenter()
        }

        /**
         * Assigns mView before returning, so the methods below can call the view straight away;
         * the no-argument form leaves mView unassigned here.
         */
        fun newInstance(v: UAnswerQuestionView): UAnswerQuestionPresenter {
            val presenter = UAnswerQuestionPresenter()
            presenter.mView = v
            return presenter
        }
    }

    /**
     * Replaced wholesale on every observer emission, so it only ever mirrors the latest device
     * collection.
     */
    private var mDeviceLise: ArrayList<DevicesBean> = ArrayList()

    /**
     * Clearing before adding means repeated emissions never pile up duplicate devices.
     */
    private val mObserver = Observer<Collection<DevicesBean>> {
        mDeviceLise.clear()
        mDeviceLise.addAll(it)
    }

    // 上传回答
    fun pushAnswerForQuestion(listen_practice_type: String?, questionId: String, answer: String, selectedStudentId: Long, receiverCloseService: (success: Boolean) -> Unit) {
        // Treats error 40004 with the already-learned message as success, so an answer the server
        // already holds still lets the caller close out. over(false) covers the case where the
        // request itself failed, so the callback still receives false.
        Request.request(HttpUtil.questionBankApi().pushAnswerForQuestion(listen_practice_type, questionId, answer, selectedStudentId.toString()), "上报答案",
            object : Result<HttpResponse>() {
                override fun get(response: HttpResponse) {
                    receiverCloseService.invoke(response.ret || (response.err_code == "40004" && response.err_msg == "该资源已学习"))
                }

                override fun over(success: Boolean) {
                    if (!success) {
                        receiverCloseService.invoke(false)
                    }
                }
            })
    }

    // 完成听练任务的一题
    fun studyFinishTask(resId: String, taskId: Long, finishTime: String, selectedStudentId: Long, questionStudyMode: String?, stuAnswer: String, receiverCloseService: (success: Boolean) -> Unit) {
        // When ret is true, two events follow the callback: UpdateStudyTask carries the resource
        // and task ids, and UpdateTaskType carries the finished and total counts from the
        // response.
        Request.request(HttpUtil.resource().finishStudyTaskRes(resId, taskId, finishTime, selectedStudentId, questionStudyMode,stuAnswer),
            "完成听练任务的一题", false,
            object : Result<StudyFinishTaskResponse>() {
                override fun get(response: StudyFinishTaskResponse) {
                    receiverCloseService.invoke(response.ret)
                    if (response.ret) {
                        EventBus.getDefault().post(UpdateStudyTask(resId, taskId.toString()))
                        Log.d("studyFinishTask", "上传完成任务信息成功: ${response.data!!.finsh} || ${response.data!!.total}")
                        EventBus.getDefault().post(UpdateTaskType(taskId, response.data!!.finsh, response.data!!.total))
                    }
                }

                override fun over(success: Boolean) {
                    if (!success) {
                        receiverCloseService.invoke(false)
                    }
                }

                // 40003 hides the task through the view and 40004 counts as success. Both return
                // true; any other code returns false and leaves the error unhandled here.
                override fun fail(errCode: Int, errMsg: String): Boolean {
                    when (errCode) {
                        40003 -> {
                            mView.taskDismiss()
                            return true
                        }
                        40004 -> {
                            receiverCloseService.invoke(true)
                            return true
                        }
                        else -> {
                            return false
                        }
                    }
                }
            })
    }

    // 打开耳机的监听
    fun notifyForeverDeviceObserver() {
        // Pair with removeNotifyDeviceObserver; both pass the same mObserver instance, which is
        // what allows removal to find it.
        DeviceCache.notifyForever(mObserver)
    }

    // 关闭耳机的监听
    fun removeNotifyDeviceObserver() {
        DeviceCache.removeNotify(mObserver)
    }

    // 把题目数据整理成选项列表, 标出学生已选的选项
    fun formatSelectData(data: SelectQuestionByClassHourIdAndTypeResponse.QuestionData) {
        val list: ArrayList<AnswerQuestionBean> = ArrayList()
        // A 判断题 question always gets exactly two options from the fixed Chinese labels. Option i
        // is selected when stuAnswer equals TRUE_OR_FALSE_NUM[i] exactly.
        if (data.typeName == "判断题") {
            for (i in 0..1) {
                val isSelect = if (data.stuAnswer == ConfigureConstant.TRUE_OR_FALSE_NUM[i]) 1 else 0
                list.add(AnswerQuestionBean(ConfigureConstant.TRUE_OR_FALSE_OPTION_CHN[i], "", isSelect, isSelect == 1))
            }
        } else {
            // Options arrive joined by "&&"; "x&&y&&z" gives three items labelled
            // ENGLISH_OPTION[0..2]. Selection uses a substring check on stuAnswer, so a
            // comma-joined answer marks each letter it contains.
            val temp = data.option.split("&&")
            for (i in temp.indices) {
                val isSelect = if (data.stuAnswer.contains(ConfigureConstant.ENGLISH_OPTION[i])) 1 else 0
                list.add(AnswerQuestionBean(ConfigureConstant.ENGLISH_OPTION[i], temp[i], isSelect, isSelect == 1))
            }
        }
        // The view receives a fresh list on every call, so earlier selection state is not carried
        // over.
        mView.callbackFormatSelectData(list)
    }

    // 选择题单选题Item点击事件
    fun initAdapterItemOnClickRule(mAdapter: AnswerQuestionAdapter?) {
        mAdapter?.setOnItemClickListener { adapter, view, position ->
            // 耳机播放时的回调
            if (mView.getIsPlayByPhoneType() && mView.getType() != "3") {
                // Taps are refused until the view allows moving on.
                if (!mView.getIsNext()) {
                    StandToastUtil.showMsg(mContext.getString(R.string.invalid_operation_text))
                    return@setOnItemClickListener
                }
                // Only the question currently being answered may change; a tap while viewing
                // another number just shows a toast.
                if (mView.getCurrentNum() != mView.getNowAnswerNumber()) {
                    StandToastUtil.showMsg(mContext.getString(R.string.invalid_operation_text))
                    return@setOnItemClickListener
                }
                // 单选
                if (mView.getQuestionType() <= 1) {
                    if (mAdapter.hasSelect()) {
                        var oldPos = -1
                        for (i in mAdapter.data.indices) {
                            if (mAdapter.data[i].isSelect) oldPos = i
                        }
                        when {
                            oldPos == position -> {
                                mAdapter.data[position].isSelect = false
                                mAdapter.notifyItemChanged(position, "update_select_item")
                            }
                            else -> {
                                mAdapter.data[oldPos].isSelect = false
                                mAdapter.notifyItemChanged(oldPos, "update_select_item")
                                mAdapter.data[position].isSelect = true
                                mAdapter.notifyItemChanged(position, "update_select_item")
                            }
                        }
                    } else {
                        mAdapter.data[position].isSelect = true
                        mAdapter.notifyItemChanged(position, "update_select_item")
                    }
                }
                // 多选
                else if (mView.getQuestionType() > 1) {
                    // 取反当前下标的选中状态
                    val isSelect = mAdapter.data[position].isSelect
                    mAdapter.data[position].isSelect = !isSelect
                    mAdapter.notifyItemChanged(position, "update_select_item")
                } else {
                    StandToastUtil.showMsg(mContext.getString(R.string.invalid_operation_text))
                }
            }
            // 手机点击
            else {
                // On the phone, taps change selection only for type "3"; every other type ignores
                // them.
                if (mView.getType() == "3") {
                    // Same single-select rule as above, but only question types 0 and 1 qualify
                    // here.
                    if (mView.getQuestionType() == 0 || mView.getQuestionType() == 1) {
                        if (mAdapter.hasSelect()) {
                            var oldPos = -1
                            for (i in mAdapter.data.indices) {
                                if (mAdapter.data[i].isSelect) oldPos = i
                            }
                            when (oldPos) {
                                position -> {
                                    mAdapter.data[position].isSelect = false
                                    mAdapter.notifyItemChanged(position, "update_select_item")
                                }
                                else -> {
                                    mAdapter.data[oldPos].isSelect = false
                                    mAdapter.notifyItemChanged(oldPos, "update_select_item")
                                    mAdapter.data[position].isSelect = true
                                    mAdapter.notifyItemChanged(position, "update_select_item")
                                }
                            }
                        } else {
                            mAdapter.data[position].isSelect = true
                            mAdapter.notifyItemChanged(position, "update_select_item")
                        }
                    } else if (mView.getQuestionType() > 1) {
                        // 取反当前下标的选中状态
                        mAdapter.data[position].isSelect = !mAdapter.data[position].isSelect
                        mAdapter.notifyItemChanged(position, "update_select_item")
                    }
                    mAdapter.notifyItemChanged(position, "update_select_item")
                }
            }
        }
    }

    // 每次保存用户答案
    fun saveAnswerToQuestion(list: List<AnswerQuestionBean>) {
        // With no options there is nothing to store, so both answer copies keep their old values.
        if (list.isEmpty()) return
        val pick = ArrayList<String>()
        // Codes are chosen by position, so the list must keep the option order produced by
        // formatSelectData. Type 0 uses TRUE_OR_FALSE_NUM; every other type uses ENGLISH_OPTION.
        for (i in list.indices) {
            if (list[i].isSelect) {
                if (mView.getQuestionType() == 0) {
                    pick.add(ConfigureConstant.TRUE_OR_FALSE_NUM[i])
                } else {
                    pick.add(ConfigureConstant.ENGLISH_OPTION[i])
                }
            }
        }
        // Every shared entry with the current question's id gets the comma-joined codes. For
        // example, picks at positions 0 and 2 give ENGLISH_OPTION[0] + "," + ENGLISH_OPTION[2].
        // When nothing is picked, the stored answer becomes an empty string.
        QuestionListPresenter.questionList
            .filter { it.questionId == mView.getShowQuestionList()[mView.getNowAnswerNumber()].questionId }
            .forEach { it.stuAnswer = pick.joinToString(",") { tip -> tip } }
        // The view's own copy is updated as well, so formatSelectData reads the same answer when
        // the question is shown again.
        mView.getShowQuestionList()[mView.getNowAnswerNumber()].stuAnswer = pick.joinToString(",") { tip -> tip }
    }
}
