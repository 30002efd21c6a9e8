/*
 * Lets a teacher create or edit a resource topic with a title, a summary, a public or private flag
 * with student groups, and a cover picture. The cover comes either from five server-supplied
 * pictures or from the camera or gallery followed by a system crop. initView reads any topic being
 * edited from the intent, loads the common pictures and the student groups, and wires up clicks
 * and fling gestures. switchPic keeps currentCommonPicIndex, currentCommonPicUrl and the thumbnail
 * highlight in step, while the crop result sets imageUri and isCropped. On save, a selected common
 * URL is sent as is, a cropped local file is uploaded first, and then modify or save is called
 * depending on whether a topic was passed in.
 */
package com.xa.heard.abandoned

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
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
import com.xa.heard.BuildConfig
import com.xa.heard.R
import com.xa.heard.activity.CreateOrEditJiaobenDirActivity
import com.xa.heard.extension.loadBlur
import com.xa.heard.extension.loadRoundIcon
import com.xa.heard.extension.request
import com.xa.heard.extension.singleInputDialog
import com.xa.heard.extension.uploadImg
import com.xa.heard.model.bean.ResultBean
import com.xa.heard.model.camera.CameraActivity
import com.xa.heard.model.network.RecordTopic
import com.xa.heard.ui.ts_relation.dialog.StudentGroupDialog
import com.xa.heard.utils.FileUtils
import com.xa.heard.utils.rxjava.HttpUtil
import com.xa.heard.utils.rxjava.Request
import com.xa.heard.utils.rxjava.Result
import com.xa.heard.utils.rxjava.ToastUtil
import com.xa.heard.utils.rxjava.response.SearchStudentListResponse
import com.xa.heard.widget.MenuDialog
import com.xa.heard.widget.TitleBar
import com.xa.heard.widget.menu.SettingItem

import java.io.File

/**
 * Acts as the StudentDataListView for its presenter, which delivers the student groups through
 * getStudentGroupList.
 */
class CreateTeacherResActivity : AActivity(), View.OnClickListener, StudentDataListView {

    private lateinit var studentDataListPresenter: StudentDataListPresenter

    /**
     * 1 means public and 0 means not public; the value goes to both requests unchanged and is
     * flipped by isOpenOrNo.
     */
    private var isOpen = 1

    /**
     * Set by cropPicture on Android R and later; when non-null, its path is uploaded in preference
     * to resolving imageUri.
     */
    private var mFilePath: File? = null

    private var mTopic: RecordTopic? = null

    /**
     * -1 means no common picture is selected; 0 to 4 index both topicPicArray and picList.
     */
    private var currentCommonPicIndex: Int = -1

    /**
     * Empty whenever no common picture is selected, which makes the save path fall back to the
     * local or existing poster.
     */
    private var currentCommonPicUrl: String = ""

    /**
     * Looks up iv_topic_pic_1 to iv_topic_pic_5 by name, so index 0 is thumbnail 1. It is lazy so
     * the lookup runs after setContentView; the first access is the switchPic(0) call in initView.
     */
    private val topicPicArray: ArrayList<ImageView> by lazy {
        ArrayList<ImageView>().also {
            for (i in 1..5) {
                val iv = findViewById<View>((resources.getIdentifier("iv_topic_pic_$i", "id", packageName))) as ImageView
                it.add(iv)
            }
        }
    }

    /**
     * Filled once by getCommonImg with at most five URLs whose positions match topicPicArray.
     */
    private val picList: ArrayList<String> = ArrayList()

    /**
     * Stays empty until the user types a title or an edited topic supplies one; saving with an
     * empty title is refused with a warning.
     */
    private var title: String = ""
    private var summary: String = ""
    //学生分组
    private var mGroups: String?=null
    //学生分组数据
    private var mGroupList: ArrayList<SearchStudentListResponse.StudentGroup> = ArrayList()
    /**
     * Passed unchanged to StudentGroupDialog and to both requests; its format is whatever that
     * dialog produces.
     */
    private var mGroupIds: String = ""
    /**
     * setContentView must run before any findViewById, and mTopic must be read before initTitle,
     * which picks the bar title from it.
     */
    override fun initView() {
        super.initView()
        setContentView(R.layout.activity_teacher_res_topic_edit)

        mTopic = intent.getParcelableExtra<RecordTopic>("topic")
        isOpen = intent.getIntExtra("is_open",1)
        mGroupIds = intent.getStringExtra("groups")?:""
        initTitle()

        studentDataListPresenter = StudentDataListPresenter.newInstance(this)
        studentDataListPresenter.setmContext(mContext)
        //获取分组数据
        studentDataListPresenter.getStudentDataList()
        // The same three updates are repeated in isOpenOrNo; the group row is visible only while
        // the topic is not public.
        findViewById<SettingItem>(R.id.si_is_open).setDescIcon(resources.getDrawable(if (isOpen==1) R.mipmap.btn_open else R.mipmap.btn_off))
        findViewById<SettingItem>(R.id.si_group_list).visibility = if (isOpen==1)View.GONE else View.VISIBLE
        findViewById<SettingItem>(R.id.si_is_open).setLabel(if (isOpen==0) "不公开" else "公开")

        getCommonImg()
        // If picList is still empty here, switchPic finds no URL and leaves the selection at -1
        // with the arrows hidden; getCommonImg selects index 0 again for a new topic once the
        // pictures arrive.
        switchPic(0)

        // Editing prefills the fields from the topic. An empty name shows the placeholder while
        // title stays empty, so save still warns.
        mTopic?.let {
            val desc_title = it.channelName
            findViewById<SettingItem>(R.id.si_record_topic_title).setDesc(
                if (!desc_title.isEmpty()) desc_title else (CreateOrEditJiaobenDirActivity.DESC_RECORD_TITLE)
            )
            this.title = desc_title

            val desc_summary = it.descr
            findViewById<SettingItem>(R.id.si_record_topic_summary).setDesc(
                if (!desc_summary.isEmpty()) desc_summary else (CreateOrEditJiaobenDirActivity.DESC_RECORD_SUMMARY)
            )
            this.summary = desc_summary


            val poster = it.poster
            findViewById<ImageView>(R.id.iv_record_topic_poster).loadRoundIcon(poster)
            findViewById<ImageView>(R.id.iv_record_topic_poster_blur).loadBlur(poster)

            // Clears any common selection so that saving an unchanged edit reuses the topic's
            // existing poster.
            switchPic(-1)
        }
        findViewById<SettingItem>(R.id.si_is_open).visibility = View.VISIBLE
        findViewById<SettingItem>(R.id.si_record_topic_title).setOnClickListener(this)
        findViewById<SettingItem>(R.id.si_record_topic_summary).setOnClickListener(this)
        findViewById<SettingItem>(R.id.si_is_open).setOnClickListener(this)
        findViewById<Button>(R.id.btn_save_record_topic).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_record_topic_add_local_pic).setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_record_topic_poster).setOnClickListener(this)

        topicPicArray.forEachIndexed { index, imageView ->
            imageView.setOnClickListener {
                switchPic(index)
            }
        }
        findViewById<TextView>(R.id.btn_pre_record_pic).setOnClickListener(this)
        findViewById<TextView>(R.id.btn_next_record_pic).setOnClickListener(this)

        // A horizontal fling faster than 1500 pixels per second moves the selection: a positive
        // velocityX moves to the previous picture and a negative one to the next. This happens
        // only while a common picture is selected, and it returns false at either end, for example
        // at index 0 with a rightward fling.
        flingGesture = GestureDetector(
            this@CreateTeacherResActivity,
            object: GestureDetector.OnGestureListener{
                override fun onFling(
                    e1: MotionEvent?,
                    e2: MotionEvent,
                    velocityX: Float,
                    velocityY: Float
                ): Boolean {
                    if (currentCommonPicIndex in 0..4) {
                        if (velocityX > 1500) {
                            //切换至前一页的图片
                            if (currentCommonPicIndex>=1) {
                                switchPic(currentCommonPicIndex - 1)
                                return true
                            }
                        } else if (velocityX < -1500) {
                            //切换至下一页的图片
                            if (currentCommonPicIndex<4) {
                                switchPic(currentCommonPicIndex + 1)
                                return true
                            }
                        }
                    }
                    return false
                }

                // Returning true from onDown lets the detector keep following the gesture, so
                // onFling can be reported later.
                override fun onDown(e: MotionEvent) = true

                override fun onLongPress(e: MotionEvent) {}

                override fun onScroll(
                    e1: MotionEvent?,
                    e2: MotionEvent,
                    distanceX: Float,
                    distanceY: Float
                ) =  true

                override fun onShowPress(e: MotionEvent) {}

                override fun onSingleTapUp(e: MotionEvent) = false
            })
        // The picture area's touch listener returns the detector's result, so it consumes touches
        // while it tracks flings. The poster's listener consumes only the lift that ends a fling,
        // so a tap still reaches its click listener.
        findViewById<ConstraintLayout>(R.id.cl_record_topic_pic)
            .setOnTouchListener { v: View?, event: MotionEvent ->
                flingGesture.onTouchEvent(event)
            }
        findViewById<ImageView>(R.id.iv_record_topic_poster)
            .setOnTouchListener { v, event ->
                flingGesture.onTouchEvent(event) && event.actionMasked == MotionEvent.ACTION_UP
            }
        findViewById<SettingItem>(R.id.si_group_list).setOnClickListener(this)
    }

    /**
     * Dispatches on the clicked view's id; unknown ids do nothing.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.si_record_topic_title -> {
                editTitle()
            }
            // Shows a loading popup before choosing the poster source; each branch below either
            // reaches modify or save, or dismisses the popup itself.
            R.id.btn_save_record_topic -> {
                if (title.isEmpty()) {
                    ToastUtil.warn("请输入标题名称")
                } else {
                    XPopup.get(this@CreateTeacherResActivity)
                        .asLoading("正在上传,请稍后")
                        .show()
                    // Source priority: a selected common picture URL first, then a freshly cropped
                    // local image, then, when editing, the topic's current poster.
                    if (currentCommonPicUrl.isNullOrBlank()) {
                        // The isInitialized check prevents reading the lateinit imageUri before
                        // any picture was picked; isCropped is false until a crop result comes
                        // back.
                        if (!::imageUri.isInitialized || !isCropped) {
                            // When creating with no picture at all, nothing is sent and the
                            // loading popup is dismissed.
                            mTopic?.let {
                                // A null poster is sent as an empty string.
                                val img = it.poster ?: ""
                                modify(this@CreateTeacherResActivity, img)
                            } ?: run {
                                XPopup.get(this@CreateTeacherResActivity).dismiss()
                                ToastUtil.warn("请选择图片")
                            }
                        } else {
                            // Resolves the file to upload: mFilePath if set, otherwise a content
                            // URI through FileUtils.getPath, otherwise the URI's own path, and an
                            // empty string if all of these are null.
                            val file = mFilePath?.path ?: (if (imageUri.scheme == "content") FileUtils.getPath(mContext, imageUri) else imageUri.path) ?: ""
                            // The first callback ignores its arguments, the second receives the
                            // uploaded name and sends it with the image host prepended, and the
                            // third dismisses the loading popup.
                            uploadImg(file,
                                {_, _ ->}
                                ,{ remoteUrl ->
                                    if (mTopic != null) {
                                        modify(this@CreateTeacherResActivity, "https://img-cdn.example/" + remoteUrl)
                                    } else {
                                        save(this@CreateTeacherResActivity, "https://img-cdn.example/" + remoteUrl)
                                    }
                                }, {
                                    XPopup.get(this@CreateTeacherResActivity).dismiss()
                                })
                        }
                    } else {
                        if (mTopic != null) {
                            modify(this@CreateTeacherResActivity, currentCommonPicUrl)
                        } else {
                            save(this@CreateTeacherResActivity, currentCommonPicUrl)
                        }
                    }
                }

            }
            R.id.iv_record_topic_poster, R.id.tv_record_topic_add_local_pic -> {
                selectPicture()
            }
            R.id.si_record_topic_summary -> {
                editSummary()
            }
            R.id.si_is_open -> {
                isOpenOrNo()
            }
            // This button is disabled at index 0 and hidden at -1; switchPic turns any
            // out-of-range index into "no selection".
            R.id.btn_pre_record_pic -> {
                // 选择上一张图片
                switchPic(currentCommonPicIndex - 1)
            }
            // Disabled at index 4; moving beyond the loaded pictures yields a blank URL and clears
            // the selection.
            R.id.btn_next_record_pic -> {
                // 选择下一张图片
                switchPic(currentCommonPicIndex + 1)
            }
            R.id.si_group_list ->{
                showGroupListDialog()
            }
            else -> {}
        }
    }
    //修改教师资源目录
    private fun modify(context:CreateTeacherResActivity, poster:String){
        // Every caller checks that mTopic is non-null first, so the id sent is the edited topic's.
        // One callback dismisses the loading popup and the other toasts and finishes the activity
        // passed in.
        request(
            HttpUtil.resource().updateTeacherContent(mTopic?.id.toString(), title, poster, summary, isOpen, mGroupIds),
            "更新教师资源目录",{
                XPopup.get(this@CreateTeacherResActivity).dismiss()
            },{
                ToastUtil.show("更新成功")
                context.finish()
            }
        )
    }
    //创建教师资源目录
    private fun save(context: CreateTeacherResActivity, poster: String) {
        // Create request with the same fields as modify except the id; success toasts and closes
        // the screen.
        request(HttpUtil.resource().createTeacherContent(title, poster, summary, isOpen, mGroupIds), "创建教师资源目录", {
            XPopup.get(this@CreateTeacherResActivity).dismiss()
        }, {
            ToastUtil.show("创建成功")
            context.finish()
        })
    }

    /**
     * Opens the shared input dialog prefilled with the current title and with 10 as its last
     * argument.
     */
    private fun editTitle() {
        singleInputDialog(
            this@CreateTeacherResActivity,
            "请输入标题",
            title,
            10
        ) {
            // apply returns its receiver, so a non-empty input is both displayed and stored in
            // title. An empty input displays the placeholder text while resetting title to "".
            findViewById<SettingItem>(R.id.si_record_topic_title).setDesc(
                if (!it.isEmpty()) it.apply { title = this } else CreateOrEditJiaobenDirActivity.DESC_RECORD_TITLE.apply { title = "" }
            )
        }
    }
    /**
     * 显示分组列表弹窗
     */
    private fun showGroupListDialog() {
        // The dialog shows the groups loaded so far, which can be an empty list if the presenter
        // has not answered yet.
        val studentGroupDialog = StudentGroupDialog(mContext)
        studentGroupDialog.setTitle("选择学生分组")
        studentGroupDialog.setGroup_list(mGroupList)
        studentGroupDialog.setRight("确定")
        // Preselects the groups chosen earlier.
        studentGroupDialog.setAdd_group_ids_toString(this.mGroupIds)
        // On confirm, the dialog's addGroupIds is copied into mGroupIds before the dialog is
        // dismissed.
        studentGroupDialog.setCallback { studentGroupDialog.apply { mGroupIds = addGroupIds }.dismiss() }
        studentGroupDialog.show()
    }
    /**
     * Same pattern as editTitle, for the summary, with 20 as the limit argument.
     */
    private fun editSummary() {
        singleInputDialog(
            this@CreateTeacherResActivity,
            "请输入简介",
            summary,
            20
        ) {
            findViewById<SettingItem>(R.id.si_record_topic_summary).setDesc(
                if (!it.isEmpty()) it.apply { summary = this } else CreateOrEditJiaobenDirActivity.DESC_RECORD_SUMMARY.apply { summary = "" }
            )
        }
    }


    /**
     * Switching to public hides the group row but keeps mGroupIds, which are still sent with the
     * request.
     */
    private fun isOpenOrNo() {
        isOpen = if (isOpen == 0) 1 else 0
        findViewById<SettingItem>(R.id.si_is_open).setDescIcon(resources.getDrawable(if (isOpen==1) R.mipmap.btn_open else R.mipmap.btn_off))
        findViewById<SettingItem>(R.id.si_group_list).visibility = if (isOpen==1)View.GONE else View.VISIBLE
        findViewById<SettingItem>(R.id.si_is_open).setLabel(if (isOpen==0) "不公开" else "公开")
    }

    /**
     * 初始化标题栏
     */
    private fun initTitle() {
        var titleBar = findViewById<TitleBar>(R.id.title_bar)
        if (mTopic == null) {
            titleBar.setTitle("创建专题")
        } else {
            titleBar.setTitle("编辑专题")
        }
        titleBar.setTitleTextC(R.color.white)
        titleBar.setBackgroundC(R.color.transparent)
        titleBar.setLeftImage(R.drawable.nav_btn_back_white)
        titleBar.onClick(null, { onBackPressed() }, null)
    }

    /**
     * Assigned by the gallery and camera results, by cropPicture, and by the crop result; the save
     * path reads it only after an isInitialized check.
     */
    private lateinit var imageUri: Uri
    /**
     * True only after a crop result has arrived; cropPicture resets it, so a cancelled crop leaves
     * no local image to upload.
     */
    private var isCropped = false
    private lateinit var flingGesture: GestureDetector

    /**
     * 获取请求接口，存放在picList中
     */
    private fun getCommonImg() {
        HttpUtil.user().commonImg

        // Loads the common pictures with an empty label; the over callback does nothing, so a
        // failed load leaves picList empty.
        Request.request(
            HttpUtil.user().commonImg,
            "",
            object : Result<ResultBean<ArrayList<String>>>() {
                override fun get(response: ResultBean<ArrayList<String>>?) {
                    response?:return
                    if (response.ret) {
                        //对list进行补差位处理，
                        if (response.data.size<5 && response.data.isNotEmpty()) {
                            val temp_list = ArrayList<String>()
                            // The loop adds this copy instead of the growing response list, so
                            // each round adds exactly the original items.
                            temp_list.addAll(response.data)
                            (5/response.data.size).let {
                                (0..it).forEach {
                                    response.data.addAll(temp_list)
                                }
                            }
                        }
                        // At most five URLs are kept, matching the five thumbnails indexed below.
                        picList.addAll(response.data.take(5))
                        picList.forEachIndexed { index, s ->
                            topicPicArray[index].loadRoundIcon(s)
                        }
                        //新建时默认选中第一张图片
                        if (mTopic == null) {
                            switchPic(0)
                        }
                    }
                }

                override fun over(success: Boolean) {

                }

            }
        )
    }

    /**
     * Only RESULT_OK results are handled, so a cancelled pick, photo or crop leaves the state
     * unchanged. The codes match the startActivityForResult calls: 401 is the gallery, 402 the
     * camera and 403 the crop.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (resultCode) {
            Activity.RESULT_OK -> {
                when (requestCode) {
                    401 -> {
                        val uri: Uri
                        data?.let {
                            it.data?.let {
                                val path = FileUtils.getPath(mContext, it)
                                val file = File(path)
                                // Converts the gallery URI into a file path and then into a
                                // FileProvider URI under the APPLICATION_ID + ".provider"
                                // authority, which cropPicture hands to the crop activity with a
                                // read grant.
                                uri = FileProvider.getUriForFile(
                                    this@CreateTeacherResActivity,
                                    BuildConfig.APPLICATION_ID + ".provider",
                                    file
                                )
                                imageUri = uri
                                cropPicture()
                            }
                        }
                    }
                    403 -> {
                        //裁剪后的图片返回
                        data?.let {
                            it.data?.let {
                                try {
                                    //将图片地址及图片赋值给系统，方便在保存时进行更新
                                    imageUri = it
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                }
                            }
                        }

                        // Set even when the result carries no data, because cropPicture already
                        // pointed imageUri at the EXTRA_OUTPUT location where the crop is written.
                        isCropped = true
                        // Clears the common selection so that save uploads the cropped local image
                        // instead.
                        switchPic(-1)

                        imageUri.let {
                            findViewById<ImageView>(R.id.iv_record_topic_poster).loadRoundIcon(it)
                            findViewById<ImageView>(R.id.iv_record_topic_poster_blur).loadBlur(it)
                        }
                    }
                    402 -> { //拍照结束后回调到此方法
                        // CameraActivity returns the photo's file path in the "data" string extra.
                        val file = File(data!!.getStringExtra("data"))
                        val uri: Uri
                        //版本判断，当手机系统大于7.0时
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            // From Android N, passing a file URI to another app throws
                            // FileUriExposedException, so a FileProvider content URI is used
                            // instead.
                            uri = FileProvider.getUriForFile(
                                mContext,
                                BuildConfig.APPLICATION_ID + ".provider",
                                file
                            )
                            imageUri = uri
                        } else { //当手机系统小于7.0时
                            uri = Uri.fromFile(file)
                            imageUri = uri
                        }

                        //将拍照的图片进行剪裁
                        cropPicture()
                    }
                }
            }
            else -> {
            }
        }
    }


    /**
     * 展示从相机拍摄照片与从相册选取照片的选择框
     */
    private fun selectPicture() {
        //创建弹窗
        val listDialog = MenuDialog(this)//this即为当前的Activity
        // Option 1 asks for camera permission and then opens the in-app camera, and option 2 opens
        // the gallery; a denied permission does nothing.
        listDialog.setMenuSelectListener(object : MenuDialog.OnMenuSelectListener {
            override fun onMenu1Select() {
                //请求相机权限
                PermissionHelper.launchCamera(mContext, object : PermissionHelper.RequestPermission {
                    override fun onRequestPermissionSuccess() { //开始拍照
                        takePictureFromCamera()
                    }

                    override fun onRequestPermissionFailure() {}
                })
            }

            override fun onMenu2Select() {
                takePictureFromAlum()
            }

            override fun onMenu3Select() {}
            override fun onMenuCancelSelect() {}
        })
        listDialog.setStyleType(1)
        listDialog.setItem(arrayOf("拍照", "相册选取"))
        listDialog.show()
        // The title and window background are applied after show().
        listDialog.setTitle("上传图片")
        val window = listDialog.window
        window!!.setBackgroundDrawable(null)
    }

    /**
     * 应用内拍摄照片
     */
    fun takePictureFromCamera() {
        // Launched with request code 402 only if some activity can resolve the intent.
        val intent = Intent(
            Intent(mContext, CameraActivity::class.java)
        )

        //对intent进行包装处理
        if (intent.resolveActivity(mContext.packageManager) != null) { //跳转到拍照界面
            startActivityForResult(intent, 402)
        }
    }


    /**
     * Worked example with five pictures: switchPic(2) sets index 2 and URL picList[2], loads the
     * poster and highlights thumbnail 3. switchPic(-1) or switchPic(5) finds no URL, so index
     * becomes -1 and both arrows are hidden.
     */
    private fun switchPic(pageIndex: Int) {
        val previousIndex = this.currentCommonPicIndex
        this.currentCommonPicIndex = pageIndex

        // The enabled states are computed from the requested index, before the blank-URL case
        // resets it to -1.
        findViewById<TextView>(R.id.btn_pre_record_pic).isEnabled = this.currentCommonPicIndex!=0
        findViewById<TextView>(R.id.btn_next_record_pic).isEnabled =  this.currentCommonPicIndex!=4
        val index = currentCommonPicIndex
        currentCommonPicUrl = when (index) {
            in 0..picList.lastIndex -> {
                picList[index]
            }
            else -> {
                ""
            }
        }
        if (currentCommonPicUrl.isBlank()) {
            // Only the previously highlighted thumbnail needs clearing here; the branch below
            // rewrites every thumbnail's background.
            topicPicArray.getOrNull(previousIndex)?.background = null
            currentCommonPicIndex = -1
        } else {
            findViewById<ImageView>(R.id.iv_record_topic_poster).loadRoundIcon(currentCommonPicUrl)
            findViewById<ImageView>(R.id.iv_record_topic_poster_blur).loadBlur(currentCommonPicUrl)
            topicPicArray.forEachIndexed{i, view ->
                if (currentCommonPicIndex == i) {
                    view.setBackgroundResource(R.drawable.bg_choose_pic)
                } else {
                    view.background = null
                }
            }
        }
        //判断是否需要显示上下页切换的按钮
        findViewById<TextView>(R.id.btn_pre_record_pic).visibility =
            if (currentCommonPicIndex==-1) View.GONE else View.VISIBLE
        findViewById<TextView>(R.id.btn_next_record_pic).visibility =
            if (currentCommonPicIndex==-1) View.GONE else View.VISIBLE
    }

    /**
     * 相册选取
     */
    private fun takePictureFromAlum() {
        // Picks any image type; the result arrives under request code 401.
        val intent = Intent(Intent.ACTION_PICK)
        intent.type = "image/*" // 相片类型
        if (intent.resolveActivity(this@CreateTeacherResActivity.packageManager) != null) {
            startActivityForResult(intent, 401)
        }
    }

    /**
     * 对拍照或者从相册选取的文件进行剪切
     */
    private fun cropPicture() {
        // Reset at the start so that isCropped becomes true again only when this crop returns.
        isCropped = false
        // If no temporary file can be created, no crop is started and nothing changes.
        val tempFile: File? = FileUtils.createImageFile(this@CreateTeacherResActivity, true)
        if (tempFile != null) {
            val intent = Intent("com.android.camera.action.CROP") // 剪裁
            // Grants read access so the crop activity can open the FileProvider URI it is given.
            intent.flags = Intent.FLAG_GRANT_READ_URI_PERMISSION

            // 设置数据
            intent.putExtra("crop", "true")
            // 宽高的比例
            intent.putExtra("aspectX", 1)
            intent.putExtra("aspectY", 1)
            // 输出图片的尺寸
            intent.putExtra("outputX", 100)
            intent.putExtra("outputY", 100)
            // 设置是否返回数据
            intent.putExtra("scale", true)
            intent.putExtra("return-data", false)
            intent.putExtra(
                "outputFormat",
                Bitmap.CompressFormat.JPEG.toString()
            )
            //uri是需要进行剪切的图片的uri
            intent.setDataAndType(imageUri, "image/*")
            // On Android R and later, the output URI comes from FileUtils, and the matching file
            // is kept in mFilePath for the upload. Older versions write to the temporary file
            // through a file URI.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                imageUri = FileUtils.getUri()!!
                intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri)
                mFilePath = FileUtils.getCropFile(this@CreateTeacherResActivity, imageUri)
            } else {
                imageUri = Uri.fromFile(tempFile)
                intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri)
            }
            // The crop starts only after storage read permission is granted; on failure a toast is
            // shown and isCropped stays false.
            PermissionHelper.readExternalStorage(mContext,object : PermissionHelper.RequestPermission{
                override fun onRequestPermissionSuccess() {
                    // 裁剪
                    startActivityForResult(intent, 403)
                }

                override fun onRequestPermissionFailure() {
                    ToastUtil.show("文件读取权限获取失败")
                }
            })
        }
    }

    /**
     * Replaces the cached groups on each delivery, treating null as an empty list.
     */
    override fun getStudentGroupList(group_list: ArrayList<SearchStudentListResponse.StudentGroup>?) {
        mGroupList.clear()
        mGroupList.addAll(group_list?: arrayListOf())
    }

    override fun getStudentListData(student_list: ArrayList<SearchStudentListResponse.Student>?) {

    }
}
