package com.xa.heard.ui.listeningtask.activity.student;

import static com.xa.heard.MainLooper.await;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ldf.calendar.model.CalendarDate;
import com.xa.heard.R;
import com.xa.heard.ui.listeningtask.utils.StudentCalenderHelper;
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
import java.util.List;

import standin.server.ContentRoutes;
import standin.server.StandInServer;

/** J15: the student's calendar shows the tasks of the chosen day, as the server answers for that day. */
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
    }
}
