/*
 * Presenter for the teacher workbench screen. It builds the list of function tiles, requests the
 * avatar, the class list, teacher info and the teacher confirmation status over the network, and
 * reacts to app bar scrolling. Each request reports back through the bound view. The class-list
 * and teacher-info requests share netRequestCountLaunch, raising it before they start and lowering
 * it once when they finish. The scroll listener keeps a three-state toolbar state so that the view
 * and the status bar colour change only when the state changes.
 */
package com.xa.heard.ui.questionbank.presenter

import android.view.View
import com.google.android.material.appbar.AppBarLayout
import com.xa.heard.R
import com.xa.heard.extension.gone
import com.xa.heard.extension.vis
import com.xa.heard.model.bean.databasebean.PortraitBean
import com.xa.heard.model.bean.teacherworkbench.FunctionBean
import com.xa.heard.model.manager.LoginProxy
import com.xa.heard.presenter.APresenter
import com.xa.heard.ui.questionbank.activity.TeacherWorkBenchActivity
import com.xa.heard.ui.questionbank.view.TeacherWorkBenchView
import com.xa.heard.utils.rxjava.HttpUtil
import com.xa.heard.utils.rxjava.Request
import com.xa.heard.utils.rxjava.Result
import com.xa.heard.utils.rxjava.response.SearchTeacherHomeResponse
import com.xa.heard.utils.rxjava.response.TeacherIsConfirmResponse
import com.xa.heard.utils.rxjava.response.questionbank.ClassManageListResponse
import com.xa.heard.utils.shared.User
import java.util.concurrent.atomic.AtomicInteger
import kotlin.math.abs

class TeacherWorkBenchPresenter : APresenter<TeacherWorkBenchView>() {

    companion object {

        fun newInstance() = TeacherWorkBenchPresenter()

        /**
         * Binds the view at creation; every method here calls mView, so the presenter must have a
         * view before any of them runs.
         */
        fun newInstance(listenDeviceListView: TeacherWorkBenchView): TeacherWorkBenchPresenter {
            return TeacherWorkBenchPresenter().apply {
                mView = listenDeviceListView
            }
        }
    }

    /**
     * The position in this array is the id given to each FunctionBean, so reordering entries
     * changes which label each tile shows.
     */
    private val mWorkBench = arrayOf(
        R.string.teacher_mod_student_list, /** 0 学生列表 */
        R.string.teacher_mod_listen_Task, /** 1 听力作业 */
        R.string.teacher_mod_res,  /** 2 我的资源 */
        R.string.teacher_mod_examine_list, /** 3 考试列表 */
        R.string.teacher_mod_school_res,/** 4 校本资源 */
        R.string.teacher_mod_teacher_info, /** 5 推送信息 */
        R.string.teacher_mod_push_message, /** 6 教师个人信息 */
        R.string.teacher_mod_add_class, /** 7 加入班级 */
        R.string.teacher_mod_create_class, /** 8 新建班级 */
    )

    /** 进行中的网络请求数量 */
    @get:Synchronized
    val netRequestCountLaunch =
        AtomicInteger(0)

    /** 工具栏状态 */
    private var state = CollapsingToolbarLayoutState.EXPANDED

    /**
     * 初始化教师工作台模块数据
     */
    fun initTeacherWorkBenchModData() {
        // Tiles are added in display order rather than id order: 0, 2, 7, 8, 1, 4, 5, then 3 for
        // admins only, then 6. The list therefore has 8 entries for non-admins and 9 for admins.
        val modDataList = arrayListOf<FunctionBean>().apply {
            /** 学生列表 */
            add(
                FunctionBean(
                    0,
                    mContext.getString(mWorkBench[0]),
                    R.mipmap.teacher_workbench_sl_icon
                )
            )
            /** 我的资源 */
            add(
                FunctionBean(
                    2,
                    mContext.getString(mWorkBench[2]),
                    R.mipmap.teacher_workbench_res_icon
                )
            )
            /** 加入班级 */
            add(
                FunctionBean(
                    7,
                    mContext.getString(mWorkBench[7]),
                    R.mipmap.icon_add_class
                )
            )
            /** 新建班级 */
            add(
                FunctionBean(
                    8,
                    mContext.getString(mWorkBench[8]),
                    R.mipmap.icon_create_class
                )
            )
            /**听力作业 */
            add(
                FunctionBean(
                    1,
                    mContext.getString(mWorkBench[1]),
                    R.mipmap.teacher_workbench_lw_icon
                )
            )
            /** 校本资源 */
            add(
                FunctionBean(
                    4,
                    mContext.getString(mWorkBench[4]),
                    R.mipmap.teacher_workbench_s_res_icon
                )
            )
            /** 推送信息 */
            add(
                FunctionBean(
                    5,
                    mContext.getString(mWorkBench[5]),
                    R.mipmap.teacher_workbench_message_icon
                )
            )
            /** 考试列表 */
            if (User.isAdmin()) {
                // For admins the exam list goes just before teacher info, making it the eighth of
                // nine tiles.
                add(
                    FunctionBean(
                        3,
                        mContext.getString(mWorkBench[3]),
                        R.mipmap.teacher_workbench_exa_icon
                    )
                )
            }
            /** 教师信息 */
            add(
                FunctionBean(
                    6,
                    mContext.getString(mWorkBench[6]),
                    R.mipmap.teacher_workbench_teacher_info_icon
                )
            )
        }
        mView.initTeacherWorkBenchMod(modDataList)
    }

    /**
     * 通过登录代理获取头像信息
     */
    fun sendHttpToLoginProxy() {
        // The PortraitBean is ignored; success only asks the view to refresh. Failure raises the
        // activity's static canRefreshTeacherData counter, which checkHasExistedTeacherData sets
        // back to 0.
        LoginProxy.getPortrait(success = { _: PortraitBean ->
            mView.updateTeacherUserData()
        }, fail = {
            TeacherWorkBenchActivity.canRefreshTeacherData++
        })
    }

    /**
     * 请求班级管理列表
     */
    fun requestClassManageList() {
        // Raised before the request, then lowered exactly once: in get on success, or in over when
        // ok is false.
        netRequestCountLaunch.addAndGet(1)
        mView.showLoadView()
        Request.request(
            HttpUtil.user().searchClassManageList(User.orgId()),
            "获取班级管理列表信息", object : Result<ClassManageListResponse>() {
                override fun get(response: ClassManageListResponse) {
                    netRequestCountLaunch.addAndGet(-1)
                    mView.hideLoadView()
                    // A null data field becomes an empty list, so the view always receives a list.
                    mView.responseClassManageList(response.data ?: arrayListOf())
                }

                // Only the failure path is handled here, because get has already lowered the
                // counter and hidden the loader on success. On failure the view still gets an
                // empty list.
                override fun over(ok: Boolean) {
                    if (!ok) {
                        netRequestCountLaunch.addAndGet(-1)
                        mView.hideLoadView()
                        mView.responseClassManageList(arrayListOf())
                    }
                }
            })
    }

    /**
     * 添加滑动偏移监听
     */
    fun addOnOffsetChangedListener(appBar: AppBarLayout, view: View) {
        // Scrolling gives offsets of 0 or below, so abs is used. With totalScrollRange 300, an
        // offset of -300 means collapsed, -150 means intermediate and 0 means expanded. The state
        // checks make each branch act once per transition, not on every scroll event.
        appBar.addOnOffsetChangedListener { appBarLayout, offset ->
            if (offset == 0) {
                if (state != CollapsingToolbarLayoutState.EXPANDED) {
                    state = CollapsingToolbarLayoutState.EXPANDED
                }
            } else if (abs(offset) >= appBarLayout.totalScrollRange) {
                if (state != CollapsingToolbarLayoutState.COLLAPSED) {
                    // On entering the collapsed state, the given view is shown and the view is
                    // told to use the dark status bar colour.
                    view.vis()
                    state = CollapsingToolbarLayoutState.COLLAPSED
                    mView.statusSystemColorIdDark()
                }
            } else {
                if (state != CollapsingToolbarLayoutState.INTERNEDTATE) {
                    // The view is hidden and the status bar colour restored only when leaving the
                    // collapsed state; moving from expanded to intermediate changes nothing
                    // visible.
                    if (state == CollapsingToolbarLayoutState.COLLAPSED) {
                        view.gone()
                        mView.statusSystemColorNoDark()
                    }
                    state = CollapsingToolbarLayoutState.INTERNEDTATE
                }
            }
        }
    }

    /**
     * 检查 教师数据是否已经存在
     */
    fun checkHasExistedTeacherData(onResponse: (teacher: TeacherIsConfirmResponse.TeacherBean) -> Unit) {
        // User.phone() must be numeric, because toLong throws on any other text.
        Request.request(
            HttpUtil.userAuditApi().teacherIsConfirm(
                User.phone().toLong(),
                "${User.orgId()}"
            ),
            "", object : Result<TeacherIsConfirmResponse>() {
                override fun get(response: TeacherIsConfirmResponse?) {
                    // The refresh counter is reset to 0 on both success and failure, so failed
                    // avatar loads are counted only until this check completes.
                    TeacherWorkBenchActivity.canRefreshTeacherData = 0
                    // The callback runs only when err_msg is "1" and data is not null; a null data
                    // field makes get return without calling it.
                    if ("1" == response?.err_msg) {
                        onResponse(response?.data ?: return)
                    }
                }

                // Left empty, so this request shows no loader and does not touch
                // netRequestCountLaunch.
                override fun over(ok: Boolean) {}

                override fun fail(code: Int, error: String?): Boolean {
                    TeacherWorkBenchActivity.canRefreshTeacherData = 0
                    return super.fail(code, error)
                }
            })
    }

    /**
     * 请求教师信息
     */
    fun requestTeacherInfo() {
        // Uses the same counter and loader pattern as requestClassManageList.
        netRequestCountLaunch.addAndGet(1)
        mView.showLoadView()
        Request.request(
            HttpUtil.resource().queryTeacherHomeIndex(
                tel = User.phone(),
                orgId = User.orgId().toString(),
                auditId = null
            ),
            "", object : Result<SearchTeacherHomeResponse>() {
                override fun get(response: SearchTeacherHomeResponse?) {
                    netRequestCountLaunch.addAndGet(-1)
                    mView.hideLoadView()
                    // The view is updated only when data exists, but teacher_info inside it may
                    // still be passed as null.
                    if (response?.data != null) {
                        mView.updateTeacherInfoData(response.data?.teacher_info)
                    }
                }

                override fun over(ok: Boolean) {
                    if (!ok) {
                        netRequestCountLaunch.addAndGet(-1)
                        mView.hideLoadView()
                    }
                }
            })
    }

    /**
     * Private to the presenter and used only by the app bar offset listener to avoid repeating
     * view changes.
     */
    private enum class CollapsingToolbarLayoutState {
        /** 展开 */
        EXPANDED,

        /** 折叠 */
        COLLAPSED,

        /**中间状态*/
        INTERNEDTATE
    }
}
