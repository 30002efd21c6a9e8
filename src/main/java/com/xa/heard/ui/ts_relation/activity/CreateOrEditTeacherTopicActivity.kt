/*
 * Runs the screen for creating or editing a topic. The user sets a title, summary, open flag,
 * visible student groups and a cover picture, and the screen hands these to
 * CreateOrEditTeacherTopicPresenter to save. The activity is the presenter's view: it builds the
 * presenter in initView, and the presenter answers through the callback methods with the
 * recommended covers, student groups, chosen group ids and a picked image. currentCommonPicIndex
 * and currentCommonPicUrl record which recommended cover is chosen, with -1 and an empty URL
 * meaning none. Saving reads mTitle, mSummary, isOpen, mGroupIds and currentCommonPicUrl as they
 * stand at that moment.
 */
package com.xa.heard.ui.ts_relation.activity

import android.content.Intent
import android.os.Bundle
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
import com.xa.heard.extension.setStatusBarTran
import com.xa.heard.extension.singleInputDialog
import com.xa.heard.model.network.RecordTopic
import com.xa.heard.ui.ts_relation.presenter.CreateOrEditTeacherTopicPresenter
import com.xa.heard.ui.ts_relation.view.CreateOrEditTeacherTopicView
import com.xa.heard.utils.rxjava.response.SearchStudentListResponse
import com.xa.heard.widget.TitleBar
import com.xa.heard.widget.menu.SettingItem
import java.io.File

class CreateOrEditTeacherTopicActivity: AActivity(), CreateOrEditTeacherTopicView {

    private var mPresenter: CreateOrEditTeacherTopicPresenter? = null

    /**
     * Null means a new topic is being created; a non-null value fills the form for editing.
     */
    private var mTopic: RecordTopic? = null
    private val mSTGroup by lazy { ArrayList<SearchStudentListResponse.StudentGroup>() }
    var mTitle = ""
    var mSummary = ""
    /**
     * 1 marks the topic open and 0 not open; the group-list row is shown only when this is 0.
     */
    private var isOpen = 1
    /**
     * Replaced whole by callbackSelectSTGroupIds and passed both to the group picker and to save.
     */
    private var mGroupIds = ""

    /**
     * With missing extras the screen is in create mode, open (1), with no groups ("").
     */
    private fun initIntentData(){
        mTopic = intent.getParcelableExtra("topic")
        isOpen = intent.getIntExtra("is_open",1)
        mGroupIds = intent.getStringExtra("groups") ?: ""
    }

    override fun initView() {
        super.initView()
        setContentView(R.layout.activity_teacher_res_topic_edit)
        // Runs before initData reads isOpen, so the toggle row starts from the intent's value.
        initIntentData()
        setStatusBarTran()
        mPresenter = CreateOrEditTeacherTopicPresenter.newInstance(this)
        mPresenter?.setmContext(mContext)
        mPresenter?.requestFocusOnStudentData()
        mPresenter?.initMainTitleBar(findViewById<TitleBar>(R.id.title_bar))
        MediaPickerUtil.instance.initMediaPickerUtil(this)
    }

    override fun initData(savedInstanceState: Bundle?) {
        // Draws the open toggle from the intent value the same way refreshOpenTopic does, without
        // flipping it.
        findViewById<SettingItem>(R.id.si_is_open)
                .apply { findViewById<SettingItem>(R.id.si_is_open).visibility = View.VISIBLE }
        findViewById<SettingItem>(R.id.si_is_open)
                .apply {
                    setDescIcon(resources.getDrawable(
                            if (isOpen == 1) R.mipmap.btn_open else R.mipmap.btn_off))
                }
        findViewById<SettingItem>(R.id.si_is_open)
                .apply {
                    setLabel(if (isOpen == 0) mContext.getString(R.string.create_or_edit_un_open) else mContext.getString(R.string.create_or_edit_is_open))
                }
        findViewById<SettingItem>(R.id.si_group_list)
                .visibility = if (isOpen == 0) View.VISIBLE else View.GONE
        mPresenter?.initCommonCoverImage() // 获取推荐的图片
        // At this point mPictureList is usually still empty, so index 0 resolves to "", the index
        // drops back to -1 and the arrows are hidden until the covers arrive.
        switchPicture(0)
        // Edit mode shows the stored poster, then switchPicture(-1) clears any cover selection so
        // currentCommonPicUrl stays empty.
        mTopic?.let {
            val title = it.channelName
            findViewById<SettingItem>(R.id.si_record_topic_title)
                    .setDesc(
                            if (title.isEmpty()) "填写标题名称" else title)
            mTitle = title
            val summary = it.descr
            findViewById<SettingItem>(R.id.si_record_topic_summary)
                    .setDesc(
                            if (summary.isEmpty()) "编写简介，让内容变得更精彩" else summary)
            mSummary = summary
            val headIcon = it.poster
            findViewById<ImageView>(R.id.iv_record_topic_poster).loadRoundIcon(headIcon)
            findViewById<ImageView>(R.id.iv_record_topic_poster_blur).loadBlur(headIcon)
            switchPicture(-1)
        }
        findViewById<SettingItem>(R.id.si_record_topic_title).setOnClickListener {
            // An empty entry resets mTitle to "" and shows the placeholder instead of storing
            // blank text.
            this.singleInputDialog(mContext.getString(R.string.create_or_edit_input_title),mTitle,10){
                findViewById<SettingItem>(R.id.si_record_topic_title).setDesc(if (it.isEmpty()){
                    mTitle = ""
                    "填写标题名称"
                } else {
                    mTitle = it
                    it
                })
            }
        }
        findViewById<SettingItem>(R.id.si_record_topic_summary).setOnClickListener {
            this.singleInputDialog(mContext.getString(R.string.create_or_edit_input_introduction),mSummary,20){
                findViewById<SettingItem>(R.id.si_record_topic_summary).setDesc(if (it.isEmpty()) {
                    mSummary = ""
                    "编写简介，让内容变得更精彩"
                } else {
                    mSummary = it
                    it
                })
            }
        }
        findViewById<SettingItem>(R.id.si_is_open).setOnClickListener {
            refreshOpenTopic()
        }
        findViewById<Button>(R.id.btn_save_record_topic).setOnClickListener {
            // currentCommonPicUrl is empty when a local image or the existing poster is in use
            // rather than a recommended cover.
            mPresenter?.saveTeacherResTopic(currentCommonPicUrl,mTitle,mSummary,isOpen,mGroupIds)
        }
        findViewById<TextView>(R.id.tv_record_topic_add_local_pic).setOnClickListener {
            mPresenter?.showSelectPictureBottomDialog()
        }
        findViewById<ImageView>(R.id.iv_record_topic_poster).setOnClickListener {
            mPresenter?.showSelectPictureBottomDialog()
        }
        mTopicPictures.forEachIndexed { i, v ->
            v.setOnClickListener {
                switchPicture(i)
            }
        }
        findViewById<TextView>(R.id.btn_pre_record_pic).setOnClickListener {
            // Stepping past either end gives an index with no URL, which switchPicture turns into
            // no selection.
            switchPicture(currentCommonPicIndex-1)
        }
        findViewById<TextView>(R.id.btn_next_record_pic).setOnClickListener {
            switchPicture(currentCommonPicIndex+1)
        }
        // The container passes every touch to the presenter's detector, so swipes over the picture
        // area reach it.
        var detector = mPresenter?.initGestureDetector()
        findViewById<ConstraintLayout>(R.id.cl_record_topic_pic).setOnTouchListener { _, me ->
            detector!!.onTouchEvent(me)
        }
        // The poster consumes only the lift that ends a fling, so a tap reaches its click listener.
        findViewById<ImageView>(R.id.iv_record_topic_poster).setOnTouchListener { _, me ->
            detector!!.onTouchEvent(me) && me.actionMasked == MotionEvent.ACTION_UP
        }
        findViewById<SettingItem>(R.id.si_group_list).setOnClickListener {
            mPresenter?.showVisibleSTGroupSelect(mSTGroup,mGroupIds)
        }
    }

    /**
     * -1 means no recommended cover is selected.
     */
    private var currentCommonPicIndex = -1

    /**
     * Replaces the cached groups so the picker at si_group_list sees only the latest list.
     */
    override fun callbackStudentGroupList(group_list: List<SearchStudentListResponse.StudentGroup>) {
        mSTGroup.clear()
        mSTGroup.addAll(group_list)
    }

    override fun getIntentPutTopic(): RecordTopic? {
        return mTopic
    }

    override fun getCurrentCommonPicIndex(): Int {
        return currentCommonPicIndex
    }

    /**
     * Selects recommended cover index. With five URLs, index 2 enables both arrows, sets
     * currentCommonPicUrl to mPictureList[2] and highlights thumbnail 2 only. Index -1 or 5 finds
     * no URL, clears the old highlight, resets the index to -1 and hides both arrows.
     */
    override fun switchPicture(index:Int) {
        // Kept so the old highlight can still be cleared after the index is overwritten.
        val previousIndex = currentCommonPicIndex
        currentCommonPicIndex = index
        // The fixed bounds 0 and 4 match the five thumbnails in mTopicPictures.
        findViewById<TextView>(R.id.btn_pre_record_pic).isEnabled = currentCommonPicIndex != 0
        findViewById<TextView>(R.id.btn_next_record_pic).isEnabled = currentCommonPicIndex != 4
        // getOrNull turns -1 or an index past the list into "" instead of throwing.
        currentCommonPicUrl = mPictureList.getOrNull(currentCommonPicIndex).orEmpty()
        if (currentCommonPicUrl.isNotBlank()) {
            findViewById<ImageView>(R.id.iv_record_topic_poster).loadRoundIcon(currentCommonPicUrl)
            findViewById<ImageView>(R.id.iv_record_topic_poster_blur).loadBlur(currentCommonPicUrl)
            mTopicPictures.forEachIndexed { i, _ ->
                if (currentCommonPicIndex == i)
                    mTopicPictures[i].setBackgroundResource(R.drawable.bg_choose_pic)
                else mTopicPictures[i].background = null
            }
        } else {
            // 清除之前选中项的高亮
            mTopicPictures.getOrNull(previousIndex)?.background = null
            currentCommonPicIndex = -1
        }
        findViewById<TextView>(R.id.btn_pre_record_pic).visibility =
                if (currentCommonPicIndex == -1) View.GONE else View.VISIBLE
        findViewById<TextView>(R.id.btn_next_record_pic).visibility =
                if (currentCommonPicIndex == -1) View.GONE else View.VISIBLE
    }

    override fun callbackBackPressed() {
        onBackPressed()
    }

    /**
     * Flips isOpen between 1 and 0 and redraws the toggle icon, the label and the group row to
     * match.
     */
    private fun refreshOpenTopic() {
        isOpen = if (isOpen == 1) 0 else 1
        findViewById<SettingItem>(R.id.si_is_open)
                .apply {
                    setDescIcon(resources.getDrawable(
                            if (isOpen == 1) R.mipmap.btn_open else R.mipmap.btn_off))
                }
        findViewById<SettingItem>(R.id.si_is_open)
                .apply {
                    setLabel(if (isOpen == 0) mContext.getString(R.string.create_or_edit_un_open) else mContext.getString(R.string.create_or_edit_is_open))
                }
        findViewById<SettingItem>(R.id.si_group_list)
                .visibility = if (isOpen == 0) View.VISIBLE else View.GONE
    }

    /**
     * Only the first picked media item is used. After the presenter handles its path, the poster
     * shows the returned image when there is one, and switchPicture(-1) always drops the
     * recommended-cover selection.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        MediaPickerUtil.instance.onResult(requestCode, resultCode, data) { medias ->
            if (medias.isNotEmpty()) {
                mPresenter?.resultImage(medias.first().path) {
                    if (it != null) {
                        findViewById<ImageView>(R.id.iv_record_topic_poster).loadRoundIcon(it)
                        findViewById<ImageView>(R.id.iv_record_topic_poster_blur).loadBlur(it)
                    }
                    switchPicture(-1)
                }
            }
        }
    }

    /**
     * Looks up the views iv_topic_pic_1 to iv_topic_pic_5 by name, so list index i holds
     * iv_topic_pic_{i+1}. It is lazy so that the lookup happens after setContentView.
     */
    private val mTopicPictures by lazy {
        arrayListOf<ImageView>().apply {
            for (i in 1..5) {
                val imageView = findViewById<View>(resources.getIdentifier("iv_topic_pic_${i}","id",packageName)) as ImageView
                add(imageView)
            }
        }
    }
    private val mPictureList = arrayListOf<String>()
    private var currentCommonPicUrl = ""

    /**
     * Adds the URLs to mPictureList and loads URL i into thumbnail i. Only a new topic
     * auto-selects the first cover, so an edited topic keeps its existing poster.
     */
    override fun callbackCommonCoverImage(list: List<String>) {
        mPictureList.addAll(list)
        list.forEachIndexed { i, url ->
            mTopicPictures[i].loadRoundIcon(url)
        }
        if (mTopic == null) {
            switchPicture(0) // 选中第一张
        }
    }

    /**
     * Gives the presenter the app's external cache directory.
     */
    override fun getThisExternalCacheDir(): File {
        return externalCacheDir!!
    }

    /**
     * Stores the group ids the presenter returns from the group picker.
     */
    override fun callbackSelectSTGroupIds(ids: String) {
        mGroupIds = ids
    }

    /**
     * Opens the album through MediaPickerUtil; the result comes back in onActivityResult.
     */
    override fun takePictureFromAlbum() {
        MediaPickerUtil.instance.toAlbum(this)
    }

    /**
     * Opens the camera; the photo is handled in onActivityResult like an album pick.
     */
    override fun takePictureFromCamera() {
        MediaPickerUtil.instance.toCamera(this)
    }
}
