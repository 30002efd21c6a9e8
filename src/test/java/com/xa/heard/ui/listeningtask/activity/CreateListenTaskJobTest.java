package com.xa.heard.ui.listeningtask.activity;

import static com.xa.heard.MainLooper.touch;
import static com.xa.heard.MainLooper.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.xa.heard.R;
import com.xa.heard.activity.PushToAudioActivity;
import com.xa.heard.activity.TaskListActivity;
import com.xa.heard.model.bean.databasebean.DevicesBean;
import com.xa.heard.ui.listeningtask.activity.taskres.AddCollectContentTaskActivity;
import com.xa.heard.ui.listeningtask.activity.taskres.AddCollectResListTaskActivity;
import com.xa.heard.ui.listeningtask.activity.taskres.AddTeacherResContentListTaskActivity;
import com.xa.heard.ui.listeningtask.activity.taskres.AddTeacherResListTaskActivity;
import com.xa.heard.ui.listeningtask.activity.taskres.TaskContentActivity;
import com.xa.heard.ui.listeningtask.bean.SelectTopicData;
import com.xa.heard.ui.listeningtask.dialog.SaveListenTaskDialog;
import com.xa.heard.utils.LiveDataBus;
import com.xa.heard.utils.rxjava.HttpUtil;
import com.xa.heard.utils.shared.User;
import com.xa.heard.widget.EnhanceTabLayout;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import standin.server.ContentRoutes;
import standin.server.StandInServer;

/** The teacher opens a new listening task from the task list, saves it, opens it again for editing and publishes it. */
@RunWith(RobolectricTestRunner.class)
public class CreateListenTaskJobTest {

    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start(0);
        User.editHost(server.url());
        User.editUid(17414L);
        User.editOrgId(88L);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void savedTaskReachesTheServerAndPublishingOpensTheSuccessScreen() throws Exception {
        ListenTaskActivity list = Robolectric.buildActivity(ListenTaskActivity.class).setup().get();
        list.findViewById(R.id.btn_go).performClick();
        Intent create = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(CreateListenTaskActivity.class.getName(), create.getComponent().getClassName());

        // what the audio picker leaves for the screen, then the student picker's answer
        CreateListenTaskActivity.Companion.getMSelectResAll().add(new SelectTopicData(101L, "1001,1002", 2, "成语故事"));
        CreateListenTaskActivity screen = Robolectric.buildActivity(CreateListenTaskActivity.class, create).setup().get();
        assertTrue(screen.findViewById(R.id.mod_add_audio).getHeight() > 0); // the task type's holder leaves room for the rows
        assertFalse(screen.findViewById(R.id.tv_daily_sum).isShown() || screen.findViewById(R.id.tv_expected_time).isShown()); // a same-day task hides the daily row, its 共1集 and expected end with it
        assertEquals(screen.findViewById(R.id.con_task_type), screen.findViewById(R.id.tv_task_type).getParent()); // the type shows in its row
        assertEquals(screen.findViewById(R.id.learn_view).getWidth(), screen.findViewById(R.id.edt_learn_text).getWidth()); // the demand field spans the screen
        // A finger makes it a long-term task of 2 a day: on each row, by its word, from the row's middle; in each chooser a row marks the choice and 完成 hands it back.
        assertTrue(screen.findViewById(R.id.tv_task_type_label).isShown());
        assertEquals("任务类型", ((TextView) screen.findViewById(R.id.tv_task_type_label)).getText().toString());
        touch(screen.findViewById(R.id.con_task_type));
        Dialog type = ShadowDialog.getLatestDialog();
        touch(((RecyclerView) type.findViewById(R.id.rv_select_type)).getChildAt(1));
        assertEquals("完成", ((TextView) type.findViewById(R.id.tv_select_type_success)).getText().toString());
        touch(type.findViewById(R.id.tv_select_type_success));
        assertEquals("长期任务", ((TextView) screen.findViewById(R.id.tv_task_type)).getText().toString());
        assertEquals("每天次数", ((TextView) screen.findViewById(R.id.tv_daily_sum_label)).getText().toString());
        touch(screen.findViewById(R.id.mod_daily));
        Dialog daily = ShadowDialog.getLatestDialog();
        touch(((RecyclerView) daily.findViewById(R.id.rv_select_day)).getChildAt(1));
        touch(daily.findViewById(R.id.tv_select_day_success));
        assertFalse(daily.isShowing());
        LiveDataBus.get().with("back_add_student").setValue("student:11,12");
        ((EditText) screen.findViewById(R.id.edt_learn_text)).setText("听三遍");
        screen.findViewById(R.id.tv_title_bar_right).performClick();

        await(() -> ShadowDialog.getLatestDialog() instanceof SaveListenTaskDialog);
        JsonObject sent = server.lastBody("res/v1/task/create");
        assertEquals("1001,1002", sent.get("res_ids").getAsString());
        assertEquals("11,12", sent.get("student_ids").getAsString());
        assertEquals("成语故事", sent.get("task_name").getAsString());
        assertEquals("n", sent.get("task_status").getAsString());
        assertEquals(0, sent.get("task_type").getAsInt());
        assertEquals(2, sent.get("daily_quantity").getAsInt());
        String endDay = sent.get("end_time").getAsString().split(" ")[0];
        assertTrue(sent.get("end_time").getAsString().matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d")); // a date and a time, as the server keeps it
        assertEquals("1001,1002", sent.getAsJsonArray("groupList").get(0).getAsJsonObject().get("resIds").getAsString());

        Dialog save = ShadowDialog.getLatestDialog();
        LiveDataBus.get().with("back_add_student").setValue("student:11"); // the picker's answer for another task since
        // The unpublished long-term task opens for editing from the list's not-started tab, its groups and end date with it.
        ActivityController<ListenTaskActivity> again = Robolectric.buildActivity(ListenTaskActivity.class).create();
        ((EnhanceTabLayout) again.get().findViewById(R.id.enhance_tab_layout)).getTabLayout().getTabAt(2).select();
        RecyclerView rows = again.start().resume().visible().get().findViewById(R.id.rv_task);
        await(() -> rows.getChildCount() > 0);
        rows.getChildAt(0).findViewById(R.id.bt_edit).performClick();
        CreateListenTaskActivity edit = Robolectric.buildActivity(CreateListenTaskActivity.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        assertFalse(edit.isFinishing());
        assertEquals("成语故事", ((TextView) edit.findViewById(R.id.edt_task_name)).getText().toString());
        assertEquals("2名学生", ((TextView) edit.findViewById(R.id.tv_student_name)).getText().toString()); // it keeps its own two students, in their row
        assertEquals(edit.findViewById(R.id.mod_student), edit.findViewById(R.id.tv_student_name).getParent());
        assertTrue(((TextView) edit.findViewById(R.id.tv_expected_time)).getText().toString().contains(endDay));
        assertEquals("1001,1002", CreateListenTaskActivity.Companion.getMSelectResAll().get(0).getResIds());
        await(() -> ((RecyclerView) edit.findViewById(R.id.rv_history)).getAdapter().getItemCount() == 1); // the school's task demands given before, to pick again

        save.findViewById(R.id.tv_open).performClick();
        await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(CreateTaskSuccessActivity.class.getName(), next.getComponent().getClassName());
        JsonObject task = ContentRoutes.STUDY_TASKS.get(String.valueOf(next.getLongExtra("task_id", 0)));
        assertEquals("y", task.get("task_status").getAsString());
        CreateTaskSuccessActivity success = Robolectric.buildActivity(CreateTaskSuccessActivity.class, next).setup().get();
        assertEquals("2", ((TextView) success.findViewById(R.id.tv_res_count)).getText().toString());
        // The published task's schedule shows its start day.
        TaskScheduleActivity schedule = Robolectric.buildActivity(TaskScheduleActivity.class, new Intent().putExtra("task_id", next.getLongExtra("task_id", 0))).setup().get();
        await(() -> ((TextView) schedule.findViewById(R.id.tv_start_time)).getText().toString().matches("\\d{4}-\\d\\d-\\d\\d"));
        RecyclerView progress = schedule.findViewById(R.id.rv_list); // under the task's details, the list has room for its two students
        await(() -> progress.getHeight() > 0 && progress.getChildCount() == 2);

        // A speaker's timed task list (TaskListActivity's 定时任务, adapter_task_section_content): a finger on a task's 编辑 opens it in the push screen.
        JsonObject timed = new JsonObject();
        timed.addProperty("device_ids", "15015");
        timed.addProperty("task_name", "成语故事");
        timed.addProperty("create_user_id", "17414");
        timed.addProperty("task_source_list", "[{\"res_id\":\"1001\",\"res_name\":\"守株待兔\"}]");
        ContentRoutes.TASKS.add(timed);
        DevicesBean speaker = new DevicesBean();
        speaker.setId(15015L);
        TaskListActivity tasks = Robolectric.buildActivity(TaskListActivity.class, new Intent().putExtra("speaker", speaker)
                .putIntegerArrayListExtra("pages", new ArrayList<>(List.of(TaskListActivity.PAGE_TIMING)))).setup().get();
        RecyclerView timedRows = tasks.findViewById(R.id.recyclerView);
        await(() -> timedRows.getChildCount() > 0);
        TextView editTimed = timedRows.getChildAt(0).findViewById(R.id.fl_edit);
        assertEquals("编辑", editTimed.getText().toString());
        assertEquals("成语故事-共1首资源", ((TextView) timedRows.getChildAt(0).findViewById(R.id.tv_task_type_and_count)).getText().toString()); // an immediate task's name and count too
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) ; // the screens the task screens started
        touch(editTimed);
        assertEquals(PushToAudioActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        // A timed task of source 3 shows 任务时间: a finger on it lists the task's run time, its day and time.
        timed.addProperty("task_source", 3);
        timed.addProperty("play_day", "2024-09-02");
        timed.addProperty("play_time", "08:30:00");
        RecyclerView timesRows = Robolectric.buildActivity(TaskListActivity.class, tasks.getIntent()).setup().get().findViewById(R.id.recyclerView);
        await(() -> timesRows.getChildCount() > 0);
        TextView timeList = timesRows.getChildAt(0).findViewById(R.id.fl_time_list);
        assertEquals("任务时间", timeList.getText().toString());
        touch(timeList);
        assertEquals("2024-09-02 08:30:00", ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView().getAdapter().getItem(0));
    }

    @Test
    public void anAudioOfATeachersContentGoesIntoThePublishedTask() throws Exception {
        // The teacher's content 古诗 holds one audio, the catalogue's 守株待兔.
        HttpUtil.resource().createTeacherContent("古诗", "", "", 1, "").blockingFirst();
        String content = HttpUtil.resource().queryTeacherContent().blockingFirst().getData().stream()
                .filter(it -> "古诗".equals(it.getRmsUserfileGroup().getName())).findFirst().get().getRmsUserfileGroup().getId();
        HttpUtil.resource().saveTeacherRes(Long.parseLong(content), "守株待兔", server.url() + "media/1001.wav", "", 0L, "", "").blockingFirst();
        String audio = ContentRoutes.SAVED.entrySet().stream().filter(e -> content.equals(e.getValue().get("group_id").getAsString())).findFirst().get().getKey();
        CreateListenTaskActivity.Companion.getMSelectResAll().clear(); // what an earlier form left unpublished

        // 去创建, 添加音频, 教师资源, the content, its audio ticked and 确定, the content list's 确定
        ListenTaskActivity list = Robolectric.buildActivity(ListenTaskActivity.class).setup().get();
        list.findViewById(R.id.btn_go).performClick();
        ActivityController<CreateListenTaskActivity> form = Robolectric.buildActivity(CreateListenTaskActivity.class, next()).setup();
        touch(form.get().findViewById(R.id.mod_add_audio));
        touch(Robolectric.buildActivity(AddAudioResListActivity.class, next()).setup().get().findViewById(R.id.si_teacher));
        AddTeacherResContentListTaskActivity contents = Robolectric.buildActivity(AddTeacherResContentListTaskActivity.class, next()).setup().get();
        RecyclerView topics = contents.findViewById(R.id.rv_record_topic_list);
        await(() -> topics.getChildCount() > 0);
        View topic = topics.getChildAt(topics.getChildCount() - 1);
        assertEquals("古诗", ((TextView) topic.findViewById(R.id.tv_record_content)).getText().toString());
        touch(topic);
        AddTeacherResListTaskActivity res = Robolectric.buildActivity(AddTeacherResListTaskActivity.class, next()).setup().get();
        RecyclerView rows = res.findViewById(R.id.rv_record_list);
        await(() -> rows.getChildCount() == 1);
        assertEquals("00:03 | 0次播放", ((TextView) rows.getChildAt(0).findViewById(R.id.tv_msg_detail)).getText().toString()); // its length and plays
        touch(rows.getChildAt(0).findViewById(R.id.ck_is_select));
        touch(res.findViewById(R.id.tv_confirm));
        touch(contents.findViewById(R.id.tv_title_bar_right));

        // back on the form, which counts it; 保存 with a student, then 发布
        form.pause().resume();
        assertEquals("共1集", ((TextView) form.get().findViewById(R.id.tv_audio_name)).getText().toString());
        Thread.sleep(1000); // a second since 添加音频 was last tapped (AntiShake drops a tap within it)
        touch(form.get().findViewById(R.id.mod_add_audio)); // 添加音频 again: the task's audio, to sort or take out
        RecyclerView chosen = Robolectric.buildActivity(TaskContentActivity.class, next()).setup().get().findViewById(R.id.rv_res);
        await(() -> chosen.getChildCount() == 1);
        assertEquals("守株待兔", ((TextView) chosen.getChildAt(0).findViewById(R.id.tv_select_name)).getText().toString());
        LiveDataBus.get().with("back_add_student").setValue("student:11");
        touch(form.get().findViewById(R.id.tv_title_bar_right));
        await(() -> ShadowDialog.getLatestDialog() instanceof SaveListenTaskDialog);
        touch(ShadowDialog.getLatestDialog().findViewById(R.id.tv_open));
        await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent published = next();
        assertEquals(CreateTaskSuccessActivity.class.getName(), published.getComponent().getClassName());
        JsonObject task = ContentRoutes.STUDY_TASKS.get(String.valueOf(published.getLongExtra("task_id", 0)));
        assertEquals("y", task.get("task_status").getAsString());
        assertEquals(audio, task.get("res_ids").getAsString());
        form.destroy(); // the published form has finished, and its picks go with it
        ContentRoutes.STUDY_TASKS.values().remove(task); // the stand-in's tables outlive the test
        HttpUtil.resource().deleteTeacherContent(content).blockingFirst();
        ContentRoutes.SAVED.remove(audio);
        Thread.sleep(1000); // a moment since 保存 was tapped: the form's tap guard (AntiShake) would drop the next test's 保存
    }

    @Test
    public void anAudioUntickedInAFavouritesPlaylistStaysOutOfTheTaskAfterThePlaylistScreenIsLeftAndShownAgain() throws Exception {
        // The favourites playlist 成语收藏 holds the catalogue's 守株待兔 and 画蛇添足.
        HttpUtil.res().collectSave("res", "1001", "守株待兔", "", 0L, "成语收藏").blockingFirst();
        long playlist = HttpUtil.res().collectGroupList(null).blockingFirst().getData().getGroupList().stream()
                .filter(it -> "成语收藏".equals(it.getGroup_name())).findFirst().get().getGroup_id();
        HttpUtil.res().collectSave("res", "1002", "画蛇添足", "", playlist, null).blockingFirst();

        // 添加音频's 收藏: the playlist ticked whole, then opened, its two audios ticked with it
        touch(Robolectric.buildActivity(AddAudioResListActivity.class).setup().get().findViewById(R.id.si_collect));
        RecyclerView groups = Robolectric.buildActivity(AddCollectContentTaskActivity.class, next()).setup().get().findViewById(R.id.rv_record_topic_list);
        await(() -> groups.getChildCount() > 0);
        touch(row(groups, "成语收藏").findViewById(R.id.cb_select));
        assertEquals("已选2集", ((TextView) row(groups, "成语收藏").findViewById(R.id.tv_total)).getText().toString());
        touch(row(groups, "成语收藏"));
        ActivityController<AddCollectResListTaskActivity> audios = Robolectric.buildActivity(AddCollectResListTaskActivity.class, next()).setup();
        RecyclerView rows = audios.get().findViewById(R.id.rv_record_list);
        await(() -> rows.getChildCount() == 2 && ((CheckBox) rows.getChildAt(1).findViewById(R.id.checkBox)).isChecked());

        // 画蛇添足 unticked; the screen goes behind another and comes back, reloading its list
        touch(rows.getChildAt(1).findViewById(R.id.checkBox));
        TextView count = audios.get().findViewById(R.id.tv_add_count);
        assertEquals("已选1个", count.getText().toString());
        audios.pause().stop().restart().start().resume();
        Dialog loading = ShadowDialog.getLatestDialog();
        await(() -> !loading.isShowing());
        shadowOf(Looper.getMainLooper()).idle(); // the reloaded rows drawn
        assertFalse(((CheckBox) rows.getChildAt(1).findViewById(R.id.checkBox)).isChecked());
        assertEquals("已选1个", count.getText().toString());
        touch(audios.get().findViewById(R.id.tv_confirm));
        await(() -> "已选1集".equals(((TextView) row(groups, "成语收藏").findViewById(R.id.tv_total)).getText().toString()));
        HttpUtil.res().collectRemoveGroup(playlist, "1").blockingFirst(); // the stand-in's tables outlive the test
    }

    /** The list's row whose title is title, or null. */
    private static View row(RecyclerView list, String title) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (title.equals(((TextView) list.getChildAt(i).findViewById(R.id.collTitle)).getText().toString())) return list.getChildAt(i);
        }
        return null;
    }

    private static Intent next() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }
}
