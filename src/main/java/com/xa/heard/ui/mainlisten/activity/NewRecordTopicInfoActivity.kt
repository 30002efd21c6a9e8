/*
 * Screen for creating a record topic, or editing the one passed in the intent, with a title, a
 * summary and a poster picture. The poster comes either from up to five common images that the
 * presenter supplies, picked by tapping a thumbnail, the previous and next buttons or a swipe, or
 * from a local camera or album picture. currentCommonPicIndex and currentCommonPicUrl hold the
 * current pick, and -1 with "" means no common image is chosen. initView must run before initData,
 * since initData uses the presenter and views that initView sets up; a save hands the title,
 * summary and chosen URL to the presenter, and either success callback closes the screen.
 */
package com.xa.heard.ui.mainlisten.activity

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.zennetra.utillib.mediapicker.MediaPickerUtil
import com.xa.heard.AActivity
import com.xa.heard.R
import com.xa.heard.extension.loadBlur
import com.xa.heard.extension.loadRoundIcon
import com.xa.heard.extension.singleInputDialog
import com.xa.heard.model.network.RecordTopic
import com.xa.heard.ui.mainlisten.presenter.NewRecordTopicInfoPresenter
import com.xa.heard.ui.mainlisten.view.NewRecordTopicInfoView
import com.xa.heard.widget.menu.SettingItem

class NewRecordTopicInfoActivity : AActivity(), NewRecordTopicInfoView {

    private var mPresenter: NewRecordTopicInfoPresenter? = null
    private var mTopic : RecordTopic? = null
    /**
     * Index into mPicList of the chosen common image, or -1 when none is chosen; switchPicture is
     * the only place it changes.
     */
    private var currentCommonPicIndex = -1
    /**
     * URL that the save button sends; it stays empty whenever a topic poster or a local picture is
     * shown instead of a common image.
     */
    private var currentCommonPicUrl = ""

    private val mPicList = ArrayList<String>()
    
    // Thumbnail views iv_topic_pic_1 .. iv_topic_pic_5, looked up by resource name
    private  val mTopicPicArray : ArrayList<ImageView> by lazy {
        ArrayList<ImageView>().apply { addAll( (1..5).map { index ->
            findViewById<ImageView>(resources.getIdentifier("iv_topic_pic_$index","id",packageName))
        }) }
    }

    /**
     * The entered title; it stays empty while the row shows its prompt text, so the prompt is
     * never saved as the title.
     */
    var mTitle = ""
    var mSummary = ""
    
    override fun initView() {
        super.initView()
        setContentView(R.layout.activity_record_topic_edit)
        // A missing "topic" extra leaves mTopic null, which puts the screen in create mode here,
        // in initTitle and in initCommonImageData.
        mTopic = intent.getParcelableExtra("topic")
        setStatuBarTran()
        initTitle()

        // newInstance may return null, so each presenter call in this class is a safe call.
        mPresenter = NewRecordTopicInfoPresenter.newInstance(this)?.apply {
            setmContext(this@NewRecordTopicInfoActivity)
        }
        // The picker is bound to this activity before toCamera, toAlbum or onResult can run.
        MediaPickerUtil.instance.initMediaPickerUtil(this)
    }

    private fun initTitle(){
        initTitleBar(mContext.getString(if(mTopic == null) R.string.create_topic_title else R.string.edit_topic_title))
        mTitleBar.apply {
            setBackgroundC(R.color.transparent)
            setLeftImage(R.drawable.nav_btn_back_white)
            setLeftClickBack(true)
        }
    }
    
    override fun initData(savedInstanceState: Bundle?) {
        mPresenter?.requestCommonImageData()
        // mPicList is still empty here, so index 0 falls outside 0..-1; switchPicture then resets
        // the pick to -1 and hides the previous and next buttons.
        switchPicture(0)

        mTopic?.apply {
            val topicTitle = channelName
            findViewById<SettingItem>(R.id.si_record_topic_title).setDesc( if (topicTitle.isEmpty()) mContext.getString(R.string.input_topic_title) else topicTitle)
            mTitle = topicTitle
            val topicSummary = descr
            findViewById<SettingItem>(R.id.si_record_topic_summary).setDesc( if (topicSummary.isEmpty()) mContext.getString(R.string.input_topic_summary) else topicSummary)
            mSummary = topicSummary
            val topicPoster = poster
            findViewById<ImageView>(R.id.iv_record_topic_poster).loadRoundIcon(topicPoster)
            findViewById<ImageView>(R.id.iv_record_topic_poster_blur).loadBlur(topicPoster)
            // When editing, the topic's own poster stays on screen, and clearing the common pick
            // keeps the saved URL empty.
            switchPicture(-1)
        }
        
        findViewById<SettingItem>(R.id.si_record_topic_title).setOnClickListener {
            // Clearing the text in the dialog restores the prompt text and empties mTitle; the
            // dialog limits the title to 10 characters and the summary to 20.
            singleInputDialog(title = mContext.getString(R.string.create_or_edit_input_title), initialText = mTitle,maxLength = 10,onFinish = {
                (findViewById<SettingItem>(R.id.si_record_topic_title)).apply {
                    setDesc(if (it.isEmpty()) {
                        mTitle = ""
                        mContext.getString(R.string.input_topic_title)
                    }else{
                        mTitle = it
                        it
                    })
                }
            })
        }

        findViewById<SettingItem>(R.id.si_record_topic_summary).setOnClickListener {
            singleInputDialog(title = mContext.getString(R.string.create_or_edit_input_introduction), initialText = mSummary,maxLength = 20,onFinish = {
                (findViewById<SettingItem>(R.id.si_record_topic_summary)).apply {
                    setDesc(if (it.isEmpty()){
                        mSummary = ""
                        mContext.getString(R.string.input_topic_summary)
                    }else{
                        mSummary = it
                        it
                    })
                }
            })
        }

        findViewById<Button>(R.id.btn_save_record_topic).setOnClickListener {
            mPresenter?.createOrEditTopicData(mTitle,mSummary,currentCommonPicUrl)
        }

        findViewById<TextView>(R.id.tv_record_topic_add_local_pic).setOnClickListener {
            mPresenter?.selectPicture()
        }

        findViewById<ImageView>(R.id.iv_record_topic_poster).setOnClickListener {
            mPresenter?.selectPicture()
        }

        mTopicPicArray.forEachIndexed { index, imageView ->
            imageView.setOnClickListener {
                switchPicture(index)
            }
        }

        findViewById<TextView>(R.id.btn_pre_record_pic).setOnClickListener {
            // The previous button is disabled at index 0, so this never reaches -1 from the first
            // thumbnail.
            switchPicture(currentCommonPicIndex -1)
        }
        findViewById<TextView>(R.id.btn_next_record_pic).setOnClickListener {
            switchPicture(currentCommonPicIndex + 1)
        }

        // Both the picture area and the poster share one detector so swipes on either switch
        // pictures; the poster consumes only the lift that ends a fling, so a tap reaches its click
        // listener.
        mPresenter?.initGestureDetector().let { detector ->
            findViewById<ConstraintLayout>(R.id.cl_record_topic_pic).setOnTouchListener { view, event ->
                detector!!.onTouchEvent(event)
            }
            findViewById<ImageView>(R.id.iv_record_topic_poster).setOnTouchListener { view, event ->
                detector!!.onTouchEvent(event) && event.actionMasked == MotionEvent.ACTION_UP
            }
        }
    }

    override fun successModifyTopicData() {
        finish()
    }

    override fun successSaveTopicData() {
        finish()
    }

    override fun getRecordTopic(): RecordTopic? = mTopic

    /**
     * Each URL is loaded into the thumbnail at the same position. A new topic preselects the first
     * image, while an edited topic keeps its own poster.
     */
    override fun initCommonImageData(list: List<String>) {
        mPicList.addAll(list)
        mPicList.forEachIndexed { index, url ->
            mTopicPicArray[index].loadRoundIcon(url)
        }

        if (mTopic == null) {
            switchPicture(0)
        }
    }

    override fun getCurrentCommonPicIndex(): Int = currentCommonPicIndex

    /**
     * Example: with five URLs and a current index of 3, the next button gives index 4, which
     * selects mPicList[4], highlights only the fifth thumbnail and disables the next button. An
     * index outside mPicList produces an empty URL instead.
     */
    override fun switchPicture(index: Int){
        Log.d("show_lg10_zknvjdnj", "switchPicture: $index")
        val lastPicIndex = currentCommonPicIndex
        currentCommonPicIndex = index
        findViewById<TextView>(R.id.btn_pre_record_pic).apply {
            // The enabled states are set before any reset to -1; in that case the buttons are
            // hidden at the end anyway.
            isEnabled = currentCommonPicIndex != 0
        }
        findViewById<TextView>(R.id.btn_next_record_pic).apply {
            isEnabled = currentCommonPicIndex != 4
        }
        currentCommonPicUrl = when(currentCommonPicIndex){
            in 0..mPicList.lastIndex -> mPicList[currentCommonPicIndex]
            else -> ""
        }
        if(currentCommonPicUrl.isNotBlank()) {
            findViewById<ImageView>(R.id.iv_record_topic_poster).loadRoundIcon(currentCommonPicUrl)
            findViewById<ImageView>(R.id.iv_record_topic_poster_blur).loadBlur(currentCommonPicUrl)
            mTopicPicArray.forEachIndexed { position, imageView ->
                if (currentCommonPicIndex == position) {
                    imageView.setBackgroundResource(R.drawable.bg_choose_pic)
                }else{
                    imageView.background = null
                }
            }
        } else {
            // Only the thumbnail that was highlighted before is cleared, and getOrNull skips it
            // when the old index was -1.
            mTopicPicArray.getOrNull(lastPicIndex)?.background = null
            currentCommonPicIndex = -1
        }
        findViewById<TextView>(R.id.btn_pre_record_pic).visibility = if (currentCommonPicIndex == -1) View.GONE else View.VISIBLE
        findViewById<TextView>(R.id.btn_next_record_pic).visibility = if (currentCommonPicIndex == -1) View.GONE else View.VISIBLE
    }

    override fun takePictureFromCamera() {
        MediaPickerUtil.instance.toCamera(this)
    }

    override fun takePictureFromAlum() {
        MediaPickerUtil.instance.toAlbum(this)
    }

    /**
     * Only the first picked item is used. The presenter's callback may return null, and then the
     * poster is left as it was, but the common pick is cleared in both cases.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        MediaPickerUtil.instance.onResult(requestCode, resultCode, data) {
            if(it.isNotEmpty()){
                mPresenter?.resultImage(it.first().path){
                    it?.apply {
                        findViewById<ImageView>(R.id.iv_record_topic_poster).loadRoundIcon(this)
                        findViewById<ImageView>(R.id.iv_record_topic_poster_blur).loadBlur(this)
                    }
                    // The local picture replaces any common image, so the saved URL becomes empty
                    // and no thumbnail stays highlighted.
                    switchPicture(-1)
                }
            }
        }
    }

}
