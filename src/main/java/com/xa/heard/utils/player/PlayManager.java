/*
 * Holds the app's single player behind a double-checked singleton: a play list with a current
 * index, a play-order rule, a speed, and a state code that setState reports to every listener.
 * Every play goes through start(), which sets up the player, shows loading and sets PREPARING. The
 * player listener then moves the state to PLAYING on READY, and on ENDED asks the rule for the
 * next index. A single URL can also play outside the list, with its own status callback that
 * finishUrl clears and reports to once. While PLAYING, a main-thread tick reports the position
 * every 500 ms.
 */
package com.xa.heard.utils.player;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.media3.common.PlaybackException;
import androidx.media3.common.Player;

import com.xa.heard.utils.player.model.Album;
import com.xa.heard.utils.player.model.Song;
import com.xa.heard.utils.player.ruler.Rule;
import com.xa.heard.utils.player.ruler.Rulers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * The app's one audio player: a play list (totalList) with the position playing (currentPos), the
 * play order (rule) and speed, and single URLs played outside the list (dispatchByUrl). Listeners
 * hear of state changes with these codes: 1 a new item starts loading, 4 playing, 5 paused,
 * 6 stopped, 7 finished, 8 failed, -1 released.
 */
public class PlayManager {
    public static final int STATE_IDLE = 0;
    public static final int STATE_PREPARING = 1;
    public static final int STATE_PLAYING = 4;
    public static final int STATE_PAUSED = 5;
    public static final int STATE_STOPPED = 6;
    public static final int STATE_COMPLETED = 7;
    public static final int STATE_ERROR = 8;
    public static final int STATE_RELEASED = -1;

    private static final long PROGRESS_INTERVAL_MS = 500;
    /**
     * The speeds offered for choosing; setPlaySpeed accepts any float, not just these.
     */
    private static final List<Float> SPEEDS = Arrays.asList(0.5f, 0.75f, 1.0f, 1.25f, 1.5f, 2.0f);
    /**
     * volatile so the double-checked getInstance sees a fully built object.
     */
    private static volatile PlayManager instance;

    /** What a listener hears; it overrides only what it needs. */
    public interface Callback {
        default void onPlayListPrepared(List<Song> songs) {
        }

        default void onAlbumListPrepared(List<Album> albums) {
        }

        default void onPlayStateChanged(int state, Song song) {
        }

        default void onShutdown() {
        }

        default void onPlayRuleChanged(Rule rule) {
        }

        default void onSpeedChange(float speed) {
        }

        default void noNextAudio(Song song) {
        }

        default void noPrevAudio(Song song) {
        }

        default void showLoadView() {
        }

        default void hideLoadView() {
        }
    }

    public interface ProgressCallback {
        /** Position and length of the playing item, milliseconds. */
        void onProgress(int progress, int duration);
    }

    /** How a URL played with dispatchByUrl goes; each is told once at most per play. */
    public interface PlayUrlStatusCallback {
        default void onSuccess() {
        }

        default void onSuss() {
        }

        default void onCompletion() {
        }

        default void onStop() {
        }

        /** The URL cannot be played. */
        default void onFailure() {
        }
    }

    private final Context context;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final ExoPlayerImpl player;
    /**
     * Built with this manager passed in, so its queries read this instance directly.
     */
    private final MediaPlayService mediaPlayService;
    /**
     * setState and the public broadcasts loop over a copy, so a listener can unregister itself
     * while it is being told.
     */
    private final List<Callback> callbacks = new ArrayList<>();
    private final List<ProgressCallback> progressCallbacks = new ArrayList<>();
    /**
     * Kept by reference, not copied, so changes the caller makes to its list show up here.
     */
    private List<Song> totalList = new ArrayList<>();
    private int currentPos = 0;
    private Rule rule = Rulers.RULER_LIST;
    private float playSpeed = 1.0f;
    /**
     * IDLE (0) is never sent to listeners; it only marks a player that was never started or has
     * been released.
     */
    private int state = STATE_IDLE;
    private PlayUrlStatusCallback urlCallback;
    /**
     * True while a single URL is playing; it hides the current song from state reports and zeroes
     * the duration in progress ticks.
     */
    private boolean playingUrl;
    /** The list item that playAt started last: a new list's item plays instead of toggling. */
    private Song playingSong;
    /** Set when pause came while the item was still loading. */
    private boolean pausedWhilePreparing;

    private final Player.Listener listener = new Player.Listener() {
        @Override
        public void onPlaybackStateChanged(int playbackState) {
            // READY ends loading when the state is still PREPARING, or when pause came during
            // loading. In the second case the state stays PAUSED and only the loading view is
            // hidden.
            if (playbackState == Player.STATE_READY && (state == STATE_PREPARING
                    || (state == STATE_PAUSED && pausedWhilePreparing))) {
                pausedWhilePreparing = false;
                if (state == STATE_PREPARING) setState(STATE_PLAYING);
                callbacks.forEach(Callback::hideLoadView);
                if (playingUrl && urlCallback != null) {
                    urlCallback.onSuccess();
                    urlCallback.onSuss();
                }
            } else if (playbackState == Player.STATE_ENDED) {
                onCompletion();
            }
        }

        @Override
        public void onPlayerError(PlaybackException error) {
            // An error ends a URL play as stopped, so its callback hears onFailure and then
            // onStop, never onCompletion.
            setState(STATE_ERROR);
            callbacks.forEach(Callback::hideLoadView);
            if (playingUrl && urlCallback != null) urlCallback.onFailure();
            finishUrl(true);
        }
    };

    private final Runnable progressTick = new Runnable() {
        @Override
        public void run() {
            // The chain stops once the state leaves PLAYING; setState starts a new one when
            // PLAYING returns.
            if (state != STATE_PLAYING) return;
            int position = (int) player.getPosition();
            Song song = getCurrentSong();
            // The song's stored length times 1000: a value of 215 gives 215000 ms. URL plays
            // report 0.
            int duration = song == null || playingUrl ? 0 : song.getDuration() * 1000;
            for (ProgressCallback callback : new ArrayList<>(progressCallbacks)) {
                callback.onProgress(position, duration);
            }
            main.postDelayed(this, PROGRESS_INTERVAL_MS);
        }
    };

    private PlayManager(Context context) {
        // Keeps the application context, so the singleton does not hold an activity alive.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.player = new ExoPlayerImpl(this.context);
        this.mediaPlayService = new MediaPlayService(this);
    }

    public static PlayManager getInstance(Context context) {
        if (instance == null) {
            synchronized (PlayManager.class) {
                if (instance == null) instance = new PlayManager(context);
            }
        }
        return instance;
    }

    // ---- list and position

    /** Takes songs as the play list, from its first item; nothing plays until dispatch. */
    public void getSongs(Object caller, List<Song> songs) {
        getSongsWithPosition(caller, songs, 0);
    }

    public void getSongsWithPosition(Object caller, List<Song> songs, int position) {
        totalList = songs == null ? new ArrayList<>() : songs;
        // Clamps into the list: with 5 songs, 9 becomes 4 and -2 becomes 0. An empty list gives 0.
        currentPos = Math.max(0, Math.min(position, Math.max(0, totalList.size() - 1)));
        for (Callback callback : new ArrayList<>(callbacks)) callback.onPlayListPrepared(totalList);
    }

    public List<Song> getTotalList() {
        return totalList;
    }

    public int getCurrentPos() {
        return currentPos;
    }

    public void setCurrentPos(int currentPos) {
        // No range check here; getCurrentSong returns null and playAt ignores an index outside the
        // list.
        this.currentPos = currentPos;
    }

    /** The playing position counted from 1. */
    public int getCurrentIndex() {
        return currentPos + 1;
    }

    public Song getCurrentSong() {
        return currentPos >= 0 && currentPos < totalList.size() ? totalList.get(currentPos) : null;
    }

    public Song initSong(Song song) {
        return song != null ? song : getCurrentSong();
    }

    // ---- state

    public int getState() {
        return state;
    }

    public boolean isPlaying() {
        return state == STATE_PLAYING;
    }

    public boolean isPaused() {
        return state == STATE_PAUSED;
    }

    /** Whether something plays or is about to. */
    public boolean isPlay() {
        return state == STATE_PLAYING || state == STATE_PREPARING;
    }

    public MediaPlayService getMediaPlayService() {
        return mediaPlayService;
    }

    long getPositionMs() {
        return player.getPosition();
    }

    private void setState(int newState) {
        state = newState;
        // A URL play is reported with a null song, since currentPos still points into the list.
        Song song = playingUrl ? null : getCurrentSong();
        for (Callback callback : new ArrayList<>(callbacks)) callback.onPlayStateChanged(newState, song);
        // Any pending tick is removed first, so at most one tick chain runs.
        main.removeCallbacks(progressTick);
        if (newState == STATE_PLAYING) main.post(progressTick);
    }

    // ---- playing

    /** Plays the current song, pauses it while playing, resumes it while paused. */
    public void dispatch() {
        // Compares by identity, so after a new list or a moved position the comparison fails and
        // dispatch starts playing instead of toggling.
        boolean same = !playingUrl && playingSong != null && playingSong == getCurrentSong();
        if (state == STATE_PLAYING && same) {
            pause();
        } else if (state == STATE_PAUSED && same) {
            resume();
        } else {
            // STOPPED, COMPLETED, ERROR and any other state restart the current item from its
            // beginning.
            playAt(currentPos);
        }
    }

    private void playAt(int position) {
        // An out-of-range index, or any index on an empty list, does nothing.
        if (position < 0 || position >= totalList.size()) return;
        // A URL play still running ends as stopped before the list takes over, so its callback
        // hears onStop.
        finishUrl(true);
        playingUrl = false;
        currentPos = position;
        Song song = totalList.get(position);
        playingSong = song;
        start(song.getPath(), 0);
    }

    private void start(String url, long seek) {
        if (TextUtils.isEmpty(url)) {
            // The player is stopped only if it may have been started.
            if (state != STATE_IDLE && state != STATE_RELEASED) player.stop();
            setState(STATE_ERROR);
            if (playingUrl && urlCallback != null) urlCallback.onFailure();
            finishUrl(true);
            playingUrl = false;
            return;
        }
        // Loading is shown and PREPARING set before play, because the READY handler only moves to
        // PLAYING from PREPARING.
        player.createPlayer(listener);
        player.setSpeed(playSpeed);
        for (Callback callback : new ArrayList<>(callbacks)) callback.showLoadView();
        setState(STATE_PREPARING);
        player.play(url, seek);
    }

    public void dispatchByUrl(String url) {
        dispatchByUrl(url, (PlayUrlStatusCallback) null);
    }

    /** Plays one URL outside the list; callback hears how it goes. */
    public void dispatchByUrl(String url, PlayUrlStatusCallback callback) {
        // The earlier URL's callback hears onStop before the new one is stored, so no callback
        // hears of another URL's play.
        finishUrl(true);
        urlCallback = callback;
        playingUrl = true;
        start(url, 0);
    }

    /** Plays one URL outside the list; onStop runs when it finishes or is stopped. */
    public void dispatchByUrl(String url, Function0<Unit> onStop) {
        // A null onStop gives no callback. Otherwise only onStop is forwarded, so it runs alike on
        // completion, stop, error and replacement.
        dispatchByUrl(url, onStop == null ? null : new PlayUrlStatusCallback() {
            @Override
            public void onStop() {
                onStop.invoke();
            }
        });
    }

    public void resetPlayUrlStatusCallback() {
        // Drops the callback without telling it anything; the URL keeps playing.
        urlCallback = null;
    }

    private void finishUrl(boolean stopped) {
        // The field is cleared before calling out, so a callback that starts another play or calls
        // stop is not told twice.
        PlayUrlStatusCallback callback = urlCallback;
        urlCallback = null;
        if (callback == null) return;
        // A natural end gives onCompletion and then onStop; a stop, error or replacement gives
        // onStop alone.
        if (!stopped) callback.onCompletion();
        callback.onStop();
    }

    private void onCompletion() {
        if (playingUrl) {
            setState(STATE_COMPLETED);
            finishUrl(false);
            playingUrl = false;
            return;
        }
        setState(STATE_COMPLETED);
        // A natural end passes false to the rule, while next() and previous() pass true. A
        // negative index means nothing follows, and listeners get the song that just ended.
        int next = rule.next(currentPos, totalList.size(), false);
        if (next < 0) {
            Song song = getCurrentSong();
            for (Callback callback : new ArrayList<>(callbacks)) callback.noNextAudio(song);
        } else {
            playAt(next);
        }
    }

    public void next() {
        int next = rule.next(currentPos, totalList.size(), true);
        if (next < 0) {
            Song song = getCurrentSong();
            for (Callback callback : new ArrayList<>(callbacks)) callback.noNextAudio(song);
            return;
        }
        playAt(next);
    }

    public void previous() {
        int previous = rule.previous(currentPos, totalList.size(), true);
        if (previous < 0) {
            Song song = getCurrentSong();
            for (Callback callback : new ArrayList<>(callbacks)) callback.noPrevAudio(song);
            return;
        }
        playAt(previous);
    }

    public void pause() {
        if (state != STATE_PLAYING && state != STATE_PREPARING) return;
        // Remembered so resume goes back to PREPARING and the READY handler still hides the
        // loading view.
        pausedWhilePreparing = state == STATE_PREPARING;
        player.pause();
        setState(STATE_PAUSED);
    }

    public void resume() {
        if (state != STATE_PAUSED) return;
        player.resume();
        // After a pause during loading, resume returns to PREPARING, so no progress tick starts
        // before the item is ready.
        setState(pausedWhilePreparing ? STATE_PREPARING : STATE_PLAYING);
    }

    public void stop() {
        // With nothing playing, only a URL callback is ended, and no state is reported.
        if (state == STATE_IDLE || state == STATE_RELEASED || state == STATE_STOPPED) {
            finishUrl(true);
            return;
        }
        player.stop();
        finishUrl(true);
        playingUrl = false;
        setState(STATE_STOPPED);
    }

    public void release() {
        player.release(listener);
        finishUrl(true);
        playingUrl = false;
        main.removeCallbacks(progressTick);
        // Listeners hear RELEASED, then the field drops to IDLE, so stop() and an empty-URL start
        // no longer touch the released player.
        if (state != STATE_IDLE && state != STATE_RELEASED) setState(STATE_RELEASED);
        state = STATE_IDLE;
    }

    /** Leaving the app: playback ends and listeners are told to shut down. */
    public void exit() {
        // Stop before release, so listeners hear STOPPED, then RELEASED, then onShutdown.
        stop();
        release();
        for (Callback callback : new ArrayList<>(callbacks)) callback.onShutdown();
    }

    /** A screen that shows the player opens: it hears of the list it shows. */
    public void enter() {
        for (Callback callback : new ArrayList<>(callbacks)) callback.onPlayListPrepared(totalList);
    }

    public void seekTo(long positionMs) {
        player.seekTo(positionMs);
    }

    public void seekTo(int positionMs) {
        seekTo((long) positionMs);
    }

    public void fastForward() {
        player.seekForward();
    }

    public void fastRewind() {
        player.seekBack();
    }

    // ---- order, speed, volume

    public Rule getRule() {
        return rule;
    }

    public void setRule(Rule rule) {
        this.rule = rule;
        for (Callback callback : new ArrayList<>(callbacks)) callback.onPlayRuleChanged(rule);
    }

    public float getPlaySpeed() {
        return playSpeed;
    }

    public void setPlaySpeed(float playSpeed) {
        this.playSpeed = playSpeed;
        // Applied to the running player at once and kept, because start() sets it again on each
        // later play.
        player.setSpeed(playSpeed);
        for (Callback callback : new ArrayList<>(callbacks)) callback.onSpeedChange(playSpeed);
    }

    public List<Float> getSpeedList() {
        return SPEEDS;
    }

    public void upVolume() {
        adjustVolume(android.media.AudioManager.ADJUST_RAISE);
    }

    public void downVolume() {
        adjustVolume(android.media.AudioManager.ADJUST_LOWER);
    }

    private void adjustVolume(int direction) {
        android.media.AudioManager audio = (android.media.AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // Moves the music stream one step with flags 0, so the system shows no volume panel.
        if (audio != null) audio.adjustStreamVolume(android.media.AudioManager.STREAM_MUSIC, direction, 0);
    }

    // ---- listeners

    public void registerCallback(Callback callback) {
        // Duplicates are ignored, so a screen that registers more than once is still told once per
        // event.
        if (!callbacks.contains(callback)) callbacks.add(callback);
    }

    public void unregisterCallback(Callback callback) {
        callbacks.remove(callback);
    }

    public void registerProgressCallback(ProgressCallback callback) {
        if (!progressCallbacks.contains(callback)) progressCallbacks.add(callback);
    }

    public void unregisterProgressCallback(ProgressCallback callback) {
        progressCallbacks.remove(callback);
    }
}
