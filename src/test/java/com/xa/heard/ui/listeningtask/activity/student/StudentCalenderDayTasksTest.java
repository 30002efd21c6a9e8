package com.xa.heard.ui.listeningtask.activity.student;

import static com.xa.heard.MainLooper.await;
import static com.xa.heard.MainLooper.drag;
import static com.xa.heard.MainLooper.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ldf.calendar.model.CalendarDate;
import com.xa.heard.R;
import com.xa.heard.model.bean.databasebean.OrgsBean;
import com.xa.heard.model.bean.databasebean.PortraitBean;
import com.xa.heard.mvi.studytasklist.MviStudentTaskListActivity;
import com.xa.heard.ui.listeningtask.utils.StudentCalenderHelper;
import com.xa.heard.ui.questionbank.activity.TeacherWorkBenchActivity;
import com.xa.heard.ui.school.activity.StudentActionDetailStudentActivity;
import com.xa.heard.ui.school.activity.StudentActionDetailTeacherActivity;
import com.xa.heard.ui.school.activity.StudentActionEditActivity;
import com.xa.heard.ui.school.activity.StudentActionShowManageActivity;
import com.xa.heard.utils.database.UserDBUtils;
import com.xa.heard.utils.shared.TokenShared;
import com.xa.heard.utils.shared.User;
import com.xa.heard.utils.shared.task.StudyTaskShared;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.server.ContentRoutes;
import standin.server.SchoolRoutes;
import standin.server.StandInServer;

/**
 * The student's calendar shows the tasks of the chosen day, as the server answers for that day; the student's
 * task list holds the activities of the student's class, each opening its page, and its 设置 ticks the play mode the server keeps.
 */
@RunWith(RobolectricTestRunner.class)
public class StudentCalenderDayTasksTest {

    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start(0);
        User.editHost(server.url());
        StudyTaskShared.setCurrentStudyTaskChildId(21L);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static JsonObject task(long id, String name, LocalDate day) {
        return JsonParser.parseString("{\"teacherName\":\"王\",\"total\":2,\"finish\":0,\"finishToday\":false,\"taskInfo\":{\"id\":" + id
                + ",\"taskName\":\"" + name + "\",\"resIds\":\"1001,1002\",\"taskType\":0,\"startTime\":\"" + day + "T08:00:00\",\"releaseTime\":\"" + day + "T08:00:00\",\"endTime\":\"" + day + "T20:00:00\"}}")
                .getAsJsonObject();
    }

    private static List<String> shownNames(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.tv_name);
            if (name != null) names.add(name.getText().toString());
        }
        return names;
    }

    @Test
    public void theChosenDaysTasksAreShown() throws Exception {
        LocalDate today = LocalDate.now();
        LocalDate chosen = today.withDayOfMonth(today.getDayOfMonth() == 1 ? 2 : 1);
        ContentRoutes.CHILD_TASKS.put("21", List.of(task(501, "成语故事", chosen), task(502, "英语儿歌", today)));
        StudentCalenderHelper.INSTANCE.setMSelectStart(new CalendarDate(chosen.getYear(), chosen.getMonthValue(), chosen.getDayOfMonth()));

        Intent open = new Intent(RuntimeEnvironment.getApplication(), StudentCalenderActivity.class).putExtra("selectedMode", 111);
        ActivityController<StudentCalenderActivity> controller = Robolectric.buildActivity(StudentCalenderActivity.class, open).setup();
        StudentCalenderActivity screen = controller.get();
        RecyclerView list = screen.findViewById(R.id.rv_task_list);
        await(() -> server.lastBody("res/v2/task/stuGetTask") != null && !shownNames(list).isEmpty());
        assertEquals(List.of("成语故事"), shownNames(list));
        assertEquals(chosen.toString(), server.lastBody("res/v2/task/stuGetTask").get("query_time").getAsString());
        // in the student's task list a finger opens a task, whose first audio's 播放 hands the player the VOD host before the audio's key
        User.editOrgId(30001L); // 小明's family
        RecyclerView rows = Robolectric.buildActivity(MviStudentTaskListActivity.class).setup().get().findViewById(R.id.rv_task);
        await(() -> rows.getChildCount() > 0);
        touch(rows.getChildAt(0));
        ActivityController<FamilyTaskInfoActivity> task = Robolectric.buildActivity(FamilyTaskInfoActivity.class, opened()).setup();
        RecyclerView audio = task.get().findViewById(R.id.rv_record_list);
        await(() -> audio.getChildCount() == 2);
        touch(audio.getChildAt(0).findViewById(R.id.fl_play));
        await(() -> task.get().getCurrentSong() != null);
        assertEquals("http://vod-cdn.example/media/1001.wav", task.get().getCurrentSong().getPath());
        task.pause();
        controller.pause(); // leaves the player's listeners
        ContentRoutes.CHILD_TASKS.remove("21"); // the stand-in's tables outlive the test
    }

    /** The view in root that reads words, shown and with room for a finger. */
    private static View reading(View root, String words) {
        if (root instanceof TextView && words.equals(((TextView) root).getText().toString())) {
            assertTrue(words, root.isShown() && root.getWidth() > 0 && root.getHeight() > 0);
            return root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = reading(((ViewGroup) root).getChildAt(i), words);
            if (found != null) return found;
        }
        return null;
    }

    /** The mode that 设置's chooser (its two rows laid out) ticks, or null while none shows. */
    private static String tickedMode() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            RecyclerView rows = dialog.findViewById(R.id.rv_center);
            for (int i = 0; dialog.isShowing() && rows != null && rows.getChildCount() == 2 && i < 2; i++) {
                if (rows.getChildAt(i).findViewById(R.id.iv_selected).isShown()) {
                    return ((TextView) rows.getChildAt(i).findViewById(R.id.tv_choose_content)).getText().toString();
                }
            }
        }
        return null;
    }

    @Test
    public void settingsTicksTheModeSavedBefore() throws Exception {
        // 小明 (21) of family 30001: 设置 opens on the mode the server keeps (单项播放 at first); 一键播放 -> 确定, and 设置 again ticks it
        User.editOrgId(30001L);
        MviStudentTaskListActivity list = Robolectric.buildActivity(MviStudentTaskListActivity.class).setup().get();
        try {
            touch(list.findViewById(R.id.iv_setting));
            await(() -> "单项播放".equals(tickedMode()));
            View sheet = ShadowDialog.getLatestDialog().getWindow().getDecorView();
            touch(reading(sheet, "一键播放"));
            touch(reading(sheet, "确定"));
            await(() -> tickedMode() == null);
            Thread.sleep(500); // a person's pause before tapping 设置 again
            touch(list.findViewById(R.id.iv_setting));
            await(() -> "一键播放".equals(tickedMode()));
            assertEquals("1", server.lastBody("user/student/v1/updateStudentTaskPlayMode").get("task_play_mode").getAsString());
        } finally { // the stand-in's tables outlive the test
            StandInServer.ROUTES.get("user/student/v1/updateStudentTaskPlayMode")
                    .answer(JsonParser.parseString("{\"stu_id\":21,\"task_play_mode\":\"0\"}").getAsJsonObject());
        }
    }

    private static Intent opened() throws InterruptedException {
        await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void theClassActivityIsInTheStudentsTasksAndOpensByFinger() throws Exception {
        // 小明 (21) of family 30001 is in 三年级2班 (301) of school 88, whose teacher (the stand-in's account) makes three days' morning reading there by finger
        List<String> members = ContentRoutes.MEMBERS.computeIfAbsent("12345678", code -> new CopyOnWriteArrayList<>());
        members.add("S:21:小明");
        Set<String> activities = new HashSet<>(SchoolRoutes.ACTIVITIES.keySet());
        TokenShared.setAccessToken("token-13800000000");
        User.editOrgId(88L);
        User.editUid(10001L);
        OrgsBean school = new OrgsBean(); // the teacher's organisation, as sign-in stores it (the bench's title names it)
        school.setOrgId(88L);
        PortraitBean me = new PortraitBean();
        me.setUser_id(10001L);
        me.setOrgs(List.of(school));
        new UserDBUtils(RuntimeEnvironment.getApplication()).createOrUpdate(me);
        LocalDate today = LocalDate.now(), last = today.plusDays(2);
        try {
            // 工作台 -> the class's 按键管理 -> 添加
            TeacherWorkBenchActivity bench = Robolectric.buildActivity(TeacherWorkBenchActivity.class).setup().get();
            await(() -> reading(bench.findViewById(R.id.rv_class_manage), "三年级2班") != null);
            touch(reading((View) reading(bench.findViewById(R.id.rv_class_manage), "三年级2班").getParent(), "按键管理"));
            ActivityController<StudentActionShowManageActivity> manage = Robolectric.buildActivity(StudentActionShowManageActivity.class, opened()).setup();
            touch(reading(manage.get().getWindow().getDecorView(), "添加"));
            manage.pause();
            StudentActionEditActivity form = Robolectric.buildActivity(StudentActionEditActivity.class, opened()).setup().get();
            View page = form.getWindow().getDecorView();
            // the name, in the field its hint names
            EditText name = form.findViewById(R.id.edt_action_name);
            assertEquals("活动名称", name.getHint().toString());
            touch(name);
            name.onCreateInputConnection(new EditorInfo()).commitText("晨读", 1);
            // the class's one student, ticked and kept by 确定
            touch(reading(page, "选择学生"));
            await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                    && reading(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "小明") != null);
            View students = ShadowDialog.getLatestDialog().getWindow().getDecorView();
            touch(reading(students, "小明"));
            touch(reading(students, "确定"));
            assertEquals("三年级2班（1人）", ((TextView) form.findViewById(R.id.tv_student)).getText().toString());
            // the period: today and the day after tomorrow on the calendar
            touch(reading(page, "显示时段"));
            View calendar = ShadowDialog.getLatestDialog().getWindow().getDecorView();
            touch(reading(calendar, String.valueOf(today.getDayOfMonth())));
            if (last.getMonthValue() != today.getMonthValue()) touch(reading(calendar, "下个月"));
            touch(reading(calendar, String.valueOf(last.getDayOfMonth())));
            touch(reading(calendar, "确定"));
            // the times (the start turned earlier, the end later) on today's and the last day's weekdays
            touch(reading(page, "显示分段"));
            Dialog times = ShadowDialog.getLatestDialog();
            drag(times.findViewById(R.id.lv_start_hour), 80);
            drag(times.findViewById(R.id.lv_end_hour), -80);
            touch(((ViewGroup) times.findViewById(R.id.wsv_week)).getChildAt(last.getDayOfWeek().getValue() % 7));
            touch(reading(times.getWindow().getDecorView(), "确定"));
            touch(reading(page, "保存"));
            await(form::isFinishing);
            JsonObject sent = server.lastBody("res/v1/activity/add");
            assertTrue(sent.get("start_date").getAsString().startsWith(today.toString()) && sent.get("end_date").getAsString().startsWith(last.toString()));
            assertEquals(2, sent.get("week").getAsString().split(",").length);

            // back on 学生展示管理, today (its first day) lists it, and 查看 opens its page
            manage.resume();
            RecyclerView listed = manage.get().findViewById(R.id.rv_student_show);
            await(() -> reading(listed, "晨读") != null);
            shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
            touch(reading(listed, "查看"));
            Intent detail = opened();
            assertEquals(StudentActionDetailTeacherActivity.class.getName(), detail.getComponent().getClassName());
            StudentActionDetailTeacherActivity mine = Robolectric.buildActivity(StudentActionDetailTeacherActivity.class, detail).setup().get();
            await(() -> "晨读".equals(((TextView) mine.findViewById(R.id.tv_action_name)).getText().toString()));

            // the student's family: the task list shows it by its name and kind, and a finger opens its page
            User.editOrgId(30001L);
            RecyclerView rows = Robolectric.buildActivity(MviStudentTaskListActivity.class).setup().get().findViewById(R.id.rv_task);
            await(() -> rows.getChildCount() > 0 && "晨读".equals(((TextView) rows.getChildAt(0).findViewById(R.id.tv_task_author)).getText().toString()));
            assertEquals("早读领读", ((TextView) rows.getChildAt(0).findViewById(R.id.tv_task_type)).getText().toString());
            touch(rows.getChildAt(0)); // a finger on the row
            Intent open = opened();
            assertEquals(StudentActionDetailStudentActivity.class.getName(), open.getComponent().getClassName());
            StudentActionDetailStudentActivity studentPage = Robolectric.buildActivity(StudentActionDetailStudentActivity.class, open).setup().get();
            await(() -> "晨读".equals(((TextView) studentPage.findViewById(R.id.tv_action_name)).getText().toString()));
            // and the calendar's day row names its kind
            StudentCalenderHelper.INSTANCE.setMSelectStart(new CalendarDate(today.getYear(), today.getMonthValue(), today.getDayOfMonth()));
            Intent day = new Intent(RuntimeEnvironment.getApplication(), StudentCalenderActivity.class).putExtra("selectedMode", 111);
            ActivityController<StudentCalenderActivity> calendarPage = Robolectric.buildActivity(StudentCalenderActivity.class, day).setup();
            await(() -> reading(calendarPage.get().findViewById(R.id.rv_task_list), "班级活动-早读领读") != null);
            calendarPage.pause(); // leaves the player's listeners
        } finally { // the stand-in's tables outlive the test
            members.remove("S:21:小明");
            SchoolRoutes.ACTIVITIES.keySet().retainAll(activities);
        }
    }

    /** 小明 (21) of family 30001 is in 三年级2班 (301), whose activity 晨读 of today (9801) he has still to do; his task 古诗 is done. */
    private static List<String> activityToDoAndTaskDone() {
        LocalDate today = LocalDate.now();
        List<String> members = ContentRoutes.MEMBERS.computeIfAbsent("12345678", code -> new CopyOnWriteArrayList<>());
        members.add("S:21:小明");
        SchoolRoutes.ACTIVITIES.put("9801", JsonParser.parseString("{\"id\":\"9801\",\"name\":\"晨读\",\"classId\":\"301\",\"stuIds\":\"21\",\"stuNum\":1,\"teacherId\":10001,"
                + "\"teacherName\":\"王\",\"activityClassify\":\"0\",\"startTime\":\"07:30\",\"startDate\":\"" + today + "T00:00:00Z\",\"createTime\":\"" + today + "T00:00:00Z\"}").getAsJsonObject());
        JsonObject done = task(503, "古诗", today);
        done.addProperty("finish", 2);
        ContentRoutes.CHILD_TASKS.put("21", List.of(done));
        User.editOrgId(30001L);
        return members;
    }

    @Test
    public void theDoneTaskShownWhereTheActivityWasHasTheTasksCaptions() throws Exception {
        theDoneTaskShownWhereTheActivityWasHasTheTasksCaptions(MviStudentTaskListActivity.class, R.id.tv_task_title);
    }

    @Test
    public void theDoneTaskShownWhereTheActivityWasHasTheTasksCaptionsInTheOlderList() throws Exception {
        theDoneTaskShownWhereTheActivityWasHasTheTasksCaptions(StudyTaskListActivity.class, R.id.tv_task_name);
    }

    /** The task list screen given, its activity row shown first, then its done tab, whose task's name is in the view given. */
    private static void theDoneTaskShownWhereTheActivityWasHasTheTasksCaptions(Class<? extends Activity> screen, int taskName) throws Exception {
        List<String> members = activityToDoAndTaskDone();
        try {
            Activity list = Robolectric.buildActivity(screen).setup().get();
            RecyclerView rows = list.findViewById(R.id.rv_task);
            await(() -> rows.getChildCount() == 1 && "晨读".equals(((TextView) rows.getChildAt(0).findViewById(R.id.tv_task_author)).getText().toString()));
            touch(reading(list.getWindow().getDecorView(), "听练任务")); // the done tab
            await(() -> rows.getChildCount() == 1 && "古诗".equals(((TextView) rows.getChildAt(0).findViewById(taskName)).getText().toString()));
            assertEquals("任务名称：", ((TextView) rows.getChildAt(0).findViewById(R.id.tv_task_title_t)).getText().toString());
            assertEquals("发布人：", ((TextView) rows.getChildAt(0).findViewById(R.id.tv_task_author_t)).getText().toString());
        } finally { // the stand-in's tables outlive the test
            members.remove("S:21:小明");
            SchoolRoutes.ACTIVITIES.remove("9801");
            ContentRoutes.CHILD_TASKS.remove("21");
        }
    }
}
