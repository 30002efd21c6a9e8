package com.xa.heard.activity;

import static com.xa.heard.MainLooper.drag;
import static com.xa.heard.MainLooper.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.huawei.hms.hmsscankit.ScanUtil;

import com.xa.heard.R;
import com.xa.heard.eventbus.UserInfoBindWx;
import com.xa.heard.model.http.URLHelper;
import com.xa.heard.model.manager.LoginProxy;
import com.xa.heard.ui.setting.activity.UAccountSecurityActivity;
import com.xa.heard.ui.setting.activity.UOrgInfoActivity;
import com.xa.heard.ui.setting.activity.UPersonalInfoActivity;
import com.xa.heard.ui.special.activity.CaptureHmsActivity;
import com.xa.heard.utils.shared.TokenShared;
import com.xa.heard.utils.shared.User;
import com.xa.heard.widget.menu.SettingItem;

import org.greenrobot.eventbus.EventBus;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.util.ArrayList;

import kotlin.Unit;
import standin.server.StandInServer;

/**
 * From the main screen's setting tab: account security and its permission list, the
 * notices, and the help page of the stand-in server in the web screen.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobTest {

    private StandInServer server;
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start(0);
        User.editHost(server.url());
        // What sign-in stores for the stand-in's account (LoginProxy): a company user.
        User.editUid(10001L);
        User.editPhone("13800000000");
        User.editOrgId(20001L);
        User.editIndustry("company");
        User.editBindWX(false);
        TokenShared.setAccessToken("token-13800000000");
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewPager) main.findViewById(R.id.vp_main_content)).setCurrentItem(4, false);
        StartJobTest.await(() -> main.findViewById(R.id.si_help) != null);
    }

    @After
    public void tearDown() {
        StandInServer.WEIXIN.clear();
        server.stop();
    }

    private static Intent next() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void helpOpensTheServersHelpPage() {
        main.findViewById(R.id.si_help).performClick();
        Intent web = next();
        assertEquals(DetailWebActivity.class.getName(), web.getComponent().getClassName());
        DetailWebActivity page = Robolectric.buildActivity(DetailWebActivity.class, web).setup().get();
        WebView view = page.findViewById(R.id.wb_audio_detail);
        // URLHelper builds its pages on the host stored when it loads (once a process).
        assertEquals(URLHelper.HELP_PREFIX, shadowOf(view).getLastLoadedUrl());
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(view.getMeasuredHeight() > 320); // the page takes the screen's rest, above its bottom row
        assertTrue(URLHelper.HELP_PREFIX.endsWith("/h5/v1/help"));
    }

    @Test
    public void accountSecurityOpensFromTheSettingTabAndBindsWeChat() throws Exception {
        main.findViewById(R.id.si_safe).performClick();
        Intent security = next();
        assertEquals(UAccountSecurityActivity.class.getName(), security.getComponent().getClassName());
        UAccountSecurityActivity screen = Robolectric.buildActivity(UAccountSecurityActivity.class, security).setup().get();
        SettingItem weChat = screen.findViewById(R.id.si_user_wx);
        assertEquals(screen.getString(R.string.account_unbinding), weChat.getDesc());
        // the code WeChat's authorisation hands back (WXEntryActivity) is bound by the server
        UserInfoBindWx bind = new UserInfoBindWx();
        bind.code = "wx-code-1";
        EventBus.getDefault().post(bind);
        StartJobTest.await(() -> screen.getString(R.string.account_binding).equals(weChat.getDesc()));
        assertTrue(screen.findViewById(R.id.si_identity).getHeight() > 0); // the last rows have room (the screen scrolls)
        // the permission list says of each permission whether it is granted
        ShadowEnvironment.addExternalDir("storage"); // a device's shared storage, which the storage row asks about
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        touch(screen.findViewById(R.id.si_user_policy));
        RecyclerView permissions = Robolectric.buildActivity(PrivacyPolicyActivity.class, next()).setup().get().findViewById(R.id.recyclerView);
        StartJobTest.await(() -> permissions.getChildCount() == 5);
        assertEquals("未开启", ((TextView) permissions.getChildAt(0).findViewById(R.id.tv_power_type)).getText().toString()); // the phone state
        assertEquals("已开启", ((TextView) permissions.getChildAt(3).findViewById(R.id.tv_power_type)).getText().toString()); // the camera
    }

    @Test
    public void theProfileAndTheOrganisationShowTheNamesTheServerHolds() throws Exception {
        User.editUid(10000L + Math.abs("13800000000".hashCode() % 10000)); // the stand-in's id of the account
        main.findViewById(R.id.rl_user_info).performClick();
        Intent toProfile = next();
        UPersonalInfoActivity profile = Robolectric.buildActivity(UPersonalInfoActivity.class, toProfile).setup().get();
        SettingItem name = profile.findViewById(R.id.si_user_name);
        StartJobTest.await(() -> "用户000".equals(name.getInput())); // the whole name, within the field's five characters
        StartJobTest.await(() -> profile.findViewById(R.id.si_user_qr).isShown()); // the seller's 我的二维码 (distributor/v1/identity): the rows above the birthday stand before the finger
        // the sex and birthday saved come back when the profile opens again
        profile.findViewById(R.id.si_user_sex).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_menu2).performClick();
        touch(profile.findViewById(R.id.si_user_birthday));
        Dialog date = ShadowDialog.getLatestDialog();
        View year = date.findViewById(R.id.cwv_year);
        StartJobTest.await(() -> year.getHeight() > 0);
        int[] at = new int[2];
        year.getLocationInWindow(at);
        assertTrue(at[1] + year.getHeight() <= profile.getResources().getDisplayMetrics().heightPixels); // the wheels stand side by side, on the screen
        assertEquals(year.getTop(), date.findViewById(R.id.cwv_day).getTop());
        // each wheel dragged up by two whole rows (past the touch slop), then 确定 saves the date the wheels show
        String[] shown = new String[3];
        int[] wheels = {R.id.cwv_year, R.id.cwv_month, R.id.cwv_day};
        for (int i = 0; i < 3; i++) {
            ViewGroup wheel = date.findViewById(wheels[i]);
            drag(wheel, -(2 * wheel.getChildAt(0).getHeight() + ViewConfiguration.get(profile).getScaledTouchSlop()));
            for (int c = 0; c < wheel.getChildCount(); c++) {
                View row = wheel.getChildAt(c);
                if (row.getTop() <= wheel.getHeight() / 2 && row.getBottom() > wheel.getHeight() / 2) {
                    shown[i] = ((TextView) row.findViewById(R.id.tv_type_label)).getText().toString();
                }
            }
        }
        String birthday = String.format("%s年%02d月%02d日", shown[0], Integer.parseInt(shown[1]), Integer.parseInt(shown[2]));
        touch(date.findViewById(R.id.btn_enter));
        assertEquals(birthday, ((SettingItem) profile.findViewById(R.id.si_user_birthday)).getDesc());
        profile.findViewById(R.id.frame_title_bar_right).performClick();
        StartJobTest.await(() -> profile.getString(R.string.personal_info_save_user_data_success).equals(BroadcastJobTest.toast())); // saved
        UPersonalInfoActivity again = Robolectric.buildActivity(UPersonalInfoActivity.class, toProfile).setup().get();
        StartJobTest.await(() -> profile.getString(R.string.female).equals(((SettingItem) again.findViewById(R.id.si_user_sex)).getDesc()));
        assertEquals(birthday, ((SettingItem) again.findViewById(R.id.si_user_birthday)).getDesc());
        main.findViewById(R.id.si_org).performClick();
        UOrgInfoActivity org = Robolectric.buildActivity(UOrgInfoActivity.class, next()).setup().get();
        StartJobTest.await(() -> "用户000".equals(((SettingItem) org.findViewById(R.id.si_org_admin_name)).getDesc()));
        org.findViewById(R.id.si_org_qc).performClick(); // the join code: the screen scrolls, so the rows under the code have room
        OrgQcrActivity qcr = Robolectric.buildActivity(OrgQcrActivity.class, next()).setup().get();
        assertTrue(qcr.findViewById(R.id.tv_save_qr).getHeight() > 0);
        assertEquals("", ((SettingItem) org.findViewById(R.id.si_org_address)).getDesc());
        // the second account scans the code the screen shows and reaches the company's apply step, then joins
        String code = ScanUtil.decodeWithBitmap(qcr, ((BitmapDrawable) ((ImageView) qcr.findViewById(R.id.mIvQcr)).getDrawable()).getBitmap(), null)[0].getOriginalValue();
        User.editUid(10000L + Math.abs("13800000001".hashCode() % 10000));
        TokenShared.setAccessToken("token-13800000001");
        Robolectric.buildActivity(CaptureHmsActivity.class).setup().get().handleDecode(new Result(code, null, null, BarcodeFormat.QR_CODE), null);
        ApplyQRActivity apply = Robolectric.buildActivity(ApplyQRActivity.class, next()).setup().get();
        StartJobTest.await(() -> "听见学习小组".equals(((TextView) apply.findViewById(R.id.tv_name)).getText().toString()));
        apply.findViewById(R.id.btn_apply_join).performClick();
        StartJobTest.await(() -> apply.isFinishing());
        assertEquals(User.uid().toString(), server.lastBody("user/v1/org/join").get("user_id").getAsString());
        StandInServer.ROUTES.get("user/v1/org/quit").answer(server.lastBody("user/v1/org/join")); // the stand-in's tables outlive the test
    }

    /** The view under root that shows text, or null. */
    static View withText(View root, String text) {
        ArrayList<View> found = new ArrayList<>();
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return found.isEmpty() ? null : found.get(0);
    }

    /** Signs the stand-in's account in (LoginProxy, as the sign-in screen does) and opens a new main screen on its setting tab. */
    private static MainActivity signInToTheSettingTab() throws InterruptedException {
        boolean[] signedIn = {false};
        LoginProxy.loginV3(RuntimeEnvironment.getApplication(), LoginProxy.TYPE_PHONE_PASSWORD, "13800000000", "secret1",
                result -> { signedIn[0] = true; return Unit.INSTANCE; }, () -> Unit.INSTANCE, msg -> Unit.INSTANCE);
        StartJobTest.await(() -> signedIn[0]);
        MainActivity tabs = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewPager) tabs.findViewById(R.id.vp_main_content)).setCurrentItem(4, false);
        // A moment on the tab: it asks for the topics on resuming and again on showing, and a list that comes while
        // the chooser is open rebuilds the chooser's views behind it (SettingUserFilterPopupWindow.initView).
        long read = System.currentTimeMillis() + 500;
        StartJobTest.await(() -> System.currentTimeMillis() > read);
        return tabs;
    }

    @Test
    public void aTopicChosenInTheSettingTabShowsChosenOnTheMainScreenItOpens() throws Exception {
        MainActivity tabs = signInToTheSettingTab();
        StartJobTest.await(() -> tabs.findViewById(R.id.tv_set_topic).getVisibility() == View.GONE); // the topics came, none chosen yet
        touch(tabs.findViewById(R.id.btn_set_topic)); // 设置专题: the headings and their topics (tag/v1/query)
        View chooser = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        touch(withText(chooser, "科普百科"));
        touch(chooser.findViewById(R.id.tv_ok)); // 确定 sends the topic's id (tag/v1/update) and opens a new main screen
        StartJobTest.await(() -> withText(tabs.findViewById(R.id.fl_filter_name), "科普百科") != null);
        MainActivity again = Robolectric.buildActivity(MainActivity.class, next()).setup().get(); // no new sign-in: the update's answer holds the topic chosen
        touch(again.findViewById(R.id.btn_main_5)); // its 设置 tab
        StartJobTest.await(() -> withText(again.findViewById(R.id.fl_filter_name), "科普百科") != null);
        touch(again.findViewById(R.id.btn_set_topic));
        assertTrue(withText(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "科普百科").isSelected());
        server.lastBody("tag/v1/update").addProperty("tags", ""); // the stand-in's tables outlive the test: none chosen again
        StandInServer.ROUTES.get("tag/v1/update").answer(server.lastBody("tag/v1/update"));
    }

    @Test
    public void aSellerWhoChangesPhoneKeepsTheQrCodeRow() throws Exception {
        User.editLogin(1); // signed in by WeChat: the profile's phone row changes the phone
        main.findViewById(R.id.rl_user_info).performClick();
        Intent toProfile = next();
        touch(Robolectric.buildActivity(UPersonalInfoActivity.class, toProfile).setup().get().findViewById(R.id.si_bind_phone)); // 更换手机号
        BindPhoneActivity change = Robolectric.buildActivity(BindPhoneActivity.class, next()).setup().get();
        ((EditText) change.findViewById(R.id.et_phone)).setText("13900000008");
        touch(change.findViewById(R.id.tv_send_auth_code));
        StartJobTest.await(() -> StandInServer.CODES.containsKey("13900000008"));
        ((EditText) change.findViewById(R.id.et_auth_code)).setText(StandInServer.CODES.get("13900000008"));
        touch(change.findViewById(R.id.bt_login));
        StartJobTest.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null); // the phone is changed
        UPersonalInfoActivity profile = Robolectric.buildActivity(UPersonalInfoActivity.class, toProfile).setup().get();
        StartJobTest.await(() -> profile.findViewById(R.id.si_user_qr).isShown()); // 我的二维码: still the seller (distributor/v1/identity)
        JsonObject back = new JsonObject(); // the stand-in's accounts outlive the test: the phone goes back
        back.addProperty("access_token", "token-13800000000");
        back.addProperty("phone", "13800000000");
        back.addProperty("vcode", "000000");
        StandInServer.CODES.put("13800000000", "000000");
        StandInServer.ROUTES.get("user/v1/changePhone").answer(back);
    }

    @Test
    public void anApplicationToJoinTheCompanyShowsInTheNotices() throws Exception {
        // Someone found the company by search and applied (OrgListActivity's send).
        StandInServer.ACCOUNTS.put("13900000002", "secret3");
        JsonObject apply = new JsonObject();
        apply.addProperty("apply_type", "search");
        apply.addProperty("user_id", 10000 + Math.abs("13900000002".hashCode() % 10000));
        apply.addProperty("org_id", 20001L);
        apply.addProperty("apply_note", "新同事");
        StandInServer.ROUTES.get("user/v1/org/join").answer(apply);
        TokenShared.setAccessToken("token-13800000000");
        main.findViewById(R.id.si_msg_notify).performClick();
        Intent notices = next();
        assertEquals(MsgNotifyActivity.class.getName(), notices.getComponent().getClassName());
        RecyclerView list = Robolectric.buildActivity(MsgNotifyActivity.class, notices).setup().get().findViewById(R.id.rc_notify_list);
        StartJobTest.await(() -> list.getChildCount() > 0 && list.getChildAt(0).findViewById(R.id.tv_msg_name) != null);
        assertTrue(((TextView) list.getChildAt(0).findViewById(R.id.tv_msg_name)).getText().toString().startsWith("用户002申请加入听见学习小组"));
    }
}
