/*
 * Starts a local server, stores a signed-in company user, and fills the server's HOME_POP map so
 * the home page receives a popup of type "pop" whose data is a help page on that server. The first
 * test opens the main screen, waits for the popup, taps it, and checks that the web screen loads
 * that exact url and that the popup's id "7" is recorded in User.popIds. The second builds the
 * detail web screen from its own initIntent and checks its single title bar, title and back
 * action.
 */
package com.xa.heard.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.webkit.WebView;

import com.xa.heard.R;
import com.xa.heard.utils.shared.User;
import com.xa.heard.widget.TitleBar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import standin.server.StandInServer;

/**
 * The home page's popup opens its page in the web screen, and records the popup as shown.
 */
@RunWith(RobolectricTestRunner.class)
public class WebPagesJobTest {

    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start(0);
        User.editHost(server.url());
        // What sign-in stores for the stand-in's account (LoginProxy): a company user.
        User.editUid(10001L);
        User.editPhone("13800000000");
        User.editOrgId(20001L);
        User.editIndustry("company");
        // HOME_POP is static on the server class, so these entries shape the home popup answer and
        // outlive this server instance.
        StandInServer.HOME_POP.put("id", "7");
        StandInServer.HOME_POP.put("type", "pop");
        StandInServer.HOME_POP.put("name", "新手帮助");
        StandInServer.HOME_POP.put("data", server.url() + "h5/v1/help");
    }

    @After
    public void tearDown() {
        // Cleared here because the static map would otherwise carry the popup into later tests.
        StandInServer.HOME_POP.clear();
        server.stop();
    }

    @Test
    public void homePopupOpensItsPageInTheWebScreen() throws Exception {
        Robolectric.buildActivity(MainActivity.class).setup();
        // The popup appears only after the home data arrives from other threads, so the loop waits
        // until the latest dialog is an AlertDialog.
        StartJobTest.await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog popup = (AlertDialog) ShadowDialog.getLatestDialog();
        shadowOf(popup).getView().performClick();
        Intent web = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        WebActivity page = Robolectric.buildActivity(WebActivity.class, web).setup().get();
        WebView view = page.findViewById(R.id.mWbAudioDetail);
        assertEquals(server.url() + "h5/v1/help", shadowOf(view).getLastLoadedUrl());
        assertTrue(User.popIds().contains("7"));
    }

    @Test
    public void theDetailPageShowsOneTitleBarWithItsTitleAndBack() {
        DetailWebActivity page = Robolectric.buildActivity(DetailWebActivity.class,
                DetailWebActivity.initIntent(RuntimeEnvironment.getApplication(), server.url() + "h5/v1/help", "新手帮助")).setup().get();
        TitleBar bar = page.findViewById(R.id.title_bar);
        // One TitleBar in the whole view tree, so the page adds no second bar.
        assertEquals(1, PushJobTest.count(page.getWindow().getDecorView(), TitleBar.class));
        assertEquals("新手帮助", bar.getTitle());
        assertTrue(bar.isShown() && bar.getLeftClickBack());
    }
}
