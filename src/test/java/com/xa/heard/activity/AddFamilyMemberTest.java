/*
 * Tests for creating a family, adding a member by phone and letting that member reach the admin's
 * purchased resources. Each test gets its own StandInServer, and setUp signs in by phone and
 * password against it. await drives Robolectric's main looper while real background replies
 * arrive. next consumes the next started activity and checks its class, so each screen is built
 * from the intent the screen before it really sent. The first test walks the whole path through
 * several screens. The second checks that bad phone numbers are held back.
 */
package com.xa.heard.activity;

import static com.xa.heard.MainLooper.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.xa.heard.R;
import com.xa.heard.model.manager.LoginProxy;
import com.xa.heard.ui.setting.activity.FamilyManagerActivity;
import com.xa.heard.utils.rxjava.response.FamilyUserResponse;
import com.xa.heard.utils.shared.DialogShared;
import com.xa.heard.utils.shared.User;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import standin.server.PeopleRoutes;
import standin.server.StandInServer;

/**
 * Family: a signed-in user creates a family (CreateFamilyActivity), lands on its manager and
 * adds a member by phone on AddFamilyActivity; an empty or malformed phone is never sent. The member
 * opens the family's 已购资源 (the admin's) from 我的资源.
 */
@RunWith(RobolectricTestRunner.class)
public class AddFamilyMemberTest {

    private StandInServer server;
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the server pick a free port; server.url() then gives the address
        // User.editHost points requests at.
        server = StandInServer.start(0);
        User.editHost(server.url());
        LoginProxy.loginV3(app, LoginProxy.TYPE_PHONE_PASSWORD, "13800000000", "secret1");
        // loginV3 answers asynchronously, and User.uid() stays 0 until the sign-in reply has been
        // handled.
        await(() -> User.uid() != 0L);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Polls for at most five seconds of wall time and never throws on timeout, so the caller's
     * next assertion reports the failure.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            // Each round moves Robolectric's clock 100 ms and runs the tasks that fall due.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // The sleep gives the network threads real time to deliver replies.
            Thread.sleep(20);
        }
        // One more 300 ms idle lets the work posted after the condition became true finish, such
        // as list redraws.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    private static Intent next(Activity from, Class<?> expected) throws InterruptedException {
        // peek waits without consuming; getNextStartedActivity then removes the intent, so a later
        // call sees only newer starts.
        await(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return next;
    }

    /**
     * The screen clears the field after sending. A refused number stays in the field, so await
     * runs out its full five seconds in that case.
     */
    private void addByPhone(Activity add, String phone) throws InterruptedException {
        ((EditText) add.findViewById(R.id.et_input_phone)).setText(phone);
        touch(add.findViewById(R.id.fl));
        await(() -> ((EditText) add.findViewById(R.id.et_input_phone)).getText().length() == 0);
    }

    @Test
    public void aNewFamilyGetsAMemberAddedByPhone() throws Exception {
        CreateFamilyActivity create = Robolectric.buildActivity(CreateFamilyActivity.class).setup().get();
        create.findViewById(R.id.bt_crate).performClick();
        // This intent is kept and used again further down to open the manager a second time.
        Intent manage = next(create, FamilyManagerActivity.class);
        long family = User.orgId();
        assertTrue("the new family is the current organization", family > 500);

        FamilyManagerActivity manager = Robolectric.buildActivity(FamilyManagerActivity.class, manage).setup().get();
        // The family name arrives from the server, so the title is empty until then.
        await(() -> ((TextView) manager.findViewById(R.id.tv_who_family)).length() > 0);
        assertEquals("我的家庭", ((TextView) manager.findViewById(R.id.tv_who_family)).getText().toString());
        assertFalse(manager.findViewById(R.id.tv_remove_member).isShown()); // hidden with its row ll_remove, one member only
        manager.findViewById(R.id.ll_add_member).performClick();
        AddFamilyActivity add = Robolectric.buildActivity(AddFamilyActivity.class, next(manager, AddFamilyActivity.class)).setup().get();
        assertEquals(add.getWindow().getDecorView().getWidth(), add.findViewById(R.id.et_input_phone).getWidth()); // the phone field spans the screen

        // The phone must be a known account before it can be added. The same password is used for
        // the member's sign-in further down.
        StandInServer.ACCOUNTS.put("13900000000", "secret2");
        addByPhone(add, "13900000000");
        // lastBody returns the most recent JSON body posted to that path, or null if none was
        // posted.
        assertEquals(family, server.lastBody("user/v1/org/join").get("org_id").getAsLong());
        assertEquals("13900000000", server.lastBody("user/v1/org/join").get("phone").getAsString());
        assertEquals("", ((EditText) add.findViewById(R.id.et_input_phone)).getText().toString());
        assertEquals(add.findViewById(R.id.iv_qr_code), add.findViewById(R.id.card_qr).findViewById(R.id.iv_qr_code)); // 保存到相册 saves card_qr
        // below the card on a small screen (320x470 dp), the screen scrolls to 复制链接 and 保存到相册
        touch(add.findViewById(R.id.tv_copy));
        assertTrue(add.getSystemService(ClipboardManager.class).getPrimaryClip().getItemAt(0).getText().toString().contains("/fqrcode/"));
        ShadowEnvironment.addExternalDir("sdcard"); // the device's shared storage, to which the user grants access
        shadowOf(app).grantPermissions(Manifest.permission.MANAGE_EXTERNAL_STORAGE);
        touch(add.findViewById(R.id.tv_save_to_album));
        // The app's toasts hold their text in a custom view, which BroadcastJobTest.toast
        // searches.
        assertEquals(add.getString(R.string.save_success), BroadcastJobTest.toast());

        // The manager lists both members by name (its removal dialog names them).
        FamilyManagerActivity again = Robolectric.buildActivity(FamilyManagerActivity.class, manage).setup().get();
        // Two members: the admin who signed in and the phone just added.
        await(() -> again.getFamilyMemberList().size() == 2);
        for (FamilyUserResponse.UserBean member : again.getFamilyMemberList()) {
            // substring(8) keeps the last three digits: "13900000000" gives "用户000", and so does
            // the admin's "13800000000".
            assertEquals("用户" + member.getPhone().substring(8), member.getUsername());
        }
        // a small screen (320x470 dp) scrolls to each member's name, in a member list that holds the whole rows
        RecyclerView members = again.findViewById(R.id.recyclerView);
        assertEquals(2, members.getChildCount());
        for (int i = 0; i < 2; i++) {
            View row = members.getChildAt(i), name = row.findViewById(R.id.tv_nickname);
            assertTrue(row.getTop() + name.getBottom() <= members.getHeight());
            // With immediate set to true the list scrolls at once. The idle lets the layout settle
            // before visibility is checked.
            name.requestRectangleOnScreen(new Rect(0, 0, name.getWidth(), name.getHeight()), true);
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(name.getGlobalVisibleRect(new Rect()));
        }

        // The new family has no box: its listen tab asks to bind one, and a finger on 不再提醒 (the word) ticks it, so it asks no more.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        touch(main.findViewById(R.id.btn_main_3));
        // More than one dialog may be open, so the first one whose 不再提醒 word is visible is taken.
        TextView noMore = ShadowDialog.getShownDialogs().stream().map(d -> (TextView) d.findViewById(R.id.tv_check_box_text))
                .filter(word -> word != null && word.isShown()).findFirst().get();
        assertEquals("不再提醒", noMore.getText().toString());
        touch(noMore);
        assertFalse(DialogShared.getNeedBindBoxDialog());

        // The member, signed in, opens 我的 → 我的资源 → 已购资源: the admin's (userId), not the toast 管理员ID错误.
        LoginProxy.loginV3(app, LoginProxy.TYPE_PHONE_PASSWORD, "13900000000", "secret2");
        // PeopleRoutes.userId gives the server's id for a phone, and it is compared with the uid
        // the sign-in stored.
        await(() -> User.uid() == PeopleRoutes.userId("13900000000"));
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        touch(home.findViewById(R.id.btn_main_2));
        // The menu row only has a height once the 我的 tab has been laid out.
        await(() -> home.findViewById(R.id.menu_my_resources_buy).getHeight() > 0);
        touch(home.findViewById(R.id.menu_my_resources_buy));
        FamilyResActivity res = Robolectric.buildActivity(FamilyResActivity.class, next(home, FamilyResActivity.class)).setup().get();
        RecyclerView dirs = res.findViewById(R.id.recyclerView);
        await(() -> dirs.getChildCount() > 0);
        assertEquals("已购资源", ((TextView) dirs.getChildAt(0).findViewById(R.id.tv_dir_name)).getText().toString());
        touch(dirs.getChildAt(0));
        // getLongExtra falls back to 0, so a missing userId fails here instead of passing quietly.
        assertEquals(PeopleRoutes.userId("13800000000"), next(res, AlreadyBuyActivity.class).getLongExtra("userId", 0));
    }

    @Test
    public void anEmptyOrMalformedPhoneIsNeverSent() throws Exception {
        AddFamilyActivity add = Robolectric.buildActivity(AddFamilyActivity.class).setup().get();
        // The field is already empty, so this call returns at once.
        addByPhone(add, "");
        // Seven digits: the field is never cleared, so this call waits the full timeout.
        addByPhone(add, "1380000");
        // Neither phone was posted, because no join body was recorded at all.
        assertNull(server.lastBody("user/v1/org/join"));
        assertEquals("1380000", ((EditText) add.findViewById(R.id.et_input_phone)).getText().toString());
    }
}
