package com.xa.heard.utils.player;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * The playing service: PlayManager's player lives as long as it does. Stopping it (stopService)
 * stops and releases playback. Its state and position are those of the PlayManager.
 */
public class MediaPlayService extends Service {
    private final PlayManager manager;

    public MediaPlayService() {
        this(null);
    }

    MediaPlayService(PlayManager manager) {
        this.manager = manager;
    }

    private PlayManager manager() {
        return manager != null ? manager : PlayManager.getInstance(this);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        manager().stop();
        manager().release();
        super.onDestroy();
    }

    /** Position in the playing item, milliseconds. */
    public int getPosition() {
        return (int) manager().getPositionMs();
    }

    public int getState() {
        return manager().getState();
    }

    public boolean isStoped() {
        int state = manager().getState();
        return state == PlayManager.STATE_STOPPED || state == PlayManager.STATE_IDLE || state == PlayManager.STATE_RELEASED;
    }
}
