package com.xa.heard.device;

import static com.xa.heard.MainLooper.await;
import static com.xa.heard.MainLooper.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.xa.heard.R;
import com.xa.heard.activity.AudioInfoActivity;
import com.xa.heard.activity.BindDevSuccessActivity;
import com.xa.heard.activity.InputMacActivity;
import com.xa.heard.activity.MainActivity;
import com.xa.heard.activity.WelcomeActivity;
import com.xa.heard.device.setting.DeviceInfoActivity;
import com.xa.heard.device.util.DeviceConstant;
import com.xa.heard.ui.special.activity.CaptureHmsActivity;
import com.xa.heard.utils.shared.User;
import com.xa.heard.utils.zxing.activity.CaptureActivity;

import java.time.Duration;
import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;


import standin.server.StandInServer;

/** A device found by its typed MAC or a scanned code opens its detail screen; the scan screen offers typing the code; 扫一扫 on a tested device lets an admin bind it. */
@RunWith(RobolectricTestRunner.class)
public class DeviceInfoEnterJobTest {

    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start(0);
        User.editHost(server.url());
        User.editUid(17414L);
        DeviceConstant.DEVICE_NAME = "listenBox";
    }

    @After
    public void tearDown() {
        server.stop();
    }

    static Intent next() {
        return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
    }

    private Activity enterMac(String mac) {
        Activity enter = Robolectric.buildActivity(DeviceInfoEnterActivity.class).setup().get();
        ((EditText) enter.findViewById(R.id.mac_input)).setText(mac);
        enter.findViewById(R.id.see_btn).performClick();
        return enter;
    }

    @Test
    public void typedMacAndScannedCodeOpenTheDeviceDetail() throws Exception {
        enterMac("A1B2C3D4E5F6");
        await(() -> next() != null);
        assertEquals("A1B2C3D4E5F6", server.lastBody("device/v2/getInfo").get("mac").getAsString());
        Intent detail = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(DeviceInfoActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("A1B2C3D4E5F6", detail.getStringExtra("Mac"));

        DeviceInfoEnterActivity enter = Robolectric.buildActivity(DeviceInfoEnterActivity.class).setup().get();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        enter.findViewById(R.id.scan_mac).performClick();
        Intent scan = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(CaptureHmsActivity.class.getName(), scan.getComponent().getClassName());
        // the scan screen opens (its beep is one of the app's raw sounds) and offers typing the code
        Robolectric.buildActivity(CaptureHmsActivity.class, scan).setup().get().findViewById(R.id.tv_input_mac).performClick();
        assertEquals(InputMacActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        // what the scanner hands back (result code 100) for a scanned device code
        enter.onActivityResult(100, 100, new Intent().putExtra("SnCode", "https://x.example/d/A1B2C3D4E5F7"));
        await(() -> next() != null);
        assertEquals("A1B2C3D4E5F7", server.lastBody("device/v2/scan").get("device_sn").getAsString());
        assertEquals("binding", server.lastBody("device/v2/scan").get("scan_type").getAsString());
        assertEquals("A1B2C3D4E5F7", next().getStringExtra("Mac"));
    }

    @Test
    public void anAdminScansATestedDeviceBindsItAndItThenScansAsBound() throws Exception {
        // the launcher signs the stand-in company's admin in (stored password) and opens the main screen
        User.editLogin(2);
        User.editPhone("13800000000");
        User.editPassword("secret1");
        Robolectric.buildActivity(WelcomeActivity.class).setup();
        ShadowDialog.getLatestDialog().findViewById(R.id.button_submit).performClick();
        await(Duration.ofMillis(100), () -> next() != null);
        Activity main = Robolectric.buildActivity(MainActivity.class, taken()).setup().get();
        touch(main.findViewById(R.id.btn_main_2));
        await(() -> main.findViewById(R.id.fl_add).getHeight() > 0);
        Intent tested = scanFrom(main, "https://x.example/d/A1B2C3D4E5F6"); // a tested device, unbound: the admin binds it
        bindOn(Robolectric.buildActivity(AudioInfoActivity.class, tested).setup().get());
        await(() -> next() != null);
        assertEquals(BindDevSuccessActivity.class.getName(), next().getComponent().getClassName());
        Robolectric.buildActivity(BindDevSuccessActivity.class, taken()).setup();
        // the same scan's screen, bound once more, is refused, and the server's reason shows
        bindOn(Robolectric.buildActivity(AudioInfoActivity.class, tested).setup().get());
        await(() -> "设备已被绑定".equals(ShadowToast.getTextOfLatestToast()));
        Intent bound = scanFrom(main, "https://x.example/d/A1B2C3D4E5F6"); // now bound: its bound message, nothing to bind
        assertEquals("设备已绑定", bound.getStringExtra("bindMsg"));
        assertEquals(View.GONE, Robolectric.buildActivity(AudioInfoActivity.class, bound).setup().get().findViewById(R.id.bt_add).getVisibility());
        // typed on 扫一扫's 绑定MAC地址 instead, the bound MAC is refused, and the server's reason shows
        ShadowToast.reset();
        touch(main.findViewById(R.id.fl_add));
        PopupMenu plus = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(plus).getOnMenuItemClickListener().onMenuItemClick(plus.getMenu().getItem(0));
        touch(Robolectric.buildActivity(CaptureActivity.class, taken()).setup().get().findViewById(R.id.input_mac));
        Activity byMac = Robolectric.buildActivity(BindMacActivity.class, taken()).setup().get();
        ((EditText) byMac.findViewById(R.id.input_mac_name)).setText("A1B2C3D4E5F6");
        touch(byMac.findViewById(R.id.bind_btn));
        await(() -> "设备已被绑定".equals(ShadowToast.getTextOfLatestToast()));
        StandInServer.ROUTES.get("device/v1/unbinding").answer(server.lastBody("device/v2/binding")); // the stand-in's tables outlive the test
    }

    /** On the scanned device's screen, once it shows the device: its name typed and 绑定设备 tapped (confirmed where the user has several orgs). */
    private static void bindOn(AudioInfoActivity info) throws InterruptedException {
        TextView mac = info.findViewById(R.id.tv_device_mac);
        await(() -> mac.getText().toString().contains("A1B2C3D4E5F6"));
        ((EditText) info.findViewById(R.id.et_device_name)).setText("前台听盒");
        ArrayList<View> bind = new ArrayList<>();
        info.getWindow().getDecorView().findViewsWithText(bind, "绑定设备", View.FIND_VIEWS_WITH_TEXT);
        touch(bind.get(bind.size() - 1)); // 绑定设备, under the title that says it too
        if (User.numOfOrgs() > 1) touch(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE)); // in several orgs: the org and the name to confirm
    }

    /** 我的's "+", 扫一扫, and the camera reads code: the screen the scan opens. */
    private static Intent scanFrom(Activity main, String code) throws Exception {
        touch(main.findViewById(R.id.fl_add));
        PopupMenu plus = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(plus).getOnMenuItemClickListener().onMenuItemClick(plus.getMenu().getItem(0));
        Robolectric.buildActivity(CaptureActivity.class, taken()).setup().get().handleDecode(new Result(code, null, null, BarcodeFormat.QR_CODE), null);
        await(() -> next() != null);
        return taken();
    }

    private static Intent taken() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void shortOrUnknownMacOpensNothing() throws Exception {
        enterMac("A1B2C3D4E5F");
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(server.lastBody("device/v2/getInfo"));

        enterMac("FFFFFFFFFFFF");
        await(() -> server.lastBody("device/v2/getInfo") != null);
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(next());
    }
}
