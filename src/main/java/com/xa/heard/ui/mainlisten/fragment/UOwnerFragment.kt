/*
 * Shows the user's personal page: a menu of setting items whose visibility depends on the org
 * theme, the user type and presenter callbacks, plus a recent-play list that switches between a
 * phone record list and a device record list. onViewCreated builds the presenter, registers for
 * EventBus, observes the theme and sets up the list. onResume, onHiddenChanged and
 * setUserVisibleHint then ask UOwnerPresenter for fresh data, and the results come back through
 * the UOwnerView callbacks. callbackTempData fills mTempPhones and mTempDevices, which isDown and
 * onClick read, and mIsPhone records which list is on screen so that clearing targets the same
 * one. Every presenter call is null-safe, so nothing reaches the presenter before initData has
 * created it.
 */
package com.xa.heard.ui.mainlisten.fragment

import android.app.AlertDialog
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.xa.heard.R
import com.xa.heard.activity.MainActivity
import com.xa.heard.adapter.OwnerRecentPlayAdapter
import com.xa.heard.eventbus.ChangeHomeTitle
import com.xa.heard.eventbus.UpdateRecentEvent
import com.xa.heard.extension.gone
import com.xa.heard.extension.vis
import com.xa.heard.model.cache.DeviceCache
import com.xa.heard.model.mqtt.Speaker
import com.xa.heard.model.network.SpecialParam
import com.xa.heard.ui.listeningtask.bean.HasNewStudyTaskMessage
import com.xa.heard.ui.mainlisten.presenter.UOwnerPresenter
import com.xa.heard.ui.mainlisten.view.UOwnerView
import com.xa.heard.utils.StandToastUtil
import com.xa.heard.utils.image.ImageLoadUtils
import com.xa.heard.utils.player.model.Song
import com.xa.heard.utils.player.utils.MediaUtils
import com.xa.heard.utils.rxjava.util.AntiShake
import com.xa.heard.utils.rxjava.util.DialogUtil
import com.xa.heard.utils.shared.User
import com.xa.heard.utils.shared.task.StudyTaskShared
import com.xa.heard.viewmodel.OrgThemeViewModel
import com.xa.heard.widget.menu.SettingItem
import com.xa.heard.widget.recycleview.DiverDecoration
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class UOwnerFragment : Fragment(), UOwnerView, View.OnClickListener {
    /**
     * Created in initViewData. Until then callbackTempData and isDown skip their adapter updates
     * through the safe calls.
     */
    var mAdapter: OwnerRecentPlayAdapter? = null
    var mPresenter: UOwnerPresenter? = null
    /**
     * Phone-side recent records from the latest callbackTempData, cleared and refilled on each
     * call. onClick checks whether it is empty before it lets the phone tab be chosen.
     */
    var mTempPhones = ArrayList<Song>()
    var mTempDevices = ArrayList<Song>()
    /**
     * True while the phone list is selected. Only isDown writes it. The clear dialog uses it both
     * for its message and for the flag passed to clearSongRecent.
     */
    var mIsPhone = true
    /**
     * Holds the visibility of the theme's "history" action. updateOrgStatus reads it later, so its
     * refresh of the push-history item still respects the theme.
     */
    var mShowPush = false
    /**
     * Guards only the clear-recent button. When check returns true, the click is dropped.
     */
    var util = AntiShake()
    /**
     * Org id whose examine data is subscribed. changeHomeTitle unsubscribes this id before
     * replacing it with the current User.orgId() and subscribing again.
     */
    var mOrgId = User.orgId()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        return inflater.inflate(R.layout.fragment_owner, container, false)
    }

    /**
     * initData must run first because it creates mPresenter. Without it, the two group hookups
     * below would silently do nothing.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        initData(savedInstanceState)
        mPresenter?.onItemSettingGroupOnClickToMarket(view.findViewById(R.id.sg_market))
        mPresenter?.onItemSettingGroupOnClickToOwner(view.findViewById(R.id.sg_owner))
        initViewData()
    }

    /**
     * The presenter is created, given the context and subscribed here. EventBus registration is
     * undone in onDestroyView, so each created view registers exactly once.
     */
    private fun initData(savedInstanceState: Bundle?) {
        mPresenter = UOwnerPresenter.newInstance(this)
        mPresenter?.setmContext(context)
        mPresenter?.initSubscribeApprovalStatus()//mqtt订阅

        EventBus.getDefault().register(this)

        //主题改变
        ViewModelProvider(requireActivity()).get(OrgThemeViewModel::class.java).orgTheme.observe(viewLifecycleOwner){
            // Runs on each theme emission while the view lifecycle is alive. Only the second page
            // (index 1) drives this screen, so the theme must carry at least two pages.
            val orgThemePage = it.pages[1]
            requireView().findViewById<TextView>(R.id.tv_title_my)?.text = orgThemePage.text
            // True for family users or org id -1. Only these users can see the five shop-related
            // items.
            val isPrivate = User.isFamily() || User.orgId() == -1L
            // One slot per shop item, in the order tj_shop, orders, coupons, carts, hands. Slots
            // default to false, so an action missing from the theme leaves its item hidden once
            // the flags are applied after the loop.
            val flag = BooleanArray(5)
            orgThemePage.actions.forEach { orgTheme ->
                var isShow = orgTheme.status != "hidden"
                val isShowStatic = orgTheme.status == "show"
                when (orgTheme.module) {
                    "lastPlay" -> {
                        requireView().findViewById<LinearLayout>(R.id.ll_play_history)?.visibility = if (isShow) View.VISIBLE else View.GONE
                    }
                    "record" -> {
                        //录音
                        requireView().findViewById<SettingItem>(R.id.si_my_record)?.visibility = if (isShow) View.VISIBLE else View.GONE
                        requireView().findViewById<SettingItem>(R.id.si_record_list)?.visibility = if (isShow) View.VISIBLE else View.GONE
                    }
                    "history"->{
                        //推屏
                        mShowPush = isShow
                        // Needs the theme to allow it, a non-family user and a cached device.
                        // updateOrgStatus repeats the same expression so both paths agree.
                        requireView().findViewById<SettingItem>(R.id.si_speaker_history)?.visibility = if (mShowPush && !User.isFamily() && DeviceCache.hasDevice()) View.VISIBLE else View.GONE
                    }
                    "borrow" -> {
                        //我的借阅
                        isShow = isShow && User.isTestUser()
                        requireView().findViewById<SettingItem>(R.id.si_borrow)?.visibility = if (isShow) View.VISIBLE else View.GONE
                        if(User.isFamily()){
                            requireView().findViewById<SettingItem>(R.id.si_borrow)?.visibility = View.GONE
                        }
                    }
                    "school" -> {
                        val orgId = User.orgId()
                        // A null org id passes the first test, so only an org id of exactly -1
                        // hides the org resource item when the theme shows it.
                        requireView().findViewById<SettingItem>(R.id.si_org_resource)?.visibility = if (!(orgId != null && orgId == -1L) && isShow) View.VISIBLE else View.GONE
                    }
                    "purchased" -> {
                        //已购
                        isShow = isShow && User.isTestUser()
                        requireView().findViewById<SettingItem>(R.id.si_already_buy)?.visibility = if (isShow) View.VISIBLE else View.GONE
                    }

                    "tj_shop" -> flag[0] = isShowStatic && isPrivate //听学商场         订购商品
                    "orders" -> flag[1] = isShowStatic && isPrivate  //                 订单管理
                    "coupons" -> flag[2] = isShowStatic && isPrivate //                 我的优惠劵
                    "carts" -> flag[3] = isShowStatic && isPrivate   //                 购物车
                    "hands" -> flag[4] = isShowStatic && isPrivate   //                 我的助力

                    "collect" -> {
                        requireView().findViewById<SettingItem>(R.id.si_collect)?.visibility = if (isShow) View.VISIBLE else View.GONE
                    }
                }
            }
            //听学商场     订购商品
            requireView().findViewById<SettingItem>(R.id.si_zennetra_shop)?.visibility = if (flag[0]) View.VISIBLE else View.GONE
            requireView().findViewById<SettingItem>(R.id.si_my_order)?.visibility = if(flag[1]) View.VISIBLE else View.GONE
            requireView().findViewById<SettingItem>(R.id.si_my_coupons)?.visibility = if(flag[2]) View.VISIBLE else View.GONE
            requireView().findViewById<SettingItem>(R.id.si_shopping_cart)?.visibility = if(flag[3]) View.VISIBLE else View.GONE
            requireView().findViewById<SettingItem>(R.id.si_my_help)?.visibility = if(flag[4]) View.VISIBLE else View.GONE

            // This item and si_family_c_task ignore the theme: they show for family users or org
            // id -1 and are recomputed on every emission.
            requireView().findViewById<SettingItem>(R.id.si_org_task)?.visibility =
                if (User.isFamily() || (User.orgId() != null && User.orgId() == -1L)) { View.VISIBLE } else {View.GONE}
            // Hidden unconditionally on every theme update.
            requireView().findViewById<SettingItem>(R.id.si_school_res)?.visibility = View.GONE

            requireView().findViewById<SettingItem>(R.id.teacher_workbench)?.visibility = if(User.isSchool()) View.VISIBLE else View.GONE
            requireView().findViewById<SettingItem>(R.id.si_family_c_task)?.visibility = if(User.isFamily() || (User.orgId() != null && User.orgId() == -1L)) View.VISIBLE else View.GONE
        }

        // All four views route to onClick, which tells them apart by id.
        requireView().findViewById<FrameLayout>(R.id.fl_add).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tv_temp_device).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tv_temp_phone).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.ll_clear_recent).setOnClickListener(this)
    }

    /**
     * The adapter starts with an empty list. Items arrive through isDown, and callbackTempData
     * empties the list again when both sources are empty. Nested scrolling is off so the list does
     * not take scroll gestures itself.
     */
    private fun initViewData() {
        val linearLayoutManager = LinearLayoutManager(context)
        linearLayoutManager.isAutoMeasureEnabled = true
        mAdapter = OwnerRecentPlayAdapter(requireActivity(), ArrayList())
        requireView().findViewById<RecyclerView>(R.id.rc_recent_play)?.apply {
            layoutManager = linearLayoutManager
            isNestedScrollingEnabled = false
            addItemDecoration(DiverDecoration(requireActivity(), 1))
            adapter = mAdapter
        }
    }

    /**
     * Refreshes approval, teacher notice, recent-play data and the new-task badge on every resume.
     * callbackDelete also calls this method directly to reload after clearing.
     */
    override fun onResume() {
        super.onResume()
        mPresenter?.requestAdminApprovalData()  //机构。审批
        mPresenter?.requestTeacherFunNotice(view?.findViewById(R.id.si_my_teacher))

        mPresenter?.funTempSwitchData() //功能开关[一号机，音箱]
        // The org-task badge is reset first. requestHasNewStudyTask can turn it back on through
        // hasNewStudyTask, which only does so for family users.
        requireView().findViewById<SettingItem>(R.id.si_org_task).isShowMessageType(false)
        //是否有新学习任务
        mPresenter?.requestHasNewStudyTask()

        // For family users, a non-null result from checkChildClass means the child already has a
        // class: "my class" is shown and "join class" hidden, otherwise the reverse. Non-family
        // users get both hidden. The same block appears in onHiddenChanged and setUserVisibleHint,
        // so a change here must be made in all three.
        if(User.isFamily()){
            mPresenter?.checkChildClass(StudyTaskShared.currentStudyTaskChildId) {
                if (it != null) {
                    //展示我的课程
                    requireView().findViewById<SettingItem>(R.id.si_my_class)?.visibility = View.VISIBLE
                    //隐藏加入课程
                    requireView().findViewById<SettingItem>(R.id.si_join_class)?.visibility = View.GONE
                } else {
                    //隐藏我的课程
                    requireView().findViewById<SettingItem>(R.id.si_my_class)?.visibility = View.GONE
                    //显示加入课程
                    requireView().findViewById<SettingItem>(R.id.si_join_class)?.visibility = View.VISIBLE
                }
            }
        }else{
            requireView().findViewById<SettingItem>(R.id.si_my_class)?.visibility = View.GONE
            //隐藏加入课程
            requireView().findViewById<SettingItem>(R.id.si_join_class)?.visibility = View.GONE
        }

    }

    /**
     * Repeats the class check when a hide/show transaction makes the fragment visible again.
     * Hiding it does nothing.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if(!hidden){
            if(User.isFamily()){
                mPresenter?.checkChildClass(StudyTaskShared.currentStudyTaskChildId) {
                    if (it != null) {
                        //展示我的课程
                        requireView().findViewById<SettingItem>(R.id.si_my_class)?.visibility = View.VISIBLE
                        //隐藏加入课程
                        requireView().findViewById<SettingItem>(R.id.si_join_class)?.visibility = View.GONE
                    } else {
                        //隐藏我的课程
                        requireView().findViewById<SettingItem>(R.id.si_my_class)?.visibility = View.GONE
                        //显示加入课程
                        requireView().findViewById<SettingItem>(R.id.si_join_class)?.visibility = View.VISIBLE
                    }
                }
            }else{
                requireView().findViewById<SettingItem>(R.id.si_my_class)?.visibility = View.GONE
                //隐藏加入课程
                requireView().findViewById<SettingItem>(R.id.si_join_class)?.visibility = View.GONE
            }
        }
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // Checking for the ScrollView skips the work when the hint arrives before the view exists
        // or after it is gone.
        if (isVisibleToUser && view?.findViewById<ScrollView>(R.id.view_content) != null) {
            val scrool = view?.findViewById<ScrollView>(R.id.view_content)
            scrool?.smoothScrollBy(0, 0)
            mPresenter?.requestTeacherFunNotice(view?.findViewById(R.id.si_my_teacher))
            updateOrgStatus()
            // Setting mIsFirst makes the next callbackTempData pick the default tab again instead
            // of keeping the current one.
            mPresenter?.mIsFirst = true
            //是否有新学习任务
            mPresenter?.requestHasNewStudyTask()
            //检测是否需要关注老师
            mPresenter?.checkNeedAttendTeacher()
            if(User.isFamily()){
                mPresenter?.checkChildClass(StudyTaskShared.currentStudyTaskChildId) {
                    if (it != null) {
                        //展示我的课程
                        requireView().findViewById<SettingItem>(R.id.si_my_class)?.visibility = View.VISIBLE
                        //隐藏加入课程
                        requireView().findViewById<SettingItem>(R.id.si_join_class)?.visibility = View.GONE
                    } else {
                        //隐藏我的课程
                        requireView().findViewById<SettingItem>(R.id.si_my_class)?.visibility = View.GONE
                        //显示加入课程
                        requireView().findViewById<SettingItem>(R.id.si_join_class)?.visibility = View.VISIBLE
                    }
                }
            }else{
                requireView().findViewById<SettingItem>(R.id.si_my_class)?.visibility = View.GONE
                //隐藏加入课程
                requireView().findViewById<SettingItem>(R.id.si_join_class)?.visibility = View.GONE
            }
        }
    }

    /**
     * Undoes both registrations made in initData: EventBus and the presenter's approval
     * subscription.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        EventBus.getDefault().unregister(this)
        mPresenter?.unSubscribeApprovalStatus()
    }

    /**
     * Uses view?, so a late callback after the view is destroyed does nothing.
     */
    override fun showApprovalNotice(type: Boolean) {
        view?.findViewById<SettingItem?>(R.id.si_org_examine)?.isShowMessageType(type)
    }

    /**
     * Replaces both lists with the presenter's results. When both are empty, the whole record
     * section is hidden, the adapter is emptied and mIsFirst is left unchanged, so a later
     * non-empty result still chooses the default tab.
     */
    override fun callbackTempData(phones: List<Song>, devices: List<Song>) {
        mTempDevices.clear()
        mTempPhones.clear()
        mTempPhones.addAll(phones)
        mTempDevices.addAll(devices)
        if (mTempPhones.isEmpty() && mTempDevices.isEmpty()) {
            requireView().findViewById<ConstraintLayout>(R.id.ll_play_record)?.visibility = View.GONE
            mAdapter?.setItemsBeanList(ArrayList())
            mAdapter?.notifyDataSetChanged()
            return
        } else {
            requireView().findViewById<ConstraintLayout>(R.id.ll_play_record)?.visibility = View.VISIBLE
        }
        // Only on the first load after mIsFirst is set, the phone list is chosen when it has
        // entries, otherwise the device list. Example: with 0 phone records and 3 device records,
        // isDown(false) shows the device list.
        if (mPresenter?.mIsFirst == true) {
            isDown(mTempPhones.isNotEmpty()) //默认为一号机 或者 音箱
            mPresenter?.mIsFirst = false
        }
    }

    /**
     * Reruns every refresh request from onResume, including funTempSwitchData, so the recent-play
     * section reloads.
     */
    override fun callbackDelete() {
        onResume()
    }

    /**
     * Only family users get the badge updated. For other users it keeps whatever it last had.
     */
    override fun hasNewStudyTask(type: Boolean) {
        if (User.isFamily()) {
            requireView().findViewById<SettingItem>(R.id.si_org_task).isShowMessageType(type)
        }
    }

    /**
     * true selects the phone list and false the device list. It swaps the two tab styles, converts
     * the matching list with converToRensentPlay or converToRensentPush, records the choice in
     * mIsPhone and then redraws the whole adapter.
     */
    private fun isDown(isDown: Boolean) {
        if (isDown) {
            requireView().findViewById<TextView>(R.id.tv_temp_phone)?.setBackgroundResource(R.drawable.temp_down_style)
            requireView().findViewById<TextView>(R.id.tv_temp_phone)?.setTextColor(Color.rgb(255, 255, 255))
            requireView().findViewById<TextView>(R.id.tv_temp_device)?.setBackgroundResource(R.drawable.temp_up_style)
            requireView().findViewById<TextView>(R.id.tv_temp_device)?.setTextColor(Color.rgb(0, 162, 233))
            mAdapter?.setItemsBeanList(MediaUtils.converToRensentPlay(mTempPhones))//1号机
        } else {
            requireView().findViewById<TextView>(R.id.tv_temp_device)?.setBackgroundResource(R.drawable.temp_down_style)
            requireView().findViewById<TextView>(R.id.tv_temp_device)?.setTextColor(Color.rgb(255, 255, 255))
            requireView().findViewById<TextView>(R.id.tv_temp_phone)?.setBackgroundResource(R.drawable.temp_up_style)
            requireView().findViewById<TextView>(R.id.tv_temp_phone)?.setTextColor(Color.rgb(0, 162, 233))
            mAdapter?.setItemsBeanList(MediaUtils.converToRensentPush(mTempDevices))//音箱
        }
        mIsPhone = isDown
        mAdapter?.notifyDataSetChanged()
    }

    /**
     * Any UpdateRecentEvent re-requests the recent data on the main thread. The result arrives
     * through callbackTempData.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun updateRecentList(mUpdateRecentEvent: UpdateRecentEvent) {
        mPresenter?.funTempSwitchData()
    }

    /**
     * Unlike the callback version, this forces the badge off for non-family users.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun hasNewStudyTask(data: HasNewStudyTaskMessage) {
        if(User.isFamily()){
            requireView().findViewById<SettingItem>(R.id.si_org_task).isShowMessageType(data.type)
        }else{
            requireView().findViewById<SettingItem>(R.id.si_org_task).isShowMessageType(false)
        }
    }

    /**
     * Handles an org change. The old mOrgId must be unsubscribed before it is overwritten and the
     * new one subscribed, or the old subscription stays. Both !! throw if the id is null.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun changeHomeTitle(changeHomeTitle: ChangeHomeTitle?) {

        Speaker.unSubscribeExamineData(mOrgId!!)
        updateOrgStatus()
        // The first visibility is overwritten just below, because specialParam alone decides
        // whether the icon shows.
        requireView().findViewById<ImageView>(R.id.img_title_bar_left)?.visibility = if (changeHomeTitle != null) View.VISIBLE else View.GONE
        val specialParam: SpecialParam? = changeHomeTitle?.specialParam
        if (specialParam != null) {
            requireView().findViewById<ImageView>(R.id.img_title_bar_left)?.visibility = View.VISIBLE
            ImageLoadUtils.loadImage(context, specialParam.homeIcon, requireView().findViewById<ImageView>(R.id.img_title_bar_left))
        } else {
            requireView().findViewById<ImageView>(R.id.img_title_bar_left)?.visibility = View.GONE
        }
        // Title falls back from specialParam.homeTitle to the title_owner string, and to an empty
        // string when the fragment has no context.
        requireView().findViewById<TextView>(R.id.tv_title_my)?.text = specialParam?.homeTitle ?: context?.getString(R.string.title_owner) ?: ""
        mOrgId = User.orgId()
        // Both badges are cleared for the new org. Only the new-task badge is re-requested below.
        requireView().findViewById<SettingItem>(R.id.si_org_task).isShowMessageType(false)
        requireView().findViewById<SettingItem>(R.id.si_org_examine).isShowMessageType(false)

        Speaker.subscribeExamineData(mOrgId!!)

        //是否有新学习任务
        mPresenter?.requestHasNewStudyTask()
    }

    /**
     * The branches are tested in order: party users, then non-family school users with an org id
     * other than -1, then other such users, and finally family users or org id -1. isCommon counts
     * a null org id as common.
     */
    private fun updateOrgStatus() {
        val isTestUser = User.isParty()
        val isCommon = !User.isFamily() && (User.orgId() == null || User.orgId() != -1L)
        if (isTestUser) {
            requireView().findViewById<SettingItem>(R.id.si_my_teacher)?.gone()
            requireView().findViewById<SettingItem>(R.id.si_org_resource)?.setLabel(context?.getString(R.string.org_res) ?: "")
            requireView().findViewById<SettingItem>(R.id.si_org_resource)?.vis()
        } else if (isCommon && User.isSchool()) {
            requireView().findViewById<SettingItem>(R.id.si_my_teacher)?.gone()
            requireView().findViewById<SettingItem>(R.id.si_record_list)?.vis()
            requireView().findViewById<SettingItem>(R.id.si_my_record)?.vis()
            requireView().findViewById<SettingItem>(R.id.si_org_resource)?.setLabel(context?.getString(R.string.school_res) ?: "")
            // The school label is set, but the item is then hidden in this branch.
            requireView().findViewById<SettingItem>(R.id.si_org_resource)?.gone()
        } else if (isCommon) {
            requireView().findViewById<SettingItem>(R.id.si_my_teacher)?.gone()
            requireView().findViewById<SettingItem>(R.id.si_record_list)?.vis()
            requireView().findViewById<SettingItem>(R.id.si_org_resource)?.vis()
        } else {
            requireView().findViewById<SettingItem>(R.id.si_org_resource)?.setLabel(context?.getString(R.string.family_res) ?: "")
            requireView().findViewById<SettingItem>(R.id.si_my_teacher)?.vis()
            requireView().findViewById<SettingItem>(R.id.si_org_resource)?.vis()
            val info = User.currentOrg()
            // In the family branch, a non-admin keeps the resource item only if the current org
            // exists, has signed equal to 1 and familyAdminVip holds. Example: a non-admin whose
            // org has signed 0 loses the item.
            if (!User.isAdmin() && (info == null || info.signed != 1 || !User.familyAdminVip())) {
                requireView().findViewById<SettingItem>(R.id.si_org_resource)?.visibility = View.GONE
            }
        }

        // Recomputed here with the same rule as the theme observer, since device cache and user
        // type may have changed since then.
        requireView().findViewById<SettingItem>(R.id.si_speaker_history)?.visibility = if (mShowPush && !User.isFamily() && DeviceCache.hasDevice()) View.VISIBLE else View.GONE
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.fl_add -> {
                // Casts the host to MainActivity, so this fragment must be hosted by MainActivity.
                DialogUtil.homeMore(context, (requireActivity() as MainActivity).getOrgThemeViewModel(), requireView().findViewById(R.id.iv_add))
            }
            R.id.tv_temp_device -> {
                // A tab with no records is refused with a toast and the current selection stays.
                if (mTempDevices.isEmpty()) {
                    StandToastUtil.showNewMsg(R.string.device_play_record_empty)
                    return
                }
                isDown(false)
            }
            R.id.tv_temp_phone -> {
                if (mTempPhones.isEmpty()) {
                    StandToastUtil.showNewMsg(R.string.phone_play_record_empty)
                    return
                }
                isDown(true)
            }
            R.id.ll_clear_recent -> {
                // After the anti-shake check, a confirmation dialog names the list currently
                // selected. Confirming asks the presenter to clear that same list.
                if (util.check(v)) return
                val builder: AlertDialog.Builder = AlertDialog.Builder(context).setTitle(R.string.tips)
                if (mIsPhone) {
                    builder.setMessage(R.string.relay_clear_all_record_phone)
                } else {
                    builder.setMessage(R.string.relay_clear_all_record_device)
                }
                builder.setPositiveButton(R.string.sure) { _, _ ->
                    mPresenter?.clearSongRecent(mIsPhone)
                }.setNegativeButton(R.string.cancel, null).create().show()
            }
        }
    }

    /**
     * Loading indicators are not shown on this screen, so both callbacks do nothing.
     */
    override fun showLoadView() {}
    override fun hideLoadView() {}
}
