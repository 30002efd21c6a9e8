/*
 * Drives LoginProxy.loginV3 with the phone-and-password type against a server that each test
 * starts on a free port, then checks what that server received and what the app stored. The signIn
 * helper records each success result and each refusal message in two lists, and pumps the main
 * looper until one of them fills, so assertions run only after a callback has fired. setUp must
 * point User's host at the server before any sign-in, and tearDown stops it.
 */
package com.xa.heard.model.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.xa.heard.utils.shared.TokenShared;
import com.xa.heard.utils.shared.User;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import standin.server.StandInServer;

/**
 * Sign in: LoginProxy's password sign-in, as the sign-in screens call it, against the
 * stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginProxyTest {

    private StandInServer server;
    /**
     * This list is filled by the success callback. The first test clears it between its two
     * sign-ins, because a non-empty list ends signIn's wait at once.
     */
    private final List<Integer> signedIn = new ArrayList<>();
    private final List<String> refused = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the server pick a free port, and its url becomes the host that requests go
        // to.
        server = StandInServer.start(0);
        User.editHost(server.url());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void signIn(String phone, String password) throws InterruptedException {
        LoginProxy.loginV3(RuntimeEnvironment.getApplication(), LoginProxy.TYPE_PHONE_PASSWORD, phone, password,
                result -> {
                    signedIn.add(result);
                    return Unit.INSTANCE;
                },
                () -> Unit.INSTANCE,
                msg -> {
                    refused.add(msg);
                    return Unit.INSTANCE;
                });
        // Each turn runs the main-looper tasks due in the next 100 ms, then sleeps 20 ms so
        // network threads can progress. The loop stops at the first callback or after 20 seconds;
        // on timeout both lists stay empty, and the assertions then fail.
        long end = System.currentTimeMillis() + 20000;
        while (signedIn.isEmpty() && refused.isEmpty() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }

    @Test
    public void passwordSignInSendsTheCredentialsAndStoresTheTokens() throws Exception {
        signIn("13800000000", "secret1");

        assertEquals("13800000000", server.lastBody("user/v3/login").get("phone").getAsString());
        assertEquals("secret1", server.lastBody("user/v3/login").get("password").getAsString());
        assertEquals(1, signedIn.size());
        assertTrue(refused.isEmpty());
        assertEquals("token-13800000000", TokenShared.getAccessToken());
        assertFalse(User.isTestUser()); // the account's company is free

        // Without this, signIn would return at once and the second assertion would read state left
        // from the first account.
        signedIn.clear();
        signIn("13800000001", "secret2");
        assertTrue(User.isTestUser()); // this one's is not: its series offer borrowing and buying
    }

    @Test
    public void refusedPasswordReachesTheFailureCallback() throws Exception {
        signIn("13800000000", "wrong");

        assertTrue(signedIn.isEmpty());
        assertEquals(List.of("账号或密码错误"), refused);
    }
}
