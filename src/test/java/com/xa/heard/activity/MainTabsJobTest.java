package com.xa.heard.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import androidx.viewpager.widget.ViewPager;

import com.xa.heard.R;
import com.xa.heard.utils.shared.User;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.server.StandInServer;

/**
 * J03: the main screen's bottom menu switches its five tabs, each built with its own views.
 */
@RunWith(RobolectricTestRunner.class)
public class MainTabsJobTest {

    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start(0);
        User.editHost(server.url());
        // What sign-in stores for the stand-in's account (LoginProxy): a company user.
        User.editUid(10001L);
        User.editPhone("13800000000");
        User.editOrgId(20001L);
        User.editIndustry("company");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void theBottomMenuOpensEachTab() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewPager pager = main.findViewById(R.id.vp_main_content);
        StartJobTest.await(() -> server.lastBody("user/v2/interface") != null);
        assertTrue(main.findViewById(R.id.btn_main_1).isSelected());
        assertTrue(main.findViewById(R.id.rv_mian_fragment).getHeight() > 0); // the home list has room

        main.findViewById(R.id.btn_main_5).performClick();
        assertEquals(4, pager.getCurrentItem());
        assertTrue(main.findViewById(R.id.btn_main_5).isSelected());
        assertFalse(main.findViewById(R.id.btn_main_1).isSelected());
        StartJobTest.await(() -> main.findViewById(R.id.si_help) != null);
        assertTrue(main.findViewById(R.id.si_help).getHeight() > 0); // the settings tab scrolls: its last rows have room

        main.findViewById(R.id.btn_main_1).performClick();
        assertEquals(0, pager.getCurrentItem());
        assertNotNull(main.findViewById(R.id.rl_search));
    }
}
