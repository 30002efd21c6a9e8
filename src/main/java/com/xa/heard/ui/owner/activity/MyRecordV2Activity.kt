/*
 * Runs an audio recording screen: it hands all recording work to a presenter and mirrors the
 * presenter's state callbacks in the buttons, the timer text and an optional gif. A view model
 * takes the record type and listen name from the intent and exposes two observed streams: a save
 * result that closes the screen and a text stream that fills the transcript view. Leaving the
 * screen, by back press or by opening the text editor, goes through the presenter's checkSave
 * first. initData uses mPresenter, which only initView assigns, so initView must run before it.
 */
package com.xa.heard.ui.owner.activity

import android.content.Intent
import android.os.Bundle
import android.text.method.ScrollingMovementMethod
import android.view.View
import android.widget.TextView

import androidx.lifecycle.ViewModelProvider

import com.bumptech.glide.load.resource.gif.GifDrawable
import com.xa.heard.AActivity
import com.xa.heard.R
import com.xa.heard.extension.or
import com.xa.heard.ui.mainlisten.activity.SaveRecordDataActivity
import com.xa.heard.ui.owner.presenter.MyRecordV2Presenter
import com.xa.heard.ui.owner.view.MyRecordV2View
import com.xa.heard.utils.audiorecord.RecordCalculation
import com.xa.heard.utils.audiorecord.RecordWaveView
import com.xa.heard.viewmodel.RecordViewModel
import com.xa.heard.widget.TitleBar

import org.jetbrains.anko.startActivity

class MyRecordV2Activity : AActivity(), MyRecordV2View {

    /**
     * Assigned in initView; any earlier access throws UninitializedPropertyAccessException.
     */
    private lateinit var mPresenter: MyRecordV2Presenter

    /**
     * Created on first access and scoped to this activity.
     */
    private val recordViewModel by lazy {
        ViewModelProvider(this).get(RecordViewModel::class.java)
    }

    private var recordGif: GifDrawable? = null

    override fun initView() {
        super.initView()
        setContentView(R.layout.activity_my_record)
        mPresenter = MyRecordV2Presenter.newInstance(this)
        mPresenter.setmContext(mContext)

        // recordType steers the screen: "listening" picks the title text, and "voice" makes the
        // save button save directly instead of opening SaveRecordDataActivity.
        recordViewModel.recordType = intent.getStringExtra("type") or "record"
        recordViewModel.listenName = intent.getStringExtra("name") ?: ""

        // A null result is ignored. Only true resets the presenter's record state, but any
        // non-null value, true or false, clears the text, restores the image background and
        // finishes the activity.
        recordViewModel.subRecordSaveResult().observe(this) {
            if (it != null) {
                if (it == true) {
                    mPresenter.resetRecordState()
                }
                findViewById<TextView>(R.id.tv_record_text).apply {
                    text = ""
                    background = resources.getDrawable(R.drawable.img_recording_bg)
                }
                finish()
            }
        }
        recordViewModel.subRecordText().observe(this) {
            if (it != null) {
                val mTvText = findViewById<TextView>(R.id.tv_record_text)
                mTvText.text = it
                // The background is chosen from the text just set, so an empty string shows the
                // recording image and any other text shows the flat f4 colour. This is the same
                // rule initData applies at start.
                if (mTvText.text.isEmpty()) {
                    mTvText.background = mTvText.resources.getDrawable(R.drawable.img_recording_bg)
                } else {
                    mTvText.setBackgroundColor(mTvText.resources.getColor(R.color.f4))
                }
            }
        }

        initTitle()
        // Paired with setExitNormal(true) in onDestroy, so the flag stays false while the screen
        // is alive.
        mPresenter.setExitNormal(false)
    }

    private fun initTitle() {
        findViewById<TitleBar>(R.id.title_bar).apply {
            setTitle(if (recordViewModel.recordType == "listening") R.string.after_listening else R.string.want_record)
            setBackgroundC(R.color.white)
            setLeftImage(R.drawable.nav_btn_back_black)
            setRightImage(R.drawable.icon_text)
            // The first handler opens the text editor only once checkSave calls back. The second
            // routes to onBackPressed, so that title action gets the same save check as the system
            // back key.
            onClick({
                mPresenter.checkSave {
                    startActivity<RecordTextEditorV2Activity>()
                }
            },{
                onBackPressed()
            })
        }
    }

    override fun onBackPressed() {
        // super.onBackPressed runs only if the presenter invokes this callback, so the activity
        // stays open whenever checkSave does not call it.
        mPresenter.checkSave {
            super.onBackPressed()
        }
    }

    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        mPresenter.apply {
            // The presenter pushes each formatted time string through this callback into the timer
            // view.
            setUpRecordCalculation {
                findViewById<TextView>(R.id.tv_record_time_shown).text = it
            }
        }
        val mTvText = findViewById<TextView>(R.id.tv_record_text)
        val mBtnRecord = findViewById<TextView>(R.id.tv_record_btn_record)
        val mBtnAudition = findViewById<TextView>(R.id.tv_record_btn_audition)
        val mBtnSave = findViewById<TextView>(R.id.tv_record_btn_save)


        mBtnRecord.setOnClickListener {
            mPresenter.requestRecord()
        }
        mBtnAudition.setOnClickListener {
            mPresenter.toRecordAudition(this)
        }
        mBtnSave.setOnClickListener {
            // Only "voice" saves through the presenter. Every other type, including the "record"
            // type, opens SaveRecordDataActivity.
            if (recordViewModel.recordType == "voice") {
                mPresenter.saveRecordVoice()
            } else {
                startActivity<SaveRecordDataActivity>()
            }
        }

        if (mTvText.text.isEmpty()) {
            mTvText.background = mTvText.resources.getDrawable(R.drawable.img_recording_bg)
        } else {
            mTvText.setBackgroundColor(mTvText.resources.getColor(R.color.f4))
        }
        // Lets a transcript longer than the view scroll inside the TextView.
        mTvText.movementMethod = ScrollingMovementMethod.getInstance()
        // Initial timer text. STATE_PRE_START writes the same string when the state resets.
        findViewById<TextView>(R.id.tv_record_time_shown).text = "00:00 / 10:00"
    }

    override fun onPause() {
        super.onPause()
        // Called on every pause of the activity, not only when it finishes.
        mPresenter.setPause()
    }

    override fun onDestroy() {
        // Set before super.onDestroy so the presenter sees the flag as true during teardown.
        mPresenter.setExitNormal(true)
        super.onDestroy()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results from activities started here are handed to the presenter unchanged.
        mPresenter.onActivityResultPerform(requestCode,resultCode,data)
    }

    override fun onRecordStateChange(state: MyRecordV2Presenter.RecordState) {
        // Audition and save are visible only in RECORDING, PAUSE and TIMEOUT and are hidden in
        // PRE_START, START and PAUSE_EARLY. The gif runs only in START and RECORDING. For example,
        // a pause before any audio is kept arrives as PAUSE_EARLY, which shows the pause icon but
        // no save button.
        when(state) {
            MyRecordV2Presenter.RecordState.STATE_PRE_START -> {
                findViewById<TextView>(R.id.tv_record_btn_audition).visibility = View.GONE
                findViewById<TextView>(R.id.tv_record_btn_save).visibility = View.GONE
                findViewById<TextView>(R.id.tv_record_btn_record).apply {
                    setCompoundDrawablesWithIntrinsicBounds(0,R.drawable.icon_record_start,0,0)
                    setText(R.string.start_record)
                }
                findViewById<TextView>(R.id.tv_record_time_shown).text = "00:00 / 10:00"
                recordGif?.stop()
            }
            MyRecordV2Presenter.RecordState.STATE_START -> {
                findViewById<TextView>(R.id.tv_record_btn_audition).visibility = View.GONE
                findViewById<TextView>(R.id.tv_record_btn_save).visibility = View.GONE
                findViewById<TextView>(R.id.tv_record_btn_record).apply {
                    setCompoundDrawablesWithIntrinsicBounds(0,R.drawable.icon_record_recording,0,0)
                    setText(R.string.recording)
                }
                recordGif?.start()
            }
            MyRecordV2Presenter.RecordState.STATE_RECORDING -> {
                findViewById<TextView>(R.id.tv_record_btn_audition).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_record_btn_save).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_record_btn_record).apply {
                    setCompoundDrawablesWithIntrinsicBounds(0,R.drawable.icon_record_recording,0,0)
                    setText(R.string.recording)
                }
                recordGif?.start()
            }
            MyRecordV2Presenter.RecordState.STATE_PAUSE -> {
                findViewById<TextView>(R.id.tv_record_btn_audition).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_record_btn_save).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_record_btn_record).apply {
                    setCompoundDrawablesWithIntrinsicBounds(0,R.drawable.icon_record_timeout,0,0)
                    setText(R.string.record_pause)
                }
                recordGif?.stop()
            }
            MyRecordV2Presenter.RecordState.STATE_PAUSE_EARLY -> {
                findViewById<TextView>(R.id.tv_record_btn_audition).visibility = View.GONE
                findViewById<TextView>(R.id.tv_record_btn_save).visibility = View.GONE
                findViewById<TextView>(R.id.tv_record_btn_record).apply {
                    setCompoundDrawablesWithIntrinsicBounds(0,R.drawable.icon_record_timeout,0,0)
                    setText(R.string.record_pause)
                }
                recordGif?.stop()
            }
            MyRecordV2Presenter.RecordState.STATE_TIMEOUT -> {
                findViewById<TextView>(R.id.tv_record_btn_audition).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_record_btn_save).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_record_btn_record).apply {
                    setCompoundDrawablesWithIntrinsicBounds(0,R.drawable.icon_record_timeout,0,0)
                    // TIMEOUT keeps the pause icon but shows the stop label, and it leaves
                    // audition and save available.
                    setText(R.string.record_stop)
                }
                recordGif?.stop()
            }
        }
    }

    override fun initRecordCalculation(recordCalculation: RecordCalculation) {
        // Binds the presenter's calculation helper to the wave view in this layout, which it then
        // uses to draw progress.
        recordCalculation.init(findViewById<RecordWaveView>(R.id.rwv_record_progress))
    }


}
