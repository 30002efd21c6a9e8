package com.xa.heard.activity;

import static com.xa.heard.MainLooper.drag;
import static com.xa.heard.MainLooper.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.xa.heard.R;
import com.xa.heard.model.bean.databasebean.DeptsStructureBean;
import com.xa.heard.model.bean.databasebean.OrgsBean;
import com.xa.heard.model.bean.databasebean.PortraitBean;
import com.xa.heard.ui.setting.activity.EditMemberActivity;
import com.xa.heard.ui.setting.activity.EditOrgInfoActivity;
import com.xa.heard.ui.setting.activity.UOrgInfoActivity;
import com.xa.heard.utils.database.AreaDBUtils;
import com.xa.heard.utils.database.UserDBUtils;
import com.xa.heard.utils.shared.User;
import com.xa.heard.widget.menu.SettingItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.List;

import standin.server.StandInServer;

/**
 * Organization: CreateOrJoinActivity's create button opens CreateOrgActivity, where a name of
 * three or more characters and an area picked on the area wheels create the organization, which
 * becomes the current one; members picked on EditMemberActivity move to the department chosen on
 * SetGroupActivity, and a member taken out of that department stays in the organization.
 */
@RunWith(RobolectricTestRunner.class)
public class CreateOrgTest {

    private StandInServer server;
    private CreateOrgActivity create;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start(0);
        User.editHost(server.url());
        User.editUid(10001L);
        User.editPhone("13800000000");
        CreateOrJoinActivity start = Robolectric.buildActivity(CreateOrJoinActivity.class).setup().get();
        start.findViewById(R.id.createView).performClick();
        Intent next = shadowOf(start).getNextStartedActivity();
        assertEquals(CreateOrgActivity.class.getName(), next.getComponent().getClassName());
        create = Robolectric.buildActivity(CreateOrgActivity.class, next).setup().get();
        idle();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Lets the stand-in answer and the click debouncer re-arm, as between two taps. */
    private void idle() throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }

    private void tap(int id) throws InterruptedException {
        create.findViewById(id).performClick();
        idle();
    }

    /** Opens the area wheels by finger and presses 确定 on the area as it opens, or with the province wheel turned up a row (to 北京市). */
    private void pickArea(boolean turn) throws InterruptedException {
        touch(create.findViewById(R.id.ll_area));
        Dialog wheels = ShadowDialog.getLatestDialog();
        ViewGroup province = wheels.findViewById(R.id.cwv_provience);
        View city = wheels.findViewById(R.id.cwv_city), district = wheels.findViewById(R.id.cwv_district);
        int[] at = new int[2];
        province.getLocationInWindow(at);
        assertTrue(at[1] + province.getHeight() <= create.getResources().getDisplayMetrics().heightPixels); // in the window
        assertTrue(province.getRight() <= city.getLeft() && city.getRight() <= district.getLeft() && province.getTop() == district.getTop()); // side by side
        if (turn) drag(province, -(province.getChildAt(0).getHeight() + ViewConfiguration.get(create).getScaledTouchSlop()));
        String marked = null; // the row in the band (the wheel's middle) is the one marked, alone, and the province 确定 gives
        for (int i = 0; i < province.getChildCount(); i++) {
            View row = province.getChildAt(i);
            TextView label = row.findViewById(R.id.tv_type_label);
            boolean inBand = row.getTop() <= province.getHeight() / 2 && province.getHeight() / 2 < row.getBottom();
            assertEquals(label.getText().toString(), inBand ? 0xFF333333 : 0xFF999999, label.getCurrentTextColor());
            if (inBand) marked = label.getText().toString();
        }
        touch(wheels.findViewById(R.id.btn_enter));
        assertTrue(((TextView) create.findViewById(R.id.tv_area)).getText().toString().startsWith(marked + " "));
    }

    /** The colour of a member row's tick as it is drawn now. */
    private static int tick(View row) {
        return ((BitmapDrawable) ((ImageView) row.findViewById(R.id.iv_select_icon)).getDrawable().getCurrent()).getBitmap().getPixel(1, 1);
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void aNamedOrganizationInAnAreaIsCreatedAndBecomesCurrent() throws Exception {
        ((EditText) create.findViewById(R.id.et_org_name)).setText("实验小学");
        pickArea(false); // the area as it opens, a city with no district
        assertEquals("陕西省 西安市 ", ((TextView) create.findViewById(R.id.tv_area)).getText().toString());
        assertEquals(create.findViewById(R.id.ll_area), create.findViewById(R.id.tv_area).getParent()); // in the row that picks it
        tap(R.id.btn_create);
        assertEquals("实验小学", server.lastBody("user/v1/org/create").get("org_name").getAsString());
        assertEquals("610100", server.lastBody("user/v1/org/create").get("area_id").getAsString());
        assertEquals("10001", server.lastBody("user/v1/org/create").get("org_admin_id").getAsString());
        assertEquals(true, User.orgId() > 500);
        // its info screen shows the area, and empties the areas the pickers stored, to sync them afresh
        UOrgInfoActivity info = Robolectric.buildActivity(UOrgInfoActivity.class).setup().get();
        StartJobTest.await(() -> "西安市".equals(((SettingItem) info.findViewById(R.id.si_org_area)).getDesc()));
        assertEquals(0, new AreaDBUtils(info).getAreaCount());
        // its QR screen's 保存二维码 saves the card that holds the code, the icon, the name and the area
        info.findViewById(R.id.si_org_qc).performClick();
        OrgQcrActivity qcr = Robolectric.buildActivity(OrgQcrActivity.class, shadowOf(info).getNextStartedActivity()).setup().get();
        idle();
        ShadowEnvironment.addExternalDir("sdcard"); // the device's shared storage, to which the user grants access
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.MANAGE_EXTERNAL_STORAGE);
        touch(qcr.findViewById(R.id.tv_save_qr));
        assertEquals(qcr.getString(R.string.save_success), BroadcastJobTest.toast());
        // its phone field and 添加家庭成员 stand together (UOrgQcrActivity's field and 添加, unwired here, are gone) and add the member
        assertEquals(View.GONE, qcr.findViewById(R.id.et_input_phone).getVisibility());
        assertEquals(View.GONE, qcr.findViewById(R.id.fl).getVisibility());
        assertEquals(qcr.findViewById(R.id.etInputPhone).getBottom(), qcr.findViewById(R.id.mTvAddFamily).getTop());
        ((EditText) qcr.findViewById(R.id.etInputPhone)).setText("13800000009"); // no account has it: the server's reason shows, and the number stays to mend
        touch(qcr.findViewById(R.id.mTvAddFamily));
        idle();
        assertEquals("该手机号未注册", ShadowToast.getTextOfLatestToast());
        assertEquals("13800000009", ((EditText) qcr.findViewById(R.id.etInputPhone)).getText().toString());
        ((EditText) qcr.findViewById(R.id.etInputPhone)).setText("13800000001");
        touch(qcr.findViewById(R.id.mTvAddFamily));
        idle();
        assertEquals("13800000001", server.lastBody("user/v1/org/join").get("phone").getAsString());
        assertEquals("", ((EditText) qcr.findViewById(R.id.etInputPhone)).getText().toString());
    }

    /** Creates 实验小学 in the area as the wheels open; the creator is its admin, as the next sign-in lists it. */
    private void createAsItsAdmin() throws InterruptedException {
        ((EditText) create.findViewById(R.id.et_org_name)).setText("实验小学");
        pickArea(false);
        tap(R.id.btn_create);
        OrgsBean mine = new OrgsBean();
        mine.setOrgId(User.orgId());
        mine.setAdminFlag(1);
        PortraitBean me = new PortraitBean();
        me.setUser_id(10001L);
        me.setOrgs(List.of(mine));
        new UserDBUtils(create).createOrUpdate(me);
    }

    /** An organisation created by its admin, its info screen's row given tapped: the setting screen that the row opens. */
    private OrgInfoSettingActivity settingOfInfoRow(int row) throws Exception {
        createAsItsAdmin();
        OrgInfoActivity info = Robolectric.buildActivity(OrgInfoActivity.class).setup().get();
        StartJobTest.await(() -> "西安市".equals(((SettingItem) info.findViewById(R.id.si_org_area)).getDesc()));
        shadowOf(info).clearNextStartedActivities();
        touch(info.findViewById(row));
        OrgInfoSettingActivity setting = Robolectric.buildActivity(OrgInfoSettingActivity.class, shadowOf(info).getNextStartedActivity()).setup().get();
        idle();
        return setting;
    }

    @Test
    public void anAreaChangedOnTheInfoScreenIsSavedWithItsId() throws Exception {
        // the info screen's 地区 row opens the area setting, where the wheels turned up a row (to 北京市) and 保存 send that area's id
        OrgInfoSettingActivity setting = settingOfInfoRow(R.id.si_org_area);
        touch(setting.findViewById(R.id.ll_type_select));
        Dialog wheels = ShadowDialog.getLatestDialog();
        ViewGroup province = wheels.findViewById(R.id.cwv_provience);
        drag(province, -(province.getChildAt(0).getHeight() + ViewConfiguration.get(setting).getScaledTouchSlop()));
        touch(wheels.findViewById(R.id.btn_enter));
        assertEquals("北京市 北京市 朝阳区", ((TextView) setting.findViewById(R.id.tv_type_value)).getText().toString());
        touch(setting.findViewById(R.id.tv_title_bar_right));
        StartJobTest.await(setting::isFinishing);
        assertEquals("110105", server.lastBody("user/v1/org/modify").get("area_id").getAsString());
    }

    @Test
    public void aPictureWhoseCropIsCancelledLeavesTheLogoUnchanged() throws Exception {
        // the info screen's logo row, 相册选取 answered with a picture, its crop screen left with back: 保存 has nothing to save
        OrgInfoSettingActivity setting = settingOfInfoRow(R.id.si_org_pic);
        ComponentName gallery = new ComponentName("gallery", "gallery.Pick"); // an album app on the device
        shadowOf(setting.getPackageManager()).addActivityIfNotPresent(gallery);
        IntentFilter pick = new IntentFilter(Intent.ACTION_GET_CONTENT);
        pick.addCategory(Intent.CATEGORY_DEFAULT);
        pick.addDataType("image/*");
        shadowOf(setting.getPackageManager()).addIntentFilterForActivity(gallery, pick);
        touch(setting.findViewById(R.id.ll_image_select));
        touch(ShadowDialog.getLatestDialog().findViewById(R.id.tv_menu2));
        File picked = File.createTempFile("picked", ".png");
        shadowOf(setting).receiveResult(shadowOf(setting).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        shadowOf(setting).receiveResult(shadowOf(setting).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        touch(setting.findViewById(R.id.tv_title_bar_right));
        StartJobTest.await(() -> "未修改或修改内容为空".equals(BroadcastJobTest.toast()));
        assertNull(server.lastBody("user/v1/org/modify"));
    }

    @Test
    public void anEmailTheOrganizationHasNotYetIsTypedInItsOwnFieldOnTheInfoScreen() throws Exception {
        createAsItsAdmin(); // created with no email
        UOrgInfoActivity info = Robolectric.buildActivity(UOrgInfoActivity.class).setup().get();
        StartJobTest.await(() -> "西安市".equals(((SettingItem) info.findViewById(R.id.si_org_area)).getDesc()));
        touch(info.findViewById(R.id.si_org_admin_email));
        EditOrgInfoActivity email = Robolectric.buildActivity(EditOrgInfoActivity.class, shadowOf(info).getNextStartedActivity()).setup().get();
        assertEquals(View.GONE, email.findViewById(R.id.ll_image_select).getVisibility()); // the field alone, no picture or area row
        assertEquals(View.GONE, email.findViewById(R.id.ll_type_select).getVisibility());
        ((EditText) email.findViewById(R.id.et_edit_feild)).setText("office@school.cn");
        assertEquals("16/30", ((TextView) email.findViewById(R.id.tv_count)).getText().toString());
        touch(email.findViewById(R.id.tv_title_bar_right));
        StartJobTest.await(email::isFinishing);
        assertEquals("office@school.cn", server.lastBody("user/v1/org/modify").get("email").getAsString());
    }

    @Test
    public void theTopicChosenAfterCreatingShowsOnTheNewMainScreensSettingTab() throws Exception {
        ((EditText) create.findViewById(R.id.et_org_name)).setText("实验小学");
        pickArea(false);
        tap(R.id.btn_create); // created, and the account has no topics yet: the topic chooser opens
        View chooser = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        touch(SettingsJobTest.withText(chooser, "科普百科"));
        touch(chooser.findViewById(R.id.tv_ok)); // 确定 sends the topic (tag/v1/update) and opens a new main screen
        MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(create).getNextStartedActivity()).setup().get(); // no new sign-in
        touch(main.findViewById(R.id.btn_main_5)); // its 设置 tab
        StartJobTest.await(() -> SettingsJobTest.withText(main.findViewById(R.id.fl_filter_name), "科普百科") != null);
        server.lastBody("tag/v1/update").addProperty("tags", ""); // the stand-in's tables outlive the test: none chosen again
        StandInServer.ROUTES.get("tag/v1/update").answer(server.lastBody("tag/v1/update"));
    }

    /** Organisation 20001 gets the member phone (signing in with password) and the department group. */
    private static void joinWithADepartment(String phone, String password, String group) {
        User.editOrgId(20001L);
        StandInServer.ACCOUNTS.put(phone, password);
        JsonObject call = new JsonObject();
        call.addProperty("org_id", 20001L);
        call.addProperty("apply_type", "addByPhone");
        call.addProperty("phone", phone);
        call.addProperty("group_name", group);
        StandInServer.ROUTES.get("user/v1/org/join").answer(call);
        StandInServer.ROUTES.get("user/v1/dept/create").answer(call);
    }

    @Test
    public void membersMoveToTheDepartmentChosenAndOneTakenOutStaysInTheOrganization() throws Exception {
        joinWithADepartment("13900000003", "secret4", "教研组");
        EditMemberActivity edit = Robolectric.buildActivity(EditMemberActivity.class, EditMemberActivity.Companion.initIntent(create, 0L)).setup().get();
        RecyclerView members = edit.findViewById(R.id.rc_member);
        idle();
        edit.findViewById(R.id.frame_title_bar_right).performClick();
        touch(members.getChildAt(0).findViewById(R.id.iv_select_icon));
        assertNotEquals(tick(members.getChildAt(1)), tick(members.getChildAt(0))); // the ticked member looks ticked
        members.getChildAt(1).performClick();
        edit.findViewById(R.id.ll_move_other).performClick();
        assertEquals(edit.getString(R.string.tv_muti_select), ((TextView) edit.findViewById(R.id.tv_title_bar_right)).getText().toString()); // multi-select ended
        Intent pick = shadowOf(edit).getNextStartedActivity();
        SetGroupActivity groups = Robolectric.buildActivity(SetGroupActivity.class, pick).setup().get();
        idle();
        ((RecyclerView) groups.findViewById(R.id.rc_set_group)).getChildAt(0).findViewById(R.id.ll_content).performClick();
        idle();
        groups.findViewById(R.id.frame_title_bar_right).performClick();
        shadowOf(edit).receiveResult(pick, Activity.RESULT_OK, shadowOf(groups).getResultIntent());
        idle();
        // both members are in the department now
        long dept = shadowOf(groups).getResultIntent().getLongExtra("orgId", 0);
        RecyclerView moved = Robolectric.buildActivity(EditMemberActivity.class, EditMemberActivity.Companion.initIntent(create, dept)).setup().get().findViewById(R.id.rc_member);
        idle();
        assertEquals(2, moved.getChildCount());
        // one taken out of the department, on the screen the org manager opens for it, stays in the organization
        DeptsStructureBean group = new DeptsStructureBean();
        group.setId(dept);
        edit = Robolectric.buildActivity(EditMemberActivity.class, EditMemberActivity.Companion.initIntent(create, group, 1)).setup().get();
        idle();
        edit.findViewById(R.id.frame_title_bar_right).performClick(); // multi-select
        idle();
        ((RecyclerView) edit.findViewById(R.id.rc_member)).findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals(edit.findViewById(R.id.ll_remove_org), edit.findViewById(R.id.tv_remove_org).getParent()); // its word, 从学校中删除, in the row
        edit.findViewById(R.id.ll_remove_dept).performClick();
        idle();
        String sent = server.lastBody("user/v1/dept/quit_batch").toString();
        assertTrue(sent, sent.contains(String.valueOf(dept)));
        assertNull(server.lastBody("user/v1/org/quit"));
        assertTrue(edit.isFinishing());
    }

    @Test
    public void aMemberTakenOutOnTheScreenOpenedByTheDepartmentsIdLeavesThatDepartment() throws Exception {
        joinWithADepartment("13900000007", "secret6", "教务组");
        EditMemberActivity edit = Robolectric.buildActivity(EditMemberActivity.class, EditMemberActivity.Companion.initIntent(create, 0L)).setup().get();
        idle();
        edit.findViewById(R.id.frame_title_bar_right).performClick(); // 多选
        ((RecyclerView) edit.findViewById(R.id.rc_member)).getChildAt(0).performClick();
        edit.findViewById(R.id.ll_move_other).performClick();
        Intent pick = shadowOf(edit).getNextStartedActivity();
        SetGroupActivity groups = Robolectric.buildActivity(SetGroupActivity.class, pick).setup().get();
        idle();
        ((RecyclerView) groups.findViewById(R.id.rc_set_group)).getChildAt(0).findViewById(R.id.ll_content).performClick();
        idle();
        groups.findViewById(R.id.frame_title_bar_right).performClick();
        shadowOf(edit).receiveResult(pick, Activity.RESULT_OK, shadowOf(groups).getResultIntent());
        idle();
        long dept = shadowOf(groups).getResultIntent().getLongExtra("orgId", 0);
        // the department's screen as its id opens it (no department bean): 从部门中移除 names that department
        edit = Robolectric.buildActivity(EditMemberActivity.class, EditMemberActivity.Companion.initIntent(create, dept)).setup().get();
        idle();
        edit.findViewById(R.id.frame_title_bar_right).performClick();
        idle();
        ((RecyclerView) edit.findViewById(R.id.rc_member)).findViewHolderForAdapterPosition(0).itemView.performClick();
        edit.findViewById(R.id.ll_remove_dept).performClick();
        idle();
        JsonObject left = server.lastBody("user/v1/dept/quit_batch").getAsJsonArray("users").get(0).getAsJsonObject();
        assertTrue(left.toString(), left.has("group_id") && left.get("group_id").getAsLong() == dept);
    }

    @Test
    public void noAreaOrAShortNameIsNeverSent() throws Exception {
        ((EditText) create.findViewById(R.id.et_org_name)).setText("实验小学");
        tap(R.id.btn_create);
        ((EditText) create.findViewById(R.id.et_org_name)).setText("实验");
        pickArea(true);
        assertEquals("北京市 北京市 朝阳区", ((TextView) create.findViewById(R.id.tv_area)).getText().toString());
        tap(R.id.btn_create);
        assertNull(server.lastBody("user/v1/org/create"));
    }

    @Test
    public void aMemberTappedBeforeMultiSelectIsNotTickedInIt() throws Exception {
        User.editOrgId(20001L);
        for (String phone : new String[]{"13900000005", "13900000006"}) { // two members in no department
            StandInServer.ACCOUNTS.put(phone, "secret5");
            JsonObject call = new JsonObject();
            call.addProperty("org_id", 20001L);
            call.addProperty("apply_type", "addByPhone");
            call.addProperty("phone", phone);
            StandInServer.ROUTES.get("user/v1/org/join").answer(call);
        }
        EditMemberActivity edit = Robolectric.buildActivity(EditMemberActivity.class, EditMemberActivity.Companion.initIntent(create, 0L)).setup().get();
        RecyclerView members = edit.findViewById(R.id.rc_member);
        idle();
        touch(members.getChildAt(0)); // a finger on a member's row, with 多选 off
        idle();
        edit.findViewById(R.id.frame_title_bar_right).performClick(); // 多选
        idle();
        assertEquals(tick(members.getChildAt(1)), tick(members.getChildAt(0))); // neither is ticked
    }
}
