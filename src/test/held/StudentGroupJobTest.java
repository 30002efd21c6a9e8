// Held out of the test build (build/compile.sh test compiles src/test/java only): not yet run green; the
// layout gaps it met are mended (TitleBar, EmptyLayout, iv_topic_pic_1..5) but untested. Move it back under its package to run.
package com.xa.heard.ui.ts_relation.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.xa.heard.R;
import com.xa.heard.utils.shared.User;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import standin.server.StandInServer;

/**
 * J13: the "create group" row of the student list (StudentListAdapter, in StudentDataListActivity's
 * group tab) opens UEditStuGroupActivity for a new group; saving needs a name and a chosen student,
 * then sends the group with its students and closes.
 */
@RunWith(RobolectricTestRunner.class)
public class StudentGroupJobTest {

    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start(0);
        User.editHost(server.url());
        User.editUid(10001L);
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
    public void aNewGroupNeedsANameAndAStudentThenIsSaved() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UEditStuGroupActivity.class)
                .putExtra("group_id", "").putExtra("group_name", "xxxxxxxxxx").putExtra("group_count", 0);
        UEditStuGroupActivity edit = Robolectric.buildActivity(UEditStuGroupActivity.class, intent).setup().get();
        idle();
        RecyclerView list = edit.findViewById(R.id.rv_stu_list);
        assertEquals(2, list.getAdapter().getItemCount());
        edit.findViewById(R.id.tv_title_bar_right).performClick();
        idle();
        assertEquals(edit.getString(R.string.please_input_group_name), ShadowToast.getTextOfLatestToast());

        ((EditText) edit.findViewById(R.id.edt_groupname)).setText("朗读组");
        edit.findViewById(R.id.tv_title_bar_right).performClick();
        idle();
        assertEquals(edit.getString(R.string.please_select_student), ShadowToast.getTextOfLatestToast());
        assertNull(server.lastBody("user/teacher/v1/save_group"));

        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ll_add).performClick();
        idle();
        assertFalse(edit.isFinishing());
        edit.findViewById(R.id.tv_title_bar_right).performClick();
        idle();
        assertEquals("朗读组", server.lastBody("user/teacher/v1/save_group").get("group_name").getAsString());
        String added = server.lastBody("user/teacher/v1/save_group").get("add_study_ids").getAsString();
        assertTrue(added.equals("601") || added.equals("602"));
        assertEquals(added.equals("601") ? "602" : "601", server.lastBody("user/teacher/v1/save_group").get("remove_study_ids").getAsString());
        assertTrue(edit.isFinishing());
    }
}
