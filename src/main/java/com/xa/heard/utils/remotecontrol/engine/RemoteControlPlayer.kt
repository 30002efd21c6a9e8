/*
 * Wraps the app-wide PlayManager for remote-control use. Each suspend control method switches to
 * the main dispatcher before it touches PlayManager, so coroutines on any dispatcher can call
 * them. As PlayManager's callback and progress listener, it writes play records to the database on
 * each progress tick and at the end of the list, and it posts EventBus events when there is no
 * previous or next audio. Those callbacks fire only between registerProgressCallback and
 * unregisterProgressCallback. setPlayRule advances a four-step cycle of play rules instead of
 * applying the rule it is given.
 */
package com.xa.heard.utils.remotecontrol.engine

import android.content.Context
import android.os.Handler
import android.util.Log
import com.xa.heard.eventbus.UpdateLastPlayState
import com.xa.heard.utils.player.PlayManager
import com.xa.heard.utils.player.model.Album
import com.xa.heard.utils.player.model.Song
import com.xa.heard.utils.player.ruler.Rule
import com.xa.heard.utils.player.ruler.Rulers
import com.xa.heard.utils.rxjava.util.PlayRecords
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.EventBus

/**
 * 整数倍速显示为整数，否则去掉末尾多余的 0 和小数点
 * */
fun Float.formatSpeed(): String {
    // Whole values drop the decimal part, so 2.0f becomes "2" and 1.5f stays "1.5".
    return if (this % 1f == 0f) {
        this.toInt().toString()
    } else {
        // Only non-whole values reach here, so the string has fractional digits. Trimming zeros
        // first and then the dot only strips padding zeros; for example "1.50" becomes "1.5".
        this.toString().trimEnd('0').trimEnd('.')
    }
}

class RemoteControlPlayer(private val appContext: Context) : PlayManager.Callback,
    PlayManager.ProgressCallback {
    /**
     * Obtained through getInstance with the application context, so this wrapper works on the same
     * instance as the rest of the app.
     */
    val playManager: PlayManager = PlayManager.getInstance(appContext)


    /**
     * These state callbacks are left empty; the interface requires them, but the remote control
     * does not react to them.
     */
    override fun onPlayStateChanged(state: Int, song: Song?) {
    }

    override fun onPlayListPrepared(songs: List<Song?>?) {
    }

    override fun onPlayRuleChanged(rule: Rule?) {
    }

    override fun onSpeedChange(speed: Float) {
    }

    override fun onAlbumListPrepared(albums: List<Album>?) {
    }

    override fun onShutdown() {
    }

    override fun noPrevAudio(song: Song?) {
        Log.d("RemoteControlPlayer", "noPrevAudio:$song")
        // A null song ends the callback silently, with no event posted.
        if (song == null) return
        EventBus.getDefault().post(RemoteControlEvent.RemoteControlPlayerNoPrevEvent(song))
    }

    override fun noNextAudio(song: Song?) {
        Log.d("RemoteControlPlayer", "noNextAudio:$song")
        if (song == null) return
        // Playback is stopped before the record is saved and the event is posted, so listeners see
        // a stopped player.
        playManager.stop()
        // For paid songs the saved position is the full duration, so the record marks the song as
        // played to the end.
        if (song.needMoney()) {
            val records = PlayRecords()
            records.id = song.channelId
            records.resId = song.getId()
            records.pos = song.duration.toInt()
            records.resName = song.getTitle()
            records.saveDataToDB()
        }
        EventBus.getDefault().post(RemoteControlEvent.RemoteControlPlayerNoNextEvent(song))

    }

    /**
     * Every tick overwrites the play record with the current position, taken from PlayManager's
     * current song rather than from a parameter.
     */
    override fun onProgress(progress: Int, duration: Int) {
        val currentSong =
            playManager.currentSong
        val records = PlayRecords()
        records.id = currentSong.channelId
        records.resId = currentSong.getId()
        records.pos = progress
        records.resName = currentSong.getTitle()
        records.saveDataToDB()
        val updateLastPlayState = UpdateLastPlayState()
        updateLastPlayState.id = (currentSong.id)
        // The no-argument Handler binds to the calling thread's Looper. UpdateLastPlayState is
        // posted 100 ms after the record is saved.
        Handler().postDelayed({
            EventBus.getDefault().post(updateLastPlayState)
        },100)
    }

    /**
     * The read runs on the main dispatcher, like every other PlayManager access in this class.
     */
    suspend fun getCurrentSong():Song{
        return withContext(Dispatchers.Main){
            playManager.currentSong
        }
    }

    /**
     * up volume
     */
    suspend fun upVolume() {

       withContext(Dispatchers.Main) {
           playManager.upVolume()
       }

    }

    /**
     * down volume
     */
    suspend fun downVolume() {
           withContext(Dispatchers.Main) {
               playManager.downVolume()
           }
    }

    suspend fun isPaused(): Boolean {
           return withContext(Dispatchers.Main) {
               playManager.isPaused
           }
    }


    suspend fun isPlaying(): Boolean {
           return withContext(Dispatchers.Main) {
               playManager.isPlaying
           }
    }
    suspend fun pause() {
           withContext(Dispatchers.Main) {
               playManager.pause()
           }
    }
    suspend fun resume() {
           withContext(Dispatchers.Main) {
               playManager.resume()
           }
    }
    suspend fun release() {
           withContext(Dispatchers.Main) {
               // The play-URL status callback is reset before release, while the manager is still
               // alive.
               playManager.resetPlayUrlStatusCallback()
               playManager.release()
           }
    }
    suspend fun stop() {
       withContext(Dispatchers.Main) {
           playManager.stop()
       }
    }

    /**
     * Registers both the progress and the state callbacks. Calls should be paired with
     * unregisterProgressCallback so the shared PlayManager stops calling this instance.
     */
    fun registerProgressCallback() {
        playManager.registerProgressCallback(this)
        playManager.registerCallback(this)
    }

    fun unregisterProgressCallback() {
        playManager.unregisterProgressCallback(this)
        playManager.unregisterCallback(this)
    }

    suspend fun nextAudio() {
           withContext(Dispatchers.Main) {
               playManager.next()
           }
    }

    suspend fun prevAudio() {
           withContext(Dispatchers.Main) {
               playManager.previous()
           }
    }

    suspend fun fastRewind() {
           withContext(Dispatchers.Main) {
               playManager.fastRewind()
           }
    }

    suspend fun fastForward() {
           withContext(Dispatchers.Main) {
               playManager.fastForward()
           }
    }

    /**
     * The list is returned as PlayManager provides it; setPlaySpeed does not check a value against
     * it.
     */
    suspend fun speedList(): List<Float> {
           return withContext(Dispatchers.Main) {
               playManager.speedList
           }
    }

    suspend fun setPlaySpeed(speed:Float) {
           return withContext(Dispatchers.Main) {
               playManager.playSpeed = speed
           }
    }

    suspend fun getPlaySpeed():Float {
           return withContext(Dispatchers.Main) {
               playManager.playSpeed
           }
    }

    suspend fun setPlayRule(rule: Rule) {

        withContext(Dispatchers.Main) {
            // The argument is the current rule, and the next one is set: list, then list loop,
            // then random, then single loop, then back to list. For example, passing RULER_RANDOM
            // sets RULER_SINGLE_LOOP. Any other rule leaves the setting unchanged.
            if (rule == Rulers.RULER_LIST) {
                playManager.setRule(Rulers.RULER_LIST_LOOP)
            } else if (rule == Rulers.RULER_LIST_LOOP) {
                playManager.setRule(Rulers.RULER_RANDOM)
            } else if (rule == Rulers.RULER_RANDOM) {
                playManager.setRule(Rulers.RULER_SINGLE_LOOP)
            } else if (rule == Rulers.RULER_SINGLE_LOOP) {
                playManager.setRule(Rulers.RULER_LIST)
            }
        }
    }

    suspend fun getPlayRule() :Rule{
        return withContext(Dispatchers.Main) {
            withContext(Dispatchers.Main) {
                playManager.rule
            }
        }
    }
}
