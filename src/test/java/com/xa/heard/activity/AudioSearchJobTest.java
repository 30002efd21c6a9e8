package com.xa.heard.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.xa.heard.R;
import com.xa.heard.utils.shared.User;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.server.StandInServer;

/**
 * J04: the home tab's search bar opens the search screen, which shows the server's hot terms and
 * lists the audio a typed name finds.
 */
@RunWith(RobolectricTestRunner.class)
public class AudioSearchJobTest {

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
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void searchFromTheHomeTabListsTheAudioFound() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.rl_search).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(AudioSearchActivity.class.getName(), next.getComponent().getClassName());

        AudioSearchActivity search = Robolectric.buildActivity(AudioSearchActivity.class, next).setup().get();
        StartJobTest.await(() -> search.mTagFlow.getChildCount() == 2);

        search.mEtSerach.setText("守株");
        search.findViewById(R.id.iv_search_org).performClick();
        // The audio list (the presenter's query) and the result panel (the screen's own query) come from two answers.
        StartJobTest.await(() -> search.mRcAudioList.getAdapter().getItemCount() == 1
                && search.mLlSearchResult.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, search.mLlSearchResult.getVisibility());
        assertEquals("守株", server.lastBody("res/v1/query").get("name").getAsString());
    }
}
