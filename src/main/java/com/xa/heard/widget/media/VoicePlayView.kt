/*
 * Shows a panel that plays one audio item through the shared PlayManager singleton, and that also
 * uploads a recorded voice file through RecordPresenter. play() may ask for confirmation on a
 * non-WIFI network. startPlay then loads the item, registers this view for state and progress
 * callbacks, and shows the panel. onPlayStateChanged and onProgress then drive switchState and the
 * seek bar. uploadVoice stores the path and callbacks and starts the presenter chain, which
 * reports back through the RecordView methods: upLoadVodSuccess leads to saveRes, and a failure
 * moves the panel to the retry state. currentState, written in switchState, decides what a tap on
 * the control button does.
 */
package com.xa.heard.widget.media

import android.app.AlertDialog
import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.warkiz.widget.IndicatorSeekBar
import com.warkiz.widget.OnSeekChangeListener
import com.warkiz.widget.SeekParams
import com.xa.heard.AApplication
import com.xa.heard.R
import com.xa.heard.model.bean.IdStringBean
import com.xa.heard.model.network.ResBean
import com.xa.heard.presenter.RecordPresenter
import com.xa.heard.utils.DeviceUtils
import com.xa.heard.utils.TimeUtils
import com.xa.heard.utils.player.PlayManager
import com.xa.heard.utils.player.model.Album
import com.xa.heard.utils.player.model.Song
import com.xa.heard.utils.player.ruler.Rule
import com.xa.heard.utils.player.utils.MediaUtils
import com.xa.heard.utils.shared.User
import com.xa.heard.view.RecordView
import kotlinx.android.synthetic.main.layout_record_play.view.*

class VoicePlayView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : ConstraintLayout(context, attrs, defStyleAttr), RecordView, PlayManager.Callback, PlayManager.ProgressCallback {

    override fun hideLoadView() {
    }

    override fun showLoadView() {
    }

    override fun onSpeedChange(speed: Float) {
    }

    override fun onPlayListPrepared(songs: MutableList<Song>?) {
    }

    override fun noPrevAudio(song: Song?) {
    }

    override fun noNextAudio(song: Song?) {
    }

    override fun onPlayRuleChanged(rule: Rule?) {
    }

    override fun onAlbumListPrepared(albums: MutableList<Album>?) {
    }

    override fun onShutdown() {
    }

    // Duration arrives in milliseconds while the seek bar works in whole seconds, so the max is
    // only reset when its integer value differs from the duration in seconds.
    override fun onProgress(progress: Int, duration: Int) {
        if(sb_voice_progress.max.toInt() != duration / 1000) {
            sb_voice_progress.max = (duration / 1000).toFloat()
        }
        // Integer division drops the sub-second part and one second is added, so 3500 ms gives 3 +
        // 1 = 4f on the bar.
        sb_voice_progress.setProgress(progress / 1000 +1.toFloat())
    }

    override fun onPlayStateChanged(state: Int, song: Song?) {
        // 播放器回调的状态码
        when (state) {
            // Codes other than 4 to 7 are ignored and leave the state unchanged; both 6 and 7 map
            // to replay, which also hides the panel.
            4 -> switchState(STATE_PLAYING)
            5 -> switchState(STATE_PAUSED)
            6 -> switchState(STATE_REPLAY)
            7 -> switchState(STATE_REPLAY)
        }
    }

    /**
     * 更新大图片标
     */
    private fun startUpDateMainIcon() {
        // With no current song it returns without touching the labels.
        val currentSong = PlayManager.getInstance(context).currentSong ?: return
        tv_voice_name?.text = currentSong.title
        tv_play_progress.text = "00:00/" + TimeUtils.secToTime(currentSong.duration)
    }

    private var voicePath: String = ""
    private var localVoicePath: String = ""
    // The callbacks default to no-ops, so hide() or a retry before they are set calls nothing.
    private var uploadSuccess: (String) -> Unit = {}
    private var uploadFail: (String) -> Unit = {}
    private var stopListener: () -> Unit = {}

    fun show() {
        visibility = View.VISIBLE
    }

    fun hide() {
        visibility = View.GONE
        // Every hide notifies stopListener, including the one from the replay state and the one
        // from the close button.
        stopListener()
    }

    // Read by the control button's click handler in initView to choose between play/pause and
    // retry.
    private var currentState = STATE_PLAYING

    companion object {
        private const val STATE_PLAYING = 1 // 正在播放
        private const val STATE_PAUSED = 2 // 暂停
        private const val STATE_REPLAY = 3 // 完成 重放
        /**
         * The upload codes are kept apart from the play codes 1 to 3 because both kinds share
         * currentState.
         */
        private const val STATE_UPLOAD = 17 //正在上传
        private const val STATE_RETRY = 18 // 重试
    }

    // For PLAYING and PAUSED this overwrites tv_voice_name, so a song title set just before is
    // replaced by the status text. Any value not listed only updates the enabled flags and colours
    // below.
    private fun switchState(newState: Int) {
        currentState = newState
        when (newState) {
            STATE_PLAYING -> {
                iv_play_control?.setImageResource(R.drawable.icon_stop_white)
                tv_play_control?.setText(R.string.audio_pause)
                tv_voice_name?.setText(R.string.now_playing)
            }
            STATE_PAUSED -> {
                iv_play_control?.setImageResource(R.drawable.icon_play)
                tv_play_control?.setText(R.string.audio_playing)
                tv_voice_name?.setText(R.string.pause_play)
            }
            STATE_REPLAY -> {
                iv_play_control?.setImageResource(R.drawable.icon_replay)
                tv_play_control?.setText(R.string.tv_replay)
                tv_voice_name?.setText(R.string.play_end)
                // Hiding here fires stopListener once playback ends.
                hide()
            }
            STATE_UPLOAD -> {
                iv_play_control?.setImageResource(R.drawable.icon_stop_transparent)
                tv_play_control?.setText(R.string.audio_pause)
            }
            STATE_RETRY -> {
                iv_play_control?.setImageResource(R.drawable.icon_retry)
                tv_play_control?.setText(R.string.tv_retry)
            }
        }
        iv_play_control?.let {
            // During upload the control and close buttons are disabled; every other state enables
            // them again.
            it.isEnabled = newState != STATE_UPLOAD
            it.isClickable = newState != STATE_UPLOAD
        }
        iv_play_close?.let {
            it.isEnabled = newState != STATE_UPLOAD
            it.isClickable = newState != STATE_UPLOAD
            it.setImageResource(if (newState == STATE_UPLOAD) R.drawable.icon_close_transparent else R.drawable.icon_close_white)
        }
        // Dimmed text colour while uploading, matching the transparent icons set above.
        tv_play_control.setTextColor(Color.parseColor(if (newState == STATE_UPLOAD) "#80FFFFFF" else "#FFFFFFFF"))
        tv_play_close.setTextColor(Color.parseColor(if (newState == STATE_UPLOAD) "#80FFFFFF" else "#FFFFFFFF"))
    }


    // Close button path: the player is stopped and released before the panel hides and
    // stopListener runs.
    private fun delete() {
        release()
        hide()
    }

    // Resets labels, progress and player and puts the state back to PLAYING, but leaves the panel
    // visible; delete() does the hiding.
    fun release() {
        tv_voice_name?.text = ""
        tv_play_progress?.text = ""
        sb_voice_progress.setProgress(0f)
        PlayManager.getInstance(context).stop()
        PlayManager.getInstance(context).release()
        switchState(STATE_PLAYING)
    }

    // Resyncs the panel with the player: it stays shown only if the player is paused or playing,
    // otherwise the player is stopped and the panel hidden.
    fun setResume() {
        if (PlayManager.getInstance(context).isPaused || PlayManager.getInstance(context).isPlaying) {
            startUpDateMainIcon()
            show()
        } else {
            PlayManager.getInstance(context).stop()
            hide()
        }
        // This runs in both branches, so a hidden panel still gets its icon state from isPlay.
        switchState(if (PlayManager.getInstance(context).isPlay) STATE_PLAYING else STATE_PAUSED)
    }

    // Called at the end of startPlay to show the loaded song and force the playing look.
    fun getRes() {
        PlayManager.getInstance(context)
        startUpDateMainIcon()
        show()
        switchState(STATE_PLAYING)
    }

    // The progress label is reset and the stop callback stored before the network check, so both
    // stay in place even if the dialog is cancelled.
    fun play(res: ResBean.ItemsBean, stop: () -> Unit = {}) {
        tv_play_progress?.text = "00:00/00:00"
        stopListener = stop
        // When not on WIFI and User.playNet() is 0, confirmation is needed; confirming stores 1,
        // so later calls skip the dialog.
        if ("WIFI" != DeviceUtils.getNetworkTypeString(context) && User.playNet() == 0) {
            val alertDialog = AlertDialog.Builder(context)
                    .setTitle(R.string.tips)
                    .setMessage(R.string.is_not_wifi_net_play)
                    .setPositiveButton(R.string.sure) { dialog, which ->
                        PlayManager.getInstance(context).dispatch()
                        User.editPlayNet(1)
                        startPlay(this@VoicePlayView, res)
                    }
                    .setNegativeButton(R.string.cancel) { dialog, _ -> dialog.dismiss() }
                    .setCancelable(false)
                    .create()
            alertDialog.show()
        } else {
            startPlay(this@VoicePlayView, res)
        }
    }

    // Wraps the single item in a list, releases the player, loads that list, dispatches it,
    // registers this view for state and progress callbacks, and then shows the panel.
    private fun startPlay(voicePlayView: VoicePlayView, res: ResBean.ItemsBean) {
        val list = arrayListOf<ResBean.ItemsBean>()
        list.add(res)
        PlayManager.getInstance(voicePlayView.context).release()
        // The nested if runs only when the list exists and is not empty; it clears the list and
        // stops the player.
        if(PlayManager.getInstance(voicePlayView.context).totalList != null)
        if (PlayManager.getInstance(voicePlayView.context).totalList?.isNotEmpty() == true) {
            PlayManager.getInstance(voicePlayView.context).totalList?.clear()
            PlayManager.getInstance(voicePlayView.context).stop()
        }
        PlayManager.getInstance(voicePlayView.context).getSongs(voicePlayView, MediaUtils.converToRes(list))
        PlayManager.getInstance(voicePlayView.context).dispatch()
        PlayManager.getInstance(voicePlayView.context).registerCallback(voicePlayView)
        PlayManager.getInstance(voicePlayView.context).registerProgressCallback(voicePlayView)
        voicePlayView.getRes()
    }

    // Created on first use in uploadVoice, with this view as its RecordView.
    private val mRecordPresenter: RecordPresenter by lazy {
        RecordPresenter.newInstance(this).apply { setmContext(context) }
    }

    // The progress label is emptied because during upload tv_voice_name carries the status text.
    fun uploadVoice(voicePath: String, success: (String) -> Unit = {}, fail: (String) -> Unit = {}) {
        tv_play_progress?.text = ""
        // Path, success and fail handlers are kept so the retry button can call
        // uploadVoice again with the local path and the same success and fail callbacks.
        this.voicePath = voicePath
        // Kept apart from voicePath because upLoadVodSuccess replaces voicePath with the upload
        // result, while a retry must resend the local file.
        this.localVoicePath = voicePath
        this.uploadSuccess = success
        this.uploadFail = fail
        readyUpload()
        // UPLOAD does not change tv_voice_name, so the ready text set just before stays.
        switchState(STATE_UPLOAD)
        // Starts the presenter chain, which reads the file path back through getVodPath.
        mRecordPresenter.getBuckets()
        show()
    }

    // Returns the local path until upLoadVodSuccess stores the result, and that result afterwards,
    // when saveRes runs.
    override fun getVodPath(): String {
        return voicePath
    }

    override fun upLoadVodSuccess(result: String?) {
        result?.let {
            voicePath = result
            mRecordPresenter.saveRes()
        }
    }

    override fun upLoadVodFail(tips: String?) {
        // The "*" in the template is replaced by the tips, or by nothing when tips is null; RETRY
        // then lets the control button resend the file.
        tv_voice_name.text = AApplication.getTxtString(R.string.upload_fail_at).replace("*", tips ?: "")
        switchState(STATE_RETRY)
    }

    override fun saveResFail(tips: String?) {
        tv_voice_name.text = AApplication.getTxtString(R.string.upload_fail_at).replace("*", tips ?: "")
        switchState(STATE_RETRY)
    }

    override fun saveResSuccess(bean: IdStringBean?) {
        // The upload is over: the buttons work again, and the finish text stays.
        switchState(STATE_PLAYING)
        tv_voice_name.setText(R.string.upload_finish)
        // Only the id reaches the caller; a null bean goes to the fail callback with the
        // transmission error text.
        bean?.let {
            uploadSuccess(it.id)
        } ?: let {
            uploadFail(AApplication.getTxtString(R.string.transmission_voice_error))
        }
    }

    override fun uploadProgress(progress: Long, maxSize: Long) {
        // Long math gives whole percents, for example 512 of 2048 gives 25.
        tv_voice_name.text = AApplication.getTxtString(R.string.uploading_percentage).replace("*", (progress * 100 / maxSize).toString())
        // At or past the full size the percentage text is replaced by the finish text.
        if (progress >= maxSize) {
            tv_voice_name.setText(R.string.upload_finish)
        }
    }

    private fun readyUpload() {
        tv_voice_name.setText(R.string.ready_upload)
    }

    init {
        // Runs from every constructor overload; the layout must be inflated before any view field
        // is used.
        initView()
    }

    /**
     * 初始化 View 对象
     */
    private fun initView() {
        LayoutInflater.from(context).inflate(R.layout.layout_record_play, this)
        // Play states call playOrPause, RETRY resends the stored local path with the same
        // callbacks, and UPLOAD does nothing.
        iv_play_control.setOnClickListener { if (currentState == STATE_PLAYING || currentState == STATE_PAUSED || currentState == STATE_REPLAY) playOrPause() else if (currentState == STATE_RETRY) uploadVoice(localVoicePath, uploadSuccess, uploadFail) }
        iv_play_close.setOnClickListener { delete() }
        sb_voice_progress.setOnSeekChangeListener(object : OnSeekChangeListener {
            override fun onStopTrackingTouch(seekBar: IndicatorSeekBar) {
                // The bar works in seconds and the player in milliseconds, for example 42 becomes
                // seekTo(42000).
                PlayManager.getInstance(context).seekTo(seekBar.progress * 1000)
            }

            override fun onSeeking(seekParams: SeekParams) {
                // While the user drags, the label shows position and maximum, both in seconds.
                tv_play_progress.text = TimeUtils.secToTime(seekParams.progress) + "/" + TimeUtils.secToTime(seekParams.seekBar.max.toInt())
            }

            override fun onStartTrackingTouch(seekBar: IndicatorSeekBar) {
            }
        })
    }

    private fun playOrPause() {
        // The dialog appears only when resuming from pause on a non-WIFI network while
        // User.playNet() is 0. Otherwise dispatch runs directly, and isPlay then chooses the icon
        // state.
        if ("WIFI" != DeviceUtils.getNetworkTypeString(context) && User.playNet() == 0 && PlayManager.getInstance(context).isPaused) {
            val alertDialog = AlertDialog.Builder(context)
                    .setTitle(R.string.tips)
                    .setMessage(R.string.is_not_wifi_net_play)
                    .setPositiveButton(R.string.sure) { dialog, _ ->
                        PlayManager.getInstance(context).dispatch()
                        User.editPlayNet(1)
                        switchState(if (PlayManager.getInstance(context).isPlay) STATE_PLAYING else STATE_PAUSED)
                    }
                    .setNegativeButton(R.string.cancel) { dialog, _ -> dialog.dismiss() }
                    .setCancelable(false)
                    .create()
            alertDialog.show()
        } else {
            PlayManager.getInstance(context).dispatch()
            switchState(if (PlayManager.getInstance(context).isPlay) STATE_PLAYING else STATE_PAUSED)
        }
    }

}
