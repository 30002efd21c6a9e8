/*
 * Sends real calls through Request.request to the local StandInServer. It records, in order, which
 * Result callbacks run (get, fail and over) and with what values. One test has the server refuse a
 * sign-in in its answer. The other removes the login route so that the HTTP call itself fails.
 */
package com.xa.heard.utils.rxjava;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.xa.heard.model.bean.ResultBean;
import com.xa.heard.model.network.HttpResponse;
import com.xa.heard.model.network.LoginBeanV2;
import com.xa.heard.utils.shared.User;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import standin.server.StandInServer;

/**
 * Request's answer and refusal paths, against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class RequestTest {

    private StandInServer server;
    /**
     * Holds the callback trace in call order; each entry starts with the callback's name.
     */
    private final List<String> calls = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start(0);
        // The server's URL is stored as the host before HttpUtil builds any call in these tests.
        User.editHost(server.url());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void awaitOver() throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        // Waits at most 20 s for an over entry. idle runs what was posted to the main looper, so
        // callbacks delivered there reach the list. Nothing is asserted here; a timeout shows in
        // the checks that follow.
        while (calls.stream().noneMatch(c -> c.startsWith("over")) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    @Test
    public void refusedSignInReachesGetWithTheServersCode() throws Exception {
        // The fourth argument, wrong, is sent as the password, as the body check at the end
        // confirms.
        Request.request(HttpUtil.user().loginV3("13800000000", "", "", "wrong", "", "", "AN", "V3.1.4", "uuid", "brand", "0", ""),
                "登录", new Result<ResultBean<LoginBeanV2>>() {
                    @Override
                    public void get(ResultBean<LoginBeanV2> response) {
                        calls.add("get " + response.getRet() + " " + response.getErr_code());
                    }

                    @Override
                    public boolean fail(int errCode, String errMsg) {
                        calls.add("fail");
                        return true;
                    }

                    @Override
                    public void over(boolean success) {
                        calls.add("over " + success);
                    }
                });
        awaitOver();
        // A refusal still arrives as an answer: get receives it with ret false and the server's
        // code 4010003, fail is not called, and over reports true.
        assertEquals(List.of("get false 4010003", "over true"), calls);
        assertEquals("wrong", server.lastBody("user/v3/login").get("password").getAsString());
    }

    @Test
    public void httpErrorReachesFailThenOverFalse() throws Exception {
        // ROUTES is static and shared, so the route is put back in finally even if the request or
        // the wait throws.
        StandInServer.Route login = StandInServer.ROUTES.remove("user/v3/login");
        try {
            Request.request(HttpUtil.user().loginV3("13800000000", "", "", "secret1", "", "", "AN", "V3.1.4", "uuid", "brand", "0", ""),
                    "", new Result<HttpResponse>() {
                        @Override
                        public void get(HttpResponse response) {
                            calls.add("get");
                        }

                        @Override
                        public boolean fail(int errCode, String errMsg) {
                            calls.add("fail " + errCode + " " + errMsg);
                            return true;
                        }

                        @Override
                        public void over(boolean success) {
                            calls.add("over " + success);
                        }
                    });
            awaitOver();
        } finally {
            StandInServer.ROUTES.put("user/v3/login", login);
        }
        assertFalse(calls.contains("get"));
        // Without the route the server answers 404. fail gets that status followed by a message,
        // get never runs, and over then reports false.
        assertTrue(calls.get(0).startsWith("fail 404 "));
        assertEquals("over false", calls.get(1));
    }
}
