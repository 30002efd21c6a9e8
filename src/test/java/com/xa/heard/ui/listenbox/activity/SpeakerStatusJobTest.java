package com.xa.heard.ui.listenbox.activity;

import static com.xa.heard.MainLooper.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.warkiz.widget.IndicatorSeekBar;
import com.xa.heard.R;
import com.xa.heard.activity.MainActivity;
import com.xa.heard.activity.PushToAudioActivity;
import com.xa.heard.activity.TaskListActivity;
import com.xa.heard.model.bean.databasebean.DevicesBean;
import com.xa.heard.model.bean.mqttbean.GetAudioStatusResultBean;
import com.xa.heard.model.cache.DeviceCache;
import com.xa.heard.model.manager.LoginProxy;
import com.xa.heard.model.mqtt.MQTTService;
import com.xa.heard.model.mqtt.Speaker;
import com.xa.heard.model.network.ResBean;
import com.xa.heard.utils.shared.User;

import io.moquette.broker.Server;

import org.eclipse.paho.android.service.MqttService;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ServiceController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Properties;
import java.util.function.BooleanSupplier;

import kotlin.Unit;
import standin.device.SpeakerDevice;
import standin.server.DeviceRoutes;
import standin.server.StandInServer;

/**
 * Through the MQTT service: after sign-in the app connects to the broker the server names
 * (over TLS with the client certificate in its assets) and holds its organisation's speaker; the
 * speaker plays what the push screen pushes to it and says so when asked; its settings screen asks the speaker
 * for its state, shows what the speaker answers, and sets its volume and audio mode.
 */
@RunWith(RobolectricTestRunner.class)
public class SpeakerStatusJobTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final Server broker = new Server();
    private StandInServer server;
    private SpeakerDevice speaker;
    private ServiceController<MQTTService> service;

    @Before
    public void setUp() throws Exception {
        Properties config = new Properties();
        config.setProperty("host", "127.0.0.1");
        config.setProperty("port", "0");
        config.setProperty("ssl_port", "0");
        config.setProperty("jks_path", getClass().getResource("/broker.p12").getPath());
        config.setProperty("key_store_type", "pkcs12");
        config.setProperty("key_store_password", "password");
        config.setProperty("key_manager_password", "password");
        config.setProperty("need_client_auth", "true");
        config.setProperty("persistence_enabled", "false");
        config.setProperty("telemetry_enabled", "false");
        // as at a fresh start: no MQTT client of the test before (its isConnected would answer for the new one), counted live
        MQTTService.Companion.setMqttAndroidClient(null);
        MQTTService.Companion.setLive(true);
        broker.startServer(config);
        await(() -> {
            try {
                return broker.getSslPort() > 0 && broker.getPort() > 0; // the ports are known once bound
            } catch (java.util.ConcurrentModificationException binding) {
                return false; // moquette's port map (a HashMap) was being written by its binding thread
            }
        });
        System.setProperty("standin.mqtt.broker", "ssl://127.0.0.1:" + broker.getSslPort());
        server = StandInServer.start(0);
        User.editHost(server.url());
        DeviceRoutes.DEVICES.get("A1B2C3D4E5F7").addProperty("org_id", "20001"); // the account's organisation's speaker
        speaker = SpeakerDevice.start("tcp://127.0.0.1:" + broker.getPort(), "A1B2C3D4E5F7_mtk", "A1B2C3D4E5F7");
        // Robolectric runs no bound service by itself: hand paho's service to MqttAndroidClient's bind.
        MqttService paho = Robolectric.buildService(MqttService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MqttService.class), paho.onBind(new Intent()));
    }

    @After
    public void tearDown() throws Exception {
        System.clearProperty("standin.mqtt.broker");
        if (service != null) service.destroy();
        speaker.stop();
        DeviceRoutes.DEVICES.get("A1B2C3D4E5F7").addProperty("device_name", "");
        server.stop();
        broker.stopServer();
    }

    static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * done, asking again a second after the last ask what a screen asked once as it opened: of two reports that reach the
     * app's message bus (a LiveData) before the main looper runs, only the later is delivered.
     */
    static BooleanSupplier askingAgain(Runnable ask, BooleanSupplier done) {
        long[] asked = {System.currentTimeMillis()};
        return () -> {
            if (done.getAsBoolean()) return true;
            if (System.currentTimeMillis() - asked[0] >= 1000) {
                ask.run();
                asked[0] = System.currentTimeMillis();
            }
            return false;
        };
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void signInConnectsAndTheSettingsScreenShowsTheSpeakersStatus() throws Exception {
        DeviceCache.setDevices(Collections.emptyList()); // not those earlier tests left
        LoginProxy.loginV3(app, LoginProxy.TYPE_PHONE_PASSWORD, "13800000000", "secret1",
                result -> Unit.INSTANCE, () -> Unit.INSTANCE, msg -> Unit.INSTANCE);
        await(() -> shadowOf(app).peekNextStartedService() != null);
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(MQTTService.class.getName(), start.getComponent().getClassName());
        service = Robolectric.buildService(MQTTService.class, start).create().startCommand(0, 1);
        await(() -> MQTTService.Companion.getMqttAndroidClient() != null
                && MQTTService.Companion.getMqttAndroidClient().isConnected());

        await(() -> !DeviceCache.getAllDevices().isEmpty());
        DevicesBean device = DeviceCache.getAllDevices().get(0);
        DeviceCache.refresh(); // the listen tab loads the speakers the account may push to
        await(() -> !DeviceCache.getAllDevicesDis().isEmpty());
        ResBean.ItemsBean audio = new ResBean.ItemsBean();
        audio.setRes_id("1001");
        audio.setName("守株待兔");
        PushToAudioActivity push = Robolectric.buildActivity(PushToAudioActivity.class, PushToAudioActivity.initIntent(app, audio)).setup().get();
        await(() -> !push.getSelectDevice().isEmpty()); // the lone speaker is chosen
        push.findViewById(R.id.rb_push_imme).performClick(); // 立即推送 chosen; a tap on it then pushes
        Thread.sleep(1100); // the tap guard drops a second tap within a second
        shadowOf(Looper.getMainLooper()).idle();
        push.findViewById(R.id.rb_push_imme).performClick();
        // the listen tab asks each speaker what it plays
        await(() -> {
            Speaker.with(device).getSpeakerState();
            return !DeviceCache.getBusyDevices().isEmpty();
        });
        assertFalse(DeviceCache.getBusyDevices().get(0).getTaskList().getTaskId().isEmpty()); // its row shows the task, not 设备空闲
        assertEquals("守株待兔", DeviceCache.getBusyDevices().get(0).getTaskList().getResName());
        assertEquals("PLAYING", DeviceCache.getBusyDevices().get(0).getTaskList().getStatus());
        // the main screen's listen tab lists it in a row of its own, no higher than the screen
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView rows = main.findViewById(R.id.frag_list_layout_content_device_list_rv);
        await(() -> rows.getChildCount() > 1 && rows.getChildAt(rows.getChildCount() - 1).findViewById(R.id.seekBar) != null
                && rows.getChildAt(rows.getChildCount() - 1).getHeight() > 0);
        assertTrue(rows.getChildAt(rows.getChildCount() - 1).getHeight() <= main.getWindow().getDecorView().getHeight());

        Activity settings = Robolectric.buildActivity(SuperDeviceSettingActivity.class,
                new Intent(app, SuperDeviceSettingActivity.class).putExtra("device", device)).setup().get();
        TextView single = settings.findViewById(R.id.singleMode).findViewById(R.id.text); // the single-mode tile has its word before any answer
        assertEquals(settings.getString(R.string.network_audio_mode), single.getText().toString());
        TextView bluetooth = settings.findViewById(R.id.lanyaConnect);
        await(askingAgain(() -> Speaker.with(device).getSpeakerStatus(),
                () -> settings.getString(R.string.lanya_unconnect).contentEquals(bluetooth.getText()))); // the stand-in reports bt "off"
        IndicatorSeekBar volume = settings.findViewById(R.id.seek_mode1);
        volume.setProgress(30);
        volume.getOnSeekChangeListener().onStopTrackingTouch(volume);
        await(() -> speaker.state().get("net_volume").getAsInt() == 30);
        settings.findViewById(R.id.bleMode).performClick();
        await(() -> speaker.state().get("audio_mode").getAsInt() == 1);
        TextView mac = settings.findViewById(R.id.deviceMac);
        await(() -> ("MAC:" + device.getMac()).contentEquals(mac.getText())); // the server's status answer is shown (it names the speaker) before a person renames it
        settings.findViewById(R.id.device_setting_editname).performClick(); // the rename sheet closes once the server takes the name
        shadowOf(Looper.getMainLooper()).idle();
        android.app.Dialog rename = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        ((TextView) rename.findViewById(R.id.dialog_device_rename_rename)).setText("教室音箱");
        rename.findViewById(R.id.dialog_device_rename_submit).performClick();
        await(() -> !rename.isShowing());
        assertEquals("教室音箱", ((TextView) settings.findViewById(R.id.device_setting_name)).getText().toString());

        // The speaker plays the first task (an audio of no length) to the end, and a second of two audios a quarter into
        // 画蛇添足 before it is stopped; its 播放历史 shows both, and a finger on 继续 has it play 画蛇添足 again.
        ResBean.ItemsBean next = new ResBean.ItemsBean();
        next.setRes_id("1002");
        next.setName("画蛇添足");
        next.setDuration(200);
        audio.setDuration(100);
        PushToAudioActivity two = Robolectric.buildActivity(PushToAudioActivity.class, PushToAudioActivity.initIntent(app, List.of(audio, next))).setup().get();
        await(() -> !two.getSelectDevice().isEmpty());
        two.findViewById(R.id.rb_push_imme).performClick();
        Thread.sleep(1100);
        shadowOf(Looper.getMainLooper()).idle();
        two.findViewById(R.id.rb_push_imme).performClick();
        await(() -> speaker.tasks().size() == 2);
        speaker.play(150);
        Speaker.with(device).delAllTask();
        await(() -> {
            Speaker.with(device).getSpeakerState(); // the listen tab knows it stopped (the stop's report, landing after 继续, took the play list to 播放历史)
            return DeviceCache.getBusyDevices().isEmpty() && speaker.tasks().size() == 0;
        });
        RecyclerView played = Robolectric.buildActivity(TaskListActivity.class, new Intent().putExtra("speaker", device)
                .putIntegerArrayListExtra("pages", new ArrayList<>(List.of(TaskListActivity.PAGE_HISTORY)))).setup().get().findViewById(R.id.recyclerView);
        await(() -> played.getChildCount() == 2);
        assertEquals(settings.getString(R.string.task_edit_again), ((TextView) played.getChildAt(1).findViewById(R.id.tv_edit_again)).getText().toString());
        assertTrue(played.getChildAt(1).findViewById(R.id.tv_edit_again).isShown() && !played.getChildAt(1).findViewById(R.id.ll_half_listen).isShown());
        View stopped = ((RecyclerView) played.getChildAt(0).findViewById(R.id.rvSession)).getChildAt(1);
        assertEquals("  已播25%", ((TextView) stopped.findViewById(R.id.tv_res_progress)).getText().toString());
        assertTrue(stopped.findViewById(R.id.tv_last_listen).isShown());
        TextView resume = played.getChildAt(0).findViewById(R.id.tv_continue);
        assertEquals("继续", resume.getText().toString());
        touch(resume);
        await(() -> speaker.tasks().size() == 1 && speaker.tasks().toString().contains("\"res_id\":\"1002\"") && !resume.isShown());
        // the listen tab knows it plays, its 播放列表 lists it so, and a finger on its row's delete (and 确定) stops it
        await(() -> !DeviceCache.getBusyDevices().isEmpty());
        TaskListActivity list = Robolectric.buildActivity(TaskListActivity.class, new Intent().putExtra("speaker", device)
                .putIntegerArrayListExtra("pages", new ArrayList<>(List.of(TaskListActivity.PAGE_PLAY_LIST)))).setup().get();
        com.xa.heard.MainLooper.await(askingAgain(() -> Speaker.with(device).getTaskList("curr"), () -> list.findViewById(R.id.rc_device_list) instanceof RecyclerView
                && ((RecyclerView) list.findViewById(R.id.rc_device_list)).getAdapter().getItemCount() == 3)); // its clock stands: with no answer in 5 s the screen turns to 播放历史
        RecyclerView playing = list.findViewById(R.id.rc_device_list);
        await(() -> playing.getChildCount() > 1 && "画蛇添足".contentEquals(((TextView) playing.getChildAt(playing.getChildCount() - 1).findViewById(R.id.tv_audio_name)).getText())); // brought to the audio it plays
        playing.scrollToPosition(0); // a finger takes it back up to the task's row
        await(() -> "正在播放".contentEquals(((TextView) playing.getChildAt(0).findViewById(R.id.tv_task_type)).getText()));
        touch(playing.getChildAt(0).findViewById(R.id.iv_task_del));
        touch(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE));
        await(() -> playing.getChildCount() == 0 && speaker.tasks().size() == 0);
        // stopped again, it offers 继续 once more, where it stopped (已播25%); a finger on 忽略, and reopened, the history offers it no longer
        for (boolean ignore : new boolean[]{true, false}) {
            RecyclerView history = Robolectric.buildActivity(TaskListActivity.class, new Intent().putExtra("speaker", device)
                    .putIntegerArrayListExtra("pages", new ArrayList<>(List.of(TaskListActivity.PAGE_HISTORY)))).setup().get().findViewById(R.id.recyclerView);
            await(() -> history.getChildCount() == 2);
            assertEquals("  已播25%", ((TextView) ((RecyclerView) history.getChildAt(0).findViewById(R.id.rvSession)).getChildAt(1).findViewById(R.id.tv_res_progress)).getText().toString());
            View resumeAgain = history.getChildAt(0).findViewById(R.id.tv_continue);
            assertEquals(ignore, resumeAgain.isShown());
            if (ignore) touch(history.getChildAt(0).findViewById(R.id.tv_ignore));
            await(() -> !resumeAgain.isShown());
        }
        // a task pushed by 定时推送 (重复播放): the admin's 播放列表 offers 清空全部任务 in its title bar, and a finger on it and 清空 clears the speaker
        PushToAudioActivity timed = Robolectric.buildActivity(PushToAudioActivity.class, PushToAudioActivity.initIntent(app, audio)).setup().get();
        await(() -> !timed.getSelectDevice().isEmpty());
        touch(timed.findViewById(R.id.rb_push_timing));
        touch(timed.findViewById(R.id.ll_title_select_play_time));
        touch(timed.findViewById(R.id.rb_repeat_play));
        Thread.sleep(1100);
        touch(timed.findViewById(R.id.rb_push_timing));
        await(() -> {
            Speaker.with(device).getSpeakerState(); // the listen tab knows it busy, else the play list turns to 播放历史
            return speaker.tasks().size() == 1 && !DeviceCache.getBusyDevices().isEmpty();
        });
        TaskListActivity clear = Robolectric.buildActivity(TaskListActivity.class, new Intent().putExtra("speaker", device)
                .putIntegerArrayListExtra("pages", new ArrayList<>(List.of(TaskListActivity.PAGE_PLAY_LIST)))).setup().get();
        TextView clearAll = clear.findViewById(R.id.title_bar).findViewById(R.id.tv_title_bar_right);
        com.xa.heard.MainLooper.await(askingAgain(() -> Speaker.with(device).getTaskList("curr"),
                () -> settings.getString(R.string.clear_all_task).contentEquals(clearAll.getText()))); // the list's answer (it threw at the bar's missing fl_more)
        touch(clearAll);
        touch(((androidx.appcompat.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE));
        TextView title = clear.findViewById(R.id.title_bar).findViewById(R.id.tv_title_bar_title);
        await(() -> speaker.tasks().size() == 0 && settings.getString(R.string.play_hist).contentEquals(title.getText())); // its list emptied, the screen turns to 播放历史
    }

    /** A rename sent with no network leaves the speaker's settings screen showing its old name. */
    @Test
    public void aRenameThatFailsKeepsTheOldName() throws Exception {
        DeviceRoutes.DEVICES.get("A1B2C3D4E5F7").addProperty("device_name", "音箱");
        User.editOrgId(20001L);
        DevicesBean device = new DevicesBean();
        device.setId(20002L);
        device.setMac("A1B2C3D4E5F7");
        Activity settings = Robolectric.buildActivity(SuperDeviceSettingActivity.class,
                new Intent(app, SuperDeviceSettingActivity.class).putExtra("device", device)).setup().get();
        TextView name = settings.findViewById(R.id.device_setting_name);
        await(() -> "音箱".contentEquals(name.getText()));
        settings.findViewById(R.id.device_setting_editname).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        android.app.Dialog rename = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        ((TextView) rename.findViewById(R.id.dialog_device_rename_rename)).setText("教室音箱");
        shadowOf(app.getSystemService(android.net.ConnectivityManager.class)).setActiveNetworkInfo(null); // the phone has lost its network
        rename.findViewById(R.id.dialog_device_rename_submit).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("音箱", name.getText().toString());
    }

    /** 冰雪运动中心's 4G speaker: opened from the listen tab's row, its 设置, and their 网络 shows the SIM card and signal the speaker reports, again when reopened. */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void aFourGSpeakersNetworkScreenShowsWhatTheSpeakerReports() throws Exception {
        DeviceCache.setDevices(Collections.emptyList());
        SpeakerDevice lte = SpeakerDevice.start("tcp://127.0.0.1:" + broker.getPort(), "A1B2C3D4E5FA_HL-BOX-B004", "A1B2C3D4E5FA");
        try {
            signInToTheFourGSpeakersOrganisation();
            DeviceCache.refresh();
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            RecyclerView rows = main.findViewById(R.id.frag_list_layout_content_device_list_rv);
            await(() -> rows.getChildCount() > 1 && rows.getChildAt(rows.getChildCount() - 1).findViewById(R.id.seekBar) != null);
            touch(main.findViewById(R.id.btn_main_3)); // 听见 opens the org's one speaker, with its 设置
            await(() -> main.findViewById(R.id.ll_setting) != null && main.findViewById(R.id.ll_setting).isShown());
            View opened = main.findViewById(R.id.ll_setting);
            while (opened.getParent() != main.findViewById(R.id.frame_content)) opened = (View) opened.getParent();
            TextView name = opened.findViewById(R.id.tv_class);
            await(() -> "4G音箱".contentEquals(name.getText())); // the speaker's screen has its state
            shadowOf(app).clearNextStartedActivities();
            main.findViewById(R.id.ll_setting).performClick(); // far down its screen, below the player
            Activity settings = Robolectric.buildActivity(SuperDeviceSettingActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
            TextView net = settings.findViewById(R.id.deviceNetworkText);
            await(() -> settings.getString(R.string.network_4g).contentEquals(net.getText())); // the server's and the speaker's answer: on 4G
            shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION,
                    android.Manifest.permission.BLUETOOTH_SCAN, android.Manifest.permission.BLUETOOTH_CONNECT);
            for (int open = 0; open < 2; open++) {
                touch(settings.findViewById(R.id.device_setting_network));
                Activity network = Robolectric.buildActivity(Loudspeaker4GNetWorkSetting.class, shadowOf(app).getNextStartedActivity()).setup().get();
                TextView signal = network.findViewById(R.id.network_signal_strong);
                await(() -> "-85dbm".contentEquals(signal.getText())); // the speaker's own report (the server knows no dbm)
                assertEquals("中国移动", ((TextView) network.findViewById(R.id.network_operators)).getText().toString());
                assertEquals("89860012345678901234", ((TextView) network.findViewById(R.id.network_sim)).getText().toString());
                assertEquals("460001234567890", ((TextView) network.findViewById(R.id.network_imsi)).getText().toString());
                assertEquals("861234567890123", ((TextView) network.findViewById(R.id.network_imie)).getText().toString());
                touch(network.findViewById(R.id.title_bar).findViewById(R.id.frame_title_bar_left));
                assertTrue(network.isFinishing());
            }
        } finally {
            lte.stop();
        }
    }

    /** The 4G speaker set to one audio source (网络 only) on its settings screen is sent that mode once: it answers a mode command with its state, and the screen, showing the mode it reports, sends none back. */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void aSingleAudioModePickedOnTheSettingsScreenIsSentOnce() throws Exception {
        DeviceCache.setDevices(Collections.emptyList());
        SpeakerDevice lte = SpeakerDevice.start("tcp://127.0.0.1:" + broker.getPort(), "A1B2C3D4E5FA_HL-BOX-B004", "A1B2C3D4E5FA");
        try {
            signInToTheFourGSpeakersOrganisation();
            Activity settings = Robolectric.buildActivity(SuperDeviceSettingActivity.class,
                    new Intent(app, SuperDeviceSettingActivity.class).putExtra("device", DeviceCache.getAllDevices().get(0))).setup().get();
            TextView net = settings.findViewById(R.id.deviceNetworkText);
            await(() -> settings.getString(R.string.network_4g).contentEquals(net.getText()));
            touch(settings.findViewById(R.id.singleMode));
            touch(org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.networkModel));
            await(() -> lte.state().get("audio_mode").getAsInt() == 3);
            List<GetAudioStatusResultBean> reports = new ArrayList<>();
            androidx.lifecycle.Observer<GetAudioStatusResultBean> reported = reports::add;
            Speaker.observed("/status/sys", GetAudioStatusResultBean.class).observeForever(reported);
            for (int i = 0; i < 20; i++) { // two seconds on the screen
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                Thread.sleep(20);
            }
            Speaker.observed("/status/sys", GetAudioStatusResultBean.class).removeObserver(reported);
            assertEquals(settings.getString(R.string.network_audio_mode), ((TextView) settings.findViewById(R.id.singleMode).findViewById(R.id.text)).getText().toString());
            assertTrue("the speaker's reports: " + reports.size(), reports.size() <= 1); // its answer to the one command, if late
        } finally {
            lte.stop();
        }
    }

    /** 冰雪运动中心's sign-in, connected: the app subscribes to its speakers' reports only once connected, and then 500 ms later (MQTTService's replay of its speakers' topics); a person opens no screen sooner. */
    private void signInToTheFourGSpeakersOrganisation() throws Exception {
        LoginProxy.loginV3(app, LoginProxy.TYPE_PHONE_PASSWORD, "13800000002", "secret3",
                result -> Unit.INSTANCE, () -> Unit.INSTANCE, msg -> Unit.INSTANCE);
        await(() -> shadowOf(app).peekNextStartedService() != null);
        service = Robolectric.buildService(MQTTService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        await(() -> MQTTService.Companion.getMqttAndroidClient() != null && MQTTService.Companion.getMqttAndroidClient().isConnected());
        Thread.sleep(1500);
        await(() -> !DeviceCache.getAllDevices().isEmpty());
    }
}
