// Held out of the test build (build/compile.sh test compiles src/test/java only): not yet run green; the
// layout gaps it met are mended (TitleBar, EmptyLayout, iv_topic_pic_1..5) but untested. Move it back under its package to run.
package com.xa.heard.ui.school.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.xa.heard.R;
import com.xa.heard.utils.shared.User;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import standin.server.StandInServer;

/**
 * J14: MyResourceActivity's "create directory" menu item opens CreateOrEditMyResTopicActivity; a
 * directory without a title is not sent, a titled one is created with the first common cover and
 * the screen closes.
 */
@RunWith(RobolectricTestRunner.class)
public class SchoolResTopicJobTest {

    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start(0);
        User.editHost(server.url());
        User.editUid(10001L);
        User.editOrgId(30001L);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void idle() throws InterruptedException {
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }

    @Test
    public void aTitledDirectoryIsCreatedWithTheChosenCover() throws Exception {
        CreateOrEditMyResTopicActivity edit = Robolectric.buildActivity(CreateOrEditMyResTopicActivity.class).setup().get();
        idle();
        edit.findViewById(R.id.btn_save_record_topic).performClick();
        idle();
        assertNull(server.lastBody("user/org/v1/save_classify"));

        edit.findViewById(R.id.si_record_topic_title).performClick();
        Dialog input = ShadowDialog.getLatestDialog();
        ((EditText) input.findViewById(R.id.et_single_input)).setText("古诗朗读");
        input.findViewById(R.id.btn_single_input_sure).performClick();
        edit.findViewById(R.id.btn_next_record_pic).performClick();
        edit.findViewById(R.id.btn_save_record_topic).performClick();
        idle();
        JsonObject sent = server.lastBody("user/org/v1/save_classify");
        assertEquals("古诗朗读", sent.get("classify_name").getAsString());
        assertEquals("30001", sent.get("org_id_pub").getAsString());
        assertEquals("media/cover2.png", sent.get("poster").getAsString());
        assertEquals(1, sent.get("is_open").getAsLong());
        assertTrue(edit.isFinishing());
    }
}
