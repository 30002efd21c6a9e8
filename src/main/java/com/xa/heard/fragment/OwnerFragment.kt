/*
 * Builds the personal "owner" page: it shows and hides menu entries, routes menu taps to other
 * screens and keeps a recent-play list split into phone and device records. When the view is
 * created, the fragment observes the activity-scoped OrgThemeViewModel, and each theme update sets
 * the entry visibilities; it stores the "history" flag in showPush, which updateStatus later
 * reads. Recent play flows from SongDBUtils into mTempPhones/mTempDevices through downTempSwitch,
 * and isDown picks the shown tab and fills the adapter. EventBus is registered in initData and
 * unregistered in onDestroyView, and the examine-topic subscription is re-pointed through the
 * orgId field whenever ChangeHomeTitle arrives.
 */
package com.xa.heard.fragment

import android.app.AlertDialog
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.ViewGroup
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager

import com.xa.heard.R
import com.xa.heard.activity.AdminToExamineActivity
import com.xa.heard.activity.AlreadyBuyActivity
import com.xa.heard.activity.DetailWebActivity
import com.xa.heard.activity.DeviceRecomActivity
import com.xa.heard.activity.FamilyResActivity
import com.xa.heard.activity.MainActivity
import com.xa.heard.activity.MyBorrowActivity
import com.xa.heard.activity.MyGroupListActivity
import com.xa.heard.activity.MyRecordActivity
import com.xa.heard.activity.OpenResPermissionActivity
import com.xa.heard.activity.RecordTopicListActivity
import com.xa.heard.activity.SchoolResActivity
import com.xa.heard.adapter.OwnerRecentPlayAdapter
import com.xa.heard.eventbus.ChangeHomeTitle
import com.xa.heard.eventbus.UpdateRecentEvent
import com.xa.heard.extension.gone
import com.xa.heard.extension.request
import com.xa.heard.extension.vis
import com.xa.heard.model.cache.DeviceCache
import com.xa.heard.model.mqtt.Speaker
import com.xa.heard.model.network.OrgThemePage
import com.xa.heard.mvi.studytasklist.MviStudentTaskListActivity
import com.xa.heard.ui.certification.activity.TestActivity
import com.xa.heard.ui.listeningtask.activity.ListenTaskActivity
import com.xa.heard.ui.owner.activity.PaperInternetActivity
import com.xa.heard.ui.questionbank.activity.TeacherWorkBenchActivity
import com.xa.heard.ui.ts_relation.activity.NTeacherResourceActivity
import com.xa.heard.ui.ts_relation.activity.OrgListDataActivity
import com.xa.heard.ui.ts_relation.activity.StudentDataListActivity
import com.xa.heard.ui.ts_relation.activity.TeacherListDataActivity
import com.xa.heard.utils.StandToastUtil
import com.xa.heard.utils.database.SongDBUtils
import com.xa.heard.utils.image.ImageLoadUtils
import com.xa.heard.utils.player.model.Song
import com.xa.heard.utils.player.utils.MediaUtils
import com.xa.heard.utils.rxjava.HttpUtil
import com.xa.heard.utils.rxjava.ToastUtil
import com.xa.heard.utils.rxjava.util.AntiShake
import com.xa.heard.utils.rxjava.util.DialogUtil
import com.xa.heard.utils.shared.User
import com.xa.heard.viewmodel.OrgThemeViewModel
import com.xa.heard.widget.recycleview.DiverDecoration

import kotlinx.android.synthetic.main.fragment_owner.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.startActivity

class OwnerFragment : Fragment() {

    /**
     * Written only by the theme observer's "history" module; updateStatus and the theme observer
     * both combine it with family status and DeviceCache.hasDevice() to decide whether
     * si_speaker_history is visible.
     */
    private var showPush = false

    /**
     * Created on first access, which happens in initData when it is attached to rc_recent_play; it
     * stays null if the fragment has no activity at that moment, so every use goes through ?.
     */
    private val mOwnerRecentPlayAdapter by lazy {
        activity?.let {
            OwnerRecentPlayAdapter(
                it,
                arrayListOf()
            )
        }
    }

    //快速点击
    private val util = AntiShake()

    /**
     * Phone play records; downTempSwitch clears and refills this list in place on each reload, and
     * the phone tab refuses to open while it is empty.
     */
    private val mTempPhones = arrayListOf<Song>()

    /**
     * Device play records, reloaded the same way as mTempPhones and checked by the device tab
     * before switching.
     */
    private val mTempDevices = arrayListOf<Song>()

    /**
     * Which tab is shown; only isDown writes it, and the clear dialog and later reloads of
     * downTempSwitch follow it.
     */
    private var mIsPhone = true

    /**
     * While true, downTempSwitch chooses the tab from the data instead of keeping mIsPhone;
     * doClearSongRecent sets it back so the tab is chosen again after a clear.
     */
    private var mIsFirst = true

    /**
     * The org whose examine topic is currently subscribed, so changeHomeTitle can unsubscribe it
     * before subscribing the new one.
     */
    private var orgId: Long? = User.orgId()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Bound to the fragment's lifecycle; statusObserver ignores the payload, so any
        // "/newAudit" message turns the examine indicator on.
        Speaker.observed("/newAudit", String::class.java).observe(this, statusObserver)
        // 组织，绑定审核广播
        if (!User.isFamily()&& User.orgId() != -1L) {
            Speaker.subscribeExamineData(User.orgId()!!)
        }
        return inflater.inflate(R.layout.fragment_owner, container, false)
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        initData()
    }

    private fun initData() {
        // Paired with the unregister in onDestroyView, so each created view registers once for
        // ChangeHomeTitle and UpdateRecentEvent.
        EventBus.getDefault().register(this)
        // Scoped to the activity so the same theme instance is shared with MainActivity, which
        // fl_add also uses; activity!! throws if the fragment is detached here.
        val orgThemeVM = ViewModelProvider(activity!!).get(OrgThemeViewModel::class.java)
        orgThemeVM.orgTheme.observe(this) {
            // Expects pages to hold at least two entries with index 1 being an OrgThemePage;
            // otherwise the index or the cast throws inside the observer.
            val orgTheme = it.pages[1] as OrgThemePage

            tv_title_my.text = orgTheme.text
            // True for family or org-less users; the market entries in mm can only become visible
            // for them.
            val t = User.isFamily() || User.orgId() == -1L
            // Slots 0 to 4 map to shop, orders, coupons, carts and help; all start false, so a
            // module missing from actions leaves its entry hidden.
            val mm = BooleanArray(5)
            orgTheme.actions.forEach {
                // isShow accepts any status except "hidden", including unknown or null ones, while
                // isShow2 needs exactly "show"; a status of "gray" gives isShow true and isShow2
                // false.
                val isShow = "hidden" != it.status
                val isShow2 = "show" == it.status
                when (it.module) {
                    "purchased" -> {
                        // Purchased content also needs a test user; a theme status alone never
                        // shows it.
                        if (isShow && User.isTestUser()) {
                            si_already_buy.visibility = VISIBLE
                        } else {
                            si_already_buy.visibility = GONE
                        }
                    }
                    "collect" -> si_collect.visibility = if (isShow) VISIBLE else GONE
                    "lastPlay" -> ll_play_history.visibility = if (isShow) VISIBLE else GONE
                    "record" -> {
                        si_my_record.visibility = if (isShow) VISIBLE else GONE
                        si_record_list.visibility = if (isShow) VISIBLE else GONE
                    }
                    "borrow" -> {
                        if (isShow && User.isTestUser()) {
                            si_borrow.visibility = VISIBLE
                        } else {
                            si_borrow.visibility = GONE
                        }
                    }
                    "history" -> {
                        // Also kept in showPush so updateStatus can recompute the recommendation
                        // entry later without the theme.
                        showPush = isShow
                        if (showPush && !User.isFamily() && DeviceCache.hasDevice()) {
                            si_speaker_history.visibility = VISIBLE
                        } else {
                            si_speaker_history.visibility = GONE
                        }
                    }
                    "orders" -> mm[1] = isShow2 && t
                    "coupons" -> mm[2] = isShow2 && t
                    "carts" -> mm[3] = isShow2 && t
                    "hands" -> mm[4] = isShow2 && t
                    "tj_shop" -> mm[0] = isShow2 && t
                    "school" -> {
                        if (User.orgId() != -1L && isShow) {
                            si_org_resource.visibility = VISIBLE
                        } else {
                            si_org_resource.visibility = GONE
                        }
                    }
                }
            }


            // Applied after the loop so every market entry is set once, whether or not its module
            // appeared.
            si_zennetra_shop.visibility = if (mm[0]) VISIBLE else GONE
            si_my_order.visibility = if (mm[1]) VISIBLE else GONE
            si_my_coupons.visibility = if (mm[2]) VISIBLE else GONE
            si_shopping_cart.visibility = if (mm[3]) VISIBLE else GONE
            si_my_help.visibility = if (mm[4]) VISIBLE else GONE
            // These four entries depend only on the user's role and org, not on the theme actions.
            si_org_examine.visibility = if (User.isAdmin() && !User.isFamily()) VISIBLE else GONE
            si_org_task.visibility = if (User.isFamily() || (User.orgId() == -1L)) VISIBLE else GONE
            si_school_res.visibility =
                if (User.isFamily() || (User.orgId() == -1L)) VISIBLE else GONE
            teacher_workbench.visibility =
                if (User.isFamily() || (User.orgId() == -1L)) GONE else VISIBLE
        }
        // The click callback passes a view id, which is matched against each entry's id.
        sg_owner?.onItemClick { itemView, position ->
            when (itemView) {
                si_my_teacher.id -> {
                    context?.startActivity<TeacherListDataActivity>()
                }
                si_my_student.id -> {
                    context?.startActivity<StudentDataListActivity>("org_id_pub" to User.orgId().toString())
                }
                si_org_resource.id -> {
                    val currentOrg = User.currentOrg()
                    // A family admin whose current org is unsigned or who lacks vip goes to the
                    // permission page; otherwise family users open FamilyResActivity and everyone
                    // else SchoolResActivity.
                    if (currentOrg != null && User.isFamily() && User.isAdmin() && (currentOrg.signed == 0 || !User.vip())) {
                        startActivity(Intent(context, OpenResPermissionActivity::class.java))
                    } else {
                        if (User.isFamily()) {
                            startActivity(
                                Intent(
                                    context,
                                    FamilyResActivity::class.java
                                )
                            )
                        } else {
                            //学校 党组织
                            startActivity(
                                Intent(
                                    context,
                                    SchoolResActivity::class.java
                                )
                            )
                        }
                    }
                }
                // 智能推荐
                si_speaker_history.id -> {
                    // Device presence is checked again at tap time, since the entry's visibility
                    // may be from an older state.
                    if (DeviceCache.hasDevice()) {
                        startActivity(DeviceRecomActivity.initIntent(context))
                    } else {
                        StandToastUtil.showNewMsg(R.string.not_device_data)
                    }
                }
                // 家校资源
                si_school_res.id -> {
                    context?.startActivity<OrgListDataActivity>()
                }
                // 我的收藏
                si_collect.id -> {
                    startActivity(Intent(context, MyGroupListActivity::class.java))
                }
                // 我的借阅
                si_borrow.id -> {
                    startActivity(Intent(context, MyBorrowActivity::class.java))
                }
                // 已购内容
                si_already_buy.id -> {
                    startActivity(Intent(context, AlreadyBuyActivity::class.java))
                }
                // 我的音频
                si_my_record.id -> {
                    context?.startActivity<MyRecordActivity>()
                }
                si_record_list.id -> {
                    context?.startActivity<RecordTopicListActivity>()
                }
                si_paper_internet.id -> {
                    context?.startActivity<PaperInternetActivity>()
                }
                //组织审核页面
                //组织 - 申请审核
                si_org_examine.id -> {
                    context?.startActivity<AdminToExamineActivity>()
                }
                si_test.id -> {
                    context?.startActivity<TestActivity>()
                }
                si_org_task.id -> {
                    // The two conditions are checked separately: school users open
                    // ListenTaskActivity, family or org-less users open
                    // MviStudentTaskListActivity.
                    if (User.isSchool()) {
                        context?.startActivity<ListenTaskActivity>()
                    }
                    if (User.isFamily() || (User.orgId() == -1L)) {
                        context?.startActivity<MviStudentTaskListActivity>()
                    }
                }
                teacher_workbench.id -> {
                    context?.startActivity<TeacherWorkBenchActivity>()
                }
            }
        }

        // Every market entry opens the same shop page under User.host() in DetailWebActivity and
        // differs only by the hash route, for example "#/orders".
        sg_market?.onItemClick { itemView, position ->
            when (itemView) {
                si_zennetra_shop.id -> {
                    startActivity(
                        DetailWebActivity.initIntent(activity, "${User.host()}/h5/shop/index.html")
                    )
                }
                si_my_order.id -> {
                    startActivity(
                        DetailWebActivity.initIntent(
                            activity,
                            "${User.host()}/h5/shop/index.html#/orders"
                        )
                    )
                }
                si_my_coupons.id -> {
                    startActivity(
                        DetailWebActivity.initIntent(
                            activity,
                            "${User.host()}/h5/shop/index.html#/coupons"
                        )
                    )
                }
                si_shopping_cart.id -> {
                    startActivity(
                        DetailWebActivity.initIntent(
                            activity,
                            "${User.host()}/h5/shop/index.html#/carts"
                        )
                    )
                }
                si_my_help.id -> {
                    startActivity(
                        DetailWebActivity.initIntent(
                            activity,
                            "${User.host()}/h5/shop/index.html#/hands"
                        )
                    )
                }
            }
        }
        fl_add.setOnClickListener {
            // Returns quietly when the fragment has no activity, so the popup can reuse
            // MainActivity's theme ViewModel.
            val act = (activity as MainActivity?) ?: return@setOnClickListener

            DialogUtil.homeMore(context, act.orgThemeViewModel, iv_add)

        }

        val rvHomeLayoutManager = LinearLayoutManager(context)
        // With auto-measure on and nested scrolling off, the list sizes to its content and scrolls
        // with the enclosing page instead of on its own.
        rvHomeLayoutManager.isAutoMeasureEnabled = true
        val divider = DiverDecoration(activity!!, LinearLayoutManager.VERTICAL)
        rc_recent_play?.layoutManager = rvHomeLayoutManager
        rc_recent_play?.isNestedScrollingEnabled = false
        rc_recent_play?.addItemDecoration(divider)
        rc_recent_play?.adapter = mOwnerRecentPlayAdapter
        ll_clear_recent.setOnClickListener {
            // A true result from util.check drops the click, so a burst of taps opens a single
            // dialog.
            if (util.check(it))
                return@setOnClickListener
            // The message names the tab shown at tap time via mIsPhone, and confirming clears only
            // that source.
            AlertDialog.Builder(context)
                .setTitle("提示")
                .setMessage("确定要清空" + getString(if (mIsPhone) R.string.temp_phone_title else R.string.temp_device_title) + "记录吗？")
                .setPositiveButton("确定") { dialog, which ->
                    doClearSongRecent(mIsPhone)
                }
                .setNegativeButton("取消", null)
                .create()
                .show()
        }

        si_teacher.setOnClickListener {//我的教学
            startActivity(Intent(activity, NTeacherResourceActivity::class.java))
        }

        tv_temp_phone.setOnClickListener {
            // A tab switches only when its list has records; otherwise a toast is shown and the
            // current tab stays.
            if (mTempPhones.isEmpty()) ToastUtil.show("暂无手机播放记录") else isDown(true)
        }
        tv_temp_device.setOnClickListener {
            if (mTempDevices.isEmpty()) ToastUtil.show("暂无听学机播放记录") else isDown(false)
        }
    }

    override fun onResume() {
        super.onResume()

        // Refreshes the unread count, reloads both play lists and re-queries pending examinations
        // each time the page resumes.
        showNotice()
        downTempSwitch()

        isShowExamineType()
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // view_content is null before the view exists, so a visibility hint arriving early does
        // nothing.
        if (isVisibleToUser && view_content != null) {
            downTempSwitch()
            view_content.smoothScrollBy(0, 0)
            updateStatus()

            showNotice()
        }
    }

    private fun showNotice() {
        // Returns until the view exists, since the request callback writes to si_my_student.
        if (si_my_student == null) return
        //学校身份才查
        if (!User.isSchool()) {
            si_my_student.setDesc("")
            return
        }
        HttpUtil.user().ifHaveAuthMsg(User.orgId().toString()).request(
            "教师  查询消息通知标记"
        ) {
            // A null response, data or count counts as zero and clears the description.
            if ((it?.data?.count ?: 0) > 0) {
                si_my_student.setDesc("${it?.data?.count}条未读消息")
                si_my_student.findViewById<TextView>(R.id.tv_menu_desc)
                    .setTextColor(Color.RED)
            } else {
                si_my_student.setDesc("")
            }
        }
    }

    /**
     * Sets role-dependent entries: party, family or org-less, school, and other users each get
     * their own label and visibility set.
     */
    private fun updateStatus() {
        if (si_org_resource == null) return
        if (User.isParty()) {//党组织
            si_my_student?.gone()
            si_my_teacher?.gone()
            si_org_resource.setLabel("组织资源")
        } else {
            if (User.isFamily() || (User.orgId() == -1L)) {
                si_org_resource.setLabel("家庭资源")
                si_my_student?.gone()
                si_my_teacher?.vis()
                val org = User.currentOrg()
                // Non-admin family users lose the resource entry unless the org is signed (signed
                // == 1) and familyAdminVip() holds; an org with signed = 0 hides it.
                if (!User.isAdmin() && (org == null || org.signed != 1 || !User.familyAdminVip())) {
                    si_org_resource.visibility = GONE
                }
            } else {
                if (User.isSchool()) {
                    //教师和学校相关
                    //学校资源
                    si_my_student?.vis()
                    si_my_teacher?.gone()
                    si_record_list?.vis()
                    si_my_record?.vis()
                    if (si_org_resource == null) {
                        si_speaker_history.visibility =
                            if (!showPush || User.isFamily() || !DeviceCache.hasDevice()) GONE else VISIBLE
                        return
                    }
                    si_org_resource.setLabel("学校资源")
                } else {
                    // The remaining org type leaves here and sets the recommendation entry itself;
                    // the party, family and school paths reach the same rule at the end.
                    si_my_student?.gone()
                    si_my_teacher?.gone()
                    si_record_list?.vis()
                    si_speaker_history.visibility =
                        //只有绑定听学机才显示智能推荐
                        if (!showPush || User.isFamily() || !DeviceCache.hasDevice()) GONE else VISIBLE
                    return
                }
            }

        }
        si_speaker_history.visibility =
            if (!showPush || User.isFamily() || !DeviceCache.hasDevice()) GONE else VISIBLE

    }


    /**
     * Hiding the fragment turns off fitsSystemWindows on its root view; showing it again leaves
     * the flag as it is.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        if (view != null) {
            if (hidden) {
                view!!.fitsSystemWindows = false
            }
        }
        super.onHiddenChanged(hidden)
    }


    /**
     * The old orgId is unsubscribed first, the roles are re-applied, and the current org is then
     * subscribed and stored; orgId!! throws if the field was null.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun changeHomeTitle(eventData: ChangeHomeTitle?) {
        Speaker.unSubscribeExamineData(orgId!!)
        updateStatus()

        // The branch below overrides this, so the icon ends visible only when specialParam is
        // non-null.
        img_title_bar_left.visibility = if (eventData == null) GONE else VISIBLE
        if (eventData?.specialParam != null) {
            img_title_bar_left.visibility = VISIBLE
            ImageLoadUtils.loadImage(
                context,
                eventData.specialParam.homeIcon, img_title_bar_left
            )
        } else {
            img_title_bar_left.visibility = GONE
        }

        // Falls back to the default title when the event or its homeTitle is null.
        tv_title_my.text = eventData?.specialParam?.homeTitle ?: "我的"
        if (!User.isFamily() && (User.orgId() != -1L)) {
            Speaker.subscribeExamineData(User.orgId()!!)
        }
        orgId = User.orgId()
    }

    //清空所有听学历史
    private fun doClearRecent() {
        // Deletes every stored record, then reruns onResume so the lists and notices reload.
        SongDBUtils(context).deleteAll()
        onResume()
    }

    //清空手机或听学机播放记录
    private fun doClearSongRecent(isPhone: Boolean) {
        // Resetting mIsFirst makes the next downTempSwitch choose the tab from what remains; the
        // delete call takes the inverse of isPhone as its flag.
        mIsFirst = true
        SongDBUtils(context).deleteForPD(!isPhone)
        onResume()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        EventBus.getDefault().unregister(this)
        Speaker.unSubscribeExamineData(User.orgId()!!)
    }

    // 是否展示待审核提示
    private fun isShowExamineType() {
        // Only school users query. An empty list hides the indicator; a non-empty list or null
        // data shows it.
        if (User.isSchool()) {
            HttpUtil.userAuditApi().getUserAuditList(User.orgId().toString()).request(
                "获取组织待审核用户列表"
            ) {
                if (it.data != null && it.data?.size == 0) {
                    si_org_examine.isShowMessageType(false)
                    return@request
                }
                si_org_examine.isShowMessageType(true)
            }
        }
    }

    /**
     * Reloads both sources from the database; when both are empty the section is hidden and the
     * adapter is emptied, so no old rows remain.
     */
    private fun downTempSwitch() {
        val utils = SongDBUtils(context)
        mTempPhones.clear()
        mTempDevices.clear()
        mTempPhones.addAll(utils.getSelectAllListIsPD(true))
        mTempDevices.addAll(utils.getSelectAllListIsPD(false))
        if (mTempPhones.isEmpty() && mTempDevices.isEmpty()) {
            ll_play_record?.visibility = GONE
            mOwnerRecentPlayAdapter?.setItemsBeanList(arrayListOf())
            mOwnerRecentPlayAdapter?.notifyDataSetChanged()
            return
        }
        // Once past the first load the current tab is kept, and its adapter rows are rebuilt
        // from the refreshed lists.
        ll_play_record?.visibility = VISIBLE
        // On the first load the phone tab wins if it has records; with phones empty and devices
        // non-empty the device tab is shown.
        if (mIsFirst) {
            isDown(!mTempPhones.isEmpty())
            mIsFirst = false
        } else {
            isDown(mIsPhone)
        }
    }

    /**
     * A property, so it already exists when onCreateView attaches it.
     */
    private val statusObserver = Observer<String> { t ->
        si_org_examine.isShowMessageType(true)
    }


    /**
     * Posted when playback history changes; reloading here keeps the current tab unless mIsFirst
     * is still set.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun updateRecentList(@Suppress("UNUSED_PARAMETER") event: UpdateRecentEvent) {
        //最新听学内容
        downTempSwitch()
    }


    /**
     * Marks the chosen tab with the "down" style and white text, the other with the "up" style and
     * blue text, then fills the adapter from the matching list. Phone records go through
     * converToRensentPlay and device records through converToRensentPush.
     */
    private fun isDown(isPhone: Boolean) {
        if (isPhone) {
            tv_temp_phone.setBackgroundResource(R.drawable.temp_down_style)
            tv_temp_phone.setTextColor(Color.rgb(255, 255, 255))

            tv_temp_device.setBackgroundResource(R.drawable.temp_up_style)
            tv_temp_device.setTextColor(Color.rgb(0, 162, 233))
            mOwnerRecentPlayAdapter?.setItemsBeanList(MediaUtils.converToRensentPlay(mTempPhones))

        } else {
            tv_temp_device.setBackgroundResource(R.drawable.temp_down_style)
            tv_temp_device.setTextColor(Color.rgb(255, 255, 255))

            tv_temp_phone.setBackgroundResource(R.drawable.temp_up_style)
            tv_temp_phone.setTextColor(Color.rgb(0, 162, 233))

            mOwnerRecentPlayAdapter?.setItemsBeanList(MediaUtils.converToRensentPush(mTempDevices))
        }
        // Recorded after the rows are set, so later reloads and the clear dialog follow the tab
        // just shown.
        mIsPhone = isPhone
        mOwnerRecentPlayAdapter?.notifyDataSetChanged()
    }

}
