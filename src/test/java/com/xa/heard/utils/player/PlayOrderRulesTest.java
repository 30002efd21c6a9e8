/*
 * Checks the order in which PlayManager moves through a three-item list under the Rulers modes,
 * both on next and previous calls and when an item finishes playing. A callback records, in order,
 * each item the player starts preparing and each report that there is no next or previous item.
 * The tests compare that record with the expected trace. The media come from a local
 * StandInServer, and the singleton player is reset before each test.
 */
package com.xa.heard.utils.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.xa.heard.model.network.ResBean;
import com.xa.heard.utils.player.model.Song;
import com.xa.heard.utils.player.ruler.Rulers;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.server.StandInServer;

/** The play order every playing screen rests on: next and previous in each mode, and the ends of the list. */
@RunWith(RobolectricTestRunner.class)
public class PlayOrderRulesTest {

    private StandInServer server;
    private PlayManager player;
    /**
     * Holds callback events in arrival order. Tests compare this list as a whole, so an extra or
     * missing event fails them.
     */
    private final List<String> told = new ArrayList<>();
    private final PlayManager.Callback screen = new PlayManager.Callback() {
        @Override
        public void noNextAudio(Song song) {
            told.add("no next after " + song.getTitle());
        }

        @Override
        public void noPrevAudio(Song song) {
            told.add("no previous before " + song.getTitle());
        }

        @Override
        public void onPlayStateChanged(int state, Song song) {
            // Only the preparing state is recorded, so each start of an item appears once,
            // whatever other states follow.
            if (state == PlayManager.STATE_PREPARING) told.add("loads " + song.getTitle());
        }
    };

    /** Lets the player's clock run while waiting. */
    static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            // idleFor advances the main looper's fake clock by 20 ms and runs the tasks that fall
            // due. The real sleep leaves time for work on other threads.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
        // Fails the test if the condition still does not hold after 20 s.
        assertTrue(done.getAsBoolean());
    }

    /** A series of three as a list screen hands it over, the second one chosen. */
    @Before
    public void setUp() throws Exception {
        server = StandInServer.start(0);
        // the player is one for the app's life: start from a new one, not one that still holds
        // the screens earlier tests left open
        java.lang.reflect.Field one = PlayManager.class.getDeclaredField("instance");
        one.setAccessible(true);
        one.set(null, null);
        player = PlayManager.getInstance(RuntimeEnvironment.getApplication());
        List<Song> songs = new ArrayList<>();
        for (String id : new String[]{"1002", "2001", "2002"}) {
            ResBean.ItemsBean item = new ResBean.ItemsBean();
            item.setRes_id(id);
            item.setName(id);
            // Each item plays from the server under media/ and its id.
            item.setUrl(server.url() + "media/" + id + ".wav");
            songs.add(new Song(item));
        }
        player.registerCallback(screen);
        player.setRule(Rulers.RULER_LIST);
        // Position 1 makes 2001 the current item at the start of every test.
        player.getSongsWithPosition(this, songs, 1);
    }

    @After
    public void tearDown() {
        player.exit();
        player.unregisterCallback(screen);
        server.stop();
    }

    @Test
    public void inOrderTheEndsStopAndInListLoopTheyWrapAround() {
        // Trace: from 2001, the first next loads 2002. The second next finds nothing after the
        // end, reports it and stays at 2. Of the three previous calls, two load 2001 and 1002, and
        // the third reports nothing before 1002.
        player.next();
        player.next();
        assertEquals(2, player.getCurrentPos());
        player.previous();
        player.previous();
        player.previous();
        assertEquals(0, player.getCurrentPos());
        assertEquals(List.of("loads 2002", "no next after 2002", "loads 2001", "loads 1002", "no previous before 1002"), told);

        player.setRule(Rulers.RULER_LIST_LOOP);
        // In list loop, previous from 0 wraps to 2, and next from 2 wraps back to 0.
        player.previous();
        assertEquals(2, player.getCurrentPos());
        player.next();
        assertEquals(0, player.getCurrentPos());
    }

    @Test
    public void singleLoopStillMovesOnWhenAskedAndRandomNeverRepeats() {
        player.setRule(Rulers.RULER_SINGLE_LOOP);
        // In single loop a manual next still moves on: 1 to 2, then it wraps to 0.
        player.next();
        assertEquals(2, player.getCurrentPos());
        player.next();
        assertEquals(0, player.getCurrentPos());

        player.setRule(Rulers.RULER_RANDOM);
        // Runs twenty draws; each must differ from the item before and stay within the three
        // positions.
        for (int i = 0; i < 20; i++) {
            int before = player.getCurrentPos();
            player.next();
            assertNotEquals(before, player.getCurrentPos());
            assertTrue(player.getCurrentPos() < 3);
        }
    }

    @Test
    public void anItemThatEndsIsFollowedByTheNextInOrderAndByItselfInSingleLoop() throws Exception {
        // dispatch starts the current item, 2001. When it ends, 2002 loads, and when that ends,
        // the end of the list is reported.
        player.dispatch();
        await(() -> told.contains("no next after 2002"));
        assertEquals(List.of("loads 2001", "loads 2002", "no next after 2002"), told);

        player.setRule(Rulers.RULER_SINGLE_LOOP);
        told.clear();
        // The player stayed on 2002, so in single loop it loads 2002 and, once it ends, loads it
        // again.
        player.dispatch();
        await(() -> told.size() >= 2);
        assertEquals(List.of("loads 2002", "loads 2002"), told.subList(0, 2));
    }
}
