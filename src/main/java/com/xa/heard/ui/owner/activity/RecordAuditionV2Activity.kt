/*
 * Plays back a finished recording so the user can listen, scrub through it on a progress view, and
 * then re-record or save it. The activity hands playback to the presenter, which reports
 * MediaPlayHelper states through a callback that relabels the play button and sends progress ticks
 * that update the time text and the progress view. mPresenter is lateinit and set in initView, so
 * initView has to run before initData. Playback starts at the end of initData and is stopped in
 * onPause. Saving goes through the presenter for voice recordings and through
 * SaveRecordDataActivity otherwise, and a true save result from the view model closes the screen.
 */
package com.xa.heard.ui.owner.activity

import android.os.Bundle
import androidx.lifecycle.ViewModelProvider
import com.xa.heard.AActivity
import com.xa.heard.R
import com.xa.heard.ui.mainlisten.activity.SaveRecordDataActivity
import com.xa.heard.ui.owner.presenter.MyRecordV2Presenter
import com.xa.heard.ui.owner.presenter.RecordAuditionV2Presenter
import com.xa.heard.ui.owner.utils.MediaPlayHelper
import com.xa.heard.ui.owner.view.RecordAuditionV2View
import com.xa.heard.utils.TimeUtils
import com.xa.heard.viewmodel.RecordViewModel
import kotlinx.android.synthetic.main.activity_record_audition.*
import org.jetbrains.anko.startActivity

class RecordAuditionV2Activity : AActivity(),RecordAuditionV2View {
    /**
     * The view model is scoped to this activity and created on first use; it supplies recordType
     * and the save result.
     */
    private val recordViewModel: RecordViewModel by lazy {
        ViewModelProvider(this).get(RecordViewModel::class.java)
    }
    lateinit var mPresenter: RecordAuditionV2Presenter
    override fun initView() {
        super.initView()
        setContentView(R.layout.activity_record_audition)
        mPresenter = RecordAuditionV2Presenter.newInstance(this)
        mPresenter.mContext = mContext
        // STOP shows the audition label with the play icon, PLAYING shows the pause label with the
        // pause icon, and PAUSE shows the continue label with the play icon.
        mPresenter.setOnPlayStateChange {
            when (it) {
                MediaPlayHelper.MediaPlayState.STOP -> {
                    tv_audition_btn_audition.setText(R.string.audition)
                    tv_audition_btn_audition.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.icon_audition_play, 0, 0)
                }
                MediaPlayHelper.MediaPlayState.PLAYING -> {
                    tv_audition_btn_audition.setText(R.string.audio_pause)
                    tv_audition_btn_audition.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.icon_audition_pause, 0, 0)
                }
                MediaPlayHelper.MediaPlayState.PAUSE -> {
                    tv_audition_btn_audition.setText(R.string.tv_continue)
                    tv_audition_btn_audition.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.icon_audition_play, 0, 0)
                }
                else -> {}
            }
        }
        // The screen closes only on a non-null true result; false or null leave it open.
        recordViewModel.subRecordSaveResult().observe(this){it->
            it?.let {isSuc->
                if(isSuc) finish()
            }
        }
        initTitle()
    }

    private fun initTitle() {
        initTitleBar(mContext.getString(R.string.audition))
    }

    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        // This placeholder stays until the first progress callback from playRecord.
        tv_audition_time_shown.text = "00:00 / 00:00"
        mPresenter.calculateRecordData { times, minSpace, maxSpace ->
            awv_audition_progress.initData(times, minSpace, maxSpace)
        }
        // Drag start pauses with true, dragging only rewrites the time text, and drag end starts
        // playback at the dragged position when stopped or resumes there when paused; other states
        // are ignored.
        awv_audition_progress.seek({//将要拖动
            mPresenter.pause(true)
        }, { progress -> // 正在拖动
            tv_audition_time_shown.text = mPresenter.calculateProgressPercent(progress)
        }) { progress -> // 拖动结束
            mPresenter.changePlayState(progress) { playSate ->
                when (playSate) {
                    MediaPlayHelper.MediaPlayState.STOP -> {
                        playRecord(progress)
                    }
                    MediaPlayHelper.MediaPlayState.PAUSE -> {
                        mPresenter.resume(progress)
                    }
                    else -> {}
                }
            }
        }
        // With no position passed, STOP starts from the default start, PLAYING pauses with false,
        // and PAUSE resumes where playback stopped.
        tv_audition_btn_audition.setOnClickListener {
            mPresenter.changePlayState { playSate ->
                when (playSate) {
                    MediaPlayHelper.MediaPlayState.STOP -> {
                        playRecord()
                    }
                    MediaPlayHelper.MediaPlayState.PLAYING -> {
                        mPresenter.pause(false)
                    }
                    MediaPlayHelper.MediaPlayState.PAUSE -> {
                        mPresenter.resume()
                    }
                    else -> {}
                }
            }
        }
        tv_audition_btn_re_record.setOnClickListener {
            mPresenter.recordAgain()
            // The caller receives RESULT_RE_RECORD so it can start a new recording.
            setResult(MyRecordV2Presenter.RESULT_RE_RECORD)
            finish()
        }
        tv_audition_btn_save.setOnClickListener {
            // For any type other than "voice", this screen stays open until the observed save
            // result is true.
            mPresenter.setRecording(false)
          if(recordViewModel.recordType=="voice"){
              mPresenter.saveRecordVoice()
          }else{
              startActivity<SaveRecordDataActivity>()
          }
        }

        playRecord()
    }
    /**
     * Long.MIN_VALUE is the "no seek position" default; each tick shows elapsed and total as "mm /
     * mm"-style text from TimeUtils.longToTime.
     */
    fun playRecord(seekProgress:Long=Long.MIN_VALUE) {

        mPresenter.play(seekProgress) { progress, total ->
            tv_audition_time_shown.text = "${TimeUtils.longToTime(progress)} / ${TimeUtils.longToTime(total)}"
            awv_audition_progress.setProgress(progress, total)
        }
    }

    override fun onPause() {
        super.onPause()
        // Playback is stopped whenever the activity leaves the foreground.
        mPresenter.stop()
    }
}
