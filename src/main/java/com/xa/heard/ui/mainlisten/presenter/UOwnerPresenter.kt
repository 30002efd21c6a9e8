/*
 * Backs a profile-style screen for a UOwnerView. It sends server queries for pending approvals,
 * unread notices, new study tasks, followed teachers and a child's class, then returns each result
 * in one of three ways: through mView callbacks, as an EventBus HasNewStudyTaskMessage, or by
 * editing a SettingItem directly. Menu clicks on SettingGroups are matched by view id to activity
 * launches, and User role checks (school, family, admin) pick the target screen.
 * manageCreateClassBean is shared state: checkChildClass fills it and the my-class menu item reads
 * it. The approval subscription is added in one method and removed in another, and both use the
 * same observer field.
 */
package com.xa.heard.ui.mainlisten.presenter

import android.graphics.Color
import android.util.Log
import android.widget.TextView
import androidx.lifecycle.Observer
import com.xa.heard.R
import com.xa.heard.activity.AdminToExamineActivity
import com.xa.heard.activity.AlreadyBuyActivity
import com.xa.heard.activity.DetailWebActivity
import com.xa.heard.activity.DeviceRecomActivity
import com.xa.heard.activity.FamilyResActivity
import com.xa.heard.activity.MyGroupListActivity
import com.xa.heard.activity.MyRecordActivity
import com.xa.heard.activity.OpenResPermissionActivity
import com.xa.heard.activity.RecordTopicListActivity
import com.xa.heard.extension.request
import com.xa.heard.model.cache.DeviceCache
import com.xa.heard.model.mqtt.Speaker
import com.xa.heard.mvi.studytasklist.MviStudentTaskListActivity
import com.xa.heard.presenter.APresenter
import com.xa.heard.ui.certification.activity.SearchStudentOrTeacherActivity
import com.xa.heard.ui.certification.activity.TestActivity
import com.xa.heard.ui.listeningtask.activity.ListenTaskActivity
import com.xa.heard.ui.listeningtask.activity.student.CreateFamilyTaskActivity
import com.xa.heard.ui.listeningtask.bean.HasNewStudyTaskMessage
import com.xa.heard.ui.mainlisten.view.UOwnerView
import com.xa.heard.ui.owner.activity.PaperInternetActivity
import com.xa.heard.ui.questionbank.activity.JoinClassActivity
import com.xa.heard.ui.questionbank.activity.MyClassActivity
import com.xa.heard.ui.questionbank.activity.TeacherWorkBenchActivity
import com.xa.heard.ui.questionbank.bean.ManageCreateClassBean
import com.xa.heard.ui.school.activity.USchoolResActivity
import com.xa.heard.ui.thematic.activity.UMyBorrowActivity
import com.xa.heard.ui.ts_relation.activity.NTeacherResourceActivity
import com.xa.heard.ui.ts_relation.activity.OrgListDataActivity
import com.xa.heard.ui.ts_relation.activity.StudentDataListActivity
import com.xa.heard.ui.ts_relation.activity.TeacherListDataActivity
import com.xa.heard.utils.database.SongDBUtils
import com.xa.heard.utils.dialogs.dialogShowMessageToDo
import com.xa.heard.utils.rxjava.HttpUtil
import com.xa.heard.utils.rxjava.Request
import com.xa.heard.utils.rxjava.Result
import com.xa.heard.utils.rxjava.ToastUtil
import com.xa.heard.utils.rxjava.response.FollowTeacherResponse
import com.xa.heard.utils.rxjava.response.InClassResponse
import com.xa.heard.utils.rxjava.response.study.DelStuNewPromptResponse
import com.xa.heard.utils.rxjava.response.study.HasNewTaskResponse
import com.xa.heard.utils.shared.DialogShared
import com.xa.heard.utils.shared.User
import com.xa.heard.utils.shared.task.StudyTaskShared
import com.xa.heard.widget.menu.SettingGroup
import com.xa.heard.widget.menu.SettingItem
import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.startActivity

class UOwnerPresenter : APresenter<UOwnerView>() {
    /**
     * Any value that arrives on the observed topic turns on the approval notice, and the string
     * itself is ignored. It is kept in a field so that unSubscribeApprovalStatus removes the exact
     * instance that initSubscribeApprovalStatus added.
     */
    private var statusObserver = Observer<String> { mView.showApprovalNotice(true) }

    //是否第一次
    var mIsFirst = true
    /**
     * Stays null until checkChildClass receives data. checkChildClass resets it to null at the
     * start of each request.
     */
    var manageCreateClassBean: ManageCreateClassBean? = null

    /**
     * 订阅审批状态(校长)
     */
    fun initSubscribeApprovalStatus() {
        val liveData = Speaker.observed("/newAudit", String::class.java)
        // observeForever is not tied to any lifecycle, so the observer stays registered until
        // unSubscribeApprovalStatus removes it.
        liveData.observeForever(statusObserver)
    }

    /**
     * 取消订阅审批状态(校长)
     */
    fun unSubscribeApprovalStatus() {
        val liveData = Speaker.observed("/newAudit", String::class.java)
        liveData.removeObserver(statusObserver)
        // Besides removing the local observer, this ends the Speaker subscription for the current
        // orgId.
        Speaker.unSubscribeExamineData(User.orgId())
    }

    /**
     * 查询待审核用户(校长)
     */
    fun requestAdminApprovalData() {
        // Only users who are both school and admin send the query. For anyone else the notice is
        // left as it is.
        if (User.isSchool() && User.isAdmin()) {
            HttpUtil.userAuditApi().getUserAuditList(User.orgId().toString())
                .request("获取组织待审核用户列表") {
                    // The notice is shown only when the list is non-null and has at least one
                    // entry. A null response or an empty list hides it.
                    mView.showApprovalNotice(it?.data != null && it.data!!.isNotEmpty())
                }
        }
    }

    /**
     * 获取最近查找的两个歌单tag
     */
    fun funTempSwitchData() {
        val dbUtils = SongDBUtils(mContext)

        // The same query runs with true and then false, and the two lists go to callbackTempData
        // in that order.
        val tempTopTag = dbUtils.getSelectAllListIsPD(true)
        val tempBottomTag = dbUtils.getSelectAllListIsPD(false)
        mView.callbackTempData(tempTopTag, tempBottomTag)
    }

    /**
     * 清除数据库歌单
     */
    fun clearSongRecent(type: Boolean) {
        mIsFirst = true
        val dbUtils = SongDBUtils(mContext)
        // The flag is inverted before deleting, so clearSongRecent(true) calls deleteForPD(false).
        dbUtils.deleteForPD(!type)
        mView.callbackDelete()
    }

    /**
     * 学生和家长消息通知管理
     */
    fun requestTeacherFunNotice(mStudentView: SettingItem?) {
        // If there is no view there is nothing to update. Non-school users get an empty
        // description and no request is sent.
        if (mStudentView == null) return
        if (!User.isSchool()) {
            mStudentView.desc = ""
            return
        }
        HttpUtil.user().ifHaveAuthMsg(User.orgId().toString()).request("教师  查询消息通知标记") {
            // A missing response, data or count is treated as zero. A count of 3 shows the count
            // text and colours the description red; zero or null clears the text.
            if ((it?.data?.count ?: 0) > 0) {
                mStudentView.desc = "${it?.data?.count}条未读消息"
                mStudentView.findViewById<TextView>(R.id.tv_menu_desc).setTextColor(Color.RED)
            } else {
                mStudentView.desc = ""
            }
        }

    }

    /**
     * 查询听觉功能接口是否需要显示小红点
     */
    fun requestHasNewStudyTask() {
        // Only family users ask. A null response or null data becomes false, so subscribers to
        // HasNewStudyTaskMessage always receive a definite value.
        if (User.isFamily()) {
            Request.request(HttpUtil.resource().searchStuHasNewStudyTask(), "检测是否存在新的听学任务",
                object : Result<HasNewTaskResponse>() {
                    override fun get(response: HasNewTaskResponse?) {
                        Log.d("xzkdnvjbdvj", "get: ${response?.data}")
                        val data = response?.data ?: false
                        EventBus.getDefault().post(HasNewStudyTaskMessage(data))
                    }

                    override fun over(success: Boolean) {

                    }

                })
        }
    }

    /**
     * 删除已读通知
     */
    private fun delHaveReadStudyTaskPrompt() {
        if (User.isFamily()) {
            // Runs when a family user opens the task list. Success posts false so that listeners
            // can drop the new-task marker without re-querying; over does nothing.
            Request.request(HttpUtil.resource().delStuHasNewStudyTask(), "已读在新的听学任务",
                object : Result<DelStuNewPromptResponse>() {
                    override fun get(response: DelStuNewPromptResponse?) {
                        EventBus.getDefault().post(HasNewStudyTaskMessage(false))
                    }

                    override fun over(success: Boolean) {

                    }

                })
        }
    }

    /**
     * 商城界面各个点击事件
     */
    fun onItemSettingGroupOnClickToMarket(view: SettingGroup?) {
        // Each shop item opens DetailWebActivity on the same page under User.host(). The items
        // differ only in the route after the hash, and unknown ids are ignored.
        view?.onItemClick { id, _ ->
            when (id) {
                R.id.menu_shopping_cart -> mContext?.startActivity(DetailWebActivity.initIntent(mContext, "${User.host()}/h5/shop/index.html#/carts"))
                R.id.menu_shopping_coupon -> mContext?.startActivity(DetailWebActivity.initIntent(mContext, "${User.host()}/h5/shop/index.html#/coupons"))
                R.id.menu_shopping_orders_all -> mContext?.startActivity(DetailWebActivity.initIntent(mContext, "${User.host()}/h5/shop/index.html"))
                R.id.menu_shopping_orders -> mContext?.startActivity(DetailWebActivity.initIntent(mContext, "${User.host()}/h5/shop/index.html#/orders"))
                R.id.menu_shopping_booked -> mContext?.startActivity(DetailWebActivity.initIntent(mContext, "${User.host()}/h5/shop/index.html#/hands"))

            }
        }
    }

    /**
     * 我的界面家长角色各个点击事件
     */
    fun onItemSettingGroupOnClickToOwner(view: SettingGroup?) {
        view?.onItemClick { id, _ ->
            when (id) {
                //                    家长测试
                R.id.menu_select_tea_donmain -> mContext?.startActivity<TestActivity>()
                //                    作业上网
                R.id.menu_owner_paper -> mContext?.startActivity<PaperInternetActivity>()

                //                    选择教师
                R.id.menu_select_tea_relationship -> {
                    // Passes the user's phone. TeacherListDataActivity.newInstance starts the
                    // screen itself instead of going through mContext.startActivity.
                    TeacherListDataActivity.newInstance(mContext, User.phone())
                }

                //                    我的消息提醒
                R.id.menu_my_attend_student_message_notification -> {
                    mContext?.startActivity<StudentDataListActivity>("org_id_pub" to User.orgId().toString())
                }

//                        如果是家长跳到购买界面
                R.id.menu_my_resources_buy -> {
                    // OpenResPermissionActivity opens only for a family admin whose current org is
                    // unsigned (signed == 0) or who lacks vip. Everyone else goes to
                    // FamilyResActivity if family, otherwise to USchoolResActivity. Example: a
                    // family admin with signed 1 and vip true reaches FamilyResActivity.
                    val org = User.currentOrg()
                    if (org != null && User.isFamily() && User.isAdmin()
                                    && (org.signed == 0 || !User.vip())
                    ) {
//                        如果是家长执行下面逻辑
                        mContext?.startActivity<OpenResPermissionActivity>()
                    } else {
                        if (User.isFamily()) {
                            mContext?.startActivity<FamilyResActivity>()
                        } else {
                            mContext?.startActivity<USchoolResActivity>()
                        }
                    }

                }
                //                    通知
                R.id.menu_my_resources_notice -> {
                    // These are two separate checks, not an if/else. School users open
                    // ListenTaskActivity. Family users, or any user whose orgId is -1, open the
                    // student task list and also clear the new-task prompt on the server.
                    if (User.isSchool()) {
                        mContext?.startActivity<ListenTaskActivity>()
                    }
                    if (User.isFamily() || User.orgId()==-1L) {
                        mContext?.startActivity<MviStudentTaskListActivity>()
                        //删除已读在新的听学任务提示
                        delHaveReadStudyTaskPrompt()
                    }
                }
                //                        我的家校圈
                R.id.menu_myfamilyBtn -> mContext?.startActivity<MyGroupListActivity>()

                //                    创建听学任务
                R.id.menu_family_create_task -> mContext?.startActivity<CreateFamilyTaskActivity>()

                //                       听学机推荐
                R.id.menu_family_recom_machine -> {
                    // Without a cached device only a toast is shown and no screen opens.
                    if (DeviceCache.hasDevice()) {
                        mContext?.startActivity(DeviceRecomActivity.initIntent(mContext))
                    } else {
                        ToastUtil.show("暂无听学机")
                    }
                }
                // 加入自建班级（自建班级邀请码）
                R.id.menu_family_jion_class -> {
                    // The current child id comes from StudyTaskShared and is passed as a string,
                    // together with the flag true.
                    JoinClassActivity.toInstance(mContext,
                            StudyTaskShared.currentStudyTaskChildId.toString(), true)
                }
                // 我的自建班（查看刚创建的班级）
                R.id.menu_family_my_class -> {
                    // Does nothing until checkChildClass has stored a bean for the child.
                    manageCreateClassBean?.run { MyClassActivity.toInstance(mContext, this) }
                }

                //家校互动消息
                R.id.menu_teacher_list -> {
                    mContext?.startActivity<NTeacherResourceActivity>()
                }
                //              我的关注
                R.id.menu_my_list_data -> {
                    mContext?.startActivity<OrgListDataActivity>()
                }
                //                    校长和管理员 审核新用户
                R.id.menu_admin_approved -> mContext?.startActivity<AdminToExamineActivity>()
                //                    听学记录
                R.id.menu_my_study_route -> mContext?.startActivity<MyRecordActivity>()
                //                    已购列表
                R.id.menu_my_already_buy -> mContext?.startActivity<AlreadyBuyActivity>()
//                    我的借阅
                R.id.menu_my_already_read -> mContext?.startActivity<UMyBorrowActivity>()
//                    听觉记录 /空间里面听觉反馈
                R.id.menu_my_listen_sound_record -> mContext?.startActivity<RecordTopicListActivity>()
                R.id.menu_my_work_bench -> mContext?.startActivity<TeacherWorkBenchActivity>()

            }
        }
    }

    fun checkNeedAttendTeacher() {
        // Runs only for family users whose needFollowTeacherDialog flag is set. That flag is read
        // here but not changed.
        if (User.isFamily() && DialogShared.needFollowTeacherDialog) {
            Request.request(HttpUtil.user().getTeacherList2("1",
                User.phone(), null), "已读在新的听学任务",
                object : Result<FollowTeacherResponse>() {
                    override fun get(response: FollowTeacherResponse) {
                        // The dialog appears only when the call reports ret true and the teacher
                        // list is null or empty. Confirming it opens the search screen with a name
                        // extra so that screen knows its caller.
                        if (response.ret && response.data.isNullOrEmpty()) {
                            mContext.dialogShowMessageToDo(0) {
                                mContext.startActivity<SearchStudentOrTeacherActivity>(
                                    "name" to "FamilyChoiceActivity"
                                )
                            }
                        }
                    }

                    override fun over(success: Boolean) {
                    }
                }
            )

        }
    }


    /**
     * checkCallback receives the data only when ret is true, and null otherwise. The stored bean
     * is filled independently of ret.
     */
    fun checkChildClass(currentStudyTaskChildId: Long, checkCallback: (InClassResponse.InClassBean?) -> Unit) {
        // Cleared before the request, so a bean from an earlier child is never shown while this
        // request is pending or if it returns no data.
        manageCreateClassBean = null
        Request.request(HttpUtil.user().checkChildClass(currentStudyTaskChildId.toString()), "检查孩子是否加入班级",
                object : Result<InClassResponse>() {
                    override fun get(response: InClassResponse) {
                        if (response.ret) {
                            checkCallback(response.data)
                        } else {
                            checkCallback(null)
                        }
                        // The bean is built whenever data is present, even when ret is false. It
                        // maps userId to createUser and classId to id.
                        response.data?.run {
                            manageCreateClassBean = ManageCreateClassBean(id = classId, createUser = userId, createUserName = userName)
                        }
                    }

                    override fun over(success: Boolean) {

                    }
                }
        )
    }

    companion object {
        fun newInstance() = UOwnerPresenter()
        /**
         * The second form sets mView immediately. The first leaves mView to be set by the caller
         * before any method that touches the view.
         */
        fun newInstance(view: UOwnerView) = UOwnerPresenter().apply { mView = view }
    }


}
