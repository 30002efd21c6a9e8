/*
 * Builds the "me" settings screen, showing the user profile, organization entries, pay and VIP
 * items, topic tags and an expiry notice, all driven by values read from User and the local user
 * database. showData is the central refresh: it runs on resume, when the fragment becomes visible
 * to the user, and on ChangeOrg and "scan_result" EventBus messages. It re-attaches the
 * OrgThemeViewModel observer, re-derives visibility of every section, and asks USettingPresenter
 * for wallet, tag and VIP data. The presenter answers through the USettingView callbacks, which
 * only update labels and visibility. Flags set by the theme observer (mBuyShowMap, mNeedShowOrg,
 * mShowTags) are shared state that showPayWidget, showOrg and showOrgDetail read later, so their
 * result depends on which theme emission was handled last.
 */
package com.xa.heard.ui.mainlisten.fragment

import android.graphics.Paint
import android.os.Build
import android.os.Bundle
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import butterknife.ButterKnife
import butterknife.OnClick
import com.xa.heard.AActivity
import com.xa.heard.R
import com.xa.heard.activity.BindPhoneActivity
import com.xa.heard.activity.ExpireInfoActivity
import com.xa.heard.activity.TemplateSwitchActivity
import com.xa.heard.base.BaseFragment
import com.xa.heard.eventbus.ChangeOrg
import com.xa.heard.model.EventBusBean
import com.xa.heard.model.bean.ResTopicBean
import com.xa.heard.model.cache.DeviceCache
import com.xa.heard.model.network.OrgThemePage
import com.xa.heard.ui.mainlisten.presenter.USettingPresenter
import com.xa.heard.ui.mainlisten.view.USettingView
import com.xa.heard.ui.pay.activity.ExchangeCenterActivity
import com.xa.heard.ui.setting.activity.UPersonalInfoActivity
import com.xa.heard.utils.ClassOrJsonUtils
import com.xa.heard.utils.DensityUtils
import com.xa.heard.utils.database.UserDBUtils
import com.xa.heard.utils.image.ImageLoadUtils
import com.xa.heard.utils.shared.User
import com.xa.heard.utils.shared.WinterOlympicsShared
import com.xa.heard.viewmodel.OrgThemeViewModel
import com.xa.heard.widget.FlowLayout
import com.xa.heard.widget.filterpopup.SettingUserFilterPopupWindow
import com.xa.heard.widget.menu.SettingItem
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.startActivity

/**
 * Acts as the USettingView for USettingPresenter, and as the listener of the topic filter popup so
 * that topic choices come back through onFilterSelect.
 */
class USettingFragment : BaseFragment(), USettingView, SettingUserFilterPopupWindow.UserFilterPopupWindowListener {

    /**
     * Keyed by theme module name ("wallet", "vip", "newVip" and others) and filled only by the
     * theme observer. It is empty on the first showPayWidget call from onViewCreated, so at that
     * point the loop changes nothing and only the VIP icon and description branch has an effect.
     */
    private val mBuyShowMap = hashMapOf<String, Boolean>()

    /**
     * Set from the "school" theme module. When false, showOrg hides the notify and org manager
     * items and then stops.
     */
    private var mNeedShowOrg = true
    /**
     * True only when the cached user record has at least one organization. It is recomputed in
     * setUserInfo right before showOrg reads it.
     */
    private var mHasOrg = false
    /**
     * Set from the "tags" theme module. It controls the tag section and whether user tags are
     * requested.
     */
    private var mShowTags = false
    private var mPresenter: USettingPresenter? = null

    /**
     * Raw phone number from User, kept unformatted so that getUserPhoneNum can return it to the
     * presenter while the screen shows the formatted version.
     */
    private var mPhoneBefore = ""
    /**
     * One popup per created view. showPopupWindow and the back-key handler both dereference it
     * with !!, so they rely on initView having run.
     */
    private var pw: SettingUserFilterPopupWindow? = null
    override fun initView(inflater: LayoutInflater, container: ViewGroup): View {
        val view = inflater.inflate(R.layout.fragment_setting, container, false)
        ButterKnife.bind(this, view)
        // The popup is built before initData runs, so presenter callbacks that reach pw find it
        // already set.
        pw = SettingUserFilterPopupWindow(mContext)
        return view
    }

    override fun initData(savedInstanceState: Bundle?) {
        // The presenter needs this view and the context before any request. onViewCreated and the
        // refresh paths call into it afterwards.
        mPresenter = USettingPresenter.newInstance(this)
        mPresenter?.setmContext(mContext)
        initTransparentTitleBar("")
        mTitleBar.setBackgroundC(R.color.color_clear)
        mTitleBar.setLeftClickBack(false)
        mTitleBar.fitsSystemWindows = true
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Registered here and unregistered in onDestroyView, so events are only received while the
        // view exists.
        EventBus.getDefault().register(this)

        showPayWidget()

        val si = view.findViewById<SettingItem>(R.id.si_new_vip)
        if (si != null) {
            // newVip is shown only for test users whose account has the newVip flag. setUserInfo
            // and callbackUserMarkTotal repeat the same rule.
            si.visibility =  if (User.isTestUser() && User.newVip()){View.VISIBLE}else{View.GONE}
        }
        // Each setting group's item clicks are routed to the presenter, which handles navigation
        // for those items.
        mPresenter?.onItemSettingGroupOnClickToBuy(view.findViewById(R.id.sg_buy))
        mPresenter?.onItemSettingGroupOnClickToOrg(view.findViewById(R.id.sg_school))
        mPresenter?.onItemSettingGroupOnClickToSetting(view.findViewById(R.id.sg_setting))
        mPresenter?.onItemSettingGroupOnClickToNotify(view.findViewById(R.id.sg_notify))
        mPresenter?.onItemSettingGroupOnClickToAppSetting(view.findViewById(R.id.sg_app))
        val siAbout = view.findViewById<SettingItem>(R.id.si_about)
        siAbout?.desc = getString(R.string.version_desc, "V2.0", "V3.1.4")
    }

    /**
     * Visibility to the user triggers a full refresh, followed by the template switch check, the
     * expiry notice and a VIP type request.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser) {
            showData()
            // The template switch appears only for a personal account (orgId -1) or a family, and
            // only if more than one template exists. For example, a family with 2 templates shows
            // it, and a school with 3 does not.
            val show = (User.orgId() == -1L || User.isFamily()) && User.templateSize() > 1
            // If the view or the switch item is missing, the method returns here, so showExpire
            // and requestVipType are skipped.
            val view = view ?: return
            val siSwitchSchool = view.findViewById<SettingItem>(R.id.si_template_switch) ?: return
            siSwitchSchool.visibility = if (show) View.VISIBLE else View.GONE
            showExpire()
            mPresenter?.requestVipType()
        }
    }

    /**
     * Insets are re-applied only when the window-fitting flag changes, so the hidden and shown
     * states get correct padding. Showing the fragment again also restores the host activity's
     * status bar colour.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        view?.run {
            if (hidden) this.fitsSystemWindows = false
            else {
                this.fitsSystemWindows = true
                (activity as AActivity).setStatuBarColor()
            }
            // 由于这个只有api大于20才有，所以加了判断
            if (Build.VERSION.SDK_INT >= 20) this.requestApplyInsets()

        }
        super.onHiddenChanged(hidden)
    }

    override fun onResume() {
        super.onResume()
        //更新资产
        //更新机构简称
        showData()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Paired with the register call in onViewCreated.
        EventBus.getDefault().unregister(this)
    }

    /**
     * 返回我的评分
     * */
    override fun callbackUserIntegral(data: String) {
        // Callbacks can arrive after the view is destroyed, so a missing view is ignored.
        val view = view ?: return
        val siMyScore = view.findViewById<SettingItem>(R.id.si_my_score)
        if (siMyScore != null) {
            siMyScore.desc = data
        }
    }

    /**
     * 返回我的评分
     * */
    override fun callbackUserMarkTotal(markTotal: Int) {
        val view = view ?: return
        val siNewVip = view.findViewById<SettingItem>(R.id.si_new_vip)
        if (siNewVip != null) {
            siNewVip.visibility = if (User.isTestUser() && User.newVip()) View.VISIBLE else View.GONE
        }
        val siWallet = view.findViewById<SettingItem>(R.id.si_wallet)
        if (siWallet != null) {
            // The "*" placeholder in the currency string is replaced with the balance from
            // User.restTingBi().
            siWallet.desc = mContext.getString(R.string.yuan).replace("*", User.restTingBi())
        }
        val siMyScore = view.findViewById<SettingItem>(R.id.si_my_score)
        if (siMyScore != null) {
            siMyScore.desc = markTotal.toString()
        }
    }

    /**
     * A presenter-reported update re-runs the resume refresh, which calls showData.
     */
    override fun callbackUpdate() {
        onResume()
    }

    override fun callbackUserTags(list: List<ResTopicBean>) {
        // Full topic list for the popup. The saved selection comes next from User.userTags.
        pw?.setResTopicList(list)
        val set: Set<String> = User.userTags()
        val mFilterList = arrayListOf<String>()
        mFilterList.addAll(set)
        // Renders the saved tags as chips. onFilterSelect returns early on an empty list, so the
        // empty state is decided below from the chip count instead.
        onFilterSelect(mFilterList)

        pw?.setTopicList(mFilterList)
        // No chips means no saved tags: the "set topic" prompt is hidden and the no-topic layout
        // is shown, and the reverse when chips exist.
        if (requireView().findViewById<FlowLayout?>(R.id.fl_filter_name)?.childCount == 0) {
            requireView().findViewById<TextView>(R.id.tv_set_topic)?.visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.ll_no_topic)?.visibility = View.VISIBLE
        } else {
            requireView().findViewById<LinearLayout>(R.id.ll_no_topic)?.visibility = View.GONE
            requireView().findViewById<TextView>(R.id.tv_set_topic)?.visibility = View.VISIBLE
        }
    }

    override fun getCallPhoneNumber(): String {
        // Dashes are removed from the displayed number, so "12-34" becomes "1234". Returns an
        // empty string if the item or its description is missing.
        return requireView().findViewById<SettingItem?>(R.id.si_call)?.desc?.replace("-", "") ?: ""
    }

    override fun getQRCodeLabel(): String {
        return requireView().findViewById<SettingItem?>(R.id.si_qr_code)?.label ?: ""
    }

    override fun getBuyCenterLabel(): String {
        return requireView().findViewById<SettingItem?>(R.id.si_buy_center)?.label ?: ""
    }

    override fun getUserPhoneNum(): String {
        // Returns the unformatted number stored by setUserInfo, not the text shown on screen.
        return mPhoneBefore
    }

    override fun hideLoadView() {

    }

    override fun showLoadView() {

    }

    /**
     * ButterKnife binds these view ids to onViewClick when bind runs in initView.
     */
    @OnClick(
        R.id.rl_user_info,
        R.id.btn_set_topic,
        R.id.tv_call,
        R.id.tv_quit,
        R.id.tv_school_expire_detail,
        R.id.si_tag_manager,
        R.id.si_template_switch,
        R.id.si_recharge_entrance
    )
    fun onViewClick(view: View) {
        when (view.id) {
            R.id.rl_user_info -> {
                mContext.startActivity<UPersonalInfoActivity>()
            }
            // The topic button and the tag manager item open the same popup.
            R.id.btn_set_topic -> showPopupWindow()
            R.id.tv_quit -> {
                mPresenter?.exitLogin()
            }
            R.id.tv_school_expire_detail -> {
                mContext.startActivity<ExpireInfoActivity>()
            }
            R.id.si_tag_manager -> {
                showPopupWindow()
            }
            R.id.si_template_switch -> {
                mContext.startActivity<TemplateSwitchActivity>()
            }
            R.id.si_recharge_entrance -> {
                //充值入口
                mContext.startActivity<ExchangeCenterActivity>()
            }

            //点击设置手机号
            R.id.tv_call -> {
                // Binding a phone is offered only when User.loginType() is 1. Other login types
                // ignore the tap.
                if (User.loginType() == 1) {
                    mContext.startActivity<BindPhoneActivity>()
                }
            }
        }
    }

    /**
     * 购买相关显示view
     * */
    private fun showPayWidget() {
        // Pay widgets appear only for test users. Within that branch, each widget follows its
        // theme flag in mBuyShowMap, and newVip additionally needs the user's newVip flag.
        if (User.isTestUser()) {
            mBuyShowMap.forEach {
                when (it.key) {
                    "newVip" ->
                        requireView()
                                .findViewById<SettingItem>(R.id.si_new_vip)
                                .run { visibility = if (User.newVip() && it.value) View.VISIBLE else View.GONE }
                    "wallet" ->
                        requireView()
                                .findViewById<SettingItem>(R.id.si_wallet)
                                .run { visibility = if (it.value) View.VISIBLE else View.GONE }
                    "vip" ->
                        requireView()
                                .findViewById<SettingItem>(R.id.si_vip)
                                .run { visibility = if (it.value) View.VISIBLE else View.GONE }
                }
            }
            requireView().findViewById<ImageView?>(R.id.iv_vip)?.visibility = View.VISIBLE
            // The VIP badge is always visible for test users. Its image switches to the VIP
            // artwork only when the user is VIP.
            if (User.vip()) requireView().findViewById<ImageView?>(R.id.iv_vip)?.setImageResource(R.mipmap.img_vip_detail)
            requireView().findViewById<SettingItem?>(R.id.si_vip)?.desc = if (User.vip()){
                // For example, due time X becomes "X" plus the due-time suffix text, and non-VIP
                // users see the not-bought text instead.
                User.vipDueTime().toString()+mContext.getString(R.string.setting_fragment_vip_due_time_text)
            }else mContext.getString(R.string.setting_fragment_not_buy_vip)
            requireView().findViewById<SettingItem?>(R.id.si_vip)?.setDescColorRes(R.color.orange)
            requireView().findViewById<SettingItem?>(R.id.si_wallet)?.setDescColorRes(R.color.orange)
        } else {
            requireView().findViewById<ImageView?>(R.id.iv_vip)?.visibility = View.GONE
            requireView().findViewById<SettingItem?>(R.id.si_vip)?.visibility = View.GONE
            requireView().findViewById<SettingItem?>(R.id.si_new_vip)?.visibility = View.GONE
            requireView().findViewById<SettingItem?>(R.id.si_wallet)?.visibility = View.GONE
        }
        // The recharge entrance copies the wallet item's current visibility, not its own map
        // entry, and it is hidden if there is no wallet item.
        requireView().findViewById<SettingItem?>(R.id.si_recharge_entrance)?.run{
            visibility = requireView().findViewById<SettingItem?>(R.id.si_wallet)?.visibility ?: View.GONE
        }
    }

    private fun showOrg() {
        // Both items start hidden. Only the admin path below shows the org manager again, and
        // nothing here shows notify.
        requireView().findViewById<SettingItem?>(R.id.si_notify)?.visibility = View.GONE
        requireView().findViewById<SettingItem?>(R.id.si_org_manager)?.visibility = View.GONE
        if (!mNeedShowOrg) {
            return
        }
        // A family, or a user without any organization, leaves both org items as set by the
        // caller. A personal account (orgId -1) also stops here.
        if (mHasOrg && !User.isFamily()) {
            if (User.orgId() == -1L) {
                return
            } else {
                // Admins get the manager item and lose the info item, and other members get the
                // reverse. showData hides the info item first, so for members this is where it
                // reappears.
                if (User.isAdmin()) {
                    if (requireView().findViewById<SettingItem?>(R.id.si_org_manager)?.visibility == View.GONE) {
                        requireView().findViewById<SettingItem?>(R.id.si_org_manager)?.visibility = View.VISIBLE
                    }
                    if (requireView().findViewById<SettingItem?>(R.id.si_org_info)?.visibility == View.VISIBLE) {
                        requireView().findViewById<SettingItem?>(R.id.si_org_info)?.visibility = View.GONE
                    }
                } else {
                    if (requireView().findViewById<SettingItem?>(R.id.si_org_manager)?.visibility == View.VISIBLE) {
                        requireView().findViewById<SettingItem?>(R.id.si_org_manager)?.visibility = View.GONE
                    }
                    if (requireView().findViewById<SettingItem?>(R.id.si_org_info)?.visibility == View.GONE) {
                        requireView().findViewById<SettingItem?>(R.id.si_org_info)?.visibility = View.VISIBLE
                    }
                }
            }

        }
    }

    /**
     * 配置文件驱动，更新模块显示状态
     * */
    private fun updateFunctionDisplay() {
        // Exits when the fragment is detached, because ViewModelProvider(this) and requireView
        // below need an attached fragment.
        if(!isAdded){
            return
        }
        // showData() runs on each visibility change and resume, so the observers attached by earlier
        // calls are removed first and only one observer handles each emission.
        ViewModelProvider(this).get(OrgThemeViewModel::class.java).orgTheme.removeObservers(this)
        ViewModelProvider(this).get(OrgThemeViewModel::class.java).orgTheme.observe(this, Observer {
            (it.pages[4] as OrgThemePage).actions.forEach { action: OrgThemePage.Action ->
                val notHidden = action.status != "hidden"
                // Pay-related modules count as shown for any status except "hidden", and only for
                // test users. For example, status "show" for a non-test user gives false.
                val show = notHidden && User.isTestUser()
                // Stricter than show: the status must be exactly "show", so any other non-hidden
                // status counts as shown but not as showOnly.
                val showOnly = (action.status == "show") && User.isTestUser()
                when (action.module) {
                    "wallet" -> {
                        // Pay flags are only stored here. The showPayWidget call after the loop
                        // applies them to the views.
                        mBuyShowMap["wallet"] = show
                    }
                    "order" -> {
                        mBuyShowMap["order"] = show
                    }
                    "qrcode" -> {
                        requireView().findViewById<SettingItem?>(R.id.si_qr_code)?.run {
                            action.moduleName?.let { label = it }
                            // The QR code item needs exactly "show" and a promoter user. Its label
                            // is replaced by the module name when one is given.
                            visibility = if (action.status == "show" && User.isPromoter()) View.VISIBLE else View.GONE
                        }
                    }
                    "mark" -> {
                        requireView().findViewById<SettingItem?>(R.id.si_my_score)?.run {
                            // The score and score exchange items are shown only for school users
                            // when the module is not hidden.
                            visibility = if (notHidden && User.isSchool()) {
                                View.VISIBLE
                            } else {
                                View.GONE
                            }
                        }
                        requireView().findViewById<SettingItem?>(R.id.si_score_exchange)?.run {
                            visibility =
                                if (notHidden && User.isSchool()) View.VISIBLE else View.GONE
                        }
                    }
                    "vip" -> {
                        mBuyShowMap["vip"] = show
                    }
                    "newVip" -> {
                        mBuyShowMap["newVip"] = show
                    }
                    "buycenter" -> {
                        requireView().findViewById<SettingItem?>(R.id.si_buy_center)?.run {
                            action.moduleName?.let { label = it }
                            visibility = if (showOnly) {
                                View.VISIBLE
                            } else {
                                View.GONE
                            }
                        }
                    }
                    "feedback" -> {
                        // This lookup uses !!, so a layout without this item throws inside the
                        // observer. showData's catch does not cover observer callbacks.
                        requireView().findViewById<SettingItem>(R.id.si_reflect)!!.run {
                            visibility = if (notHidden) View.VISIBLE else View.GONE
                        }
                    }
                    "help" -> {
                        requireView().findViewById<SettingItem>(R.id.si_help_center)!!.run {
                            visibility = if (notHidden) View.VISIBLE else View.GONE
                        }
                    }
                    "setting" -> {
                        requireView().findViewById<SettingItem?>(R.id.si_setting)?.run {
                            visibility = if (notHidden) View.VISIBLE else View.GONE
                        }
                    }
                    "about" -> {
                        requireView().findViewById<SettingItem?>(R.id.si_about)?.run {
                            visibility = if (notHidden) View.VISIBLE else View.GONE
                        }
                    }
                    "tags" -> {
                        // Stored so that showOrgDetail and the tag request below use the same
                        // value.
                        mShowTags = notHidden
                        requireView().findViewById<LinearLayout?>(R.id.ll_setting_tags)?.run {
                            visibility = if (mShowTags) View.VISIBLE else View.GONE
                        }
                    }

                    "rechargeEntrance" -> {
                        //充值入口
                        mBuyShowMap["rechargeEntrance"] = show
                    }

                    "school" -> {
                        mNeedShowOrg = notHidden
                        // The org items are recomputed right away with the new flag, using mHasOrg
                        // from the last setUserInfo call.
                        showOrg()
                    }
                }
            }
            //更新支付相关
            showPayWidget()
        })
        // Reads mShowTags as set by the most recent emission handled so far, so tags are requested
        // only when the tag section is enabled.
        if (mShowTags) {
            mPresenter?.requestUserTags()
        }
    }

    private fun showData() {
        // Any null view or item looked up with !! aborts the rest of the refresh. The exception is
        // only printed.
        try {
            updateFunctionDisplay()

            // When the WinterOlympicsShared flag is set, score exchange is hidden after
            // updateFunctionDisplay, so this flag wins over the theme.
            if (WinterOlympicsShared.getWinterOlympicsType())
                view!!.findViewById<SettingItem>(R.id.si_score_exchange)!!.visibility = View.GONE
            //金钱余额
            mPresenter?.run {
                requestMyWallet()
            }

            //机构详情机构信息
            view!!.findViewById<SettingItem>(R.id.si_org_info)!!.visibility = View.GONE
            showOrgDetail()
            // Must run after showOrgDetail: it recomputes mHasOrg, calls showOrg, and then sets
            // the create-family label.
            setUserInfo()
            val show = (User.orgId() == -1L || User.isFamily()) && User.templateSize() > 1
            view!!.findViewById<SettingItem>(R.id.si_template_switch)?.visibility =
                if (show) {
                    View.VISIBLE
                } else {
                    View.GONE
                }
            showExpire()
            view!!.run {
                // The root view takes focus so that its key listener receives back presses.
                this.isFocusableInTouchMode = true
                this.requestFocus()
                this.setOnKeyListener { _, keyCode, event ->
                    if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_UP) {
                        // A back release while the topic popup is open only dismisses it and
                        // consumes the event. Otherwise false lets the activity handle back.
                        if (pw != null && pw!!.isShowing) {
                            pw!!.dismiss()
                            return@setOnKeyListener true
                        }
                    }
                    false
                }

            }
        } catch (e: NullPointerException) {
            e.printStackTrace()
        }
    }

    //显示过期
    private fun showExpire() {
        val redPoint = User.currentOrg()
        // A missing current org counts as not expired. The notice appears if either flag equals 1.
        val needShow = (redPoint?.expired == 1) || (redPoint?.expireSoon == 1)
        requireView().findViewById<LinearLayout?>(R.id.ll_school_expired)?.visibility = if (needShow) View.VISIBLE else View.GONE
        if (needShow) {
            // An expired org takes priority over an expiring-soon one. The "*" in the chosen text
            // is replaced with the org name.
            requireView().findViewById<TextView?>(R.id.tv_school_expire_info)?.text = if (redPoint!!.expired == 1) {
                mContext.getString(R.string.setting_expire_info_maturity_at).replace("*", redPoint.orgName)
            } else {
                mContext.getString(R.string.setting_expire_info_expiring_at).replace("*", redPoint.orgName)
            }
        }
    }

    /**
     * 机构信息详情
     */
    private fun showOrgDetail() {
        // Tag section visibility is reset from mShowTags first, because the "party" branch below
        // may hide it again.
        requireView().findViewById<LinearLayout?>(R.id.ll_setting_tags)?.visibility =
            if (mShowTags) View.VISIBLE else View.GONE
        // Picks the noun used for the org labels. Unknown industries fall back to the school
        // wording, and "famliy" must match User.industry() exactly as spelled.
        val orgStr = when (User.industry()) {
            "famliy" -> {
                mContext.getString(R.string.tv_family)
            }
            "school" -> {
                mContext.getString(R.string.tv_school)
            }
            "party" -> {
                requireView().findViewById<LinearLayout?>(R.id.ll_setting_tags)?.visibility =
                    View.GONE
                mContext.getString(R.string.tv_org)
            }
            "dev_test" -> {
                mContext.getString(R.string.tv_org)
            }
            else -> {
                mContext.getString(R.string.tv_school)
            }
        }
        if (User.industry() == "famliy") {
            requireView().findViewById<SettingItem?>(R.id.si_org_info)
                ?.setIcon(resources.getDrawable(R.drawable.set_icon03_zzjt))
            requireView().findViewById<SettingItem?>(R.id.si_org_manager)
                ?.setIcon(resources.getDrawable(R.drawable.set_icon03_zzjt))
        } else {
            requireView().findViewById<SettingItem?>(R.id.si_org_info)
                ?.setIcon(resources.getDrawable(R.drawable.set_icon03_zzxx))
            requireView().findViewById<SettingItem?>(R.id.si_org_manager)
                ?.setIcon(resources.getDrawable(R.drawable.set_icon03_zzxx))
        }
        // Each label is the noun plus a suffix, so a school user gets the school text followed by
        // the message text.
        requireView().findViewById<SettingItem?>(R.id.si_org_info)?.label =
            orgStr + mContext.getString(R.string.tv_message)
        requireView().findViewById<SettingItem?>(R.id.si_org_manager)?.label =
            orgStr + mContext.getString(R.string.tv_manager)
    }

    /**
     * 设置用户信息
     */
    private fun setUserInfo() {
        // Reads the raw number and formats it for display through the presenter. The raw value is
        // kept for getUserPhoneNum.
        if (mContext == null) return
        requireView().findViewById<SettingItem?>(R.id.si_new_vip)?.visibility =
            if (User.isTestUser() && User.newVip()) View.VISIBLE else View.GONE
        mPhoneBefore = User.phone()
        val tvOrgName = requireView().findViewById<TextView?>(R.id.tv_org_name)
        tvOrgName?.text = mPresenter?.formatPhoneNumber(mPhoneBefore)
        val uid = User.uid()
        val db = UserDBUtils(mContext)
        // A uid of 0 shows an error dialog, but the method still goes on to look up that id.
        if (java.lang.Long.valueOf(uid) == 0L) {
            showTipDialog(mContext.getString(R.string.user_error))
        }
        val userInfo = db.getById(java.lang.Long.valueOf(uid))

        // True only for a non-null record with a non-null, non-empty org list. showOrg runs right
        // after with this value.
        mHasOrg = userInfo != null && userInfo.orglist != null && userInfo.orglist.size > 0
        showOrg()
        if (mHasOrg) {
            // Switching orgs is offered only with more than one org. For example, 1 org hides the
            // item and 2 orgs show it.
            if (userInfo.orglist.size <= 1) {
                requireView().findViewById<SettingItem?>(R.id.si_org_change)?.visibility =
                    View.GONE
            } else {
                requireView().findViewById<SettingItem?>(R.id.si_org_change)?.visibility =
                    View.VISIBLE
            }
            if (requireView().findViewById<LinearLayout?>(R.id.ll_admin_items)?.visibility == View.GONE) {
                requireView().findViewById<LinearLayout?>(R.id.ll_admin_items)?.visibility =
                    View.VISIBLE
            }
        } else {
            requireView().findViewById<SettingItem?>(R.id.si_org_change)?.visibility =
                View.GONE
        }
        // Avatar and name are updated only when the record has them, so previous values stay
        // otherwise.
        if (userInfo != null && userInfo.head_pic != null) {
            ImageLoadUtils.loadRoundIcon(
                mContext,
                userInfo.head_pic,
                requireView().findViewById<ImageView?>(R.id.iv_user_icon),
                R.drawable.set_pic_user
            )
        }
        if (userInfo != null && userInfo.username != null) {
            requireView().findViewById<TextView>(R.id.tv_name).text = userInfo.username
        }

        orgLabelName()

    }

    /**
     * 标签名字
     */
    private fun orgLabelName() {
        // Returns when the layout has no create-family item, so the non-null lookups below can
        // assume it exists.
        requireView().findViewById<SettingItem?>(R.id.si_create_family) ?: return
        // A personal account (orgId -1) with at least one cached device is offered family
        // creation. Family users see either the manager label (admins) or the family-data label.
        // Everyone else has the item hidden.
        if (User.orgId() == -1L && DeviceCache.getDeviceCount() > 0) {
            requireView().findViewById<SettingItem>(R.id.si_create_family).label =
                mContext.getString(R.string.title_create_family)
            requireView().findViewById<SettingItem>(R.id.si_create_family).visibility =
                View.VISIBLE
        } else {
            if ("famliy" == User.industry() && User.isAdmin()) {
                requireView().findViewById<SettingItem>(R.id.si_create_family).label =
                    mContext.getString(R.string.family_manager)
                requireView().findViewById<SettingItem>(R.id.si_create_family).visibility =
                    View.VISIBLE
            } else if ("famliy" == User.industry() && !User.isAdmin()) {
                requireView().findViewById<SettingItem>(R.id.si_create_family).label =
                    mContext.getString(R.string.personal_info_org_detail_family_data)
                requireView().findViewById<SettingItem>(R.id.si_create_family).visibility =
                    View.VISIBLE
            } else {
                requireView().findViewById<SettingItem>(R.id.si_create_family).visibility =
                    View.GONE
            }
        }
    }

    private fun showPopupWindow() {
        // Re-attaches this fragment as the listener before every show, so selections reach
        // onFilterSelect.
        pw!!.setmUserFilterPopupWindowListener(this)
        // Anchored to the title bar at the left, offset down by the status bar height. The
        // preference is then recorded through User.editShowTopic.
        pw!!.showAtLocation(mTitleBar as View, Gravity.NO_GRAVITY, 0, DensityUtils.getStatusBarHeight(activity))
        User.editShowTopic(true)
    }

    /*显示选择的主题*/
    private fun showSelectedItem(topicList: List<String>?) {
        // Existing chips are cleared first, so an empty or null list leaves the layout empty.
        requireView().findViewById<FlowLayout>(R.id.fl_filter_name).removeAllViews()
        if (topicList != null && !topicList.isEmpty()) {
            val count = topicList.size
            for (i in 0 until count) {
                val view = LayoutInflater.from(mContext).inflate(R.layout.item_user_filtered, null)
                val tvFilterName = view.findViewById<TextView>(R.id.tv_filter_name)
                tvFilterName.text = topicList[i]
                tvFilterName.textSize = 10f
                val paint = Paint(Paint.ANTI_ALIAS_FLAG)
                paint.textSize = (12).toFloat()
                // Width is measured with a 12-size paint in raw pixels, then 20 is added and the
                // total is treated as dp. For example, a measured 40 becomes dp2px(60), with a
                // fixed height of 30 dp.
                val width = paint.measureText(topicList[i]).toInt()
                val layoutParams = ViewGroup.MarginLayoutParams(
                    DensityUtils.dp2px(
                        mContext,
                        (width + 20).toFloat()
                    ), DensityUtils.dp2px(mContext, 30f)
                )
                // Horizontal margins are raw pixels (10), while vertical margins are converted
                // from 5 dp.
                layoutParams.setMargins(
                    10,
                    DensityUtils.dp2px(mContext, 5f),
                    10,
                    DensityUtils.dp2px(mContext, 5f)
                )
                view.layoutParams = layoutParams
                requireView().findViewById<FlowLayout>(R.id.fl_filter_name).addView(view)
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEventMain(json: String?) {
        // Any String event is decoded as EventBusBean, and only type "scan_result" triggers a
        // refresh through onResume.
        json ?: return
        val bean = ClassOrJsonUtils.json2Bean(json, EventBusBean::class.java)
        if (bean.type == "scan_result") {
            onResume()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun changeOrg(changeOrg: ChangeOrg?) {
        // An organization change refreshes the whole screen, whatever the event's content.
        showData()
    }

    /* 点击主题分类触发的事件*/
    override fun onFilterSelect(filterKey: List<String>?) {
        // Chips are redrawn for every selection, including an empty one. The prompt is switched
        // only when at least one topic is selected.
        showSelectedItem(filterKey)
        if (filterKey == null || filterKey.size == 0) return
        requireView().findViewById<LinearLayout>(R.id.ll_no_topic).visibility = View.GONE
        requireView().findViewById<TextView>(R.id.tv_set_topic).visibility = View.VISIBLE
    }

}
