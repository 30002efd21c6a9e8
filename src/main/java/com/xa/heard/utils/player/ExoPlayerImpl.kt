/*
 * Wraps one lazily built media3 ExoPlayer behind a shared lock so that callers on different
 * threads can start, control and tear down playback. createPlayer must run before play or any
 * control call. Until then, and after release sets the player back to null, every control call
 * does nothing and the getters return defaults: position 0, speed 1 and the idle state. play
 * builds a media item from a URL, can clip it to its first clipTime seconds, and starts it at
 * once.
 */
package com.xa.heard.utils.player

import android.content.Context
import android.net.Uri
import androidx.media3.common.AudioAttributes
import androidx.media3.common.C
import androidx.media3.common.MediaItem
import androidx.media3.common.PlaybackParameters
import androidx.media3.common.Player
import androidx.media3.datasource.DefaultDataSource
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.source.ClippingMediaSource
import androidx.media3.exoplayer.source.ProgressiveMediaSource

class ExoPlayerImpl(private val context: Context) {

    @Volatile
    var player: ExoPlayer? = null
    val lock = "lock"
    private val dataSourceFactory by lazy {
        DefaultDataSource.Factory(context.applicationContext)
    }

    fun createPlayer(listener: Player.Listener) {
        // Double-checked creation: the volatile read skips the lock once a player exists, and the
        // second check inside the lock stops two threads from each building a player.
        if (player == null) synchronized(lock) {
            if (player != null) return
            player = ExoPlayer.Builder(context.applicationContext)
                .setWakeMode(C.WAKE_MODE_NETWORK)
                .build()
                .apply {
                    // Playback starts as soon as an item is prepared.
                    playWhenReady = true
                }

            // Passing false for audio-focus handling means the player does not request or react to
            // audio focus itself.
            player?.setAudioAttributes(
                AudioAttributes.Builder()
                    .setUsage(C.USAGE_MEDIA)
                    .setContentType(C.AUDIO_CONTENT_TYPE_MUSIC)
                    .build(), false
            )

            // Keep this listener instance, because release must be given the same one to remove
            // it.
            player?.addListener(listener)
        }
    }

    // clipTime is in seconds; Long.MAX_VALUE plays the whole item
    @JvmOverloads
    fun play(url: String, seek: Long, clipTime: Long = Long.MAX_VALUE) {
        synchronized(lock) {
            val mediaItem = MediaItem.fromUri(
                if (url.startsWith("asset://")) {
                    Uri.parse(url.replace("asset://", "asset:///"))
                } else {
                    Uri.parse(url)
                }
            )

            player?.apply {
                if (clipTime == Long.MAX_VALUE) {
                    setMediaItem(mediaItem)
                } else {
                    // Clipping needs a MediaSource rather than a bare MediaItem, so the item goes
                    // through a progressive source. The end is in microseconds, so a clipTime of
                    // 30 becomes 30,000,000.
                    val source = ProgressiveMediaSource.Factory(dataSourceFactory)
                        .createMediaSource(mediaItem)
                    setMediaSource(ClippingMediaSource(source, 0, clipTime * 1000000))
                }
                // seek is in milliseconds; a negative value keeps the item's default start.
                if (seek >= 0) seekTo(seek)
                prepare()
                play()
            }
        }
    }

    fun pause() {
        synchronized(lock) {
            player?.pause()
        }
    }

    fun resume() {
        synchronized(lock) {
            player?.play()
        }
    }

    fun stop() {
        synchronized(lock) {
            player?.stop()
        }
    }

    fun release(listener: Player.Listener) {
        synchronized(lock) {
            player?.removeListener(listener)
            player?.stop()
            player?.release()
            // Clearing the field lets a later createPlayer build a fresh player.
            player = null
        }
    }

    fun getPosition(): Long {
        synchronized(lock) {
            return player?.currentPosition ?: 0
        }
    }

    fun seekTo(seek: Long) {
        synchronized(lock) {
            player?.seekTo(seek)
        }
    }

    fun seekForward() {
        synchronized(lock) {
            player?.seekForward()
        }
    }

    fun seekBack() {
        synchronized(lock) {
            player?.seekBack()
        }
    }

    fun getSpeed(): Float {
        synchronized(lock) {
            return player?.run {
                playbackParameters?.speed ?: 1f
            } ?: 1f
        }
    }

    fun setSpeed(speed: Float) {
        synchronized(lock) {
            // Pitch stays at 1, so a speed of 1.5 plays faster at the same pitch.
            val params = PlaybackParameters(speed, 1f)
            player?.playbackParameters = params
        }
    }

    fun getPlaybackState(): Int {
        synchronized(lock) {
            return player?.playbackState ?: Player.STATE_IDLE
        }
    }
}
