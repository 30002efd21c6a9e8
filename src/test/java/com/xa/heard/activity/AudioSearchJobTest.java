package com.xa.heard.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.xa.heard.R;
import com.xa.heard.activity.newactivity.NewSeriseDetailActivity;
import com.xa.heard.adapter.SeriseDetailAdapter;
import com.xa.heard.model.manager.LoginProxy;
import com.xa.heard.utils.shared.User;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.server.StandInServer;

/**
 * The home tab's search bar opens the search screen, which shows the server's hot terms and
 * lists the audio and series a typed name finds; a series opens on its page.
 */
@RunWith(RobolectricTestRunner.class)
public class AudioSearchJobTest {

    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start(0);
        User.editHost(server.url());
        // The stand-in's account signs in: a company user of its organisation.
        LoginProxy.loginV3(RuntimeEnvironment.getApplication(), LoginProxy.TYPE_PHONE_PASSWORD, "13800000000", "secret1");
        StartJobTest.await(() -> User.uid() != 0L);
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

        // A series it finds opens on its page: answered with a single audio it keeps its header still, and its 详情 tab shows the web detail in place of the list.
        StandInServer.Route query = StandInServer.ROUTES.get("res/v2/query");
        StandInServer.ROUTES.put("res/v2/query", body -> { body.addProperty("name", "守株"); return query.answer(body); });
        try {
            search.mEtSerach.setText("成语");
            search.findViewById(R.id.iv_search_org).performClick();
            StartJobTest.await(() -> search.mRcSeriesList.getChildCount() == 1);
            search.mRcSeriesList.getChildAt(0).performClick();
            Activity series = Robolectric.buildActivity(NewSeriseDetailActivity.class, shadowOf(search).getNextStartedActivity()).setup().get();
            RecyclerView audio = series.findViewById(R.id.rc_serise_audio_list);
            StartJobTest.await(() -> audio.getAdapter() != null && ((SeriseDetailAdapter) audio.getAdapter()).getData().size() == 1);
            // Out of multi-select its 全选 box waits gone and 多选 leads in; 全部推送 has its word; 返回 is for a borrowed series only.
            TextView multi = series.findViewById(R.id.tv_select_all);
            assertTrue(multi.isShown() && "多选".contentEquals(multi.getText()));
            assertFalse(series.findViewById(R.id.cb_select_all).isShown() || series.findViewById(R.id.tv_return).isShown());
            assertEquals("全部推送", ((TextView) series.findViewById(R.id.tv_push_all)).getText().toString());
            // Neither borrowed nor offered for borrowing: no empty borrow line; the VIP mark (trial users, VIP-free series) has its word.
            assertEquals(View.GONE, series.findViewById(R.id.tv_borrow).getVisibility());
            assertEquals("会员免费听", ((TextView) series.findViewById(R.id.tv_vip)).getText().toString());
            TextView detail = series.findViewById(R.id.tv_channel_detail);
            assertTrue(detail.isShown() && "详情".contentEquals(detail.getText()));
            detail.performClick();
            assertEquals(View.VISIBLE, series.findViewById(R.id.detail_web).getVisibility());
            assertEquals(View.GONE, audio.getVisibility());
            assertFalse(series.findViewById(R.id.tv_play_all).isShown());
        } finally {
            StandInServer.ROUTES.put("res/v2/query", query);
        }
    }
}
