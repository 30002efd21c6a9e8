/*
 * Borrowing tests against a fresh StandInServer. setUp points User's host at the server and sets
 * uid 10001 directly; the tests that need a trial user sign in again themselves. open builds
 * BorrowEnsureActivity with the extras a series page passes. It returns only once the confirm
 * button has a click listener, which the screen attaches after reading the wallet. Each test then
 * follows the borrow result to the loan list, a series page or the wallet. The tests that borrow
 * as the trial user return every loan at the end, since the server's state for that account
 * carries over to later sign-ins.
 */
package com.xa.heard.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.xa.heard.MainLooper;
import com.xa.heard.R;
import com.xa.heard.activity.newactivity.NewSeriseDetailActivity;
import com.xa.heard.model.manager.LoginProxy;
import com.xa.heard.ui.thematic.activity.UBorrowEnsureActivity;
import com.xa.heard.ui.thematic.activity.UMyBorrowActivity;
import com.xa.heard.utils.player.PlayManager;
import com.xa.heard.utils.shared.User;
import com.xa.heard.utils.zxing.activity.CaptureActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import standin.server.StandInServer;

/**
 * Borrowing: BorrowEnsureActivity opened as SeriseDetailActivity's borrow button opens it,
 * reading the wallet first; a balance that covers the price borrows, one that does not sends
 * the user to the wallet to top up; a loan returned from UMyBorrowActivity's list leaves it; two
 * series borrowed from their pages stand there together.
 */
@RunWith(RobolectricTestRunner.class)
public class BorrowJobTest {

    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start(0);
        User.editHost(server.url());
        // Setting the uid here skips a sign-in for the tests that start on the ensure screen
        // directly.
        User.editUid(10001L);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Public and static so other tests can share it. It works like AddFamilyMemberTest's await:
     * looper steps of 100 ms, a 20 ms sleep, five seconds at most, then a final 300 ms idle.
     */
    public static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    private BorrowEnsureActivity open(long channelId, double price) throws InterruptedException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BorrowEnsureActivity.class)
                .putExtra("poster", "").putExtra("channel_id", channelId)
                .putExtra("price", price).putExtra("title", "Stories");
        BorrowEnsureActivity activity = Robolectric.buildActivity(BorrowEnsureActivity.class, intent).setup().get();
        // Clicking before a listener is attached would do nothing, so the tests wait here for the
        // wallet answer.
        await(() -> activity.findViewById(R.id.tv_ensure).hasOnClickListeners());
        return activity;
    }

    @Test
    public void coveredPriceBorrowsForTheChosenDays() throws Exception {
        BorrowEnsureActivity activity = open(77L, 1.5);
        assertTrue(activity.findViewById(R.id.rb_two).getWidth() > 0);
        // 3天 starts checked; clicking rb_two picks two days, which is why the posted
        // auto_store_day below is 2.
        assertTrue(((RadioButton) activity.findViewById(R.id.rb_three)).isChecked()); // 3天, the days 确认借听 borrows before a choice
        activity.findViewById(R.id.rb_two).performClick();
        activity.findViewById(R.id.tv_ensure).performClick();
        // The screen finishes only after the borrow reply, so this also waits for the request.
        await(() -> activity.isFinishing());
        // The server sees channel_id as the string "77" and borrow_price 1.5 as "1.5".
        assertEquals("77", server.lastBody("bill/v1/borrow/add").get("channel_id").getAsString());
        assertEquals(2, server.lastBody("bill/v1/borrow/add").get("auto_store_day").getAsInt());
        assertEquals("1.5", server.lastBody("bill/v1/borrow/add").get("borrow_price").getAsString());
        assertTrue(activity.isFinishing());

        // Returned from "my borrowings", the loan leaves the list.
        UMyBorrowActivity mine = Robolectric.buildActivity(UMyBorrowActivity.class).setup().get();
        RecyclerView loans = mine.findViewById(R.id.recyclerView1);
        // The view holder exists only after the loans have loaded and been laid out.
        await(() -> loans.findViewHolderForAdapterPosition(0) != null);
        TextView giveBack = loans.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_return);
        assertTrue(giveBack.isShown() && "归还".contentEquals(giveBack.getText()));
        giveBack.performClick();
        // 归还 asks for confirmation; only the dialog's positive button sends the return.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The empty panel appears once the list has no loans left.
        await(() -> mine.findViewById(R.id.fl_borrowing_empty).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, mine.findViewById(R.id.fl_borrowing_empty).getVisibility());
    }

    @Test
    public void twoSeriesBorrowedFromTheirPagesStandTogether() throws Exception {
        LoginProxy.loginV3(RuntimeEnvironment.getApplication(), LoginProxy.TYPE_PHONE_PASSWORD, "13800000001", "secret2");
        // isTestUser turns true only after this account's sign-in reply, and only such users are
        // offered 借听.
        await(User::isTestUser); // a trial user, offered borrowing
        for (long channel : new long[]{101L, 102L}) {
            Activity series = Robolectric.buildActivity(NewSeriseDetailActivity.class, new Intent().putExtra("channelId", channel)).setup().get();
            MainLooper.await(() -> series.findViewById(R.id.tv_borrow).isShown());
            MainLooper.touch(series.findViewById(R.id.tv_borrow)); // 借听
            // The series page starts the ensure screen through the application, so the intent is
            // taken from the application's shadow.
            UBorrowEnsureActivity ensure = Robolectric.buildActivity(UBorrowEnsureActivity.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
            MainLooper.await(() -> ensure.findViewById(R.id.tv_ensure).hasOnClickListeners());
            MainLooper.touch(ensure.findViewById(R.id.tv_ensure));
            // Waiting for the ensure screen to finish keeps the two borrows in order before the
            // loan list is opened.
            MainLooper.await(ensure::isFinishing);
        }
        UMyBorrowActivity mine = Robolectric.buildActivity(UMyBorrowActivity.class).setup().get();
        RecyclerView loans = mine.findViewById(R.id.recyclerView1);
        // The adapter is null until the first load, so it is checked before it is counted.
        MainLooper.await(() -> loans.getAdapter() != null && loans.getAdapter().getItemCount() == 2);
        while (loans.getAdapter().getItemCount() > 0) { // both go back: this user's next sign-in finds them unborrowed
            // Each round notes the count, returns the first loan and waits for the count to fall.
            // Two loans take two rounds.
            int left = loans.getAdapter().getItemCount();
            MainLooper.touch(loans.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_return));
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            MainLooper.await(() -> loans.getAdapter().getItemCount() < left);
        }
    }

    /** A book's code of a series (.../r/101) read by the scanner opens the series; 借听 borrows it, and its rows then play. A /p/ code opens its page. */
    @Test
    public void aScannedSeriesBorrowedPlaysItsRows() throws Exception {
        LoginProxy.loginV3(RuntimeEnvironment.getApplication(), LoginProxy.TYPE_PHONE_PASSWORD, "13800000001", "secret2");
        await(User::isTestUser); // a trial user, offered borrowing
        // handleDecode is fed a QR result whose text is the server URL plus "r/101", as a scanned
        // book code would give.
        Robolectric.buildActivity(CaptureActivity.class).setup().get().handleDecode(new Result(server.url() + "r/101", null, null, BarcodeFormat.QR_CODE), null);
        // Starting the series page happens after the decode, so the next started activity is
        // awaited.
        MainLooper.await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        SeriseDetailActivity series = Robolectric.buildActivity(SeriseDetailActivity.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        RecyclerView rows = series.findViewById(R.id.rc_serise_audio_list);
        MainLooper.await(() -> series.findViewById(R.id.tv_borrow).isShown());
        // The page opens on its channel details; the row list shows only after 资源列表 is tapped.
        MainLooper.touch(series.findViewById(R.id.ll_res_listen)); // 资源列表: the page opens on its 频道详情
        MainLooper.await(() -> rows.getChildCount() == 2);
        assertEquals(R.mipmap.icon_lock, icon(rows.getChildAt(1))); // not bought, not borrowed: locked
        MainLooper.touch(series.findViewById(R.id.tv_borrow)); // 借听
        BorrowEnsureActivity ensure = Robolectric.buildActivity(BorrowEnsureActivity.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        MainLooper.await(() -> ensure.findViewById(R.id.tv_ensure).hasOnClickListeners());
        MainLooper.touch(ensure.findViewById(R.id.tv_ensure));
        // Borrowed, the page shows 归还 and the second row swaps its lock for the play icon.
        MainLooper.await(() -> series.findViewById(R.id.tv_return).isShown() && rows.getChildCount() == 2 && icon(rows.getChildAt(1)) == R.mipmap.btn_play); // on loan
        MainLooper.touch(rows.getChildAt(1).findViewById(R.id.fl_play));
        PlayManager player = PlayManager.getInstance(RuntimeEnvironment.getApplication());
        // Tapping that row makes the shared PlayManager's current song the one with id "1002".
        MainLooper.await(() -> player.getCurrentSong() != null && "1002".equals(player.getCurrentSong().getId()));
        MainLooper.touch(series.findViewById(R.id.tv_return)); // given back: this user's next sign-in finds it unborrowed
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        MainLooper.await(() -> series.findViewById(R.id.tv_borrow).isShown());

        Robolectric.buildActivity(CaptureActivity.class).setup().get().handleDecode(new Result(server.url() + "h5/prepaidIntro/index.html?card=/p/P1", null, null, BarcodeFormat.QR_CODE), null);
        DetailWebActivity page = Robolectric.buildActivity(DetailWebActivity.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        // The scanned ?card=/p/P1 becomes #/appScan?card=/p/P1&source=AN: the query moves behind a
        // hash route, and source=AN is appended.
        assertEquals(server.url() + "h5/prepaidIntro/index.html#/appScan?card=/p/P1&source=AN", shadowOf((WebView) page.findViewById(R.id.wb_audio_detail)).getLastLoadedUrl());
    }

    /** The picture a series row shows at its play control: play, or a lock. */
    private static int icon(View row) {
        // getCreatedFromResId gives the resource the row's play icon was loaded from, so the test
        // can compare it with R.mipmap ids.
        return shadowOf(((ImageView) row.findViewById(R.id.iv_res_play)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void shortBalanceOrMissingChannelNeverBorrows() throws Exception {
        // A price of 5000 is more than the wallet holds, so the button reads go_to_top_up and
        // opens MyWalletActivity.
        BorrowEnsureActivity poor = open(78L, 5000);
        assertEquals(poor.getString(R.string.go_to_top_up), ((TextView) poor.findViewById(R.id.tv_ensure)).getText().toString());
        poor.findViewById(R.id.tv_ensure).performClick();
        assertEquals(MyWalletActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());

        // Channel 0 has a price the wallet covers, so only the missing channel can stop the
        // borrow.
        BorrowEnsureActivity noChannel = open(0L, 0.5);
        noChannel.findViewById(R.id.tv_ensure).performClick();
        // The condition never holds, so this always waits the full five seconds, giving any
        // request time to reach the server.
        await(() -> false);
        assertNull(server.lastBody("bill/v1/borrow/add"));
        assertTrue(!noChannel.isFinishing());
    }
}
