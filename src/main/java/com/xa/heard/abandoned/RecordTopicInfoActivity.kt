/*
 * Drives a screen that creates a new topic or edits one passed in the "topic" extra, with a title,
 * a summary and a poster image. The poster comes from one of two sources. The first is one of up
 * to five common pictures fetched from the server and chosen with thumbnails, arrows or a
 * horizontal fling. The second is a local image taken by camera or picked from the album and then
 * cropped, which sets imageUri and, on newer systems, mFilePath. When saving, a chosen common
 * picture URL wins; otherwise the local image is uploaded first. The resulting URL then goes to
 * RecordViewModel as either a modify call (edit mode) or a save call (create mode).
 */
package com.xa.heard.abandoned

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.FileProvider
import com.zennetra.utillib.permission.PermissionHelper
import com.lxj.xpopup.XPopup
import com.xa.heard.extension.loadBlur
import com.xa.heard.extension.loadRoundIcon
import com.xa.heard.extension.setStatusBarTran
import com.xa.heard.extension.singleInputDialog
import com.xa.heard.extension.uploadImg
import com.xa.heard.model.camera.CameraActivity
import com.xa.heard.utils.FileUtils
import com.xa.heard.utils.rxjava.HttpUtil
import com.xa.heard.utils.rxjava.Request
import com.xa.heard.utils.rxjava.Result
import com.xa.heard.utils.rxjava.ToastUtil
import com.xa.heard.viewmodel.RecordViewModel
import com.xa.heard.widget.MenuDialog
import com.xa.heard.widget.menu.SettingItem
import java.io.File

/**
 * A non-blank currentCommonPicUrl and a non-null imageUri are the two poster states. switchPic(-1)
 * clears the first whenever a cropped local image arrives, so the save handler can tell which one
 * to send.
 */
class RecordTopicInfoActivity : com.xa.heard.AActivity() {

    // 储存文件路径
    var mFilePath: File? = null
    /**
     * A null value means create mode and a non-null value means edit mode; it decides both the
     * title bar text and whether save calls modifyTopicInfo or saveTopicInfo.
     */
    @JvmField
    var topic: com.xa.heard.model.network.RecordTopic? = null
    /**
     * Holds the entered title, with an empty string meaning "not set"; the save button refuses to
     * proceed while it is empty.
     */
    @JvmField
    var title = ""
    @JvmField
    var summary = ""
    /**
     * Resolves the five thumbnail views by the resource names iv_topic_pic_1 to iv_topic_pic_5.
     * List position 0 is iv_topic_pic_1, matching picList and currentCommonPicIndex. The lookup is
     * lazy, so it must first be touched after setContentView has run.
     */
    private val topicPicArray: ArrayList<ImageView> by lazy {
        ArrayList<ImageView>().apply {
            addAll(
                (1..5).map {
                    findViewById<ImageView>(
                        resources.getIdentifier(
                            "iv_topic_pic_$it",
                            "id",
                            packageName
                        )
                    )
                }
            )
        }
    }

    /**
     * Server URLs for the common pictures, capped at five so that every entry has a thumbnail at
     * the same index.
     */
    private val picList = ArrayList<String>()
    /**
     * A value of -1 means no common picture is selected; otherwise it is a position from 0 to 4.
     */
    private var currentCommonPicIndex = -1
    /**
     * Empty when no common picture is selected; the save handler then falls back to the local
     * image or the existing poster.
     */
    private var currentCommonPicUrl = ""

    /**
     * Sets the layout and reads the topic extra, both of which initData depends on.
     */
    override fun initView() {
        super.initView()
        setContentView(com.xa.heard.R.layout.activity_record_topic_edit)
        topic = intent.getParcelableExtra("topic")

        setStatusBarTran(this)
        initTitleBar(if (topic == null) "创建专题" else "编辑专题")
        mTitleBar.setBackgroundC(com.xa.heard.R.color.transparent)
        mTitleBar.setLeftImage(com.xa.heard.R.drawable.nav_btn_back_white)
    }

    override fun initData(savedInstanceState: Bundle?) {

        getCommonImg()

        // If picList has no entry yet, this call finds no URL, resets the index to -1 and hides
        // the arrows; the fetch callback in getCommonImg selects picture 0 later in create mode.
        switchPic(0)

        topic?.let { topic ->

            val title = topic.channelName
            findViewById<SettingItem>(com.xa.heard.R.id.si_record_topic_title)
                .setDesc(if (title.isEmpty()) DESC_RECORD_TITLE else title)
            this.title = title

            val summary = topic.descr
            findViewById<SettingItem>(com.xa.heard.R.id.si_record_topic_summary)
                .setDesc(if (summary.isEmpty()) DESC_RECORD_SUMMARY else summary)
            this.summary = summary


            val poster = topic.poster
            findViewById<ImageView>(com.xa.heard.R.id.iv_record_topic_poster).apply {
                loadRoundIcon(this, poster)
            }
            findViewById<ImageView>(com.xa.heard.R.id.iv_record_topic_poster_blur).apply {
                loadBlur(this, poster)
            }

            // In edit mode this drops any common selection so that the existing poster loaded just
            // above stays on screen and currentCommonPicUrl is empty.
            switchPic(-1)
        }

        findViewById<SettingItem>(com.xa.heard.R.id.si_record_topic_title).setOnClickListener {
            // An empty result resets the field to "" and shows the placeholder text instead, so
            // the save check still sees the title as missing.
            singleInputDialog("请输入标题", this.title, 10) {
                findViewById<SettingItem>(com.xa.heard.R.id.si_record_topic_title).setDesc(
                    if (it.isEmpty()) {
                        title = ""
                        DESC_RECORD_TITLE
                    }else{
                        title = it
                        it
                    }
                )

            }
        }
        findViewById<SettingItem>(com.xa.heard.R.id.si_record_topic_summary).setOnClickListener {
            singleInputDialog("请输入简介", this.summary, 20) {
                findViewById<SettingItem>(com.xa.heard.R.id.si_record_topic_summary).setDesc(
                    if (it.isEmpty()) {
                        summary = ""
                        DESC_RECORD_SUMMARY
                    }else{
                        summary = it
                        it
                    }
                )
            }
        }

        // Order of checks: a missing title stops the save, then a chosen common picture is used
        // directly, then an uploaded local image, and finally the topic's existing poster.
        findViewById<Button>(com.xa.heard.R.id.btn_save_record_topic).setOnClickListener {

            if(title.isEmpty()){
                ToastUtil.warn("请输入标题名称")
                return@setOnClickListener
            }
            XPopup.get(this).asLoading("正在上传,请稍后").show()
            if (currentCommonPicUrl.isNotBlank()){
                if(topic!=null){
                    modifyTopicInfo(currentCommonPicUrl)
                }else{
                 saveTopicInfo(currentCommonPicUrl)
                }
            }else{
                // No common picture and no picked image: an existing topic is saved again with its
                // current poster, or an empty string if it has none. For a new topic nothing is
                // sent and the loading popup is closed.
                if(imageUri==null){
                    topic?.let {
                        modifyTopicInfo(it.poster.orEmpty())
                    } ?: XPopup.get(this).dismiss()
                }else{
                    // Picks the upload path in this order: the crop file recorded on newer
                    // systems, then a content URI resolved through FileUtils.getPath, then the
                    // URI's own path, with "" if none exists. The success callback receives the
                    // uploaded URL and passes it on as the poster; the last callback only closes
                    // the loading popup.
                    uploadImg(this, mFilePath?.path?:(if (imageUri!!.scheme == "content") FileUtils.getPath(mContext, imageUri!!) else imageUri!!.path).orEmpty(), { _, _ -> }, {
                        if(topic!=null){
                            modifyTopicInfo(it)
                        }else{
                            saveTopicInfo(it)
                        }
                    }, {
                        XPopup.get(this).dismiss()
                    })
                }
            }

        }

        findViewById<TextView>(com.xa.heard.R.id.tv_record_topic_add_local_pic).setOnClickListener {
            selectPicture()
        }
        findViewById<ImageView>(com.xa.heard.R.id.iv_record_topic_poster).setOnClickListener {
            selectPicture()
        }
        // The thumbnail's list index is also its picList index, so tapping the third thumbnail
        // calls switchPic(2).
        topicPicArray.forEachIndexed { index, imageView ->
            imageView.setOnClickListener {
                switchPic(index)
            }
        }
        // No bounds check is made here, because switchPic disables the previous arrow at index 0
        // and the next arrow at index 4.
        findViewById<TextView>(com.xa.heard.R.id.btn_pre_record_pic).setOnClickListener {
            switchPic(currentCommonPicIndex - 1)
        }
        findViewById<TextView>(com.xa.heard.R.id.btn_next_record_pic).setOnClickListener {
            switchPic(currentCommonPicIndex + 1)
        }
        // onDown returns true so that the detector keeps receiving the rest of the gesture;
        // without it no fling would ever be reported.
        val mGesture =
            GestureDetector(this, object : GestureDetector.OnGestureListener {
                override fun onDown(e: MotionEvent): Boolean {
                    return true
                }

                override fun onShowPress(e: MotionEvent) {}
                override fun onSingleTapUp(e: MotionEvent): Boolean {
                    return false
                }

                override fun onScroll(
                    e1: MotionEvent?,
                    e2: MotionEvent,
                    distanceX: Float,
                    distanceY: Float
                ): Boolean {
                    return true
                }

                override fun onLongPress(e: MotionEvent) {}
                override fun onFling(
                    e1: MotionEvent?,
                    e2: MotionEvent,
                    velocityX: Float,
                    velocityY: Float
                ): Boolean {
                    // Only reacts while a common picture is selected. A speed above 1500 pixels
                    // per second to the right moves to the previous picture, and one to the left
                    // moves to the next. For example, index 2 with velocityX 2000 gives
                    // switchPic(1), while index 0 with the same speed returns false.
                    if (currentCommonPicIndex in 0..4) {
                        return if (velocityX > 1500) {
                            if (currentCommonPicIndex >= 1) {
                                switchPic(currentCommonPicIndex - 1)
                                true
                            } else {
                                false
                            }
                        } else if (velocityX < -1500) {
                            if (currentCommonPicIndex < 4) {
                                switchPic(currentCommonPicIndex + 1)
                                true
                            } else {
                                false
                            }
                        } else {
                            false
                        }

                    }
                    return false
                }
            })
        findViewById<ConstraintLayout>(com.xa.heard.R.id.cl_record_topic_pic).setOnTouchListener { _, event ->
            mGesture.onTouchEvent(event)
        }

        // Returning false for ACTION_DOWN leaves the press to the view itself, so its click
        // listener (which opens the picture menu) still fires on a tap. Later events that the
        // detector handles, such as a fling, are consumed instead.
        findViewById<ImageView>(com.xa.heard.R.id.iv_record_topic_poster).setOnTouchListener { _, event ->
            mGesture.onTouchEvent(event) && event.actionMasked != MotionEvent.ACTION_DOWN
        }
    }

    /**
     * Success closes the popup and the screen. The other callback only closes the popup, so the
     * user stays on the form and can retry.
     */
    private fun modifyTopicInfo(poster: String) {
        RecordViewModel.modifyTopic(title, summary, poster, topic?.id.toString(), {
            XPopup.get(this).dismiss()
            finish()
        }, {
            XPopup.get(this).dismiss()
        })
    }

    /**
     * Same callback handling as modifyTopicInfo, but it creates a topic because no id exists yet.
     */
    private fun saveTopicInfo(poster: String) {
        RecordViewModel.saveTopic(title, summary, poster, {
            XPopup.get(this).dismiss()
            finish()
        }, {
            XPopup.get(this).dismiss()
        })
    }

    /**
     * Stores the requested index, then looks up a non-blank URL at that position. On a hit it
     * loads the poster and its blurred copy and highlights only the matching thumbnail. On a miss
     * it clears the URL, removes the highlight from the previously selected thumbnail and falls
     * back to -1, which hides both arrows. For example, switchPic(-1) always takes the miss path.
     */
    private fun switchPic(index: Int) {
        val preIndex = currentCommonPicIndex
        currentCommonPicIndex = index
        // Enabled states follow the requested index before any fallback; after a fallback to -1
        // both arrows are hidden anyway.
        findViewById<TextView>(com.xa.heard.R.id.btn_pre_record_pic).isEnabled = currentCommonPicIndex!=0
        findViewById<TextView>(com.xa.heard.R.id.btn_next_record_pic).isEnabled = currentCommonPicIndex!=4
        picList.getOrNull(currentCommonPicIndex)?.takeIf { it.isNotBlank() }?.let {
            currentCommonPicUrl = it
            findViewById<ImageView>(com.xa.heard.R.id.iv_record_topic_poster).apply {
                loadRoundIcon(this, it)
            }
            findViewById<ImageView>(com.xa.heard.R.id.iv_record_topic_poster_blur).apply {
                loadBlur(this, it)
            }
            topicPicArray.forEachIndexed { i, imageView ->
                if (currentCommonPicIndex == i) {
                    imageView.setBackgroundResource(com.xa.heard.R.drawable.bg_choose_pic)
                } else {
                    imageView.background = null
                }

            }
        } ?: let {
            currentCommonPicUrl = ""
            topicPicArray.getOrNull(preIndex)?.background = null
            currentCommonPicIndex = -1
        }
        findViewById<TextView>(com.xa.heard.R.id.btn_pre_record_pic).visibility = if (currentCommonPicIndex==-1) View.GONE else View.VISIBLE
        findViewById<TextView>(com.xa.heard.R.id.btn_next_record_pic).visibility = if (currentCommonPicIndex==-1) View.GONE else View.VISIBLE
    }

    /**
     * The local image source. Album and camera results set it to the picked file, cropPicture
     * replaces it with the crop output location, and the crop result may overwrite it with the
     * returned URI.
     */
    private var imageUri: Uri? = null

    /**
     * Fetches the common picture URLs, pads a short list by repeating it, keeps the first five and
     * loads them into the thumbnails. A response whose ret is false, or a null response, leaves
     * picList unchanged.
     */
    private fun getCommonImg() {
        HttpUtil.user().commonImg
        Request.request(HttpUtil.user().commonImg, "", object : Result<com.xa.heard.model.bean.ResultBean<ArrayList<String>>>() {
            override fun get(response: com.xa.heard.model.bean.ResultBean<ArrayList<String>>?) {
                response?.let {
                    if(it.ret){
                        // repeat the list until there are at least 5 pictures
                        if(it.data.size<5 && it.data.isNotEmpty()){
                            // The copy is needed because the loop appends to it.data itself. With
                            // 2 URLs, 5/2 is 2, so the range 0..2 runs three times and yields 8
                            // entries; with 1 URL the loop runs six times and yields 7.
                            val list = arrayListOf<String>().apply { addAll(it.data) }
                            (0..(5/it.data.size)).forEach { _->
                                it.data.addAll(list)
                            }

                        }
                        picList.addAll(it.data.take(5))
                        // picList holds at most five entries here, so the index never goes past
                        // topicPicArray's five views.
                        picList.forEachIndexed { index, s ->
                            topicPicArray[index].apply {
                                loadRoundIcon(this, s)
                            }
                        }
                        // Only create mode preselects the first picture; edit mode keeps showing
                        // the topic's own poster.
                        if(topic==null){
                            switchPic(0)
                        }
                    }
                }
            }

            override fun over(success: Boolean) {}
        })
    }



    /**
     * Any result other than RESULT_OK, including a cancel, is ignored. Album and camera results
     * feed cropPicture, and the crop result shows the final poster.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode != Activity.RESULT_OK) {
            // activityResult fail
            return
        }
        when (requestCode) {
            GET_ALBUM -> if (data != null) {
                var uri = data.data
                if (uri != null) {
                    val uriPath = data.dataString
                    var returnPathFlag = false
                    // For URIs from this file-explorer provider, the file path is resolved and
                    // rewrapped. Below API 24 it becomes a file URI; from API 24 it goes through
                    // FileProvider, because file URIs cannot be passed to another app on those
                    // versions. The authority must match the provider declared for the app.
                    if (uriPath != null && uriPath.contains("com.android.fileexplorer.myprovider")) {
                        returnPathFlag = true
                    }
                    if (returnPathFlag) {
                        val path = FileUtils.getPath(
                            mContext,
                            uri
                        )
                        val file = File(path)
                        uri = if (Build.VERSION.SDK_INT < 24) {
                            Uri.fromFile(file)
                        } else {
                            FileProvider.getUriForFile(
                                this,
                                "com.xa.heard.provider",
                                file
                            )
                        }
                    }
                    imageUri = uri
                    cropPicture()
                }
            }
            TAKE_PHOTO -> {
                // CameraActivity returns the saved photo's file path in the "data" string extra.
                val file = File(data!!.getStringExtra("data"))
                val uri22 = if (Build.VERSION.SDK_INT < 24) {
                    Uri.fromFile(file)
                } else {
                    FileProvider.getUriForFile(this, "com.xa.heard.provider", file)
                }
                imageUri = uri22
                cropPicture()
            }
            // When the crop app returns no data URI, imageUri keeps the output location set in
            // cropPicture. switchPic(-1) then clears the common selection, so a later save uploads
            // this image.
            PICTURE_CROP -> {
                if(data!=null){
                    data.data?.let {
                        try {
                            imageUri = it
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                }

                switchPic(-1)
                imageUri!!.let {
                    findViewById<ImageView>(com.xa.heard.R.id.iv_record_topic_poster).apply {
                        loadRoundIcon(this, it)
                    }
                    findViewById<ImageView>(com.xa.heard.R.id.iv_record_topic_poster_blur).apply {
                        loadBlur(this, it)
                    }
                }

            }
        }
    }

    /**
     * Menu item 1 opens the camera only after the camera permission is granted, and item 2 opens
     * the album; item 3 and cancel do nothing.
     */
    private fun selectPicture() {
        val menuDialog = MenuDialog(this)
        menuDialog.setMenuSelectListener(object : MenuDialog.OnMenuSelectListener {
            override fun onMenuCancelSelect() {}
            override fun onMenu1Select() {
                PermissionHelper.launchCamera(
                    mContext,
                    object : PermissionHelper.RequestPermission {
                        override fun onRequestPermissionSuccess() {
                            takePictureFromCamera()
                        }

                        override fun onRequestPermissionFailure() {
                        }
                    })
            }

            override fun onMenu2Select() {
                takePictureFromAlum()
            }

            override fun onMenu3Select() {

            }
        })
        menuDialog.setStyleType(1)
        menuDialog.setItem("拍照", "相册选取")
        menuDialog.show()
        menuDialog.setTitle("上传图片")
        menuDialog.window!!.setBackgroundDrawable(null)
    }


    /**
     * When no activity resolves the intent, nothing is launched and no message is shown.
     */
    fun takePictureFromCamera() {
        val intent =
            Intent(this, CameraActivity::class.java)
        if (intent.resolveActivity(packageManager) != null) {
            startActivityForResult(intent, TAKE_PHOTO)
        }
    }

    private fun takePictureFromAlum() {
        val intent = Intent(Intent.ACTION_PICK)
        intent.type = "image/*"
        if (intent.resolveActivity(packageManager) != null) {
            startActivityForResult(intent, GET_ALBUM)
        }
    }

    /**
     * Launches the system crop action with a 1:1 aspect ratio and a 100 by 100 output. If
     * createImageFile returns null, no crop happens and imageUri keeps the uncropped source.
     */
    private fun cropPicture() {
        val file = FileUtils.createImageFile(this, true)
        if (file != null) {
            val intent = Intent("com.android.camera.action.CROP")
            intent.flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
            intent.putExtra("crop", "true")
            intent.putExtra("aspectX", 1)
            intent.putExtra("aspectY", 1)
            intent.putExtra("outputX", 100)
            intent.putExtra("outputY", 100)
            intent.putExtra("scale", true)
            intent.putExtra("return-data", false)
            intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString())
            // The source is attached before imageUri is reassigned below, because from that point
            // imageUri names the crop output rather than the picked image.
            intent.setDataAndType(imageUri, "image/*")
            // On API 30 and above the output goes to a URI from FileUtils.getUri, and mFilePath
            // records the matching file; the save handler prefers that path for upload.
            if (Build.VERSION.SDK_INT >= 30) {
                imageUri = FileUtils.getUri()!!
                intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri)
                mFilePath = FileUtils.getCropFile(this, imageUri!!)
            } else {
                imageUri = Uri.fromFile(file)
                intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri)
            }
            // The crop screen is started only after read storage permission is granted; a refusal
            // shows a toast and leaves imageUri pointing at the output location.
            PermissionHelper.readExternalStorage(
                mContext,
                object : PermissionHelper.RequestPermission {
                    override fun onRequestPermissionSuccess() {
                        startActivityForResult(intent, PICTURE_CROP)
                    }

                    override fun onRequestPermissionFailure() {
                        ToastUtil.show("文件读取权限获取失败")
                    }
                })
        }
    }

    /**
     * The two DESC values are placeholders shown when the title or summary is empty. The request
     * codes let onActivityResult tell album, camera and crop results apart.
     */
    companion object {
        private const val DESC_RECORD_TITLE = "填写标题名称"
        private const val DESC_RECORD_SUMMARY = "编写简介，让内容变得更精彩"
        private const val DESC_RECORD_NANE = "专题未命名"
        private const val GET_ALBUM = 401
        private const val TAKE_PHOTO = 402
        private const val PICTURE_CROP = 403
    }
}
