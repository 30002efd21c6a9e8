package com.xa.heard.device;

import static com.xa.heard.MainLooper.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.xa.heard.R;
import com.xa.heard.activity.InputMacActivity;
import com.xa.heard.device.setting.DeviceInfoActivity;
import com.xa.heard.device.util.DeviceConstant;
import com.xa.heard.ui.special.activity.CaptureHmsActivity;
import com.xa.heard.utils.shared.User;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


import standin.server.StandInServer;

/** J09: a device found by its typed MAC or a scanned code opens its detail screen; the scan screen offers typing the code. */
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
