package com.xa.heard.utils.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.provider.MediaStore;

import com.xa.heard.utils.player.model.Song;
import com.xa.heard.utils.player.ruler.Rulers;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PlayManagerTest {
    private PlayManager manager;

    private static Song song(int id) {
        Bundle bundle = new Bundle();
        bundle.putInt(MediaStore.Audio.Media._ID, id);
        bundle.putString(MediaStore.Audio.Media.DATA, "/sdcard/song" + id + ".mp3");
        return new Song(bundle);
    }

    @Before
    public void setUp() {
        manager = PlayManager.getInstance(RuntimeEnvironment.getApplication());
        List<Song> songs = new ArrayList<>();
        for (int i = 1; i <= 3; i++) songs.add(song(i));
        manager.getSongs(this, songs);
    }

    @After
    public void tearDown() {
        manager.release();
    }

    @Test
    public void dispatchPlaysThenPausesThenResumesTheCurrentSong() {
        manager.dispatch();
        assertTrue(manager.isPlay());
        assertEquals("1", manager.getCurrentSong().getId());
        manager.dispatch();
        assertTrue(manager.isPaused());
        manager.dispatch();
        assertTrue(manager.isPlaying());
    }

    @Test
    public void listOrderStopsAtTheEndAndLoopOrderWraps() {
        manager.setRule(Rulers.RULER_LIST);
        manager.setCurrentPos(2);
        manager.next();
        assertEquals(2, manager.getCurrentPos());
        assertFalse(manager.isPlay());

        manager.setRule(Rulers.RULER_LIST_LOOP);
        manager.next();
        assertEquals(0, manager.getCurrentPos());
        manager.previous();
        assertEquals(2, manager.getCurrentPos());
    }

    @Test
    public void singleLoopRepeatsOnItsOwnButTheUserStillMovesOn() {
        assertEquals(1, Rulers.RULER_SINGLE_LOOP.next(1, 3, false));
        manager.setRule(Rulers.RULER_SINGLE_LOOP);
        manager.setCurrentPos(1);
        manager.next();
        assertEquals(2, manager.getCurrentPos());
    }
}
