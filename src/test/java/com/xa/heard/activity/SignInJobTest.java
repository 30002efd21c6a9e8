package com.xa.heard.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.xa.heard.R;
import com.xa.heard.utils.shared.User;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import standin.server.StandInServer;

/**
 * From the sign-in screen the launcher opens, WeChat sign-in without WeChat, and the phone-code
 * sign-in of a new phone through the nickname screen to the role screen (a new account has no organisation),
 * the sign-up of a new phone through the nickname screen, and the guest sign-in through the school stage choice.
 */
@RunWith(RobolectricTestRunner.class)
public class SignInJobTest {

    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start(0);
        User.editHost(server.url());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static Intent next() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void weChatSignInWithoutWeChatSaysSo() {
        Activity login = Robolectric.buildActivity(LoginV2Activity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(login.findViewById(R.id.promise_btn).getHeight() > 0); // the agree box can be seen and ticked
        login.findViewById(R.id.promise_btn).performClick();
        login.findViewById(R.id.bt_login).performClick();
        assertEquals(login.getString(R.string.not_installed_wechat_app), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void phoneCodeSignInOfANewPhoneAsksTheNicknameThenOpensTheRoleScreen() throws Exception {
        Activity login = Robolectric.buildActivity(LoginV2Activity.class).setup().get();
        login.findViewById(R.id.bt_phone_login).performClick();
        Intent toCode = next();
        assertEquals(AuthCodeLoginActivity.class.getName(), toCode.getComponent().getClassName());
        Activity code = Robolectric.buildActivity(AuthCodeLoginActivity.class, toCode).setup().get();
        ((EditText) code.findViewById(R.id.et_phone)).setText("13900000001");
        code.findViewById(R.id.promise_btn).performClick();
        code.findViewById(R.id.tv_send_auth_code).performClick();
        StartJobTest.await(() -> StandInServer.CODES.containsKey("13900000001"));
        ((EditText) code.findViewById(R.id.et_auth_code)).setText(StandInServer.CODES.get("13900000001"));
        code.findViewById(R.id.bt_login).performClick();
        StartJobTest.await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent toNickname = next();
        assertEquals(InputNicknameActivity.class.getName(), toNickname.getComponent().getClassName());

        Activity nickname = Robolectric.buildActivity(InputNicknameActivity.class, toNickname).setup().get();
        ((EditText) nickname.findViewById(R.id.et_nickname)).setText("小明");
        nickname.findViewById(R.id.bt_ensure).performClick();
        StartJobTest.await(() -> StandInServer.NAMES.containsKey("13900000001"));
        assertEquals("小明", StandInServer.NAMES.get("13900000001"));
        StartJobTest.await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        // A new account belongs to no organisation yet: the role screen comes next.
        assertEquals(com.xa.heard.ui.certification.activity.TestActivity.class.getName(), next().getComponent().getClassName());
    }

    @Test
    public void signUpNamesTheNewUser() throws Exception {
        Activity regist = Robolectric.buildActivity(RegistActivity.class).setup().get();
        ((EditText) regist.findViewById(R.id.et_phone)).setText("13900000009");
        regist.findViewById(R.id.tv_resend_message).performClick();
        StartJobTest.await(() -> StandInServer.CODES.containsKey("13900000009"));
        ((EditText) regist.findViewById(R.id.et_vilidate_code)).setText(StandInServer.CODES.get("13900000009"));
        ((EditText) regist.findViewById(R.id.et_password)).setText("secret2");
        shadowOf(Looper.getMainLooper()).idle(); // a moment between taps: the tap guard that 发送验证码 shut opens again (the code can come before the wait runs the looper)
        regist.findViewById(R.id.btn_regist).performClick();
        StartJobTest.await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Activity nickname = Robolectric.buildActivity(InputNicknameActivity.class, next()).setup().get();
        ((EditText) nickname.findViewById(R.id.et_nickname)).setText("小红");
        Thread.sleep(1100); // the tap guard drops a tap on this button within a second of the last (the sign-in test's)
        nickname.findViewById(R.id.bt_ensure).performClick();
        StartJobTest.await(() -> server.lastBody("user/v1/portrait_set") != null);
        assertEquals(10000 + Math.abs("13900000009".hashCode() % 10000), server.lastBody("user/v1/portrait_set").get("user_id").getAsLong()); // the new account's id
        StartJobTest.await(() -> StandInServer.NAMES.containsKey("13900000009"));
        assertEquals("小红", StandInServer.NAMES.get("13900000009")); // the nickname names the new account, not the one signed in before
    }

    @Test
    public void guestSignInPicksTheSchoolStageTheServerLists() throws Exception {
        Activity login = Robolectric.buildActivity(LoginV2Activity.class).setup().get();
        login.findViewById(R.id.tip).performClick();
        StartJobTest.await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent toTemplates = next();
        assertEquals(TemplateSwitchActivity.class.getName(), toTemplates.getComponent().getClassName());
        Activity templates = Robolectric.buildActivity(TemplateSwitchActivity.class, toTemplates).setup().get();
        androidx.recyclerview.widget.RecyclerView list = templates.findViewById(R.id.rv_template);
        StartJobTest.await(() -> list.getChildCount() > 0);
        list.getChildAt(0).performClick();
        assertEquals("1", User.template());
        assertTrue(templates.isFinishing());
        // The guest holds the single organisation -1: its main screen's home asks for its modules.
        Robolectric.buildActivity(MainActivity.class, next()).setup();
        StartJobTest.await(() -> server.lastBody("user/v3/home") != null);
        assertEquals("-1", server.lastBody("user/v3/home").get("org_id").getAsString());
    }
}
