/*
 * Collects a title, summary, topic and cover for a finished recording, then hands them to
 * SaveRecordDataPresenter to save a new record or edit the one passed in the "record" extra.
 * toInstance packs the duration, an optional student action and two date strings into the intent,
 * and lazy fields read them back on first use. The activity is the presenter's view: the presenter
 * sends topics and common cover URLs back through initRecordTopicData and initCommonImageData, and
 * reads the form through the getters. The cover is either a picked image (mImageUri, mFilePath) or
 * one of five common pictures tracked by mCurrentCommonPicIndex, where -1 means none is selected.
 * A "listening" record type locks the title, relabels the save button and skips the record list
 * after upload.
 */
package com.xa.heard.ui.mainlisten.activity

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.GestureDetector
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.ViewModelProvider

import com.zennetra.utillib.mediapicker.MediaPickerUtil
import com.xa.heard.AActivity
import com.xa.heard.R
import com.xa.heard.activity.RecordListActivity
import com.xa.heard.extension.last
import com.xa.heard.extension.singleInputDialog
import com.xa.heard.extension.showTopicGroupDialog
import com.xa.heard.extension.loadBlur
import com.xa.heard.extension.loadRoundIcon
import com.xa.heard.model.network.BaseRes
import com.xa.heard.model.network.RecordTopic
import com.xa.heard.ui.mainlisten.presenter.SaveRecordDataPresenter
import com.xa.heard.ui.mainlisten.view.SaveRecordDataView
import com.xa.heard.ui.school.bean.StudentActionBean
import com.xa.heard.ui.school.bean.formatIsoToDate
import com.xa.heard.utils.ClassOrJsonUtils
import com.xa.heard.utils.StandToastUtil
import com.xa.heard.utils.shared.Shared
import com.xa.heard.utils.shared.task.StudyTaskShared
import com.xa.heard.viewmodel.RecordViewModel
import com.xa.heard.widget.menu.SettingItem

import java.io.File
import java.util.Date

import org.jetbrains.anko.internals.AnkoInternals
import org.joda.time.DateTime

/**
 * 保存录音数据
 */
class SaveRecordDataActivity : AActivity(), SaveRecordDataView {

    companion object {
        @JvmStatic
        fun toInstance(
            context: Context,
            duration: Long,
            studentActionNullable: StudentActionBean?,
            actionDate: String,
            timeoutDate: String
        ) {
            // Nothing here sets the "record" extra, so screens opened through this method always
            // start in new-record mode.
            val intent = Intent(context, SaveRecordDataActivity::class.java)
            intent.putExtra("studentAction", studentActionNullable)
            intent.putExtra("recordDuration", duration)
            intent.putExtra("actionDate", actionDate)
            intent.putExtra("timeoutDate", timeoutDate)
            context.startActivity(intent)
        }
    }

    private var mPresenter: SaveRecordDataPresenter? = null
    /**
     * Null when no student action was passed; only a non-null value turns on the deadline check in
     * the save button handler.
     */
    private val studentActionNullable by lazy {
        intent?.getParcelableExtra<StudentActionBean>("studentAction")
    }
    private val duration by lazy {
        // A missing extra yields 0.
        intent?.getLongExtra("recordDuration", 0L) ?: 0L
    }

    private val actionDate by lazy {
        intent?.getStringExtra("actionDate") ?: ""
    }

    private val timeoutDate by lazy {
        intent?.getStringExtra("timeoutDate") ?: ""
    }

    /**
     * Non-null means edit mode: initData fills the form from it, initCommonImageData skips
     * preselecting a picture, and getBaseResData hands it to the presenter.
     */
    private val mRecord by lazy { intent.getParcelableExtra<BaseRes>("record") }

    /**
     * Stays -1 while no topic exists or none has loaded, and then the select-topic row opens the
     * topic creation screen instead of the picker dialog.
     */
    private var mTopicId: Long = -1

    private var mFilePath: File? = null

    private var mImageUri: Uri? = null

    private val mTopicList = ArrayList<RecordTopic>()

    private var mTitle = ""

    private var mSummary = ""

    var mTopic: RecordTopic? = null

    private val mRecordViewModel by lazy {
        ViewModelProvider(this).get(RecordViewModel::class.java)
    }

    override fun initView() {
        super.initView()
        setContentView(R.layout.activity_record_save)
        // initData later forces the presenter with !! to build the gesture detector, so it must be
        // assigned before that runs.
        mPresenter = SaveRecordDataPresenter.newInstance(this)
        mPresenter?.setmContext(mContext)
        initTitleBar(mContext.getString(R.string.record_data_title))
        // The picker is bound to this activity so that its results, routed through
        // onActivityResult, reach MediaPickerUtil.onResult.
        MediaPickerUtil.instance.initMediaPickerUtil(this)
    }

    override fun initData(savedInstanceState: Bundle?) {
        Log.d("学生展示区", "ItemsBean:" + ClassOrJsonUtils.toJson(mRecord))
        mRecord?.apply {
            val title = name
            findViewById<SettingItem>(R.id.si_record_title).setDesc(if (title.isEmpty()) DateTime.now().toString(
                "yyyyMMddHHmm"
            ) else title)
            mTitle = title
            val poster = this.poster
            findViewById<ImageView>(R.id.iv_record_save_poster).loadRoundIcon(poster)
            findViewById<ImageView>(R.id.iv_record_save_poster_blur).loadBlur(poster)
            // Index -1 clears any common-picture selection, so the record's own poster stays as
            // the cover.
            switchPicture(-1)
            val summary = desc
            findViewById<SettingItem>(R.id.si_record_summary).setDesc(summary.ifEmpty { mContext.getString(R.string.input_topic_summary) })
            mSummary = summary
        }
        // A new record takes its title from the view model's listenName, or, when that is empty,
        // from the current time formatted as yyyyMMddHHmm.
        if (mRecord == null) {
            mTitle =
                if (mRecordViewModel.listenName.isEmpty()) DateTime.now()
                    .toString("yyyyMMddHHmm") else mRecordViewModel.listenName
        }
        /**
         * 展示公共封面
         */
        mPresenter?.requestCommonImageData()
        // The arrow appears only where the click handler below actually opens the title dialog, so
        // a listening record shows a fixed title.
        findViewById<SettingItem>(R.id.si_record_title).setShowArrow(mRecordViewModel.recordType != "listening")
        findViewById<SettingItem>(R.id.si_record_title).setDesc(mTitle)
        findViewById<SettingItem>(R.id.si_record_title).setOnClickListener {
            if (mRecordViewModel.recordType != "listening") {
                singleInputDialog(
                    mContext.getString(R.string.please_input_topic_title),
                    mTitle,
                    12) {
                    mTitle = it
                    findViewById<SettingItem>(R.id.si_record_title).setDesc(it)
                }
            }
        }
        findViewById<SettingItem>(R.id.si_record_summary).setOnClickListener {
            singleInputDialog(mContext.getString(R.string.please_enter_a_profile), mSummary, 20) {
                mSummary = it
                findViewById<SettingItem>(R.id.si_record_summary).setDesc(it)
            }
        }
        findViewById<SettingItem>(R.id.si_select_topic).setOnClickListener {
            // -1 means the last topic load returned an empty list or has not finished. onResume
            // reloads topics, so one created on the next screen is picked up on return.
            if (mTopicId == -1L) {
                AnkoInternals.internalStartActivity(this, NewRecordTopicInfoActivity::class.java, arrayOf())
            } else {
                showTopicGroupDialog(mTopicList) { topic ->
                    mTopic = topic
                    mTopicId = topic.id
                    findViewById<SettingItem>(R.id.si_select_topic).setDesc(topic.channelName)
                }
            }
        }
        if (mRecordViewModel.recordType == "listening") {
            findViewById<Button>(R.id.btn_save_record_to_list).text = mContext.getString(R.string.submit_your_feedback)
        }
        findViewById<Button>(R.id.btn_save_record_to_list).setOnClickListener {
            // An unparsable or empty timeoutDate falls back to now, the same moment the check
            // uses, so the save is not blocked.
            val now = Date()
            val dateTime = formatIsoToDate("yyyy-MM-dd HH:mm:ss", timeoutDate) ?: now
            // Only records tied to a student action have a deadline. If timeoutDate parses to a
            // time before now, the toast quotes it and nothing is saved.
            if (studentActionNullable != null && dateTime.before(now)) {
                StandToastUtil.showNewMsg(mContext.getString(R.string.timeout_last_time_n, timeoutDate))
                return@setOnClickListener
            }
            mPresenter?.saveOrEditRecordData(
                mTitle,
                mSummary,
                mTopicId
            )
        }
        findViewById<TextView>(R.id.tv_record_change_poster).setOnClickListener {
            mPresenter?.selectPicture()
        }
        // Thumbnail i selects common picture i, in the same order as mPicList.
        mRecordPicArray.forEachIndexed { index, imageView ->
            imageView.setOnClickListener {
                switchPicture(index)
            }
        }
        findViewById<TextView>(R.id.btn_pre_record_save_pic).setOnClickListener {
            // Steps one picture back or forward. switchPicture disables the buttons at 0 and 4,
            // and any index with no URL resets the selection to -1.
            switchPicture(mCurrentCommonPicIndex - 1)
        }
        findViewById<TextView>(R.id.btn_next_record_save_pic).setOnClickListener {
            switchPicture(mCurrentCommonPicIndex + 1)
        }
        // The picture strip and the poster share one detector from the presenter, so a gesture on
        // either is handled the same way.
        val mGestureDetector: GestureDetector = mPresenter?.initGestureDetector()!!
        findViewById<ConstraintLayout>(R.id.cl_record_save_pic).setOnTouchListener { _, p1 ->
            mGestureDetector.onTouchEvent(p1)
        }
        findViewById<ImageView>(R.id.iv_record_save_poster).setOnTouchListener { _, p1 ->
            mGestureDetector.onTouchEvent(p1)
        }
        // The view model's loading flag drives the dialog, and the observer is tied to this
        // activity's lifecycle.
        mRecordViewModel.subLoadingDialogShow().observe(this, {
            if(it) showLoadView() else hideLoadView()
        })
    }

    override fun onResume() {
        super.onResume()
        // Reloads on every resume so that topics added on another screen appear when the user
        // comes back.
        mPresenter?.requestRecordTopicData()
    }

    override fun initRecordTopicData(list: MutableList<RecordTopic>) {
        // When an already non-empty list grows, for example from 3 to 4 topics, the last entry is
        // selected first. The lookup below then finds it again by mTopicId. The first load, with
        // size 0, never takes this branch.
        if (mTopicList.size in 1 until list.size) {
            mTopic = list.last()
            mTopicId = list.last().id
            findViewById<SettingItem>(R.id.si_select_topic).setDesc(list.last().channelName)
        }
        // The old size is kept before clearing. Example: 4 topics shrink to 3 and the selected id
        // is gone, with no record or saved match, so list.last() is chosen.
        val currentSize = mTopicList.size
        mTopicList.clear()
        if (list.isNotEmpty()) {
            mTopicList.addAll(list)
            // Selection priority: the topic already selected (the pick made just above, or the
            // user's), then the topic the edited record already belongs to, then the topic last
            // saved to, then the last topic if the list shrank, otherwise the first topic.
            val topic = list.firstOrNull { it.id == mTopicId } ?:
                list.firstOrNull { it.id.toString() == (mRecord?.channel?.channelId ?: "") } ?:
                list.firstOrNull { it.id == Shared.lastSaveRecordTopic } ?: if (currentSize > list.size) list.last() else list[0]
            mTopic = topic
            mTopicId = topic.id
            findViewById<SettingItem>(R.id.si_select_topic).setDesc(topic.channelName)
        } else {
            // Resetting to -1 makes the next tap on the topic row open the creation screen.
            mTopicId = -1
            findViewById<SettingItem>(R.id.si_select_topic).setDesc(mContext.getString(R.string.create_record_topic))
        }
    }

    private val mPicList = ArrayList<String>()
    /**
     * Finds the views iv_topic_pic_1 to iv_topic_pic_5 by resource name. It is lazy so the lookup
     * happens after setContentView, and the cast throws if an id has no ImageView.
     */
    private val mRecordPicArray by lazy {
        val pics = ArrayList<ImageView>()
        for (i in 1..5) {
            val picId = resources.getIdentifier("iv_topic_pic_$i", "id", packageName)
            pics.add(findViewById<View>(picId) as ImageView)
        }
        pics
    }

    override fun initCommonImageData(list: MutableList<String>) {
        // Each URL loads into the thumbnail at the same index. New records then preselect picture
        // 0, while edit mode keeps the record's poster.
        mPicList.addAll(list)
        mPicList.forEachIndexed { index, s ->
            mRecordPicArray[index].loadRoundIcon(s)
        }
        if (mRecord == null) switchPicture(0)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only the first returned media is used. The poster and blur show it, and
        // switchPicture(-1) clears the common pick, so getImageUrl becomes empty and getImageUri
        // carries the chosen image.
        MediaPickerUtil.instance.onResult(requestCode, resultCode, data) { medias ->
            if (medias.isNotEmpty()) {
                mFilePath = File(medias.first().path)
                mImageUri = Uri.fromFile(mFilePath)
                mImageUri?.apply {
                    findViewById<ImageView>(R.id.iv_record_save_poster).loadRoundIcon(this)
                    findViewById<ImageView>(R.id.iv_record_save_poster_blur).loadBlur(this)
                }
                switchPicture(-1)
            }
        }
    }

    override fun getImageUri(): Uri? {
        return mImageUri
    }

    override fun getImageUrl(): String {
        // Empty when no common picture is selected.
        return mCurrentCommonPicUrl.toString()
    }

    override fun setFilePath(path: File?) {
        mFilePath = path
    }

    override fun getFilePath(): File? {
        return mFilePath
    }

    override fun setImageUri(uri: Uri) {
        mImageUri = uri
    }

    override fun getCurrentCommonPicIndex(): Int {
        return mCurrentCommonPicIndex
    }

    override fun getRecordViewModel(): RecordViewModel {
        return mRecordViewModel
    }

    override fun takePictureFromCamera() {
        MediaPickerUtil.instance.toCamera(this)
    }

    override fun takePictureFromAlbum() {
        MediaPickerUtil.instance.toAlbum(this)
    }

    override fun getStudentId(): String {
        // Read from StudyTaskShared rather than from the intent.
        return StudyTaskShared.currentStudyTaskChildId.toString()
    }

    override fun getStudentAction(): StudentActionBean? {
        return studentActionNullable
    }

    override fun showLoadView() {
        showLoadingDialog()
    }

    override fun getResDuration(): Long {
        return duration
    }

    override fun getStudentActionDate(): String {
        return actionDate
    }

    override fun hideLoadView() {
        hideLoadingDialog()
    }

    private var mCurrentCommonPicIndex = -1

    private var mCurrentCommonPicUrl = ""

    /**
     * Maps an index to a common picture URL. Any index outside mPicList, such as -1 or 5 when five
     * URLs are loaded, yields "": the old highlight is removed, the index is reset to -1 and both
     * arrow buttons are hidden. A valid index loads that URL into the poster and blur and
     * highlights only that thumbnail.
     */
    override fun switchPicture(index: Int) {
        // The earlier index is kept because the else branch must clear that one highlight without
        // looping over every thumbnail.
        val currentIndex = mCurrentCommonPicIndex
        mCurrentCommonPicIndex = index
        findViewById<TextView>(R.id.btn_pre_record_save_pic).apply {
            // Enabled states use the requested index. An out-of-range index is reset below, and
            // the buttons are then hidden anyway.
            isEnabled = mCurrentCommonPicIndex != 0
        }
        findViewById<TextView>(R.id.btn_next_record_save_pic).apply {
            isEnabled = mCurrentCommonPicIndex != 4
        }
        mCurrentCommonPicUrl =
            if (mCurrentCommonPicIndex in 0..mPicList.lastIndex) mPicList[mCurrentCommonPicIndex] else ""
        if (mCurrentCommonPicUrl.isNotBlank()) {
            findViewById<ImageView>(R.id.iv_record_save_poster).loadRoundIcon(mCurrentCommonPicUrl)
            findViewById<ImageView>(R.id.iv_record_save_poster_blur).loadBlur(mCurrentCommonPicUrl)
            mRecordPicArray.forEachIndexed { i, imageView ->
                if (mCurrentCommonPicIndex == i) imageView.setBackgroundResource(R.drawable.bg_choose_pic) else imageView.background =
                    null
            }
        } else {
            // Clear the highlight of the previously selected picture
            mRecordPicArray.getOrNull(currentIndex)?.background = null
            mCurrentCommonPicIndex = -1
        }
        findViewById<TextView>(R.id.btn_pre_record_save_pic).visibility =
            if (mCurrentCommonPicIndex == -1) View.GONE else View.VISIBLE
        findViewById<TextView>(R.id.btn_next_record_save_pic).visibility =
            if (mCurrentCommonPicIndex == -1) View.GONE else View.VISIBLE
    }

    /**
     * After an upload, non-listening records open the record list for the chosen topic with the
     * student action and both dates. Listening records just close.
     */
    override fun uploadRecordSuccess() {
        if (mRecordViewModel.recordType != "listening") {
            RecordListActivity.toInstance(mContext, mTopic, studentActionNullable, getStudentActionDate(),timeoutDate)
        }
        finish()
    }

    override fun getBaseResData(): BaseRes? {
        return mRecord
    }

    /**
     * An edit only closes this screen.
     */
    override fun modifyRecordDataSuccess() {
        finish()
    }
}
