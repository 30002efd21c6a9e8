/*
 * Collects a title, summary, topic and poster for a new recording, or for an existing record
 * passed as the "record" extra, then uploads and submits it. initView observes the loading flag
 * and the topic list from RecordViewModel and fills fields from the record. onResume refetches
 * topics. initData loads up to five shared poster images and wires the handlers. On submit, a new
 * recording uploads its poster if needed and the voice file from Shared.recordPath, and save()
 * submits once both URLs are set. An existing record only uploads a newly picked poster before
 * modify().
 */
package com.xa.heard.activity

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.ViewModelProvider
import com.zennetra.utillib.mediapicker.MediaPickerUtil
import com.zennetra.utillib.permission.PermissionHelper
import com.lxj.xpopup.XPopup
import com.xa.heard.AActivity
import com.xa.heard.AApplication
import com.xa.heard.R
import com.xa.heard.extension.last
import com.xa.heard.extension.loadBlur
import com.xa.heard.extension.loadRoundIcon
import com.xa.heard.extension.showTopicGroupDialog
import com.xa.heard.extension.singleInputDialog
import com.xa.heard.extension.uploadImg
import com.xa.heard.extension.uploadVoice
import com.xa.heard.model.bean.ResultBean
import com.xa.heard.model.network.BaseRes
import com.xa.heard.model.network.RecordTopic
import com.xa.heard.ui.mainlisten.activity.NewRecordTopicInfoActivity
import com.xa.heard.ui.school.bean.CommonBean
import com.xa.heard.ui.school.bean.DateBean
import com.xa.heard.ui.school.bean.TimeBean
import com.xa.heard.utils.ClassOrJsonUtils
import com.xa.heard.utils.StandToastUtil
import com.xa.heard.utils.rxjava.HttpUtil
import com.xa.heard.utils.rxjava.Request
import com.xa.heard.utils.rxjava.Result
import com.xa.heard.utils.rxjava.ToastUtil
import com.xa.heard.utils.shared.Shared
import com.xa.heard.utils.shared.task.StudyTaskShared
import com.xa.heard.viewmodel.RecordViewModel
import com.xa.heard.widget.MenuDialog
import com.xa.heard.widget.dialog.ProgressPopupView
import com.xa.heard.widget.menu.SettingItem
import java.io.File
import java.util.ArrayList
import org.jetbrains.anko.startActivity
import org.joda.time.DateTime

class SaveRecordActivity : AActivity() {
    private val recordViewModel by lazy {
        ViewModelProvider(this).get(RecordViewModel::class.java)
    }
    /**
     * Null means a new recording is being saved; non-null means an existing record is being
     * edited, and initView, initData, the submit handler and getCommonImg all branch on this.
     */
    private val record by lazy {
        intent.getParcelableExtra<BaseRes>("record") as BaseRes?
    }
    /**
     * -1 means no topic is available: tapping the topic row then opens NewRecordTopicInfoActivity,
     * and submit is refused with a warning.
     */
    var topicId: Long = -1
    private val topicList = ArrayList<RecordTopic>()
    /**
     * Set only together with a real topicId, by the topic observer or the topic dialog; save()
     * reads it after success, which submit only allows once topicId is not -1.
     */
    lateinit var topic: RecordTopic
    /**
     * When true, submit also requires a current child id and non-empty student, date and time
     * selections before uploading.
     */
    private var upload = false

    private var selectStudentShow: List<CommonBean> = ArrayList()
    private val selectDate: List<DateBean> = ArrayList()
    private val selectTime: List<TimeBean> = ArrayList()

    var title = ""
    var summary = ""
    var imageUrl = ""
    var voiceUrl = ""

    companion object {
        /**
         * 访问相册请求码
         */
        const val ALBUM_REQUEST_CODE = 100

        /**
         * 启动相机请求码
         */
        const val CAMERA_REQUEST_CODE = 101
        val DESC_RECORD_TITLE = AApplication.getTxtString(R.string.input_res_title)
        val DESC_RECORD_SUMMARY = AApplication.getTxtString(R.string.input_res_introduction)

        private val DESC_RECORD_TOPIC = AApplication.getTxtString(R.string.create_topic)
    }

    private var imageUri: Uri? = null

    var mFilePath: File? = null

    override fun initView() {
        super.initView()
        setContentView(R.layout.activity_record_save)
        initTitleBar(mContext.getString(R.string.record_data_title))

        // Mirrors the view model's loading flag onto the activity's loading view.
        recordViewModel.subLoadingDialogShow().observe(this) {
            if (it) {
                showLoadView()
            } else {
                hideLoadView()
            }
        }

        recordViewModel.subRecordTopic().observe(this) {
            // Size of the previous list, taken before clearing, so growth or shrinkage can be
            // detected against the new list.
            val topicSize = topicList.size
            // The list grew from a non-empty one, e.g. 3 topics before and 4 now after returning
            // from topic creation: 3 is in 1 until 4, so the topic from last() becomes the
            // selection. On the first load topicSize is 0, so this is skipped.
            if (topicSize in 1 until it.size) {
                topic = it.last()
                topicId = it.last().id
                findViewById<SettingItem>(R.id.si_select_topic).setDesc(it.last().channelName)
            }
            topicList.clear()
            if (it.isNotEmpty()) {
                topicList.addAll(it)
                // Selection order: the current selection if still listed, then the record's own
                // channel, then the last topic saved with, then the last entry if the list shrank,
                // otherwise the first entry.
                var topics = it.find { topic ->
                    topic.id == topicId
                }
                if (topics == null) {
                    // Topic ids are compared as strings because the record's channelId is a
                    // string; a null record or channel compares against "".
                    topics = it.find { topic ->
                        topic.id.toString() == (record?.channel?.channelId ?: "")
                    }
                }
                if (topics == null) {
                    topics = it.find { topic ->
                        topic.id == Shared.lastSaveRecordTopic
                    }
                    if (topics == null) {
                        // E.g. 5 topics before and 4 now with the selected one removed: the topic
                        // from last() is chosen instead of the first.
                        topics = if (topicSize > it.size) {
                            it.last()
                        } else {
                            it[0]
                        }
                    }
                }

                topic = topics
                topicId = topics.id
                findViewById<SettingItem>(R.id.si_select_topic).setDesc(topics.channelName)
            } else {
                // No topics at all: the row shows the create-topic prompt and the next tap opens
                // topic creation.
                topicId = -1
                findViewById<SettingItem>(R.id.si_select_topic).setDesc(DESC_RECORD_TOPIC)
            }
        }

        val itemsBean = record
        Log.d("学生展示区", "ItemsBean:" + ClassOrJsonUtils.toJson(itemsBean))

        itemsBean?.let { bean ->
            val resTitle = bean.name
            // An empty record name falls back to a 12-digit timestamp down to the minute, used
            // both for the field and the displayed text.
            title = resTitle.ifEmpty { DateTime.now().toString("yyyyMMddHHmm") }
            findViewById<SettingItem>(R.id.si_record_title).setDesc(resTitle.ifEmpty {
                DateTime.now().toString("yyyyMMddHHmm")
            })
            val poster = bean.poster

            findViewById<ImageView>(R.id.iv_record_save_poster).loadRoundIcon(poster)
            findViewById<ImageView>(R.id.iv_record_save_poster_blur).loadBlur(poster)
            // Clears any common-image selection so the record's own poster stays shown and
            // currentCommonPicUrl is blank, which makes modify() keep that poster unless the user
            // picks another.
            switchPic(-1)

            val summaryStr = bean.desc

            findViewById<SettingItem>(R.id.si_record_summary).setDesc(summaryStr.ifEmpty {
                DESC_RECORD_SUMMARY
            })
            summary = summaryStr
        }

        // The picker must be set up here before selectPicture() or onActivityResult use it.
        MediaPickerUtil.instance.initMediaPickerUtil(this)
    }

    override fun onResume() {
        super.onResume()
        // Refetching on every resume lets a topic created in NewRecordTopicInfoActivity appear,
        // and be selected through the growth check, when the user returns.
        recordViewModel.getRecordTopics()
    }

    override fun initData(savedInstanceState: Bundle?) {
        // Runs asynchronously; for a new recording the first common image is selected once the
        // list arrives.
        getCommonImg()
        if (record == null) {
            // Only new recordings take their title from the view model's listenName; edited
            // records keep the name set in initView.
            title = recordViewModel.listenName.ifEmpty {
                DateTime.now().toString("yyyyMMddHHmm")
            }
        }
        // For the "listening" type the title is fixed: no arrow is shown and the click below does
        // nothing.
        findViewById<SettingItem>(R.id.si_record_title).showArrow = recordViewModel.recordType != "listening"
        findViewById<SettingItem>(R.id.si_record_title).setDesc(title)
        findViewById<SettingItem>(R.id.si_record_title).setOnClickListener {
            if (recordViewModel.recordType != "listening") {
                singleInputDialog(mContext.getString(R.string.input_title), title, 12) { input ->
                    title = input
                    findViewById<SettingItem>(R.id.si_record_title).setDesc(input)
                }
            }
        }

        findViewById<SettingItem>(R.id.si_record_summary).setOnClickListener {
            singleInputDialog(mContext.getString(R.string.please_enter_a_profile), summary, 20) { input ->
                summary = input
                findViewById<SettingItem>(R.id.si_record_summary).setDesc(input)
            }
        }
        findViewById<SettingItem>(R.id.si_select_topic).setOnClickListener {
            // With no topics, the row leads to topic creation instead of a selection dialog.
            if (topicId == -1L) {
                startActivity<NewRecordTopicInfoActivity>()
            } else {
                showTopicGroupDialog(topicList) { selected ->
                    topic = selected
                    topicId = selected.id
                    findViewById<SettingItem>(R.id.si_select_topic).setDesc(selected.channelName)
                }
            }
        }
        if (recordViewModel.recordType == "listening") {
            findViewById<Button>(R.id.btn_save_record_to_list).setText(R.string.submit_listen_feedback)
        }
        findViewById<Button>(R.id.btn_save_record_to_list).setOnClickListener {
            if (title.isEmpty()) {
                ToastUtil.warn(mContext.getString(R.string.please_input_topic_title))
                return@setOnClickListener
            }
            if (topicId == -1L) {
                ToastUtil.warn(mContext.getString(R.string.please_select_topic))
                return@setOnClickListener
            }
            //是否选择了账号
            val currentStudyTaskChildId = StudyTaskShared.getCurrentStudyTaskChildId()
            if (upload) {
                if (currentStudyTaskChildId == 0L) {
                    StandToastUtil.showNewMsg("，当前家庭无孩子,请先创建孩子")
                    return@setOnClickListener
                } else if (selectStudentShow.isEmpty()) {
                    StandToastUtil.showNewMsg("请先选择学生展示区")
                    return@setOnClickListener
                } else if (selectDate.isEmpty()) {
                    StandToastUtil.showNewMsg("请选择指定日期")
                    return@setOnClickListener
                } else if (selectTime.isEmpty()) {
                    StandToastUtil.showNewMsg("请选择指定时间")
                    return@setOnClickListener
                }
            }
            // The progress popup cannot be dismissed by touch or back; every success and failure
            // path below closes it through XPopup.get(mContext).dismiss().
            val xPopupView = ProgressPopupView(this)
            XPopup.get(this).asCustom(xPopupView).dismissOnTouchOutside(false).dismissOnBackPressed(false)
                .dismissOnBackPressed(false).show()
            xPopupView.title = mContext.getString(R.string.uploading_name).replace("*", title)
            // New recording: the poster comes from the selected common image, or else the picked
            // photo must be uploaded.
            if (record == null) {
                imageUrl = currentCommonPicUrl
                voiceUrl = ""
                // A blank common URL means switchPic reset the selection, so a picked photo is
                // expected; with none, submit is abandoned.
                if (imageUrl.isBlank()) {
                    if (imageUri == null) {
                        ToastUtil.warn(mContext.getString(R.string.network_is_unstable_try_again))
                        XPopup.get(mContext).dismiss()
                        return@setOnClickListener
                    }
                    // Prefers the picked file's path, then the URI path; the URL from the upload
                    // is saved before save() is tried.
                    uploadImg(
                        mFilePath?.path ?: imageUri?.path ?: "", { _, _ -> },
                        { url ->
                            imageUrl = url
                            save()
                        }, {
                            XPopup.get(mContext).dismiss()
                        }
                    )
                }
                var totalSize = 0L
                var countSize = 0L
                // The voice upload starts in every new-recording submit, alongside any image
                // upload; both success callbacks call save(), which only proceeds once both URLs
                // are filled, so whichever upload finishes second submits.
                uploadVoice(
                    Shared.recordPath, {}, { current, total ->
                        countSize = current
                        totalSize = total
                        // 按已上传与总大小的比例更新进度
                        if (totalSize > 0) {
                            // Percent from bytes sent, e.g. 512000 of 2048000 gives 25; the guard
                            // avoids dividing by a zero total.
                            xPopupView.setProgress((countSize * 100 / totalSize).toInt())
                        }
                    }, { url ->
                        voiceUrl = url
                        save()
                    }, {
                        XPopup.get(mContext).dismiss()
                    }
                )
            } else {
                // Editing: a selected common image wins, then a picked photo is uploaded, else the
                // record's existing poster is kept.
                imageUrl = currentCommonPicUrl
                if (imageUrl.isBlank()) {
                    if (imageUri != null) {
                        uploadImg(
                            mFilePath?.path ?: imageUri?.path ?: "", { _, _ -> },
                            { url ->
                                imageUrl = url
                                modify()
                            }, {
                                XPopup.get(mContext).dismiss()
                            }
                        )
                    } else {
                        imageUrl = record?.poster ?: ""
                        modify()
                    }
                } else {
                    modify()
                }
            }
        }
        findViewById<TextView>(R.id.tv_record_change_poster).setOnClickListener {
            selectPicture()
        }

        // Thumbnail at index i maps to iv_topic_pic_(i+1) and selects picList[i].
        recordPicArray.forEachIndexed { index, imageView ->
            imageView.setOnClickListener {
                switchPic(index)
            }
        }

        findViewById<TextView>(R.id.btn_pre_record_save_pic).setOnClickListener {
            // At index 0 the previous button is disabled by switchPic, so this does not go below 0
            // from the UI.
            switchPic(currentCommonPicIndex - 1)
        }

        findViewById<TextView>(R.id.btn_next_record_save_pic).setOnClickListener {
            switchPic(currentCommonPicIndex + 1)
        }

        val detector = GestureDetector(this, object : GestureDetector.OnGestureListener {
            // Returning true from onDown keeps the detector receiving the rest of the gesture,
            // which onFling depends on.
            override fun onDown(e: MotionEvent): Boolean {
                return true
            }

            override fun onShowPress(e: MotionEvent) {

            }

            override fun onSingleTapUp(e: MotionEvent): Boolean {
                return true
            }

            override fun onScroll(e1: MotionEvent?, e2: MotionEvent, distanceX: Float, distanceY: Float): Boolean {
                return true
            }

            override fun onLongPress(e: MotionEvent) {
            }

            override fun onFling(e1: MotionEvent?, e2: MotionEvent, velocityX: Float, velocityY: Float): Boolean {
                // Swiping only moves through common images while one of the five slots is
                // selected; a picked photo or the record's poster (index -1) ignores flings.
                if (currentCommonPicIndex < 0 || currentCommonPicIndex >= 5) {
                    return false
                }
                // A rightward fling faster than 1500 px/s goes to the previous image, e.g. 2000 at
                // index 2 moves to 1; a leftward one below -1500 goes to the next, up to index 4.
                if (velocityX > 1500) {
                    if (currentCommonPicIndex >= 1) {
                        switchPic(currentCommonPicIndex - 1)
                        return true
                    }
                } else if (velocityX < -1500) {
                    if (currentCommonPicIndex < 4) {
                        switchPic(currentCommonPicIndex + 1)
                        return true
                    }
                }
                return false
            }
        })

        // The same detector handles swipes on the thumbnail strip and on the large poster.
        findViewById<ConstraintLayout>(R.id.cl_record_save_pic).setOnTouchListener { view, motionEvent ->
            detector.onTouchEvent(motionEvent)
        }

        findViewById<ImageView>(R.id.iv_record_save_poster).setOnTouchListener { view, motionEvent ->
            detector.onTouchEvent(motionEvent)
        }
    }


    /**
     * Called by both upload callbacks; it submits only when the poster and voice URLs are both
     * non-empty.
     */
    fun save() {
        if (imageUrl.isNotEmpty() && voiceUrl.isNotEmpty()) {
            RecordViewModel.saveRecord(topicId, title, summary, voiceUrl, imageUrl, {
                XPopup.get(mContext).dismiss()
                //保存上次选择和操作的分类
                Shared.lastSaveRecordTopic = topicId
                if (recordViewModel.recordType != "listening") {
                    // Outside the "listening" type, opens the record list for the chosen topic
                    // before this screen closes.
                    RecordListActivity.toInstance(mContext, topic, null, "", "")
                }

                finish()
            }, {
                XPopup.get(mContext).dismiss()
            })
        }
    }

    fun modify() {
        // Sends the record's original channel id together with the currently chosen topicId, with
        // "" when the record or its channel is missing; the poster is whatever the submit handler
        // put in imageUrl.
        RecordViewModel.modifyRecord(
            record?.id ?: "", record?.channel?.channelId ?: "", topicId, title, summary, imageUrl, {
                XPopup.get(mContext).dismiss()
                //保存上次选择和操作的分类
                Shared.lastSaveRecordTopic = topicId
                finish()
            }, {
                XPopup.get(mContext).dismiss()
            })
    }

    /**
     * Looks up iv_topic_pic_1 through iv_topic_pic_5 by name on first use, giving list indexes 0
     * to 4.
     */
    private val recordPicArray by lazy {
        val array = ArrayList<ImageView>()
        for (i in 1..5) {
            val temp =
                findViewById<View>(resources.getIdentifier("iv_topic_pic_$i", "id", packageName)) as ImageView
            array.add(temp)
        }
        array
    }
    /**
     * Index into picList of the chosen common image; -1 means none, and the poster then shows a
     * picked photo or the record's poster.
     */
    private var currentCommonPicIndex = -1
    private var currentCommonPicUrl = ""
    /**
     * An index outside picList, such as -1, gives a blank URL: the previous slot's highlight is
     * cleared, the index resets to -1 and the arrows hide. A valid index shows that image,
     * highlights only its thumbnail and keeps the arrows visible.
     */
    private fun switchPic(index: Int) {
        val lastIndex = currentCommonPicIndex
        currentCommonPicIndex = index
        // The arrows are disabled at the ends, index 0 and index 4, so they cannot step past the
        // five slots.
        findViewById<TextView>(R.id.btn_pre_record_save_pic).isEnabled = currentCommonPicIndex != 0
        findViewById<TextView>(R.id.btn_next_record_save_pic).isEnabled = currentCommonPicIndex != 4
        currentCommonPicUrl =
            if (currentCommonPicIndex < 0 || currentCommonPicIndex > picList.lastIndex) "" else picList[currentCommonPicIndex]
        if (currentCommonPicUrl.isNotBlank()) {
            findViewById<ImageView>(R.id.iv_record_save_poster).loadRoundIcon(currentCommonPicUrl)
            findViewById<ImageView>(R.id.iv_record_save_poster_blur).loadBlur(currentCommonPicUrl)
            recordPicArray.forEachIndexed { i, view ->
                if (currentCommonPicIndex == i) {
                    view.setBackgroundResource(R.drawable.bg_choose_pic)
                } else {
                    view.background = null
                }
            }
        } else {
            recordPicArray.getOrNull(lastIndex)?.background = null
            currentCommonPicIndex = -1
        }
        findViewById<TextView>(R.id.btn_pre_record_save_pic).visibility =
            if (currentCommonPicIndex == -1) View.GONE else View.VISIBLE
        findViewById<TextView>(R.id.btn_next_record_save_pic).visibility =
            if (currentCommonPicIndex == -1) View.GONE else View.VISIBLE
    }

    private val picList = ArrayList<String>()
    private fun getCommonImg() {
        HttpUtil.user().getCommonImg()
        // Loads the shared poster URLs; only a successful response fills picList and the
        // thumbnails.
        Request.request(HttpUtil.user().getCommonImg(), "", object : Result<ResultBean<ArrayList<String>>>() {
            override fun get(t: ResultBean<ArrayList<String>>?) {
                t?.let {
                    if (it.ret) {
                        // 不足5张时重复填充
                        if (it.data.size < 5 && it.data.isNotEmpty()) {
                            val copyList = ArrayList<String>()
                            copyList.addAll(it.data)
                            val integer = (5 / it.data.size)
                            for (i in 0..integer) {
                                it.data.addAll(copyList)
                            }
                        }
                        picList.addAll(it.data.take(5))
                        // picList has at most five entries, so each index matches one thumbnail
                        // from recordPicArray.
                        picList.forEachIndexed { index, s ->
                            recordPicArray[index].loadRoundIcon(s)
                        }
                        // Only new recordings preselect the first common image; edits keep the
                        // record's poster shown.
                        if (record == null) {
                            switchPic(0)
                        }
                    }
                }
            }

            override fun over(success: Boolean) {
            }
        })
    }

    //选择相册类型
    private fun selectPicture() {
        val menuDialog = MenuDialog(mContext)
        // Menu 1 opens the camera and menu 2 the album, each only after the matching permission is
        // granted; the other options do nothing.
        menuDialog.setMenuSelectListener(object : MenuDialog.OnMenuSelectListener {
            override fun onMenu1Select() {
                PermissionHelper.launchCamera(mContext, PermissionHelper.RequestPermission {
                    takePictureFromCamera()
                })
            }

            override fun onMenu2Select() {
                PermissionHelper.readExternalStorage(mContext, PermissionHelper.RequestPermission {
                    takePictureFromAlum()
                })

            }

            override fun onMenu3Select() {
            }

            override fun onMenuCancelSelect() {
            }

        })
        menuDialog.setStyleType(1)
        menuDialog.setItem(arrayOf(mContext.getString(R.string.task_camera), mContext.getString(R.string.task_photo_album)))
        menuDialog.show()
        menuDialog.setTitle(mContext.getString(R.string.upload_picture))
        // Clears the dialog window's background drawable after show().
        menuDialog.window!!.setBackgroundDrawable(null)
    }

    fun takePictureFromCamera() {
        MediaPickerUtil.instance.toCamera(this)
    }

    fun takePictureFromAlum() {
        MediaPickerUtil.instance.toAlbum(this)
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only the first returned media is used; it replaces the preview, and switchPic(-1) blanks
        // the common URL so submit uploads this file.
        MediaPickerUtil.instance.onResult(requestCode, resultCode, data) { medias ->
            if (medias.isNotEmpty()) {
                mFilePath = File(medias.first().path)
                imageUri = Uri.fromFile(mFilePath!!)
                findViewById<ImageView>(R.id.iv_record_save_poster).loadRoundIcon(imageUri!!)
                findViewById<ImageView>(R.id.iv_record_save_poster_blur).loadBlur(imageUri!!)
                switchPic(-1)
            }
        }
    }
}
