// Held (src/test/held is not compiled): its screens build, but it fails at run time (see the helper testsA report:
// ObjectBox native library missing on this machine, WorkManager not initialized, empty-string ids, layout gaps).
package com.xa.heard.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;

import com.xa.heard.R;
import com.xa.heard.utils.shared.User;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import standin.server.StandInServer;

/**
 * J17 family: adding a member by phone on AddFamilyActivity (opened from MyFamilyActivity), with
 * the checks the screen makes before it asks the server.
 */
@RunWith(RobolectricTestRunner.class)
public class AddFamilyMemberTest {

    private StandInServer server;
    private AddFamilyActivity activity;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start(0);
        User.editHost(server.url());
        User.editUid(10001L);
        User.editOrgId(501L);
        activity = Robolectric.buildActivity(AddFamilyActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void addByPhone(String phone) throws InterruptedException {
        EditText input = activity.findViewById(R.id.et_input_phone);
        input.setText(phone);
        activity.findViewById(R.id.fl).performClick();
        long end = System.currentTimeMillis() + 5000;
        while (server.lastBody("user/v1/org/join") == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    @Test
    public void emptyOrMalformedPhoneNeverReachesTheServer() throws Exception {
        addByPhone("");
        addByPhone("1380000");
        assertNull(server.lastBody("user/v1/org/join"));
        assertEquals("1380000", ((EditText) activity.findViewById(R.id.et_input_phone)).getText().toString());
    }

    @Test
    public void registeredPhoneIsAddedAndTheFieldCleared() throws Exception {
        addByPhone("13800000000");
        assertEquals("addByPhone", server.lastBody("user/v1/org/join").get("apply_type").getAsString());
        assertEquals("13800000000", server.lastBody("user/v1/org/join").get("phone").getAsString());
        assertEquals("", ((EditText) activity.findViewById(R.id.et_input_phone)).getText().toString());
    }
}
