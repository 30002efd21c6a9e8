/*
 * Builds the application tab. It inflates the layout, hands three setting groups to
 * UApplicationPresenter, and shows or hides entries based on the organisation theme's fourth page,
 * the user's role and the flags kept in User. The presenter is created and EventBus is registered
 * in initData, and every presenter call uses a safe call, so any call made before then does
 * nothing. Leave-message tips and dealer entries are refreshed on resume, when the page becomes
 * visible, and when a ChangeHomeTitle event arrives; HasNewLeaveMessage events update the tip on
 * the leave-message item. The QR scan entry is guarded by a flag kept in the companion object.
 */
package com.xa.heard.ui.mainlisten.fragment

import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider

import com.xa.heard.AActivity
import com.xa.heard.R
import com.xa.heard.activity.MainActivity
import com.xa.heard.base.BaseFragment
import com.xa.heard.eventbus.ChangeHomeTitle
import com.xa.heard.eventbus.questionbank.HasNewLeaveMessage
import com.xa.heard.ui.channel.presenter.CommodityListPresenter
import com.xa.heard.ui.mainlisten.presenter.UApplicationPresenter
import com.xa.heard.ui.mainlisten.view.UApplicationView
import com.xa.heard.ui.questionbank.activity.LeaveMessageActivity
import com.xa.heard.utils.DensityUtils
import com.xa.heard.utils.image.ImageLoadUtils
import com.xa.heard.utils.rxjava.util.DialogUtil
import com.xa.heard.utils.shared.User
import com.xa.heard.viewmodel.OrgThemeViewModel
import com.xa.heard.widget.menu.SettingGroup
import com.xa.heard.widget.menu.SettingItem

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.startActivity

/**
 * 应用页：音箱、本地应用等功能入口
 */
class UApplicationFragment : BaseFragment(), UApplicationView, View.OnClickListener {
    /**
     * Created in initData with this fragment as its view; its context is set right after.
     */
    private var mPresenter: UApplicationPresenter? = null

    override fun initView(inflater: LayoutInflater, container: ViewGroup): View {
        val view = inflater.inflate(R.layout.fragment_application, container, false)

        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Each group goes to the presenter, which wires the clicks inside it; if mPresenter is
        // still null, no group gets wired.
        mPresenter?.onItemSettingGroupOnClickToSpeaker(requireView().findViewById<SettingGroup>(R.id.sg_speaker_application))    //音箱
        mPresenter?.onItemSettingGroupOnClickToApplication(requireView().findViewById<SettingGroup>(R.id.sg_local_application)) //其他
        mPresenter?.onItemSettingGroupOnClickToListenBox(requireView().findViewById<SettingGroup>(R.id.sg_family_listen_box))   //家庭听接口

        requireView().findViewById<FrameLayout>(R.id.fl_add).setOnClickListener(this)
        // The observer is tied to the view's lifecycle, so it stops when the view is destroyed.
        ViewModelProvider(activity!!).get(OrgThemeViewModel::class.java).orgTheme.observe(
            viewLifecycleOwner,
            Observer {
                // The observer first resets these items to hidden and the chat item to visible, so
                // a module missing from the actions keeps this default.
                requireView().findViewById<SettingItem>(R.id.si_speaker_listen)?.setVisibility(View.GONE)
                requireView().findViewById<SettingItem>(R.id.si_local_listen)?.setVisibility(View.GONE)
                requireView().findViewById<SettingItem>(R.id.si_youzan)?.setVisibility(View.GONE)

                requireView().findViewById<SettingItem>(R.id.si_speaker_chat)?.setVisibility(View.VISIBLE)
                // Index 3 must exist in pages or this throws. Its text replaces the title set
                // further down, because the observer fires only after the view is started.
                val userHomePages = it.pages[3]

                requireView().findViewById<TextView>(R.id.tv_application)?.text = userHomePages.text
                // Int.MAX_VALUE marks a push module that is absent, so any real index compares
                // lower.
                var pushOldMessageIndex = Int.MAX_VALUE
                var pushNewMessageIndex: Int = Int.MAX_VALUE
                var oldMessageShow = false
                var newMessageShow = false
                userHomePages.actions.forEachIndexed { index, homeModuleAction ->
                    val isShow = !"hidden".equals(homeModuleAction.status)
                    // If a module appears more than once, the last entry decides both its
                    // visibility and its index.
                    when (homeModuleAction.module) {
                        "pushMessage" -> {
                            requireView().findViewById<SettingItem>(R.id.si_msg_push)?.setVisibility(if (isShow) View.VISIBLE else View.GONE)
                            oldMessageShow = isShow
                            pushOldMessageIndex = index
                        }
                        "pushMessageNew" -> {
                            requireView().findViewById<SettingItem>(R.id.si_speaker_chat)?.setVisibility(if (isShow) View.VISIBLE else View.GONE)
                            newMessageShow = isShow
                            pushNewMessageIndex = index
                        }
                        "boxAsWish" -> {
                            requireView().findViewById<SettingItem>(R.id.si_speaker_listen)?.setVisibility(
                                if (
                                    isShow)
                                    View.VISIBLE else View.GONE)
                        }
                        "phoneAsWish" -> {
                            requireView().findViewById<SettingItem>(R.id.si_local_listen)?.setVisibility(
                                if (
                                    isShow)
                                    View.VISIBLE else View.GONE)
                        }
                        "shopping" -> {
                            // The shopping entry needs both the theme's permission and a test
                            // user.
                            requireView().findViewById<SettingItem>(R.id.si_youzan)?.setVisibility(if (isShow && User.isTestUser())
                                View.VISIBLE else View.GONE)
                        }
                    }

                }

                // Family users get the receive label and no commodity list; everyone else gets the
                // plain scan label and the list.
                if (User.isFamily()) {
                    requireView().findViewById<SettingItem>(R.id.si_scan_code)
                        .setLabel(mContext.getString(R.string.dealer_application_scan_qr_code_receive))
                    requireView().findViewById<SettingItem>(R.id.si_commodity_list).visibility = View.GONE
                } else {
                    requireView().findViewById<SettingItem>(R.id.si_scan_code)
                        .setLabel(mContext.getString(R.string.dealer_application_scan_qr_code))
                    requireView().findViewById<SettingItem>(R.id.si_commodity_list).visibility = View.VISIBLE
                }

                // True when the new module is shown and either comes before the old one or the old
                // one is not shown. For example, new at 0 and old at 1, both shown, gives true
                // because 0 < 1. Old at 0 and new at 1, both shown, gives false. New shown with
                // old absent gives true. A hidden new module always gives false.
                User.editToNewMessagePush(if ((pushNewMessageIndex < pushOldMessageIndex && newMessageShow
                            || !oldMessageShow && newMessageShow)
                ) true else false)
            }
        )
        // This runs before the observer fires, so it only sets the starting state, which the
        // observer later overwrites.
        requireView().findViewById<SettingItem>(R.id.si_youzan)
            ?.setVisibility(if (User.isTestUser()) View.VISIBLE else View.GONE)
        requireView().findViewById<SettingItem>(R.id.si_family_listen_box)
            ?.setVisibility(if (User.isSchool()) View.VISIBLE else View.GONE)
        // 家庭组织或组织 ID 为 -1 时显示留言入口
        val isShowLeaveMessage = run {
            if (User.isFamily()) return@run true
            val orgId = User.orgId()
            // A null orgId counts as not -1.
            return@run orgId != null && orgId == -1L
        }
        requireView().findViewById<SettingItem>(R.id.si_stu_leave_message)
            ?.setVisibility(if (isShowLeaveMessage) View.VISIBLE else View.GONE)
        requireView().findViewById<SettingItem>(R.id.si_stu_leave_message)
            ?.setOnClickListener { context?.startActivity<LeaveMessageActivity>() }

        //标题栏内容
        requireView().findViewById<TextView>(R.id.tv_application)?.text = getString(R.string.title_application)
        //Android 5.0/5.1 上给内容区设置 48dp 的顶部边距
        if (Build.VERSION_CODES.LOLLIPOP == Build.VERSION.SDK_INT
            || Build.VERSION_CODES.LOLLIPOP_MR1 == Build.VERSION.SDK_INT) {
            (requireView().findViewById<LinearLayout>(R.id.view_content)?.getLayoutParams() as CoordinatorLayout.LayoutParams)
                .setMargins(0, DensityUtils.dp2px(context, 48F), 0, 0)
        }

        requireView().findViewById<SettingItem>(R.id.si_scan_code).apply {
            setOnClickListener {
                // The flag lives in the companion, so once a scan has been launched, clicks on any
                // instance are ignored until the flag is set back to false.
                if (isDownQR) {
                    return@setOnClickListener
                }
                // The mode passed here is null when mPresenter is null.
                CommodityListPresenter.newInstance().startScanCodeActivity(
                    mContext,
                    mPresenter?.getScanCodeMode()
                )
                isDownQR = true
            }
        }
    }

    override fun initData(savedInstanceState: Bundle?) {
        // This registration pairs with the unregister in onDestroyView; registering again without
        // that unregister makes EventBus throw.
        EventBus.getDefault()
            .register(this)
        mPresenter = UApplicationPresenter.newInstance(this)
        mPresenter?.setmContext(context)

        // Uses view?, so before the view exists this does nothing; changeHomeTitle runs it again
        // later.
        updateListenDeviceGroupName()
    }

    /**
     * 用于fragment切换时，通知状态栏颜色
     */
    override fun onHiddenChanged(hidden: Boolean) {
        // Only the shown fragment fits system windows. Toggling the flag and requesting insets
        // again on API 20 and later lets the newly shown page apply them. When showing, the host
        // must be an AActivity or the cast fails.
        view?.let {
            if (hidden) {
                it.fitsSystemWindows = false
            } else {
                it.fitsSystemWindows = true
                (activity as AActivity).setStatuBarTran()
            }
            if (Build.VERSION_CODES.KITKAT_WATCH <= Build.VERSION.SDK_INT)
                it.requestApplyInsets()
        }

        super.onHiddenChanged(hidden)
    }

    /**
     * 对用户可见时，刷新留言提示并检查用户领取状态
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // Becoming visible in the pager triggers the same leave-message refresh as onResume, plus
        // the receive check.
        if (isVisibleToUser) {
            searchStuLeaveMessage()
            mPresenter?.checkUserIsReceive()
        }
    }

    override fun onResume() {
        super.onResume()
        searchStuLeaveMessage()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        EventBus.getDefault()
            .unregister(this)
    }

    /**
     * Empty: this page shows no loading indicator.
     */
    override fun showLoadView() {}

    override fun hideLoadView() {}

    /*
    外部方法
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun updateLeaveMessageTips(mHasNewLeaveMessage: HasNewLeaveMessage) {
        // Also called directly from searchStuLeaveMessage, with the presenter's result wrapped in
        // this event type.
        requireView().findViewById<SettingItem>(R.id.si_stu_leave_message)?.isShowMessageType(mHasNewLeaveMessage.type)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun changeHomeTitle(changeHomeTitle: ChangeHomeTitle?) {
        // A null event or a null specialParam restores the defaults: the left icon is hidden and
        // the default title is shown.
        if (changeHomeTitle?.specialParam == null) {
            requireView().findViewById<ImageView>(R.id.img_title_bar_left)?.visibility = View.GONE
        } else {
            requireView().findViewById<ImageView>(R.id.img_title_bar_left)?.visibility = View.VISIBLE
            val userHomePageTitle = changeHomeTitle.specialParam
            // The icon is loaded into img_title_bar_type, while img_title_bar_left is the view
            // whose visibility changes.
            ImageLoadUtils.loadImage(context, userHomePageTitle?.homeIcon, view?.findViewById<ImageView>(R.id.img_title_bar_type))
        }

        requireView().findViewById<TextView>(R.id.tv_application)?.apply{
            // Falls back to the default title when homeTitle is null.
            text = changeHomeTitle?.specialParam?.let {
                it.homeTitle
            } ?: mContext.getString(R.string.title_application)
        }

        // 学校版显示专属教育听
        requireView().findViewById<SettingItem>(R.id.si_family_listen_box)
            ?.setVisibility(if (User.isSchool()) View.VISIBLE else View.GONE)

        // 家庭组织或组织 ID 为 -1 时显示留言入口
        val isShowLeaveMessage = run {
            if (User.isFamily()) return@run true
            val orgId: Long? = User.orgId()
            return@run orgId != null && orgId == -1L
        }
        requireView().findViewById<SettingItem>(R.id.si_stu_leave_message)
            ?.setVisibility(if (isShowLeaveMessage) View.VISIBLE else View.GONE)

        // A title change also re-runs both refreshes, so role-dependent entries and the group name
        // are reapplied.
        searchStuLeaveMessage()
        updateListenDeviceGroupName()
    }

    private fun searchStuLeaveMessage() {
        // Tips are fetched for family users, or for orgId -1 when the user is not a guest. A guest
        // with orgId -1 still sees the entry but gets no tip query.
        if (User.isFamily() || ((User.orgId() != null) && (User.orgId()!! == -1L) && !User.isGuest())) {
            mPresenter?.searchStudentLeaveMessageTips {
                updateLeaveMessageTips(HasNewLeaveMessage(it))
            }
        }
        // Runs for every user. It stores the returned type, or -1 when nothing comes back, then
        // passes the three items to dealerShowMode. A non-null result must carry a non-null type,
        // or the !! throws.
        mPresenter?.checkUserIdentification {
            if (it != null) {
                User.editUserIdentification(it.type!!)
            } else {
                User.editUserIdentification(-1)
            }
            mPresenter?.dealerShowMode(
                requireView().findViewById<SettingItem>(R.id.si_commodity_list),
                requireView().findViewById<SettingItem>(R.id.si_my_commodity),
                requireView().findViewById<SettingItem>(R.id.si_scan_code)
            )
        }
    }

    private fun updateListenDeviceGroupName() {
        view?.findViewById<SettingGroup>(R.id.sg_speaker_application)?.let {
            // School users get the class listen-mode name; everyone else gets the general one.
            var groupName = if (User.isSchool()) {
                getString(R.string.application_fragment_school_class_listen_mode)
            } else {
                getString(R.string.application_fragment_other_mode)
            }
            it.setGroupName(groupName)
        }
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.fl_add -> {
                // The host must be MainActivity. The dialog gets its theme view model and an
                // anchor view found in this fragment's view, which is null if the view is gone.
                var mActivity = activity as MainActivity
                var mOrgThemeViewModel = mActivity.getOrgThemeViewModel()
                DialogUtil.homeMore(context, mOrgThemeViewModel, view?.findViewById<View?>(2131362850))
            }
        }
    }

    companion object {
        /**
         * Shared by all instances and kept for the life of the process; the scan click handler
         * sets it to true.
         */
        var isDownQR = false
    }
}
