/*
 * Drives the sales-card screens under Robolectric against a local HTTP server started for each
 * test, then checks both the intent each step starts and the last request body the server recorded
 * for a route. The scan helper opens the scan screen, feeds it a code, waits for it to finish and
 * returns the activity it started. Robolectric launches nothing by itself, so each test builds the
 * next screen from that intent. User and TokenShared settings made in setup or in a test decide
 * the host and the caller for every request that follows.
 */
package com.xa.heard.ui.channel.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.xa.heard.MainLooper;
import com.xa.heard.R;

import com.xa.heard.activity.BorrowJobTest;
import com.xa.heard.activity.MainActivity;
import com.xa.heard.ui.setting.activity.UPersonalInfoActivity;
import com.xa.heard.utils.shared.TokenShared;
import com.xa.heard.utils.shared.User;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import standin.server.StandInServer;

/**
 * Sales channel: a sales card scanned on ScanCodeHmsActivity (opened from the commodity list) is looked up on the server and
 * opens the screen for its state; the scan screen closes after one lookup. A commodity tapped in a list opens with its details.
 */
@RunWith(RobolectricTestRunner.class)
public class SalesCardScanJobTest {

    /**
     * Started before each test and stopped after it; its url becomes the app's host.
     */
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port, so runs do not collide on a fixed one.
        server = StandInServer.start(0);
        // Must come before any activity is built, so that their requests reach this server.
        User.editHost(server.url());
        User.editUid(10001L);
        User.editPhone("13800000000");
        // No beep: Robolectric's MediaPlayer cannot load the raw sound.
        ((AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE))
                .setRingerMode(AudioManager.RINGER_MODE_SILENT);
    }

    @After
    public void tearDown() {
        // Releases the port; without it each test would leave a server running.
        server.stop();
    }

    /**
     * Returns null when the lookup starts no activity, as for "XA99999" below.
     */
    private Intent scan(String code) throws InterruptedException {
        // setup() takes the screen through create, start and resume, so it is ready to take a
        // result.
        ScanCodeHmsActivity activity = Robolectric.buildActivity(ScanCodeHmsActivity.class).setup().get();
        // Hands the code straight to the result callback, with no camera involved.
        activity.onScanResult(code);
        // The screen finishes after its one lookup, so once it is finishing, any next screen has
        // been started.
        BorrowJobTest.await(activity::isFinishing);
        // getNextStartedActivity removes the intent it returns, so a later call sees the one
        // started after it.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void unboundCardOpensBinding() throws Exception {
        Intent next = scan("XA10001");
        // The scanned code is posted to the scan route as its "code" field.
        assertEquals("XA10001", server.lastBody("distributor/v1/scan").get("code").getAsString());
        assertEquals(BindingQrCodeActivity.class.getName(), next.getComponent().getClassName());
        // The scanned code travels on to the binding screen in this extra.
        assertEquals("XA10001", next.getStringExtra("scan_qr_code_data"));

        // Two commodities picked from the list are bound to the card at once.
        BindingQrCodeActivity bind = Robolectric.buildActivity(BindingQrCodeActivity.class, next).setup().get();
        ((EditText) bind.findViewById(R.id.edt_phone)).setText("13800000000");
        bind.findViewById(R.id.edt_commodity).performClick();
        // Tapping the commodity field starts the list screen, which is built here from the intent
        // that tap started.
        CommodityListActivity list = Robolectric.buildActivity(CommodityListActivity.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        RecyclerView rows = list.findViewById(R.id.rv_commodity);
        // Rows load from the server after setup, so the test waits for at least two before
        // picking.
        MainLooper.await(() -> rows.getChildCount() >= 2);
        View second = rows.getChildAt(1);
        rows.getChildAt(0).performClick();
        second.performClick();
        // Selection updates on the main looper, so the test waits until both picks have
        // registered.
        MainLooper.await(() -> list.getSelectItemNum().size() == 2);
        list.findViewById(R.id.tv_title_bar_right).performClick();
        bind.findViewById(R.id.tv_confirm).performClick();
        MainLooper.await(bind::isFinishing); // the binding is taken
        // Product ids are joined by a comma in the order picked: first row, then second, gives
        // "P1,P2".
        assertEquals("P1,P2", server.lastBody("distributor/v1/product/binding").get("product_id").getAsString());
        // unbound from 听见音箱 in 我的商品 (the card is its first), the card stays bound to 听见盒子
        User.editUserIdentification(1);
        // From here on, requests carry this caller's access token.
        TokenShared.setAccessToken("token-13800000000");
        // With the extra set to true, the list shows the caller's own commodities rather than the
        // picker.
        CommodityListActivity mine = Robolectric.buildActivity(CommodityListActivity.class, new Intent().putExtra("intent_is_check_my_commodity", true)).setup().get();
        RecyclerView products = mine.findViewById(R.id.rv_commodity);
        MainLooper.await(() -> products.getChildCount() > 0);
        MainLooper.touch(products.getChildAt(0));
        CommodityInfoActivity info = Robolectric.buildActivity(CommodityInfoActivity.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        // The empty layout hides once the commodity's details have loaded.
        MainLooper.await(() -> info.findViewById(R.id.emptyLayout).getVisibility() == View.GONE);
        MainLooper.touch(info.findViewById(R.id.tv_commodity_operate)); // 解除绑定
        // Confirms the unbind in the dialog that the operate bar opens.
        MainLooper.touch(ShadowDialog.getLatestDialog().findViewById(R.id.tv_submit));
        MainLooper.await(Duration.ofMillis(200), info::isFinishing);
        // Scans the same card again after one of its bindings has been removed.
        Intent opened = scan("XA10001");
        assertEquals(CommodityInfoActivity.class.getName(), opened.getComponent().getClassName()); // still opened, not to be bound
        CommodityInfoActivity card = Robolectric.buildActivity(CommodityInfoActivity.class, opened).setup().get();
        // The binding that remains appears as 听见盒子 in the first mode row.
        MainLooper.await(() -> "听见盒子".contentEquals(((TextView) card.findViewById(R.id.tv_mode_data1)).getText()));
    }

    @Test
    public void cardStateChoosesTheScreen() throws Exception {
        Intent opened = scan("XA10002");
        assertEquals(CommodityInfoActivity.class.getName(), opened.getComponent().getClassName());
        // The default 0 makes a missing extra fail the check, as well as a wrong mode.
        assertEquals(1101, opened.getIntExtra("show_commodity_info_mode", 0));
        assertTrue(opened.getBooleanExtra("commodity_active_state", false));
        // The scan reply rides along as JSON text, here for a card in state 2.
        assertTrue(opened.getStringExtra("push_scan_qr_data").contains("\"card_state\":2"));
        // XA10003 leads to the identify-status screen instead of the info screen.
        assertEquals(CodeIdentifyStatusActivity.class.getName(), scan("XA10003").getComponent().getClassName());
        // An unknown code starts no activity, so scan returns null.
        assertNull(scan("XA99999"));
        // The recorded code is blanked first, so the check below passes if the "nullcode" scan
        // posts an empty code or posts nothing, and fails only if it posts "nullcode" itself.
        server.lastBody("distributor/v1/scan").addProperty("code", "");
        scan("nullcode");
        assertEquals("", server.lastBody("distributor/v1/scan").get("code").getAsString());
    }

    /** Scanned, a card to be received (state 1) opens 领取, which takes it for the caller; one to be activated (3) opens 解除绑定, which frees it. */
    @Test
    public void cardsToReceiveOrToActivateAreReceivedOrUnbound() throws Exception {
        // Both receiving and unbinding need a signed-in caller.
        TokenShared.setAccessToken("token-13800000000");
        for (String code : new String[]{"XA10004", "XA10005"}) {
            // Each scan returns the info screen's intent for that card, and the screen is built
            // from it at once.
            CommodityInfoActivity info = Robolectric.buildActivity(CommodityInfoActivity.class, scan(code)).setup().get();
            MainLooper.await(() -> info.findViewById(R.id.emptyLayout).getVisibility() == View.GONE);
            // The bar's label follows the card's state: 领取 for XA10004 and 解除绑定 for XA10005.
            assertEquals("XA10004".equals(code) ? "领取" : "解除绑定", ((TextView) info.findViewById(R.id.tv_shop_car)).getText().toString());
            if ("XA10005".equals(code)) assertEquals("未绑定", ((TextView) info.findViewById(R.id.tv_mode_data4)).getText().toString()); // 绑定用户: none
            assertNoEmptyRow(info); // 1104 and 1103
            MainLooper.touch(info.findViewById(R.id.tv_commodity_operate));
            // Only unbinding asks for confirmation; 领取 acts on the first tap.
            if ("XA10005".equals(code)) MainLooper.touch(ShadowDialog.getLatestDialog().findViewById(R.id.tv_submit));
            MainLooper.await(Duration.ofMillis(200), info::isFinishing);
        }
        // Receiving binds XA10004 to product P1 through the binding route.
        assertEquals("XA10004 P1", server.lastBody("distributor/v1/product/binding").get("code").getAsString() + " " + server.lastBody("distributor/v1/product/binding").get("product_id").getAsString());
        // The unbind of XA10005 posts its card code to the unbinding route.
        assertEquals("XA10005", server.lastBody("distributor/v1/unbinding").get("code").getAsString());
    }

    /** A distributor's commodity tapped in 查询绑定码 (its own) or 商品查询 opens with its details; only the first's 解除绑定 has a bar, and it unbinds the commodity's card. */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void aListedCommodityOpensWithItsDetails() throws Exception {
        // Identification 1 together with the token is the distributor sign-in that both lists
        // need.
        User.editUserIdentification(1);
        TokenShared.setAccessToken("token-13800000000");
        // true opens the caller's own commodities (查询绑定码), false the general query (商品查询).
        for (boolean mine : new boolean[]{true, false}) {
            CommodityListActivity list = Robolectric.buildActivity(CommodityListActivity.class, new Intent().putExtra("intent_is_check_my_commodity", mine)).setup().get();
            RecyclerView rows = list.findViewById(R.id.rv_commodity);
            MainLooper.await(() -> rows.getChildCount() > 0);
            MainLooper.touch(rows.getChildAt(0));
            CommodityInfoActivity info = Robolectric.buildActivity(CommodityInfoActivity.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
            // The product name in the first row shows that the details have loaded.
            MainLooper.await(() -> "听见音箱".contentEquals(((TextView) info.findViewById(R.id.tv_mode_data1)).getText()));
            assertEquals(View.GONE, info.findViewById(R.id.emptyLayout).getVisibility());
            assertNoEmptyRow(info); // 1103 and 1102
            View bar = info.findViewById(R.id.tv_commodity_operate);
            // Pixels are divided by density to get dp: at density 2, a 96 px bar reads 48, and a
            // hidden bar reads 0.
            assertEquals(mine ? 48 : 0, Math.round(bar.getHeight() / info.getResources().getDisplayMetrics().density));
            // In the caller's own list, the bar is clickable and its label is shown; in the query
            // list, neither holds.
            assertEquals(mine, bar.hasOnClickListeners() && info.findViewById(R.id.tv_shop_car).isShown());
            // Only the caller's own commodity can be unbound, so the query pass stops here.
            if (!mine) continue;
            // 解除绑定 unbinds the card the commodity is bound to
            MainLooper.touch(bar);
            MainLooper.touch(ShadowDialog.getLatestDialog().findViewById(R.id.tv_submit));
            MainLooper.await(Duration.ofMillis(200), info::isFinishing);
            // The unbind posts the card code along with the commodity's product id.
            assertEquals("XA10002 P1", server.lastBody("distributor/v1/unbinding").get("code").getAsString() + " " + server.lastBody("distributor/v1/unbinding").get("product_id").getAsString());
            // The unbind body is passed to the binding route's answer, so XA10002 is bound to P1
            // again for later tests.
            StandInServer.ROUTES.get("distributor/v1/product/binding").answer(server.lastBody("distributor/v1/unbinding")); // the stand-in's cards outlive the test
        }
    }

    /** A mode shows only the rows it fills: no row 3-5 stands on the screen without its title. */
    private static void assertNoEmptyRow(CommodityInfoActivity info) {
        // Only rows 3 to 5 are checked; a row passes if it is hidden or its title has text.
        for (int id : new int[]{R.id.tv_mode_title3, R.id.tv_mode_title4, R.id.tv_mode_title5})
            assertTrue(!info.findViewById(id).isShown() || ((TextView) info.findViewById(id)).length() > 0);
    }

    @Test
    public void aSellersOwnCardFromTheProfileShowsTheSeller() throws Exception {
        User.editOrgId(20001L); // the stand-in's seller, signed in to its company
        User.editIndustry("company");
        TokenShared.setAccessToken("token-13800000000");
        // Page 4 of the main pager holds the profile entry; passing false skips the page
        // animation.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewPager) main.findViewById(R.id.vp_main_content)).setCurrentItem(4, false);
        // The entry may not exist until the pager has built that page.
        MainLooper.await(() -> main.findViewById(R.id.rl_user_info) != null);
        main.findViewById(R.id.rl_user_info).performClick(); // 个人信息
        UPersonalInfoActivity profile = Robolectric.buildActivity(UPersonalInfoActivity.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        // Waits until the QR entry shows on the profile screen.
        MainLooper.await(() -> profile.findViewById(R.id.si_user_qr).isShown());
        profile.findViewById(R.id.si_user_qr).performClick(); // 我的二维码
        SalePersonalQRInfoActivity card = Robolectric.buildActivity(SalePersonalQRInfoActivity.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        // The card shows the seller's name as the server returns it for this organisation.
        MainLooper.await(() -> "Seller".equals(((TextView) card.findViewById(R.id.tv_sales_name)).getText().toString()));
    }
}
