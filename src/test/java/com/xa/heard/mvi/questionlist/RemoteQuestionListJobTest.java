/*
 * Follows a remote start from RemoteControlUiChange.startQuestionListActivity, through
 * MviQuestionListActivity, to MviAnswerForPhoneActivity. User settings point at a server on a free
 * port. The started intent is captured from the shadow application and used to build the list
 * screen, which fetches the task's question bank and then opens phone answering. The test checks
 * the request body, the list size and the student held by the application-scoped view model. It
 * pauses the activity and stops the server at the end.
 */
package com.xa.heard.mvi.questionlist;

import static com.xa.heard.MainLooper.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.xa.heard.R;
import com.xa.heard.mvi.answerforphone.MviAnswerForPhoneActivity;
import com.xa.heard.mvi.util.scope.ApplicationInstance;
import com.xa.heard.utils.remotecontrol.engine.RemoteControlUiChange;
import com.xa.heard.utils.rxjava.response.SearchTaskListForStudentResult.TaskListData;
import com.xa.heard.utils.shared.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;

import java.time.Duration;

import standin.server.StandInServer;

/** The remote starts a listening practice: the question list loads the task's questions and phone answering opens. */
@RunWith(RobolectricTestRunner.class)
public class RemoteQuestionListJobTest {

    @Test
    public void theRemotesTaskLoadsItsQuestionsAndOpensPhoneAnswering() throws Exception {
        StandInServer server = StandInServer.start(0);
        User.editHost(server.url());
        User.editIndustry("family");
        User.editOrgId(30001L);
        // The task names resources "12,11" with none finished. The request body checked below
        // carries them as "11,12".
        TaskListData task = new Gson().fromJson("{\"taskInfo\":{\"id\":9,\"resIds\":\"12,11\",\"finishResIds\":\"\","
                + "\"resName\":\"听力练习一\",\"sourceType\":2,\"questionMode\":\"1\"}}", TaskListData.class);
        new RemoteControlUiChange().startQuestionListActivity(task, 21L);
        // Runs a second of main-looper work so the activity start is recorded before it is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        Intent open = app.getNextStartedActivity();
        assertEquals(MviQuestionListActivity.class.getName(), open.getComponent().getClassName());

        // Robolectric does not launch started activities, so the captured intent is used to build
        // the list screen here.
        ActivityController<MviQuestionListActivity> controller = Robolectric.buildActivity(MviQuestionListActivity.class, open).setup();
        RecyclerView list = controller.get().findViewById(R.id.rv_question_list);
        await(() -> app.peekNextStartedActivity() != null);
        assertEquals(MviAnswerForPhoneActivity.class.getName(), app.getNextStartedActivity().getComponent().getClassName());
        JsonObject asked = server.lastBody("res/v1/task/getQuestionBank");
        assertEquals("11,12", asked.get("res_ids").getAsString());
        assertEquals("9", asked.get("task_id").getAsString());
        // Two rows, one for each resource id of the task.
        assertEquals(2, list.getAdapter().getItemCount());
        // the child the remote named is the one answering
        assertEquals(21L, ApplicationInstance.INSTANCE.getViewModelScope().getApplicationScopeViewModel(MviQuestionListViewModel.class)
                .getIntentState().getValue().getSelectedStudent().getId());
        controller.pause();
        server.stop();
    }
}
