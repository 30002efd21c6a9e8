/*
 * Full-screen audio player screen that drives the shared PlayManager singleton and mirrors its
 * state in the layout. initData reads one of three intent extras (a device push list, a resource
 * list with an optional play record, or a single resource id), loads a queue and starts playback.
 * onResume either closes the screen when the media service is missing or stopped, or re-registers
 * for PlayManager callbacks and redraws the title, seek bar and play button. The callbacks and the
 * seek bar listener keep the views current, with isSeeking stopping progress updates during a
 * drag. A sleep timer stored in MainActivity.timer posts GetOnTimeSecond events through EventBus,
 * which this screen receives between its register and unregister calls.
 */
package com.xa.heard.activity

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.cardview.widget.CardView
import butterknife.ButterKnife
import com.warkiz.widget.IndicatorSeekBar
import com.warkiz.widget.OnSeekChangeListener
import com.warkiz.widget.SeekParams
import com.xa.heard.AActivity
import com.xa.heard.R
import com.xa.heard.activity.newactivity.NewSeriseDetailActivity
import com.xa.heard.eventbus.ClosePlay
import com.xa.heard.eventbus.GetOnTimeSecond
import com.xa.heard.extension.asBaseRes
import com.xa.heard.model.bean.IndexDevicePushBean
import com.xa.heard.model.bean.ResultBean
import com.xa.heard.model.http.URLHelper
import com.xa.heard.model.network.ResBean
import com.xa.heard.presenter.AudioPlayPresenter
import com.xa.heard.utils.DeviceUtils
import com.xa.heard.utils.TimeUtils
import com.xa.heard.utils.image.ImageLoadUtils
import com.xa.heard.utils.player.PlayManager
import com.xa.heard.utils.player.model.Album
import com.xa.heard.utils.player.model.Song
import com.xa.heard.utils.player.ruler.Rule
import com.xa.heard.utils.player.ruler.Rulers
import com.xa.heard.utils.player.utils.MediaUtils
import com.xa.heard.utils.remotecontrol.engine.formatSpeed
import com.xa.heard.utils.rxjava.HttpUtil
import com.xa.heard.utils.rxjava.Request
import com.xa.heard.utils.rxjava.Result
import com.xa.heard.utils.rxjava.util.AntiShake
import com.xa.heard.utils.rxjava.util.DialogUtil
import com.xa.heard.utils.rxjava.util.PlayRecords
import com.xa.heard.utils.rxjava.util.share
import com.xa.heard.utils.shared.User
import com.xa.heard.view.PlayView
import java.io.Serializable
import java.util.ArrayList
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Acts as the presenter's PlayView, receives PlayManager state and progress callbacks, listens to
 * the seek bar, and is the click listener for every control wired in initView.
 */
class AudioPlayActivity : AActivity(), PlayView, PlayManager.Callback, PlayManager.ProgressCallback, OnSeekChangeListener, View.OnClickListener {

    /**
     * Set only by showSong(Song?), including to null; getCurrentSong instead reads PlayManager
     * each time it is called.
     */
    private var currentSong: Song? = null
    /**
     * True from onStartTrackingTouch until onStopTrackingTouch; while it is set, onProgress
     * returns early so playback updates do not move the thumb under the user's finger.
     */
    private var isSeeking: Boolean = false
    /**
     * Written by both showSong overloads, from res_id or from Song.id.
     */
    private var res_id = ""
    /**
     * Created in initView; initData, onResume and the collection click call it, so initView has to
     * run before them.
     */
    private lateinit var mAudioPlayPresenter: AudioPlayPresenter

    /**
     * setContentView must come before ButterKnife.bind and every findViewById, and setImageWAndH
     * relies on card_view already being inflated.
     */
    override fun initView() {
        super.initView()
        setContentView(R.layout.activity_audio_play)
        ButterKnife.bind(this)
        setImageWAndH()
        // Needed for getSecond and closePlay to receive events; onDestroy does the matching
        // unregister.
        EventBus.getDefault().register(this)
        mAudioPlayPresenter = AudioPlayPresenter.newInstance(this)
        mAudioPlayPresenter?.setmContext(mContext)
        // The safe call skips any id that is missing from the layout, so only the controls that
        // are present get this activity as their listener.
        findViewById<View>(R.id.ll_ontime)?.setOnClickListener(this)
        findViewById<View>(R.id.ll_change_play_mode)?.setOnClickListener(this)
        findViewById<View>(R.id.fl_close)?.setOnClickListener(this)
        findViewById<View>(R.id.ll_previous)?.setOnClickListener(this)
        findViewById<View>(R.id.ll_next)?.setOnClickListener(this)
        findViewById<View>(R.id.ll_summary)?.setOnClickListener(this)
        findViewById<View>(R.id.ll_comment)?.setOnClickListener(this)
        findViewById<View>(R.id.ll_collection)?.setOnClickListener(this)
        findViewById<View>(R.id.fl_share)?.setOnClickListener(this)
        findViewById<View>(R.id.ll_push)?.setOnClickListener(this)
        findViewById<View>(R.id.iv_audio_play)?.setOnClickListener(this)
        findViewById<View>(R.id.ll_play_list)?.setOnClickListener(this)
        findViewById<View>(R.id.tv_speed)?.setOnClickListener(this)


    }

    /**
     * Makes the cover card a square three quarters of the screen width, dividing first in integer
     * maths: a width of 1080 gives 270 * 3 = 810, and so does 1081.
     */
    private fun setImageWAndH() {
        val screenWidth = resources.displayMetrics.widthPixels //屏幕宽度

        val params = findViewById<CardView>(R.id.card_view)?.layoutParams
        params?.width = screenWidth / 4 * 3
        params?.height = screenWidth / 4 * 3
        findViewById<CardView>(R.id.card_view)?.layoutParams = params
    }


    override fun initData(savedInstanceState: Bundle?) {
        // The listener is attached before any queue is loaded, so seek events from the first song
        // reach this activity.
        findViewById<IndicatorSeekBar>(R.id.seekBar)?.setOnSeekChangeListener(this)
        // Extras are checked in a fixed priority: device push list, then resource list, then a
        // single resource id.
        if (intent.getSerializableExtra("resBeanPush") != null) {
            val resn = intent.getSerializableExtra("resBeanPush") as List<IndexDevicePushBean.ItemsBean>
            // PlayManager is released before the converted list goes to getSongs, and dispatch is
            // called only after the first item has been shown.
            PlayManager.getInstance(mContext).release()
            PlayManager.getInstance(mContext).getSongs(this, MediaUtils.converTopush(resn))
            showSong(MediaUtils.converTopush(resn)[0])
            PlayManager.getInstance(this).dispatch()

        } else if (intent.getSerializableExtra("resBean") != null) {
            val resn = intent.getSerializableExtra("resBean") as List<ResBean.ItemsBean>
            // An empty list returns without touching PlayManager, so whatever was playing keeps
            // playing.
            if (resn.isEmpty()) {
                return
            }
            val playRecord = intent.getSerializableExtra("playRecord") as PlayRecords?
            var finalPos = resn.listIterator(resn.size).run {
                while (hasPrevious()) {
                    val itemsBean = previous()
                    if (playRecord?.resId == itemsBean.res_id) {
                        return@run nextIndex()
                    }

                }
                return@run -1
            }
            var finalSeekPos = 0
            // With no match, playback starts at the first item from 0; with a match, it resumes at
            // the record's saved pos.
            if (finalPos == -1) {
                finalPos = 0
                finalSeekPos = 0
            } else if (playRecord != null) {
                finalSeekPos = playRecord.pos
            }
            val converToRes = MediaUtils.converToRes(resn)
            Log.d("playRecord", "finalPos:$finalPos,finalSeekPos$finalSeekPos")
            PlayManager.getInstance(mContext).release()
            // The start offset is written after release and before the queue is loaded.
            PlayManager.getInstance(mContext).currentPos = finalSeekPos
            if (intent.getBooleanExtra("isRandom", false)) {
                PlayManager.getInstance(mContext).getSongsWithPosition(this, converToRes, finalPos)
            } else {
                PlayManager.getInstance(mContext).getSongsWithPosition(this, converToRes, finalPos)
            }
            // finalPos is always a valid index at this point, because an empty list has already
            // returned and a failed search was reset to 0.
            showSong(converToRes[finalPos])

            PlayManager.getInstance(this).dispatch()


        } else if (intent.getSerializableExtra("resId") != null) {
            // For a bare id the fetch is left to the presenter.
            mAudioPlayPresenter.getResById(intent.getStringExtra("resId"))
            intent.removeExtra("resId")
        }
    }

    /**
     * Fetches the resource by id only to fill the channel card; the over callback ignores the
     * outcome, so a failed request leaves the card as it was.
     */
    private fun getResById(resId: String?) {
        // A null or empty id returns before any request is made.
        if (TextUtils.isEmpty(resId)) {
            return
        }
        Request.request(HttpUtil.resource().getResById(resId!!), "通过ID获取资源", object : Result<ResultBean<ResBean.ItemsBean>>() {
            override fun get(response: ResultBean<ResBean.ItemsBean>) {
                val detailBean = response.data
                if (detailBean != null) {
                    showWatchChannel(detailBean.channel_id, detailBean.channel_name, detailBean.channel_click_times, detailBean.channel_poster)
                }
            }

            override fun over(success: Boolean) {
            }
        })
    }

    override fun onResume() {
        super.onResume()
        // Any exception thrown during the refresh is caught and ignored, and the activity stays
        // open.
        try {

            findViewById<TextView>(R.id.tv_speed)?.visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_speed)?.text = getString(R.string.n_speed, PlayManager.getInstance(mContext).playSpeed.formatSpeed())
            // If there is no service, or it has stopped, there is nothing to control and the
            // screen closes.
            if (PlayManager.getInstance(this).mediaPlayService == null
                    || PlayManager.getInstance(this).mediaPlayService.isStoped()) {
                finish()

            } else {
                // The progress callback is dropped in onPause, so it is registered again on each
                // resume.
                PlayManager.getInstance(this).registerCallback(this)
                PlayManager.getInstance(this).registerProgressCallback(this)
                showSong(getCurrentSong())
                getResById(getCurrentSong()?.id ?: ":")
                if (PlayManager.getInstance(this).isPlaying
                        || PlayManager.getInstance(this).isPaused
                        || PlayManager.getInstance(this).isPlay) {
                    getPlayMode()
                    // The service position is in milliseconds: the time label gets whole seconds,
                    // while the seek bar works in milliseconds, with a max of duration seconds
                    // times 1000 (245 s gives 245000).
                    val duration = PlayManager.getInstance(this).mediaPlayService.position / 1000
                    findViewById<TextView>(R.id.tv_play_time)?.text = TimeUtils.secToTime(duration)
                    findViewById<IndicatorSeekBar>(R.id.seekBar)?.max = PlayManager.getInstance(mContext).currentSong.duration * 1000f
                    findViewById<IndicatorSeekBar>(R.id.seekBar)?.setProgress(PlayManager.getInstance(this).mediaPlayService.position.toFloat())
                }
                // A selected button pairs with the audio_pause label when PlayManager reports
                // playing; onPause and onPlayStateChanged use the same pairing.
                if (PlayManager.getInstance(this).isPlaying) {
                    findViewById<ImageView>(R.id.iv_audio_play)?.isSelected = true
                    findViewById<TextView>(R.id.tv_play_status)?.setText(R.string.audio_pause)
                } else {
                    findViewById<ImageView>(R.id.iv_audio_play)?.isSelected = false
                    findViewById<TextView>(R.id.tv_play_status)?.setText(R.string.audio_playing)
                }

            }
            // The resId extra is removed once initData has fetched it, so later resumes do not fetch it again.
            if (intent.getSerializableExtra("resId") != null) {
                mAudioPlayPresenter.getResById(intent.getStringExtra("resId"))
            }
        } catch (e: Exception) {

        }

    }

    /**
     * Compares by identity against the Rulers constants, so any other Rule object leaves the icon
     * and label unchanged.
     */
    private fun getPlayMode() {
        val ruler = PlayManager.getInstance(this).rule
        if (ruler === Rulers.RULER_LIST) {
            findViewById<ImageView>(R.id.iv_play_mode)?.setImageResource(R.mipmap.icon_local_order)
            findViewById<TextView>(R.id.tv_play_mode)?.setText(R.string.audio_play_order)
        } else if (ruler === Rulers.RULER_LIST_LOOP) {
            findViewById<ImageView>(R.id.iv_play_mode)?.setImageResource(R.mipmap.icon_local_cycle)
            findViewById<TextView>(R.id.tv_play_mode)?.setText(R.string.audio_play_loop)
        } else if (ruler === Rulers.RULER_RANDOM) {
            findViewById<ImageView>(R.id.iv_play_mode)?.setImageResource(R.mipmap.icon_sj)
            findViewById<TextView>(R.id.tv_play_mode)?.setText(R.string.audio_play_random)
        } else if (ruler === Rulers.RULER_SINGLE_LOOP) {
            findViewById<ImageView>(R.id.iv_play_mode)?.setImageResource(R.mipmap.icon_single)
            findViewById<TextView>(R.id.tv_play_mode)?.setText(R.string.audio_play_loop_single)
        }
    }

    /**
     * Cycles LIST -> LIST_LOOP -> RANDOM -> SINGLE_LOOP -> LIST; a rule outside these four is left
     * as is. The views are not touched here, so callers follow with getPlayMode.
     */
    private fun setPlayMode() {
        val ruler = PlayManager.getInstance(this).rule
        if (ruler === Rulers.RULER_LIST) {
            PlayManager.getInstance(this).rule = Rulers.RULER_LIST_LOOP
        } else if (ruler === Rulers.RULER_LIST_LOOP) {
            PlayManager.getInstance(this).rule = Rulers.RULER_RANDOM
        } else if (ruler === Rulers.RULER_RANDOM) {
            PlayManager.getInstance(this).rule = Rulers.RULER_SINGLE_LOOP
        } else if (ruler === Rulers.RULER_SINGLE_LOOP) {
            PlayManager.getInstance(this).rule = Rulers.RULER_LIST
        }
    }

    /**
     * Only the progress callback is dropped here, so the seek bar stops updating while hidden;
     * state changes still arrive through the other callback.
     */
    override fun onPause() {
        super.onPause()
        if (PlayManager.getInstance(this).isPlaying) {
            findViewById<ImageView>(R.id.iv_audio_play)?.isSelected = true
            findViewById<TextView>(R.id.tv_play_status)?.setText(R.string.audio_pause)
        }
        PlayManager.getInstance(this).unregisterProgressCallback(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the register call in initView.
        EventBus.getDefault().unregister(this)
    }

    /**
     * Handles every control registered in initView; when AntiShake.check reports the id, the click
     * is dropped.
     */
    fun onViewClicked(view: View) {
        if (AntiShake.instance().check(view.id)) {
            return
        }
        when (view.id) {
            R.id.tv_speed -> {
                // Moves to the next entry in speedList and wraps to the first after the last. A
                // speed not found in the list counts as index 0, so j becomes 1 and the second
                // entry is chosen; with four entries and the current one at index 3, j becomes 0.
                val i=PlayManager.getInstance(mContext).speedList.indexOf(PlayManager.getInstance(mContext).playSpeed).takeIf { i->i!=-1 }?:0
                val j=if (i==PlayManager.getInstance(mContext).speedList.size-1) {
                    0
                } else {
                    i+1
                }

                val speed = PlayManager.getInstance(mContext).speedList.get(j)
                PlayManager.getInstance(mContext).playSpeed = speed
                findViewById<TextView>(R.id.tv_speed)?.text = getString(R.string.n_speed, PlayManager.getInstance(mContext).playSpeed.formatSpeed())
            }
            R.id.fl_close -> {
                finish()
                // Called after finish, so the close_from_top exit animation replaces the default
                // transition.
                overridePendingTransition(0, R.anim.close_from_top)
            }
            R.id.iv_audio_play -> {
                // The state toast reflects the service before dispatch runs.
                showPlayState()
                // Off WIFI, with the saved playNet flag at 0, playback waits for a dialog that
                // cannot be cancelled. Confirming dispatches and stores 1, so later clicks skip
                // the prompt; cancelling only dismisses it.
                if (DeviceUtils.getNetworkTypeString(mContext) != "WIFI" && User.playNet() == 0) {
                    AlertDialog.Builder(mContext)
                            .setTitle(R.string.audio_tip)
                            .setMessage(R.string.audio_playing_in_phone_net)
                            .setPositiveButton(R.string.audio_sure) { di, i ->
                                PlayManager.getInstance(view.context).dispatch()
                                User.editPlayNet(1)
                            }.setNegativeButton(R.string.audio_cancel) { dialog, i ->
                                dialog.dismiss()
                            }.setCancelable(false).create().show()

                } else {
                    PlayManager.getInstance(view.context).dispatch()
                }
            }
            // Nothing is shared when there is no current song.
            R.id.fl_share -> currentSong?.asBaseRes()?.let { share(it) }
            // The comment page URL is RES_DETIAL_PREFIX plus the id plus RES_COMMENT_END;
            // ll_summary uses the same prefix without the suffix.
            R.id.ll_comment -> {
                if (getCurrentSong() == null) {
                    return
                }
                startActivity(DetailWebActivity.initIntent(mContext, URLHelper.RES_DETIAL_PREFIX + getCurrentSong()?.id + (URLHelper.RES_COMMENT_END
                        ?: ""), getCurrentSong()?.title
                        ?: "", getCurrentSong()?.id ?: "", "day_list"))
            }
            R.id.ll_play_list -> startActivity(PlayListActivity.initIntent(mContext))
            R.id.ll_ontime -> setOntime()
            R.id.ll_change_play_mode -> {
                // getPlayMode runs right after, so the icon shows the new rule without waiting for
                // onPlayRuleChanged.
                setPlayMode()
                getPlayMode()
            }
            R.id.ll_previous -> {
                // As with the play button, the toast shows the service state before the track
                // changes.
                showPlayState()
                PlayManager.getInstance(view.context).previous()
            }
            R.id.ll_next -> {
                showPlayState()
                PlayManager.getInstance(view.context).next()
            }
            R.id.ll_summary -> {
                if (getCurrentSong() == null) {
                    return
                }
                startActivity(DetailWebActivity.initIntent(mContext, URLHelper.RES_DETIAL_PREFIX + getCurrentSong()?.id, getCurrentSong()?.title
                        ?: "", getCurrentSong()?.id ?: "", "day_list"))
            }
            R.id.ll_collection -> mAudioPlayPresenter.collectRes()
            R.id.ll_push -> {
                // Pushing needs a current song id; without one the click does nothing.
                if (getCurrentSong() == null) {
                    return
                }
                startActivity(PushToAudioActivity.initIntent(mContext, getCurrentSong()?.id ?: ""))
            }
            else -> {
            }
        }
    }

    /**
     * Offers presets of 5 to 60 along with the saved mode and minute. Mode 2 with a value of 0
     * only clears the saved setting and leaves any running timer alone. Otherwise the value is
     * divided by 60 in integer maths before it is stored and used: 1200 becomes 20, and 90 becomes
     * 1.
     */
    private fun setOntime() {
        DialogUtil.dialogCloseOnTime(this,
                intArrayOf(5, 10, 20, 30, 60),
                User.localOnTimeMode(),
                User.localOnTimeMinute()) { mode, minute ->
            if (mode == 2 && minute == 0) {
                User.editLocalOnTimeModeAndMinute(0, 0)
            } else {
                val m = minute / 60
                User.editLocalOnTimeModeAndMinute(mode, m)
                setTimer(mode, m)
            }
        }
    }

    /**
     * Any existing shared timer is cancelled first, so at most one countdown runs. Modes 0 and 3
     * reset the label and start nothing; other modes count down minute * 60 * 1000 ms in
     * one-second ticks, so 20 gives 1,200,000 ms.
     */
    private fun setTimer(mode: Int, minute: Int) {
        if (MainActivity.timer != null) {
            MainActivity.timer.cancel()
        }
        if ((mode == 0 || mode == 3)) {
            if (findViewById<TextView>(R.id.tv_ontime) != null) {
                findViewById<TextView>(R.id.tv_ontime)?.setText(R.string.audio_timing)
            }
        }

        if (mode == 0 || mode == 3) return
        // The timer lives in MainActivity's static field, not in this activity, and converting to
        // Long first keeps the multiplication in long arithmetic.
        MainActivity.timer = object : CountDownTimer(minute.toLong() * 60 * 1000, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                val getOnTimeSecond = GetOnTimeSecond()
                // Each tick posts the whole seconds left; getSecond on this screen turns them into
                // the label.
                getOnTimeSecond.second = (millisUntilFinished / 1000).toInt()
                EventBus.getDefault().post(getOnTimeSecond)
            }

            // When the countdown ends, playback is paused through the application context, the
            // saved mode and minute are reset to 0, and the label returns to its default text.
            override fun onFinish() {
                PlayManager.getInstance(applicationContext).pause()
                User.editLocalOnTimeModeAndMinute(0, 0)
                findViewById<TextView>(R.id.tv_ontime)?.setText(R.string.audio_timing)
                Toast.makeText(applicationContext, R.string.audio_timing_stop, Toast.LENGTH_SHORT).show()
                MainActivity.timer.cancel()
            }
        }
        MainActivity.timer.start()
    }

    /**
     * Runs on the main thread; when the view exists and the saved mode is 0 or 3, the label is
     * left alone.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun getSecond(second: GetOnTimeSecond) {
        if (findViewById<TextView>(R.id.tv_ontime) != null) {
            if (User.localOnTimeMode() == 0 || User.localOnTimeMode() == 3) {
                return
            }
            findViewById<TextView>(R.id.tv_ontime)?.text = TimeUtils.secToTime(second.second)
        }
    }

    /**
     * Any ClosePlay event posted on EventBus closes this screen.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun closePlay(close: ClosePlay?) {
        finish()
    }

    /**
     * A service state of -1 shows the error toast and 2 the ready toast; every other state shows
     * nothing.
     */
    private fun showPlayState() {
        when (PlayManager.getInstance(this).mediaPlayService.state) {
            -1 -> Toast.makeText(this, R.string.audio_res_error, Toast.LENGTH_SHORT).show()
            2 -> Toast.makeText(this, R.string.audio_res_is_ready, Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * The AActivity handling runs first. States 4 and 5 set a fixed button state; 6, 7, 8 and -1
     * read isPlaying again; 7 also resets the time label and the seek bar to 0, while -1 resets
     * only the seek bar; 1 shows the song passed in. Any other state is ignored.
     */
    override fun onPlayStateChanged(state: Int, song: Song?) {
        super<AActivity>.onPlayStateChanged(state, song)
        val audioPlay = R.string.audio_playing
        when (state) {
            4 -> {
                findViewById<ImageView>(R.id.iv_audio_play)?.isSelected = true
                findViewById<TextView>(R.id.tv_play_status)?.setText(R.string.audio_pause)
            }
            5 -> {
                findViewById<ImageView>(R.id.iv_audio_play)?.isSelected = false
                findViewById<TextView>(R.id.tv_play_status)?.setText(R.string.audio_playing)
            }
            6 -> {
                findViewById<ImageView>(R.id.iv_audio_play)?.isSelected = PlayManager.getInstance(this).isPlaying
                findViewById<TextView>(R.id.tv_play_status)?.setText(if (PlayManager.getInstance(this).isPlaying)
                    R.string.audio_pause else audioPlay
                )
            }
            7 -> {
                findViewById<ImageView>(R.id.iv_audio_play)?.isSelected = PlayManager.getInstance(this).isPlaying
                findViewById<TextView>(R.id.tv_play_time)?.text = TimeUtils.secToTime(0)
                findViewById<IndicatorSeekBar>(R.id.seekBar)?.setProgress(0f)
                findViewById<TextView>(R.id.tv_play_status)?.setText(if (PlayManager.getInstance(this).isPlaying)
                    R.string.audio_pause else audioPlay
                )
            }
            8 -> {
                findViewById<ImageView>(R.id.iv_audio_play)?.isSelected = PlayManager.getInstance(this).isPlaying
                findViewById<TextView>(R.id.tv_play_status)?.setText(if (PlayManager.getInstance(this).isPlaying)
                    R.string.audio_pause else audioPlay
                )
            }
            -1 -> {

                findViewById<ImageView>(R.id.iv_audio_play)?.isSelected = PlayManager.getInstance(this).isPlaying
                findViewById<IndicatorSeekBar>(R.id.seekBar)?.setProgress(0f)
                findViewById<TextView>(R.id.tv_play_status)?.setText(if (PlayManager.getInstance(this).isPlaying)
                    R.string.audio_pause
                else
                    audioPlay)
            }
            1 -> {
                closeContextMenu()
                showSong(song)
            }
        }
    }

    /**
     * The label reads PlayManager.playSpeed, not the speed argument.
     */
    override fun onSpeedChange(speed: Float) {
        super<AActivity>.onSpeedChange(speed)
        findViewById<TextView>(R.id.tv_speed)?.text = getString(R.string.n_speed, PlayManager.getInstance(mContext).playSpeed.formatSpeed())

    }

    override fun onPlayRuleChanged(rule: Rule?) {
        // Re-reads the rule from PlayManager instead of using the argument.
        getPlayMode()
    }

    /**
     * progress is in milliseconds. The max is rebuilt only when it differs from the duration
     * argument, but the new max and the total label both come from currentSong.duration in seconds
     * times 1000.
     */
    override fun onProgress(progress: Int, duration: Int) {
        if (isSeeking) {
            return
        }
        Log.i("jifefef", "onPrffogress: " + PlayManager.getInstance(mContext).currentSong.duration.toString() + "====" + progress)
        showPlayState()
        if (findViewById<IndicatorSeekBar>(R.id.seekBar)?.max != duration.toFloat()) {
            findViewById<TextView>(R.id.tv_total_time)?.setText(MediaUtils.formatTime((PlayManager.getInstance(mContext).currentSong.duration * 1000).toLong()))
            findViewById<IndicatorSeekBar>(R.id.seekBar)?.max = PlayManager.getInstance(mContext).currentSong.duration * 1000f
        }
        findViewById<IndicatorSeekBar>(R.id.seekBar)?.setProgress(progress.toFloat())
        findViewById<TextView>(R.id.tv_play_time)?.text = MediaUtils.formatTime(progress.toLong())
    }

    /**
     * The time label follows the thumb on every change; the indicator bubble text is updated only
     * for drags by the user.
     */
    override fun onSeeking(seekParams: SeekParams) {
        findViewById<TextView>(R.id.tv_play_time)?.text = MediaUtils.formatTime(seekParams.progress.toLong())
        if (!seekParams.fromUser) return
        val tvProgress = findViewById<IndicatorSeekBar>(R.id.seekBar)?.indicator?.contentView?.findViewById<TextView?>(R.id.tv_progress)
        tvProgress?.text = MediaUtils.formatTime(seekParams.progress.toLong())
    }

    override fun onStartTrackingTouch(seekBar: IndicatorSeekBar) {
        isSeeking = true
    }
    override fun onStopTrackingTouch(seekBar: IndicatorSeekBar) {
        isSeeking = false
        // The flag is cleared before seeking, so the next onProgress call may move the thumb
        // again; the progress is in milliseconds, like the seek bar's max.
        PlayManager.getInstance(seekBar.context).seekTo(seekBar.progress.toLong())
        findViewById<TextView>(R.id.tv_play_time)?.text = MediaUtils.formatTime(seekBar.progress.toLong())
    }


    /**
     * Unlike the Song overload, this one leaves currentSong unchanged and sets neither times nor
     * the collection state; a null item clears the title and disables seeking.
     */
    private fun showSong(song: ResBean.ItemsBean?) {
        if (song == null) {
            findViewById<TextView>(R.id.tv_audio_name)?.setText("")

            findViewById<IndicatorSeekBar>(R.id.seekBar)?.setEnabled(false)
        } else {
            res_id = song.res_id
            findViewById<TextView>(R.id.tv_audio_name)?.setText(song.name)
            findViewById<IndicatorSeekBar>(R.id.seekBar)?.setEnabled(true)
            ImageLoadUtils.loadImage(mContext, song.poster, findViewById<ImageView>(R.id.iv_play_img), R.mipmap.img_localplay)
        }
    }

    /**
     * A null song clears the title, disables seeking, unselects collection and shows the
     * placeholder.
     */
    private fun showSong(song: Song?) {
        currentSong = song
        if (song == null) {
            findViewById<TextView>(R.id.tv_audio_name)?.setText("")

            findViewById<IndicatorSeekBar>(R.id.seekBar)?.setEnabled(false)
            findViewById<LinearLayout>(R.id.ll_collection)?.isSelected = false
            ImageLoadUtils.loadImage(mContext, R.mipmap.placeholder, findViewById<ImageView>(R.id.iv_play_img), R.mipmap.img_localplay)
        } else {
            // For resource songs, seeking is disabled when getFrom() is "L", collection is
            // selected only when coll_state is 1, the total time comes from duration in seconds,
            // and the play time is reset to 0.
            if (song.isResource) {
                findViewById<TextView>(R.id.tv_audio_name)?.setText(song.title)
                findViewById<IndicatorSeekBar>(R.id.seekBar)?.setEnabled("L" != song.getFrom())
                if (song.coll_state == 1) {
                    findViewById<LinearLayout>(R.id.ll_collection)?.isSelected = true
                } else {
                    findViewById<LinearLayout>(R.id.ll_collection)?.isSelected = false
                }
                res_id = song.id
                findViewById<TextView>(R.id.tv_total_time)?.text = TimeUtils.secToTime(song.duration)
                findViewById<TextView>(R.id.tv_play_time)?.text = TimeUtils.secToTime(0)
                ImageLoadUtils.loadImage(mContext, song.file_poster, findViewById<ImageView>(R.id.iv_play_img), R.mipmap.img_localplay)
                findViewById<TextView>(R.id.tv_comments_num)?.text = song.comment_times.toString() + ""
            } else {
                // Songs that are not resources always allow seeking and get the placeholder image,
                // and their time labels are not changed.
                findViewById<TextView>(R.id.tv_audio_name)?.setText(song.title)
                findViewById<IndicatorSeekBar>(R.id.seekBar)?.setEnabled(true)
                res_id = song.id
                ImageLoadUtils.loadImage(mContext, R.mipmap.placeholder, findViewById<ImageView>(R.id.iv_play_img), R.mipmap.img_localplay)
            }
        }
    }

    /**
     * A channelId of 0 hides the card. Otherwise every "*" in the listen-count string is replaced
     * with playTimes, and the click listener is replaced on each call, so it opens the latest
     * channel.
     */
    private fun showWatchChannel(channelId: Long, title: String?, playTimes: Int, channelPoster: String?) {
        if (channelId == 0L) {
            findViewById<FrameLayout>(R.id.fl_watch_channel)?.visibility = View.GONE
        } else {
            findViewById<FrameLayout>(R.id.fl_watch_channel)?.visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_small_title)?.text = title
            ImageLoadUtils.loadRoundIcon(this, channelPoster, findViewById<ImageView>(R.id.iv_small), R.mipmap.img_localplay)
            findViewById<TextView>(R.id.tv_small_play_times)?.text = mContext.getString(R.string.audio_much_pop_listen).replace("*", "" + playTimes)
            findViewById<View>(R.id.tv_watch_channel).setOnClickListener {
                startActivity(Intent(this@AudioPlayActivity, NewSeriseDetailActivity::class.java).apply {
                    putExtra("channelId", channelId)
                })
            }
        }
    }

    /**
     * The presenter's loading hooks have no visible effect on this screen.
     */
    override fun showLoadView() {}
    override fun hideLoadView() {}
    /**
     * Shows the fetched item, then replaces the queue with just that one Song, shows it, starts
     * playback and refreshes bottomPlayView.
     */
    override fun getResDetailSuccess(audioBean: ResBean.ItemsBean) {
        showSong(audioBean)
        val song = Song(audioBean)
        val songs = ArrayList<Song>()
        songs.add(song)
        PlayManager.getInstance(mContext).getSongs(this, songs)
        showSong(songs[0])
        PlayManager.getInstance(this).dispatch()
        bottomPlayView.getRes()

    }

    /**
     * Reads PlayManager each time, so click handlers see the current queue item even before
     * showSong has run.
     */
    override fun getCurrentSong(): Song? {
        return PlayManager.getInstance(mContext).currentSong
    }

    /**
     * Every registered view routes through onViewClicked, so the AntiShake check applies to each
     * control.
     */
    override fun onClick(view: View) {
        onViewClicked(view)
    }

    /**
     * Intent builders whose extras match the keys initData reads; initIntent(context) adds none,
     * so this screen just shows whatever PlayManager is already playing.
     */
    companion object {
        @JvmStatic
        fun initIntent(context: Context): Intent {
            return Intent(context, AudioPlayActivity::class.java)
        }

        /**
         * The list is stored as a Serializable extra and later cast back to a list of
         * IndexDevicePushBean.ItemsBean.
         */
        @JvmStatic
        fun initIntent(context: Context, resBean: List<IndexDevicePushBean.ItemsBean>): Intent {
            val intent = Intent(context, AudioPlayActivity::class.java)
            intent.putExtra("resBeanPush", resBean as Serializable?)
            return intent
        }

        /**
         * No playRecord extra is added, so the search finds nothing and playback starts at index 0
         * from position 0.
         */
        @JvmStatic
        fun initIntentRes(context: Context, resn: MutableList<ResBean.ItemsBean>): Intent {
            val intent = Intent(context, AudioPlayActivity::class.java)
            intent.putExtra("resBean", resn as Serializable)
            return intent
        }

        /**
         * Same list extra, plus isRandom set to true.
         */
        @JvmStatic
        fun initIntentRandom(context: Context, resn: MutableList<ResBean.ItemsBean>): Intent {
            val intent = Intent(context, AudioPlayActivity::class.java)
            intent.putExtra("resBean", resn as Serializable)
            intent.putExtra("isRandom", true)
            return intent
        }



        /**
         * The String is stored as a Serializable; initData checks it with getSerializableExtra and
         * reads it back with getStringExtra.
         */
        @JvmStatic
        fun initIntentResId(context: Context, resId: String): Intent {
            val intent = Intent(context, AudioPlayActivity::class.java)
            intent.putExtra("resId", resId as Serializable)
            return intent
        }
    }
}
