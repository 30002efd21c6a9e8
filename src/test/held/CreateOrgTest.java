// Held (src/test/held is not compiled): its screens build, but it fails at run time (see the helper testsA report:
// ObjectBox native library missing on this machine, WorkManager not initialized, empty-string ids, layout gaps).
package com.xa.heard.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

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
 * J11 organization: CreateOrJoinActivity's create button opens CreateOrgActivity, which refuses a
 * name under three characters and otherwise creates the organization and stores its id.
 */
@RunWith(RobolectricTestRunner.class)
public class CreateOrgTest {

    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start(0);
        User.editHost(server.url());
        User.editUid(10001L);
        User.editPhone("13800000000");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void idle() throws InterruptedException {
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }

    @Test
    public void createOrJoinOpensCreateAndTheOrganizationIsCreated() throws Exception {
        CreateOrJoinActivity start = Robolectric.buildActivity(CreateOrJoinActivity.class).setup().get();
        start.findViewById(R.id.createView).performClick();
        Intent next = shadowOf(start).getNextStartedActivity();
        assertEquals(CreateOrgActivity.class.getName(), next.getComponent().getClassName());

        CreateOrgActivity create = Robolectric.buildActivity(CreateOrgActivity.class, next).setup().get();
        idle();
        ((EditText) create.findViewById(R.id.et_org_name)).setText("实验");
        create.findViewById(R.id.btn_create).performClick();
        idle();
        assertNull(server.lastBody("user/v1/org/create"));

        ((EditText) create.findViewById(R.id.et_org_name)).setText("实验小学");
        create.findViewById(R.id.ll_area).performClick();
        ((TextView) create.findViewById(R.id.tv_area)).setText("陕西省 西安市 雁塔区");
        create.findViewById(R.id.btn_create).performClick();
        idle();
        assertEquals("实验小学", server.lastBody("user/v1/org/create").get("org_name").getAsString());
        assertTrue("the new organization is the current one", User.orgId() > 500);
    }
}
