package com.xa.heard.activity;

import static com.xa.heard.MainLooper.touch;
import static com.xa.heard.MainLooper.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.graphics.Rect;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.Group;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.xa.heard.R;
import com.xa.heard.model.bean.databasebean.DevicesBean;
import com.xa.heard.model.cache.DeviceCache;
import com.xa.heard.model.manager.LoginProxy;
import com.xa.heard.utils.shared.User;
import com.xa.heard.widget.speaker.SpeakerSelectView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Collections;

import kotlin.Unit;
import standin.server.ContentRoutes;
import standin.server.DeviceRoutes;
import standin.server.StandInServer;

/** A text broadcast from the broadcast screen to the speaker sign-in brought, the checks before it is sent, and the talk screen's messages, phrases and held voice messages and their push dialog. */
@RunWith(RobolectricTestRunner.class)
public class BroadcastJobTest {

    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start(0);
        User.editHost(server.url());
        User.editUid(17414L);
    }

    @After
    public void tearDown() {
        ShadowAudioRecord.clearSource();
        server.stop();
    }

    private static DevicesBean speaker(long id, int online) {
        DevicesBean device = new DevicesBean();
        device.setId(id);
        device.setMac("A1B2C3D4E5F7");
        device.setDeviceName("教室音箱");
        device.setDevice_type("speaker");
        device.setOnlineState(online);
        return device;
    }

    /** The text of the latest toast (the app's toasts carry their text in a custom view). */
    static String toast() {
        shadowOf(Looper.getMainLooper()).idle();
        Toast toast = ShadowToast.getLatestToast();
        return toast == null ? null : text(toast.getView());
    }

    private static String text(View view) {
        if (view instanceof TextView) return ((TextView) view).getText().toString();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                String found = text(((ViewGroup) view).getChildAt(i));
                if (found != null && !found.isEmpty()) return found;
            }
        }
        return null;
    }

    /** The talk screen's input row: each control shown lies in it after the one before, 48dp at least, with a word (the text field aside). */
    private static void inputRowHasRoom(SpeakerChatActivity talk) {
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup row = talk.findViewById(R.id.cl_chat_input_bar);
        int left = 0, least = Math.round(48 * row.getResources().getDisplayMetrics().density);
        for (int i = 0; i < row.getChildCount(); i++) {
            View control = row.getChildAt(i);
            if (!control.isShown() || control instanceof Group) continue;
            assertTrue(control.getLeft() >= left && control.getRight() <= row.getWidth() && control.getWidth() >= least && control.getHeight() >= least);
            assertTrue(control instanceof EditText || control instanceof TextView && !((TextView) control).getText().toString().isEmpty());
            left = control.getRight();
        }
    }

    @Test
    public void textBroadcastToTheOnlySpeakerRegistersATaskWithTheText() throws Exception {
        DeviceRoutes.DEVICES.get("A1B2C3D4E5F7").addProperty("org_id", "20001"); // the speaker of the organisation signed into
        DeviceCache.setDevices(Collections.emptyList());
        LoginProxy.loginV3(RuntimeEnvironment.getApplication(), LoginProxy.TYPE_PHONE_PASSWORD, "13800000000", "secret1",
                result -> Unit.INSTANCE, () -> Unit.INSTANCE, msg -> Unit.INSTANCE);
        await(DeviceCache::hasDevice);
        BroadcastActivity screen = Robolectric.buildActivity(BroadcastActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        screen.findViewById(R.id.fab_switch_mode).performClick(); // opens on voice: switch to text
        ((EditText) screen.findViewById(R.id.et_tts_voice)).setText("明天上午九点开会");
        screen.findViewById(R.id.btn_push_immedate).performClick();
        await(() -> server.lastBody("device/task/v3/addTask") != null);
        String sent = server.lastBody("device/task/v3/addTask").toString();
        assertTrue(sent, sent.contains("明天上午九点开会"));
        assertTrue(sent, sent.contains("20002"));
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void theTalkScreenTakesOneMessageAfterAnother() throws Exception {
        User.editOrgId(20001L);
        DeviceCache.setDevices(Collections.singletonList(speaker(20002L, 1)));
        DeviceCache.setDevicesDis(DeviceCache.getAllDevices()); // the speakers the push dialog offers
        JsonObject spoken = new JsonObject(); // a message said on the talk screen before
        spoken.addProperty("task_id", "17414000000000001");
        spoken.addProperty("tts_text", "早上好");
        StandInServer.ROUTES.get("user/v1/tts_message/add_record").answer(spoken);
        SpeakerChatActivity talk = Robolectric.buildActivity(SpeakerChatActivity.class).setup().get();
        RecyclerView cards = talk.findViewById(R.id.rv_speaker_chat_record);
        // the screen shows its history, as a person waits for it, before anything is sent
        await(() -> talk.getChatMsgs().stream().anyMatch(m -> "早上好".equals(m.getTtsText())) && cards.getAdapter().getItemCount() == talk.getChatMsgs().size());
        int before = talk.getChatMsgs().size();
        for (String said : new String[]{"今天下午三点开会", "请带上笔记本"}) {
            ((EditText) talk.findViewById(R.id.et_input_text)).setText(said);
            talk.findViewById(R.id.btn_push_text).performClick();
            await(() -> talk.getChatMsgs().size() > 0 && said.equals(talk.getChatMsgs().get(talk.getChatMsgs().size() - 1).getTtsText()));
            shadowOf(Looper.getMainLooper()).idle(); // the new card is drawn
        }
        assertEquals(before + 2, talk.getChatMsgs().size());
        assertEquals("请带上笔记本", ((TextView) cards.findViewHolderForAdapterPosition(before + 1).itemView.findViewById(R.id.chat_card).findViewById(R.id.chat_content)).getText().toString()); // the tapped card holds its message
        // the last one's push dialog: 推送到音箱 whole in its window, the choosers above it scroll up to the volume
        Dialog push = ShadowDialog.getLatestDialog();
        View button = push.findViewById(R.id.ll_push_to_speaker);
        Rect shown = new Rect();
        assertTrue(button.getGlobalVisibleRect(shown) && shown.height() == button.getHeight());
        NestedScrollView choosers = push.findViewById(R.id.nsv_speaker_config);
        choosers.scrollTo(0, choosers.getChildAt(0).getHeight());
        assertTrue(push.findViewById(R.id.pvcv_play_volum_chooser).getGlobalVisibleRect(shown));
        // 播放次数 and 音量 start folded to their title rows, which show the count and the percentage; tapped, the counts and the bar
        View times = push.findViewById(R.id.rg_num_speaker_play_times), volume = push.findViewById(R.id.isb_progress_play_volum);
        assertTrue(!times.isShown() && !volume.isShown() && push.findViewById(R.id.tv_speaker_play_times).getParent() == push.findViewById(R.id.ll_title_speaker_times));
        push.findViewById(R.id.ll_title_speaker_times).performClick();
        push.findViewById(R.id.ll_title_speaker_volum).performClick();
        assertTrue(times.isShown() && volume.isShown());
        // the time chooser shows its title row; tapped, the modes; 重复播放 the week and its wheel, 定时播放 the day and its wheel
        View time = push.findViewById(R.id.ptcv_play_time_chooser);
        assertTrue(time.findViewById(R.id.tv_time_selected).isShown() && !time.findViewById(R.id.rb_repeat_play).isShown() && !time.findViewById(R.id.wsv_repeat_mode_week).isShown());
        time.findViewById(R.id.ll_title_select_play_time).performClick();
        time.findViewById(R.id.rb_repeat_play).performClick();
        assertTrue(time.findViewById(R.id.wtsv_repeat_mode_time).isShown() && !time.findViewById(R.id.dsv_timing_mode_date).isShown());
        shadowOf(Looper.getMainLooper()).idle(); // its wheel: hour and minute side by side, no 确定, no blank below
        View wheel = time.findViewById(R.id.wtsv_repeat_mode_time), hour = wheel.findViewById(R.id.cwv_hour), minute = wheel.findViewById(R.id.cwv_minute);
        assertTrue(hour.getWidth() > 0 && hour.getTop() == minute.getTop() && hour.getRight() <= minute.getLeft() && !wheel.findViewById(R.id.tv_enter).isShown());
        assertEquals(time.getWidth(), time.findViewById(R.id.wsv_repeat_mode_week).getWidth()); // its seven days share the row
        assertEquals(wheel.getHeight(), ((View) hour.getParent()).getBottom());
        time.findViewById(R.id.rb_timing_play).performClick();
        assertTrue(time.findViewById(R.id.wtsv_timing_mode_time).isShown() && !time.findViewById(R.id.wsv_repeat_mode_week).isShown());
        time.findViewById(R.id.rb_immediately_play).performClick(); // pushed at once below
        SpeakerSelectView speakers = push.findViewById(R.id.ssv_speaker_selector);
        await(() -> !speakers.getSelectedSpeakers().isEmpty()); // the lone online speaker is chosen
        button.performClick();
        await(() -> server.lastBody("device/task/v3/addTask") != null && !push.isShowing());
        assertTrue(server.lastBody("device/task/v3/addTask").toString().contains("请带上笔记本"));
        // 对讲 opened again: the earlier message comes back from the history with its time
        SpeakerChatActivity again = Robolectric.buildActivity(SpeakerChatActivity.class).setup().get();
        await(() -> again.getChatMsgs().stream().anyMatch(m -> "今天下午三点开会".equals(m.getTtsText())));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("请带上笔记本", again.getChatMsgs().get(again.getChatMsgs().size() - 1).getTtsText()); // oldest first: the newest ends the list
        int earlier = 0;
        while (!"今天下午三点开会".equals(again.getChatMsgs().get(earlier).getTtsText())) earlier++;
        RecyclerView history = again.findViewById(R.id.rv_speaker_chat_record);
        // the history fills the screen from the title bar to the input row, the newest card on it
        assertEquals(again.findViewById(R.id.title_bar).getBottom(), history.getTop());
        assertEquals(again.findViewById(R.id.cl_chat_input_bar).getTop(), history.getBottom());
        assertTrue(history.findViewHolderForAdapterPosition(again.getChatMsgs().size() - 1).itemView.getGlobalVisibleRect(new Rect()));
        history.scrollToPosition(earlier); // scrolled up from the newest
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView.ViewHolder card = history.findViewHolderForAdapterPosition(earlier);
        assertTrue(!((TextView) card.itemView.findViewById(R.id.chat_time)).getText().toString().isEmpty() && !card.itemView.findViewById(R.id.cb_chat).isShown()); // no idle 选择 box
        inputRowHasRoom(again);
        // a finger on 更多 opens the phrase panel below the input row, holding the phrase lists; the history keeps room above
        touch(again.findViewById(R.id.ib_more));
        View phrases = again.findViewById(R.id.ll_commonly_list_container), list = again.findViewById(R.id.rv_commonly_msg_list);
        await(phrases::isShown);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(list.getParent() == phrases && again.findViewById(R.id.rv_commonly_group_list).getParent() == phrases);
        assertTrue(list.getHeight() > 0 && history.getHeight() > 0 && phrases.getTop() >= again.findViewById(R.id.cl_chat_input_bar).getBottom());
        assertTrue(((TextView) again.findViewById(R.id.tv_tools_add_commonly)).getText().toString().equals(again.getString(R.string.add_common)) && again.findViewById(R.id.tv_tools_add_commonly).getHeight() >= 48 * history.getResources().getDisplayMetrics().density); // 添加常用语 (the phrase settings), 48dp high
        // the group 常用 shows its phrase: a finger on it fills the text field, and 发送 sends it
        await(() -> ((RecyclerView) list).getAdapter().getItemCount() > 0);
        shadowOf(Looper.getMainLooper()).idle();
        touch(((RecyclerView) list).findViewHolderForAdapterPosition(0).itemView);
        await(() -> again.findViewById(R.id.btn_push_text).isShown());
        inputRowHasRoom(again);
        assertEquals("常用语", ((TextView) again.findViewById(R.id.ib_more_text)).getText().toString()); // what it opens
        touch(again.findViewById(R.id.btn_push_text));
        await(() -> server.lastBody("user/v1/tts_message/add_record") != null && "请按时完成听学任务".equals(server.lastBody("user/v1/tts_message/add_record").get("tts_text").getAsString()));
    }

    @Test
    public void aTextWithAPlusSignIsBroadcastToTheSingleSpeakerAsTyped() throws Exception {
        User.editOrgId(20001L);
        DeviceCache.setDevices(Collections.singletonList(speaker(20002L, 1)));
        BroadcastSingleSpeakerActivity screen = Robolectric.buildActivity(BroadcastSingleSpeakerActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        screen.findViewById(R.id.fab_switch_mode_single).performClick(); // opens on voice: switch to text
        ((EditText) screen.findViewById(R.id.et_tts_voice_single)).setText("今天作业：第3页+第4页");
        screen.findViewById(R.id.btn_push_immedate).performClick();
        await(() -> server.lastBody("device/task/v3/addTask") != null);
        String sent = server.lastBody("device/task/v3/addTask").toString();
        assertTrue(sent, sent.contains("今天作业：第3页+第4页"));
    }

    /** 对讲 (SpeakerChatActivity) for an organisation with one speaker online, the microphone allowed and giving silence at a microphone's pace. */
    private static SpeakerChatActivity talkScreenWithAMicrophone() {
        User.editOrgId(20001L);
        DeviceCache.setDevices(Collections.singletonList(speaker(20002L, 1)));
        DeviceCache.setDevicesDis(DeviceCache.getAllDevices());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() { // a microphone's pace: 16 samples a millisecond, of silence
            @Override
            public int readInShortArray(short[] data, int offset, int size, boolean blocking) {
                try {
                    Thread.sleep(size / 16);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                return size;
            }
        });
        return Robolectric.buildActivity(SpeakerChatActivity.class).setup().get();
    }

    @Test
    public void aVoiceHeldOnTheTalkScreenIsUploadedAndPushed() throws Exception {
        SpeakerChatActivity talk = talkScreenWithAMicrophone();
        View field = talk.findViewById(R.id.et_input_text);
        TextView hold = talk.findViewById(R.id.btn_input_voice);
        touch(talk.findViewById(R.id.ib_input_text)); // 文字: the text field, no record button
        await(() -> field.isShown() && !hold.isShown());
        inputRowHasRoom(talk);
        touch(talk.findViewById(R.id.ib_input_voice)); // 语音: the record button with its word, no text field
        await(() -> hold.isShown() && !field.isShown());
        assertEquals("按住录音", hold.getText().toString());
        inputRowHasRoom(talk);
        // held 3.5 s (2 s at least) and let go: the recording is uploaded and saved, and its push goes to the speaker
        int[] at = new int[2];
        hold.getLocationInWindow(at);
        MotionEvent finger = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, at[0] + hold.getWidth() / 2f, at[1] + hold.getHeight() / 2f, 0);
        hold.getRootView().dispatchTouchEvent(finger);
        long until = System.currentTimeMillis() + 3500;
        await(Duration.ofMillis(20), () -> System.currentTimeMillis() > until);
        finger.setAction(MotionEvent.ACTION_UP);
        hold.getRootView().dispatchTouchEvent(finger);
        await(() -> ShadowDialog.getLatestDialog().isShowing() && ShadowDialog.getLatestDialog().findViewById(R.id.ll_push_to_speaker) != null);
        String saved = server.lastBody("res/v1/orgfile_save").get("file_path").getAsString();
        assertTrue(saved, ContentRoutes.OBJECTS.keySet().stream().anyMatch(path -> path.endsWith("/" + saved)));
        Dialog push = ShadowDialog.getLatestDialog();
        await(() -> !((SpeakerSelectView) push.findViewById(R.id.ssv_speaker_selector)).getSelectedSpeakers().isEmpty());
        touch(push.findViewById(R.id.ll_push_to_speaker));
        await(() -> server.lastBody("device/task/v3/addTask") != null);
        String task = server.lastBody("device/task/v3/addTask").toString();
        String res = ContentRoutes.SAVED.entrySet().stream().filter(e -> e.getValue().get("url").getAsString().endsWith("/" + saved)).findFirst().get().getKey();
        assertTrue(task, task.contains("\"" + res + "\""));
        // a voice card, on the spot and with 对讲 opened again (the voice message is kept)
        SpeakerChatActivity again = Robolectric.buildActivity(SpeakerChatActivity.class).setup().get();
        for (SpeakerChatActivity screen : new SpeakerChatActivity[]{talk, again}) {
            await(() -> screen.getChatMsgs().stream().anyMatch(m -> res.equals(m.getResId())));
            int voice = 0;
            while (!res.equals(screen.getChatMsgs().get(voice).getResId())) voice++;
            RecyclerView history = screen.findViewById(R.id.rv_speaker_chat_record);
            history.scrollToPosition(voice);
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(history.findViewHolderForAdapterPosition(voice).itemView.findViewById(R.id.chat_voice_flag).isShown());
        }
    }

    @Test
    public void aVoiceHeldRightAfterATooShortOneIsStillUploaded() throws Exception {
        SpeakerChatActivity talk = talkScreenWithAMicrophone();
        View field = talk.findViewById(R.id.et_input_text);
        TextView hold = talk.findViewById(R.id.btn_input_voice);
        touch(talk.findViewById(R.id.ib_input_text));
        await(() -> field.isShown() && !hold.isShown());
        touch(talk.findViewById(R.id.ib_input_voice));
        await(() -> hold.isShown() && !field.isShown());
        // held 1.5 s (too short) and let go, then held again 0.1 s later for 3.5 s: the second recording is uploaded and saved
        int[] at = new int[2];
        hold.getLocationInWindow(at);
        MotionEvent finger = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, at[0] + hold.getWidth() / 2f, at[1] + hold.getHeight() / 2f, 0);
        for (long held : new long[]{1500, 3500}) {
            finger.setAction(MotionEvent.ACTION_DOWN);
            hold.getRootView().dispatchTouchEvent(finger);
            long until = System.currentTimeMillis() + held;
            await(Duration.ofMillis(20), () -> System.currentTimeMillis() > until);
            finger.setAction(MotionEvent.ACTION_UP);
            hold.getRootView().dispatchTouchEvent(finger);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // the button's pressed look goes
        }
        await(() -> server.lastBody("res/v1/orgfile_save") != null);
    }

    @Test
    public void shortOrMissingTextAndNoSpeakerAreRefusedBeforeSending() throws Exception {
        DeviceCache.setDevices(Collections.singletonList(speaker(20002L, 0)));
        BroadcastActivity screen = Robolectric.buildActivity(BroadcastActivity.class).setup().get();
        screen.findViewById(R.id.fab_switch_mode).performClick();
        EditText input = screen.findViewById(R.id.et_tts_voice);
        View push = screen.findViewById(R.id.btn_push_immedate);
        input.setText("");
        push.performClick();
        assertEquals("请先输入推送文字！", toast());
        input.setText("开会 ");
        push.performClick();
        assertEquals("输入内容不能小于5个字符！", toast());
        input.setText("明天上午九点开会");
        push.performClick();
        assertEquals("请选择听学机", toast());
        assertNull(server.lastBody("device/task/v3/addTask"));

        DeviceCache.setDevices(Collections.emptyList());
        assertTrue(Robolectric.buildActivity(BroadcastActivity.class).setup().get().isFinishing());
    }
}
