package com.xa.heard.ui.questionbank.activity;

import static com.xa.heard.MainLooper.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.xa.heard.R;
import com.xa.heard.utils.shared.User;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;


import standin.server.ContentRoutes;
import standin.server.StandInServer;

/** J16: a student joins a class by its invitation code and lands on the class screen. */
@RunWith(RobolectricTestRunner.class)
public class JoinClassJobTest {

    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start(0);
        User.editHost(server.url());
        User.editUid(17414L);
        User.editOrgId(88L);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static int rows(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.getChildCount();
    }

    @Test
    public void codeFindsTheClassAndJoiningOpensIt() throws Exception {
        // as the home tab opens it with the code read from the clipboard
        ActivityController<Activity> home = Robolectric.buildActivity(Activity.class).setup();
        JoinClassActivity.Companion.toInstance(home.get(), "21", true, "87654321");
        home.destroy();
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        JoinClassActivity screen = Robolectric.buildActivity(JoinClassActivity.class, open).setup().get();
        RecyclerView list = screen.findViewById(R.id.rv_choose_class);
        // the code field says what it takes; below, the row's button says it joins the class
        assertEquals(screen.getString(R.string.class_code), ((TextView) screen.findViewById(R.id.et_code)).getHint().toString());
        await(() -> server.lastBody("user/class/v1/search") != null && rows(list) == 2);

        screen.findViewById(R.id.view_btn_start).performClick();
        await(() -> server.lastBody("user/class/v1/getByCode") != null && rows(list) == 1);
        // the row reads its member count in words, not the resource's name
        assertTrue(((TextView) list.getChildAt(0).findViewById(R.id.tv_student_count)).getText().toString().endsWith("名学生"));
        assertEquals(screen.getString(R.string.tv_join_class), ((TextView) list.getChildAt(0).findViewById(R.id.tv_btn_start)).getText().toString());
        list.getChildAt(0).findViewById(R.id.tv_btn_start).performClick();

        await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MyClassActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("S", server.lastBody("user/class/v1/join").get("identity").getAsString());
        assertTrue(ContentRoutes.MEMBERS.get("87654321").get(0).startsWith("S:21:"));
    }
}
