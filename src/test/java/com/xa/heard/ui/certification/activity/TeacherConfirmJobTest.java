package com.xa.heard.ui.certification.activity;

import static com.xa.heard.MainLooper.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.xa.heard.R;
import com.xa.heard.activity.AdminToExamineActivity;
import com.xa.heard.activity.LoginV2Activity;
import com.xa.heard.activity.MainActivity;
import com.xa.heard.model.bean.databasebean.OrgsBean;
import com.xa.heard.model.bean.databasebean.PortraitBean;
import com.xa.heard.utils.database.UserDBUtils;
import com.xa.heard.utils.shared.TokenShared;
import com.xa.heard.utils.shared.User;
import com.xa.heard.utils.shared.UserAddAudit;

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
import java.util.List;

import standin.server.PeopleRoutes;
import standin.server.StandInServer;

/**
 * A signed-in user of a school lands on TeacherConfirmDataActivity (WelcomeActivity and the
 * sign-in screens open it); the form refuses to go on until every field is filled, then the
 * second screen sends the teacher application and the main screen opens.
 */
@RunWith(RobolectricTestRunner.class)
public class TeacherConfirmJobTest {

    private StandInServer server;
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start(0);
        User.editHost(server.url());
        User.editUid(10001L);
        User.editPhone("13800000000");
        TokenShared.setAccessToken("token-13800000000");
        OrgsBean school = new OrgsBean();
        school.setOrgId(30001L);
        school.setOrgName("实验小学");
        school.setIndustry("school");
        PortraitBean me = new PortraitBean();
        me.setUser_id(10001L);
        me.setOrgs(List.of(school));
        new UserDBUtils(app).createOrUpdate(me);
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
    public void aFilledFormSendsTheApplicationAndOpensTheMainScreen() throws Exception {
        TeacherConfirmDataActivity.Companion.setHasBackLoginV2(true);
        TeacherConfirmDataActivity form = Robolectric.buildActivity(TeacherConfirmDataActivity.class).setup().get();
        idle();
        assertEquals("实验小学", ((TextView) form.findViewById(R.id.tv_school)).getText().toString());
        // the name field spans the form and asks for the name
        assertEquals(app.getString(R.string.please_input_name), ((EditText) form.findViewById(R.id.edt_teacher)).getHint().toString());
        assertEquals(form.getWindow().getDecorView().getWidth(), form.findViewById(R.id.edt_teacher).getWidth());
        assertEquals(app.getString(R.string.choose_grade), ((TextView) form.findViewById(R.id.tv_select_grade)).getHint().toString()); // the pickers name what they choose
        ((TextView) form.findViewById(R.id.tv_select_grade)).setText("三年级");
        // 班级 by finger: the chooser shows the classes (no 重新加载), a finger on a name chooses it, and the chooser closed writes them
        touch(form.findViewById(R.id.tv_select_c));
        Dialog classes = ShadowDialog.getLatestDialog();
        RecyclerView names = classes.findViewById(R.id.rv_center);
        assertFalse(classes.findViewById(R.id.btn_re_request).isShown());
        touch(names.getChildAt(0).findViewById(R.id.tv_check));
        touch(names.getChildAt(1).findViewById(R.id.tv_check));
        touch(classes.findViewById(R.id.iv_close_dialog));
        assertEquals("一班、二班", ((TextView) form.findViewById(R.id.tv_select_c)).getText().toString());
        ((TextView) form.findViewById(R.id.tv_select_sub)).setText("语文");
        ((EditText) form.findViewById(R.id.edt_teacher)).setText("王老师");
        form.findViewById(R.id.btn_upload).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(form.getString(R.string.please_complete_user_info), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedActivity());

        ((TextView) form.findViewById(R.id.tv_select_teaching_length)).setText(form.getString(R.string.n_year, 5)); // as the wheel shows it
        ((EditText) form.findViewById(R.id.edt_teacher)).setText("王老师");
        form.findViewById(R.id.btn_upload).performClick();
        Intent second = shadowOf(app).getNextStartedActivity();
        assertEquals(EditTeacherInfoSecondTipActivity.class.getName(), second.getComponent().getClassName());

        EditTeacherInfoSecondTipActivity tip = Robolectric.buildActivity(EditTeacherInfoSecondTipActivity.class, second).setup().get();
        tip.findViewById(R.id.btn_upload).performClick();
        idle();
        assertEquals("王老师", server.lastBody("user/audit/v1/oldAdd").get("user_name").getAsString());
        assertEquals("一班,二班", server.lastBody("user/audit/v1/oldAdd").get("class_name").getAsString());
        assertEquals("5", server.lastBody("user/audit/v1/oldAdd").get("teach_age").getAsString());
        assertTrue(tip.isFinishing());
        assertTrue(shadowOf(app).getNextStartedActivity().getComponent().getClassName().endsWith("MainActivity"));
        // While it waits, the status screen's button names what it does (reopen the form).
        UserAddAudit.editAuditOrgId("30001");
        ToExamineActivity status = Robolectric.buildActivity(ToExamineActivity.class).setup().get();
        idle();
        assertEquals(app.getString(R.string.wait_for_school_audit), ((TextView) status.findViewById(R.id.tv_show)).getText().toString());
        assertEquals(app.getString(R.string.again_submit_data), ((TextView) status.findViewById(R.id.btn_aginpush)).getText().toString());
        // It reopens the form, whose school field (empty, asking for the school) opens the search under a finger.
        status.findViewById(R.id.btn_aginpush).performClick();
        TeacherInfoDataActivity again = Robolectric.buildActivity(TeacherInfoDataActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        idle();
        assertEquals(app.getString(R.string.btn_next), ((TextView) again.findViewById(R.id.btn_upload)).getText().toString());
        assertEquals(app.getString(R.string.please_select_school), ((TextView) again.findViewById(R.id.tv_school)).getHint().toString());
        touch(again.findViewById(R.id.tv_school));
        assertEquals(SchoolDataActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // The school's admin opens the waiting application, which shows the teacher, and approves it;
        AdminToExamineActivity admin = Robolectric.buildActivity(AdminToExamineActivity.class).setup().get();
        RecyclerView waiting = admin.findViewById(R.id.rv_student_group);
        idle();
        assertEquals(app.getString(R.string.examine_batch_teacher_data), ((TextView) admin.findViewById(R.id.tv_add)).getText().toString());
        TextView check = waiting.getChildAt(0).findViewById(R.id.tv_check);
        assertEquals("查看", check.getText().toString()); // the row's way into the application has room under a finger
        touch(check);
        TeacherToExamineActivity examine = Robolectric.buildActivity(TeacherToExamineActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        idle();
        assertEquals("王老师", ((TextView) examine.findViewById(R.id.edt_teacher)).getText().toString());
        assertEquals("语文", ((TextView) examine.findViewById(R.id.edt_subject)).getText().toString()); // sent as sub_name
        examine.findViewById(R.id.btn_success).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_submit).performClick();
        idle();
        // then the main screen finds the teacher data waiting for the teacher's confirmation.
        UserAddAudit.editAuditUserName("");
        Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        assertEquals(OldUserCertificationActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertEquals("王老师", UserAddAudit.getAuditUserName());

        // The school list finds a school by its name.
        JsonObject school = new JsonObject();
        school.addProperty("org_name", "实验小学");
        school.addProperty("industry", "school");
        StandInServer.ROUTES.get("user/v1/org/create").answer(school);
        SchoolDataActivity schools = Robolectric.buildActivity(SchoolDataActivity.class).setup().get();
        ((EditText) schools.findViewById(R.id.edt_school)).setText("实验小学");
        schools.findViewById(R.id.tv_sreach).performClick();
        idle();
        assertEquals(1, ((RecyclerView) schools.findViewById(R.id.rv_school)).getAdapter().getItemCount());
        // Its search field spans the screen and asks for a key word.
        assertEquals(app.getString(R.string.please_search_key_word), ((EditText) schools.findViewById(R.id.edt_school)).getHint().toString());
        assertEquals(schools.getWindow().getDecorView().getWidth(), schools.findViewById(R.id.edt_school).getWidth());
        // A name it does not find is told in the toast; a tap on the found school's name chooses it.
        ((EditText) schools.findViewById(R.id.edt_school)).setText("无名小学");
        schools.findViewById(R.id.tv_sreach).performClick();
        idle();
        assertEquals(app.getString(R.string.toast_choice_school_null), ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.textView13)).getText().toString());
        touch(((RecyclerView) schools.findViewById(R.id.rv_school)).getChildAt(0).findViewById(R.id.tv_school_item_name));
        assertTrue(schools.isFinishing());
    }

    /** The teacher's own data, edited from the teacher's page, opens in the form with nothing over it. */
    @Test
    public void theTeachersDataOpensInTheEditFormUncovered() throws Exception {
        JsonObject teacher = auditedTeacher("914");
        try {
            ActivityController<Activity> page = Robolectric.buildActivity(Activity.class).setup(); // as the teacher's own page opens it
            EditTeacherInfoFirstTipActivity.Companion.toInstance(page.get(), 2, "13800000000", "30001");
            page.destroy();
            EditTeacherInfoFirstTipActivity edit = Robolectric.buildActivity(EditTeacherInfoFirstTipActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
            idle();
            assertEquals("王老师", ((EditText) edit.findViewById(R.id.edt_teacher)).getText().toString());
            assertFalse(edit.findViewById(R.id.emptyLayout).isShown());
        } finally {
            PeopleRoutes.AUDITS.remove(teacher); // the stand-in's tables outlive the test
        }
    }

    /** Opened while the phone has no network, the edit form says so with 重试, which once the network is back fills the form. */
    @Test
    public void theEditFormOpenedWithoutNetworkFillsWhenRetried() throws Exception {
        JsonObject teacher = auditedTeacher("915");
        ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        try {
            ActivityController<Activity> page = Robolectric.buildActivity(Activity.class).setup();
            EditTeacherInfoFirstTipActivity.Companion.toInstance(page.get(), 2, "13800000000", "30001");
            page.destroy();
            shadowOf(connectivity).setActiveNetworkInfo(null); // the phone has lost its network
            EditTeacherInfoFirstTipActivity edit = Robolectric.buildActivity(EditTeacherInfoFirstTipActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
            idle();
            assertTrue(edit.findViewById(R.id.emptyLayout).isShown());
            shadowOf(connectivity).setActiveNetworkInfo(network); // and has it back
            touch(edit.findViewById(R.id.tv_empty_retry));
            idle();
            assertEquals("王老师", ((EditText) edit.findViewById(R.id.edt_teacher)).getText().toString());
            assertFalse(edit.findViewById(R.id.emptyLayout).isShown());
        } finally {
            shadowOf(connectivity).setActiveNetworkInfo(network);
            PeopleRoutes.AUDITS.remove(teacher); // the stand-in's tables outlive the test
        }
    }

    /** 王老师 of organisation 30001, whose data the stand-in holds as audited, under the id given. */
    private static JsonObject auditedTeacher(String id) {
        JsonObject teacher = new JsonObject();
        for (String[] field : new String[][]{{"id", id}, {"audit_status", "1"}, {"user_tel", "13800000000"}, {"user_name", "王老师"}, {"org_id", "30001"}, {"grade", "三年级"}}) {
            teacher.addProperty(field[0], field[1]);
        }
        PeopleRoutes.AUDITS.add(teacher);
        return teacher;
    }

    /** Opened from a sign-in screen, the form's back control returns to the sign-in screen, once. */
    @Test
    public void theBackControlOpensTheSignInScreenOnce() throws Exception {
        TeacherConfirmDataActivity.Companion.setHasBackLoginV2(false);
        ActivityController<TeacherConfirmDataActivity> form = Robolectric.buildActivity(TeacherConfirmDataActivity.class).setup();
        idle();
        shadowOf(app).clearNextStartedActivities();
        touch(form.get().findViewById(R.id.fl_back));
        assertTrue(form.get().isFinishing());
        form.pause().stop().destroy();
        TeacherConfirmDataActivity.Companion.setHasBackLoginV2(true);
        assertEquals(LoginV2Activity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    /** Opened from the welcome screen (which sets its flag), the teacher-data confirmation's back control opens the sign-in screen once. */
    @Test
    public void theConfirmationsBackControlOpensTheSignInScreenOnce() throws Exception {
        OldUserCertificationActivity.Companion.setHasBack(true);
        OldUserCertificationActivity.Companion.setHasBackLoginV2(true);
        ActivityController<OldUserCertificationActivity> form = Robolectric.buildActivity(OldUserCertificationActivity.class).setup();
        idle();
        shadowOf(app).clearNextStartedActivities();
        touch(form.get().findViewById(R.id.fl_back));
        assertTrue(form.get().isFinishing());
        form.pause().stop().destroy();
        assertEquals(LoginV2Activity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
