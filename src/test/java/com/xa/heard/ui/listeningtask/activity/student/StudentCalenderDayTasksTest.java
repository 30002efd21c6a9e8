package com.xa.heard.ui.listeningtask.activity.student;

import static com.xa.heard.MainLooper.await;
import static com.xa.heard.MainLooper.touch;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ldf.calendar.model.CalendarDate;
import com.xa.heard.R;
import com.xa.heard.mvi.studytasklist.MviStudentTaskListActivity;
import com.xa.heard.ui.listeningtask.utils.StudentCalenderHelper;
import com.xa.heard.ui.school.activity.StudentActionDetailStudentActivity;
import com.xa.heard.utils.rxjava.HttpUtil;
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
 * J15: the student's calendar shows the tasks of the chosen day, as the server answers for that day; the student's
 * task list holds the activities of the student's class, each opening its page.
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
                + ",\"taskName\":\"" + name + "\",\"taskType\":0,\"startTime\":\"" + day + "T08:00:00\",\"endTime\":\"" + day + "T20:00:00\"}}")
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
        controller.pause(); // leaves the player's listeners
        ContentRoutes.CHILD_TASKS.remove("21"); // the stand-in's tables outlive the test
    }

    @Test
    public void theClassActivityIsInTheStudentsTasksAndOpensByFinger() throws Exception {
        // 小明 (21) of family 30001 is in 三年级2班 (301), whose teacher makes a week's morning reading there, as the teacher's screen sends it
        List<String> members = ContentRoutes.MEMBERS.computeIfAbsent("12345678", code -> new CopyOnWriteArrayList<>());
        members.add("S:21:小明");
        Set<String> activities = new HashSet<>(SchoolRoutes.ACTIVITIES.keySet());
        TokenShared.setAccessToken("token-13800000000");
        User.editOrgId(30001L);
        LocalDate today = LocalDate.now();
        HttpUtil.res().studentActionAdd("0", "晨读", "0", "0", "301", "三年级2班", "21", "1", "5", today + " 07:30:00", today.plusDays(6) + " 08:00:00",
                "07:30:00", "08:00:00", "1,2,3,4,5,6,7", "", "0", "0", "大声朗读", "0").blockingFirst();
        try {
            RecyclerView rows = Robolectric.buildActivity(MviStudentTaskListActivity.class).setup().get().findViewById(R.id.rv_task);
            await(() -> rows.getChildCount() > 0 && "晨读".equals(((TextView) rows.getChildAt(0).findViewById(R.id.tv_task_author)).getText().toString()));
            touch(rows.getChildAt(0)); // a finger on the row
            await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
            Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(StudentActionDetailStudentActivity.class.getName(), open.getComponent().getClassName());
            StudentActionDetailStudentActivity page = Robolectric.buildActivity(StudentActionDetailStudentActivity.class, open).setup().get();
            await(() -> "晨读".equals(((TextView) page.findViewById(R.id.tv_action_name)).getText().toString()));
            assertEquals("大声朗读", ((TextView) page.findViewById(R.id.tv_action_rule)).getText().toString());
        } finally { // the stand-in's tables outlive the test
            members.remove("S:21:小明");
            SchoolRoutes.ACTIVITIES.keySet().retainAll(activities);
        }
    }
}
