package com.xa.heard.activity;

import static com.xa.heard.MainLooper.touch;
import static com.xa.heard.MainLooper.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.xa.heard.R;
import com.xa.heard.adapter.TodayUpdateAdapter;
import com.xa.heard.model.bean.databasebean.DevicesBean;
import com.xa.heard.model.cache.DeviceCache;
import com.xa.heard.model.network.ResBean;
import com.xa.heard.utils.player.PlayManager;
import com.xa.heard.utils.player.model.Song;
import com.xa.heard.utils.player.ruler.Rulers;
import com.xa.heard.utils.shared.User;
import com.xa.heard.widget.TitleBar;
import com.xa.heard.widget.speaker.PlayTimeChooseView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import standin.server.StandInServer;

/** The player's push button opens the push screen for the playing audio; without speakers it closes; today's update plays a row and pushes the chosen ones. */
@RunWith(RobolectricTestRunner.class)
public class PushJobTest {

    private StandInServer server;
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start(0);
        User.editHost(server.url());
        User.editUid(17414L);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private Intent pushFromPlayer() {
        ResBean.ItemsBean item = new ResBean.ItemsBean();
        item.setRes_id("1001");
        item.setName("守株待兔");
        item.setUrl(server.url() + "media/1001.wav");
        List<ResBean.ItemsBean> list = new ArrayList<>(Collections.singletonList(item));
        Robolectric.buildActivity(AudioPlayActivity.class, AudioPlayActivity.initIntentRes(app, list)).setup().get()
                .findViewById(R.id.ll_push).performClick();
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void pushScreenLoadsThePlayingAudio() throws Exception {
        DevicesBean speaker = new DevicesBean();
        speaker.setId(20002L);
        speaker.setMac("A1B2C3D4E5F7");
        speaker.setOnlineState(1);
        speaker.setDeviceName("教室音箱");
        DeviceCache.setDevices(Collections.singletonList(speaker));
        DeviceCache.setDevicesDis(DeviceCache.getAllDevices()); // the speakers the push screen offers
        Intent push = pushFromPlayer();
        assertEquals(PushToAudioActivity.class.getName(), push.getComponent().getClassName());
        PushToAudioActivity screen = Robolectric.buildActivity(PushToAudioActivity.class, push).setup().get();
        await(() -> server.lastBody("res/v1/get") != null);
        assertEquals("1001", server.lastBody("res/v1/get").get("id").getAsString());
        await(() -> !screen.getTaskList().isEmpty());
        assertEquals("守株待兔", screen.getTaskList().get(0).getName());
        // the lone speaker, chosen, shows it in its row of 48dp (tick, name, state): a finger on the row unchooses it and chooses it again
        RecyclerView speakers = screen.findViewById(R.id.rv_speaker_choose_list);
        await(() -> speakers.getChildCount() == 1 && speakers.getChildAt(0).findViewById(R.id.ll_choose_speaker).isSelected());
        View choice = speakers.getChildAt(0).findViewById(R.id.ll_choose_speaker);
        ImageView tick = choice.findViewById(R.id.iv_speaker_select_icon);
        Drawable.ConstantState chosen = tick.getDrawable().getCurrent().getConstantState();
        assertTrue(choice.getHeight() >= 48 * choice.getResources().getDisplayMetrics().density && tick.getParent() == choice && choice.findViewById(R.id.tv_choose_speaker_name).getWidth() > 0);
        touch(choice);
        assertTrue(!tick.isSelected() && tick.getDrawable().getCurrent().getConstantState() != chosen);
        touch(choice);
        assertTrue(tick.isSelected() && tick.getDrawable().getCurrent().getConstantState() == chosen);
        // 添加资源 moves the resource block to the top and back again
        screen.findViewById(R.id.ll_title_add_res).performClick();
        assertEquals(screen.findViewById(R.id.ll_top), screen.findViewById(R.id.ll_res).getParent());
        assertFalse(screen.findViewById(R.id.speaker_selector).isShown()); // the choosers leave with the scroll view while the list is open
        screen.findViewById(R.id.ll_title_add_res).performClick();
        // the fold arrow, once loaded, keeps its icon's 24dp and leaves 添加资源 on the screen
        ImageView arrow = screen.findViewById(R.id.iv_collapse_already_add_audio);
        await(() -> arrow.getDrawable() != null);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(arrow.getHeight() == 24 && screen.findViewById(R.id.ll_title_add_res).getBottom() <= 640);
        // scrolled to the bottom (as onTimePlay does), the choosers end above 立即推送/定时推送, which stay on the screen
        ScrollView scroll = screen.findViewById(R.id.scrollView);
        scroll.scrollTo(0, scroll.getChildAt(0).getHeight());
        int[] volume = new int[2], row = new int[2];
        screen.findViewById(R.id.play_volume_view).getLocationOnScreen(volume);
        screen.findViewById(R.id.rg_push).getLocationOnScreen(row);
        assertTrue(volume[1] + screen.findViewById(R.id.play_volume_view).getHeight() <= row[1] && row[1] + screen.findViewById(R.id.rg_push).getHeight() <= 640);
        // one title bar, the one initTitleBar fills (title, back) and onCreate gives 切换
        assertEquals(1, count(screen.getWindow().getDecorView(), TitleBar.class));
        TitleBar bar = screen.findViewById(R.id.title_bar);
        assertEquals("推送到设备 切换", bar.getTitle() + " " + bar.getRightText());
        assertTrue(bar.getLeftClickBack());
        // 定时推送, then 定时播放 in the time chooser; tapping 定时推送 again pushes it as a timed task
        assertEquals(View.GONE, screen.findViewById(R.id.play_time_chooser).getVisibility()); // until 定时推送 shows it
        screen.findViewById(R.id.rb_push_timing).performClick();
        assertEquals(1, count(screen.getWindow().getDecorView(), PlayTimeChooseView.class)); // one time chooser, the one 定时推送 shows
        shadowOf(Looper.getMainLooper()).idle();
        // 立即推送 and 定时推送 share the row's width after the tap (tvAttr's weights), so the second tap has a button to hit
        assertTrue(screen.findViewById(R.id.rb_push_imme).getWidth() > 0 && screen.findViewById(R.id.rb_push_timing).getWidth() > 0);
        screen.findViewById(R.id.ll_title_speaker_volum).performClick(); // opens the volume bar
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(screen.findViewById(R.id.rg_push).getWidth(), screen.findViewById(R.id.isb_progress_play_volum).getWidth()); // the volume bar too has the row's width
        screen.findViewById(R.id.play_time_chooser).findViewById(R.id.rb_timing_play).performClick();
        Thread.sleep(1100); // the tap guards drop a second tap within a second, or before the looper runs
        shadowOf(Looper.getMainLooper()).idle();
        screen.findViewById(R.id.rb_push_timing).performClick();
        shadowOf(Looper.getMainLooper()).idle(); // lets ButterKnife's guard take taps again, for the tests after this one
        assertEquals(1, screen.getPlayType());
        assertFalse(screen.getPlayTime().isEmpty());
    }

    static int count(View view, Class<?> type) {
        int n = type.isInstance(view) ? 1 : 0;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            n += count(((ViewGroup) view).getChildAt(i), type);
        }
        return n;
    }

    /** A speaker's push history (智能推荐) with nothing pushed to it says so, and still does when the user comes back to it. */
    @Test
    public void anEmptyPushHistoryStillSaysSoWhenComeBackTo() throws Exception {
        User.editOrgId(20003L);
        DevicesBean speaker = new DevicesBean();
        speaker.setId(20003L);
        speaker.setMac("A1B2C3D4E5F9");
        speaker.setDeviceName("教室音箱");
        DeviceCache.setDevices(Collections.singletonList(speaker));
        ActivityController<DeviceRecomActivity> history = Robolectric.buildActivity(DeviceRecomActivity.class, DeviceRecomActivity.initIntent(app)).setup();
        TextView tip = history.get().findViewById(R.id.tv_empty);
        await(() -> app.getString(R.string.no_push_record_and_symbol).contentEquals(tip.getText()));
        history.pause().stop().restart().start().resume(); // another screen over it, then back
        assertEquals(app.getString(R.string.no_push_record_and_symbol), tip.getText().toString());
    }

    @Test
    public void todaysUpdatePlaysARowAndPushesTheChosenRows() throws Exception {
        TodayUpdateActivity today = Robolectric.buildActivity(TodayUpdateActivity.class,
                new Intent(app, TodayUpdateActivity.class).putExtra("moudle_id", 1L)).setup().get();
        RecyclerView rows = today.findViewById(R.id.recyclerView);
        await(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() > 0 && rows.getChildCount() > 0);
        String first = ((TodayUpdateAdapter) rows.getAdapter()).getData().get(0).getName();
        // a finger on a row's play control plays that row's audio alone (held as it starts, and played again should it end first:
        // the stand-in's audio ends at once here)
        PlayManager player = PlayManager.getInstance(app);
        player.setRule(Rulers.RULER_SINGLE_LOOP);
        List<String> played = new ArrayList<>();
        player.registerCallback(new PlayManager.Callback() {
            @Override
            public void onPlayStateChanged(int state, Song song) {
                if (state == PlayManager.STATE_PLAYING) {
                    played.add(song.getPath());
                    player.pause();
                }
            }
        });
        touch(rows.getChildAt(0).findViewById(R.id.iv_play));
        List<Song> playing = player.getTotalList();
        assertTrue(playing.size() == 1 && first.equals(playing.get(0).getTitle()));
        await(Duration.ofMillis(20), () -> !played.isEmpty()); // the player's work is timed on the looper's clock
        assertEquals(((TodayUpdateAdapter) rows.getAdapter()).getData().get(0).getUrl(), played.get(0));
        // the player bar stands at the screen's foot, below the scrolled page
        View bar = today.findViewById(R.id.bottom_play_view);
        await(Duration.ofMillis(500), bar::isShown);
        int[] at = new int[2];
        bar.getLocationOnScreen(at);
        assertEquals(today.getResources().getDisplayMetrics().heightPixels, at[1] + bar.getHeight());
        // after 选择, a finger on the row's choice box chooses it (its picture changes), and 推送 pushes the chosen rows together
        today.findViewById(R.id.ll_select).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ImageView choose = rows.getChildAt(0).findViewById(R.id.iv_choose);
        Drawable.ConstantState unchosen = choose.getDrawable().getCurrent().getConstantState();
        touch(choose);
        assertTrue(choose.isSelected() && choose.getDrawable().getCurrent().getConstantState() != unchosen);
        today.findViewById(R.id.bt_push).performClick();
        assertEquals("resList", shadowOf(app).getNextStartedActivity().getStringExtra("resList"));
        assertTrue(PushToAudioActivity.mTempResList.size() == 1 && first.equals(PushToAudioActivity.mTempResList.get(0).getName()));
    }

    @Test
    public void withoutSpeakersThePushScreenCloses() {
        DeviceCache.setDevices(Collections.emptyList());
        Intent push = pushFromPlayer();
        assertTrue(Robolectric.buildActivity(PushToAudioActivity.class, push).setup().get().isFinishing());
    }
}
