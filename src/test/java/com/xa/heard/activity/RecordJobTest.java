package com.xa.heard.activity;

import static com.xa.heard.MainLooper.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.xa.heard.R;
import com.xa.heard.model.bean.LocalAudioFile;
import com.xa.heard.ui.mainlisten.activity.SaveRecordDataActivity;
import com.xa.heard.ui.owner.activity.PaperInternetActivity;
import com.xa.heard.utils.shared.User;
import com.xa.heard.utils.zxing.activity.CaptureActivity;
import com.xa.heard.widget.menu.SettingItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPopupMenu;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.server.ContentRoutes;
import standin.server.StandInServer;
import standin.server.TaskRoutes;

/** A recording made on the record screen is uploaded and saved into the first record topic. */
@RunWith(RobolectricTestRunner.class)
public class RecordJobTest {

    private StandInServer server;
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start(0);
        User.editHost(server.url());
        User.editUid(17414L);
        User.editOrgId(88L);
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // The microphone hears a 440 Hz tone.
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            private long t;

            @Override
            public int readInShortArray(short[] data, int offset, int size, boolean blocking) {
                for (int i = 0; i < size; i++, t++) {
                    data[offset + i] = (short) (10000 * Math.sin(2 * Math.PI * 440 * t / 16000.0));
                }
                return size;
            }
        });
    }

    @After
    public void tearDown() {
        ShadowAudioRecord.clearSource();
        server.stop();
    }

    static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)); // the upload answers after 500 ms
            Thread.sleep(20);
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void recordingIsUploadedAndSavedIntoTheFirstTopic() throws Exception {
        ActivityController<MyRecordActivity> record = Robolectric.buildActivity(MyRecordActivity.class).setup();
        View bar = record.get().findViewById(R.id.title_bar); // heads the screen at its full width
        assertTrue(bar.getTop() == 0 && bar.getWidth() == ((View) bar.getParent()).getWidth());
        View save = record.get().findViewById(R.id.tv_record_btn_save);
        record.get().findViewById(R.id.tv_record_btn_record).performClick();
        // Save shows once three seconds are recorded.
        await(() -> save.getVisibility() == View.VISIBLE);
        save.performClick();
        record.pause();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(SaveRecordDataActivity.class.getName(), next.getComponent().getClassName());

        SaveRecordDataActivity screen = Robolectric.buildActivity(SaveRecordDataActivity.class, next).setup().get();
        // The screen has taken the topics (the first is chosen) and the common covers (the first is chosen).
        await(() -> !((SettingItem) screen.findViewById(R.id.si_select_topic)).getDesc().isEmpty() && !screen.getImageUrl().isEmpty());
        // The title row opens the shared input dialog; a finger on its 确定 takes the typed title.
        screen.findViewById(R.id.si_record_title).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Dialog input = ShadowDialog.getLatestDialog();
        assertEquals("取消", ((TextView) input.findViewById(R.id.btn_single_input_cancel)).getText().toString());
        TextView sure = input.findViewById(R.id.btn_single_input_sure);
        assertEquals("确定", sure.getText().toString());
        ((EditText) input.findViewById(R.id.et_single_input)).setText("晨读");
        touch(sure);
        assertEquals("晨读", ((SettingItem) screen.findViewById(R.id.si_record_title)).getDesc());
        screen.findViewById(R.id.btn_save_record_to_list).performClick();
        await(() -> server.lastBody("res/v1/orgfile_save") != null);
        JsonObject sent = server.lastBody("res/v1/orgfile_save");
        assertEquals(sent.toString(), "401", sent.get("group_id").getAsString());
        assertEquals("晨读", sent.get("res_name").getAsString());
        byte[] voice = ContentRoutes.OBJECTS.get("/vod-test-bukect/" + sent.get("file_path").getAsString());
        assertEquals("RIFF", new String(voice, 0, 4, "US-ASCII"));
        assertTrue(voice.length > 44);
        await(() -> screen.isFinishing());
        assertEquals(RecordListActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * The stored account signs in; 我的 → 纸网互联 lists the book scanned in its company. A book's code read by 扫一扫 unlocks the book,
     * 纸网互联 then lists it too, and a finger on it lists the book's audio over the screen.
     */
    @Test
    public void aScannedBookListsItsAudio() throws Exception {
        User.editLogin(2);
        User.editPhone("13800000000");
        User.editPassword("secret1");
        Robolectric.buildActivity(WelcomeActivity.class).setup();
        ShadowDialog.getLatestDialog().findViewById(R.id.button_submit).performClick();
        await(() -> shadowOf(app).peekNextStartedActivity() != null);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        touch(main.findViewById(R.id.btn_main_2));
        View paper = main.findViewById(R.id.menu_owner_paper);
        await(() -> paper.getHeight() > 0);
        shadowOf(app).clearNextStartedActivities();
        touch(paper);
        PaperInternetActivity books = Robolectric.buildActivity(PaperInternetActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        RecyclerView list = books.findViewById(R.id.rc_paper_internet);
        await(() -> list.getChildCount() == 1);
        assertEquals("成语故事绘本", ((TextView) list.getChildAt(0).findViewById(R.id.book_name)).getText().toString());

        touch(main.findViewById(R.id.fl_add)); // "+", 扫一扫, and the camera reads the book's code
        PopupMenu plus = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(plus).getOnMenuItemClickListener().onMenuItemClick(plus.getMenu().getItem(0));
        Robolectric.buildActivity(CaptureActivity.class, shadowOf(app).getNextStartedActivity()).setup().get()
                .handleDecode(new Result("HB2001", null, null, BarcodeFormat.QR_CODE), null);
        await(() -> ShadowDialog.getLatestDialog().findViewById(R.id.tv_qr_confirm) != null);
        touch(ShadowDialog.getLatestDialog().findViewById(R.id.tv_qr_confirm));
        com.xa.heard.activity.PaperInternetActivity scanned = Robolectric.buildActivity(com.xa.heard.activity.PaperInternetActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        RecyclerView both = scanned.findViewById(R.id.rc_paper_internet);
        await(() -> both.getChildCount() == 2);
        TaskRoutes.BOOKS.removeIf(row -> "英语儿歌绘本".equals(row[1])); // the stand-in's tables outlive the test
        assertEquals("英语儿歌绘本", ((TextView) both.getChildAt(1).findViewById(R.id.book_name)).getText().toString());
        touch(both.getChildAt(1));
        ResourceListActivity book = Robolectric.buildActivity(ResourceListActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        RecyclerView audio = book.findViewById(R.id.rc_resource_two);
        await(() -> audio.getChildCount() > 0);
        assertEquals(2, audio.getAdapter().getItemCount());
        assertEquals("Twinkle Twinkle", ((TextView) audio.getChildAt(0).findViewById(R.id.tv_push_name)).getText().toString());
        assertTrue(audio.getHeight() > book.getWindow().getDecorView().getHeight() / 2); // no empty list of series above it
    }

    /** A topic chosen on the save screen stays chosen when the screen comes back (as from the picture picker) and refetches the topics. */
    @Test
    public void aChosenTopicStaysChosenWhenTheSaveScreenComesBack() throws Exception {
        ActivityController<MyRecordActivity> record = Robolectric.buildActivity(MyRecordActivity.class).setup();
        View save = record.get().findViewById(R.id.tv_record_btn_save);
        record.get().findViewById(R.id.tv_record_btn_record).performClick();
        await(() -> save.getVisibility() == View.VISIBLE);
        save.performClick();
        record.pause();
        ActivityController<SaveRecordDataActivity> screen = Robolectric.buildActivity(SaveRecordDataActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        SettingItem topic = screen.get().findViewById(R.id.si_select_topic);
        await(() -> "朗读练习".equals(topic.getDesc()));
        touch(topic); // the topic chooser, and a finger on 故事会
        RecyclerView topics = ShadowDialog.getLatestDialog().findViewById(R.id.rv_dialog_topic_group_list);
        await(() -> topics.getChildCount() == 2);
        touch(topics.getChildAt(1));
        assertEquals("故事会", topic.getDesc());
        screen.pause().stop().restart().resume(); // covered by another screen, and back: the topics are fetched again
        Dialog loading = ShadowDialog.getLatestDialog();
        await(() -> !loading.isShowing());
        assertEquals("故事会", topic.getDesc());
    }

    /** A detail picture added by the save screen's picture grid (its add cell, then the album) is listed there and saved with the audio; the cover stays. */
    @Test
    public void aDetailPictureAddedOnTheSaveScreenIsSavedWithTheAudio() throws Exception {
        User.editOrgId(20001L); // the company whose directory 校园广播 takes the resource
        ArrayList<LocalAudioFile> audio = new ArrayList<>(List.of(new LocalAudioFile("晨读", "res/morning.mp3")));
        SaveJiaobenResActivity screen = Robolectric.buildActivity(SaveJiaobenResActivity.class,
                new Intent(app, SaveJiaobenResActivity.class).putParcelableArrayListExtra("audio_list", audio)).setup().get(); // as the upload screen opens it
        await(() -> "校园广播".equals(((SettingItem) screen.findViewById(R.id.si_select_topic)).getDesc()));
        RecyclerView pictures = screen.findViewById(R.id.recyclerView);
        await(() -> pictures.getChildCount() == 1);
        ShadowEnvironment.addExternalDir("sdcard"); // the device's shared storage, to which the user grants access
        shadowOf(app).grantPermissions(Manifest.permission.MANAGE_EXTERNAL_STORAGE);
        touch(pictures.getChildAt(0).findViewById(R.id.fl_add_pic));
        pickInAlbum(screen);
        await(() -> pictures.getChildCount() == 2 && pictures.getChildAt(0).findViewById(R.id.iv_item).isShown());
        touch(screen.findViewById(R.id.btn_save_record_to_list));
        await(() -> screen.isFinishing()); // saved
        JsonObject sent = server.lastBody("res/v1/orgfile_save");
        assertTrue(sent.get("file_poster").getAsString().endsWith("media/cover1.png")); // the first common cover, still chosen
        String detail = sent.get("deatils_poster").getAsString();
        assertTrue(detail, detail.endsWith(",") && detail.indexOf(',') == detail.length() - 1);
        assertEquals(4, ContentRoutes.OBJECTS.entrySet().stream().filter(o -> o.getKey().endsWith("/" + detail.substring(0, detail.length() - 1)))
                .findFirst().get().getValue().length);
    }

    /** The album screen opened last answers with a picture (four bytes) picked there. */
    public static void pickInAlbum(Activity screen) throws Exception {
        File picked = File.createTempFile("picked", ".png");
        Files.write(picked.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        LocalMedia media = LocalMedia.create();
        media.setPath(picked.getPath());
        media.setFileName(picked.getName());
        shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putParcelableArrayListExtra(PictureConfig.EXTRA_RESULT_SELECTION, new ArrayList<>(List.of(media))));
    }
}
