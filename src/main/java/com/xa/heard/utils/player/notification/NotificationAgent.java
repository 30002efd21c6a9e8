/*
 * Contract that builds the playback notification for a Song from a Context, a PlayManager and a
 * notification id, plus a no-argument afterNotify callback.
 */
package com.xa.heard.utils.player.notification;

import android.content.Context;

import androidx.core.app.NotificationCompat;

import com.xa.heard.utils.player.PlayManager;
import com.xa.heard.utils.player.model.Song;

public interface NotificationAgent {
    NotificationCompat.Builder getBuilder(Context context, PlayManager playManager, int idNotification, Song song);

    void afterNotify();
}
