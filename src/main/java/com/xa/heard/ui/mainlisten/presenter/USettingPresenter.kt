/*
 * Presenter for a settings screen. It fetches share info, user tags, wallet or integral totals and
 * VIP state through Request.request with Result callbacks, writes some results into User storage,
 * and passes them to the view through mView callbacks. The click methods attach listeners to
 * SettingGroup widgets and map item ids to activity launches or local actions. Logout clears
 * stored user state, stops playback and the media service, disconnects Speaker and opens the login
 * screen. mContext and mView come from APresenter and are used by nearly every method, so both
 * must be set before any request or click method runs.
 */
package com.xa.heard.ui.mainlisten.presenter

import android.app.AlertDialog
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import android.util.Log
import com.xa.heard.ActivityManager
import com.xa.heard.R
import com.xa.heard.activity.AboutActivity
import com.xa.heard.activity.BindPhoneActivity
import com.xa.heard.activity.BuyRecordActivity
import com.xa.heard.ui.setting.activity.SwitchOrgActivity
import com.xa.heard.activity.CreateFamilyActivity
import com.xa.heard.activity.DetailWebActivity
import com.xa.heard.activity.LoginV2Activity
import com.xa.heard.activity.MsgNotifyActivity
import com.xa.heard.activity.ScoreActivity
import com.xa.heard.activity.VipActivity
import com.xa.heard.activity.integral.MyIntegralActivity
import com.xa.heard.device.DeviceCommonActivity
import com.xa.heard.device.play.FlowBuyRecordActivity
import com.xa.heard.model.bean.ResTopicBean
import com.xa.heard.model.bean.ResultBean
import com.xa.heard.model.bean.ShareBean
import com.xa.heard.model.http.URLHelper
import com.xa.heard.model.mqtt.Speaker
import com.xa.heard.model.network.ShareApp
import com.xa.heard.presenter.APresenter
import com.xa.heard.ui.mainlisten.view.USettingView
import com.xa.heard.ui.pay.activity.ExchangeCenterActivity
import com.xa.heard.ui.pay.activity.NewMyWalletActivity
import com.xa.heard.ui.setting.activity.FamilyManagerActivity
import com.xa.heard.ui.setting.activity.UAccountSecurityActivity
import com.xa.heard.ui.setting.activity.UOrgInfoActivity
import com.xa.heard.ui.setting.activity.UOrgManagerActivity
import com.xa.heard.utils.SysIntentUtils
import com.xa.heard.utils.player.MediaPlayService
import com.xa.heard.utils.player.PlayManager
import com.xa.heard.utils.rxjava.HttpUtil
import com.xa.heard.utils.rxjava.Request
import com.xa.heard.utils.rxjava.Result
import com.xa.heard.utils.rxjava.ToastUtil
import com.xa.heard.utils.rxjava.response.MyWalletResponse
import com.xa.heard.utils.rxjava.response.UserIntegralResponse
import com.xa.heard.utils.rxjava.response.VipStateResponse
import com.xa.heard.utils.rxjava.util.share
import com.xa.heard.utils.shared.ListenServiceData
import com.xa.heard.utils.shared.User
import com.xa.heard.utils.shared.WinterOlympicsShared
import com.xa.heard.widget.menu.SettingGroup
import org.jetbrains.anko.startActivity

class USettingPresenter : APresenter<USettingView>() {

    /**
     * 分享APP到底部窗口
     */
    private fun shareAppToBottomWindow() {
        // When a result arrives, its data becomes a ShareBean. A null pic, title or descr becomes
        // an empty string, while url is copied as it is. The bean is then handed to the share
        // extension on mContext.
        Request.request(HttpUtil.share().shareApp(), "分享App", object : Result<ResultBean<ShareApp>>() {
            override fun get(arg: ResultBean<ShareApp>?) {
                if (arg != null) {
                    val shareBean = ShareBean().apply {
                        poster = arg.data.pic ?: ""
                        shareTitle = arg.data.title ?: ""
                        shareText = arg.data.descr ?: ""
                        url = arg.data.url
                    }
                    mContext.share(shareBean)
                }
            }

            // Completion needs no handling, so the success flag is ignored here.
            override fun over(opt: Boolean) {
            }
        })
    }


    /**
     * 请求用户标签信息
     */
    fun requestUserTags() {
        Request.request(HttpUtil.audio().getUserAllTags(), "获取用户所有标签", object : Result<ResultBean<List<ResTopicBean>>>() {
            override fun get(arg: ResultBean<List<ResTopicBean>>?) {
                // A null response or null data is reported as an empty list, so every get callback
                // hands the view a non-null list.
                if (arg != null && arg.data != null)
                    mView.callbackUserTags(arg.data)
                else mView.callbackUserTags(arrayListOf())
            }

            override fun over(opt: Boolean) {
            }
        })
    }

    /**
     * 获取听币余额
     */
    fun requestMyWallet() {
        // This wallet request for the "AN" argument is built up front, but it is only sent in the
        // else branch.
        val observable = HttpUtil.pay().myWallet("AN")
        // The stored Winter Olympics flag decides the source. When it is true, the user's integral
        // total for the current orgId is queried with the arguments 0 and 1. Otherwise the wallet
        // is queried.
        if (WinterOlympicsShared.getWinterOlympicsType()) {
            Request.request(
                HttpUtil.user().queryUserIntegralData(
                    User.orgId().toString(), 0, 1
                ), "获取冬奥用户积分信息", object : Result<UserIntegralResponse>() {
                    override fun get(opt: UserIntegralResponse?) {
                        if (opt != null && opt.ret) {
                            // If data is null, the safe call yields null and toString turns it
                            // into the text "null", which the view then receives.
                            mView.callbackUserIntegral(opt.data?.total.toString())
                        }
                    }

                    override fun over(success: Boolean) {
                    }
                })

        } else {
            Request.request(observable, "获取钱包", false, object : Result<MyWalletResponse>() {
                override fun get(arg: MyWalletResponse?) {
                    // Nothing is stored or shown unless the response exists and ret is true.
                    if (arg != null && arg.ret) {
                        User.editTingBi(arg.data.balance.toString())
                        // Only the exact text "yes" marks the user as a new VIP. Any other value,
                        // including null, stores false.
                        User.editNewVip("yes" == arg.data.isNewVip)
                        // Because mView is called with a safe call, a missing view skips the
                        // update after the balance is already stored.
                        mView?.callbackUserMarkTotal(arg.data.markTotal)
                    }
                }

                override fun over(opt: Boolean) {
                }
            })
        }
    }

    /**
     * 更新VIP到期时间
     */
    fun requestVipType() {
        Request.request(HttpUtil.pay().vip(), "获取vip状态", object : Result<VipStateResponse>() {
            override fun get(arg: VipStateResponse?) {
                // The double-bang calls throw if the response or its data is null. Any nonzero
                // vip_level counts as VIP, for example 2 gives true and 0 gives false.
                User.editVip(arg!!.data!!.vip_level != 0)
                User.editVipDueTime(arg.data!!.due_time)
                // The view is told to refresh only after both VIP values are stored, so it reads
                // the new state.
                mView.callbackUpdate()
            }

            override fun over(opt: Boolean) {
            }

        })
    }

    /**
     * 处理点击事件，转去App设置
     */
    fun onItemSettingGroupOnClickToAppSetting(settingGroup: SettingGroup?) {
        // Passing a null group registers no listener. Ids that no branch matches are ignored.
        settingGroup?.onItemClick { id, _ ->
            when (id) {
                R.id.si_share -> {
                    // 分享APP
                    shareAppToBottomWindow()
                }
                R.id.si_safe -> {
                    // 账号安全
                    mContext.startActivity<UAccountSecurityActivity>()
                }

                R.id.si_phone -> {
                    // 拨打电话
                    intentCallPhone()
                }
                R.id.si_about -> {
                    // 关于我们
                    mContext.startActivity(AboutActivity.initIntent(mContext))
                }
                R.id.si_help -> {
                    // 使用帮助
                    mContext.startActivity(DetailWebActivity.initIntent(mContext, URLHelper.HELP_PREFIX, mContext.getString(R.string.title_help)))
                }
                R.id.si_reflection -> {
                    // 意见反馈
                    mContext.startActivity(DetailWebActivity.initIntent(mContext, URLHelper.SUGGEST_PREFIX, mContext.getString(R.string.title_reflection)))
                }
                // This item only writes a log line and opens nothing.
                R.id.si_customer_service -> {
                    // 智能客服
                    Log.d("setting", "智能客服")
                }
            }
        }
    }

    /**
     * 处理点击事件，转去消息通知
     */
    fun onItemSettingGroupOnClickToNotify(settingGroup: SettingGroup?) {
        // Only the message-notify item is handled in this group.
        settingGroup?.onItemClick { id, _ ->
            when (id) {
                R.id.si_msg_notify -> {
                    mContext.startActivity(MsgNotifyActivity.initIntent(mContext))
                }
            }
        }
    }

    /**
     * 处理点击事件，转去通用设置
     */
    fun onItemSettingGroupOnClickToSetting(settingGroup: SettingGroup?) {
        settingGroup?.onItemClick { id, _ ->
            when (id) {
                R.id.si_device_manager -> {
                    mContext.startActivity(DeviceCommonActivity.initIntent(mContext))
                }
            }
        }
    }

    /**
     * 处理点击事件，转去组织设置
     */
    fun onItemSettingGroupOnClickToOrg(settingGroup: SettingGroup?) {
        // The create item goes through createFamilyOrg, which checks the phone and org first. The
        // other items open their screens directly.
        settingGroup?.onItemClick { id, _ ->
            when (id) {
                R.id.si_immediately_create -> {
                    // 立即创建
                    createFamilyOrg()
                }
                R.id.si_org -> {
                    // 组织信息
                    mContext.startActivity(UOrgInfoActivity.initIntent(mContext))
                }
                R.id.si_org_manager -> {
                    // 组织管理
                    mContext.startActivity(UOrgManagerActivity.initIntent(mContext))
                }
                R.id.si_org_change -> {
                    mContext.startActivity(SwitchOrgActivity.initIntent(mContext))
                }
            }
        }
    }

    /**
     * 处理点击事件，消费订单设置
     */
    fun onItemSettingGroupOnClickToBuy(settingGroup: SettingGroup?) {
        settingGroup?.onItemClick { id, _ ->
            when (id) {
                R.id.si_consumption_order -> {
                    // 消费订单
                    mContext.startActivity(DetailWebActivity.initIntent(mContext, User.host() + "/h5/buyCenter/index.html#/", mView.getBuyCenterLabel()))
                }
                R.id.si_buy_mine -> {
                    // 购买我的
                    mContext.startActivity<NewMyWalletActivity>()
                }
                R.id.si_buy_record -> {
                    // 购买记录
                    if (User.isTestUser())
                        mContext.startActivity<BuyRecordActivity>()
                    else mContext.startActivity<FlowBuyRecordActivity>()
                }
                R.id.si_buy_code -> {
                    // 扫码授权
                    mContext.startActivity(DetailWebActivity.initIntent(mContext, User.host() + "/h5/qrCode//index.html#/", mView.getQRCodeLabel()))
                }
                R.id.si_buy_exchange -> {
                    // 兑换中心
                    mContext.startActivity<ExchangeCenterActivity>()
                }
                //查看vip
                R.id.si_vip ->{
                    mContext?.startActivity<VipActivity>()
                }
                //积分
                R.id.si_buy_require -> {
                    // The same Winter Olympics flag used in requestMyWallet decides between the
                    // integral screen and the score screen.
                    if (WinterOlympicsShared.getWinterOlympicsType()){
                        mContext.startActivity<MyIntegralActivity>()
                    } else {
                        mContext.startActivity<ScoreActivity>()
                    }
                }
                R.id.si_vip_2 -> {
                    mContext.startActivity<VipActivity>()
                }
            }
        }
    }


    private fun intentCallPhone() {
        // With no context, nothing happens.
        if (mContext == null) return
        // ACTION_DIAL opens the dialer with the number filled in and leaves placing the call to
        // the user.
        val intent = Intent(Intent.ACTION_DIAL)
        intent.data = Uri.parse("tel:" + mView.getCallPhoneNumber())
        mContext.startActivity(intent)
    }

    private fun createFamilyOrg() {
        val phone: String = User.phone()
        // Without a stored phone, the user is told to bind one and sent to the binding screen. The
        // family check below is skipped.
        if (phone.isEmpty()) {
            val msg = mContext.getString(R.string.setting_fragment_toast_binding_phone)
            ToastUtil.show(msg)
            mContext.startActivity<BindPhoneActivity>()
            return
        }
        val orgId = User.orgId()
        // An orgId of -1 leads to creating a family, and any other id opens the family manager.
        if (orgId == -1L) mContext.startActivity<CreateFamilyActivity>()
        else mContext.startActivity<FamilyManagerActivity>()
    }

    fun formatPhoneNumber(phone: String): String {
        // Numbers of at least 7 characters are masked. The first 3 characters are kept, the
        // characters from index 7 onward are kept, and four stars go in between. For example,
        // "12345678901" becomes "手机:123****8901", and a 7-character input keeps only "123". Empty
        // or shorter input returns the bind-phone prompt string.
        return if (!TextUtils.isEmpty(phone) && phone.length > 6) {
            val before = phone.substring(0, 3)
            val after = phone.substring(7, phone.length)
            "手机:$before****$after"
        } else mContext.getString(R.string.setting_fragment_binding_phone_text)
    }

    /**
     * 提示框Dialog
     */
    fun exitLogin() {
        // The logout only runs from the positive button, which calls loginOut and then closes the
        // dialog. Cancel just closes it.
        AlertDialog.Builder(mContext)
                .setTitle(R.string.tips)
                .setMessage(R.string.sure_exit)
                .setPositiveButton(R.string.tv_quit) { dialog, _ ->
                    loginOut()
                    dialog.dismiss()
                }.setNegativeButton(R.string.cancel) { dialog, _ ->
                    dialog.dismiss()
                }.show()
    }

    /**
     * 登出
     */
    private fun loginOut() {
        // clearAll runs first, and the phone from the view is saved again afterwards, so the last
        // phone number survives logout. Reversing these two calls would wipe the saved phone.
        User.clearAll()
        User.editPhone(mView.getUserPhoneNum())
        // The first-open flag for the listen service is reset to true.
        ListenServiceData.editIsFirstOpenListenService(true)
        SysIntentUtils.clearWebViewCache(mContext)
        PlayManager.getInstance(mContext).release()
        PlayManager.getInstance(mContext).stop()

        // After the player is released and stopped, the background media service and the Speaker
        // connection are shut down as well.
        val mediaIntent = Intent(mContext, MediaPlayService::class.java)
        mContext!!.stopService(mediaIntent)
        Speaker.disConnect()

        // The login screen is started first, and only then is finishAfterActivity called with the
        // login activity's class.
        mContext.startActivity(Intent(mContext, LoginV2Activity::class.java))
        ActivityManager.getInstance().finishAfterActivity(LoginV2Activity::class.java)
    }

    companion object {
        fun newInstance(): USettingPresenter = USettingPresenter()
        /**
         * Only this overload sets mView. The no-argument factory leaves the view to be assigned
         * elsewhere.
         */
        fun newInstance(view: USettingView): USettingPresenter = USettingPresenter().apply { mView = view }
    }
}
