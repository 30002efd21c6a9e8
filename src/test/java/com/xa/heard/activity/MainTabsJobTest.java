/*
 * Drives the main screen and the screens its entries open under Robolectric against a local
 * StandInServer, checking that each tap starts the expected activity with the expected extras and
 * that the opened screen then shows what the server serves. setUp starts the server, points User's
 * host at it, stores a signed-in company user both in User and in the user database, and puts a
 * home title into the static StandInServer.HOME_TITLE map; tearDown clears that map and stops the
 * server. Tests find list items by their text with row, poll asynchronous loads with
 * StartJobTest.await, and read the next started intent with StartJobTest.nextStarted, clearing the
 * started queue before each tap so the assertion reads the intent of that tap. opened joins those
 * steps for a screen that must be built and inspected next.
 */
package com.xa.heard.activity;

import static com.xa.heard.MainLooper.homeAnswered;
import static com.xa.heard.MainLooper.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.xa.heard.R;
import com.xa.heard.activity.olympic.OlympicWebActivity;
import com.xa.heard.activity.newactivity.NewSeriseDetailActivity;
import com.xa.heard.adapter.SeriseDetailAdapter;
import com.xa.heard.device.DeviceCommonActivity;
import com.xa.heard.device.DeviceInfoEnterActivity;
import com.xa.heard.device.DeviceSelectActivity;
import com.xa.heard.device.network.CheckPermissionActivity;
import com.xa.heard.model.bean.databasebean.OrgsBean;
import com.xa.heard.model.bean.databasebean.PortraitBean;
import com.xa.heard.ui.certification.activity.TestActivity;
import com.xa.heard.ui.mainlisten.fragment.UHomeFragment;
import com.xa.heard.ui.mainlisten.fragment.UOwnerFragment;
import com.xa.heard.ui.questionbank.activity.WrongTopicConsolidateActivity;
import com.xa.heard.ui.special.activity.GoodShowActivity;
import com.xa.heard.ui.special.activity.GoodsListActivity;
import com.xa.heard.ui.special.activity.USeriesListActivity;
import com.xa.heard.ui.ts_relation.activity.NTeacherResourceActivity;
import com.xa.heard.ui.ts_relation.activity.OrgListDataActivity;
import com.xa.heard.utils.zxing.activity.CaptureActivity;
import com.xa.heard.utils.BoxFactory;
import com.xa.heard.utils.database.UserDBUtils;
import com.xa.heard.utils.rxjava.response.SchoolDetailListResponse;
import com.xa.heard.utils.shared.User;
import com.xa.heard.utils.shared.task.StudyTaskShared;
import com.xa.heard.widget.TitleBar;
import com.xa.heard.widget.menu.SettingItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.util.ReflectionHelpers;

import standin.server.ContentRoutes;
import standin.server.StandInServer;

/**
 * The main screen's bottom menu switches its five tabs, each built with its own views; the
 * home tab's own title bar has a "+" menu whose items open the scanner and the add-device screen.
 * The home list's rows open what they show: a recommended audio's page, a series that
 * lists its audio. The 我的 tab's shop rows open their shop pages, its "+" opens the same menu where
 * it stands, and its menu rows read the screens they open.
 */
@RunWith(RobolectricTestRunner.class)
public class MainTabsJobTest {

    /**
     * Built anew in setUp for every test; its url() is the host the app talks to and the base of
     * the addresses the tests expect.
     */
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port, so the host and every expected URL are read
        // back through server.url() instead of being fixed.
        server = StandInServer.start(0);
        // The host must be set before any activity is built, or the app's first requests would go
        // elsewhere.
        User.editHost(server.url());
        // What sign-in stores for the stand-in's account (LoginProxy): a company user.
        User.editUid(10001L);
        User.editPhone("13800000000");
        User.editOrgId(20001L);
        User.editIndustry("company");
        // The organisation stored in the database carries the same id and industry as User, so
        // screens that read the organisation from either place agree on one company organisation.
        OrgsBean org = new OrgsBean();
        org.setOrgId(20001L);
        org.setIndustry("company");
        PortraitBean me = new PortraitBean();
        me.setUser_id(10001L);
        me.setOrgs(java.util.List.of(org));
        // The portrait is written under the same user id that User holds, so a lookup of the
        // signed-in user in the database finds it.
        new UserDBUtils(RuntimeEnvironment.getApplication()).createOrUpdate(me);
        // an organisation with its own home title bar, whose "+" opens the home menu
        StandInServer.HOME_TITLE.put("home_title", "听见学习小组");
        // The icon address is built from the server's own URL, so it follows whatever port was
        // picked.
        StandInServer.HOME_TITLE.put("home_icon", server.url() + "logo.png");
    }

    @After
    public void tearDown() {
        // HOME_TITLE is static and outlives this instance, so it is emptied after each test; a
        // test that wants the title relies on setUp putting it back.
        StandInServer.HOME_TITLE.clear();
        server.stop();
    }

    /** The list row (a RecyclerView's child) that shows this text, or null. */
    private static View row(View view, String text) {
        // contentEquals compares characters of any CharSequence, so styled text matches as well as
        // a plain String.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            while (!(view.getParent() instanceof RecyclerView)) view = (View) view.getParent();
            return view;
        }
        // The loop condition re-checks for ViewGroup, so a leaf view that did not match ends the
        // search at once; children are searched depth-first in order, so with repeated text the
        // first one in layout order wins.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = row(((ViewGroup) view).getChildAt(i), text);
            if (found != null) return found;
        }
        // Null means the text is not bound to any view yet; callers poll row inside await until it
        // is non-null.
        return null;
    }

    @Test
    public void theBottomMenuOpensEachTab() throws Exception {
        // setup() runs create, start and resume, so the fragments and their first requests are
        // under way when it returns.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewPager pager = main.findViewById(R.id.vp_main_content);
        // Waits until the server has recorded a request body for user/v2/interface, so the home's
        // load has reached the server before the tab selection and list are checked.
        StartJobTest.await(() -> server.lastBody("user/v2/interface") != null);
        assertTrue(main.findViewById(R.id.btn_main_1).isSelected());
        RecyclerView list = main.findViewById(R.id.rv_mian_fragment);
        // At least two rows with a real height are needed, or the height checks below would pass
        // on rows that were not yet measured.
        StartJobTest.await(() -> list.getChildCount() > 1 && list.getChildAt(1).getHeight() > 0);
        int screen = main.getWindow().getDecorView().getHeight();
        assertTrue(list.getHeight() > screen / 2); // the home list has the screen
        for (int i = 0; i < list.getChildCount(); i++) {
            assertTrue(list.getChildAt(i).getHeight() < screen); // a module row holds its own type's views, not every module's
        }
        // The first fragment is taken to be the home; the cast fails the test if it is not.
        UHomeFragment home = (UHomeFragment) main.getSupportFragmentManager().getFragments().get(0);
        // The title bar is waited for because the home title from setUp arrives with a server
        // answer, not at build time.
        StartJobTest.await(() -> home.getMTitleBar().getVisibility() == View.VISIBLE);
        View decor = main.getWindow().getDecorView();
        StartJobTest.await(() -> row(decor, "成语故事") != null);
        // Cleared before the click so nextStarted returns the series screen's intent and not one
        // started earlier.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        row(decor, "成语故事").performClick();
        // The started intent is used to build the series screen, just as the system would launch
        // it from that intent.
        Activity series = Robolectric.buildActivity(NewSeriseDetailActivity.class, StartJobTest.nextStarted()).setup().get();
        RecyclerView audio = series.findViewById(R.id.rc_serise_audio_list);
        // The adapter is polled until it holds both of the series' audio, since they arrive from
        // the server after setup.
        StartJobTest.await(() -> audio.getAdapter() != null && ((SeriseDetailAdapter) audio.getAdapter()).getData().size() == 2);
        assertEquals("守株待兔", ((SeriseDetailAdapter) audio.getAdapter()).getData().get(0).getName());
        StartJobTest.await(() -> "共2集".contentEquals(((TextView) series.findViewById(R.id.tv_collection_count)).getText())); // the header counts its audio
        ((RecyclerView) main.findViewById(R.id.rv_mian_fragment)).scrollToPosition(1); // down to 今日推荐
        StartJobTest.await(() -> row(decor, "守株待兔") != null);
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        row(decor, "守株待兔").performClick();
        // resId carries the audio's id, here 1001, which the play check below also expects.
        assertEquals("1001", StartJobTest.nextStarted().getStringExtra("resId"));
        row(decor, "守株待兔").findViewById(R.id.ivRecommend).performClick(); // its play picture plays it
        // The play picture hands the audio to the main activity's player, seen through
        // getCurrentSong.
        StartJobTest.await(() -> main.getCurrentSong() != null && "1001".equals(main.getCurrentSong().getId()));
        // frame_title_bar_right is the title bar's "+", which builds and shows a PopupMenu.
        home.getMTitleBar().findViewById(R.id.frame_title_bar_right).performClick();
        PopupMenu plus = ShadowPopupMenu.getLatestPopupMenu();
        assertTrue(shadowOf(plus).isShowing());
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        // The listener is called directly with each menu item, item 0 for the scanner and item 1
        // for adding a device, so no popup view needs to be laid out.
        shadowOf(plus).getOnMenuItemClickListener().onMenuItemClick(plus.getMenu().getItem(0));
        assertEquals(CaptureActivity.class.getName(), StartJobTest.nextStarted().getComponent().getClassName());
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        shadowOf(plus).getOnMenuItemClickListener().onMenuItemClick(plus.getMenu().getItem(1));
        Intent add = StartJobTest.nextStarted();
        assertEquals(DeviceCommonActivity.class.getName(), add.getComponent().getClassName());
        // The add-device screen is built from the started intent to check the bar it shows.
        Activity device = Robolectric.buildActivity(DeviceCommonActivity.class, add).setup().get();
        assertEquals(View.GONE, device.findViewById(R.id.title_bar).getVisibility()); // one bar, its own
        // The navigation row's wrong-answer entry (错题) opens their consolidation.
        ((RecyclerView) main.findViewById(R.id.rv_mian_fragment)).scrollToPosition(0);
        StartJobTest.await(() -> row(decor, "错题") != null);
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        row(decor, "错题").performClick();
        assertEquals(WrongTopicConsolidateActivity.class.getName(), StartJobTest.nextStarted().getComponent().getClassName());

        // btn_main_2 selects pager page 1, the 我的 tab.
        main.findViewById(R.id.btn_main_2).performClick();
        assertEquals(1, pager.getCurrentItem());
        // The owner fragment is found by type, since its index in the fragment list depends on
        // which pages the pager has created.
        View owner = main.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof UOwnerFragment).findFirst().get().getView();
        // A zero height means the row is not laid out yet, so the wait ends only once it can be
        // touched.
        StartJobTest.await(() -> owner.findViewById(R.id.menu_shopping_cart).getHeight() > 0);
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        touch(owner.findViewById(R.id.menu_shopping_cart));
        // The cart row starts its web screen with a path built from User's host followed by the
        // shop's cart route.
        assertEquals(User.host() + "/h5/shop/index.html#/carts", StartJobTest.nextStarted().getStringExtra("path"));
        touch(owner.findViewById(R.id.fl_add));
        PopupMenu more = ShadowPopupMenu.getLatestPopupMenu();
        // A different PopupMenu from the home's proves the 我的 tab built its own menu.
        assertTrue(more != plus && shadowOf(more).isShowing());
        int[] at = new int[2];
        ((View) ReflectionHelpers.getField(more, "mAnchor")).getLocationInWindow(at);
        assertTrue(at[1] >= 0 && at[1] < screen); // the menu opens at the "+", on the screen
        more.dismiss();
        // Each entry is a menu row's id, the label it must show, and the screen its tap must
        // start.
        Object[][] rows = {{R.id.menu_select_tea_donmain, "家长测试", TestActivity.class}, {R.id.menu_myfamilyBtn, "我的收藏", MyGroupListActivity.class},
                {R.id.menu_teacher_list, "教师资源", NTeacherResourceActivity.class}, {R.id.menu_my_list_data, "学校资源", OrgListDataActivity.class},
                {R.id.menu_my_study_route, "我要录音", MyRecordActivity.class}, {R.id.menu_my_listen_sound_record, "录音专题", RecordTopicListActivity.class}};
        for (Object[] item : rows) {
            SettingItem menu = owner.findViewById((Integer) item[0]);
            // The label is checked before the tap so a row that reads wrong fails even if it opens
            // the right screen.
            assertEquals(item[1], menu.getLabel());
            // Cleared for every row so each assertion reads only that row's started intent.
            shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
            touch(menu);
            assertEquals(((Class<?>) item[2]).getName(), StartJobTest.nextStarted().getComponent().getClassName());
        }

        // btn_main_5 selects pager page 4 and takes the selected state from btn_main_1.
        main.findViewById(R.id.btn_main_5).performClick();
        assertEquals(4, pager.getCurrentItem());
        assertTrue(main.findViewById(R.id.btn_main_5).isSelected());
        assertFalse(main.findViewById(R.id.btn_main_1).isSelected());
        // si_help is found only once the settings page is inflated, which the pager does after the
        // click.
        StartJobTest.await(() -> main.findViewById(R.id.si_help) != null);
        assertTrue(main.findViewById(R.id.si_help).getHeight() > 0); // the settings tab scrolls: its last rows have room

        // Back on page 0, the home's search bar is present again.
        main.findViewById(R.id.btn_main_1).performClick();
        assertEquals(0, pager.getCurrentItem());
        assertNotNull(main.findViewById(R.id.rl_search));
    }

    /** The add-device screen's 管理 leads, by a device on its list, to the device manager (its MAC typed), 配网 to the network set-up. */
    @Test
    public void theAddDeviceScreensManageButtonLeadsToTheDeviceManager() throws Exception {
        // Location and Bluetooth permissions are granted up front so that neither the manage nor
        // the network path stops at a permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT);
        LocationManager location = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // Both location providers are switched on, so the location checks on the way find location
        // enabled.
        shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(location).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        // Each entry is a button on the add-device screen and the screen that picking a device
        // kind must then start.
        Object[][] buttons = {{R.id.manager_btn, DeviceInfoEnterActivity.class}, {R.id.network_btn, CheckPermissionActivity.class}};
        for (Object[] button : buttons) {
            // Cleared for each button so opened below sees only the device selection started by
            // this button.
            shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
            // A fresh add-device screen per button, so the second pass does not reuse the first
            // one's chosen path.
            ActivityController<DeviceCommonActivity> device = Robolectric.buildActivity(DeviceCommonActivity.class, DeviceCommonActivity.initIntent(RuntimeEnvironment.getApplication())).setup();
            touch(device.get().findViewById((Integer) button[0]));
            // opened checks the device selection screen was started and builds it from that
            // intent.
            RecyclerView kinds = opened(DeviceSelectActivity.class).findViewById(R.id.rv_device_list);
            StartJobTest.await(() -> row(kinds, "二代听学机") != null);
            touch(row(kinds, "二代听学机"));
            // The same device kind row leads to a different screen depending on which button
            // started the selection.
            assertEquals(((Class<?>) button[1]).getName(), StartJobTest.nextStarted().getComponent().getClassName());
            device.pause().stop().destroy(); // the set-up's kind goes with its screen
        }
    }

    /** The screen that the app started last, set up. */
    private static Activity opened(Class<? extends Activity> screen) {
        // Fails the test if nothing was started, since the intent is read before any check.
        Intent next = StartJobTest.nextStarted();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        // Cleared after reading, so the next nextStarted returns only what the built screen or a
        // later tap starts.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        // The screen is built from the exact intent the app sent, so its extras reach it as they
        // would on a device.
        return Robolectric.buildActivity(screen, next).setup().get();
    }

    /** The home's columns: its kinds list their series, its sub-columns (a list, cards) open theirs, and a sub-column's series lists its audio. */
    @Test
    public void theHomesColumnsListWhatTheyHold() throws Exception {
        View home = Robolectric.buildActivity(MainActivity.class).setup().get().getWindow().getDecorView();
        // Both the row and homeAnswered are awaited, so the home has finished answering before
        // rows are tapped.
        StartJobTest.await(() -> row(home, "听读分类") != null && homeAnswered(home));
        touch(row(home, "听读分类"));
        // 听读分类 opens the kinds list, whose first kind shows its series.
        View kinds = opened(SeriseListActivityClassify.class).getWindow().getDecorView();
        StartJobTest.await(() -> row(kinds, "成语故事") != null); // the first kind's series
        touch(row(kinds, "成语故事"));
        // 0 is the default when the extra is missing, so a missing channelId fails against the
        // expected 101.
        assertEquals(101L, opened(NewSeriseDetailActivity.class).getIntent().getLongExtra("channelId", 0));
        // The home was built once and is still current, so its rows can be tapped again after
        // other screens opened.
        touch(row(home, "听读栏目"));
        // 听读栏目 opens the column list; both of its columns are awaited before one is tapped.
        View list = opened(CultureActivity.class).getWindow().getDecorView();
        StartJobTest.await(() -> row(list, "成语专栏") != null && row(list, "儿歌专栏") != null);
        touch(row(list, "儿歌专栏"));
        // A column opens the same kinds screen as 听读分类, showing the column's series.
        View songs = opened(SeriseListActivityClassify.class).getWindow().getDecorView();
        StartJobTest.await(() -> row(songs, "英语儿歌") != null);
        Thread.sleep(1100); // a series row's tap within a second of the last (成语故事's) is dropped (AntiShake)
        touch(row(songs, "英语儿歌")); // the column's series lists its channel's audio
        Activity series = opened(NewSeriseDetailActivity.class);
        // Both audio of the channel must be listed and the empty layout hidden, so a list that
        // loaded and one that fell back to empty are told apart.
        StartJobTest.await(() -> row(series.findViewById(R.id.rc_serise_audio_list), "Twinkle Twinkle") != null
                && row(series.findViewById(R.id.rc_serise_audio_list), "ABC Song") != null && !series.findViewById(R.id.emptyLayout).isShown());
        touch(row(home, "精选栏目"));
        // 精选栏目 opens the card form of the columns, whose heading is checked before a card is
        // tapped.
        View cards = opened(CultureNewActivity.class).getWindow().getDecorView();
        StartJobTest.await(() -> row(cards, "成语专栏") != null);
        assertEquals("听读专栏", ((TextView) cards.findViewById(R.id.tv_serise_name)).getText().toString());
        touch(row(cards, "成语专栏"));
        // The card leads to the kinds screen; opened alone asserts that.
        opened(SeriseListActivityClassify.class);
    }

    /** The home's pop-up and its other entries: each opens its screen, which shows what it holds. */
    @Test
    public void theHomesEntriesOpenWhatTheyName() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The organisation's pop-up is an AlertDialog shown after the home's data arrives, so it
        // is polled for.
        StartJobTest.await(() -> ShadowDialog.getLatestDialog() instanceof android.app.AlertDialog); // the organisation's pop-up
        // Clicking the dialog's content view opens the pop-up's web page.
        shadowOf((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getView().performClick();
        Activity pop = opened(WebActivity.class);
        assertEquals("新年听读季", ((TitleBar) pop.findViewById(R.id.title_bar)).getTitle());
        // The web page is loaded from the server's own URL, with the pop-up's id in its path.
        assertEquals(server.url() + "h5/v1/pop/9", shadowOf((WebView) pop.findViewById(R.id.mWbAudioDetail)).getLastLoadedUrl());
        // Backing out returns to the home so its rows can be tapped next.
        pop.onBackPressed();
        View home = main.getWindow().getDecorView();
        StartJobTest.await(() -> row(home, "全部音频") != null);
        touch(row(home, "全部音频"));
        // The cast lets the test reach the screen's views by id through its own type.
        AudioListActivity all = (AudioListActivity) opened(AudioListActivity.class);
        StartJobTest.await(() -> row(all.getWindow().getDecorView(), "画蛇添足") != null);
        touch(all.findViewById(R.id.tv_filter)); // 筛选: the topics (res/v1/topic/filter_query)
        java.util.ArrayList<View> topic = new java.util.ArrayList<>();
        StartJobTest.await(() -> {
            // findViewsWithText appends to the list, so the wait ends once the filter pop-up has
            // bound the topic's text.
            shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewsWithText(topic, "国学经典", View.FIND_VIEWS_WITH_TEXT);
            return !topic.isEmpty();
        });
        RecyclerView audio = all.findViewById(R.id.rc_audio_list); // 推荐's list
        StartJobTest.await(() -> audio.getAdapter().getItemCount() == 4); // every topic's four audio
        touch(topic.get(0)); // 国学经典, then 确定: its chip, and the list of its audio only (成语故事's)
        // Emptied before reuse because findViewsWithText appends, and the next search must find
        // only the confirm button.
        topic.clear();
        // The confirm button is searched in the same pop-up window that holds the topic chosen
        // above.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewsWithText(topic, "确定", View.FIND_VIEWS_WITH_TEXT);
        touch(topic.get(0));
        ViewGroup chips = all.findViewById(R.id.fl_filter_name);
        // One chip for the chosen topic and two audio, 守株待兔 among them, show the filter took
        // effect.
        StartJobTest.await(() -> chips.getChildCount() == 1 && audio.getAdapter().getItemCount() == 2 && row(audio, "守株待兔") != null);
        assertEquals("国学经典", ((TextView) chips.getChildAt(0).findViewById(R.id.tv_filter_name)).getText().toString());
        // The query request carries the chosen topic by name, read from the last body the server
        // recorded for res/v1/query.
        assertEquals("国学经典", server.lastBody("res/v1/query").get("topic_name").getAsString());
        touch(chips.getChildAt(0).findViewById(R.id.iv_shanchu)); // its 删除: every topic's audio again
        StartJobTest.await(() -> chips.getChildCount() == 0 && audio.getAdapter().getItemCount() == 4);
        all.onBackPressed();
        touch(row(home, "全部专辑"));
        // 全部专辑 opens the series list, which must show both series.
        Activity series = opened(USeriesListActivity.class);
        StartJobTest.await(() -> row(series.getWindow().getDecorView(), "成语故事") != null);
        ((RecyclerView) series.findViewById(R.id.rc_serise_list)).scrollToPosition(1);
        StartJobTest.await(() -> row(series.getWindow().getDecorView(), "英语儿歌") != null);
        series.onBackPressed();
        touch(row(home, "限时折扣"));
        // 限时折扣 opens the discount list, which shows the discounted series.
        Activity discounts = opened(DiscountActivity.class);
        StartJobTest.await(() -> row(discounts.getWindow().getDecorView(), "英语儿歌") != null);
        discounts.onBackPressed();
        touch(row(home, "校园广播"));
        Activity dir = opened(SchoolDetailActivity.class);
        // The directory screen's title is the entry's own name.
        assertEquals("校园广播", ((TextView) dir.findViewById(R.id.tv_title_name)).getText().toString());
        StartJobTest.await(() -> row(dir.getWindow().getDecorView(), "升旗仪式") != null && row(dir.getWindow().getDecorView(), "午间广播") != null);
        // The play button must be visible and laid out in the row before it is touched.
        View play = row(dir.getWindow().getDecorView(), "午间广播").findViewById(R.id.fl_play);
        assertTrue(play.isShown() && play.getHeight() > 0);
        touch(play); // its 播放 hands the player the audio's address (the directory's file_path)
        StartJobTest.await(() -> main.getCurrentSong() != null && "午间广播".equals(main.getCurrentSong().getTitle()));
        // The song's path is the server's media address for the directory item.
        assertEquals(server.url() + "media/2001.wav", main.getCurrentSong().getPath());
        dir.onBackPressed();
        touch(row(home, "冬奥知识"));
        // 冬奥知识 opens its own web screen, titled by the entry.
        Activity olympic = opened(OlympicWebActivity.class);
        assertEquals("冬奥知识", ((TitleBar) olympic.findViewById(R.id.title_bar)).getTitle());
        assertEquals(server.url() + "h5/v1/olympic?res_type=1", shadowOf((WebView) olympic.findViewById(R.id.wb_audio_detail)).getLastLoadedUrl());
        olympic.onBackPressed();
        // Each entry is a home row's text, the path its page must load, and the title its web
        // screen must show.
        String[][] pages = {{"今日一听", "h5/v1/res/1001", "资源数据"}, {"读书活动", "h5/v1/activity/reading", "读书活动"},
                {"暑期特惠", "h5/v1/adver/summer", "暑期特惠"}, {"使用指南", "h5/v1/guide", "使用指南"}};
        for (String[] page : pages) {
            touch(row(home, page[0]));
            Activity web = opened(DetailWebActivity.class);
            assertEquals(page[2], ((TitleBar) web.findViewById(R.id.title_bar)).getTitle());
            // Collapsing repeated slashes lets a path joined with a doubled slash still match; for
            // example "//h5/v1/guide" becomes "/h5/v1/guide".
            assertEquals("/" + page[1], android.net.Uri.parse(shadowOf((WebView) web.findViewById(R.id.wb_audio_detail)).getLastLoadedUrl()).getPath().replaceAll("/+", "/")); // a page this server serves
            web.onBackPressed();
        }
    }

    /** 校园广播, opened the first time while the phone has no network, says so; 重试 once the network is back shows its list. */
    @Test
    public void aSchoolDirectoryOpenedWithoutNetworkShowsItsListWhenRetried() throws Exception {
        View home = Robolectric.buildActivity(MainActivity.class).setup().get().getWindow().getDecorView();
        // The home must have answered before its network state is changed, so only the directory's
        // own load meets the lost network.
        StartJobTest.await(() -> row(home, "校园广播") != null && homeAnswered(home));
        BoxFactory.currentUserBox().boxFor(SchoolDetailListResponse.class).removeAll(); // not opened before: nothing kept of it
        ConnectivityManager connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        // The current network is kept so the same one can be restored below.
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null); // the phone has lost its network
        touch(row(home, "校园广播"));
        Activity dir = opened(SchoolDetailActivity.class);
        View noNet = dir.findViewById(R.id.emptyLayout);
        // With no network and nothing kept, the directory shows its empty layout at once.
        assertTrue(noNet.isShown());
        shadowOf(connectivity).setActiveNetworkInfo(network); // and has it back
        // 重试 asks again now that the network is back; the list's first item is then awaited.
        touch(dir.findViewById(R.id.tv_empty_retry));
        StartJobTest.await(() -> row(dir.getWindow().getDecorView(), "升旗仪式") != null);
        assertFalse(noNet.isShown());
    }

    /**
     * The home's other modules, each of its kind showing the catalogue's words
     * (the slider its pictures); 查看全部, the place, 更多 of a functionality and of the new arrivals
     * open what they list.
     */
    @Test
    public void theHomesModulesShowAndOpenTheirLists() throws Exception {
        // The main activity is kept so the family check below can compare with a freshly built
        // one.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View home = main.getWindow().getDecorView();
        RecyclerView list = main.findViewById(R.id.rv_mian_fragment);
        // 今日推荐 is awaited first so the home's modules have arrived before any position is scrolled
        // to.
        StartJobTest.await(() -> row(home, "今日推荐") != null);
        // {place in the home's list, a word of its heading or the like, a word of its items}
        Object[][] modules = {{4, "班级共读", "本班收听0人 | 0人已学完"}, {6, "每日听单", "守株待兔"}, {7, "名师领读", "成语故事"},
                {8, "名著精选", "守株待兔、画蛇添足"}, {9, "最近上新", "英语儿歌"}, {10, "成语故事", "守株待兔、画蛇添足"},
                {11, "热门区域", "全国"}, {12, "猜你喜欢", "成语故事"}, {13, "成语故事", "共2集"}, {14, "专辑推荐", "英语儿歌"},
                {15, "我的常用", "英语儿歌"}, {16, "VIP会员免费", "英语儿歌"}, {17, "成语专栏", "成语故事"}, {18, "新品上架", "ABC Song"},
                {19, "守株待兔", "ABC Song"}};
        // For each module the list is scrolled to its position and both its heading text and an
        // item's text are awaited in that item's own view.
        for (Object[] module : modules) {
            list.scrollToPosition((Integer) module[0]);
            // findViewHolderForAdapterPosition returns null until the position is bound, so it is
            // part of the wait and not checked once.
            StartJobTest.await(() -> list.findViewHolderForAdapterPosition((Integer) module[0]) != null
                    && row(list.findViewHolderForAdapterPosition((Integer) module[0]).itemView, (String) module[1]) != null
                    && row(list.findViewHolderForAdapterPosition((Integer) module[0]).itemView, (String) module[2]) != null);
        }
        // Position 5 is the slider; its pager must hold two pictures.
        list.scrollToPosition(5);
        StartJobTest.await(() -> list.findViewHolderForAdapterPosition(5) != null
                && ((ViewPager) list.findViewHolderForAdapterPosition(5).itemView.findViewById(R.id.bannerViewPager)).getAdapter().getCount() == 2);
        // Each entry is a module's position, the view that opens its list, the screen it must
        // start, and a text that screen must show.
        Object[][] opens = {{6, R.id.ll_see_all_today_list, DayListNewActivity.class, "守株待兔"}, {11, R.id.ll_location, ChooseRegionActivity.class, "陕西省"},
                {7, R.id.ll_more, USeriesListActivity.class, "成语故事"}, {18, R.id.ll_more, TodayUpdateActivity.class, "守株待兔"}};
        for (Object[] open : opens) {
            list.scrollToPosition((Integer) open[0]);
            StartJobTest.await(() -> list.findViewHolderForAdapterPosition((Integer) open[0]) != null);
            touch(list.findViewHolderForAdapterPosition((Integer) open[0]).itemView.findViewById((Integer) open[1]));
            // The unchecked cast reads the expected screen class out of the Object array.
            View screen = opened((Class<? extends Activity>) open[2]).getWindow().getDecorView();
            StartJobTest.await(() -> row(screen, (String) open[3]) != null);
        }
        // A family's home also holds its child's listening tasks not yet done (task).
        User.editIndustry("famliy");
        // The industry value is used as the code spells it.
        User.editOrgId(30001L);
        // The child id 21 is the key under which the task is placed in CHILD_TASKS below.
        StudyTaskShared.setCurrentStudyTaskChildId(21L);
        // A task with total 2 and finish 0 is not yet done, so the family home should list it.
        ContentRoutes.CHILD_TASKS.put("21", java.util.List.of(com.google.gson.JsonParser.parseString("{\"teacherName\":\"王\",\"total\":2,\"finish\":0,"
                + "\"taskInfo\":{\"id\":501,\"taskName\":\"成语任务\",\"taskType\":0,\"startTime\":\"2026-01-01T08:00:00\",\"endTime\":\"2026-01-01T20:00:00\"}}").getAsJsonObject()));
        // A new main activity is built so the home reads the family user's settings set just
        // above.
        RecyclerView family = Robolectric.buildActivity(MainActivity.class).setup().get().findViewById(R.id.rv_mian_fragment);
        StartJobTest.await(() -> {
            // The scroll sits inside the wait and is repeated on every poll, since the list may
            // grow to position 19 only after the family's data arrives.
            family.scrollToPosition(19);
            return family.findViewHolderForAdapterPosition(19) != null && row(family.findViewHolderForAdapterPosition(19).itemView, "成语任务") != null;
        });
        // CHILD_TASKS is static, so the child's entry is removed to keep it from other tests.
        ContentRoutes.CHILD_TASKS.remove("21");
    }

    /** The home's goods: one shown by a finger, all of them listed by 更多. */
    @Test
    public void theHomesGoodsShowAndList() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View home = main.getWindow().getDecorView();
        StartJobTest.await(() -> row(home, "今日推荐") != null);
        ((RecyclerView) main.findViewById(R.id.rv_mian_fragment)).scrollToPosition(3);
        StartJobTest.await(() -> row(home, "成语故事绘本") != null);
        touch(row(home, "成语故事绘本"));
        // The good's screen is started after the tap, so its intent is polled for before opened
        // reads it.
        StartJobTest.await(() -> StartJobTest.nextStarted() != null);
        Intent shown = opened(GoodShowActivity.class).getIntent();
        // The good's id reaches its screen as a string extra, here 501.
        assertEquals("501", shown.getStringExtra(GoodShowActivity.GOOD_ID));
        // 更多 on the goods module opens the full list of goods.
        touch(row(home, "教师用书").findViewById(R.id.ll_more));
        RecyclerView goods = opened(GoodsListActivity.class).findViewById(R.id.rvGoods);
        // The full list holds four goods, more than the home shows.
        StartJobTest.await(() -> goods.getAdapter().getItemCount() == 4);
        // The listed good shows what the home shows of it: its description and its buyers (人购买, one more since the finger above).
        StartJobTest.await(() -> row(goods, "成语故事绘本") != null);
        // Description and buyer count must read the same in both lists, so the listed good matches
        // the home's after the earlier tap.
        for (int text : new int[]{R.id.tv_describe, R.id.tv_listen_count}) {
            assertEquals(((TextView) row(home, "成语故事绘本").findViewById(text)).getText().toString(),
                    ((TextView) row(goods, "成语故事绘本").findViewById(text)).getText().toString());
        }
        Thread.sleep(1000); // a moment since the home's good was tapped: the rows' tap guard (AntiShake)
        touch(row(goods, "成语故事绘本"));
        StartJobTest.await(() -> StartJobTest.nextStarted() != null);
        String picture = opened(GoodShowActivity.class).getIntent().getStringExtra(GoodShowActivity.IMAGE_URL); // the picture it shows
        // The picture must be non-empty and equal to the one sent from the home, so both paths
        // hand over the same image.
        assertTrue(!picture.isEmpty() && picture.equals(shown.getStringExtra(GoodShowActivity.IMAGE_URL)));
        // Scrolling to the fourth good shows the last item of the list.
        goods.scrollToPosition(3);
        StartJobTest.await(() -> row(goods, "英语听读教参") != null);
    }

    /** The home's goods, shown anew after the home scrolled away and back: a finger on one counts one more buyer, not two. */
    @Test
    public void theHomesGoodsShownAgainCountAFingerOnce() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View home = main.getWindow().getDecorView();
        RecyclerView list = main.findViewById(R.id.rv_mian_fragment);
        StartJobTest.await(() -> row(home, "今日推荐") != null);
        list.scrollToPosition(3);
        StartJobTest.await(() -> row(home, "成语故事绘本") != null);
        // The buyer text is read before the home scrolls away, as the count to compare after one
        // tap.
        String buyers = ((TextView) row(home, "成语故事绘本").findViewById(R.id.tv_listen_count)).getText().toString();
        // Every later position is scrolled to and bound, so the goods row at position 3 leaves the
        // screen and is bound again on return.
        for (int position = 4; position < list.getAdapter().getItemCount(); position++) {
            list.scrollToPosition(position);
            // A final copy of the position, so the lambda can read it.
            int shown = position;
            StartJobTest.await(() -> list.findViewHolderForAdapterPosition(shown) != null);
        }
        list.scrollToPosition(3);
        StartJobTest.await(() -> row(home, "成语故事绘本") != null);
        touch(row(home, "成语故事绘本"));
        StartJobTest.await(() -> StartJobTest.nextStarted() != null);
        // The expected text swaps the digits for the count plus one; for "12人购买" the digits give
        // 12, so "13人购买" is expected, and a tap counted twice would show 14.
        assertEquals(buyers.replaceAll("\\d+", String.valueOf(Integer.parseInt(buyers.replaceAll("\\D", "")) + 1)),
                ((TextView) row(home, "成语故事绘本").findViewById(R.id.tv_listen_count)).getText().toString());
    }
}
