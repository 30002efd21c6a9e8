/*
 * Drives the launcher screen under Robolectric against a local server whose url setUp stores as
 * the app's host; each test gets a fresh server, stopped afterwards. The tests accept or refuse
 * the first-run consent dialog, then check which screen the launcher starts next: the main screen
 * after a sign-in with the stored password, or the sign-in screen when nothing is stored. Server
 * calls finish on other threads, so await keeps running the main looper until their results reach
 * it.
 */
package com.xa.heard.activity;

import static com.xa.heard.MainLooper.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.xa.heard.R;
import com.xa.heard.utils.shared.FirstOpenApp;
import com.xa.heard.utils.shared.User;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import standin.server.StandInServer;

/**
 * The launcher's first-run consent, then the stored sign-in deciding the next screen.
 */
@RunWith(RobolectricTestRunner.class)
public class StartJobTest {

    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start(0);
        User.editHost(server.url());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Runs the main looper (its clock too) until the condition holds (calls go to the stand-in on other threads). */
    static void await(BooleanSupplier done) throws InterruptedException {
        // The deadline is 20 s of wall time; each round advances the looper clock by 100 ms, then
        // sleeps 20 ms so the other threads can answer.
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        // Checked once more after the loop, so a condition still false at the deadline fails the
        // test here.
        assertTrue(done.getAsBoolean());
    }

    static Intent nextStarted() {
        // Peeks without removing the intent, so repeated checks leave it for a later
        // getNextStartedActivity or another peek.
        return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
    }

    @Test
    public void consentThenStoredPasswordSignInOpensTheMainScreen() throws Exception {
        User.editUid(17414L);
        User.editLogin(2);
        User.editPhone("13800000000");
        User.editPassword("secret1");
        Activity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // The consent dialog is the latest one, shown while setup ran.
        Dialog consent = ShadowDialog.getLatestDialog();
        consent.findViewById(R.id.button_submit).performClick();
        assertFalse(FirstOpenApp.getIsFirstOpen());

        await(() -> nextStarted() != null);
        Intent main = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertTrue(welcome.isFinishing());
        // Proves the launcher sent the stored password to the login call.
        assertEquals("secret1", server.lastBody("user/v3/login").get("password").getAsString());
    }

    @Test
    public void refusingConsentClosesTheApp() {
        Activity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        ShadowDialog.getLatestDialog().findViewById(R.id.button_back).performClick();
        assertTrue(welcome.isFinishing());
        // Refusing leaves the first-open flag set.
        assertTrue(FirstOpenApp.getIsFirstOpen());
    }

    @Test
    public void withoutStoredSignInTheSignInScreenOpens() throws Exception {
        FirstOpenApp.editFirstType(false);
        Robolectric.buildActivity(WelcomeActivity.class).setup();
        await(() -> nextStarted() != null);
        assertEquals(LoginV2Activity.class.getName(), nextStarted().getComponent().getClassName());
    }
}
