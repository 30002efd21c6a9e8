/*
 * Drives the school-resource screens end to end under Robolectric against a local HTTP server,
 * with the app pointed at it and a phone and password sign-in finished before each test. Each test
 * builds the next activity from the intent the previous screen started, read through a shadow's
 * getNextStartedActivity. It then clicks or touches views and polls with await until asynchronous
 * loads show, before checking layout positions, the last body posted to a server path, or what a
 * reopened screen lists. Tests that seed the server's static tables (CLASSIFIES, OBJECTS, SAVED,
 * GROUPS, AUDITS, ATTENDS, ROUTES) undo those entries in finally blocks, because those tables
 * persist across tests. The helpers picks, row and shown find rows by their text, and
 * teachersContent with teachersSaveScreen prepare the teacher save screen that two tests share.
 */
package com.xa.heard.ui.school.activity;

import static com.xa.heard.MainLooper.await;
import static com.xa.heard.MainLooper.homeAnswered;
import static com.xa.heard.MainLooper.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.xa.heard.R;
import com.xa.heard.activity.MyStudentGroupListActivity;
import com.xa.heard.activity.PushToAudioActivity;
import com.xa.heard.activity.RecordJobTest;
import com.xa.heard.model.bean.LocalAudioFile;
import com.xa.heard.model.manager.LoginProxy;
import com.xa.heard.ui.listeningtask.activity.CreateListenTaskActivity;
import com.xa.heard.ui.listeningtask.bean.SelectTopicData;
import com.xa.heard.ui.questionbank.bean.ManageCreateClassBean;
import com.xa.heard.ui.school.bean.TabRmsCoursewareBean;
import com.xa.heard.utils.rxjava.HttpUtil;
import com.xa.heard.utils.shared.User;
import com.xa.heard.widget.menu.SettingItem;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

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

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.server.PeopleRoutes;
import standin.server.StandInServer;

/**
 * The school home's teacher resources, of the teachers the user follows, whose 更多 lists them all (UTeacherResActivity).
 * The "create directory" item of MyResourceActivity's top-right menu (the school resource
 * home's "my resources" entry opens that screen) opens CreateOrEditMyResTopicActivity; a directory without a title is not
 * sent, a titled one is created with the chosen common cover, the screen closes and my resources list it.
 */
@RunWith(RobolectricTestRunner.class)
public class SchoolResTopicJobTest {

    /**
     * Replaced in every setUp and stopped in tearDown; recorded request bodies read through
     * lastBody belong to this instance, while the static route tables it serves from do not.
     */
    private StandInServer server;

    /**
     * Runs before every test, so each test starts signed in against its own server; User.uid() and
     * User.orgId() hold the signed-in account from here on.
     */
    @Before
    public void setUp() throws Exception {
        // The address is never fixed: every request and every expected URL in the tests is built
        // from server.url().
        server = StandInServer.start(0);
        // Must come before loginV3, or the sign-in request would go to whatever host the app had
        // stored before.
        User.editHost(server.url());
        LoginProxy.loginV3(RuntimeEnvironment.getApplication(), LoginProxy.TYPE_PHONE_PASSWORD, "13800000000", "secret1");
        // The sign-in completes asynchronously, so this polls until a nonzero uid is stored; tests
        // that read User.uid() or User.orgId() at once depend on this wait.
        await(() -> User.uid() != 0L);
    }

    /**
     * Only the server is stopped here; entries a test put into the static tables are removed by
     * that test's own finally block.
     */
    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Runs on a 360x640 dp screen, which the on-screen position checks below compare against (640
     * as the bottom edge).
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void aTitledDirectoryIsCreatedWithTheChosenCover() throws Exception {
        // The school home's "my resources" entry opens the school's directories from the root.
        USchoolResActivity school = Robolectric.buildActivity(USchoolResActivity.class).setup().get();
        // The nav pager fills its pages after setup, so both the view and at least one page must
        // exist before page 0's list is read.
        await(() -> school.findViewById(R.id.vp_nav) != null && ((ViewGroup) school.findViewById(R.id.vp_nav)).getChildCount() > 0);
        RecyclerView entries = ((ViewGroup) school.findViewById(R.id.vp_nav)).getChildAt(0).findViewById(R.id.recyclerView);
        await(() -> entries.getChildCount() > 0);
        // The first entry is the one whose start is checked next; the start goes through the
        // application context, so it is read from the application's shadow rather than the
        // activity's.
        entries.getChildAt(0).performClick();
        Intent mine = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MyResourceActivity.class.getName(), mine.getComponent().getClassName());
        MyResourceActivity res = Robolectric.buildActivity(MyResourceActivity.class, mine).setup().get();
        ViewGroup bar = res.findViewById(R.id.title_bar); // heads the screen at its full width: the title and the menu button apart
        // The title bar must start within the top 48 pixels and be exactly as wide as its parent.
        assertTrue(bar.getTop() < 48 && bar.getWidth() == ((ViewGroup) bar.getParent()).getWidth());
        res.findViewById(R.id.title_bar).findViewById(R.id.frame_title_bar_right).performClick();
        // The right frame shows a popup window, and the create-directory item is looked up inside
        // that popup's content view, not in the activity.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.ll_create_dir).performClick();
        // This start comes from the activity itself, so it is read from shadowOf(res).
        Intent open = shadowOf(res).getNextStartedActivity();
        assertEquals(CreateOrEditMyResTopicActivity.class.getName(), open.getComponent().getClassName());

        CreateOrEditMyResTopicActivity edit = Robolectric.buildActivity(CreateOrEditMyResTopicActivity.class, open).setup().get();
        // The row must be visible and its label must match the create_or_edit_is_open string, so
        // the check fails if the layout hides the row or the label is changed.
        assertTrue(edit.findViewById(R.id.si_is_open).isShown() && edit.getString(R.string.create_or_edit_is_open).equals(((SettingItem) edit.findViewById(R.id.si_is_open)).getLabel())); // the open row, shown by the screen, says so
        // Saving before any title is entered: the toast must carry please_input_topic_title, read
        // from the custom toast layout's toast_text view.
        edit.findViewById(R.id.btn_save_record_topic).performClick();
        await(() -> ShadowToast.getLatestToast() != null && edit.getString(R.string.please_input_topic_title)
                .equals(((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_text)).getText().toString()));
        // No body recorded for save_classify on this test's server proves the untitled save never
        // reached the network.
        assertNull(server.lastBody("user/org/v1/save_classify"));

        edit.findViewById(R.id.si_record_topic_title).performClick();
        // Tapping the title row opens a single-input dialog; the latest dialog is taken as that
        // one, so nothing else may open a dialog in between.
        Dialog input = ShadowDialog.getLatestDialog();
        ((EditText) input.findViewById(R.id.et_single_input)).setText("古诗朗读");
        input.findViewById(R.id.btn_single_input_sure).performClick();
        // The next-cover button only shows once the common covers have loaded, which is also when
        // the poster gets a background.
        await(() -> edit.findViewById(R.id.btn_next_record_pic).isShown());
        assertNotNull(edit.findViewById(R.id.iv_record_topic_poster).getBackground()); // the poster shows a picture to tap while the cover loads
        // One step from the first common cover lands on the second, which is why the saved poster
        // is expected to be media/cover2.png.
        edit.findViewById(R.id.btn_next_record_pic).performClick();
        edit.findViewById(R.id.btn_save_record_topic).performClick();
        // On success the screen finishes, so waiting for isFinishing means the save request was
        // made before lastBody is read.
        await(edit::isFinishing);
        JsonObject sent = server.lastBody("user/org/v1/save_classify");
        assertEquals("古诗朗读", sent.get("classify_name").getAsString());
        // org_id_pub is sent as the decimal string of the signed-in org id, not as a number.
        assertEquals(String.valueOf(User.orgId()), sent.get("org_id_pub").getAsString());
        assertEquals("media/cover2.png", sent.get("poster").getAsString());
        // is_open is 1 although the open row was never touched, so a new directory is saved as
        // open unless the user changes it.
        assertEquals(1, sent.get("is_open").getAsLong());
        // Building the screen again from the same intent reloads the directories from the server;
        // the list fills asynchronously, hence the await.
        MyResourceActivity again = Robolectric.buildActivity(MyResourceActivity.class, mine).setup().get();
        await(() -> again.getDirectoryList().stream().anyMatch(dir -> "古诗朗读".equals(dir.getClassify_name())));
        // Its row's "edit" renames that directory; no second one is made.
        RecyclerView dirs = again.findViewById(R.id.recyclerView);
        // measure and layout at a fixed 480x800 make the RecyclerView create its child rows; with
        // every row fitting, child index equals list position, which the indexOf lookup relies on.
        dirs.measure(0, 0);
        dirs.layout(0, 0, 480, 800);
        dirs.getChildAt(again.getDirectoryList().indexOf(again.getDirectoryList().stream().filter(dir -> "古诗朗读".equals(dir.getClassify_name())).findFirst().get()))
                .findViewById(R.id.iv_more).performClick();
        // The row's more button opens a dialog whose edit item starts the edit screen from the
        // application context.
        ShadowDialog.getLatestDialog().findViewById(R.id.si_edit).performClick();
        // The same create-or-edit screen, opened from an existing directory's edit item.
        CreateOrEditMyResTopicActivity rename = Robolectric.buildActivity(CreateOrEditMyResTopicActivity.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        rename.findViewById(R.id.si_record_topic_title).performClick();
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.et_single_input)).setText("唐诗朗读");
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_single_input_sure).performClick();
        rename.findViewById(R.id.btn_save_record_topic).performClick();
        await(rename::isFinishing);
        MyResourceActivity renamed = Robolectric.buildActivity(MyResourceActivity.class, mine).setup().get();
        await(() -> renamed.getDirectoryList().stream().anyMatch(dir -> "唐诗朗读".equals(dir.getClassify_name())));
        // The same count before and after the rename shows the existing directory was updated and
        // no second one was created.
        assertEquals(again.getDirectoryList().size(), renamed.getDirectoryList().size());
        // The school home offers the school's directories, under a slider of them: with a sub-directory (made on the server's
        // side) as a classify item, a tap opening it listing that sub-directory; with audio only (宋词) as a classify_res one, listing its audio.
        JsonObject dir = standin.server.ContentRoutes.CLASSIFIES.values().stream()
                .filter(d -> "唐诗朗读".equals(d.get("classify_name").getAsString())).findFirst().get();
        // sub gets parent_id and so hangs under the renamed directory; leaf gets none and so sits
        // at the root beside it.
        JsonObject sub = new JsonObject(), leaf = new JsonObject();
        // Prefixing a digit to the parent's id keeps the ids numeric for getAsLong later, and
        // distinct from each other: a parent id of 12 gives 912 for sub and 812 for leaf.
        sub.addProperty("id", "9" + dir.get("id").getAsString());
        sub.addProperty("classify_name", "李白");
        sub.addProperty("parent_id", dir.get("id").getAsString());
        sub.addProperty("org_id_pub", dir.get("org_id_pub").getAsString());
        // The key is the same id string, so a later remove by id finds the record.
        standin.server.ContentRoutes.CLASSIFIES.put(sub.get("id").getAsString(), sub);
        leaf.addProperty("id", "8" + dir.get("id").getAsString());
        leaf.addProperty("classify_name", "宋词");
        leaf.addProperty("org_id_pub", dir.get("org_id_pub").getAsString());
        standin.server.ContentRoutes.CLASSIFIES.put(leaf.get("id").getAsString(), leaf);
        // blockingFirst waits for the upload to be created, so the directory has its audio before
        // any screen loads it.
        HttpUtil.res().createJbRes("", "静夜思", server.url() + "media/1001.wav", "", "", "", "", "", User.orgId(), sub.get("id").getAsLong()).blockingFirst(); // an audio in it, to select
        HttpUtil.res().createJbRes("", "水调歌头", server.url() + "media/1001.wav", "", "", "", "", "", User.orgId(), leaf.get("id").getAsLong()).blockingFirst();
        RecyclerView modules = Robolectric.buildActivity(USchoolResActivity.class).setup().get().findViewById(R.id.recyclerView);
        // Child 2 of the home's module list holds the school's directories; waiting for the leaf's
        // row covers both the home load and that nested list's fill.
        await(() -> modules.getChildCount() > 2 && row(modules.getChildAt(2).findViewById(R.id.recyclerView), "宋词") != null);
        View slider = modules.getChildAt(0).findViewById(R.id.banner);
        // The slider must be visible, have real height, and its pager must hold more than one
        // page.
        assertTrue(slider.isShown() && slider.getHeight() > 0 && ((ViewPager) slider.findViewById(R.id.bannerViewPager)).getAdapter().getCount() > 1);
        row(modules.getChildAt(2).findViewById(R.id.recyclerView), "宋词").performClick();
        // The leaf holds audio only, so its tap opens the detail list directly rather than a
        // directory list.
        SchoolDetailNActivity detail = Robolectric.buildActivity(SchoolDetailNActivity.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        RecyclerView audio = detail.findViewById(R.id.rc_serise_audio_list);
        // Exactly one row, the audio created in the leaf.
        await(() -> audio.getChildCount() == 1 && "水调歌头".equals(((TextView) audio.getChildAt(0).findViewById(R.id.tv_push_name)).getText().toString()));
        int[] named = new int[2], listed = new int[2]; // its title stands above the list, whose row shows the audio's name on the screen
        detail.findViewById(R.id.tv_title_name).getLocationOnScreen(named);
        audio.getChildAt(0).findViewById(R.id.tv_push_name).getLocationOnScreen(listed);
        // Screen y of the title must be above the row's, and the row must start above the
        // 640-pixel bottom edge.
        assertTrue("宋词".equals(((TextView) detail.findViewById(R.id.tv_title_name)).getText().toString()) && named[1] < listed[1] && listed[1] < 640);
        // The leaf and its audio are removed here, as soon as the detail check is done, because
        // nothing later in this test needs them.
        standin.server.ContentRoutes.CLASSIFIES.remove(leaf.get("id").getAsString()); // the stand-in's tables outlive the test
        // SAVED entries are matched by their group_id, which is the id of the directory they were
        // created in.
        standin.server.ContentRoutes.SAVED.values().removeIf(saved -> leaf.get("id").getAsString().equals(saved.get("group_id").getAsString()));
        // The renamed directory now has a sub-directory, so its tap starts
        // SchoolTeacherUploadNActivity instead of the detail list.
        row(modules.getChildAt(2).findViewById(R.id.recyclerView), "唐诗朗读").performClick();
        Intent home = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SchoolTeacherUploadNActivity.class.getName(), home.getComponent().getClassName());
        SchoolTeacherUploadNActivity upload = Robolectric.buildActivity(SchoolTeacherUploadNActivity.class, home).setup().get();
        // The empty layout hides once the load has answered, and the adapter is set once the list
        // is filled; both are waited for before the screen is opened again.
        await(() -> !upload.findViewById(R.id.emptyLayout).isShown());
        await(() -> ((RecyclerView) upload.findViewById(R.id.rc_serise_list)).getAdapter() != null);
        // Opened again it lists the directory from what it kept at once; 多选 brings the 全选 box, which ticks every row.
        SchoolTeacherUploadNActivity second = Robolectric.buildActivity(SchoolTeacherUploadNActivity.class, home).setup().get();
        // No await here: the second instance must have an adapter straight after setup, which is
        // how the check proves it reused what the first load kept.
        assertNotNull(((RecyclerView) second.findViewById(R.id.rc_serise_list)).getAdapter());
        // the type spinner, then the play row, stand on the screen above the list they fill and play
        int[] type = new int[2], play = new int[2], list = new int[2];
        // Screen y positions of the spinner, play row and list must increase in that order, with
        // the list starting above the 640-pixel bottom edge.
        second.findViewById(R.id.sp_serise_type).getLocationOnScreen(type);
        second.findViewById(R.id.tv_play_all).getLocationOnScreen(play);
        second.findViewById(R.id.rc_serise_list).getLocationOnScreen(list);
        assertTrue(second.findViewById(R.id.sp_serise_type).isShown() && type[1] < play[1] && play[1] < list[1] && list[1] < 640);
        CheckBox all = second.findViewById(R.id.cb_select_all);
        // The 全选 box stays hidden until multi-select mode is entered.
        assertFalse(all.isShown());
        TextView multi = second.findViewById(R.id.tv_select_all);
        assertEquals("多选", multi.getText().toString());
        multi.performClick();
        // Clicking the box after 多选 must leave it both visible and checked.
        all.performClick();
        assertTrue(all.isShown() && all.isChecked());
        // the selection's 推送 has room, and a tap on it opens the push screen
        TextView push = second.findViewById(R.id.tv_menu_push_to_speaker);
        // Measuring with 0,0 (unspecified) gives the view's natural width, so a zero width would
        // mean the label has no room.
        push.measure(0, 0);
        assertTrue(push.isShown() && push.getMeasuredWidth() > 0 && "推送".equals(push.getText().toString()));
        push.performClick();
        // The push start comes from the activity, hence shadowOf(second).
        assertEquals(PushToAudioActivity.class.getName(), shadowOf(second).getNextStartedActivity().getComponent().getClassName());
        // Made 不公开 in its 编辑, its 授权列表 opens the group picker: the caller's own groups, none chosen until one ticked is 提交ted, then that one only.
        String[][] groups = {{"9911", "古诗一组", "13800000000"}, {"9912", "古诗二组", "13800000000"}, {"9913", "古诗三组", "13900000013"}};
        for (String[] group : groups) {
            // Each group starts with an empty member list, keyed by the same id as its name and
            // owner.
            PeopleRoutes.GROUPS.put(group[0], new CopyOnWriteArrayList<>());
            PeopleRoutes.GROUP_NAMES.put(group[0], group[1]);
            PeopleRoutes.GROUP_TEACHERS.put(group[0], group[2]);
        }
        // Wrapped so the groups and the directory's group choice are removed even when an
        // assertion fails.
        try {
            // This reuses the earlier screen, loaded before the rename, so its list still names
            // the directory 古诗朗读 while the row still edits the same record.
            dirs.getChildAt(again.getDirectoryList().indexOf(again.getDirectoryList().stream().filter(d -> "古诗朗读".equals(d.getClassify_name())).findFirst().get()))
                    .findViewById(R.id.iv_more).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.si_edit).performClick();
            CreateOrEditMyResTopicActivity settings = Robolectric.buildActivity(CreateOrEditMyResTopicActivity.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
            // Turning the open switch off is what makes the group-list row usable.
            touch(settings.findViewById(R.id.si_is_open));
            touch(settings.findViewById(R.id.si_group_list));
            // Kept so the picker can be built a second time from the same intent.
            Intent toPicker = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            MyStudentGroupListActivity picker = Robolectric.buildActivity(MyStudentGroupListActivity.class, toPicker).setup().get();
            RecyclerView rows = picker.findViewById(R.id.recyclerView);
            await(() -> picks(rows).contains("古诗一组") && picks(rows).contains("古诗二组"));
            // The third group, owned by another number, must be absent, and no row may start
            // ticked.
            assertFalse(picks(rows).contains("古诗三组") || picks(rows).stream().anyMatch(pick -> pick.endsWith("✓")));
            // picks returns rows in child order, so its index is the child position of that
            // group's row.
            touch(rows.getChildAt(picks(rows).indexOf("古诗一组")).findViewById(R.id.iv_choose));
            touch(picker.findViewById(R.id.bt_commit));
            // Commit finishes the picker; waiting for that ensures the choice was handed over
            // before reopening.
            await(picker::isFinishing);
            // A fresh picker from the same intent must show the committed choice.
            RecyclerView reopened = Robolectric.buildActivity(MyStudentGroupListActivity.class, toPicker).setup().get().findViewById(R.id.recyclerView);
            await(() -> picks(reopened).contains("古诗一组✓") && picks(reopened).contains("古诗二组"));
            // Exactly one tick: the committed group and no other.
            assertEquals(1, picks(reopened).stream().filter(pick -> pick.endsWith("✓")).count());
        } finally { // the stand-in's tables outlive the test
            for (String[] group : groups) {
                PeopleRoutes.GROUPS.remove(group[0]);
                PeopleRoutes.GROUP_NAMES.remove(group[0]);
                PeopleRoutes.GROUP_TEACHERS.remove(group[0]);
            }
            // The directory record kept the group choice under stu_group_id, so it is dropped
            // along with the groups.
            dir.remove("stu_group_id");
        }
    }

    /** The group picker's rows: each group's name, with ✓ when it is chosen. */
    private static List<String> picks(RecyclerView rows) {
        List<String> picks = new ArrayList<>();
        for (int i = 0; i < rows.getChildCount(); i++) {
            View row = rows.getChildAt(i);
            // Chosen is decided by the resource the choose icon's drawable was created from:
            // R.mipmap.choose means ticked, any other means not.
            boolean chosen = shadowOf(((ImageView) row.findViewById(R.id.iv_choose)).getDrawable()).getCreatedFromResId() == R.mipmap.choose;
            picks.add(((TextView) row.findViewById(R.id.tv_name)).getText() + (chosen ? "✓" : ""));
        }
        return picks;
    }

    /** The row of list whose directory is named name, if shown. */
    private static View row(RecyclerView list, String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            // The name must match exactly; the first matching child is returned.
            if (name.equals(((TextView) list.getChildAt(i).findViewById(R.id.tv_collect_name)).getText().toString())) return list.getChildAt(i);
        }
        return null;
    }

    /**
     * Runs on a 320x470 dp screen.
     */
    @Test
    @Config(qualifiers = "w320dp-h470dp")
    public void aTeachersUploadPlaysFromItsAddress() throws Exception {
        // the user's directory 成语接龙 holds the user's upload: its bytes on the OSS stand-in, saved by their key
        JsonObject dir = new JsonObject();
        // teacher_id is the signed-in user's id, which makes this directory one of the user's own
        // resources.
        for (String[] field : new String[][]{{"id", "9151"}, {"classify_name", "成语接龙"}, {"org_id_pub", String.valueOf(User.orgId())},
                {"teacher_id", String.valueOf(PeopleRoutes.userId("13800000000"))}}) {
            dir.addProperty(field[0], field[1]);
        }
        standin.server.ContentRoutes.CLASSIFIES.put("9151", dir);
        // Four bytes are stored under this key; the upload below refers to it only by the relative
        // path upload/9151.wav.
        standin.server.ContentRoutes.OBJECTS.put("/vod-test-bukect/upload/9151.wav", "RIFF".getBytes("US-ASCII"));
        try {
            // Saving the audio with a relative address is the case under test: playback must turn
            // it into a full URL.
            HttpUtil.res().createJbRes("", "守株待兔", "upload/9151.wav", "", "", "", "", "", User.orgId(), 9151L).blockingFirst();
            USchoolResActivity school = Robolectric.buildActivity(USchoolResActivity.class).setup().get();
            await(() -> school.findViewById(R.id.vp_nav) != null && ((ViewGroup) school.findViewById(R.id.vp_nav)).getChildCount() > 0);
            RecyclerView entries = ((ViewGroup) school.findViewById(R.id.vp_nav)).getChildAt(0).findViewById(R.id.recyclerView);
            await(() -> entries.getChildCount() > 0);
            // The first entry of the nav page, the same one the first test opens.
            touch(entries.getChildAt(0)); // 我的资源
            RecyclerView dirs = Robolectric.buildActivity(MyResourceActivity.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get().findViewById(R.id.recyclerView);
            // One-element array so the polling lambda can store the row it finds; the scan runs
            // again on each poll until the directory row shows.
            View[] mine = new View[1];
            await(() -> {
                for (int i = 0; i < dirs.getChildCount(); i++) {
                    if ("成语接龙".equals(((TextView) dirs.getChildAt(i).findViewById(R.id.tv_title)).getText().toString())) mine[0] = dirs.getChildAt(i);
                }
                return mine[0] != null;
            });
            touch(mine[0]);
            // The controller is kept, not just the activity, so the test can pause it at the end.
            org.robolectric.android.controller.ActivityController<TeacherTopicResActivity> topic =
                    Robolectric.buildActivity(TeacherTopicResActivity.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
            RecyclerView audio = topic.get().findViewById(R.id.recyclerView);
            await(() -> audio.getChildCount() == 1 && "守株待兔".equals(((TextView) audio.getChildAt(0).findViewById(R.id.tv_title)).getText().toString()));
            touch(audio.getChildAt(0).findViewById(R.id.fl_play)); // its 播放 hands the player the address where the OSS stand-in keeps it
            // The player picks its song asynchronously after the play tap.
            await(() -> topic.get().getCurrentSong() != null);
            // The relative path upload/9151.wav must become server.url() followed by
            // vod-test-bukect/upload/9151.wav, the key under which the bytes were stored, minus
            // its leading slash.
            assertEquals(server.url() + "vod-test-bukect/upload/9151.wav", topic.get().getCurrentSong().getPath());
            topic.pause(); // leaves the player's listeners
        } finally { // the stand-in's tables outlive the test
            standin.server.ContentRoutes.CLASSIFIES.remove("9151");
            standin.server.ContentRoutes.SAVED.values().removeIf(saved -> "9151".equals(saved.get("group_id").getAsString()));
            standin.server.ContentRoutes.OBJECTS.remove("/vod-test-bukect/upload/9151.wav");
        }
    }

    /**
     * Runs on a 320x470 dp screen, where the teacher module starts below the visible area.
     */
    @Test
    @Config(qualifiers = "w320dp-h470dp")
    public void theTeacherResourcesMoreListsTheFollowedTeachers() throws Exception {
        // the user follows a teacher whom the school approved
        JsonObject teacher = new JsonObject();
        // audit_status 1 with the school's org id marks this teacher as approved at the signed-in
        // org.
        for (String[] field : new String[][]{{"id", "914"}, {"audit_status", "1"}, {"user_tel", "13900000014"}, {"user_name", "吴老师"}, {"org_id", String.valueOf(User.orgId())}}) {
            teacher.addProperty(field[0], field[1]);
        }
        // Links audit record 914 and the signed-in number to the teacher's user id at this org;
        // the same array is removed again by identity in finally.
        String[] follow = {"914", "13800000000", String.valueOf(PeopleRoutes.userId("13900000014")), String.valueOf(User.orgId())};
        PeopleRoutes.AUDITS.add(teacher);
        PeopleRoutes.ATTENDS.add(follow);
        JsonObject his = new JsonObject(), mine = new JsonObject(); // a directory of his and one of the user's, at the school's root
        for (JsonObject dir : new JsonObject[]{his, mine}) {
            // 9141 belongs to the followed teacher and 9142 to the signed-in user; his page must
            // list only the first.
            dir.addProperty("id", dir == his ? "9141" : "9142");
            dir.addProperty("classify_name", dir == his ? "吴老师的童谣" : "我的童谣");
            dir.addProperty("org_id_pub", String.valueOf(User.orgId()));
            dir.addProperty("teacher_id", String.valueOf(PeopleRoutes.userId(dir == his ? "13900000014" : "13800000000")));
            standin.server.ContentRoutes.CLASSIFIES.put(dir.get("id").getAsString(), dir);
        }
        try {
            // One audio in his directory, which is where the 共1个作品 count comes from.
            HttpUtil.res().createJbRes("", "小星星", server.url() + "media/1001.wav", "", "", "", "", "", User.orgId(), 9141L).blockingFirst(); // a work of his
            RecyclerView modules = Robolectric.buildActivity(USchoolResActivity.class).setup().get().findViewById(R.id.recyclerView);
            View[] module = new View[1];
            // Each poll looks for the module titled 教师资源; on a miss it scrolls 200 pixels down so
            // later module rows get laid out.
            await(() -> {
                for (int i = 0; i < modules.getChildCount(); i++) {
                    TextView name = modules.getChildAt(i).findViewById(R.id.tv_type_name);
                    if (name != null && "教师资源".equals(name.getText().toString())) module[0] = modules.getChildAt(i);
                }
                if (module[0] == null) modules.scrollBy(0, 200); // below the school's directories
                return module[0] != null;
            });
            // The module's first card must show the followed teacher's name.
            assertEquals("吴老师", ((TextView) ((RecyclerView) module[0].findViewById(R.id.recyclerView)).getChildAt(0).findViewById(R.id.readbook_tv)).getText().toString());
            touch(module[0].findViewById(R.id.ll_more));
            Intent more = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(UTeacherResActivity.class.getName(), more.getComponent().getClassName());
            RecyclerView teachers = Robolectric.buildActivity(UTeacherResActivity.class, more).setup().get().findViewById(R.id.recyclerView);
            await(() -> teachers.getChildCount() == 1 && "吴老师".equals(((TextView) teachers.getChildAt(0).findViewById(R.id.tv_teacher_name)).getText().toString()));
            // The count line reads exactly one work.
            assertEquals("共1个作品", ((TextView) teachers.getChildAt(0).findViewById(R.id.tv_class_num)).getText().toString());
            // his row opens his page, which lists his directories, not the user's
            touch(teachers.getChildAt(0));
            RecyclerView dirs = Robolectric.buildActivity(MyResourceActivity.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get().findViewById(R.id.recyclerView);
            // One row only: his directory is listed and the signed-in user's 9142 is not.
            await(() -> dirs.getChildCount() == 1 && "吴老师的童谣".equals(((TextView) dirs.getChildAt(0).findViewById(R.id.tv_title)).getText().toString()));
        } finally {
            // Removed by the same objects that were added, so only this test's entries go.
            PeopleRoutes.AUDITS.remove(teacher); // the stand-in's tables outlive the test
            PeopleRoutes.ATTENDS.remove(follow);
            standin.server.ContentRoutes.CLASSIFIES.remove("9141");
            standin.server.ContentRoutes.CLASSIFIES.remove("9142");
            standin.server.ContentRoutes.SAVED.values().removeIf(saved -> "9141".equals(saved.get("group_id").getAsString()));
        }
    }

    /**
     * Creates a school and a class through the API first, then walks the UI from the home screen
     * to the saved session.
     */
    @Test
    @Config(qualifiers = "w320dp-h470dp")
    public void aSeriesAddedToOnesOwnSessionIsSavedWithBoth() throws Exception {
        // the user signs in to his school, where his class 三年级2班 has a speaker and he holds 英语儿歌 (Twinkle Twinkle) tomorrow
        long school = HttpUtil.org().createOrg("实验小学", "", "", "school", String.valueOf(User.uid()), "", "", "", "").blockingFirst().getData().getId();
        JsonObject term = new JsonObject(); // paid for, as the stand-in's company is
        term.addProperty("org_id", school);
        term.addProperty("free", "yes");
        // The route for org modification is handed the record with free set to yes for the new
        // school.
        StandInServer.ROUTES.get("user/v1/org/modify").answer(term);
        // The stored org is switched first and then the user signs in again, so the session is for
        // the new school; isSchool turning true ends the wait.
        User.editOrgId(school);
        LoginProxy.loginV3(RuntimeEnvironment.getApplication(), LoginProxy.TYPE_PHONE_PASSWORD, "13800000000", "secret1");
        await(User::isSchool);
        HttpUtil.user().teacherCreateClass(school, "", "[{\"grade\":\"三年级\",\"classes\":\"2班\",\"deviceId\":\"7001\",\"deviceName\":\"教室音箱\",\"deviceMac\":\"AA:BB\"}]").blockingFirst();
        // The new school has just this one class, so its first entry is the class created above.
        String classId = String.valueOf(HttpUtil.user().searchClassManageList(school).blockingFirst().getData().get(0).getId());
        // 86,400,000 ms is 24 hours, so day is tomorrow's date in the China locale's yyyy-MM-dd
        // form.
        String day = new java.text.SimpleDateFormat("yyyy-MM-dd", java.util.Locale.CHINA).format(new java.util.Date(System.currentTimeMillis() + 86400000L));
        // Tomorrow's own session holds resource 2001 from 10:00 to 10:40; day and classId are
        // declared before the try so the finally block can delete it.
        HttpUtil.res().teachingSessionResSetting("2001", "英语儿歌", 1, classId, "1", day + " 10:00:00", day + " 10:40:00").blockingFirst();
        try {
            // 成语故事 on the home → 全部推送到设备 → 加入授课 → 已有授课 → 三年级2班 → 确定
            View home = Robolectric.buildActivity(com.xa.heard.activity.MainActivity.class).setup().get().getWindow().getDecorView();
            // Polls every 200 ms until the 成语故事 text shows and the home has received its answers.
            await(java.time.Duration.ofMillis(200), () -> shown(home, "成语故事") != null && homeAnswered(home));
            // Starts made by the sign-in and home setup are cleared, so the next start read is the
            // one the tap makes.
            shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities(); // what the sign-in and the home opened before
            touch(shown(home, "成语故事"));
            // peek does not consume the start, so getNextStartedActivity below still returns it.
            await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
            com.xa.heard.activity.newactivity.NewSeriseDetailActivity series = Robolectric.buildActivity(com.xa.heard.activity.newactivity.NewSeriseDetailActivity.class,
                    shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
            await(() -> shown(series.findViewById(R.id.rc_serise_audio_list), "守株待兔") != null
                    && shown(series.findViewById(R.id.rc_serise_audio_list), "画蛇添足") != null); // the server's whole series, not an earlier topic's list kept for this user
            touch(series.findViewById(R.id.tv_push_all));
            // 全部推送到设备 shows a popup whose join-teaching item opens a dialog; its end button moves
            // to the existing sessions.
            touch(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.ll_join_teaching));
            touch(ShadowDialog.getLatestDialog().findViewById(R.id.tv_end_btn));
            // The class list in the latest dialog fills asynchronously, so it must be showing and
            // non-empty before a class is picked.
            await(() -> ShadowDialog.getLatestDialog().isShowing() && ((RecyclerView) ShadowDialog.getLatestDialog().findViewById(R.id.rv_content)).getChildCount() > 0);
            Dialog classes = ShadowDialog.getLatestDialog();
            touch(shown(classes.findViewById(R.id.rv_content), "三年级2班"));
            touch(classes.findViewById(R.id.tv_ensure));
            // the class's 授课管理: tomorrow's own session opens with its audio and the series', and 保存 keeps all three
            Intent manage = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            // Checks non-null first, so a missing start fails the assertion instead of throwing.
            assertTrue(manage != null && TeachingSessionManageActivity.class.getName().equals(manage.getComponent().getClassName()));
            TeachingSessionManageActivity sessions = Robolectric.buildActivity(TeachingSessionManageActivity.class, manage).setup().get();
            // The manage screen opens on today, which has no session, so the empty text must show.
            await(() -> shown(sessions.findViewById(R.id.emptyLayout), "暂无数据") != null); // none today
            touch(sessions.findViewById(R.id.tv_next_day));
            await(() -> shown(sessions.findViewById(R.id.rv_detail), "英语儿歌") != null);
            touch(shown(sessions.findViewById(R.id.rv_detail), "英语儿歌"));
            JoinTeachingSessionActivity session = Robolectric.buildActivity(JoinTeachingSessionActivity.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
            // 3集 counts the session's own 2001 plus the series' two audios.
            assertEquals("3集", ((TextView) session.findViewById(R.id.tv_res_count)).getText().toString());
            touch(session.findViewById(R.id.tv_title_bar_right));
            // Saving closes the session screen and the manage screen behind it.
            await(() -> session.isFinishing() && sessions.isFinishing());
            JsonObject saved = server.lastBody("res/v1/courseware/update");
            // Order matters: the session's own id comes first, then the series' ids, 2001 then
            // 1001 then 1002.
            assertEquals("2001,1001,1002", saved.get("res_ids").getAsString());
            assertEquals(3, saved.get("res_count").getAsInt());
        } finally { // the stand-in's tables outlive the test
            // Every session of the class on that date is looked up and deleted, then the user
            // leaves the school created at the start.
            HttpUtil.res().teachingSessionTimeSearchByDate(day, classId).blockingFirst().getData().getTabRmsCoursewares()
                    .forEach(one -> HttpUtil.res().teachingSessionResSettingDelete(String.valueOf(one.getId())).blockingFirst());
            HttpUtil.org().orgQuit(school, String.valueOf(User.uid())).blockingFirst();
        }
    }

    /** The shown view under root whose text is words, if any. */
    private static View shown(View root, String words) {
        // A match that is not shown is skipped and the search goes on to the following views.
        if (root instanceof TextView && words.contentEquals(((TextView) root).getText()) && root.isShown()) return root;
        // Views that are not ViewGroups have no children, so for them the loop never runs and null
        // is returned unless the view itself matched.
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = shown(((ViewGroup) root).getChildAt(i), words);
            if (found != null) return found;
        }
        return null;
    }

    /**
     * Same path into the create screen as the first test, on the same 360x640 dp screen.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void aFingerOnTheNewDirectorysPosterOffersAPictureOfOnesOwn() throws Exception {
        // my resources' "create directory", as the first case opens it; a finger on the poster opens 拍照 / 相册选取
        USchoolResActivity school = Robolectric.buildActivity(USchoolResActivity.class).setup().get();
        await(() -> school.findViewById(R.id.vp_nav) != null && ((ViewGroup) school.findViewById(R.id.vp_nav)).getChildCount() > 0);
        RecyclerView entries = ((ViewGroup) school.findViewById(R.id.vp_nav)).getChildAt(0).findViewById(R.id.recyclerView);
        await(() -> entries.getChildCount() > 0);
        entries.getChildAt(0).performClick();
        MyResourceActivity res = Robolectric.buildActivity(MyResourceActivity.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        res.findViewById(R.id.title_bar).findViewById(R.id.frame_title_bar_right).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.ll_create_dir).performClick();
        CreateOrEditMyResTopicActivity edit = Robolectric.buildActivity(CreateOrEditMyResTopicActivity.class, shadowOf(res).getNextStartedActivity()).setup().get();
        // The dialog from before the touch is kept, so the wait can tell a new dialog from an
        // older one.
        Dialog before = ShadowDialog.getLatestDialog();
        touch(edit.findViewById(R.id.iv_record_topic_poster));
        await(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing());
        // The new dialog's window must show the choose_photo text.
        assertNotNull(shown(ShadowDialog.getLatestDialog().getWindow().getDecorView(), edit.getString(R.string.choose_photo)));
    }

    /**
     * A session holding audio 11001 gets series audio 1001, whose id is contained in the longer
     * one.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void aSeriesWhoseIdIsPartOfALongerOneInTheSessionIsStillAdded() throws Exception {
        // his own session holds audio 11001; the series added to it brings 1001, another audio whose id is part of that one
        TabRmsCoursewareBean owned = new Gson().fromJson("{\"id\":1,\"resId\":\"11001\",\"resCount\":1,\"userId\":" + User.uid()
                + ",\"startTime\":\"2030-01-07 10:00:00\",\"endTime\":\"2030-01-07 10:40:00\"}", TabRmsCoursewareBean.class);
        ManageCreateClassBean classBean = new Gson().fromJson("{\"id\":1,\"grade\":\"三年级\",\"classes\":\"2班\"}", ManageCreateClassBean.class);
        // These selection lists are static and shared with other screens, so both are emptied
        // before the series is added to the temporary one.
        CreateListenTaskActivity.Companion.getMSelectResAll().clear();
        CreateListenTaskActivity.Companion.getMTempSelectResAll().clear();
        // The temporary selection holds the series with audio 1001, which opening the edit screen
        // merges into the session.
        CreateListenTaskActivity.Companion.getMTempSelectResAll().add(new SelectTopicData(-1L, "1001", 1, "成语故事"));
        try {
            Intent edit = new Intent(RuntimeEnvironment.getApplication(), JoinTeachingSessionActivity.class)
                    .putExtra("pageType", JoinTeachingSessionActivity.Edit)
                    .putExtra("tabRmsCoursewareBean", owned)
                    .putExtra("manageCreateClassBean", classBean);
            JoinTeachingSessionActivity session = Robolectric.buildActivity(JoinTeachingSessionActivity.class, edit).setup().get();
            // 2集: 1001 must count as new although 11001 contains it as a substring.
            assertEquals("2集", ((TextView) session.findViewById(R.id.tv_res_count)).getText().toString());
            // The merged ids keep the session's own first, then the added one.
            assertEquals("11001,1001", CreateListenTaskActivity.Companion.getMResIds());
        } finally { // the selection is shared by every screen
            CreateListenTaskActivity.Companion.getMSelectResAll().clear();
            CreateListenTaskActivity.Companion.getMTempSelectResAll().clear();
            // The joined ids are reset to null along with the lists, so later tests start with no
            // selection.
            CreateListenTaskActivity.Companion.setMResIds(null);
        }
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void theSchoolsDirectoriesComeOnePageAtATime() throws Exception {
        // a school home whose classic module shows one of its two directories a page
        StandInServer.Route home = StandInServer.ROUTES.get("res/v2/org_res_home");
        // A fixed answer with one classic module, numMax 1 and two items, so a page holds exactly
        // one directory.
        StandInServer.ROUTES.put("res/v2/org_res_home", body -> StandInServer.ok(JsonParser.parseString("{\"needRefresh\":1,\"timestampLast\":\"0\","
                + "\"modules\":[{\"name\":\"学校资源\",\"type\":\"classic\",\"numMax\":1,\"items\":[{\"id\":1,\"name\":\"唐诗\",\"type\":\"classify_res\"},{\"id\":2,\"name\":\"宋词\",\"type\":\"classify_res\"}]}]}")));
        try {
            RecyclerView modules = Robolectric.buildActivity(USchoolResActivity.class).setup().get().findViewById(R.id.recyclerView);
            // One module row, showing the first item of the page.
            await(() -> modules.getChildCount() == 1 && row(modules.getChildAt(0).findViewById(R.id.recyclerView), "唐诗") != null);
            RecyclerView classic = modules.getChildAt(0).findViewById(R.id.recyclerView);
            // With a page size of one, the second item must not be shown alongside the first.
            assertNull(row(classic, "宋词"));
            // its 换一换 turns to the other
            touch(modules.getChildAt(0).findViewById(R.id.ll_change));
            // After 换一换 the other item shows and the first is gone.
            await(() -> row(classic, "宋词") != null);
            assertNull(row(classic, "唐诗"));
        } finally {
            StandInServer.ROUTES.put("res/v2/org_res_home", home);
        }
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void aDetailPictureAddedOnTheTeachersSaveScreenLeavesTheChosenCover() throws Exception {
        // Created before the try, so the content is deleted even when the screen checks fail.
        String content = teachersContent();
        try {
            SaveTeacherResActivity screen = teachersSaveScreen();
            RecyclerView pictures = screen.findViewById(R.id.recyclerView);
            // One cell only: the add cell, with no pictures yet.
            await(() -> pictures.getChildCount() == 1);
            // its picture grid's add cell, the album and a picture picked there
            touch(pictures.getChildAt(0).findViewById(R.id.fl_add_pic));
            RecordJobTest.pickInAlbum(screen);
            // the grid lists it before its add cell, and the first common cover stays chosen: marked, its arrows shown
            await(() -> pictures.getChildCount() == 2 && pictures.getChildAt(0).findViewById(R.id.iv_item).isShown());
            assertNotNull(screen.findViewById(R.id.iv_topic_pic_1).getBackground());
            // The next-cover arrow stays visible, meaning the cover choice was not reset by adding
            // the picture.
            assertEquals(View.VISIBLE, screen.findViewById(R.id.btn_next_record_save_pic).getVisibility());
        } finally { // the stand-in's tables outlive the test
            HttpUtil.resource().deleteTeacherContent(content).blockingFirst();
        }
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void aCoverOfOnesOwnPickedOnTheTeachersSaveScreenIsSavedAsItsPoster() throws Exception {
        String content = teachersContent();
        try {
            // the cover's 更换封面, 相册选取 and a picture picked there; 保存 uploads it and saves the audio with it as the poster
            SaveTeacherResActivity screen = teachersSaveScreen();
            screen.findViewById(R.id.tv_record_change_poster).performClick(); // not scrolled to: the touch helper could not scroll 保存 back into sight after the picked cover
            touch(shown(ShadowDialog.getLatestDialog().getWindow().getDecorView(), screen.getString(R.string.choose_photo)));
            RecordJobTest.pickInAlbum(screen);
            touch(screen.findViewById(R.id.btn_save_record_to_list));
            await(screen::isFinishing);
            // The poster path sent with the saved audio is read from the last saveRes body.
            String poster = server.lastBody("res/v1/teacher/saveRes").get("poster").getAsString();
            // Each stored key is cut from its second slash on, e.g. /a/b/c.png gives /b/c.png, and
            // the object whose cut key ends the poster path must hold exactly four bytes.
            assertEquals(4, standin.server.ContentRoutes.OBJECTS.entrySet().stream().filter(o -> poster.endsWith(o.getKey().substring(o.getKey().indexOf('/', 1))))
                    .findFirst().get().getValue().length);
        } finally { // the stand-in's tables outlive the test
            // Saved audio is matched by its group_id, which is the content's id.
            standin.server.ContentRoutes.SAVED.values().removeIf(saved -> content.equals(saved.get("group_id").getAsString()));
            HttpUtil.resource().deleteTeacherContent(content).blockingFirst();
        }
    }

    /** The signed-in teacher's new content 古诗, to take an uploaded audio; its id. */
    private static String teachersContent() {
        HttpUtil.resource().createTeacherContent("古诗", "", "", 1, "").blockingFirst();
        return HttpUtil.resource().queryTeacherContent().blockingFirst().getData().stream()
                .filter(it -> "古诗".equals(it.getRmsUserfileGroup().getName())).findFirst().get().getRmsUserfileGroup().getId();
    }

    /**
     * The teacher's save screen as the upload screen opens it once its one audio is uploaded, with 古诗 and the first common cover
     * chosen, for a user who has granted access to the device's shared storage.
     */
    private static SaveTeacherResActivity teachersSaveScreen() throws Exception {
        // One local file; the screen receives it under the audio_list extra, as the upload screen
        // passes it.
        ArrayList<LocalAudioFile> audio = new ArrayList<>(List.of(new LocalAudioFile("晨读", "res/morning.mp3")));
        SaveTeacherResActivity screen = Robolectric.buildActivity(SaveTeacherResActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SaveTeacherResActivity.class).putParcelableArrayListExtra("audio_list", audio)).setup().get();
        // Waits until the topic row shows 古诗 and the first common cover has a background, so
        // callers start with both chosen.
        await(() -> "古诗".equals(((SettingItem) screen.findViewById(R.id.si_select_topic)).getDesc())
                && screen.findViewById(R.id.iv_topic_pic_1).getBackground() != null); // and its common covers, the first chosen
        // The external directory and storage permission are added after setup, so they apply to
        // the album picks that callers make later.
        ShadowEnvironment.addExternalDir("sdcard");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.MANAGE_EXTERNAL_STORAGE);
        return screen;
    }
}
