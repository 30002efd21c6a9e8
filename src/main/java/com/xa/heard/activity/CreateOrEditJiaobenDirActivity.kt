/*
 * Runs a screen that either creates a resource directory or edits the one passed in the "topic"
 * extra, gathering a title, a summary, an open flag and a poster image. The poster comes from one
 * of two sources. One is up to five shared pictures fetched from the server, chosen by thumbnail
 * taps, arrow buttons or horizontal flings. The other is a local photo from the camera or the
 * gallery, which is then cropped. The pair currentCommonPicIndex/currentCommonPicUrl and the pair
 * imageUri/mFilePath decide which source the save button sends, and a finished crop clears the
 * shared choice through switchPic(-1). Saving may first upload the local image, then calls saveDir
 * or modifyDir, which close the screen on success.
 */
package com.xa.heard.activity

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
import com.xa.heard.AActivity
import com.xa.heard.AApplication
import com.xa.heard.R
import com.xa.heard.extension.loadBlur
import com.xa.heard.extension.loadRoundIcon
import com.xa.heard.extension.request
import com.xa.heard.extension.setStatusBarTran
import com.xa.heard.extension.singleInputDialog
import com.xa.heard.extension.uploadImg
import com.xa.heard.model.bean.ResultBean
import com.xa.heard.model.camera.CameraActivity
import com.xa.heard.model.network.RecordTopic
import com.xa.heard.utils.FileUtils
import com.xa.heard.utils.rxjava.HttpUtil
import com.xa.heard.utils.rxjava.Request
import com.xa.heard.utils.rxjava.Result
import com.xa.heard.utils.rxjava.ToastUtil
import com.xa.heard.utils.shared.User
import com.xa.heard.widget.MenuDialog
import com.xa.heard.widget.menu.SettingItem
import org.jetbrains.anko.startActivity
import java.io.File

class CreateOrEditJiaobenDirActivity : AActivity(){
    /**
     * The codes 401 to 403 tag the album, camera and crop results so that onActivityResult can
     * tell them apart. The lazy strings are placeholder texts that a row shows when its value is
     * empty.
     */
    companion object {
        /**
         * 相册
         */
        const val GET_ALBUM = 401

        /**
         * 拍摄照片
         */
        const val TAKE_PHOTO = 402

        /**
         * 裁剪
         */
        const val PICTURE_CROP = 403

        val DESC_RECORD_TITLE by lazy {
            AApplication.getTxtString(
                R.string.create_or_edit_my_res_topic_title
            )
        }
        val DESC_RECORD_SUMMARY by lazy {
            AApplication.getTxtString(
                R.string.create_or_edit_my_res_introduction
            )
        }
        val DESC_RECORD_NANE by lazy {
            AApplication.getTxtString(
                R.string.create_or_edit_my_res_not_name
            )
        }
        val DESC_RECORD_TOPIC by lazy {
            AApplication.getTxtString(R.string.create_or_edit_my_res_topic)
        }
        /**
         * Sends the edit request from the activity's current title, summary, isOpen and topic id.
         * It is called only when topic is non-null, so the id string comes from a real topic.
         */
        private fun modifyDir(context: CreateOrEditJiaobenDirActivity, filePath: String) {
            val request = HttpUtil.user().editResDir(
                User.orgId().toString(),
                context.title,
                context.summary,
                filePath,
                filePath,
                context.isOpen.toLong(),
                context.topic?.id.toString()
            )
            // The first callback dismisses the loading popup opened by the save button. The
            // trailing callback shows the success toast and closes the screen.
            com.xa.heard.extension.request(request, "修改校本资源目录", {
                XPopup.get(context).dismiss()
            }) { _ ->
                ToastUtil.show(R.string.create_or_edit_change_success)
                context.finish()
            }
        }

        /**
         * Does the same as modifyDir for a new directory. createResDir takes no topic id, so this
         * is the path used when no "topic" extra was given.
         */
        private fun saveDir(context: CreateOrEditJiaobenDirActivity, filePath: String) {
            val request = HttpUtil.user().createResDir(
                User.orgId().toString(),
                context.title,
                context.summary,
                filePath,
                filePath,
                context.isOpen.toLong()
            )
            com.xa.heard.extension.request(request, "创建校本资源目录", {
                XPopup.get(context).dismiss()
            }) { _ ->
                ToastUtil.show(R.string.create_ot_edit_create_success)
                context.finish()
            }
        }
    }

    /**
     * Public fields so that the companion helpers can read them. title and summary always hold the
     * real values, never the placeholder text shown in the rows.
     */
    @JvmField
    var topic: RecordTopic? = null
    @JvmField
    var title: String = ""
    @JvmField
    var summary: String = ""
    /**
     * 1 means open and 0 means not open. It is sent as a Long, and the group-list row is visible
     * only while it is 0.
     */
    private var isOpen: Int = 1
    /**
     * Looks up the views iv_topic_pic_1 to iv_topic_pic_5 by resource name, once, on first use.
     * Because of that, it must first be touched only after setContentView in initView. Index i
     * here matches index i in picList.
     */
    private val topicPicArray: ArrayList<ImageView> by lazy {
        arrayListOf<ImageView>().apply {
            (1..5).forEach { i ->
                add(
                    findViewById(
                        resources.getIdentifier(
                            "iv_topic_pic_$i",
                            "id",
                            packageName
                        )
                    )
                )
            }
        }
    }
    /**
     * Shared poster URLs, filled once by getCommonImg with at most five entries.
     */
    private val picList = arrayListOf<String>()

    override fun initView() {
        super.initView()
        setContentView(R.layout.activity_record_topic_edit)
        findViewById<SettingItem>(R.id.si_is_open).visibility = View.VISIBLE

        // A null topic means create mode. This choice drives the title bar, the prefill in
        // initData and the choice between saveDir and modifyDir.
        topic = intent.getParcelableExtra<RecordTopic>("topic")
        isOpen = intent.getIntExtra("is_open", 1)
        // The open switch's icon and label mirror isOpen. isOpenOrNo repeats the same three
        // updates after each toggle.
        findViewById<SettingItem>(R.id.si_is_open).descIcon = (
            resources.getDrawable(
                if (isOpen == 1) R.mipmap.btn_open
                else R.mipmap.btn_off
            )
        )
        findViewById<SettingItem>(R.id.si_is_open).label = (
            if (isOpen == 0) mContext.getString(R.string.create_or_edit_un_open)
            else  mContext.getString(R.string.create_or_edit_is_open)
        )
        findViewById<SettingItem>(R.id.si_group_list).visibility =
            if (isOpen == 0) View.VISIBLE
            else View.GONE
        setStatusBarTran()
        initTitle()
    }

    override fun initData(savedInstanceState: Bundle?) {

        // The picture request is asynchronous, so picList is still empty here. switchPic(0)
        // therefore finds no URL, sets the index to -1 and hides the arrows until getCommonImg
        // selects a picture.
        getCommonImg()
        switchPic(0)
        // Edit mode: fill the rows and fields from the topic, falling back to the placeholder when
        // a value is empty. The current poster is shown as well.
        topic?.let { topic ->
            val topicTitle = topic.channelName
            findViewById<SettingItem>(R.id.si_record_topic_title).setDesc(
                if (topicTitle.isEmpty()) DESC_RECORD_TITLE
                else topicTitle
            )
            title = topicTitle
            val topicSummary = topic.descr

            findViewById<SettingItem>(R.id.si_record_topic_summary).setDesc(
                if (topicSummary.isEmpty()) DESC_RECORD_SUMMARY
                else topicSummary
            )
            summary = topicSummary
            val poster = topic.poster

            findViewById<ImageView>(R.id.iv_record_topic_poster).loadRoundIcon(poster)

            findViewById<ImageView>(R.id.iv_record_topic_poster_blur).loadBlur(poster)


            // Keeps any shared picture from being marked as selected, so that saving without a new
            // choice resubmits the existing poster.
            switchPic(-1)
        }

        // An empty input clears title and shows the placeholder again. The save button then
        // refuses to proceed until a title is entered.
        findViewById<SettingItem>(R.id.si_record_topic_title).setOnClickListener {
            singleInputDialog(
                mContext.getString(R.string.create_or_edit_input_title), title, 10
            ) { txt ->

                findViewById<SettingItem>(R.id.si_record_topic_title).setDesc(
                    if (txt.isEmpty()) {
                        title = ""
                        DESC_RECORD_TITLE

                    } else {
                        title = txt
                        txt
                    }
                )
            }
        }
        findViewById<SettingItem>(R.id.si_record_topic_summary).setOnClickListener {
            singleInputDialog(
                mContext.getString(R.string.create_or_edit_input_introduction), summary, 20
            ) { txt ->
                findViewById<SettingItem>(R.id.si_record_topic_summary)
                    .setDesc(
                        if (txt.isEmpty()) {
                            summary = ""
                            DESC_RECORD_SUMMARY
                        } else {
                            summary = txt
                            txt
                        }
                    )
            }
        }

        // Opens the group list for this topic's id. The row can only be tapped while it is
        // visible, which is when isOpen is 0.
        findViewById<SettingItem>(R.id.si_group_list).setOnClickListener {
            startActivity<MyStudentGroupListActivity>(
                "allow" to true,
                "classify_id" to topic?.id.toString()
            )
        }

        findViewById<SettingItem>(R.id.si_is_open).setOnClickListener {
            isOpenOrNo()
        }

        findViewById<Button>(R.id.btn_save_record_topic).setOnClickListener {
            // The title is the only required field. The summary and the image may stay empty.
            if (title.isEmpty()) {
                ToastUtil.warn(mContext.getString(R.string.create_or_edit_input_title_name))
                return@setOnClickListener
            }
            val loadPopup = XPopup.get(this).asLoading(mContext.getString(R.string.create_or_edit_uploading))
            loadPopup.show()

            // A non-blank currentCommonPicUrl means a shared picture is selected and is sent as
            // the poster URL directly. Otherwise a locally picked image, if any, is uploaded
            // first. If neither exists, the existing poster is resubmitted when editing; a new topic
            // is not sent and the loading popup is closed.
            if (currentCommonPicUrl.isBlank()) {
                if (imageUri == null) {
                    topic?.let { topic ->
                        modifyDir(this, topic.poster ?: "")
                    } ?: XPopup.get(this).dismiss()
                } else {
                    // The crop file recorded on Android R and later comes first. Otherwise a
                    // content URI is resolved to a file path, and a file URI gives its path
                    // directly.
                    val imgPath = mFilePath?.path ?: (if (imageUri!!.scheme == "content") FileUtils.getPath(mContext, imageUri!!) else imageUri!!.path) ?: ""
                    uploadImg(imgPath,
                        { _, _ -> },
                        { url ->
                            if (topic != null) {
                                modifyDir(this, url)
                            } else {
                                saveDir(this, url)
                            }
                        },
                        {
                            XPopup.get(this).dismiss()
                        }
                    )
                }
            } else {
                // A shared picture needs no upload, because its URL is sent as the poster as it
                // is.
                if (topic != null) {
                    modifyDir(this, currentCommonPicUrl)
                } else {
                    saveDir(this, currentCommonPicUrl)
                }
            }
        }
        findViewById<TextView>(R.id.tv_record_topic_add_local_pic).setOnClickListener {
            selectPicture()
        }
        findViewById<ImageView>(R.id.iv_record_topic_poster).setOnClickListener {
            selectPicture()
        }
        // Tapping thumbnail i selects picList[i]. If that slot has no URL, switchPic clears the
        // selection instead.
        topicPicArray.forEachIndexed { index, imageView ->
            imageView.setOnClickListener {
                switchPic(index)
            }
        }
        findViewById<TextView>(R.id.btn_pre_record_pic).setOnClickListener {
            // The arrows step by one. switchPic disables the previous arrow at index 0 and the
            // next arrow at index 4.
            switchPic(currentCommonPicIndex - 1)
        }
        findViewById<TextView>(R.id.btn_next_record_pic).setOnClickListener {
            switchPic(currentCommonPicIndex + 1)
        }
        // The detector turns horizontal flings into picture switches. A flag is needed because it
        // is shared by the picture strip and the poster.
        val gestureDetector =
            GestureDetector(this, object : GestureDetector.OnGestureListener {
                override fun onShowPress(e: MotionEvent) {
                }

                override fun onSingleTapUp(e: MotionEvent): Boolean {
                    return false
                }

                // Returning true on down lets the detector receive the rest of the gesture, which
                // it needs in order to report a fling.
                override fun onDown(e: MotionEvent): Boolean {
                    return true
                }

                override fun onFling(
                    e1: MotionEvent?,
                    e2: MotionEvent,
                    velocityX: Float,
                    velocityY: Float
                ): Boolean {
                    // Flings do nothing while no shared picture is selected (index -1).
                    if (currentCommonPicIndex !in 0..4) return false
                    // A fast rightward fling (velocity above 1500) goes to the previous picture,
                    // and a leftward one goes to the next, within 0 to 4. A return of true means
                    // the fling was used.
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

                override fun onScroll(
                    e1: MotionEvent?,
                    e2: MotionEvent,
                    distanceX: Float,
                    distanceY: Float
                ): Boolean {
                    // Scrolls are reported as consumed, so drags over the strip are swallowed by
                    // the detector.
                    return true
                }

                override fun onLongPress(e: MotionEvent) {
                }
            })
        // The whole picture strip forwards its touches to the detector.
        findViewById<ConstraintLayout>(R.id.cl_record_topic_pic).setOnTouchListener { _, event ->
            gestureDetector.onTouchEvent(event)
        }
        // On the poster, the listener consumes only an up event that the detector handled, which
        // is a fling. Down events and plain taps fall through, so the poster's click listener
        // still opens the picker, while a swipe switches pictures without opening it.
        findViewById<ImageView>(R.id.iv_record_topic_poster).setOnTouchListener { _, event ->
            gestureDetector.onTouchEvent(event) && event.actionMasked == MotionEvent.ACTION_UP
        }

    }

    /**
     * Flips isOpen between 0 and 1 and refreshes the switch icon, the label and the group-row
     * visibility to match.
     */
    private fun isOpenOrNo() {
        isOpen = if (isOpen == 0) 1 else 0
        findViewById<SettingItem>(R.id.si_is_open).descIcon = (
            resources.getDrawable(
                if (isOpen == 1) R.mipmap.btn_open
                else R.mipmap.btn_off
            )
        )
        findViewById<SettingItem>(R.id.si_is_open).label = (
            if (isOpen == 0) mContext.getString(R.string.create_or_edit_un_open)
            else  mContext.getString(R.string.create_or_edit_is_open)
        )
        findViewById<SettingItem>(R.id.si_group_list).visibility =
            if (isOpen == 0) View.VISIBLE
            else View.GONE
    }


    /**
     * mTitleBar may be null, and then nothing is styled. The title text depends on whether a topic
     * is being edited.
     */
    private fun initTitle() {
        mTitleBar?.let { titleBar ->
            if (topic == null) {
                titleBar.setTitle(R.string.create_topic)
            } else {
                titleBar.setTitle(R.string.edit_topic)
            }
            titleBar.setTitleTextC(R.color.white)
            titleBar.setBackgroundC(R.color.transparent)
            titleBar.setLeftImage(R.drawable.nav_btn_back_white)
            titleBar.setLeftClickBack(true)
        }


    }


    /**
     * -1 means no shared picture is selected. currentCommonPicUrl is then empty, and saving falls
     * back to the local image or the existing poster.
     */
    private var currentCommonPicIndex = -1
    private var currentCommonPicUrl = ""
    /**
     * Selects the shared picture at index, or clears the selection when index has no URL. The
     * previous index is kept so that its highlight can be removed when clearing.
     */
    private fun switchPic(index: Int) {
        val cacheIndex = currentCommonPicIndex
        this.currentCommonPicIndex = index
        findViewById<TextView>(R.id.btn_pre_record_pic).isEnabled = currentCommonPicIndex != 0
        findViewById<TextView>(R.id.btn_next_record_pic).isEnabled = currentCommonPicIndex != 4
        // Any index outside picList gives an empty URL, including -1 and an index past the last
        // loaded picture.
        currentCommonPicUrl = if (currentCommonPicIndex in 0..picList.lastIndex) {
            picList[currentCommonPicIndex]
        } else ""
        // A valid picture is shown as the poster and its blurred background. Only its thumbnail
        // gets the selection background.
        if (!currentCommonPicUrl.isBlank()) {
            findViewById<ImageView>(R.id.iv_record_topic_poster).loadRoundIcon(currentCommonPicUrl)

            findViewById<ImageView>(R.id.iv_record_topic_poster_blur).loadBlur(currentCommonPicUrl)
            topicPicArray.forEachIndexed { indexItem, imageView ->
                if (currentCommonPicIndex == indexItem) {
                    imageView.setBackgroundResource(R.drawable.bg_choose_pic)
                } else {
                    imageView.setBackground(null)
                }
            }
        } else {
            // On clearing, only the previously highlighted thumbnail is reset. The index is forced
            // to -1, so the arrows are hidden below.
            topicPicArray.getOrNull(cacheIndex)?.setBackground(null)
            currentCommonPicIndex = -1
        }
        findViewById<TextView>(R.id.btn_pre_record_pic).visibility =
            if (currentCommonPicIndex == -1) View.GONE
            else View.VISIBLE
        findViewById<TextView>(R.id.btn_next_record_pic).visibility =
            if (currentCommonPicIndex == -1) View.GONE
            else View.VISIBLE
    }

    /**
     * Fetches the shared picture URLs once and fills picList and the five thumbnails. A null or
     * failed response leaves picList empty and no picture is selected.
     */
    private fun getCommonImg() {
        HttpUtil.user().commonImg
        Request.request(HttpUtil.user().commonImg, "", object : Result<ResultBean<ArrayList<String>>>() {
            override fun get(response: ResultBean<ArrayList<String>>?) {
                if (response == null) return
                if (response.ret) {
                    // repeat the pictures until there are at least 5 of them
                    if (response.data.size < 5 && response.data.isNotEmpty()) {
                        val temp = arrayListOf<String>().apply {
                            addAll(response.data)
                        }
                        // For example, 2 URLs give r = 5 / 2 = 2. The loop runs 3 times and
                        // appends 3 copies, so the list has 8 entries, and take(5) then keeps 5.
                        val r = 5 / response.data.size
                        (0..r).forEach { _ ->
                            response.data.addAll(temp)
                        }
                    }
                    // At most 5 entries are kept, so the thumbnail index i below stays inside
                    // topicPicArray.
                    picList.addAll(response.data.take(5))
                    for ((i, str) in picList.withIndex()) {

                        topicPicArray[i].loadRoundIcon(str)
                    }
                    // Create mode selects the first shared picture by default. Edit mode keeps the
                    // topic's own poster.
                    if (topic == null) switchPic(0)
                }
            }

            override fun over(success: Boolean) {
            }
        })
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled or failed crop restores the image that was in place before the picker
        // opened. Other cancellations leave the state unchanged.
        if (resultCode != Activity.RESULT_OK) {
            if (requestCode == PICTURE_CROP) restoreImage()
            return
        }
        when (requestCode) {
            // The gallery URI is resolved to a file and re-wrapped through this app's FileProvider
            // authority before being handed to the crop.
            GET_ALBUM -> {
                data?.data?.let { uri ->
                    val path = FileUtils.getPath(mContext, uri)
                    val tempFile = File(path)
                    imageUri =
                        FileProvider.getUriForFile(this, "com.xa.heard.provider", tempFile)
                    cropPicture()
                }

            }
            TAKE_PHOTO -> {
                val uri: Uri?
                val tempFile = File(data!!.getStringExtra("data"))
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    uri = FileProvider.getUriForFile(this, "com.xa.heard.provider", tempFile)
                    imageUri = uri
                } else {
                    uri = Uri.fromFile(tempFile)
                    imageUri = uri
                }
                cropPicture()
            }
            PICTURE_CROP -> {
                // If the crop app returns a URI, it replaces the output URI chosen in cropPicture.
                // Otherwise that output URI is kept.
                data?.data?.let { uri ->
                    try {
                        imageUri = uri
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
                // A local image now takes precedence, so the shared selection is cleared, which
                // makes the save button upload imageUri. imageUri is non-null here because
                // cropPicture set it before starting the crop.
                switchPic(-1)
                findViewById<ImageView>(R.id.iv_record_topic_poster).loadRoundIcon(imageUri!!)


                findViewById<ImageView>(R.id.iv_record_topic_poster_blur).loadBlur(imageUri!!)
            }
            else -> {
            }
        }
    }

    /**
     * 选择图片弹窗
     */
    private fun selectPicture() {
        // Remembers the current image so that restoreImage can bring it back if the crop is denied
        // or cancelled.
        lastImageUri = imageUri
        lastFilePath = mFilePath
        val dialog = MenuDialog(this)
        dialog.setMenuSelectListener(object : MenuDialog.OnMenuSelectListener {
            override fun onMenu1Select() {
                // The camera opens only after its permission is granted, and a denial does
                // nothing.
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
            override fun onMenuCancelSelect() {
            }
        })
        // The menu offers two items: the first is the camera and the second is the album. The
        // third callback and the cancel callback are empty.
        dialog.setStyleType(1)
        dialog.setItem(
            arrayOf(
                mContext.getString(R.string.take_picture),
                mContext.getString(R.string.choose_photo)
            )
        )
        dialog.show()
        dialog.setTitle(R.string.upload_picture)

        dialog.window!!.setBackgroundDrawable(null)
    }

    /**
     * The crop output file, set only on Android R and later. When it is set, saving reads this
     * path before imageUri.
     */
    private var mFilePath: File? = null
    /**
     * 拍摄照片
     */
    internal fun takePictureFromCamera() {
        val intent = Intent(
            Intent(
                this,
                CameraActivity::class.java
            )
        )
        // Nothing starts if no activity can handle the intent.
        if (intent.resolveActivity(packageManager) != null) {
            startActivityForResult(intent, TAKE_PHOTO)
        }
    }

    /**
     *
     * 打开相册获取图片
     */
    private fun takePictureFromAlum() {
        val intent = Intent(Intent.ACTION_PICK)     // 系统常量， 启动相册的Action
        intent.type = "image/*"                 // 设置类型，我这里是任意类型，任意后缀的img都可以打开
        // As with the camera, the album opens only if an activity can handle the pick intent.
        if (intent.resolveActivity(packageManager) != null) {
            startActivityForResult(intent, GET_ALBUM)
        }
    }

    /**
     * imageUri is the current local image, or null when none has been picked. lastImageUri and
     * lastFilePath are the snapshot taken in selectPicture.
     */
    private var imageUri: Uri? = null
    private var lastImageUri: Uri? = null
    private var lastFilePath: File? = null

    /**
     * Puts back both the URI and the crop file so that they stay consistent with each other.
     */
    private fun restoreImage() {
        imageUri = lastImageUri
        mFilePath = lastFilePath
    }
    /**
     *
     * 裁剪图片方法实现
     */
    private fun cropPicture() {
        // If no temporary image file can be created, no crop starts and imageUri keeps the picked
        // image.
        FileUtils.createImageFile(this, true)
            ?.let { tempFile ->
                val intent = Intent("com.android.camera.action.CROP")
                intent.flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
                intent.putExtra("crop", "true")
                intent.putExtra("aspectX", 1) // 裁剪框比例
                intent.putExtra("aspectY", 1)
                intent.putExtra("outputX", 100) // 输出图片大小
                intent.putExtra("outputY", 100)
                intent.putExtra("scale", true)
                intent.putExtra("return-data", false)
                intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString())
                // The input URI is attached before imageUri is overwritten with the output
                // location, so this order must be kept.
                intent.setDataAndType(imageUri, "image/*")
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    // On Android R and later, the output comes from FileUtils.getUri and its
                    // matching file is stored in mFilePath. Earlier versions write to the
                    // temporary file through a file URI.
                    imageUri = FileUtils.getUri()!!
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri)
                    mFilePath = FileUtils.getCropFile(this, imageUri!!)
                } else {
                    imageUri = Uri.fromFile(tempFile)
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri)
                }
                // The crop is started only after storage read permission is granted. A denial
                // restores the previously chosen image.
                PermissionHelper.readExternalStorage(
                    mContext,
                    object : PermissionHelper.RequestPermission {
                        override fun onRequestPermissionSuccess() {
                            startActivityForResult(intent, PICTURE_CROP)
                        }

                        override fun onRequestPermissionFailure() {
                            restoreImage()
                        }
                    })
            }
    }
}
