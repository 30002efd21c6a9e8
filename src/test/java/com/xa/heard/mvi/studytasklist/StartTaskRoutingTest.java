/*
 * Sends StartTaskActivityIntent and SelectRemoteModeIntent to an MviStudentTaskListViewModel and
 * reads the first UI effect it emits. This shows whether a started task goes to the task screen,
 * to remote control, or to the mode chooser. Whether the chooser appears depends on
 * RemoteAccessibilityCache flags and on whether RemoteAccessibilityService is listed in the secure
 * accessibility settings. JUnit builds a fresh model per test, each with the same task, id 5.
 */
package com.xa.heard.mvi.studytasklist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ComponentName;
import android.provider.Settings;

import com.google.gson.Gson;
import com.xa.heard.mvi.studytasklist.mvi.MviStudentTaskListUIEffect.StartRemoteControlTaskEffect;
import com.xa.heard.mvi.studytasklist.mvi.MviStudentTaskListUIEffect.StartTaskActivityEffect;
import com.xa.heard.mvi.studytasklist.mvi.MviStudentTaskListUIIntent.SelectRemoteModeIntent;
import com.xa.heard.mvi.studytasklist.mvi.MviStudentTaskListUIIntent.StartTaskActivityIntent;
import com.xa.heard.mvi.studytasklist.mvi.SelectRemoteMode;
import com.xa.heard.utils.remotecontrol.accessibility.RemoteAccessibilityCache;
import com.xa.heard.utils.remotecontrol.accessibility.RemoteAccessibilityService;
import com.xa.heard.utils.rxjava.response.SearchTaskListForStudentResult.TaskListData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.TimeoutKt;
import kotlinx.coroutines.flow.FlowKt;

/** Where the student task list sends a started task (screen, remote control, or the mode chooser). */
@RunWith(RobolectricTestRunner.class)
public class StartTaskRoutingTest {

    private final MviStudentTaskListViewModel model = new MviStudentTaskListViewModel();
    private final TaskListData task = new Gson().fromJson(
            "{\"teacherName\":\"王\",\"finishToday\":false,\"taskInfo\":{\"id\":5,\"taskName\":\"成语\"}}", TaskListData.class);

    /** The next effect the model sends, or null when none comes within two seconds. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private Object nextEffect() throws InterruptedException {
        // runBlocking waits on a coroutine that takes the first value of the uiEffect flow inside
        // withTimeoutOrNull(2000). A missing effect therefore yields null instead of hanging. The
        // lambdas take raw Continuations because Kotlin suspend functions are called here from
        // Java.
        return BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, cont) ->
                TimeoutKt.withTimeoutOrNull(2000L, (inner, c) -> FlowKt.first(model.getUiEffect(), (Continuation) c),
                        (Continuation) cont));
    }

    @Test
    public void remoteStartsGoToRemoteControlAndOthersToTheScreenUnlessTheControlIsOn() throws Exception {
        // With only the first flag set, the effect is remote control carrying false. With only the
        // second set, the effect opens the screen carrying true.
        model.handleUIIntent(new StartTaskActivityIntent(true, false, 0, task));
        assertEquals(new StartRemoteControlTaskEffect(false, task), nextEffect());
        model.handleUIIntent(new StartTaskActivityIntent(false, true, 0, task));
        assertEquals(new StartTaskActivityEffect(true, task), nextEffect());
        // control switched on but the accessibility service is off: still the screen
        RemoteAccessibilityCache.setNeedTipsGuide(false);
        RemoteAccessibilityCache.setOpenedControl(true);
        model.handleUIIntent(new StartTaskActivityIntent(false, false, 0, task));
        assertEquals(new StartTaskActivityEffect(false, task), nextEffect());
    }

    @Test
    public void withTheControlOnAnUnfinishedTaskAsksForTheModeOnce() throws Exception {
        RemoteAccessibilityCache.setNeedTipsGuide(false);
        RemoteAccessibilityCache.setOpenedControl(true);
        // Listing the service in this secure setting makes it count as enabled. With the cache
        // flags, that routes an unfinished task to the chooser instead of emitting an effect.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
                new ComponentName(RuntimeEnvironment.getApplication(), RemoteAccessibilityService.class).flattenToString());
        model.handleUIIntent(new StartTaskActivityIntent(false, false, 0, task));
        // Null means no effect arrived within two seconds, because the chooser state was set
        // instead.
        assertEquals(null, nextEffect());
        assertTrue(model.getSelectRemoteModeState().getValue().getShowing());
        assertEquals(task, model.getSelectRemoteModeState().getValue().getItem());

        model.handleUIIntent(new SelectRemoteModeIntent(SelectRemoteMode.RemoteControl, false));
        assertEquals(new StartRemoteControlTaskEffect(false, task), nextEffect());
        // the chooser is reset just after the effect is sent
        for (int i = 0; i < 100 && model.getSelectRemoteModeState().getValue().getItem() != null; i++) {
            Thread.sleep(20);
        }
        assertEquals(null, model.getSelectRemoteModeState().getValue().getItem());
    }
}
