package com.xa.heard.ui.ts_relation.activity;

import static com.xa.heard.MainLooper.touch;
import static com.xa.heard.MainLooper.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.xa.heard.R;
import com.xa.heard.activity.AddSettingActivity;
import com.xa.heard.activity.AuthMsgActivity;
import com.xa.heard.activity.MainActivity;
import com.xa.heard.activity.MyStudentGroupListActivity;
import com.xa.heard.activity.ResEvaluationActivity;
import com.xa.heard.activity.ResInTeacherDirActivity;
import com.xa.heard.model.bean.databasebean.OrgsBean;
import com.xa.heard.model.bean.databasebean.PortraitBean;
import com.xa.heard.model.cache.GroupStudentCache;
import com.xa.heard.ui.certification.activity.SearchStudentOrTeacherActivity;
import com.xa.heard.ui.questionbank.activity.TeacherWorkBenchActivity;
import com.xa.heard.ui.ts_relation.adapter.StudentListAdapter;
import com.xa.heard.ui.ts_relation.adapter.TeacherResourceTopicAdapter;
import com.xa.heard.ui.ts_relation.bean.StudentListDataBean;
import com.xa.heard.utils.database.UserDBUtils;
import com.xa.heard.utils.rxjava.HttpUtil;
import com.xa.heard.utils.shared.TokenShared;
import com.xa.heard.utils.shared.User;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import standin.server.ContentRoutes;
import standin.server.PeopleRoutes;
import standin.server.SchoolRoutes;
import standin.server.StandInServer;

/**
 * The group tab of the teacher's student list (StudentDataListActivity, opened from the
 * workbench) opens UEditStuGroupActivity for a new group; saving needs a name and a chosen student,
 * then sends the group with its students, closes, and the group tab lists the new group. A parent's
 * 我的老师 (TeacherListDataActivity) lists a followed teacher, whose card opens the teacher's page. The teacher's 审核消息
 * (AuthMsgActivity, the notice of 我的学生's group list) takes a child into the group chosen and a comment on a
 * student's work.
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

    private static Intent next() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void aNewGroupNeedsANameAndAStudentThenIsSaved() throws Exception {
        ActivityController<Activity> bench = Robolectric.buildActivity(Activity.class).setup();
        StudentDataListActivity.Companion.toInstance(bench.get(), "10001", "30001");
        bench.destroy();
        StudentDataListActivity students = Robolectric.buildActivity(StudentDataListActivity.class, next()).setup().get();
        await(() -> server.lastBody("user/teacher/v1/search") != null);
        View groupTab = students.getSupportFragmentManager().getFragments().get(0).requireView();
        // with no group yet, the empty state lies over the group list, in the list's room
        View empty = groupTab.findViewById(R.id.emptyLayout), groupList = groupTab.findViewById(R.id.recyclerView);
        await(() -> empty.isShown() && groupList.getHeight() > 0);
        assertEquals(groupList.getTop() + "," + groupList.getHeight(), empty.getTop() + "," + empty.getHeight());
        groupTab.findViewById(R.id.tv_add_group).performClick();
        Intent open = next();
        assertEquals(UEditStuGroupActivity.class.getName(), open.getComponent().getClassName());

        UEditStuGroupActivity edit = Robolectric.buildActivity(UEditStuGroupActivity.class, open).setup().get();
        RecyclerView list = edit.findViewById(R.id.rv_stu_list);
        await(() -> list.getAdapter().getItemCount() == 2);
        // the name field spans the screen and asks for the name; a new group has no disband button
        assertEquals(edit.getString(R.string.please_input_group_name), ((EditText) edit.findViewById(R.id.edt_groupname)).getHint().toString());
        assertEquals(edit.getWindow().getDecorView().getWidth(), edit.findViewById(R.id.edt_groupname).getWidth());
        assertTrue(!edit.findViewById(R.id.bt_commit).isShown());
        edit.findViewById(R.id.tv_title_bar_right).performClick();
        await(() -> edit.getString(R.string.please_input_group_name).equals(ShadowToast.getTextOfLatestToast()));

        ((EditText) edit.findViewById(R.id.edt_groupname)).setText("朗读组");
        edit.findViewById(R.id.tv_title_bar_right).performClick();
        await(() -> edit.getString(R.string.please_select_student).equals(ShadowToast.getTextOfLatestToast()));
        assertNull(server.lastBody("user/teacher/v1/save_group"));

        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        assertEquals(View.GONE, list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_delete).getVisibility()); // no empty delete spot in its rows
        assertEquals(View.GONE, list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_unbind).getVisibility()); // nor an empty unbind spot
        View first = list.findViewHolderForAdapterPosition(0).itemView; // the student's name shares one line with the row's two unused name spots
        assertEquals(first.findViewById(R.id.name).getTop(), first.findViewById(R.id.tv_name).getTop());
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ll_add).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        edit.findViewById(R.id.tv_title_bar_right).performClick();
        await(edit::isFinishing);
        JsonObject sent = server.lastBody("user/teacher/v1/save_group");
        assertEquals("朗读组", sent.get("group_name").getAsString());
        String added = sent.get("add_study_ids").getAsString();
        assertTrue(added.equals("601") || added.equals("602"));
        assertEquals(added.equals("601") ? "602" : "601", sent.get("remove_study_ids").getAsString());
        // the group tab reloads and lists the new group
        List<StudentListDataBean> groups = ((StudentListAdapter) ((RecyclerView) groupTab.findViewById(R.id.recyclerView)).getAdapter()).getData();
        await(() -> groups.stream().anyMatch(group -> "朗读组".equals(group.getGroupName())));
        // the group's screen shows its student's grade and class
        RecyclerView tab = groupTab.findViewById(R.id.recyclerView);
        tab.measure(0, 0);
        tab.layout(0, 0, 480, 800);
        tab.findViewHolderForAdapterPosition(groups.indexOf(groups.stream().filter(group -> "朗读组".equals(group.getGroupName())).findFirst().get()))
                .itemView.findViewById(R.id.con_sg_item).performClick();
        Intent toGroup = next();
        StudentGroupManageActivity manage = Robolectric.buildActivity(StudentGroupManageActivity.class, toGroup).setup().get();
        RecyclerView members = manage.findViewById(R.id.rv_student_group);
        await(() -> members.getChildCount() == 1);
        // its title bar's 编辑 is its only word on the right: no stray 保存 below the list
        ArrayList<View> saves = new ArrayList<>();
        manage.getWindow().getDecorView().findViewsWithText(saves, "保存", View.FIND_VIEWS_WITH_TEXT);
        assertTrue(saves.isEmpty());
        // its 编辑 opens the group with its disband button
        manage.findViewById(R.id.tv_title_bar_right).performClick();
        UEditStuGroupActivity editing = Robolectric.buildActivity(UEditStuGroupActivity.class, next()).setup().get();
        assertTrue(editing.findViewById(R.id.bt_commit).isShown());
        assertEquals(editing.getString(R.string.disband_group), ((TextView) editing.findViewById(R.id.bt_commit)).getText().toString());
        assertEquals(added.equals("601") ? "三年级2班" : "四年级1班", ((TextView) members.getChildAt(0).findViewById(R.id.student_grade)).getText().toString());
        for (int unwired : new int[]{R.id.add_right_button, R.id.btn_delete, R.id.btn_select_add_group}) { // nor the shared row's 添加, 删除 and 加入分组, which it does not wire
            assertEquals(View.GONE, members.getChildAt(0).findViewById(unwired).getVisibility());
        }
        // a student with no class row shows no grade and class there (not "nullnull")
        Map<String, String[]> classes = PeopleRoutes.STUDENT_CLASSES;
        String[] classRow = classes.remove(added);
        try {
            RecyclerView again = Robolectric.buildActivity(StudentGroupManageActivity.class, toGroup).setup().get().findViewById(R.id.rv_student_group);
            await(() -> again.getChildCount() == 1);
            assertEquals("", ((TextView) again.getChildAt(0).findViewById(R.id.student_grade)).getText().toString());
        } finally {
            classes.put(added, classRow); // the stand-in's tables outlive the test
        }
        // the student tab's "join group" button on the other student lists the group (as the server gives it); ticking it adds the student
        RecyclerView studentRows = students.getSupportFragmentManager().getFragments().get(1).requireView().findViewById(R.id.recyclerView);
        await(() -> !GroupStudentCache.getGroupsValues().isEmpty() && studentRows.getAdapter().getItemCount() == 2);
        studentRows.measure(0, 0);
        studentRows.layout(0, 0, 480, 800);
        String other = added.equals("601") ? "602" : "601";
        View otherRow = studentRows.findViewHolderForAdapterPosition(((StudentListAdapter) studentRows.getAdapter()).getData().stream().map(row -> String.valueOf(row.getStudentId())).collect(Collectors.toList()).indexOf(other)).itemView;
        assertEquals(other.equals("601") ? "三年级2班" : "四年级1班", ((TextView) otherRow.findViewById(R.id.tv_student_group)).getText().toString()); // a found student shows its class
        assertEquals(View.VISIBLE, otherRow.findViewById(R.id.btn_select_add_group).getVisibility()); // without the 添加 and 删除 it does not wire
        assertEquals(View.GONE, otherRow.findViewById(R.id.add_right_button).getVisibility());
        assertEquals(View.GONE, otherRow.findViewById(R.id.btn_delete).getVisibility());
        otherRow.findViewById(R.id.btn_select_add_group).performClick();
        RecyclerView picks = ShadowDialog.getLatestDialog().findViewById(R.id.rv_view);
        await(() -> picks.getChildCount() > 0); // the group chooser, its rows, 取消 and 确定 on its own white, by finger
        touch(picks.getChildAt(0).findViewById(R.id.checkBox));
        touch(ShadowDialog.getLatestDialog().findViewById(R.id.tv_text_right));
        await(() -> server.lastBody("user/teacher/v1/add_group") != null);
        assertEquals(other, server.lastBody("user/teacher/v1/add_group").get("stu_id").getAsString());
    }

    /** Back on a new group's screen with the network lost, 重试 once it is back lists each student once. */
    @Test
    public void aNewGroupsStudentsAreListedOnceWhenRetriedAfterTheNetworkCameBack() throws Exception {
        Intent open = new Intent(RuntimeEnvironment.getApplication(), UEditStuGroupActivity.class)
                .putExtra("group_id", "").putExtra("group_name", "xxxxxxxxxx").putExtra("group_count", 0); // as the group tab's 新建分组 opens it
        ActivityController<UEditStuGroupActivity> edit = Robolectric.buildActivity(UEditStuGroupActivity.class, open).setup();
        RecyclerView list = edit.get().findViewById(R.id.rv_stu_list);
        await(() -> list.getAdapter().getItemCount() == 2);
        ConnectivityManager connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        try {
            edit.pause();
            shadowOf(connectivity).setActiveNetworkInfo(null); // the phone has lost its network
            edit.resume();
            View noNet = edit.get().findViewById(R.id.emptyLayout);
            assertTrue(noNet.isShown());
            shadowOf(connectivity).setActiveNetworkInfo(network); // and has it back
            touch(edit.get().findViewById(R.id.tv_empty_retry));
            await(() -> !noNet.isShown());
            assertEquals(2, list.getAdapter().getItemCount());
        } finally {
            shadowOf(connectivity).setActiveNetworkInfo(network);
            edit.pause().stop().destroy(); // the bus it listens on (a static) outlives the test
        }
    }

    @Test
    public void aStudentFoundBySearchIsPutInAGroupTheChooserTicksWhenReopened() throws Exception {
        // the teacher (the stand-in's account) has 晨读组 and 书法组 and a student 钱小川 in neither
        User.editPhone("13800000000");
        TokenShared.setAccessToken("token-13800000000");
        for (String[] group : new String[][]{{"9921", "晨读组"}, {"9922", "书法组"}}) {
            PeopleRoutes.GROUPS.put(group[0], new CopyOnWriteArrayList<>());
            PeopleRoutes.GROUP_NAMES.put(group[0], group[1]);
            PeopleRoutes.GROUP_TEACHERS.put(group[0], "13800000000");
        }
        PeopleRoutes.STUDENTS.put("603", "钱小川");
        List<ActivityController<?>> pages = new ArrayList<>();
        try {
            GroupStudentCache.refreshGroupStudent(); // as a school teacher's home does as it opens
            ActivityController<Activity> bench = Robolectric.buildActivity(Activity.class).setup();
            StudentDataListActivity.Companion.toInstance(bench.get(), "10001", "30001");
            bench.destroy();
            pages.add(Robolectric.buildActivity(StudentDataListActivity.class, next()).setup());
            // 学生列表 → search 钱 → 钱小川's row → 加入分组 lists both groups, none ticked
            shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
            touch(pages.get(0).get().findViewById(R.id.edt_school));
            pages.add(Robolectric.buildActivity(NSearchStudentDataActivity.class, next()).setup());
            NSearchStudentDataActivity search = (NSearchStudentDataActivity) pages.get(1).get();
            RecyclerView found = search.findViewById(R.id.rv_school);
            ((EditText) search.findViewById(R.id.edt_school)).setText("钱");
            touch(search.findViewById(R.id.tv_sreach));
            await(() -> found.getChildCount() == 1 && ((TextView) found.getChildAt(0).findViewById(R.id.tv_student_name)).getText().toString().startsWith("钱小川"));
            touch(found.getChildAt(0).findViewById(R.id.btn_select_add_group));
            RecyclerView chooser = ShadowDialog.getLatestDialog().findViewById(R.id.rv_view);
            await(() -> row(chooser, R.id.tv_groups_name, "晨读组") != null && row(chooser, R.id.tv_groups_name, "书法组") != null);
            assertEquals(List.of(), ticked(chooser));
            // 书法组 ticked and 确定 put him in it; reopened, the chooser ticks it
            touch(row(chooser, R.id.tv_groups_name, "书法组").findViewById(R.id.checkBox));
            Dialog shown = ShadowDialog.getLatestDialog();
            touch(shown.findViewById(R.id.tv_text_right));
            await(() -> !shown.isShowing());
            RecyclerView[] again = new RecyclerView[1];
            await(() -> {
                if (again[0] != null && ticked(again[0]).equals(List.of("书法组"))) return true;
                ShadowDialog.getLatestDialog().dismiss();
                touch(found.getChildAt(0).findViewById(R.id.btn_select_add_group));
                again[0] = ShadowDialog.getLatestDialog().findViewById(R.id.rv_view);
                return false;
            });
            assertEquals(List.of("603"), PeopleRoutes.GROUPS.get("9922"));
        } finally { // the stand-in's tables, the group cache and the bus the pages listen on (statics) outlive the test
            pages.forEach(page -> page.pause().stop().destroy());
            for (String group : new String[]{"9921", "9922"}) {
                PeopleRoutes.GROUPS.remove(group);
                PeopleRoutes.GROUP_NAMES.remove(group);
                PeopleRoutes.GROUP_TEACHERS.remove(group);
            }
            PeopleRoutes.STUDENTS.remove("603");
            GroupStudentCache.INSTANCE.getGroups().clear();
        }
    }

    /** The row of list whose view id shows text. */
    private static View row(RecyclerView list, int id, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (text.equals(((TextView) list.getChildAt(i).findViewById(id)).getText().toString())) return list.getChildAt(i);
        }
        return null;
    }

    @Test
    public void anApplicationIsAgreedIntoAGroupAndAWorkIsCommented() throws Exception {
        // the stand-in account teaches a group 新生组; a child asked it to be taken on and a student sent it a work
        User.editPhone("13800000000");
        TokenShared.setAccessToken("token-13800000000");
        Map<String, List<String>> groups = PeopleRoutes.GROUPS;
        Map<String, String> groupNames = PeopleRoutes.GROUP_NAMES;
        List<JsonObject> messages = SchoolRoutes.MESSAGES;
        List<JsonObject> seeded = messages.stream().map(JsonObject::deepCopy).collect(Collectors.toList());
        groups.put("9901", new CopyOnWriteArrayList<>());
        groupNames.put("9901", "新生组");
        PeopleRoutes.GROUP_TEACHERS.put("9901", "13800000000");
        try {
            Intent toGroups = new Intent(RuntimeEnvironment.getApplication(), MyStudentGroupListActivity.class).putExtra("org_id_pub", "30001");
            MyStudentGroupListActivity list = Robolectric.buildActivity(MyStudentGroupListActivity.class, toGroups).setup().get();
            // its notice (a tap on it does something once the count of messages is in) opens 审核消息, listing both
            await(() -> {
                touch(list.findViewById(R.id.title_bar).findViewById(R.id.frame_title_bar_right));
                return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null;
            });
            Intent toMessages = next();
            RecyclerView rows = Robolectric.buildActivity(AuthMsgActivity.class, toMessages).setup().get().findViewById(R.id.recyclerView);
            await(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 2);
            View apply = row(rows, R.id.tv_msg_type, "验证消息"), work = row(rows, R.id.tv_msg_type, "学生作品");
            assertEquals("小红", ((TextView) apply.findViewById(R.id.tv_stu_name)).getText().toString());
            // each row shows its own kind's views only: no work's picture or title on the application, no 同意 or 拒绝 on the work
            assertTrue(apply.findViewById(R.id.tv_agree).isShown() && !apply.findViewById(R.id.fl_img).isShown() && !apply.findViewById(R.id.tv_work_name).isShown());
            assertTrue(work.findViewById(R.id.tv_work_name).isShown() && !work.findViewById(R.id.tv_agree).isShown() && !work.findViewById(R.id.tv_reject).isShown());
            // 同意 opens the setting, where the group chosen and 完成 take her in
            touch(apply.findViewById(R.id.tv_agree));
            AddSettingActivity setting = Robolectric.buildActivity(AddSettingActivity.class, next()).setup().get();
            RecyclerView picks = setting.findViewById(R.id.recyclerView);
            await(() -> row(picks, R.id.tv_class_name, "新生组 ( 0 )") != null);
            touch(row(picks, R.id.tv_class_name, "新生组 ( 0 )").findViewById(R.id.iv_choose));
            touch(setting.findViewById(R.id.bt_over));
            await(setting::isFinishing);
            RecyclerView again = Robolectric.buildActivity(AuthMsgActivity.class, toMessages).setup().get().findViewById(R.id.recyclerView);
            await(() -> again.getChildCount() > 0 && "已同意".equals(((TextView) row(again, R.id.tv_msg_type, "验证消息").findViewById(R.id.tv_result)).getText().toString()));
            RecyclerView inGroups = Robolectric.buildActivity(MyStudentGroupListActivity.class, toGroups).setup().get().findViewById(R.id.recyclerView);
            await(() -> row(inGroups, R.id.tv_name, "新生组") != null && " ( 1人 )".equals(((TextView) row(inGroups, R.id.tv_name, "新生组").findViewById(R.id.tv_num)).getText().toString()));
            // the work opens its evaluation, where four stars and a comment typed in its field are sent
            touch(row(again, R.id.tv_msg_type, "学生作品").findViewById(R.id.tv_work_name));
            Intent toWork = next();
            ResEvaluationActivity evaluation = Robolectric.buildActivity(ResEvaluationActivity.class, toWork).setup().get();
            assertEquals("守株待兔", ((TextView) evaluation.findViewById(R.id.tv_res_title)).getText().toString());
            touch(((ViewGroup) evaluation.findViewById(R.id.rb_res_rating)).getChildAt(3));
            EditText comment = evaluation.findViewById(R.id.et_res_evaluation);
            touch(comment);
            assertTrue(comment.hasFocus() && comment.getHint().length() > 0);
            comment.onCreateInputConnection(new EditorInfo()).commitText("读得很清楚", 1);
            touch(evaluation.findViewById(R.id.ll_res_evaluation_submit));
            await(evaluation::isFinishing);
            // listed again, the work reads as commented: its evaluation shows the comment, with nothing to send
            RecyclerView third = Robolectric.buildActivity(AuthMsgActivity.class, toMessages).setup().get().findViewById(R.id.recyclerView);
            await(() -> third.getChildCount() > 0);
            touch(row(third, R.id.tv_msg_type, "学生作品").findViewById(R.id.tv_work_name));
            ResEvaluationActivity commented = Robolectric.buildActivity(ResEvaluationActivity.class, next()).setup().get();
            assertEquals("读得很清楚", ((TextView) commented.findViewById(R.id.tv_res_evaluation)).getText().toString());
            assertTrue(commented.findViewById(R.id.tv_res_evaluation).isShown() && !commented.findViewById(R.id.et_res_evaluation).isShown() && !commented.findViewById(R.id.ll_res_evaluation_submit).isShown());
        } finally { // the stand-in's tables outlive the test
            messages.clear();
            messages.addAll(seeded);
            groups.remove("9901");
            groupNames.remove("9901");
            PeopleRoutes.GROUP_TEACHERS.remove("9901");
            PeopleRoutes.STUDENTS.remove("22");
        }
    }

    @Test
    public void anApplicationScrolledToBelowWorksOpensNoEvaluationWhenItsNameIsTapped() throws Exception {
        // twelve works, then the application: its row, scrolled to, is one a work's row made way for
        List<JsonObject> seeded = SchoolRoutes.MESSAGES.stream().map(JsonObject::deepCopy).collect(Collectors.toList());
        try {
            RecyclerView rows = messagesWithTwelveWorks(seeded, false);
            await(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 13 && rows.getChildCount() > 0);
            rows.scrollBy(0, 100000);
            await(() -> row(rows, R.id.tv_msg_type, "验证消息") != null);
            shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
            touch(row(rows, R.id.tv_msg_type, "验证消息").findViewById(R.id.tv_stu_name));
            assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
        } finally { // the stand-in's tables outlive the test
            SchoolRoutes.MESSAGES.clear();
            SchoolRoutes.MESSAGES.addAll(seeded);
        }
    }

    @Test
    public void aRejectedApplicationStillReadsRejectedWhenScrolledBackTo() throws Exception {
        // the application, then twelve works: 拒绝 on it, then the list scrolled to its foot and back
        List<JsonObject> seeded = SchoolRoutes.MESSAGES.stream().map(JsonObject::deepCopy).collect(Collectors.toList());
        try {
            RecyclerView rows = messagesWithTwelveWorks(seeded, true);
            await(() -> row(rows, R.id.tv_msg_type, "验证消息") != null);
            touch(row(rows, R.id.tv_msg_type, "验证消息").findViewById(R.id.tv_reject));
            await(() -> row(rows, R.id.tv_msg_type, "验证消息").findViewById(R.id.tv_result).isShown());
            rows.scrollBy(0, 100000);
            await(() -> row(rows, R.id.tv_msg_type, "验证消息") == null);
            rows.scrollBy(0, -100000);
            await(() -> row(rows, R.id.tv_msg_type, "验证消息") != null);
            View apply = row(rows, R.id.tv_msg_type, "验证消息");
            assertTrue(apply.findViewById(R.id.tv_result).isShown() && !apply.findViewById(R.id.tv_agree).isShown() && !apply.findViewById(R.id.tv_reject).isShown());
            assertEquals("已拒绝", ((TextView) apply.findViewById(R.id.tv_result)).getText().toString());
        } finally { // the stand-in's tables outlive the test
            SchoolRoutes.MESSAGES.clear();
            SchoolRoutes.MESSAGES.addAll(seeded);
        }
    }

    /**
     * 审核消息 of 30001 as its teacher opens it, on the stand-in's seeded application and twelve copies of its
     * seeded work, the application first or last.
     */
    private static RecyclerView messagesWithTwelveWorks(List<JsonObject> seeded, boolean applicationFirst) {
        User.editPhone("13800000000");
        TokenShared.setAccessToken("token-13800000000");
        JsonObject apply = seeded.stream().filter(m -> m.get("type").getAsString().equals("stu_apply")).findFirst().get();
        JsonObject work = seeded.stream().filter(m -> m.get("type").getAsString().equals("works_submit")).findFirst().get();
        List<JsonObject> messages = SchoolRoutes.MESSAGES;
        messages.clear();
        if (applicationFirst) messages.add(apply.deepCopy());
        for (int i = 0; i < 12; i++) messages.add(work.deepCopy());
        if (!applicationFirst) messages.add(apply.deepCopy());
        Intent toMessages = new Intent(RuntimeEnvironment.getApplication(), AuthMsgActivity.class).putExtra("org_id_pub", "30001");
        return Robolectric.buildActivity(AuthMsgActivity.class, toMessages).setup().get().findViewById(R.id.recyclerView);
    }

    /** The words shown on the line of view. */
    private static String line(View view) {
        ViewGroup line = (ViewGroup) view.getParent();
        StringBuilder shown = new StringBuilder();
        for (int i = 0; i < line.getChildCount(); i++) {
            if (line.getChildAt(i).isShown()) shown.append(((TextView) line.getChildAt(i)).getText());
        }
        return shown.toString();
    }

    @Test
    public void myTeachersShowsAFollowedTeachersYearsAndOpensTheirPage() throws Exception {
        // the parent follows a school's teacher of six years
        User.editPhone("13800000000");
        List<JsonObject> audits = PeopleRoutes.AUDITS;
        List<String[]> attends = PeopleRoutes.ATTENDS;
        JsonObject teacher = new JsonObject();
        for (String[] field : new String[][]{{"id", "913"}, {"audit_status", "1"}, {"user_tel", "13900000013"}, {"user_name", "周老师"}, {"org_id", "30001"}, {"teach_age", "6"}, {"grade", "三年级"}}) {
            teacher.addProperty(field[0], field[1]);
        }
        String[] follow = {"913", "13800000000", String.valueOf(PeopleRoutes.userId("13900000013")), "30001"};
        audits.add(teacher);
        attends.add(follow);
        try {
            ActivityController<Activity> home = Robolectric.buildActivity(Activity.class).setup();
            TeacherListDataActivity.Companion.newInstance(home.get(), User.phone(), null);
            home.destroy();
            TeacherListDataActivity teachers = Robolectric.buildActivity(TeacherListDataActivity.class, next()).setup().get();
            RecyclerView list = teachers.findViewById(R.id.recyclerView);
            await(Duration.ofMillis(100), () -> list.getChildCount() == 1);
            // its row shows the teacher's years, followers and grade, and its 取消关注
            View row = list.getChildAt(0);
            assertTrue(row.findViewById(R.id.attend_teacher_btn).isShown());
            assertEquals(teachers.getString(R.string.quit_follow), ((TextView) row.findViewById(R.id.attend_teacher_btn)).getText().toString());
            assertEquals("6" + teachers.getString(R.string.tv_year), ((TextView) row.findViewById(R.id.tv_experience)).getText().toString());
            // its followers and job number (seven digits, as the app's search takes), each after its word
            assertEquals(teachers.getString(R.string.teacher_card_fans) + "1", line(row.findViewById(R.id.tv_teacher_fans)));
            String job = line(row.findViewById(R.id.tv_teacher_intro)).substring(teachers.getString(R.string.teacher_card_job_id).length());
            assertTrue(job.matches("\\d{7}"));
            assertEquals("三年级", ((TextView) row.findViewById(R.id.tv_teacher_education)).getText().toString());
            // a finger on the teacher's card opens the teacher's page
            touch(row.findViewById(R.id.con_go));
            Intent page = next();
            assertEquals(TeacherHomePageV2Activity.class.getName(), page.getComponent().getClassName());
            assertEquals("13900000013", page.getStringExtra(TeacherHomePageV2Activity.TEACHER_TEL));
            // the page opens on the teacher's name, in the window at 320x470 and at 360x640, and the card's job number after its word
            for (String size : new String[]{"", "w360dp-h640dp"}) {
                if (!size.isEmpty()) RuntimeEnvironment.setQualifiers(size);
                TeacherHomePageV2Activity teacherPage = Robolectric.buildActivity(TeacherHomePageV2Activity.class, page).setup().get();
                TextView name = teacherPage.findViewById(R.id.tv_name);
                await(Duration.ofMillis(100), () -> "周老师".equals(name.getText().toString()) && (teachers.getString(R.string.teacher_card_job_id) + job).equals(line(teacherPage.findViewById(R.id.tv_id))));
                int[] at = new int[2];
                name.getLocationInWindow(at);
                assertTrue(name.isShown() && name.getHeight() > 0 && at[1] >= 0 && at[1] + name.getHeight() <= name.getRootView().getHeight());
            }
            // 我的老师's 添加关注老师 opens the search, where that number, typed and 搜索 pressed by finger, finds the teacher
            touch(teachers.findViewById(R.id.frame_title_bar_right));
            SearchStudentOrTeacherActivity search = Robolectric.buildActivity(SearchStudentOrTeacherActivity.class, next()).setup().get();
            EditText field = search.findViewById(R.id.edt_teacher);
            RecyclerView found = search.findViewById(R.id.rv_school);
            await(field::isEnabled);
            field.setText(job);
            touch(search.findViewById(R.id.tv_sreach_teacher));
            await(() -> field.isEnabled() && server.lastBody("user/teacher/v1/getTeacher").has("phoneOr_jobId") && job.equals(server.lastBody("user/teacher/v1/getTeacher").get("phoneOr_jobId").getAsString())
                    && found.getChildCount() == 1 && "周老师".equals(((TextView) found.getChildAt(0).findViewById(R.id.name)).getText().toString()));
            assertEquals(job, ((TextView) found.getChildAt(0).findViewById(R.id.tv_teacher_job_name)).getText().toString());
        } finally {
            audits.remove(teacher); // the stand-in's tables outlive the test
            attends.remove(follow);
        }
    }

    /** Stores phone's sign-in in organisation org of industry as sign-in does (the work bench's title names the organisation). */
    private static void signIn(String phone, long org, String industry) {
        User.editPhone(phone);
        User.editOrgId(org);
        User.editIndustry(industry);
        TokenShared.setAccessToken("token-" + phone);
        OrgsBean orgs = new OrgsBean();
        orgs.setOrgId(org);
        orgs.setIndustry(industry);
        PortraitBean me = new PortraitBean();
        me.setUser_id(10001L);
        me.setOrgs(List.of(orgs));
        new UserDBUtils(RuntimeEnvironment.getApplication()).createOrUpdate(me);
    }

    /**
     * The chooser of the first content row's ⋯ → 允许分组收看, opened by finger again until it lists rows groups (the page asks for
     * them as it opens), and then once more: one opened before they came lists them later, unticked.
     */
    private static RecyclerView groupChooser(RecyclerView contents, int rows) throws InterruptedException {
        RecyclerView[] chooser = new RecyclerView[1];
        await(() -> {
            if (chooser[0] != null && chooser[0].getChildCount() == rows) return true;
            if (chooser[0] != null) ShadowDialog.getLatestDialog().dismiss();
            chooser[0] = openGroupChooser(contents);
            return false;
        });
        ShadowDialog.getLatestDialog().dismiss();
        return openGroupChooser(contents);
    }

    private static RecyclerView openGroupChooser(RecyclerView contents) {
        touch(contents.getChildAt(0).findViewById(R.id.iv_more));
        touch(ShadowDialog.getLatestDialog().findViewById(R.id.si_allow_watch_group));
        return ShadowDialog.getLatestDialog().findViewById(R.id.rv_view);
    }

    /** The names of the groups ticked in chooser, top down. */
    private static List<String> ticked(RecyclerView chooser) {
        return IntStream.range(0, chooser.getChildCount()).mapToObj(chooser::getChildAt).filter(row -> ((CheckBox) row.findViewById(R.id.checkBox)).isChecked())
                .map(row -> ((TextView) row.findViewById(R.id.tv_groups_name)).getText().toString()).collect(Collectors.toList());
    }

    @Test
    public void aContentsGroupsChangedOnItsPageAreTheOnesTickedWhenItsChooserReopens() throws Exception {
        // the teacher (the stand-in's account) has two groups and a content, not open to all, shown to both
        signIn("13800000000", 20001L, "company");
        for (String[] group : new String[][]{{"9911", "朗读组"}, {"9912", "背诵组"}}) {
            PeopleRoutes.GROUPS.put(group[0], new CopyOnWriteArrayList<>());
            PeopleRoutes.GROUP_NAMES.put(group[0], group[1]);
            PeopleRoutes.GROUP_TEACHERS.put(group[0], "13800000000");
        }
        JsonObject content = new JsonObject();
        for (String[] field : new String[][]{{"access_token", "token-13800000000"}, {"content_name", "古诗朗读"}, {"content_context", "唐诗"}, {"is_show", "0"}, {"show_groups", "9911,9912"}}) {
            content.addProperty(field[0], field[1]);
        }
        StandInServer.ROUTES.get("res/v1/teacher/createContent").answer(content);
        String[] made = {""};
        List<ActivityController<NTeacherResourceActivity>> pages = new ArrayList<>();
        try {
            // 工作台 → 我的资源 lists it
            RecyclerView tiles = Robolectric.buildActivity(TeacherWorkBenchActivity.class).setup().get().findViewById(R.id.rv_teacher_workbench);
            shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
            touch(IntStream.range(0, tiles.getChildCount()).mapToObj(tiles::getChildAt)
                    .filter(tile -> "我的资源".equals(((TextView) tile.findViewById(R.id.tv_teacher_workbench)).getText().toString())).findFirst().get());
            pages.add(Robolectric.buildActivity(NTeacherResourceActivity.class, next()).setup());
            NTeacherResourceActivity page = pages.get(0).get();
            RecyclerView contents = page.findViewById(R.id.recyclerView);
            await(() -> contents.getChildCount() == 1 && "古诗朗读".equals(((TextView) contents.getChildAt(0).findViewById(R.id.tv_title)).getText().toString()));
            made[0] = ((TeacherResourceTopicAdapter) contents.getAdapter()).getData().get(0).getRmsUserfileGroup().getId();
            // its ⋯ → 允许分组收看 ticks both; 背诵组 unticked and 确定 keep 朗读组 alone
            RecyclerView chooser = groupChooser(contents, 2);
            assertEquals(List.of("朗读组", "背诵组"), ticked(chooser));
            touch(row(chooser, R.id.tv_groups_name, "背诵组").findViewById(R.id.checkBox));
            Dialog shown = ShadowDialog.getLatestDialog();
            touch(shown.findViewById(R.id.tv_text_right));
            await(() -> !shown.isShowing() && ShadowDialog.getShownDialogs().stream().noneMatch(d -> d.isShowing() && d instanceof ProgressDialog));
            assertEquals(page.getString(R.string.operation_success), ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_text)).getText().toString());
            // opened again on the same page, the chooser ticks the group kept
            assertEquals(List.of("朗读组"), ticked(groupChooser(contents, 2)));
        } finally { // the stand-in's tables and the bus the page listens on (a static) outlive the test
            pages.forEach(page -> page.pause().stop().destroy());
            for (String group : new String[]{"9911", "9912"}) {
                PeopleRoutes.GROUPS.remove(group);
                PeopleRoutes.GROUP_NAMES.remove(group);
                PeopleRoutes.GROUP_TEACHERS.remove(group);
            }
            JsonObject remove = new JsonObject();
            remove.addProperty("content_id", made[0]);
            StandInServer.ROUTES.get("res/v1/teacher/delContent").answer(remove);
        }
    }

    @Test
    public void aWorkSubmittedFromTheFamilySideIsListedInTheTeachersMessages() throws Exception {
        // a family (the second stand-in account) follows 孙老师 of school 88; its 我的资源 holds a content 朗读 with the catalogue's 守株待兔
        String family = "13800000001", sun = "13900000021";
        signIn(family, 30001L, "famliy");
        JsonObject teacher = new JsonObject();
        for (String[] field : new String[][]{{"id", "921"}, {"audit_status", "1"}, {"user_tel", sun}, {"user_name", "孙老师"}, {"org_id", "88"}}) {
            teacher.addProperty(field[0], field[1]);
        }
        String[] follow = {"921", family, String.valueOf(PeopleRoutes.userId(sun)), "88"};
        PeopleRoutes.AUDITS.add(teacher);
        PeopleRoutes.ATTENDS.add(follow);
        HttpUtil.resource().createTeacherContent("朗读", "", "", 1, "").blockingFirst();
        String content = HttpUtil.resource().queryTeacherContent().blockingFirst().getData().stream()
                .filter(it -> "朗读".equals(it.getRmsUserfileGroup().getName())).findFirst().get().getRmsUserfileGroup().getId();
        HttpUtil.resource().saveTeacherRes(Long.parseLong(content), "守株待兔", server.url() + "media/1001.wav", "", 0L, "", "").blockingFirst();
        ActivityController<NTeacherResourceActivity> page = null;
        try {
            // 我的 → 工作台 → 我的资源 → 朗读 → its audio's ⋯ → 提交 → 孙老师 in 提交作品给老师, which then closes
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            touch(main.findViewById(R.id.btn_main_2));
            await(() -> main.findViewById(R.id.menu_my_work_bench).getHeight() > 0);
            shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
            touch(main.findViewById(R.id.menu_my_work_bench));
            RecyclerView tiles = Robolectric.buildActivity(TeacherWorkBenchActivity.class, next()).setup().get().findViewById(R.id.rv_teacher_workbench);
            touch(row(tiles, R.id.tv_teacher_workbench, "我的资源"));
            page = Robolectric.buildActivity(NTeacherResourceActivity.class, next()).setup();
            RecyclerView contents = page.get().findViewById(R.id.recyclerView);
            await(() -> row(contents, R.id.tv_title, "朗读") != null);
            touch(row(contents, R.id.tv_title, "朗读"));
            RecyclerView audio = Robolectric.buildActivity(ResInTeacherDirActivity.class, next()).setup().get().findViewById(R.id.recyclerView);
            await(() -> audio.getChildCount() == 1);
            touch(audio.getChildAt(0).findViewById(R.id.iv_more));
            touch(ShadowDialog.getLatestDialog().findViewById(R.id.si_menu_submit_res));
            await(() -> ShadowDialog.getLatestDialog().findViewById(R.id.rv_dialog_coll_group_list) != null
                    && row(ShadowDialog.getLatestDialog().findViewById(R.id.rv_dialog_coll_group_list), R.id.tv_name, "孙老师") != null);
            Dialog sheet = ShadowDialog.getLatestDialog();
            assertEquals("提交作品给老师", ((TextView) sheet.findViewById(R.id.tv_dialog_coll_group_title)).getText().toString());
            touch(row(sheet.findViewById(R.id.rv_dialog_coll_group_list), R.id.tv_name, "孙老师"));
            await(() -> !sheet.isShowing());
            // 孙老师's 审核消息 (the notice of 我的学生) lists the work, by its sender and name
            User.editPhone(sun);
            TokenShared.setAccessToken("token-" + sun);
            Intent toGroups = new Intent(RuntimeEnvironment.getApplication(), MyStudentGroupListActivity.class).putExtra("org_id_pub", "88");
            MyStudentGroupListActivity groups = Robolectric.buildActivity(MyStudentGroupListActivity.class, toGroups).setup().get();
            shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
            await(() -> {
                touch(groups.findViewById(R.id.title_bar).findViewById(R.id.frame_title_bar_right));
                return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null;
            });
            RecyclerView rows = Robolectric.buildActivity(AuthMsgActivity.class, next()).setup().get().findViewById(R.id.recyclerView);
            await(() -> rows.getChildCount() == 1 && row(rows, R.id.tv_msg_type, "学生作品") != null);
            assertEquals("用户001的作品《守株待兔》", ((TextView) rows.getChildAt(0).findViewById(R.id.tv_work_name)).getText().toString());
        } finally { // the stand-in's tables and the bus the page listens on (a static) outlive the test
            if (page != null) page.pause().stop().destroy();
            PeopleRoutes.AUDITS.remove(teacher);
            PeopleRoutes.ATTENDS.remove(follow);
            SchoolRoutes.MESSAGES.removeIf(message -> sun.equals(message.get("phone").getAsString()));
            ContentRoutes.SAVED.values().removeIf(saved -> content.equals(saved.get("group_id").getAsString()));
            HttpUtil.resource().deleteTeacherContent(content).blockingFirst();
        }
    }

    @Test
    public void aRenamedGroupKeepsItsNewNameWhenScrolledBackTo() throws Exception {
        // 我的学生 lists the teacher's thirty groups; 分组9950 is renamed by its ⋯ → 重命名分组, then the list is scrolled to its foot and back
        User.editPhone("13800000000");
        TokenShared.setAccessToken("token-13800000000");
        List<String> ids = IntStream.range(50, 80).mapToObj(i -> "99" + i).collect(Collectors.toList());
        for (String id : ids) {
            PeopleRoutes.GROUPS.put(id, new CopyOnWriteArrayList<>());
            PeopleRoutes.GROUP_NAMES.put(id, "分组" + id);
            PeopleRoutes.GROUP_TEACHERS.put(id, "13800000000");
        }
        try {
            Intent toGroups = new Intent(RuntimeEnvironment.getApplication(), MyStudentGroupListActivity.class).putExtra("org_id_pub", "30001");
            RecyclerView rows = Robolectric.buildActivity(MyStudentGroupListActivity.class, toGroups).setup().get().findViewById(R.id.recyclerView);
            await(() -> row(rows, R.id.tv_name, "分组9950") != null);
            touch(row(rows, R.id.tv_name, "分组9950").findViewById(R.id.iv_more));
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
            android.app.AlertDialog input = ShadowAlertDialog.getLatestAlertDialog();
            ((EditText) shadowOf(input).getView()).setText("朗读一组");
            input.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            await(() -> row(rows, R.id.tv_name, "朗读一组 ( 0 )") != null);
            rows.scrollBy(0, 100000);
            await(() -> row(rows, R.id.tv_name, "分组9979") != null);
            rows.scrollBy(0, -100000);
            await(() -> row(rows, R.id.tv_name, "分组9951") != null);
            assertNull(row(rows, R.id.tv_name, "分组9950")); // its row, bound again from the group, does not bring the old name back
            assertTrue(row(rows, R.id.tv_name, "朗读一组") != null);
        } finally { // the stand-in's tables outlive the test
            for (String id : ids) {
                PeopleRoutes.GROUPS.remove(id);
                PeopleRoutes.GROUP_NAMES.remove(id);
                PeopleRoutes.GROUP_TEACHERS.remove(id);
            }
        }
    }

    @Test
    public void aGroupTheServerRefusesToDeleteOrRenameStaysListedUnderItsName() throws Exception {
        // 我的学生 lists the teacher's 分组9981; the server refuses to delete it and to rename it
        User.editPhone("13800000000");
        TokenShared.setAccessToken("token-13800000000");
        PeopleRoutes.GROUPS.put("9981", new CopyOnWriteArrayList<>());
        PeopleRoutes.GROUP_NAMES.put("9981", "分组9981");
        PeopleRoutes.GROUP_TEACHERS.put("9981", "13800000000");
        StandInServer.Route delete = StandInServer.ROUTES.put("user/teacher/v1/delete_group", body -> StandInServer.refused("5000001", "系统繁忙"));
        StandInServer.Route save = StandInServer.ROUTES.put("user/teacher/v1/save_group", body -> StandInServer.refused("5000001", "系统繁忙"));
        try {
            Intent toGroups = new Intent(RuntimeEnvironment.getApplication(), MyStudentGroupListActivity.class).putExtra("org_id_pub", "30001");
            MyStudentGroupListActivity page = Robolectric.buildActivity(MyStudentGroupListActivity.class, toGroups).setup().get();
            RecyclerView rows = page.findViewById(R.id.recyclerView);
            await(() -> row(rows, R.id.tv_name, "分组9981") != null);
            // its ⋯ → 删除 → 确定 tells of the failure, and the group stays listed
            touch(row(rows, R.id.tv_name, "分组9981").findViewById(R.id.iv_more));
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            await(() -> ShadowToast.getLatestToast() != null);
            assertEquals(page.getString(R.string.operation_error), ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_text)).getText().toString());
            assertTrue(row(rows, R.id.tv_name, "分组9981") != null);
            // its ⋯ → 重命名分组 → 朗读一组 tells of the failure, and the group keeps its name
            ShadowToast.reset();
            touch(row(rows, R.id.tv_name, "分组9981").findViewById(R.id.iv_more));
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
            android.app.AlertDialog input = ShadowAlertDialog.getLatestAlertDialog();
            ((EditText) shadowOf(input).getView()).setText("朗读一组");
            input.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            await(() -> ShadowToast.getLatestToast() != null);
            assertEquals(page.getString(R.string.operation_error), ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_text)).getText().toString());
            assertTrue(row(rows, R.id.tv_name, "分组9981") != null);
        } finally { // the stand-in's tables outlive the test
            StandInServer.ROUTES.put("user/teacher/v1/delete_group", delete);
            StandInServer.ROUTES.put("user/teacher/v1/save_group", save);
            PeopleRoutes.GROUPS.remove("9981");
            PeopleRoutes.GROUP_NAMES.remove("9981");
            PeopleRoutes.GROUP_TEACHERS.remove("9981");
        }
    }
}
