package com.xa.heard.ui.questionbank.activity;

import static com.xa.heard.MainLooper.await;
import static com.xa.heard.MainLooper.drag;
import static com.xa.heard.MainLooper.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.xa.heard.R;
import com.xa.heard.activity.MainActivity;
import com.xa.heard.model.bean.databasebean.OrgsBean;
import com.xa.heard.model.bean.databasebean.PortraitBean;
import com.xa.heard.ui.questionbank.bean.ManageCreateClassBean;
import com.xa.heard.ui.ts_relation.activity.TeacherHomePageV2Activity;
import com.xa.heard.utils.database.UserDBUtils;
import com.xa.heard.utils.shared.User;
import com.xa.heard.widget.wheelview.CycleWheelView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import standin.server.ContentRoutes;
import standin.server.PeopleRoutes;
import standin.server.StandInServer;

/**
 * A student joins a class by its invitation code and lands on the class screen; a teacher's questionnaire and
 * message, and the child's 学生留言.
 */
@RunWith(RobolectricTestRunner.class)
public class JoinClassJobTest {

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

    private static int rows(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.getChildCount();
    }

    /** The work bench's tile that reads words. */
    private static View tile(RecyclerView tiles, String words) {
        return IntStream.range(0, tiles.getChildCount()).mapToObj(tiles::getChildAt)
                .filter(tile -> words.equals(((TextView) tile.findViewById(R.id.tv_teacher_workbench)).getText().toString())).findFirst().get();
    }

    @Test
    public void codeFindsTheClassAndJoiningOpensIt() throws Exception {
        // as the home tab opens it with the code read from the clipboard
        ActivityController<Activity> home = Robolectric.buildActivity(Activity.class).setup();
        JoinClassActivity.Companion.toInstance(home.get(), "21", true, "87654321");
        home.destroy();
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        JoinClassActivity screen = Robolectric.buildActivity(JoinClassActivity.class, open).setup().get();
        RecyclerView list = screen.findViewById(R.id.rv_choose_class);
        // the code field says what it takes; below, the row's button says it joins the class
        assertEquals(screen.getString(R.string.class_code), ((TextView) screen.findViewById(R.id.et_code)).getHint().toString());
        await(() -> server.lastBody("user/class/v1/search") != null && rows(list) == 2);

        screen.findViewById(R.id.view_btn_start).performClick();
        await(() -> server.lastBody("user/class/v1/getByCode") != null && rows(list) == 1);
        // the row reads its member count in words, not the resource's name
        assertTrue(((TextView) list.getChildAt(0).findViewById(R.id.tv_student_count)).getText().toString().endsWith("名学生"));
        assertEquals(screen.getString(R.string.tv_join_class), ((TextView) list.getChildAt(0).findViewById(R.id.tv_btn_start)).getText().toString());
        list.getChildAt(0).findViewById(R.id.tv_btn_start).performClick();

        await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MyClassActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("S", server.lastBody("user/class/v1/join").get("identity").getAsString());
        assertTrue(ContentRoutes.MEMBERS.get("87654321").get(0).startsWith("S:21:"));

        // asked again, the child stands once among the class's members
        touch(list.getChildAt(0).findViewById(R.id.tv_btn_start));
        await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        MyClassActivity members = Robolectric.buildActivity(MyClassActivity.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        RecyclerView people = members.findViewById(R.id.rv_class_person);
        await(() -> rows(people) >= 3);
        assertEquals(3, rows(people)); // 老师 (0), 班级成员 (1), the child
        assertEquals(" (1) ", ((TextView) people.getChildAt(1).findViewById(R.id.tv_type_count)).getText().toString());
    }

    @Test
    public void aClassWhoseDisbandingCannotReachTheServerStaysOpen() throws Exception {
        // the teacher who made the class (17414) disbands it from its settings while the server cannot take the call
        ManageCreateClassBean mine = new ManageCreateClassBean("1班", "", "", 17414L, 0L, "", "", 1, "一年级", 30001L, 88L, "小学", "", "", false, 0);
        ClassSettingActivity settings = Robolectric.buildActivity(ClassSettingActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ClassSettingActivity.class).putExtra(ClassSettingActivity.CLASS_INFO, mine)).setup().get();
        await(() -> server.lastBody("user/class/v1/getByCode") != null && !ShadowDialog.getLatestDialog().isShowing());
        StandInServer.Route disband = StandInServer.ROUTES.remove("user/class/v1/del");
        try {
            touch(settings.findViewById(R.id.cl_remove_class));
            touch(ShadowDialog.getLatestDialog().findViewById(R.id.tv_end_btn));
            await(() -> server.lastBody("user/class/v1/del") != null && !ShadowDialog.getLatestDialog().isShowing());
        } finally {
            StandInServer.ROUTES.put("user/class/v1/del", disband);
        }
        assertFalse(settings.isFinishing()); // the class was not removed, so its settings stay
    }

    @Test
    public void theTeachersQuestionnaireAndMessageReachTheChild() throws Exception {
        // the teacher (the stand-in's account, its company running) writes a questionnaire: its fields span the screen
        User.editUid(10001L);
        User.editPhone("13800000000");
        User.editOrgId(20001L);
        User.editIndustry("company");
        QuestionnaireSettingActivity settings = Robolectric.buildActivity(QuestionnaireSettingActivity.class).setup().get();
        touch(settings.findViewById(R.id.tv_add_questionnaire));
        EditQuestionnaireActivity edit = Robolectric.buildActivity(EditQuestionnaireActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        RecyclerView options = edit.findViewById(R.id.rv_select);
        await(() -> options.getChildCount() > 0);
        int screen = edit.getWindow().getDecorView().getWidth();
        for (EditText field : new EditText[]{edit.findViewById(R.id.edit_content), options.getChildAt(0).findViewById(R.id.edt_questionnaire_select_content)}) {
            touch(field);
            assertTrue(field.hasFocus() && field.getWidth() == screen && field.getHint().length() > 0);
            field.onCreateInputConnection(new EditorInfo()).commitText("带课本了吗", 1);
            assertEquals("带课本了吗", field.getText().toString());
        }
        touch(edit.findViewById(R.id.tv_title_bar_right)); // 保存
        await(edit::isFinishing); // saved

        // and pushes a message to a student: the work bench's tile reading 推送信息 opens 推送消息
        OrgsBean company = new OrgsBean(); // the teacher's organisation, as sign-in stores it (the bench's title names it)
        company.setOrgId(20001L);
        company.setIndustry("company");
        PortraitBean me = new PortraitBean();
        me.setUser_id(10001L);
        me.setOrgs(List.of(company));
        new UserDBUtils(RuntimeEnvironment.getApplication()).createOrUpdate(me);
        TeacherWorkBenchActivity bench = Robolectric.buildActivity(TeacherWorkBenchActivity.class).setup().get();
        RecyclerView tiles = bench.findViewById(R.id.rv_teacher_workbench);
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        touch(tile(tiles, "推送信息"));
        Intent toPush = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(PushMessageActivity.class.getName(), toPush.getComponent().getClassName());
        // the one reading 教师个人信息 opens the teacher's own page (the teacher's application on file), titled 教师个人信息
        JsonObject apply = new JsonObject();
        for (String[] field : new String[][]{{"user_tel", "13800000000"}, {"user_name", "王老师"}, {"org_id", "20001"}}) apply.addProperty(field[0], field[1]);
        StandInServer.ROUTES.get("user/audit/v1/add").answer(apply);
        List<JsonObject> audits = PeopleRoutes.AUDITS;
        try {
            touch(tile(tiles, "教师个人信息"));
            TextView title = Robolectric.buildActivity(TeacherHomePageV2Activity.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get().findViewById(R.id.tv_title_bar_title);
            await(() -> "教师个人信息".equals(title.getText().toString()));
        } finally {
            audits.remove(audits.size() - 1); // the stand-in's tables outlive the test
        }
        // its field spans its row, with its hint
        PushMessageActivity push = Robolectric.buildActivity(PushMessageActivity.class, toPush).setup().get();
        touch(typed(push, "明天带好课本"));
        String at = timed();
        // and ticks tomorrow on the week picker below, beside today
        ViewGroup week = ShadowDialog.getShownDialogs().stream().filter(d -> d.isShowing() && d.findViewById(R.id.ptcv_play_status_chooser) != null).reduce((a, b) -> b).get().findViewById(R.id.wsv_repeat_mode_week);
        touch(week.getChildAt(Calendar.getInstance().get(Calendar.DAY_OF_WEEK) % 7));
        Set<String> days = IntStream.range(0, 7).filter(i -> week.getChildAt(i).isSelected()).mapToObj(String::valueOf).collect(Collectors.toSet());
        assertEquals(2, days.size());
        toTheFirstStudent();
        // the teacher's screen lists it, pushed (no 未推送 mark): both answers are in
        RecyclerView mine = push.findViewById(R.id.rv_speaker_chat_record);
        await(() -> rows(mine) > 0 && "明天带好课本".contentEquals(((TextView) mine.getChildAt(rows(mine) - 1).findViewById(R.id.tv_chat_content)).getText())
                && mine.getChildAt(rows(mine) - 1).findViewById(R.id.tv_chat_speaker_will_push).getVisibility() == View.GONE);
        assertEquals(at, server.lastBody("user/v1/publish/addTask").get("play_time").getAsString()); // 定时: at the wheel's time
        assertEquals(days, new HashSet<>(Arrays.asList(server.lastBody("user/v1/publish/addTask").get("task_week").getAsString().split(",")))); // the days ticked
        assertEquals("601", server.lastBody("user/v1/leave_message/add").get("stu_ids").getAsString()); // to the student chosen on its tab
        // the teacher's history lists it once: its push is no second message
        RecyclerView sent = Robolectric.buildActivity(PushMessageActivity.class).setup().get().findViewById(R.id.rv_speaker_chat_record);
        await(Duration.ofMillis(100), () -> rows(sent) > 0);
        assertEquals(1, rows(sent));

        // the child's family (industry as the app stores it): 应用 -> 学生留言 lists it
        User.editOrgId(30002L); // 张小明's
        User.editIndustry("famliy");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        touch(main.findViewById(R.id.btn_main_4));
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        assertTrue(main.findViewById(R.id.si_stu_leave_message).isShown());
        touch(main.findViewById(R.id.si_stu_leave_message));
        Intent said = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LeaveMessageActivity.class.getName(), said.getComponent().getClassName());
        LeaveMessageActivity messages = Robolectric.buildActivity(LeaveMessageActivity.class, said).setup().get();
        RecyclerView rows = messages.findViewById(R.id.rv_album);
        await(() -> rows(rows) > 0); // the newest at the bottom
        assertEquals("明天带好课本", ((TextView) rows.getChildAt(rows(rows) - 1).findViewById(R.id.tv_chat_content)).getText().toString());
        // another family, whose children were sent nothing, has no message
        User.editOrgId(30001L);
        TextView none = Robolectric.buildActivity(LeaveMessageActivity.class, said).setup().get().findViewById(R.id.tv_empty);
        await(() -> none.isShown() && messages.getString(R.string.not_leave_msg).equals(none.getText().toString()));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void aMessageWhosePushTheServerRefusedIsPushedFromItsButton() throws Exception {
        // the teacher (the stand-in's account, its company running) sends a message while the server cannot take its push
        List<JsonObject> messages = (List<JsonObject>) teachersTable("MESSAGES");
        int before = messages.size();
        try {
            PushMessageActivity push = Robolectric.buildActivity(PushMessageActivity.class).setup().get();
            View send = typed(push, "明天带好课本");
            RecyclerView mine = push.findViewById(R.id.rv_speaker_chat_record);
            StandInServer.Route task = StandInServer.ROUTES.remove("user/v1/publish/addTask");
            try {
                touch(send);
                int toasts = ShadowToast.shownToastCount();
                toTheFirstStudent();
                // listed with its 未推送 mark once the refusal is told
                await(() -> ShadowToast.shownToastCount() > toasts && rows(mine) > 0
                        && mine.getChildAt(rows(mine) - 1).findViewById(R.id.tv_chat_speaker_will_push).getVisibility() == View.VISIBLE);
            } finally {
                StandInServer.ROUTES.put("user/v1/publish/addTask", task);
            }
            // its 推送 (the list back at its own height, scrolled to it) asks again to whom, once, and sends it: the mark goes
            int last = mine.getAdapter().getItemCount() - 1;
            mine.requestLayout();
            mine.scrollToPosition(last);
            shadowOf(Looper.getMainLooper()).idle();
            int asked = ShadowDialog.getShownDialogs().size();
            touch(mine.findViewHolderForAdapterPosition(last).itemView.findViewById(R.id.tv_push_chat));
            toTheFirstStudent();
            await(() -> mine.getChildAt(rows(mine) - 1).findViewById(R.id.tv_chat_speaker_will_push).getVisibility() == View.GONE);
            assertEquals(1, ShadowDialog.getShownDialogs().stream().skip(asked).filter(d -> d.findViewById(R.id.ll_push_to_family_listen_box) != null).count());
        } finally {
            messages.subList(before, messages.size()).clear(); // the stand-in's tables outlive the test
        }
    }

    @Test
    @SuppressWarnings("unchecked")
    public void scrollingDownTheQuestionnairesToTheirEndLoadsEveryPage() throws Exception {
        // the teacher has written more questionnaires than five pages hold (the screen asks for 19 at a time)
        Map<String, JsonObject> written = (Map<String, JsonObject>) teachersTable("QUESTIONNAIRES");
        Set<String> before = new HashSet<>(written.keySet());
        try {
            for (int i = 1; i <= 100; i++) {
                JsonObject questionnaire = new JsonObject();
                questionnaire.addProperty("content", "问卷" + i);
                questionnaire.addProperty("a_answer", "是");
                questionnaire.addProperty("b_answer", "否");
                StandInServer.ROUTES.get("user/v1/questionnaire/add").answer(questionnaire);
            }
            QuestionnaireSettingActivity settings = Robolectric.buildActivity(QuestionnaireSettingActivity.class).setup().get();
            RecyclerView list = settings.findViewById(R.id.rv_questionnaire);
            LinearLayoutManager rows = (LinearLayoutManager) list.getLayoutManager();
            await(() -> list.getAdapter().getItemCount() > 0);
            // a finger swipes the list up, a long swipe at a time, to its last row, and again once the next page is in
            int shown = 0;
            while (list.getAdapter().getItemCount() > shown) {
                shown = list.getAdapter().getItemCount();
                for (int i = 0; i < 40 && rows.findLastVisibleItemPosition() < shown - 1; i++) {
                    drag(list, -3 * list.getHeight());
                }
                long end = System.currentTimeMillis() + 10000; // the next page, or none within 10 s
                while (list.getAdapter().getItemCount() == shown && shown < written.size() && System.currentTimeMillis() < end) {
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                    Thread.sleep(20);
                }
            }
            assertEquals(written.size(), shown); // every questionnaire, not only the first pages
        } finally {
            written.keySet().retainAll(before); // the stand-in's tables outlive the test
        }
    }

    /** Signed in as the stand-in's teacher (its company running): the stand-in's task table of that name. */
    private static Object teachersTable(String name) throws Exception {
        User.editUid(10001L);
        User.editPhone("13800000000");
        User.editOrgId(20001L);
        User.editIndustry("company");
        java.lang.reflect.Field table = Class.forName("standin.server.TaskRoutes").getDeclaredField(name);
        table.setAccessible(true);
        return table.get(null);
    }

    /** On the push screen: its text input, words typed into the field (spanning its row, with its hint), and its 发送 once it shows. */
    private static View typed(PushMessageActivity push, String words) throws InterruptedException {
        touch(push.findViewById(R.id.ib_input_text));
        EditText text = push.findViewById(R.id.et_input_text);
        touch(text);
        assertTrue(text.hasFocus() && text.getWidth() == push.getWindow().getDecorView().getWidth() && text.getHint().length() > 0);
        text.onCreateInputConnection(new EditorInfo()).commitText(words, 1);
        // typing takes a person longer than the field's own delayed click (250 ms) and the organisation check it runs
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        await(() -> ShadowDialog.getShownDialogs().stream().noneMatch(d -> d.isShowing() && d instanceof ProgressDialog));
        View send = push.findViewById(R.id.btn_push_text);
        await(() -> send.isShown() && send.getWidth() > 0);
        return send;
    }

    /** The push dialog shown last: 定时 ticked, its minute wheel turned a row on by a finger; the time the wheels show. */
    private static String timed() throws InterruptedException {
        // its student list (above the chooser) in and laid out: rows that came in during a touch pushed the chooser from under the finger, out of the window (the dialog closed)
        await(Duration.ofMillis(100), () -> ShadowDialog.getShownDialogs().stream().anyMatch(d -> d.isShowing() && d.findViewById(R.id.ptcv_play_status_chooser) != null && ((RecyclerView) d.findViewById(R.id.rv_student_list)).getChildCount() > 0));
        Dialog to = ShadowDialog.getShownDialogs().stream().filter(d -> d.isShowing() && d.findViewById(R.id.ptcv_play_status_chooser) != null).reduce((a, b) -> b).get();
        assertEquals("播放时间", ((TextView) ((ViewGroup) to.findViewById(R.id.ll_title_select_play_time)).getChildAt(0)).getText().toString()); // when it plays, not how long
        touch(to.findViewById(R.id.ll_title_select_play_time));
        touch(to.findViewById(R.id.rb_timing_play));
        CycleWheelView hour = to.findViewById(R.id.wtsv_timing_mode_time).findViewById(R.id.cwv_hour), minute = to.findViewById(R.id.wtsv_timing_mode_time).findViewById(R.id.cwv_minute);
        minute.requestRectangleOnScreen(new Rect(0, 0, minute.getWidth(), minute.getHeight()), true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        drag(minute, -(minute.getChildAt(0).getHeight() + ViewConfiguration.get(minute.getContext()).getScaledTouchSlop()));
        return String.format("%02d:%02d:00", Integer.parseInt(hour.getSelectLabel()), Integer.parseInt(minute.getSelectLabel()));
    }

    /** The push dialog shown last, once drawn with its students (loading picture gone; sooner, the list grew under the finger, whose tap fell outside and closed it): 选择学生, the first one, and push. */
    private static void toTheFirstStudent() throws InterruptedException {
        await(() -> ShadowDialog.getShownDialogs().stream().anyMatch(d -> d.isShowing() && d.findViewById(R.id.ll_push_to_family_listen_box) != null
                && d.findViewById(R.id.img_loading).getVisibility() == View.GONE && !d.getWindow().getDecorView().isLayoutRequested()));
        Dialog to = ShadowDialog.getShownDialogs().stream().filter(d -> d.isShowing() && d.findViewById(R.id.ll_push_to_family_listen_box) != null).reduce((a, b) -> b).get();
        assertEquals(to.getContext().getString(R.string.student_list), ((TextView) to.findViewById(R.id.tv_select_stu)).getText().toString()); // the tab reads its word
        touch(to.findViewById(R.id.tv_select_stu));
        RecyclerView students = to.findViewById(R.id.rv_student_list);
        await(() -> students.getChildCount() > 0);
        touch(students.getChildAt(0).findViewById(R.id.checkbox_sel));
        touch(to.findViewById(R.id.ll_push_to_family_listen_box));
    }
}
