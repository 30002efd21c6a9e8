/*
 * Presenter for the study-task question list: it loads questions either by class hour and module
 * type or by resource ids, converts server data into QuestionData and passes it to
 * QuestionListView. The view's loading indicator is shown before each request and hidden in the
 * result or failure callbacks. The companion's questionList is shared by every instance, and the
 * selection count and id-joining helpers read from it. It also opens child-picker dialogs for box
 * or phone students, refetching the organisation's children when the dialog reports none and
 * offering student creation or device binding.
 */
package com.xa.heard.ui.questionbank.presenter

import android.util.Log
import com.xa.heard.R
import com.xa.heard.device.DeviceCommonActivity
import com.xa.heard.device.dialog.WiFiTipsDialog
import com.xa.heard.extension.last
import com.xa.heard.extension.requestBackOver
import com.xa.heard.model.cache.DeviceCache
import com.xa.heard.presenter.APresenter
import com.xa.heard.ui.listenbox.activity.distribution.EditChildInfoActivity
import com.xa.heard.ui.listenbox.activity.distribution.OpenActivityStatus
import com.xa.heard.ui.questionbank.view.QuestionListView
import com.xa.heard.utils.StandToastUtil
import com.xa.heard.utils.dialogs.ChooseFromAllChildrenBoxDialog
import com.xa.heard.utils.dialogs.ChooseFromAllChildrenPhoneDialog
import com.xa.heard.utils.dialogs.dialogShowMessageToDo
import com.xa.heard.utils.dialogs.dialogShowMessageToDoSecond
import com.xa.heard.utils.rxjava.HttpUtil
import com.xa.heard.utils.rxjava.Request
import com.xa.heard.utils.rxjava.Result
import com.xa.heard.utils.rxjava.response.FamilyUserResponse
import com.xa.heard.utils.rxjava.response.questionbank.SelectQuestionByClassHourIdAndTypeResponse
import com.xa.heard.utils.rxjava.response.study.SearchQuestionResponse
import com.xa.heard.utils.rxjava.response.study.convertToQuestionData
import com.xa.heard.utils.shared.User
import com.xa.heard.utils.shared.task.StudyTaskShared

/**
 * 学习任务的题目列表
 */
class QuestionListPresenter : APresenter<QuestionListView>() {

    companion object {
        /**
         * Held in the companion, so every presenter instance shares one list; the count and id
         * helpers read from this list, not from any fetched response.
         */
        var questionList: ArrayList<SelectQuestionByClassHourIdAndTypeResponse.QuestionData> = arrayListOf()

        fun newInstance(): QuestionListPresenter {
            return QuestionListPresenter()
        }

        fun newInstance(questionListView: QuestionListView): QuestionListPresenter {
            val questionListPresenter = QuestionListPresenter()
            // Only mView is assigned here; the no-argument overload leaves mView unset.
            questionListPresenter.mView = questionListView
            return questionListPresenter
        }
    }

    /**
     * 查询练习列表
     * @param classHourId: 课时id
     * @param type: 练习模块类型
     */
    fun searchQuestionByClassHourIdAndType(classHourId: String, type: String) {
        mView.showLoadView()
        Request.request(HttpUtil.questionBankApi().searchQuestionByClassHourIdAndType(classHourId, type), "根据课时和模块类型获取题目", object : Result<SelectQuestionByClassHourIdAndTypeResponse>() {
            override fun get(res: SelectQuestionByClassHourIdAndTypeResponse?) {
                mView.hideLoadView()
                // A null response, ret false, null data or null question all end with an empty
                // list, so the view receives a non-null list on every response.
                if (res != null && res.ret && res.data != null) {
                    mView.testQuestionData(res.data?.question ?: arrayListOf())
                } else {
                    mView.testQuestionData(arrayListOf())
                }
                mView.hideLoadView()
            }

            // On failure this only hides loading; no list is passed to the view here.
            override fun over(isSuc: Boolean) {
                if (!isSuc) {
                    mView.hideLoadView()
                }
            }
        })
    }

    // 获取选中的题目个数
    fun getSelectQuestionCount(type: String): Int {
        // Type "3" counts only selected questions, any other type counts the whole list; e.g.
        // three questions with two selected give 2 for "3" and 3 otherwise.
        return if (type == "3") {
            questionList.filter { it.isSelect }.size
        } else {
            questionList.size
        }
    }

    // 将选择的题目id用逗号链接：1,2,3
    fun getSelectQuestionIds(type: String): String {
        // Type "3" joins the questionId of selected items, "wrong" joins every questionBankId, any
        // other type joins every questionId; with ids 1,2,3 and 1 and 3 selected, "3" yields "1,3"
        // and other types "1,2,3". An empty list yields an empty string.
        return if (type == "3") {
            questionList.filter { it.isSelect }.joinToString(",") { it.questionId.toString() }
        } else if (type == "wrong") {
            questionList.joinToString(",") { it.questionBankId }
        } else {
            questionList.joinToString(",") { it.questionId.toString() }
        }
    }

    /**
     * Fetches details for the comma-joined resIds under taskId, sets listen type, class name and
     * class hour from the first item, then converts each item and passes the list to the view.
     */
    fun searchQuestionIdsData(taskId: String, resIds: String) {
        mView.showLoadView()
        Request.request(HttpUtil.resource().searchQuestionBank(resIds, taskId), "根据题目ids获取题目详情", object : Result<SearchQuestionResponse>() {
            override fun get(res: SearchQuestionResponse?) {
                mView.hideLoadView()
                Log.d("kbnjbejhbje","get: "+res)
                // Error code 50001 is handed to the view as a message (empty if err_msg is null)
                // and ends processing of this response.
                if (res?.err_code == "50001") {
                    mView.requestResIdsInfoDataError(res.err_msg ?: "")
                    return
                }
                // Error code 4040001 shows a one-button tips dialog with the study_task_is_del
                // text; confirming dismisses it and asks the view to finish the screen.
                if (res?.err_code == "4040001") {
                    val wifiDialog = WiFiTipsDialog(mContext)
                    wifiDialog.let { dia ->
                        dia.setRight(mContext.getString(R.string.sure))
                        dia.setLeftVisibility(false)
                        dia.setTitle(mContext.getString(R.string.tips))
                        dia.setInfo(mContext.getString(R.string.study_task_is_del))
                        dia.setCallback {
                            dia.dismiss()
                            mView.onFinishActivity()
                        }
                    }
                    wifiDialog.show()
                    return
                }
                // With ret false and no matched error code, get passes no list to the view.
                if (res != null && res.ret) {
                    val qList = res.data ?: arrayListOf()
                    if (qList.isNotEmpty()) {
                        mView.setSelectListenType(qList[0].listenPracticeType?.toString() ?: "")
                        // The first item's tagName, split on commas and reduced with last(),
                        // becomes the class name; a null tagName is split as an empty string.
                        mView.setSelectClassName((qList[0].tagName ?: "").split(",").last())
                        mView.setSelectClassHourId(qList[0].classHour?.toString() ?: "")
                    }
                    val newQl = arrayListOf<SelectQuestionByClassHourIdAndTypeResponse.QuestionData>()
                    // Conversion keeps the server order, one QuestionData per item.
                    qList.forEach {
                        newQl.add(it.convertToQuestionData())
                    }
                    mView.testQuestionData(newQl)
                }
            }

            override fun over(isSuc: Boolean) {
                if (!isSuc) {
                    // A failed request clears the view's list as well as hiding loading, unlike
                    // the class-hour search.
                    mView.testQuestionData(arrayListOf())
                    mView.hideLoadView()
                }
            }
        })
    }

    // 判断是否有在线的盒子
    private fun haveFamilyListenBox(): Boolean {
        // An empty device cache hides loading and returns false before any filtering.
        if (DeviceCache.getAllDevicesDis().isEmpty()) {
            mView.hideLoadView()
            return false
        }
        // True only if at least one cached device has type "hlbox" or "HL-BOX-F002" and
        // onlineState 1; offline boxes or other device types give false.
        return DeviceCache.getAllDevicesDis().filter { (it.device_type == "hlbox" || it.device_type == "HL-BOX-F002") && it.onlineState == 1 }.isNotEmpty()
    }

    /**
     * 学生选择是以盒子样式的
     */
    fun chooseChildrenBox(
            getChildrenCallback: (childId: FamilyUserResponse.StudentBean?, avatarUrl: String) -> Unit
    ) {
        // The dialog calls familyNoChild when it finds no children (the list is fetched again here),
        // familyNoEligibleChild when children are already known, and familyManyEligibleChild to
        // pass the chosen student and avatar back to the caller.
        ChooseFromAllChildrenBoxDialog.build(orgId = "${User.orgId()}",
                context = mContext, selectedChildId = StudyTaskShared.currentStudyTaskChildId,
                familyNoChild = {
                    mView.showLoadView()
                    val data = HttpUtil.user().searchChildrenList(
                            "0",
                            null,
                            "${User.orgId()}",
                    )
                    data.requestBackOver("", {
                        // The first callback hides loading when it receives false; the second
                        // hides it whenever a response arrives.
                        if (!it) {
                            mView.hideLoadView()
                        }
                    }, {
                        mView.hideLoadView()
                        if (it != null && it.ret) {
                            // With ret true, an empty list offers to open EditChildInfoActivity in
                            // create mode, while a non-empty list offers the device binding page.
                            val sortedData = it.data.sortedByDescending { child -> child.id }
                            if (sortedData.isEmpty()) {
                                mContext.dialogShowMessageToDoSecond(
                                        0, rightCallback = {
                                            //弹出创建学生窗口
                                            EditChildInfoActivity.newInstance(
                                                    null,
                                                    mContext,
                                                    OpenActivityStatus.create,
                                            )
                                        })
                            } else {
                                mContext.dialogShowMessageToDo(
                                        2, todoCallback = {
                                    // 跳入绑定页
                                    mContext?.startActivity(DeviceCommonActivity.initIntent(mContext))
                                })
                            }
                        }
                    })
                },
                familyNoEligibleChild = {
                    mContext.dialogShowMessageToDo(
                            2, todoCallback = {
                        // 跳入绑定页
                        mContext?.startActivity(DeviceCommonActivity.initIntent(mContext))
                    })
                },
                familyManyEligibleChild = { stu, url ->
                    getChildrenCallback(stu, url)
                })
    }

    /**
     *     所有学生的手机列表
     */
    fun chooseChildrenPhone(
            function: (childId: FamilyUserResponse.StudentBean?, avatarUrl: String) -> Unit,
    ) {
        // Works like chooseChildrenBox for phone students: familyNoChild refetches the children
        // list with "0", null and the org id, and a chosen student with its avatar is forwarded to
        // function.
        ChooseFromAllChildrenPhoneDialog.build(orgId = "${User.orgId()}",
                context = mContext, selectedChildId = StudyTaskShared.currentStudyTaskChildId,
                familyNoChild = {
                    mView?.showLoadView()
                    val data = HttpUtil.user().searchChildrenList(
                            "0",
                            null,
                            "${User.orgId()}",
                    )
                    data.requestBackOver("", {
                        if (!it) {
                            mView?.hideLoadView()
                        }
                    }, {
                        mView?.hideLoadView()
                        // With ret true, only an empty list leads to the create-student prompt; a
                        // non-empty list opens no dialog here.
                        if (it != null && it.ret) {
                            val sortedData = it.data.sortedByDescending { child -> child.id }
                            if (sortedData.isEmpty()) {
                                mContext.dialogShowMessageToDoSecond(
                                        0, rightCallback = {
                                    //弹出创建学生窗口
                                    EditChildInfoActivity.newInstance(
                                            null,
                                            mContext,
                                            OpenActivityStatus.create,
                                    )
                                })
                            }
                        } else {
                            // A null response or ret false shows the confirm_has_kids toast
                            // instead of any dialog.
                            StandToastUtil.showNewMsg(R.string.confirm_has_kids)
                        }
                    })
                },
                familyManyEligibleChild = { stu, url ->
                    function(stu, url)
                })
    }
}
