/*
 * Runs a teacher's workbench screen with three parts: a grid of function tiles, a header with the
 * teacher's profile, and a sorted list of the teacher's classes. The activity is the view for
 * TeacherWorkBenchPresenter. It creates the presenter in initData and asks it for the tile set.
 * Each onResume re-requests teacher info and the class list, whose results come back through
 * updateTeacherInfoData and responseClassManageList. A loading dialog opens in initData and closes
 * only once the presenter's launch counter reaches zero. EventBus registration spans initView to
 * onDestroy, so org-change and class-setting events are handled on the main thread while the
 * screen exists.
 */
package com.xa.heard.ui.questionbank.activity

import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.xa.heard.AActivity
import com.xa.heard.ActivityManager
import com.xa.heard.R
import com.xa.heard.activity.AdminToExamineActivity
import com.xa.heard.eventbus.ChangeOrg
import com.xa.heard.model.bean.teacherworkbench.FunctionBean
import com.xa.heard.ui.listeningtask.activity.ListenTaskActivity
import com.xa.heard.ui.questionbank.adapter.ClassManageListAdapter
import com.xa.heard.ui.questionbank.adapter.FunctionAdapter
import com.xa.heard.ui.questionbank.bean.ManageCreateClassBean
import com.xa.heard.ui.questionbank.presenter.TeacherWorkBenchPresenter
import com.xa.heard.ui.questionbank.view.TeacherWorkBenchView
import com.xa.heard.ui.school.activity.StudentActionShowManageActivity
import com.xa.heard.ui.school.activity.TeachingSessionManageActivity
import com.xa.heard.ui.school.activity.USchoolResActivity
import com.xa.heard.ui.ts_relation.activity.NTeacherResourceActivity
import com.xa.heard.ui.ts_relation.activity.StudentDataListActivity
import com.xa.heard.ui.ts_relation.activity.TeacherHomePageV2Activity
import com.xa.heard.utils.RvUtil
import com.xa.heard.utils.StandToastUtil
import com.xa.heard.utils.image.ImageLoadUtils
import com.xa.heard.utils.rxjava.response.SearchTeacherHomeResponse
import com.xa.heard.utils.shared.User
import com.xa.heard.widget.EmptyLayout
import com.xa.heard.widget.recycleview.decoration.DividerItemDecoration

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.startActivity

class TeacherWorkBenchActivity : AActivity(), TeacherWorkBenchView, View.OnClickListener, EmptyLayout.EmptyRetry {
    companion object {

        /**
         * Shared by every instance through the companion object and bumped once per
         * updateTeacherUserData call.
         */
        @Volatile
        var canRefreshTeacherData = 0

    }

    private var mWorkBenchAdapter: FunctionAdapter? = null

    private var mPresenter: TeacherWorkBenchPresenter? = null

    private var mClassManageListAdapter: ClassManageListAdapter? = null

    /**
     * The adapter keeps this same list instance, so responseClassManageList refills it in place
     * and then only needs to notify the adapter.
     */
    private val mClassManageList = ArrayList<ManageCreateClassBean>()

    private var mTeacherTel: String = User.phone()

    /**
     * Stays empty until updateTeacherInfoData runs, so tiles 0 and 7 pass an empty id if tapped
     * before teacher info arrives.
     */
    private var mTeacherId: String = ""

    private var mTeacherOrgId: String = User.orgId().toString()

    override fun initView() {
        super.initView()
        setContentView(R.layout.activity_teacher_workbench)
        // Must stay paired with the unregister in onDestroy, or the bus keeps a reference to a
        // finished activity.
        EventBus.getDefault().register(this)
    }

    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        mPresenter = TeacherWorkBenchPresenter.newInstance(this)
        // The context is handed over before any presenter request is made.
        mPresenter?.setmContext(this)
        mPresenter?.initTeacherWorkBenchModData()
        mPresenter?.addOnOffsetChangedListener(findViewById(R.id.app_bar), findViewById(R.id.linear_bar))
        setStatusBarTextColor(false)
        updateTeacherUserData()
        findViewById<ImageView>(R.id.img_back).setOnClickListener(this)
        findViewById<ImageView>(R.id.img_title_bar_left).setOnClickListener(this)
        // The dialog stays up across both requests and is closed by hideLoadView.
        showLoadView()
    }

    override fun hideLoadView() {
        // A null presenter (after onDestroy) or a null counter counts as zero, so the dialog is
        // closed rather than left open.
        if ((mPresenter?.netRequestCountLaunch?.toInt() ?: 0 )<= 0) {
            hideLoadingDialog()
        }
    }

    override fun initTeacherWorkBenchMod(list: ArrayList<FunctionBean>) {
        mWorkBenchAdapter = FunctionAdapter(R.layout.teacher_workbench_item, list)
        RvUtil.initRvGrid(findViewById(R.id.rv_teacher_workbench), this, 4)
        findViewById<RecyclerView>(R.id.rv_teacher_workbench).apply {
            adapter = mWorkBenchAdapter
            itemAnimator?.changeDuration = 0
            itemAnimator = null
            // Nested scrolling is turned off so that the grid scrolls as part of the outer app-bar
            // layout.
            isNestedScrollingEnabled = false
            addItemDecoration(
                DividerItemDecoration(context, 2, 2, Color.rgb(233, 233, 233))
            )
        }

        mWorkBenchAdapter?.setOnItemClickListener { _, _, position ->
            run {
                // 按功能类型跳转
                mWorkBenchAdapter?.data?.get(position)?.mode?.let {
                    // Each tile's mode picks the target screen, for example 4 opens
                    // USchoolResActivity. A mode with no branch here does nothing.
                    when(it) {
                        0 -> StudentDataListActivity.toInstance(this, mTeacherId, mTeacherOrgId)
                        1 -> startActivity<ListenTaskActivity>()
                        2 -> startActivity<NTeacherResourceActivity>()
                        4 -> startActivity<USchoolResActivity>()
                        5 -> startActivity<PushMessageActivity>()
                        3 -> startActivity<AdminToExamineActivity>()
                        6 -> TeacherHomePageV2Activity.toInstance(this, mTeacherTel, mTeacherOrgId)
                        7 -> JoinClassActivity.toInstance(mContext, mTeacherId, false)
                        // 创建班级：直接跳转新建班级流程
                        8 -> TeacherCreateClassFirstTipActivity.toInstance(mContext, findViewById<TextView>(R.id.tv_teacher_name).text.toString())
                    }
                }
            }
        }
    }

    private fun initOrNotifyRv() {
        if (mClassManageListAdapter == null) {
            // The adapter is built on the first non-empty response, with three row callbacks: open
            // the class, open its teaching-session management with 3, and open student action
            // management.
            mClassManageListAdapter = ClassManageListAdapter(mClassManageList, { _, bean -> run { MyClassActivity.toInstance(mContext, bean) } },
                { _, bean -> run { TeachingSessionManageActivity.toInstance(mContext, bean, 3)} },
                { _, bean -> run { StudentActionShowManageActivity.toInstance(mContext, bean) } })
            RvUtil.initRvLinear(findViewById(R.id.rv_class_manage), this)
            findViewById<RecyclerView>(R.id.rv_class_manage).apply {
                adapter = mClassManageListAdapter
                itemAnimator?.changeDuration = 0
                itemAnimator = null
            }
        } else {
            // Later responses reuse the adapter and refresh every row, because the backing list
            // was fully replaced.
            mClassManageListAdapter?.notifyDataSetChanged()
        }
    }

    override fun responseClassManageList(data: List<ManageCreateClassBean>) {
        hideLoadView()
        // An empty result shows the no-data message and leaves the previously loaded rows
        // untouched.
        if (data.isEmpty()) {
            emptyLayout.showNoData(mContext.getString(R.string.not_class_list))
        } else {
            mClassManageList.clear()
            // Rows are ordered by grade rank first and then by parsed class number, so classes in
            // the same grade stay together.
            mClassManageList.addAll(data.sortedWith(compareBy({
                ManageCreateClassBean.gradeOrder(it.grade)
            }, {
                ManageCreateClassBean.parseClassNumber(it.classes)
            })))
            emptyLayout.show()
            initOrNotifyRv()
        }
    }

    override fun statusSystemColorIdDark() {
        setStatusBarTextColor(true)
    }

    override fun statusSystemColorNoDark() {
        setStatusBarTextColor(false)
    }

    override fun updateTeacherUserData() {
        // The shared counter goes up on every header refresh, including the call from initData.
        canRefreshTeacherData++
        ImageLoadUtils.loadCircleIcon(this, User.head(), findViewById(R.id.img_user_photo))
        // The current org id must appear in User.getOrgs(), because the first match is indexed
        // directly. Both title views show the same org name.
        findViewById<TextView>(R.id.tv_title_my).text = User.getOrgs().filter { User.orgId() == it.orgId }[0].orgName ?: ""
        findViewById<TextView>(R.id.tv_title_bar_title).text = User.getOrgs().filter { User.orgId() == it.orgId }[0].orgName ?: ""
        // The phone number and org id are re-read so that tiles 0 and 6 use the current org after
        // a refresh.
        mTeacherTel = User.phone()
        mTeacherOrgId = User.orgId().toString()
    }

    override fun updateTeacherInfoData(data: SearchTeacherHomeResponse.TeacherInfoBean?) {
        data?.let {
            run {
                findViewById<TextView>(R.id.tv_teacher_name).text = it.userName
                findViewById<TextView>(R.id.tv_teacher_subject).apply {
                    // A blank subject hides its label entirely instead of leaving an empty gap.
                    visibility = if (TextUtils.isEmpty(it.subjectName)) View.GONE else View.VISIBLE
                    text = it.subjectName
                }
                findViewById<TextView>(R.id.tv_teaching_class).text =
                    it.className.split(",").map { s -> "${it.grade}$s" }.let { str -> str.joinToString(separator = "，") { s -> s } }
                // This id is read by the grid's student-data and join-class tiles.
                mTeacherId = data.userId.toString()
            }
        }
    }

    override fun showLoadView() {
        showLoadingDialog()
    }

    override fun onClick(v: View?) {
        when(v?.id) {
            R.id.img_title_bar_left, R.id.img_back -> finish()
        }
    }

    override fun onResume() {
        super.onResume()
        // The no-network state is shown first and given this activity as its retry handler, before
        // both requests go out again on every resume.
        emptyLayout?.showNoNet(mContext.getString(R.string.no_internet), this)
        mPresenter?.requestTeacherInfo()
        mPresenter?.requestClassManageList()
    }

    override fun onDestroy() {
        super.onDestroy()
        // The presenter is dropped here, so later callbacks that use safe calls on it do nothing.
        mWorkBenchAdapter = null
        mClassManageListAdapter = null
        mPresenter = null
        mClassManageList.clear()
        EventBus.getDefault().unregister(this)
    }

    override fun retry() {
        // A retry re-requests only the class list, not the teacher info.
        mPresenter?.requestClassManageList()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun changeOrg(changeOrg: ChangeOrg) {
        // Only an event flagged as needing the teacher sent back triggers the toast and the close
        // through ActivityManager. Other org changes are ignored.
        if (changeOrg.isNeedTeacherBack()) {
            StandToastUtil.showNewMsg("抱歉，您被移出组织，将返回主页面。")
            ActivityManager.getInstance().finishAfterActivityAndSelf(this)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun receiveClassSettingChangeEvent(event: ClassSettingChangeEvent) {
        // Any class-setting change reloads the class list, and the result passes through the same
        // sort and notify path.
        mPresenter?.requestClassManageList()
    }
}
