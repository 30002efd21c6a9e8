package com.xa.heard.device.setting;

import static com.xa.heard.MainLooper.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.xa.heard.R;
import com.xa.heard.activity.NewDeviceGroupActivity;
import com.xa.heard.model.cache.DeviceCache;
import com.xa.heard.utils.shared.User;

import java.time.Duration;
import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;


import standin.server.DeviceRoutes;
import standin.server.StandInServer;

/** A device's detail screen, opened from its settings, renames the device in its organisation. */
@RunWith(RobolectricTestRunner.class)
public class DeviceInfoJobTest {

    /**
     * Started anew for each test and stopped in tearDown, so no request body carries over between
     * tests.
     */
    private StandInServer server;
    /**
     * The live entry held in DEVICES, not a copy of it: the rename test later reads device_name
     * from it to see that the server applied the change.
     */
    private JsonObject device;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start(0);
        // Must come before any activity is built, so every request the screens make goes to this
        // server.
        User.editHost(server.url());
        User.editUid(17414L);
        // The entry's fields are overwritten on every run because DEVICES outlives a test: a
        // rename to Room2 or an org_id cleared to "" would otherwise reach the next test.
        device = DeviceRoutes.DEVICES.get("A1B2C3D4E5F6");
        device.addProperty("org_id", "88");
        device.addProperty("org_name", "org88");
        device.addProperty("device_name", "Box1");
    }

    @After
    public void tearDown() {
        // The group test puts this second device into org 88; clearing its org_id keeps the device
        // out of that org in later tests.
        DeviceRoutes.DEVICES.get("A1B2C3D4E5F7").addProperty("org_id", "");
        server.stop();
    }

    /** The detail screen as DeviceSettingActivity's device-info row opens it, once it has loaded. */
    private Activity open() throws InterruptedException {
        // These extras are the ones the settings row passes; device_id is what the screen later
        // sends as device_id.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DeviceInfoActivity.class)
                .putExtra("Mac", "A1B2C3D4E5F6").putExtra("device_id", "20001")
                .putExtra("NowClass", "DeviceSettingActivity");
        Activity info = Robolectric.buildActivity(DeviceInfoActivity.class, intent).setup().get();
        // Waits for both the status request and the org name on screen, so the name field is
        // filled before a test reads it or clicks send.
        await(() -> server.lastBody("device/v2/device_status") != null
                && "org88".contentEquals(((TextView) info.findViewById(R.id.device_info_orgname)).getText()));
        return info;
    }

    @Test
    public void renamingSavesTheNewNameAndCloses() throws Exception {
        Activity info = open();
        assertEquals("20001", server.lastBody("device/v2/getInfo").get("device_id").getAsString());
        EditText name = info.findViewById(R.id.device_info_name);
        assertEquals("Box1", name.getText().toString());
        name.setText("Room2");
        assertTrue(info.findViewById(R.id.device_info_send).getHeight() > 0); // not pushed off by the org row
        info.findViewById(R.id.device_info_send).performClick();
        // The screen finishes only after the save has gone through, so this wait also orders the
        // body checks below after the request.
        await(info::isFinishing);
        JsonObject sent = server.lastBody("device/v2/changeBinding");
        assertEquals("20001", sent.get("device_id").getAsString());
        // This is the org_id set in setUp, which the screen read from the device it loaded.
        assertEquals("88", sent.get("org_id").getAsString());
        assertEquals("Room2", device.get("device_name").getAsString());
        assertEquals(info.getString(R.string.save_success), ShadowToast.getTextOfLatestToast());
    }

    /** A new device group takes two speakers picked from the list, one row each. */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void aNewGroupTakesTwoPickedSpeakers() throws Exception {
        // The user and both devices share org 88, so the list is expected to show exactly two
        // speakers.
        User.editOrgId(88L);
        DeviceRoutes.DEVICES.get("A1B2C3D4E5F7").addProperty("org_id", "88");
        DeviceCache.setDevices(Collections.emptyList()); // not the speakers of an earlier test's sign-in (another org's)
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewDeviceGroupActivity.class)
                .putExtra("group_id", "").putExtra("group_name", "xxxxxxxxxx");
        Activity group = Robolectric.buildActivity(NewDeviceGroupActivity.class, intent).setup().get();
        RecyclerView list = group.findViewById(R.id.rc_devices);
        await(Duration.ofMillis(100), () -> list.getChildCount() == 2);
        float dp = group.getResources().getDisplayMetrics().density;
        assertTrue(list.getChildAt(0).getHeight() + " px", list.getChildAt(0).getHeight() < 100 * dp); // one short row
        assertEquals(View.GONE, group.findViewById(R.id.bt_del_commit).getVisibility()); // 删除 only for an existing group
        list.getChildAt(1).findViewById(R.id.ll_add).performClick();
        // The second pick waits until row 0 shows its remove icon, then clicks row 1 again.
        await(Duration.ofMillis(100), () -> list.getChildAt(0).findViewById(R.id.iv_subtraction).getVisibility() == View.VISIBLE);
        list.getChildAt(1).findViewById(R.id.ll_add).performClick();
        ((EditText) group.findViewById(R.id.edt_groupname)).setText("一楼");
        group.findViewById(R.id.title_bar).findViewById(R.id.tv_title_bar_right).performClick();
        await(() -> server.lastBody("user/v1/add_userDeviceGroup") != null);
        String ids = server.lastBody("user/v1/add_userDeviceGroup").get("ids").getAsString();
        // The ids arrive as one string, so contains checks both devices regardless of order or
        // separator.
        assertTrue(ids, ids.contains("20001") && ids.contains("20002"));
    }

    @Test
    public void emptyNameOrNoOrganisationIsNotSent() throws Exception {
        Activity info = open();
        ((EditText) info.findViewById(R.id.device_info_name)).setText("");
        info.findViewById(R.id.device_info_send).performClick();
        assertEquals(info.getString(R.string.device_name_be_empty), ShadowToast.getTextOfLatestToast());

        // org_name stays "org88", so open() still finishes its wait; only the missing org_id makes
        // the save refuse.
        device.addProperty("org_id", "");
        info = open();
        info.findViewById(R.id.device_info_send).performClick();
        assertEquals(info.getString(R.string.org_cannot_be_empty), ShadowToast.getTextOfLatestToast());
        // Runs any queued work, so a changeBinding request sent late would show up before the null
        // check.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(server.lastBody("device/v2/changeBinding"));
    }
}
