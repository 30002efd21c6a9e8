package com.xa.heard.activity;

import static com.xa.heard.MainLooper.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.xa.heard.MainLooper;
import com.xa.heard.R;
import com.xa.heard.activity.newactivity.NewSeriseDetailActivity;
import com.xa.heard.adapter.MyPlaylistDetailAdapter;
import com.xa.heard.model.manager.LoginProxy;
import com.xa.heard.utils.rxjava.HttpUtil;
import com.xa.heard.model.network.ResBean;
import com.xa.heard.utils.player.PlayManager;
import com.xa.heard.utils.shared.TokenShared;
import com.xa.heard.utils.shared.User;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import standin.server.PeopleRoutes;
import standin.server.StandInServer;

/** A series' audio opened in the player and its play list; a collected audio in its playlist; a playlist made in the 收藏 dialog. */
@RunWith(RobolectricTestRunner.class)
public class PlayJobTest {

    private StandInServer server;
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start(0);
        User.editHost(server.url());
        User.editUid(17414L);
    }

    /**
     * The player is one per process, but each test has its own app: the player starts afresh, so the
     * screens earlier tests left resumed (still registered with it) do not hear this test's playback.
     */
    public static void freshPlayer() throws Exception {
        PlayManager.getInstance(RuntimeEnvironment.getApplication()).release();
        java.lang.reflect.Field instance = PlayManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private List<ResBean.ItemsBean> series() {
        List<ResBean.ItemsBean> list = new ArrayList<>();
        String[][] audio = {{"1001", "守株待兔"}, {"1002", "画蛇添足"}};
        for (String[] a : audio) {
            ResBean.ItemsBean item = new ResBean.ItemsBean();
            item.setRes_id(a[0]);
            item.setName(a[1]);
            item.setUrl(server.url() + "media/" + a[0] + ".wav");
            list.add(item);
        }
        return list;
    }

    @Test
    public void seriesIsQueuedInThePlayerAndItsPlayListCanBeCleared() throws Exception {
        AudioPlayActivity play = Robolectric.buildActivity(AudioPlayActivity.class, AudioPlayActivity.initIntentRes(app, series())).setup().get();
        // sharing the audio playing copies the address of its share page
        play.findViewById(R.id.fl_share).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_share_res_to_clip_broad).performClick();
        MainLooper.await(() -> ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).hasPrimaryClip());
        assertTrue(((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText().toString().startsWith(server.url() + "h5/v1/share/"));
        play.findViewById(R.id.ll_play_list).performClick();
        PlayManager player = PlayManager.getInstance(app);
        assertEquals("守株待兔", player.getTotalList().get(0).getTitle());
        assertEquals("画蛇添足", player.getTotalList().get(1).getTitle());

        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(PlayListActivity.class.getName(), next.getComponent().getClassName());
        PlayListActivity list = Robolectric.buildActivity(PlayListActivity.class, next).setup().get();
        assertEquals(2, ((RecyclerView) list.findViewById(R.id.rc_play_list)).getAdapter().getItemCount());
        list.findViewById(R.id.frame_title_bar_right).performClick();
        assertTrue(player.getTotalList().isEmpty());
        assertTrue(list.isFinishing());
    }

    @Test
    public void anAudioPausedAndResumedWhileLoadingStillReportsItsStart() throws Exception {
        PlayManager player = PlayManager.getInstance(app);
        boolean[] started = {false};
        player.dispatchByUrl(server.url() + "media/1001.wav", new PlayManager.PlayUrlStatusCallback() {
            @Override
            public void onSuccess() {
                started[0] = true;
            }
        });
        player.pause();
        player.resume();
        MainLooper.await(Duration.ofMillis(20), () -> started[0]);
        player.release();
    }

    @Test
    @Config(qualifiers = "w320dp-h470dp")
    public void aCollectedAudioShowsInItsPlaylistByNameAndLength() throws Exception {
        HttpUtil.res().collectSave("res", "1001", "守株待兔", "", 0L, "睡前故事").blockingFirst();
        long group = HttpUtil.res().collectGroupList(null).blockingFirst().getData().getGroupList().get(0).getGroup_id();
        PlaylistDetailActivity playlist = Robolectric.buildActivity(PlaylistDetailActivity.class,
                new Intent(app, PlaylistDetailActivity.class).putExtra("group_id", group)).setup().get();
        RecyclerView rows = playlist.findViewById(R.id.recyclerView);
        MainLooper.await(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 1);
        ResBean.ItemsBean row = ((MyPlaylistDetailAdapter) rows.getAdapter()).getData().get(0); // what the row shows
        assertEquals("守株待兔", row.getName());
        assertEquals(3, row.getDuration());
        ImageView poster = playlist.findViewById(R.id.iv_poster);
        MainLooper.await(() -> poster.getDrawable() != null);
        ImageView background = playlist.findViewById(R.id.img_background); // the blurred poster, after its placeholder
        Drawable.ConstantState placeholder = app.getDrawable(R.drawable.img_recording_poster).getConstantState();
        MainLooper.await(() -> background.getDrawable() != null && background.getDrawable().getConstantState() != placeholder);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(poster.getHeight(), background.getHeight()); // the background has the header's place, behind the poster
        assertNotNull(((ImageView) rows.getChildAt(0).findViewById(R.id.iv_sendMsg)).getDrawable()); // the row's play button shows its picture
        assertTrue(playlist.findViewById(R.id.ll_play_all).getHeight() > 0 && rows.getHeight() > 0); // the loaded poster and background leave the actions and the list room
        // played from 全部播放, the bottom player shows; the header scrolls away with the list, so the row comes whole above the player, and a finger on it opens its page
        playlist.findViewById(R.id.ll_play_all).performClick();
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.ll_all_play).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View bar = playlist.findViewById(R.id.bottomPlayView), page = (View) rows.getParent().getParent().getParent(), card = rows.getChildAt(0);
        page.scrollTo(0, ((View) rows.getParent().getParent()).getHeight()); // to the end, as a finger drags it
        shadowOf(Looper.getMainLooper()).idle();
        int[] pageAt = new int[2], cardAt = new int[2], barAt = new int[2];
        page.getLocationInWindow(pageAt);
        card.getLocationInWindow(cardAt);
        bar.getLocationInWindow(barAt);
        assertTrue(bar.isShown() && cardAt[1] >= pageAt[1] && cardAt[1] + card.getHeight() <= barAt[1]);
        touch(card.findViewById(R.id.tv_name));
        assertEquals(DetailWebActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // the player's 正在播放 opens the player
        TextView playing = bar.findViewById(R.id.play_to);
        assertEquals("正在播放", playing.getText().toString());
        touch(playing);
        assertEquals(AudioPlayActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    /** The 收藏 dialog's 新建分组 makes the playlist named there, and the next 收藏 dialog lists it. */
    @Test
    public void aPlaylistMadeInTheCollectDialogIsListedInTheNext() throws Exception {
        PeopleRoutes.PURCHASES.add("13800000000:101"); // the stand-in's account has bought 成语故事 (its tables outlive the test)
        try {
            LoginProxy.loginV3(app, LoginProxy.TYPE_PHONE_PASSWORD, "13800000000", "secret1");
            MainLooper.await(() -> !TokenShared.getAccessToken().isEmpty());
            View home = Robolectric.buildActivity(MainActivity.class).setup().get().getWindow().getDecorView();
            MainLooper.await(Duration.ofMillis(100), () -> shown(home, "听读分类") != null && MainLooper.homeAnswered(home));
            shadowOf(app).clearNextStartedActivities();
            touch(shown(home, "听读分类"));
            View kinds = Robolectric.buildActivity(SeriseListActivityClassify.class, shadowOf(app).getNextStartedActivity()).setup().get().getWindow().getDecorView();
            MainLooper.await(() -> shown(kinds, "成语故事") != null);
            touch(shown(kinds, "成语故事"));
            RecyclerView audio = Robolectric.buildActivity(NewSeriseDetailActivity.class, shadowOf(app).getNextStartedActivity()).setup().get().findViewById(R.id.rc_serise_audio_list);
            MainLooper.await(() -> audio.getChildCount() > 0 && shadowOf(((ImageView) audio.getChildAt(0).findViewById(R.id.iv_res_play)).getDrawable()).getCreatedFromResId() == R.mipmap.btn_play); // bought: it plays
            Dialog collect = collectDialog(audio);
            touch(collect.findViewById(R.id.tv_dialog_coll_group_add));
            Dialog name = ShadowDialog.getLatestDialog();
            ((EditText) name.findViewById(R.id.et_group_name)).setText("晚安");
            touch(name.findViewById(R.id.tv_ensure));
            MainLooper.await(() -> !collect.isShowing());
            Dialog next = collectDialog(audio);
            MainLooper.await(() -> shown(next.findViewById(R.id.rv_dialog_coll_group_list), "晚安") != null);
        } finally {
            PeopleRoutes.PURCHASES.remove("13800000000:101");
        }
    }

    /** The 收藏 dialog that the first audio row's ⋯ → 收藏 opens, once shown. */
    private static Dialog collectDialog(RecyclerView audio) throws Exception {
        touch(audio.getChildAt(0).findViewById(R.id.iv_device_res_more_menu));
        touch(ShadowDialog.getLatestDialog().findViewById(R.id.si_menu_add_collection));
        MainLooper.await(() -> ShadowDialog.getLatestDialog().isShowing() && ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_coll_group_add) != null);
        return ShadowDialog.getLatestDialog();
    }

    /** The view under root that shows this very text, or null. */
    private static View shown(View root, String text) {
        ArrayList<View> found = new ArrayList<>();
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return found.stream().filter(view -> text.contentEquals(((TextView) view).getText())).findFirst().orElse(null);
    }

    /** 我的收藏's only playlist, deleted from its 更多 menu, leaves no row behind. */
    @Test
    public void theOnlyPlaylistDeletedLeavesNoRowInMyCollections() throws Exception {
        TokenShared.setAccessToken("token-13900000031"); // an account that holds no playlist yet (the stand-in's tables outlive the test)
        HttpUtil.res().collectSave("res", "1001", "守株待兔", "", 0L, "午休").blockingFirst();
        RecyclerView rows = Robolectric.buildActivity(MyGroupListActivity.class).setup().get().findViewById(R.id.recyclerView);
        MainLooper.await(() -> rows.getChildCount() == 1);
        touch(rows.getChildAt(0).findViewById(R.id.ll_more));
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.ll_delete).performClick();
        MainLooper.await(() -> rows.getChildCount() == 0);
    }
}
