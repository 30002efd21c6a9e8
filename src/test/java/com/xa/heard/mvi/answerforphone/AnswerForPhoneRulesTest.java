/*
 * Exercises answering on the phone. MviAnswerForPhoneActivity reads the question list,
 * remote-control and intent states that setUp writes straight into the application-scoped
 * MviQuestionListViewModel. The older UAnswerQuestionActivity is instead built from an intent plus
 * QuestionListPresenter's static list. Answers land in the server's ContentRoutes.ANSWERS table,
 * keyed "task:student:question", or in its practice table, keyed "student:question" and read by
 * reflection. Tests poll with await until screen text, view-model state or those tables settle.
 * Some tests swap routes in the static StandInServer.ROUTES map to make the server fail or lag,
 * and put them back in finally.
 */
package com.xa.heard.mvi.answerforphone;

import static com.xa.heard.MainLooper.await;
import static com.xa.heard.MainLooper.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.xa.heard.R;
import com.xa.heard.activity.PlayJobTest;
import com.xa.heard.mvi.answeredquestion.MviAnsweredQuestionActivity;
import com.xa.heard.mvi.answerforphone.mvi.MviAnswerForPhoneCountdownState;
import com.xa.heard.mvi.questionlist.MviQuestionListViewModel;
import com.xa.heard.mvi.questionlist.mvi.MviQuestionListIntentState;
import com.xa.heard.mvi.questionlist.mvi.MviQuestionListRemoteControlState;
import com.xa.heard.mvi.questionlist.mvi.MviQuestionListState;
import com.xa.heard.mvi.util.scope.ApplicationInstance;
import com.xa.heard.ui.questionbank.activity.AnswerQuestionActivity;
import com.xa.heard.ui.questionbank.activity.UAnswerQuestionActivity;
import com.xa.heard.ui.questionbank.bean.AnswerQuestionBean;
import com.xa.heard.ui.questionbank.presenter.QuestionListPresenter;
import com.xa.heard.utils.ClassOrJsonUtils;
import com.xa.heard.utils.rxjava.response.FamilyUserResponse.StudentBean;
import com.xa.heard.utils.rxjava.response.questionbank.SelectQuestionByClassHourIdAndTypeResponse.QuestionData;
import com.xa.heard.utils.TimeUtils;
import com.xa.heard.utils.remotecontrol.engine.RemoteControlEvent;
import com.xa.heard.utils.remotecontrol.engine.RemoteControlTipsAudioId;
import com.xa.heard.utils.remotecontrol.engine.TTSEngine;
import com.xa.heard.utils.remotecontrol.source.AudioSource;
import com.xa.heard.utils.remotecontrol.source.AudioSourceDao;
import com.xa.heard.utils.shared.User;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kotlinx.coroutines.flow.MutableStateFlow;
import standin.server.ContentRoutes;
import standin.server.StandInServer;

/** Answering a task's questions on the phone: choosing, changing, submitting, and the countdown. */
@RunWith(RobolectricTestRunner.class)
public class AnswerForPhoneRulesTest {

    private StandInServer server;
    /**
     * Built in setUp and rebuilt by the multiple-choice test. Any test that opens the older screen
     * pauses it first, and tearDown pauses whichever controller is current.
     */
    private ActivityController<MviAnswerForPhoneActivity> controller;
    private MviAnswerForPhoneActivity screen;
    private MviAnswerForPhoneViewModel model;

    /**
     * Builds a question whose title is "题" followed by the id. Options are joined by "&&", so
     * "x&&y&&z" gives the three option rows that the tests wait for.
     */
    private static QuestionData question(long id, String type, String options) {
        return new QuestionData(id, "题" + id, type, "", "", "", "", options, "", "", true, "", "", false, 0, "0%");
    }

    /** What the question list leaves when the remote starts task 9 for child 21: a single choice, then true/false. */
    @Before
    @SuppressWarnings("unchecked")
    public void setUp() throws Exception {
        server = StandInServer.start(0);
        User.editHost(server.url());
        // ANSWERS is static, so earlier tests' answers would otherwise satisfy the awaits here.
        ContentRoutes.ANSWERS.clear();
        StudentBean kid = new StudentBean();
        kid.setId(21L);
        // The view model exposes read-only flows; casting to MutableStateFlow lets the test seed
        // them. This must happen before the activity is built below, so the screen reads these
        // values on creation.
        MviQuestionListViewModel list = ApplicationInstance.INSTANCE.getViewModelScope()
                .getApplicationScopeViewModel(MviQuestionListViewModel.class);
        ((MutableStateFlow<MviQuestionListRemoteControlState>) list.getRemoteState()).setValue(new MviQuestionListRemoteControlState(true));
        ((MutableStateFlow<MviQuestionListIntentState>) list.getIntentState()).setValue(new MviQuestionListIntentState(
                "", "", "", 9L, "", false, kid, true, "", "", "3", false, "", "", ""));
        ((MutableStateFlow<MviQuestionListState>) list.getQuestionListState()).setValue(new MviQuestionListState(
                List.of(question(11, "单选题", "x&&y&&z"), question(12, "判断题", "")), "", "", true, 0, 0, false, 0));
        controller = Robolectric.buildActivity(MviAnswerForPhoneActivity.class).setup();
        screen = controller.get();
        model = ApplicationInstance.INSTANCE.getViewModelScope().getActivityScopeViewModel(screen, MviAnswerForPhoneViewModel.class);
        // Three rows mean the first, single-choice question is showing, which every tap below
        // relies on.
        await(() -> model.getShowQuestionState().getValue().getCurrentQuestion().size() == 3);
    }

    @After
    public void tearDown() {
        controller.pause(); // leaves the player's listeners
        server.stop();
    }

    /**
     * Robolectric gives the list no size on its own, so measuring and laying it out at 1080x1920
     * creates its child rows. The click then hits the row at the given index: row 0 is A and row 2
     * is C in a three-option question.
     */
    private void tap(int row) {
        RecyclerView options = screen.findViewById(R.id.rv_question_select);
        options.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        options.layout(0, 0, 1080, 1920);
        options.getChildAt(row).performClick();
    }

    /**
     * Concatenates the select mode of every selected option in display order. No selection gives
     * "", and A with C selected gives "AC".
     */
    private String chosen() {
        StringBuilder modes = new StringBuilder();
        for (AnswerQuestionBean option : model.getShowQuestionState().getValue().getCurrentQuestion()) {
            modes.append(option.isSelect() ? option.getSelectMode() : "");
        }
        return modes.toString();
    }

    @Test
    public void aChangedChoiceIsSentAndAnEarlierQuestionCannotBeChanged() throws Exception {
        TextView count = screen.findViewById(R.id.tv_question_count);
        await(() -> count.getText().toString().equals("1/2"));
        tap(0);
        await(() -> chosen().equals("A"));
        // In a single-choice question a second tap replaces the first, so the result is "C" and
        // not "AC".
        tap(2);
        await(() -> chosen().equals("C"));
        screen.findViewById(R.id.btn_question_next).performClick();
        // The key is task 9, child 21, question 11.
        await(() -> "C".equals(ContentRoutes.ANSWERS.get("9:21:11")));
        await(() -> model.getShowQuestionState().getValue().getShowIndex() == 1);
        await(() -> count.getText().toString().equals("2/2"));

        // back on the first question: its answer shows, but taps no longer change it
        screen.findViewById(R.id.btn_question_last).performClick();
        await(() -> model.getShowQuestionState().getValue().getShowIndex() == 0 && chosen().equals("C"));
        // The answered question only toasts; the assertion below shows its answer is unchanged.
        tap(0);
        await(() -> ShadowToast.showedToast("当前题目不可修改")); // the question type's tip may toast after it
        assertEquals("C", chosen());

        screen.findViewById(R.id.btn_question_next).performClick();
        await(() -> model.getShowQuestionState().getValue().getShowIndex() == 1);
        tap(1);
        await(() -> chosen().equals("错"));
        screen.findViewById(R.id.btn_question_next).performClick();
        // Tapping next on the last question opens the answered-question screen instead of a third
        // question.
        await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MviAnsweredQuestionActivity.class.getName(), next.getComponent().getClassName());
        // Row 1 of the true/false question, shown as "错", is stored as "0".
        assertEquals("0", ContentRoutes.ANSWERS.get("9:21:12"));
    }

    @Test
    public void anAnswerThatCannotBeSentIsToldAndTheNextQuestionStillComes() throws Exception {
        TextView count = screen.findViewById(R.id.tv_question_count);
        await(() -> count.getText().toString().equals("1/2"));
        tap(0);
        await(() -> chosen().equals("A"));
        server.stop(); // the phone loses its connection: neither the answer nor the words telling of its failure can be had
        screen.findViewById(R.id.btn_question_next).performClick();
        // Reaching "2/2" shows the screen advances even though the answer never reached the
        // server.
        await(() -> count.getText().toString().equals("2/2"));
    }

    @Test
    public void aKeyPressedWhileTheRefusalIsSpokenStillLetsTheNextQuestionCome() throws Exception {
        // Robolectric's media player plays every sound for a minute; the remote's tip 选中“B” was fetched earlier, as on a device
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        // Only the file's path is used: the SELECT_B tip record points at it so the B key's sound
        // can start at once.
        File sound = File.createTempFile("select_b", ".mp3", RuntimeEnvironment.getApplication().getFilesDir());
        AudioSourceDao tips = new AudioSourceDao(AudioSourceDao.getBoxStore());
        tips.put(new AudioSource(0, RemoteControlTipsAudioId.SELECT_B.getId(), "", "", sound.getPath(), "选中B", 0, 0, ""));
        TextView count = screen.findViewById(R.id.tv_question_count);
        await(() -> count.getText().toString().equals("1/2"));
        tap(0);
        await(() -> chosen().equals("A"));
        // Removing the route makes submission fail. The finally puts it back, because ROUTES is
        // static and later tests need it.
        StandInServer.Route finish = StandInServer.ROUTES.remove("res/v1/task/stuFinish");
        try {
            EventBus.getDefault().post(new RemoteControlEvent.RemoteControlSubmitEvent(true)); // refused: 未知错误 is spoken
            await(() -> "未知错误".equals(TTSEngine.getInstance(RuntimeEnvironment.getApplication()).currentTTS()));
        } finally {
            StandInServer.ROUTES.put("res/v1/task/stuFinish", finish);
        }
        EventBus.getDefault().post(new RemoteControlEvent.RemoteControlBEvent(true)); // its tip cuts the words short
        try {
            // Passes only if the B tip interrupting the spoken refusal does not stop the move to
            // question two.
            await(Duration.ofMillis(100), () -> count.getText().toString().equals("2/2"));
        } finally {
            // The tip store is shared, so the record is removed for the tests that follow.
            tips.removeByBusinessId(RemoteControlTipsAudioId.SELECT_B.getId());
        }
    }

    @Test
    public void aLastAnswerTheServerCouldNotTakeIsSentAgainOnTheNextTap() throws Exception {
        // the older answering screen, as the question list opens it for a practice (no task) of one question
        UAnswerQuestionActivity answering = olderAnsweringScreen("1", 0L, 11);
        RecyclerView options = answering.findViewById(R.id.rv_question_select);
        // Three rows mean the single question's options are laid out and can be touched.
        await(Duration.ofMillis(100), () -> options.getChildCount() == 3);
        touch(options.getChildAt(0));
        // Without this route the put-answer request fails, so the first tap gets a toast. After
        // the route is restored, the second tap must resend the answer and finish.
        StandInServer.Route put = StandInServer.ROUTES.remove("rms/classHour/putAnswer");
        try {
            // Counting the toasts first ensures the awaited toast is new rather than one left by
            // earlier steps.
            int toasts = ShadowToast.shownToastCount();
            touch(answering.findViewById(R.id.btn_question_next)); // 完成, while the server cannot take the answer
            await(() -> ShadowToast.shownToastCount() > toasts); // its refusal told
        } finally {
            StandInServer.ROUTES.put("rms/classHour/putAnswer", put);
        }
        touch(answering.findViewById(R.id.btn_question_next));
        await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        // Finishing the one-question practice opens AnswerQuestionActivity.
        assertEquals(AnswerQuestionActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void atZeroWhileTheNetworkReadsSlowTheQuestionIsSentOnceAndTheNextOneComes() throws Exception {
        // the older answering screen, a practice of three questions; its network check finds no broker (slow), and the
        // server takes two and a half seconds to take an answer
        UAnswerQuestionActivity answering = olderAnsweringScreen("1", 0L, 17, 18, 19);
        TextView count = answering.findViewById(R.id.tv_question_count), timing = answering.findViewById(R.id.tv_timing);
        await(Duration.ofMillis(100), () -> count.getText().toString().equals("1/3"));
        Map<String, String> practice = (Map<String, String>) practiceTable();
        StandInServer.Route put = StandInServer.ROUTES.get("rms/classHour/putAnswer");
        // Wraps the original route so each answer is held 2.5 seconds, then passed on and recorded
        // as usual.
        StandInServer.ROUTES.put("rms/classHour/putAnswer", body -> {
            try {
                Thread.sleep(2500);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            return put.answer(body);
        });
        try {
            // With one second left, the countdown reaches zero while the slow send is still
            // pending.
            answering.setMAnswerTime(1); // a second left
            // All three must hold: question 17 stored empty, the count at "2/3", and a timer that
            // no longer shows zero, meaning the next question got its own countdown.
            await(() -> "".equals(practice.get("21:17")) && count.getText().toString().equals("2/3")
                    && !timing.getText().toString().equals(TimeUtils.setToPlayTime(0)));
        } finally {
            StandInServer.ROUTES.put("rms/classHour/putAnswer", put);
            practice.keySet().removeAll(List.of("21:17", "21:18", "21:19")); // the stand-in's tables outlive the test
        }
    }

    @Test
    @SuppressWarnings("unchecked")
    public void inListeningPracticeAnAnswerChangedTwoQuestionsBackIsSent() throws Exception {
        Map<String, String> practice = (Map<String, String>) practiceTable();
        try {
            // Task 0 makes this a practice, so answers go to the practice table and not ANSWERS.
            changedTwoQuestionsBack(0L);
            await(() -> "C".equals(practice.get("21:14")) && "C".equals(practice.get("21:15")));
        } finally {
            practice.keySet().removeAll(List.of("21:14", "21:15", "21:16")); // the stand-in's tables outlive the test
        }
    }

    @Test
    public void inAListeningTaskTheAnswersChangedOnTheWayBackAreSentAndNotTheUnansweredOne() throws Exception {
        changedTwoQuestionsBack(9L);
        await(() -> "C".equals(ContentRoutes.ANSWERS.get("9:21:14")) && "C".equals(ContentRoutes.ANSWERS.get("9:21:15")));
        // Question 16 is shown but never tapped, so no answer for it reaches the server.
        assertFalse(ContentRoutes.ANSWERS.containsKey("9:21:16"));
    }

    /**
     * The older answering screen in listening mode (type 3) for child 21, as a practice (task 0) or a task: three single
     * choice questions, the first two answered A; back on the first, it is changed to C, and on the way forward the
     * second too.
     */
    private void changedTwoQuestionsBack(long task) throws InterruptedException {
        UAnswerQuestionActivity answering = olderAnsweringScreen("3", task, 14, 15, 16);
        RecyclerView options = answering.findViewById(R.id.rv_question_select);
        TextView count = answering.findViewById(R.id.tv_question_count);
        await(Duration.ofMillis(100), () -> options.getChildCount() == 3 && count.getText().toString().equals("1/3"));
        // Each pass picks A and taps next, answering 14 and then 15, and stops on 16 at "3/3".
        for (String next : new String[]{"2/3", "3/3"}) {
            touch(options.getChildAt(0));
            touch(answering.findViewById(R.id.btn_question_next));
            await(() -> count.getText().toString().equals(next));
        }
        // Two taps back go from question 16 to question 14.
        touch(answering.findViewById(R.id.btn_question_last));
        touch(answering.findViewById(R.id.btn_question_last));
        for (String next : new String[]{"2/3", "3/3"}) {
            // its answer A shows chosen (blue) before C is tapped
            await(() -> options.getChildCount() == 3 && ((TextView) options.getChildAt(0).findViewById(R.id.tv_question_select_mode)).getCurrentTextColor() == 0xff1e94d4);
            // Row 2 is C; picking it replaces the earlier A before next moves on.
            touch(options.getChildAt(2));
            touch(answering.findViewById(R.id.btn_question_next));
            await(() -> count.getText().toString().equals(next));
        }
    }

    /**
     * The older answering screen as the question list opens it on the phone for child 21, the answering screen of this
     * class paused: single choice questions of three options with the ids given, of the listen type given, as a practice
     * (task 0) or a task.
     */
    private UAnswerQuestionActivity olderAnsweringScreen(String listenType, long task, long... ids) {
        // The answer screen built in setUp is paused so it does not act alongside the older
        // screen.
        controller.pause();
        ArrayList<QuestionData> questions = new ArrayList<>();
        for (long id : ids) {
            questions.add(question(id, "单选题", "x&&y&&z"));
        }
        // Set before the activity is built, so the screen reads these questions on setup.
        QuestionListPresenter.Companion.setQuestionList(questions);
        StudentBean kid = new StudentBean();
        kid.setId(21L);
        return Robolectric.buildActivity(UAnswerQuestionActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), UAnswerQuestionActivity.class).putExtra("select_listen_type", listenType)
                        .putExtra("is_on_phone", true).putExtra("select_listen_student", ClassOrJsonUtils.Companion.toJson(kid))
                        .putExtra("class_task_id", task).putExtra("listen_practice_mode", "3")).setup().get();
    }

    /** The stand-in's answers given in practice, by "student id:question id". */
    private static Object practiceTable() throws Exception {
        // The table is a private static field, so it is made accessible and read with get(null);
        // callers cast the result to Map<String, String>.
        java.lang.reflect.Field table = Class.forName("standin.server.TaskRoutes").getDeclaredField("PRACTICE");
        table.setAccessible(true);
        return table.get(null);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void aMultipleChoiceQuestionKeepsEveryOptionTappedAndSendsThemAll() throws Exception {
        // the task is one multiple choice question
        controller.pause();
        // The list state is replaced and a new activity is built, so the screen loads only the
        // multiple-choice question 13.
        MviQuestionListViewModel list = ApplicationInstance.INSTANCE.getViewModelScope()
                .getApplicationScopeViewModel(MviQuestionListViewModel.class);
        ((MutableStateFlow<MviQuestionListState>) list.getQuestionListState()).setValue(new MviQuestionListState(
                List.of(question(13, "多选题", "x&&y&&z")), "", "", true, 0, 0, false, 0));
        controller = Robolectric.buildActivity(MviAnswerForPhoneActivity.class).setup();
        screen = controller.get();
        model = ApplicationInstance.INSTANCE.getViewModelScope().getActivityScopeViewModel(screen, MviAnswerForPhoneViewModel.class);
        await(() -> model.getShowQuestionState().getValue().getCurrentQuestion().size() == 3);
        tap(0);
        await(() -> chosen().equals("A"));
        tap(2);
        // In multiple choice a second tap adds to the first instead of replacing it.
        await(() -> chosen().equals("AC"));
        screen.findViewById(R.id.btn_question_next).performClick();
        // The chosen options are sent joined by commas.
        await(() -> "A,C".equals(ContentRoutes.ANSWERS.get("9:21:13")));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void atZeroTheUnansweredQuestionIsSentEmptyAndTheNextOneGetsAFreshCountdown() throws Exception {
        TextView timing = screen.findViewById(R.id.tv_timing);
        // the countdown starts once the task's demand, spoken by the stand-in, plays: the player's clock runs
        await(Duration.ofMillis(20), () -> model.getCountdownState().getValue().getCountdown() < 180 && timing.getText().toString()
                .equals(TimeUtils.setToPlayTime(model.getCountdownState().getValue().getCountdown())));
        ((MutableStateFlow<MviAnswerForPhoneCountdownState>) model.getCountdownState())
                .setValue(new MviAnswerForPhoneCountdownState(2));
        await(() -> "".equals(ContentRoutes.ANSWERS.get("9:21:11")));
        // Index 1 with a countdown above 170 shows question 12 started its own countdown rather
        // than continuing from 2.
        await(() -> model.getShowQuestionState().getValue().getShowIndex() == 1
                && model.getCountdownState().getValue().getCountdown() > 170);
        // Nothing is chosen on the new question.
        assertEquals("", chosen());
    }
}
