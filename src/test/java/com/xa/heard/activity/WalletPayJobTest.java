package com.xa.heard.activity;

import static com.xa.heard.MainLooper.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alipay.sdk.app.PayTask;
import com.google.gson.JsonParser;
import com.xa.heard.R;
import com.xa.heard.activity.integral.MyIntegralActivity;
import com.xa.heard.activity.newactivity.NewSeriseDetailActivity;
import com.xa.heard.model.manager.LoginProxy;
import com.xa.heard.ui.pay.activity.NewMyWalletActivity;
import com.xa.heard.ui.pay.activity.RechargeRecordActivity;
import com.xa.heard.utils.shared.User;
import com.xa.heard.widget.menu.SettingItem;
import com.xa.heard.widget.TitleBar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import standin.server.StandInServer;

/**
 * Wallet: topping up on MyWalletActivity (opened from the settings tab, from pay confirmation
 * and from borrowing when the balance is short): the first card is ordered with the chosen pay way; only a paid answer
 * (set by this test) completes the purchase.
 */
@RunWith(RobolectricTestRunner.class)
public class WalletPayJobTest {

    private StandInServer server;
    private MyWalletActivity activity;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start(0);
        User.editHost(server.url());
        User.editUid(10001L);
        User.editPhone("13800000000");
        activity = Robolectric.buildActivity(MyWalletActivity.class).setup().get();
        BorrowJobTest.await(() -> ((RecyclerView) activity.findViewById(R.id.recyclerView)).getAdapter() != null
                && server.lastBody("bill/v1/balance") != null);
    }

    @After
    public void tearDown() {
        PayTask.setTestResult(null);
        server.stop();
    }

    private String topUp(int payWay) throws InterruptedException {
        server.lastBody("bill/v1/balance").addProperty("seen", true);
        activity.findViewById(R.id.btn).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(payWay);
        BorrowJobTest.await(() -> server.lastBody("bill/v1/order_submit") != null);
        BorrowJobTest.await(() -> false);
        return server.lastBody("bill/v1/order_submit").get("pay_way").getAsString();
    }

    /** The pay-success dialog, once its countdown ends, fetches the balance again. */
    private boolean balanceFetchedAgain() {
        return !server.lastBody("bill/v1/balance").has("seen");
    }

    @Test
    public void unpaidAlipayOrWechatBuysNothing() throws Exception {
        assertEquals("1 我的钱包", PushJobTest.count(activity.getWindow().getDecorView(), TitleBar.class) + " " + ((TitleBar) activity.findViewById(R.id.title_bar)).getTitle()); // one bar, titled
        assertEquals("alipay", topUp(0));
        assertEquals("906", server.lastBody("bill/v1/order_submit").get("product_id").getAsString());
        assertEquals(false, balanceFetchedAgain());
        assertNotEquals(activity.getString(R.string.pay_success), ShadowToast.getTextOfLatestToast());
        assertEquals("wxpay", topUp(1));
        assertEquals(false, balanceFetchedAgain());
    }

    @Test
    public void paidAlipayCompletesTheTopUp() throws Exception {
        PayTask.setTestResult("9000");
        assertEquals("alipay", topUp(0));
        assertEquals(true, balanceFetchedAgain());
        assertEquals(activity.getString(R.string.pay_success), ShadowToast.getTextOfLatestToast());
    }

    /** Series 102 (英语儿歌, 9.9) opened as a user offered buying sees it: its 购买 while shown, else null. */
    private TextView seriesBuy() throws InterruptedException {
        android.app.Activity series = Robolectric.buildActivity(NewSeriseDetailActivity.class, new Intent().putExtra("channelId", 102L)).setup().get();
        BorrowJobTest.await(() -> "英语儿歌".contentEquals(((TextView) series.findViewById(R.id.tv_title_name)).getText()));
        return series.findViewById(R.id.tv_buy).isShown() ? series.findViewById(R.id.tv_buy) : null;
    }

    /** The settings tab's wallet: one balance, one top-up button; its recharge records take the screen below the bar. */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void settingsWalletShowsTheBalanceAndItsRecordsFillTheScreen() throws Exception {
        android.app.Activity wallet = Robolectric.buildActivity(NewMyWalletActivity.class).setup().get();
        TextView balance = wallet.findViewById(R.id.tvRest);
        BorrowJobTest.await(() -> balance.length() > 0);
        assertNull(wallet.findViewById(R.id.bt_ensure_pay));
        assertTrue(wallet.findViewById(R.id.btn).hasOnClickListeners()); // not tapped: AntiShake would drop the next test's tap
        wallet.findViewById(R.id.tv_title_bar_right).performClick();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(RechargeRecordActivity.class.getName(), next.getComponent().getClassName());
        android.app.Activity records = Robolectric.buildActivity(RechargeRecordActivity.class, next).setup().get();
        BorrowJobTest.await(() -> server.lastBody("bill/v1/pay_record") != null);
        assertEquals(640 - records.findViewById(R.id.title_bar).getHeight(), records.findViewById(R.id.recyclerView).getHeight());
    }

    @Test
    public void purchaseRecordsListWhatWasPaid() throws Exception {
        android.app.Activity records = Robolectric.buildActivity(BuyRecordActivity.class).setup().get();
        android.widget.TextView empty = records.findViewById(R.id.tv_empty);
        // nothing is paid here: once answered, the records list is empty, not unreachable
        BorrowJobTest.await(() -> server.lastBody("bill/v1/order_record") != null && empty.getText().toString().equals(records.getString(R.string.not_buy_record_data)));
        assertEquals(records.getString(R.string.not_buy_record_data), empty.getText().toString());

        // a series (to a user offered buying) paid by WeChat asks WeChat (its pay request) and stays unpaid
        LoginProxy.loginV3(RuntimeEnvironment.getApplication(), LoginProxy.TYPE_PHONE_PASSWORD, "13800000001", "secret2");
        BorrowJobTest.await(User::isTestUser);
        StandInServer.ROUTES.get("prepaid/v1/card").answer(JsonParser.parseString("{codeKey: CZ0001}").getAsJsonObject()); // +10.0: borrowing may have left less than the price
        TextView buy = seriesBuy();
        assertEquals("购买", buy.getText().toString());
        buy.performClick();
        EnsurePayActivity pay = Robolectric.buildActivity(EnsurePayActivity.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        TextView balance = pay.findViewById(R.id.tv_rest_tingbi);
        BorrowJobTest.await(() -> balance.length() > 0);
        pay.findViewById(R.id.ll_wechat_pay).performClick();
        BorrowJobTest.await(() -> true); // ButterKnife's tap guard opens again
        pay.findViewById(R.id.bt_ensure_pay).performClick();
        BorrowJobTest.await(() -> ShadowLog.getLogsForTag("MicroMsg.SDK.WXApiImplV10").stream().anyMatch(log -> log.msg.startsWith("sendReq")));
        assertEquals("wxpay", server.lastBody("bill/v1/order_submit").get("pay_way").getAsString());
        assertTrue(ShadowLog.getLogsForTag("MicroMsg.SDK.WXApiImplV10").stream().anyMatch(log -> log.msg.startsWith("sendReq"))); // WeChat's pay request, sent
        assertEquals(false, pay.isFinishing());
        // paid from the balance, the price (9.9) leaves the wallet, the series offers no 购买 any more and the records list it
        pay.findViewById(R.id.ll_ha_pay).performClick();
        BorrowJobTest.await(() -> true);
        Thread.sleep(1000); // the pay button's own tap guard (AntiShake)
        pay.findViewById(R.id.bt_ensure_pay).performClick();
        BorrowJobTest.await(pay::isFinishing);
        MyWalletActivity wallet = Robolectric.buildActivity(MyWalletActivity.class).setup().get();
        TextView rest = wallet.findViewById(R.id.tvRest);
        BorrowJobTest.await(() -> rest.length() > 0);
        assertEquals(Double.parseDouble(balance.getText().toString()) - 9.9, Double.parseDouble(rest.getText().toString()), 0.001);
        assertNull(seriesBuy()); // bought: no 购买 any more
        android.app.Activity paid = Robolectric.buildActivity(BuyRecordActivity.class).setup().get();
        BorrowJobTest.await(() -> paid.findViewById(R.id.item_name) != null);
        assertEquals("英语儿歌", ((TextView) paid.findViewById(R.id.item_name)).getText().toString());
    }

    /** A member of the company in Winter Olympics mode: the settings tab's 积分 opens the points earned there. */
    @Test
    public void pointsOfAnOrgInWinterOlympicsModeOpenTheIntegralScreen() throws Exception {
        LoginProxy.loginV3(RuntimeEnvironment.getApplication(), LoginProxy.TYPE_PHONE_PASSWORD, "13800000002", "secret3");
        BorrowJobTest.await(() -> User.orgId() == 20003L);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView home = main.findViewById(R.id.rv_mian_fragment);
        BorrowJobTest.await(() -> home.getChildCount() > 1); // the home has loaded, then a finger on 设置
        touch(main.findViewById(R.id.btn_main_5));
        SettingItem mine = main.findViewById(R.id.si_my_score);
        BorrowJobTest.await(() -> "1".equals(mine.getDesc())); // in that mode 我的积分 shows the org's points (else the wallet's 0)
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        touch(main.findViewById(R.id.si_buy_require));
        android.app.Activity points = Robolectric.buildActivity(MyIntegralActivity.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        RecyclerView list = points.findViewById(R.id.rv_integral);
        BorrowJobTest.await(() -> list.getChildCount() == 1);
        assertEquals("1", ((TextView) points.findViewById(R.id.all_count)).getText().toString());
    }

    @Test
    public void noBoundPhoneSendsToBindingBeforeAnyOrder() throws Exception {
        User.editPhone("");
        activity.findViewById(R.id.btn).performClick();
        assertEquals(BindPhoneActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        assertNull(server.lastBody("bill/v1/order_submit"));
    }
}
