/*
 * Drives the personal settings screen: it shows the user's name, masked phone, avatar, topic tags,
 * organization entries, purchase items and expiry notice, and sends taps on its setting groups to
 * other activities. Each refresh runs through showData, which is called from onResume, from
 * setUserVisibleHint when the page becomes visible, and from the ChangeOrg and "scan_result"
 * EventBus events. showData re-subscribes to the theme LiveData of OrgThemeViewModel. The
 * per-module statuses it delivers fill the shared flags needShowOrg and showTags and the map
 * buyShownMap, and showOrg and showPayWidget read these to set visibility. Calls through
 * Request.request fill in the wallet, score, service phone, VIP state and tag list, and logout
 * clears stored user state before opening the login screen.
 */
package com.xa.heard.fragment;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.xa.heard.AActivity;
import com.xa.heard.AApplication;
import com.xa.heard.AFragment;
import com.xa.heard.ActivityManager;
import com.xa.heard.R;
import com.xa.heard.activity.AboutActivity;
import com.xa.heard.activity.BindPhoneActivity;
import com.xa.heard.activity.BuyRecordActivity;
import com.xa.heard.activity.CreateFamilyActivity;
import com.xa.heard.activity.DetailWebActivity;
import com.xa.heard.activity.ExpireInfoActivity;
import com.xa.heard.activity.LoginV2Activity;
import com.xa.heard.activity.MsgNotifyActivity;
import com.xa.heard.activity.ScoreActivity;
import com.xa.heard.activity.TemplateSwitchActivity;
import com.xa.heard.activity.VipActivity;
import com.xa.heard.activity.VipActivityKt;
import com.xa.heard.activity.integral.MyIntegralActivity;
import com.xa.heard.device.DeviceCommonActivity;
import com.xa.heard.device.play.FlowBuyRecordActivity;
import com.xa.heard.eventbus.ChangeOrg;
import com.xa.heard.model.EventBusBean;
import com.xa.heard.model.bean.ResTopicBean;
import com.xa.heard.model.bean.ResultBean;
import com.xa.heard.model.bean.ShareBean;
import com.xa.heard.model.bean.databasebean.OrgsBean;
import com.xa.heard.model.bean.databasebean.PortraitBean;
import com.xa.heard.model.cache.DeviceCache;
import com.xa.heard.model.http.URLHelper;
import com.xa.heard.model.mqtt.Speaker;
import com.xa.heard.model.network.OrgExpireResponse;
import com.xa.heard.model.network.OrgThemePage;
import com.xa.heard.model.network.ShareApp;
import com.xa.heard.ui.pay.activity.ExchangeCenterActivity;
import com.xa.heard.ui.pay.activity.NewMyWalletActivity;
import com.xa.heard.ui.setting.activity.FamilyManagerActivity;
import com.xa.heard.ui.setting.activity.ReportActivity;
import com.xa.heard.ui.setting.activity.SwitchOrgActivity;
import com.xa.heard.ui.setting.activity.UAccountSecurityActivity;
import com.xa.heard.ui.setting.activity.UOrgInfoActivity;
import com.xa.heard.ui.setting.activity.UOrgManagerActivity;
import com.xa.heard.ui.setting.activity.UserInfoActivity;
import com.xa.heard.utils.ClassOrJsonUtils;
import com.xa.heard.utils.DensityUtils;
import com.xa.heard.utils.StandToastUtil;
import com.xa.heard.utils.SysIntentUtils;
import com.xa.heard.utils.database.UserDBUtils;
import com.xa.heard.utils.dialogs.DialogExtKt;
import com.xa.heard.utils.image.ImageLoadUtils;
import com.xa.heard.utils.player.MediaPlayService;
import com.xa.heard.utils.player.PlayManager;
import com.xa.heard.utils.remotecontrol.ControlManageActivity;
import com.xa.heard.utils.rxjava.HttpUtil;
import com.xa.heard.utils.rxjava.Request;
import com.xa.heard.utils.rxjava.Result;
import com.xa.heard.utils.rxjava.response.MyWalletResponse;
import com.xa.heard.utils.rxjava.response.UserIntegralResponse;
import com.xa.heard.utils.rxjava.response.VipStateResponse;
import com.xa.heard.utils.rxjava.util.AntiShake;
import com.xa.heard.utils.rxjava.util.ShareUtilKt;
import com.xa.heard.utils.shared.DialogShared;
import com.xa.heard.utils.shared.ListenServiceData;
import com.xa.heard.utils.shared.StudentAddAudit;
import com.xa.heard.utils.shared.User;
import com.xa.heard.utils.shared.WinterOlympicsShared;
import com.xa.heard.utils.shared.task.StudyTaskShared;
import com.xa.heard.viewmodel.OrgThemeViewModel;
import com.xa.heard.widget.FlowLayout;
import com.xa.heard.widget.filterpopup.SettingUserFilterPopupWindow;
import com.xa.heard.widget.menu.SettingGroup;
import com.xa.heard.widget.menu.SettingItem;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements the popup listener so that topic choices made in pw come back through onFilterSelect
 * and are drawn as chips in mFlFilterName.
 */
public class SettingFragment extends AFragment implements SettingUserFilterPopupWindow.UserFilterPopupWindowListener {
    private static final String TAG = "SettingFragment";
    @BindView(R.id.tv_user_name)
    TextView mTvName;
    @BindView(R.id.iv_user_icon)
    ImageView mIvUserIcon;
    @BindView(R.id.tv_user_profile)
    TextView mTvOrgName;
    @BindView(R.id.fl_filter_name)
    FlowLayout mFlFilterName;
    @BindView(R.id.tv_set_topic)
    TextView mTvSetTopic;
    @BindView(R.id.iv_vip)
    ImageView ivVip;
    @BindView(R.id.si_vip)
    SettingItem mSiVIP;
    @BindView(R.id.si_setting_vip)
    SettingItem mSiNewVip;
    @BindView(R.id.si_wallet)
    SettingItem mSiWallet;
    @BindView(R.id.si_recharge_entrance)
    SettingItem mSiRechargeEntrance;
    @BindView(R.id.si_my_score)
    SettingItem mSiMyScore;
    @BindView(R.id.si_score_exchange)
    SettingItem mSiScoreExchange;
    @BindView(R.id.si_setting)
    SettingItem mSiSetting;
    @BindView(R.id.si_org_manager)
    SettingItem mSiOrgManager;
    @BindView(R.id.si_org_info)
    SettingItem mSiOrgInfo;
    @BindView(R.id.si_template_switch)
    SettingItem mSiTemplateSwitch;
    @BindView(R.id.si_org_change)
    SettingItem siOrgChange;
    @BindView(R.id.si_notify)
    SettingItem mSiNotify;
    @BindView(R.id.si_buy_record)
    SettingItem mSiBuyRecord;
    @BindView(R.id.si_reflect)
    SettingItem mSiReflect;
    @BindView(R.id.si_help_center)
    SettingItem mSiHelpCenter;
    @BindView(R.id.si_call)
    SettingItem mSiCall;
    @BindView(R.id.si_about)
    SettingItem mSiAbout;
    @BindView(R.id.si_report)
    SettingItem mSiReport;
    @BindView(R.id.si_safe)
    SettingItem mSiSafe;
    @BindView(R.id.ll_admin_items)
    LinearLayout mLlAdminItems;
    @BindView(R.id.tv_school_expire_detail)
    TextView mExpiredBtn;
    @BindView(R.id.ll_tags)
    LinearLayout mllTags;
    @BindView(R.id.rl_user_info)
    RelativeLayout mRlUserInfo;
    @BindView(R.id.ll_no_topic)
    LinearLayout mLlNoTopic;
    @BindView(R.id.fl_expire)
    LinearLayout mExpired;
    @BindView(R.id.tv_expire_info)
    TextView mExpiredInfo;

    @BindView(R.id.si_create_family)
    SettingItem siCreateFamily;
    @BindView(R.id.si_qr_code)
    SettingItem siQrCode;
    @BindView(R.id.si_setting_control)
    SettingItem msiSettingControl;
    @BindView(R.id.si_buy_center)
    SettingItem siBuyCenter;

    @BindView(R.id.sg_app)
    SettingGroup mSgApp;
    @BindView(R.id.sg_buy)
    SettingGroup mSgBuy;
    @BindView(R.id.sg_notify)
    SettingGroup mSgNotify;
    @BindView(R.id.sg_school)
    SettingGroup mSgSchool;
    @BindView(R.id.sg_setting)
    SettingGroup mSgSetting;
    Unbinder unbinder;
    private View view;
    /**
     * Holds the phone number read by setUserInfo, so doLogout can write it back after
     * User.clearAll wipes everything else; it stays empty until setUserInfo has run.
     */
    private String phoneBefore = "";
    /**
     * Click debouncer keyed by view id; onViewClicked drops a click when it reports a repeat.
     */
    private AntiShake util = new AntiShake();
    /**
     * Topic filter popup, created once in initView and reused; getUserTagsListSuccess fills it and
     * the back-key handler in showData closes it.
     */
    private SettingUserFilterPopupWindow pw;
    /**
     * True when the cached portrait of the current uid lists at least one organization; set in
     * setUserInfo and read by showOrg.
     */
    private boolean hasOrg = false;
    /**
     * Theme switch for the "school" module; false hides the organization entries whatever hasOrg
     * says.
     */
    private boolean needShowOrg = true;
    /**
     * Theme switch for the "tags" module; showOrgDetail reapplies it to the tag row on every
     * refresh, except that the "party" industry always hides the row.
     */
    private boolean showTags = false;
    /**
     * Per-module visibility decided by the theme, already combined with the test-user check; empty
     * until the first theme emission, so showPayWidget changes nothing item by item before then.
     */
    private HashMap<String, Boolean> buyShownMap = new HashMap<>();
    /**
     * Set in onCreateView by binding this fragment to the view; onDestroyView releases it.
     */
    Unbinder unbinder1;

    @Override
    public View initView(LayoutInflater inflater, ViewGroup container) {
        Log.i(TAG, "initView: ");
        setTitleHightTran();
        this.view = inflater.inflate(R.layout.fragment_setting, container, false);
        pw = new SettingUserFilterPopupWindow(mContext);
        return view;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEventMain(String msg) {
        Log.i(TAG, "onMessageEventMain: " + msg);
        if (msg == null) {
            return;
        }
        EventBusBean eventBusBean = ClassOrJsonUtils.Companion.json2Bean(msg, EventBusBean.class);
        if (eventBusBean.getType().equals("scan_result")) {
            onResume();
        }
    }



    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Log.i(TAG, "onViewCreated: ");

        EventBus.getDefault().register(this);
        showPayWidget();
        // Asks for the one-month VIP text asynchronously; the callback checks mSiNewVip for null
        // because it may arrive after the views have been unbound.
        VipActivityKt.requestMonth1Vip(new Function1<String, Unit>() {
            @Override
            public Unit invoke(String s) {
                if (mSiNewVip != null) {
                    mSiNewVip.setDesc(mContext.getString(R.string.listen_more_one_month_n, s));
                }
                return null;
            }
        });
        // The new-VIP item is shown only when the user is a test user and the new-VIP flag is set;
        // getMyMoney and setUserInfo reapply the same rule.
        if (mSiNewVip != null)
            mSiNewVip.setVisibility((User.isTestUser() && User.newVip()) ? View.VISIBLE : View.GONE);

        // The group callback receives the id of the tapped item; it must return null to satisfy
        // the Kotlin Unit-returning function type.
        mSgBuy.onItemClick((itemId, v) -> {
            switch (itemId) {
                case R.id.si_wallet:
                    startActivity(new Intent(getContext(), NewMyWalletActivity.class));
                    break;
                case R.id.si_my_score:
                    // In the Winter Olympics mode the score item opens the points screen instead
                    // of the ordinary score screen, matching getMyMoney, which fills the
                    // description from a different request in that mode.
                    if (WinterOlympicsShared.getWinterOlympicsType()) {
                        startActivity(new Intent(getContext(), MyIntegralActivity.class));
                    } else {
                        startActivity(new Intent(getContext(), ScoreActivity.class));
                    }
                    break;
                case R.id.si_buy_record:
                    // Test users see the general purchase record, and everyone else sees the flow
                    // purchase record.
                    if (User.isTestUser()){
                        startActivity(new Intent(getContext(), BuyRecordActivity.class));
                    }else {
                        startActivity(new Intent(getContext(), FlowBuyRecordActivity.class));
                    }
                    break;
                case R.id.si_recharge_entrance:
                    startActivity(new Intent(getContext(), ExchangeCenterActivity.class));
                    break;
                case R.id.si_vip:
                    startActivity(new Intent(getContext(), VipActivity.class));
                    break;
                case R.id.si_setting_vip:
                    startActivity(new Intent(getContext(), VipActivity.class));
                    break;
                case R.id.si_qr_code:
                    // Both web entries use the current host plus a fixed H5 path, and the item's
                    // label, which updateShownItem sets from the theme module name, becomes the
                    // page title.
                    startActivity(DetailWebActivity.initIntent(getContext(), (User.host() + "/h5/qrCode//index.html#/"), siQrCode.getLabel()));
                    break;
                case R.id.si_buy_center:
                    startActivity(DetailWebActivity.initIntent(getContext(), (User.host() + "/h5/buyCenter/index.html#/"), siBuyCenter.getLabel()));
                    break;
                default:
                    break;
            }
            return null;
        });
        mSgSchool.onItemClick((itemId, v) -> {
            switch (itemId) {
                case R.id.si_org_manager:
                    startActivity(UOrgManagerActivity.Companion.initIntent(mContext));
                    break;
                case R.id.si_org_info:
                    startActivity(UOrgInfoActivity.Companion.initIntent(mContext));
                    break;
                case R.id.si_org_change:
                    startActivity(SwitchOrgActivity.Companion.initIntent(mContext));
                    break;
                // Creating a family needs a bound phone, so without one the user is told and sent
                // to bind a phone, and nothing else happens.
                case R.id.si_create_family:
                    if (User.phone().isEmpty()) {
                        StandToastUtil.showNewMsg(mContext.getString(R.string.setting_fragment_toast_binding_phone));
                        startActivity(new Intent(mContext, BindPhoneActivity.class));
                        return null;
                    }
                    // With no organization (orgId -1), or with a single organization that is not a
                    // family, the user goes to family creation; otherwise to family management.
                    // checkNewCreateFamily uses the same test.
                    if (User.orgId() == -1 || (User.getOrgs().size() == 1 && !User.isFamily())) {
                        startActivity(new Intent(getContext(), CreateFamilyActivity.class));
                    } else {
                        startActivity(new Intent(getContext(), FamilyManagerActivity.class));
                    }
                    break;
                default:
                    break;
            }
            return null;
        });
        mSgSetting.onItemClick((itemId, v) -> {
            if (itemId == R.id.si_setting) {
                startActivity(DeviceCommonActivity.initIntent(mContext));
            }
            return null;
        });
        mSgNotify.onItemClick((itemId, v) -> {
            if (itemId == R.id.si_notify) {
                startActivity(MsgNotifyActivity.initIntent(mContext));
            }
            return null;
        });
        mSgApp.onItemClick((itemId, v) -> {
            switch (itemId) {
                case R.id.si_share:
                    shareApp();
                    break;
                case R.id.si_report:
                    startActivity(ReportActivity.initIntent(mContext));
                    break;
                case R.id.si_help_center:
                    startActivity(DetailWebActivity.initIntent(mContext, URLHelper.HELP_PREFIX, getString(R.string.title_help)));
                    break;
                case R.id.si_reflect:
                    startActivity(DetailWebActivity.initIntent(mContext, URLHelper.SUGGEST_PREFIX, getString(R.string.title_reflection)));
                    break;
                case R.id.si_call:
                    // Dials whatever the call item currently displays with its dashes stripped,
                    // e.g. "12-34" becomes "1234"; requestOrgExpire supplies that text.
                    callPhone(mSiCall.getDesc().replace("-", ""));
                    break;
                case R.id.si_about:
                    startActivity(AboutActivity.initIntent(mContext));
                    break;
                default:
                    break;
            }
            return null;
        });
        // Fills the about item's description by formatting the version string resource with two
        // fixed literals.
        mSiAbout.setDesc(getString(R.string.version_desc, "V2.0", "V3.1.4"));
        mTvOrgName.setOnClickListener(v -> {
            // Tapping the phone line opens phone binding only when the login type is 1; for other
            // types the tap does nothing.
            if (User.loginType() == 1) {
                startActivity(new Intent(mContext, BindPhoneActivity.class));
            }
        });
        // The control, expiry and security entries use plain click listeners instead of the group
        // callbacks.
        msiSettingControl.setOnClickListener(v -> mContext.startActivity(new Intent(mContext, ControlManageActivity.class)));
        mExpiredBtn.setOnClickListener(v -> startActivity(new Intent(mContext, ExpireInfoActivity.class)));
        mSiSafe.setOnClickListener(v -> startActivity(new Intent(mContext, UAccountSecurityActivity.class)));
    }

    /**
     * Fetches the share content from the server and copies picture, title, description and URL
     * into a ShareBean for the shared share helper; a null response shares nothing.
     */
    private void shareApp() {
        Request.request(HttpUtil.share().shareApp(), "", new Result<ResultBean<ShareApp>>() {
            @Override
            public void get(ResultBean<ShareApp> bean) {
                if (bean != null) {
                    ShareApp data = bean.getData();
                    ShareBean shareBean = new ShareBean();
                    shareBean.setPoster(data.getPic());
                    shareBean.setShareTitle(data.getTitle());
                    shareBean.setShareText(data.getDescr());
                    shareBean.setUrl(data.getUrl());
                    ShareUtilKt.share(getActivity(), shareBean);
                }

            }

            @Override
            public void over(boolean isSucceed) {

            }
        });

    }

    /**
     * Asks whether the current organization has expired, but here it only uses the answer to fill
     * the service phone shown on the call item.
     */
    private void requestOrgExpire() {
        Request.request(HttpUtil.org().orgExpire(User.orgId().toString()), "校验组织是否过期", new Result<OrgExpireResponse>() {
            @Override
            public void get(OrgExpireResponse bean) {
                if (bean.getRet()) {
                    mSiCall.setDesc(bean.getData().getServicePhone());
                }
            }

            @Override
            public void over(boolean isSucceed) {
                if (!isSucceed) {
                    OrgExpireResponse.OrgExpireBean defaultData = new OrgExpireResponse.OrgExpireBean();
                    mSiCall.setDesc(defaultData.getServerPhone());
                }
            }
        });

    }

    /**
     * ACTION_DIAL only opens the dialer with the number filled in; the user still has to place the
     * call.
     */
    public void callPhone(String phoneNum) {
        Intent intent = new Intent(Intent.ACTION_DIAL);
        intent.setData(Uri.parse("tel:" + phoneNum));
        startActivity(intent);
    }

    /**
     * Applies the purchase-item visibility: for test users each "newVip", "vip" or "wallet" entry
     * of buyShownMap controls its item, and for others all of them are hidden.
     */
    private void showPayWidget() {
        if (User.isTestUser()) {
            for (Map.Entry<String, Boolean> entry : buyShownMap.entrySet()) {
                switch (entry.getKey()) {
                    case "newVip":
                        // The new-VIP item needs both the stored new-VIP flag and a true theme
                        // entry; if either is false it is hidden.
                        mSiNewVip.setVisibility(User.newVip() ? entry.getValue() ? View.VISIBLE : View.GONE : View.GONE);
                        break;
                    case "vip":
                        mSiVIP.setVisibility(entry.getValue() ? View.VISIBLE : View.GONE);
                        break;
                    case "wallet":
                        mSiWallet.setVisibility(entry.getValue() ? View.VISIBLE : View.GONE);
                        break;
                    default:
                        break;
                }
            }
            ivVip.setVisibility(View.VISIBLE);
            // The VIP badge picture changes only for VIP users; non-VIP users keep whatever image
            // the layout or an earlier call set.
            if (User.vip()) {
                ivVip.setImageResource(R.mipmap.img_vip_detail);
            }
            // VIP users see their due time followed by the due-time text, and others see the
            // not-bought text.
            mSiVIP.setDesc(User.vip() ? User.vipDueTime() + mContext.getString(R.string.setting_fragment_vip_due_time_text) : mContext.getString(R.string.setting_fragment_not_buy_vip));
            mSiVIP.setDescColorRes(R.color.orange);
            mSiWallet.setDescColorRes(R.color.orange);
        } else {
            ivVip.setVisibility(View.GONE);
            mSiVIP.setVisibility(View.GONE);
            mSiNewVip.setVisibility(View.GONE);
            mSiWallet.setVisibility(View.GONE);
        }
        // The recharge entrance always follows the wallet's final visibility; its own
        // "rechargeEntrance" theme entry is not read here.
        mSiRechargeEntrance.setVisibility(mSiWallet.getVisibility());
    }

    private void updateShownItem() {
        // Using the fragment as a ViewModel owner and LifecycleOwner needs it to be attached, so a
        // detached fragment skips the theme update.
        if (!isAdded()) return;
        ViewModelProvider provider = new ViewModelProvider(this);
        OrgThemeViewModel model = provider.get(OrgThemeViewModel.class);
        // showData runs on every resume and visibility change, so old observers are removed first
        // to keep exactly one observer on the theme LiveData.
        model.getOrgTheme().removeObservers(this);
        model.getOrgTheme().observe(this, data -> {
            if (data != null) {
                // Only the actions of the page at index 4 of the theme are used to configure this
                // screen.
                List<OrgThemePage.Action> actions = data.getPages().get(4).getActions();

                for (OrgThemePage.Action action : actions) {
                    String status = action.getStatus();
                    // The two flags differ on unknown values: a null status or any value other
                    // than "hidden" counts as shown, while visibility needs exactly "show". For
                    // example, a null status shows the setting item but hides the buy-center and
                    // QR-code items.
                    boolean shown = !"hidden".equals(status);
                    boolean visibility = "show".equals(status);
                    // purchase-related items are only offered to test users
                    boolean visibleForTest = visibility && User.isTestUser();
                    boolean shownForTest = shown && User.isTestUser();
                    switch (action.getModule()) {
                        case "school":
                            // The "school" module does not change visibility directly; it stores
                            // the flag and lets showOrg combine it with the organization state.
                            needShowOrg = shown;
                            showOrg();
                            break;
                        case "tags":
                            showTags = shown;
                            mllTags.setVisibility(shown ? View.VISIBLE : View.GONE);
                            // The tag list is requested only when the module is shown, so a hidden
                            // tag row makes no request.
                            if (showTags) {
                                getUserTags();
                            }
                            break;
                        case "vip":
                            buyShownMap.put("vip", shownForTest);
                            break;
                        case "newVip":
                            buyShownMap.put("newVip", shownForTest);
                            break;
                        case "wallet":
                            buyShownMap.put("wallet", shownForTest);
                            break;
                        case "rechargeEntrance":
                            buyShownMap.put("rechargeEntrance", shownForTest);
                            break;
                        case "buycenter":
                            siBuyCenter.setLabel(action.getModuleName());
                            siBuyCenter.setVisibility(visibleForTest ? View.VISIBLE : View.GONE);
                            break;
                        case "order":
                            buyShownMap.put("order", shownForTest);
                            break;
                        case "mark":
                            // Score and score-exchange items appear only for school users, even
                            // when the theme shows them.
                            mSiMyScore.setVisibility(shown && User.isSchool() ? View.VISIBLE : View.GONE);
                            mSiScoreExchange.setVisibility(shown && User.isSchool() ? View.VISIBLE : View.GONE);
                            break;
                        case "setting":
                            mSiSetting.setVisibility(shown ? View.VISIBLE : View.GONE);
                            break;
                        case "feedback":
                            mSiReflect.setVisibility(shown ? View.VISIBLE : View.GONE);
                            break;
                        case "help":
                            mSiHelpCenter.setVisibility(shown ? View.VISIBLE : View.GONE);
                            break;
                        case "about":
                            mSiAbout.setVisibility(shown ? View.VISIBLE : View.GONE);
                            break;
                        case "qrcode":
                            siQrCode.setLabel(action.getModuleName());
                            // The QR-code entry needs an exact "show" status and a promoter user.
                            siQrCode.setVisibility((visibility && User.isPromoter()) ? View.VISIBLE : View.GONE);
                            break;
                        default:
                            break;
                    }
                }
            }
            // Runs after every emission, including a null one, so the map entries just stored take
            // effect on the purchase items.
            showPayWidget();
        });
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        initTransparentTitleBar("");
        mTitleBar.setBackgroundC(R.color.color_clear);
        mTitleBar.setLeftClickBack(false);
        mTitleBar.setFitsSystemWindows(true);
    }

    /**
     * Requests every tag of the user; a response with null data leaves the current chips
     * unchanged.
     */
    private void getUserTags() {
        Request.request(HttpUtil.audio().getUserAllTags(null), "获取用户所有标签", new Result<ResultBean<List<ResTopicBean>>>() {
            @Override
            public void get(ResultBean<List<ResTopicBean>> resTopicBeanResultBean) {
                List<ResTopicBean> data = resTopicBeanResultBean.getData();
                if (data != null) {
                    getUserTagsListSuccess(data);
                }
            }

            @Override
            public void over(boolean isSucceed) {

            }
        });
    }

    /**
     * Feeds the popup all available topics, then draws the user's saved tags as chips and passes
     * the same list to the popup as its selection.
     */
    public void getUserTagsListSuccess(List<ResTopicBean> data) {
        pw.setResTopicList(data);
        Set<String> set = User.userTags();
        ArrayList<String> list = new ArrayList<>(set);
        onFilterSelect(list);
        pw.setTopicList(list);

        // The empty state is decided here from the chip count, because onFilterSelect only handles
        // the non-empty case; with no saved tags the "no topic" hint replaces the set-topic link.
        if (mFlFilterName.getChildCount() != 0) {
            mLlNoTopic.setVisibility(View.GONE);
            mTvSetTopic.setVisibility(View.VISIBLE);
        } else {
            mTvSetTopic.setVisibility(View.GONE);
            mLlNoTopic.setVisibility(View.VISIBLE);
        }
    }

    private void getMyMoney() {
        Observable<MyWalletResponse> observable = HttpUtil.pay().myWallet("AN");
        // In the Winter Olympics mode the score description comes from the points total; otherwise
        // the wallet request fills balance, new-VIP flag and score together.
        if (WinterOlympicsShared.getWinterOlympicsType()) {
            Request.request(HttpUtil.user().queryUserIntegralData(User.orgId().toString(), 0, 1), "获取冬奥用户积分信息", new Result<UserIntegralResponse>() {
                @Override
                public void get(UserIntegralResponse resultBean) {
                    if (resultBean.getRet()) {
                        mSiMyScore.setDesc(resultBean.getData().getTotal() + "");
                    }
                }

                @Override
                public void over(boolean isSucceed) {

                }
            });
        } else {
            Request.request(observable, "获取钱包", false, new Result<MyWalletResponse>() {
                @Override
                public void get(MyWalletResponse walletResponseResultBean) {
                    if (walletResponseResultBean != null && walletResponseResultBean.getRet()) {
                        // The balance and new-VIP flag are stored in User first, because the lines
                        // below read them back from there.
                        User.editTingBi(String.valueOf(walletResponseResultBean.getData().getBalance()));
                        // Only the exact string "yes" marks the user as new-VIP; any other value,
                        // including null, clears the flag.
                        User.editNewVip("yes".equals(walletResponseResultBean.getData().getIsNewVip()));
                        mSiNewVip.setVisibility((User.isTestUser() && User.newVip()) ? View.VISIBLE : View.GONE);
                        // The wallet text is the "yuan" string resource with its "*" replaced by
                        // the stored balance.
                        mSiWallet.setDesc(mContext.getString(R.string.yuan).replace("*", User.restTingBi()));
                        mSiMyScore.setDesc(walletResponseResultBean.getData().getMarkTotal() + "");
                    }
                }

                @Override
                public void over(boolean isSucceed) {

                }
            });
        }
    }

    @Override
    public void onResume() {
        Log.i(TAG, "onResume: ");
        super.onResume();
        showData();
        requestOrgExpire();
        // The control entry is shown only for users who are not guests and belong to a family.
        msiSettingControl.setVisibility(User.isGuest() ? View.GONE : User.isFamily() ? View.VISIBLE : View.GONE);
    }

    /**
     * 显示数据
     */
    public void showData() {
        // The NullPointerException catch covers calls made before the views are bound, such as
        // setUserVisibleHint before onCreateView; the first null view ends the refresh at that
        // step and nothing is logged.
        try {
            updateShownItem();
            // In the Winter Olympics mode the score exchange is hidden after the theme observer
            // has been registered.
            if (WinterOlympicsShared.getWinterOlympicsType()) {
                mSiScoreExchange.setVisibility(View.GONE);
            }
            getMyMoney();
            // The organization info item is hidden first; showOrg, reached through setUserInfo,
            // shows it again for members who are not admins.
            mSiOrgInfo.setVisibility(View.GONE);
            showOrgDetail();
            setUserInfo();
            // Template switching is offered only with no organization or in a family, and only
            // when there are at least two templates to choose from.
            boolean showTemplate = (User.orgId() == -1 || User.isFamily()) && User.templateSize() > 1;
            mSiTemplateSwitch.setVisibility(showTemplate ? View.VISIBLE : View.GONE);
            showExpire();

            // The root view must hold focus to receive key events; the listener consumes back-key
            // releases only while the popup is open, closing it, and otherwise lets back pass
            // through.
            getView().setFocusableInTouchMode(true);
            getView().requestFocus();
            getView().setOnKeyListener((v, keyCode, event) -> {
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                    // 监听到返回按钮点击事件
                    if (pw != null && pw.isShowing()) {
                        pw.dismiss();
                        return true;
                    }
                }
                return false;
            });
        } catch (NullPointerException e) {

        }

    }

    /**
     * Picks the family entry label in priority order: with no organization and at least one cached
     * device it offers creation; for the "famliy" industry it shows management to admins and
     * family data to other members; in every other case the entry is hidden.
     */
    private void orgLabelName() {
        if (siCreateFamily == null) {
            return;
        }
        if (User.orgId() == -1 && DeviceCache.getDeviceCount() > 0) {
            siCreateFamily.setLabel(mContext.getString(R.string.tv_create_family));
            siCreateFamily.setVisibility(View.VISIBLE);
        } else if ("famliy".equals(User.industry()) && User.isAdmin()) {
            siCreateFamily.setLabel(mContext.getString(R.string.family_manager));
            siCreateFamily.setVisibility(View.VISIBLE);
        } else if ("famliy".equals(User.industry()) && !User.isAdmin()) {
            siCreateFamily.setLabel(mContext.getString(R.string.personal_info_org_detail_family_data));
            siCreateFamily.setVisibility(View.VISIBLE);
        } else {
            siCreateFamily.setVisibility(View.GONE);
        }
    }

    @OnClick({R.id.btn_set_topic, R.id.rl_user_info, R.id.tv_set_topic, R.id.tv_quit, R.id.si_template_switch, R.id.si_recharge_entrance})
    public void onViewClicked(View view) {
        if (util.check(view.getId())) return;
        switch (view.getId()) {
            case R.id.rl_user_info:
                // The static image URI of UserInfoActivity is cleared before opening it, so an
                // earlier selection is not carried over.
                UserInfoActivity.imageUri = null;
                startActivity(UserInfoActivity.initIntent(mContext));
                break;
            case R.id.btn_set_topic:
            case R.id.tv_set_topic:
                showPopupWindow();
                break;
            case R.id.si_recharge_entrance:
                startActivity(new Intent(getActivity(), ExchangeCenterActivity.class));
                break;
            case R.id.si_template_switch:
                startActivity(new Intent(getActivity(), TemplateSwitchActivity.class));
                break;
            case R.id.tv_quit:
                // Logout runs only after the user confirms in the dialog; cancel simply closes it.
                new AlertDialog.Builder(mContext)
                        .setTitle(R.string.tips)
                        .setMessage(R.string.sure_exit)
                        .setPositiveButton(R.string.tv_quit, (dialog, which) -> {
                            doLogout();
                            dialog.dismiss();
                        }).setNegativeButton(R.string.cancel, (dialog, which) -> dialog.dismiss())
                        .show();
                break;
        }

    }

    /**
     * 切换显示情况
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // When the page becomes visible it refreshes the screen, then fetches the VIP state; that
        // response calls onResume again so the new state is drawn.
        super.setUserVisibleHint(isVisibleToUser);
        Log.i(TAG, "setUserVisibleHint: ");
        if (isVisibleToUser) {
            showData();
            boolean showTemplate = (User.orgId() == -1 || User.isFamily()) && User.templateSize() > 1;
            // Returns early when the views are not bound yet, which also skips the VIP, expiry and
            // family checks below.
            if (mSiTemplateSwitch == null) return;
            mSiTemplateSwitch.setVisibility(showTemplate ? View.VISIBLE : View.GONE);
            showExpire();
            Request.request(HttpUtil.pay().vip(), "", new Result<VipStateResponse>() {
                @Override
                public void get(VipStateResponse vipStateResponseResultBean) {
                    // A VIP level of 0 means not VIP, and any other level means VIP.
                    User.editVip(((vipStateResponseResultBean.getData().getVip_level() == 0)) ? false : true);
                    User.editVipDueTime(vipStateResponseResultBean.getData().getDue_time());
                    onResume();
                }

                @Override
                public void over(boolean isSucceed) {

                }
            });
            requestOrgExpire();
            checkNewCreateFamily();
            msiSettingControl.setVisibility(User.isGuest() ? View.GONE : User.isFamily() ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Offers family creation with the same condition as the create-family item, and only while
     * DialogShared still asks for this dialog; doLogout sets that flag back to true.
     */
    private void checkNewCreateFamily() {
        if (User.orgId() == -1
                || (User.getOrgs().size() == 1 && !User.isFamily())) {
            if (DialogShared.getNeedCreateFamilyDialog()) {
                DialogExtKt.dialogShowMessageToDo(requireContext(), 4, "", "", "", "", true, view -> null, new Function0<Unit>() {
                    @Override
                    public Unit invoke() {
                        startActivity(new Intent(getContext(), CreateFamilyActivity.class));
                        return null;
                    }
                });
            }
        }
    }

    /**
     * The expiry banner appears when the current organization has expired or will expire soon, and
     * expiry takes priority in the message; the organization name replaces "*" in the chosen text.
     * A null current organization hides the banner.
     */
    private void showExpire() {
        OrgsBean org = User.currentOrg();
        boolean expired = org != null && (org.getExpired() == 1 || org.getExpireSoon() == 1);
        mExpired.setVisibility(expired ? View.VISIBLE : View.GONE);
        if (expired) {
            if (org.getExpired() == 1) {
                mExpiredInfo.setText(mContext.getString(R.string.setting_expire_info_maturity_at).replace("*", org.getOrgName()));
            } else {
                mExpiredInfo.setText(mContext.getString(R.string.setting_expire_info_expiring_at).replace("*", org.getOrgName()));
            }
        }
    }

    /**
     * The popup is placed under the status bar at the title bar's position, and the stored flag
     * records that the topic picker has been shown.
     */
    private void showPopupWindow() {
        pw.setmUserFilterPopupWindowListener(this);
        pw.showAtLocation(mTitleBar, Gravity.NO_GRAVITY, 0, DensityUtils.getStatusBarHeight(getActivity()));
        User.editShowTopic(true);
    }

    /**
     * Resets the per-user dialog flags and the current study task, then clears all stored user
     * data.
     */
    private void doLogout() {
        StudyTaskShared.setCurrentStudyTaskChildId(0L);
        DialogShared.setNeedScanGetVipDialog(true);
        DialogShared.setNeedFollowTeacherDialog(true);
        DialogShared.setNeedCreateFamilyDialog(true);
        //清理所有保存的用户信息
        User.clearAll();
        // Only the phone number is written back after clearAll, using the value setUserInfo
        // captured.
        User.editPhone(phoneBefore);
        StudentAddAudit.clearAll();
        ListenServiceData.INSTANCE.editIsFirstOpenListenService(true);
        SysIntentUtils.clearWebViewCache(mContext);
        // Playback is released and stopped, its service stopped and the speaker disconnected, so
        // nothing keeps playing for the logged-out user.
        PlayManager.getInstance(mContext).release();
        PlayManager.getInstance(mContext).stop();

        Intent playIntent = new Intent(mContext, MediaPlayService.class);
        getActivity().stopService(playIntent);
        Speaker.disConnect();
        if (AApplication.getInstance() != null) {
            // Opens the login screen, then asks ActivityManager to finish the activities it tracks
            // after LoginV2Activity.
            startActivity(new Intent(getContext(), LoginV2Activity.class));
            ActivityManager.getInstance().finishAfterActivity(LoginV2Activity.class);
        }
    }

    /**
     * 更换了组织
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void changeOrg(ChangeOrg changeOrg) {
        // Redraws the whole screen whenever an organization change is posted on EventBus.
        showData();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        Log.i(TAG, "onHiddenChanged: ");
        if (view != null) {
            if (hidden) {
                view.setFitsSystemWindows(false);
            } else {
                view.setFitsSystemWindows(true);
                ((AActivity) getActivity()).setStatuBarColor();
            }
            // requestApplyInsets exists only from API 20, so older devices skip re-dispatching the
            // insets.
            if (Build.VERSION.SDK_INT >= 20) {
                view.requestApplyInsets();
            }
        }
        super.onHiddenChanged(hidden);
        if (!hidden) {
            msiSettingControl.setVisibility(User.isGuest() ? View.GONE : User.isFamily() ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Draws the header and the organization-dependent entries from User and from the cached
     * portrait of the current uid.
     */
    public void setUserInfo() {

        //初始化显示区域
        if (mContext == null) return;

        mSiNewVip.setVisibility((User.isTestUser() && User.newVip()) ? View.VISIBLE : View.GONE);

        phoneBefore = User.phone();
        // A number of 6 characters or fewer is not masked and shows the bind-phone prompt instead.
        // Longer numbers have positions 3 to 6 replaced, e.g. "0123456789" becomes "012****789"
        // and "0123456" becomes "012****".
        if (TextUtils.isEmpty(phoneBefore) || phoneBefore.length() <= 6) {
            mTvOrgName.setText(R.string.binding_phone);
        } else {
            StringBuilder afterPhone = new StringBuilder();
            for (int i = 0; i < phoneBefore.length(); i++) {
                char c = phoneBefore.charAt(i);
                if (i >= 3 && i <= 6) {
                    afterPhone.append('*');
                } else {
                    afterPhone.append(c);
                }
            }
            mTvOrgName.setText(mContext.getString(R.string.phone_num_at).replace("*", afterPhone.toString()));
        }

        //设置头像和右上角重要信息显示
        UserDBUtils userDBUtils = new UserDBUtils(mContext);
        Long uid = User.uid();
        // A uid of 0 shows an error dialog, but the method goes on and still looks up the portrait
        // for that uid.
        if (uid == 0) {
            showTipDialog(mContext.getString(R.string.user_error));
        }
        PortraitBean bean = userDBUtils.getById(uid);
        // hasOrg must be set before showOrg runs, because showOrg returns early without an
        // organization.
        hasOrg = (bean != null && bean.getOrglist() != null && bean.getOrglist().size() > 0);
        showOrg();
        if (hasOrg) {
            // The switch-organization entry appears only with at least two organizations in the
            // cached list.
            if (Objects.requireNonNull(bean).getOrglist().size() <= 1) {
                siOrgChange.setVisibility(View.GONE);
            } else {
                siOrgChange.setVisibility(View.VISIBLE);
            }
            if (mLlAdminItems.getVisibility() == View.GONE) {
                mLlAdminItems.setVisibility(View.VISIBLE);
            }
        } else {
            siOrgChange.setVisibility(View.GONE);
        }

        // Avatar and name change only when the cached values exist; otherwise the previous avatar
        // and text stay on screen.
        if (bean != null && Objects.requireNonNull(bean).getHead_pic() != null) {
            ImageLoadUtils.loadRoundIcon(mContext, bean.getHead_pic(), mIvUserIcon, R.drawable.set_pic_user);
        }
        if (bean != null && Objects.requireNonNull(bean).getUsername() != null) {
            mTvName.setText(bean.getUsername());
        }
        orgLabelName();
    }

    /**
     * Hides the notify and organization-manager entries first, then shows one organization entry
     * only when the theme allows it, the user has an organization and that organization is neither
     * a family nor absent. Admins see the manager and other members the info item.
     */
    private void showOrg() {
        mSiNotify.setVisibility(View.GONE);
        mSiOrgManager.setVisibility(View.GONE);
        if (!needShowOrg || !hasOrg) {
            return;
        }
        //未加入组织不显示组织
        if (User.isFamily() || User.orgId() == -1) {
            return;
        }
        if (User.isAdmin()) {
            if (mSiOrgManager.getVisibility() == View.GONE) {
                mSiOrgManager.setVisibility(View.VISIBLE);
            }
            if (mSiOrgInfo.getVisibility() == View.VISIBLE) {
                mSiOrgInfo.setVisibility(View.GONE);
            }
        } else {
            if (mSiOrgManager.getVisibility() == View.VISIBLE) {
                mSiOrgManager.setVisibility(View.GONE);
            }
            if (mSiOrgInfo.getVisibility() == View.GONE) {
                mSiOrgInfo.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 选择主题方法回调
     */
    @Override
    public void onFilterSelect(List<String> checkItems) {
        //显示筛选出来的值
        showSelectedItem(checkItems);
        if (checkItems != null && checkItems.size() != 0) {
            mLlNoTopic.setVisibility(View.GONE);
            mTvSetTopic.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 显示选择的项目
     */
    public void showSelectedItem(List<String> checkedItems) {
        mFlFilterName.removeAllViews();
        for (int i = 0; i < checkedItems.size(); i++) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_user_filtered, null);
            TextView tvFilterName = (TextView) view.findViewById(R.id.tv_filter_name);
            tvFilterName.setText(checkedItems.get(i));
            tvFilterName.setTextSize(10);

            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setTextSize(12f);
            int textLen = (int) paint.measureText(checkedItems.get(i));

            ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(DensityUtils.dp2px(mContext, textLen + 20), DensityUtils.dp2px(mContext, 30));
            params.setMargins(10, DensityUtils.dp2px(mContext, 5), 10, DensityUtils.dp2px(mContext, 5));

            view.setLayoutParams(params);
            mFlFilterName.addView(view);
        }
    }

    /**
     * 组织详情角标显示
     */
    private void showOrgDetail() {

        mllTags.setVisibility(showTags ? View.VISIBLE : View.GONE);

        String showName = "";
        switch (User.industry()) {
            case "school":
                showName = mContext.getString(R.string.tv_school);
                break;
            default:
                showName = mContext.getString(R.string.school_res);
                break;
            case "party":
                showName = mContext.getString(R.string.tv_org);
                //党建样式
                mllTags.setVisibility(View.GONE);
                break;
            case "famliy":
                showName = mContext.getString(R.string.tv_family);
                break;
            case "dev_test":
                showName = mContext.getString(R.string.tv_org);
                break;
        }
        // Only the "famliy" industry gets the family icon on both organization entries; every
        // other industry gets the organization icon.
        if (User.industry().equals("famliy")) {
            mSiOrgInfo.setIcon(getResources().getDrawable(R.drawable.set_icon03_zzjt));
            mSiOrgManager.setIcon(getResources().getDrawable(R.drawable.set_icon03_zzjt));
        } else {
            mSiOrgInfo.setIcon(getResources().getDrawable(R.drawable.set_icon03_zzxx));
            mSiOrgManager.setIcon(getResources().getDrawable(R.drawable.set_icon03_zzxx));
        }
        mSiOrgInfo.setLabel(showName + mContext.getString(R.string.tv_message));
        mSiOrgManager.setLabel(showName + mContext.getString(R.string.tv_manager));
    }


    @Override
    public void onDestroyView() {
        Log.i(TAG, "onDestroyView: ");
        super.onDestroyView();
        if (unbinder != null)
            unbinder.unbind();
        EventBus.getDefault().unregister(this);
        unbinder1.unbind();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        unbinder1 = ButterKnife.bind(this, view);

        return view;
    }
}
