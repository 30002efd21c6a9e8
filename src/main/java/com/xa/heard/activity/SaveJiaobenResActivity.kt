/*
 * Uploads one or more local audios as new resources, or edits an existing record passed in as
 * "record", letting the user set a title, summary, directory, poster and detail pictures. onResume
 * reloads the directory list, and initTopicList then picks topicId; getCommonImg loads up to five
 * server images that switchPic cycles through as poster choices. The poster comes either from that
 * list (currentCommonPicUrl) or from a camera or album picture (mFilePath, with isChange set), and
 * onActivityResult uses pickingDetailPoster to decide whether picked pictures go to the poster or
 * to the detail grid. The save button checks the inputs, shows a loading popup and uploads any
 * local pictures, then calls doCreate through save, or changeJbRes through modify. On success it
 * posts UploadSuccess and finishes.
 */
package com.xa.heard.activity

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.util.Log
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView

import com.zennetra.utillib.mediapicker.MediaFile
import com.zennetra.utillib.mediapicker.MediaPickerUtil
import com.zennetra.utillib.permission.PermissionHelper
import com.lxj.xpopup.XPopup
import com.xa.heard.AActivity
import com.xa.heard.AApplication
import com.xa.heard.R
import com.xa.heard.adapter.ResUploadDetailPosterAdapter
import com.xa.heard.eventbus.UploadSuccess
import com.xa.heard.extension.gone
import com.xa.heard.extension.initRtlGrid
import com.xa.heard.extension.last
import com.xa.heard.extension.loadBlur
import com.xa.heard.extension.loadRoundIcon
import com.xa.heard.extension.request
import com.xa.heard.extension.requestBackOver
import com.xa.heard.extension.showTopicGroupDialog
import com.xa.heard.extension.singleInputDialog
import com.xa.heard.extension.uploadImg
import com.xa.heard.extension.vis
import com.xa.heard.model.bean.LocalAudioFile
import com.xa.heard.model.bean.ResultBean
import com.xa.heard.model.network.BaseRes
import com.xa.heard.model.network.RecordTopic
import com.xa.heard.utils.rxjava.HttpUtil
import com.xa.heard.utils.rxjava.Request
import com.xa.heard.utils.rxjava.Result
import com.xa.heard.utils.rxjava.ToastUtil
import com.xa.heard.utils.shared.Shared
import com.xa.heard.utils.shared.User
import com.xa.heard.widget.MenuDialog

import java.io.File

import kotlinx.android.synthetic.main.activity_record_save.*
import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.startActivity
import org.joda.time.DateTime

/**
 * Edit mode depends only on record being non-null; otherwise the audios in the "audio_list" extra
 * become new resources.
 */
class SaveJiaobenResActivity : AActivity() {

    companion object {
        /**
         * Placeholder texts shown in the title, summary and directory rows whenever the matching
         * value is empty.
         */
        internal val DESC_RECORD_TITLE = AApplication.getTxtString(R.string.input_topic_title)
        internal val DESC_RECORD_SUMMARY = AApplication.getTxtString(R.string.input_topic_summary)
        private val DESC_RECORD_TOPIC = AApplication.getTxtString(R.string.create_record_topic)
    }

    /**
     * Non-null means editing an existing resource; modifySingleRes writes title, summary and
     * poster back into it before sending.
     */
    internal var record: BaseRes? = null
    /**
     * True only after the user picks a camera or album poster, and reset when a common image is
     * chosen, so an edit re-uploads the poster only for a local picture.
     */
    private var isChange = false
    /**
     * Assigned only in onActivityResult, so reading it before a picture has been picked throws.
     */
    private lateinit var imageUri: Uri
    /**
     * Converted with toLong when an edit is sent.
     */
    private val groupId by lazy { intent.getStringExtra("group_id") ?: "" }
    private val audioList by lazy { intent.getParcelableArrayListExtra<LocalAudioFile>("audio_list") ?: arrayListOf() }
    /**
     * -1 means no directory; the save button refuses it, and the directory row opens directory
     * creation instead of the chooser.
     */
    internal var topicId = -1L
    private var topicList = arrayListOf<RecordTopic>()
    /**
     * Local poster file from the camera or album; save uploads it when no common image is
     * selected.
     */
    var mFilePath: File? = null
    internal var title = ""
    internal var summary = ""
    internal var imageUrl = ""

    private var resUploadDetailPosterAdapter: ResUploadDetailPosterAdapter? = null  //资源详情首页作品图片展示
    private val RES_DETAIL_POSTER_REQUEST_CODE = 101    //资源详情首页作品图片 request_code
    /**
     * Detail picture Uris with one trailing null that acts as the grid's add cell, so a size of 1
     * means no pictures have been picked.
     */
    internal val resDetailPosters = mutableListOf<Uri?>()    //资源详情首页作品图片
    private var pickingDetailPoster = false    // the album was opened by the grid's add cell, not for the poster

    override fun initView() {
        super.initView()
        setContentView(R.layout.activity_record_save)
        initTitleBar("上传资源")
        mTitleBar.setBackgroundC(R.color.white)
        mTitleBar.setLeftImage(R.drawable.nav_btn_back_black)
        // Sets up the picker before any toAlbum, toCamera or onResult call below.
        MediaPickerUtil.instance.initMediaPickerUtil(this)
    }

    /**
     * Looks up the five thumbnails iv_topic_pic_1 to iv_topic_pic_5 by resource name; because this
     * is lazy, it must first be read after setContentView.
     */
    private val recordPicArray by lazy {
        arrayListOf<ImageView>().apply {
            for (i in 1..5) {
                add(findViewById<View>(resources.getIdentifier("iv_topic_pic_$i", "id", packageName)) as ImageView)
            }
        }
    }
    /**
     * Counts down as detail pictures are picked, and the adapter's first callback adds one back,
     * so the album is never offered more than what is left.
     */
    internal var maxSelect: Int = 20 //最大选择图片数量
    override fun onResume() {
        super.onResume()
        // Reloading on every resume means a directory created in CreateOrEditJiaobenDirActivity
        // shows up when the user comes back, and initTopicList keeps the current choice if it
        // still exists.
        getTopicList()
    }

    private fun getTopicList() {
        showLoadingDialog()
        // The over callback hides the loading dialog only on failure, because the success callback
        // hides it itself.
        HttpUtil.user().queryChildDir("", "add").requestBackOver("教师  查询  子目录(点击我的资源)",
            { if (!it) hideLoadingDialog() },
            {
                hideLoadingDialog()

                topicList.clear()

                it.data?.classify_list?.forEach {
                    // Each classify entry becomes a RecordTopic, with its count and id widened to
                    // Long and 0L for the last field.
                    topicList.add(RecordTopic(it.descr, it.count.toLong(), it.id.toLong(), it.poster, it.classify_name, 0L))
                }

                initTopicList()
            })
    }

    /**
     * topicId is chosen in this order: the record's channel, then the directory already selected,
     * then the last directory saved to (Shared.lastSaveRecordTopic), then a list entry. An empty
     * list sets -1, which makes the selector open directory creation instead.
     */
    private fun initTopicList() {

        val topicList = topicList
        // Copied before topicId is overwritten, so a directory the user already chose wins over
        // the saved default after a refresh.
        val selectedId = topicId


        topicId = topicList.lastOrNull()?.id ?: -1L

        si_select_topic.setDesc(topicList.lastOrNull()?.channelName ?: DESC_RECORD_TOPIC)  //默认班级

        val size = topicList.size
        if (topicList.isNotEmpty()) {
            val targetId = record?.channel?.channelId ?: ""
            val topic = topicList.find { it.id.toString() == targetId }
                ?: topicList.find { it.id == selectedId }
                ?: topicList.find { it.id == Shared.lastSaveRecordTopic }
                ?: if (size > topicList.size) topicList.last() else topicList[0]

            topicId = topic.id
            si_select_topic.setDesc(topic.channelName)
        } else {
            topicId = -1L
            si_select_topic.setDesc(DESC_RECORD_TOPIC)
        }
    }

    override fun initData(savedInstanceState: Bundle?) {
        // Read here, before everything else in this method, because every step below branches on
        // whether an existing record is being edited.
        record = intent.getParcelableExtra("record")

        record?.let{
            imageUrl = it.poster ?: ""

            // An edit keeps its directory, so the chooser row is hidden, and the detail grid is
            // always shown.
            si_select_topic.gone()

            initChoosePicRecyclerView()
        } ?: run {
            // For new uploads, the info group and the detail grid exist only for a single audio;
            // several audios are saved without detail pictures.
            if (audioList.size == 1) sg_record_save_info.vis() else sg_record_save_info.gone()

            if (audioList.size == 1) initChoosePicRecyclerView()
        }
        btn_save_record_to_list.setText(R.string.tv_save)
        getCommonImg()
        record?.let { item ->
            val title = item.name
            // An empty stored name falls back to a yyMMddHHmm timestamp in both the row and the
            // title field.
            si_record_title.setDesc(if (title.isEmpty()) DateTime.now().toString("yyMMddHHmm") else title)
            this.title = title.ifEmpty { DateTime.now().toString("yyMMddHHmm") }
            val imageUrl = item.poster
            Log.d("sndvnbsdjvbsdjhvb", "initView: $imageUrl")
            iv_record_save_poster.loadRoundIcon(imageUrl)
            iv_record_save_poster_blur.loadBlur(imageUrl)
            // Index -1 clears any thumbnail highlight and hides the arrows, so the record's own
            // poster stays in view.
            switchPic(-1)
            val introduction = item.desc
            // The row shows the placeholder for an empty introduction, but summary keeps the empty
            // string.
            si_record_summary.setDesc(if (introduction.isEmpty()) DESC_RECORD_SUMMARY else introduction)
            summary = introduction
        }










        // A single audio is titled with its file name, and a new save of several audios with a
        // yyMMddHHmm timestamp. The timestamp is 10 characters, exactly the save limit.
        var year = DateTime.now().toString("yyMMddHHmm")
        // This also runs for a record, so a single audio's file name overrides the record's name.
        if(audioList.size == 1){
            si_record_title.setDesc(audioList[0].name)
            title = audioList[0].name
        }else if (record == null) {
            si_record_title.setDesc(year)
            title = year
        }
        si_record_title.setOnClickListener {
            // The dialog limits input to 10 characters; an empty result clears title and shows the
            // placeholder, which makes the save check below fail.
            singleInputDialog(mContext.getString(R.string.create_or_edit_input_title), title, 10) { si_record_title.setDesc(if (it.isEmpty()) { title = ""; DESC_RECORD_TITLE } else { title = it; it }) }
        }
        si_record_summary.setOnClickListener {
            singleInputDialog(mContext.getString(R.string.create_or_edit_input_introduction), summary, 20) { si_record_summary.setDesc(if (it.isEmpty()) { summary = ""; DESC_RECORD_SUMMARY } else { summary = it; it }) }
        }
        si_select_topic.setOnClickListener {
            // With no directories loaded, the only way forward is to create one, which the next
            // onResume picks up.
            if (topicId == -1L) {
                startActivity<CreateOrEditJiaobenDirActivity>()
            } else {
                showTopicGroupDialog(topicList, false) {
                    topicId = it.id
                    si_select_topic.setDesc(it.channelName)
                }
            }
        }

        //保存到list
        btn_save_record_to_list.setOnClickListener {
            // Checks run in order: missing title, then no directory, then a title over 10
            // characters.
            if (title.isEmpty()) {
                ToastUtil.warn(mContext.getString(R.string.create_or_edit_input_title_name))
                return@setOnClickListener
            } else if (topicId == -1L) {
                ToastUtil.warn(mContext.getString(R.string.please_select_topic))
                return@setOnClickListener
            }else if(title.length > 10){
                ToastUtil.show(mContext.getString(R.string.max_input_much_txt).replace("*","10"))
                return@setOnClickListener
            }

            // Each path below dismisses this popup when its request ends, except the new-upload
            // path without a picture, which dismisses it itself.
            XPopup.get(this).asLoading(mContext.getString(R.string.uploading_and_waiting)).show()

            record?.let {

                // A selected common image always replaces the record's stored poster URL.
                if(currentCommonPicUrl.isNotEmpty() && currentCommonPicUrl.length > 0){
                    imageUrl = currentCommonPicUrl
                }
                // Uploads only when there is no URL or a local picture was picked; the URL is also
                // written into record.poster, because modifySingleRes sends it.poster.
                if (imageUrl.isBlank() || isChange) {
                    uploadImg(mFilePath?.path ?: imageUri.path ?: "", {_,_->},{ imgUrl ->
                        imageUrl = imgUrl
                        record?.poster = imageUrl
                        modify()
                    }, { XPopup.get(mContext).dismiss() })
                } else {
                    modify()
                }

            }?: run {




                // A picked local picture leaves currentCommonPicUrl empty (switchPic(-1) in
                // onActivityResult), so imageUrl is blank here and the file branch uploads it.
                imageUrl = currentCommonPicUrl
                if (imageUrl.isBlank() && mFilePath == null) {
                    XPopup.get(mContext).dismiss()
                    // With neither a common image nor a file, the popup closes and the picture
                    // menu opens, so the user picks a poster and presses save again.
                    selectPicture()
                } else if (imageUrl.isBlank()) {
                    uploadImg(mFilePath?.path ?: imageUri.path ?: "", { _, _ ->}, { path ->
                        imageUrl = path
                        save()
                    }, { XPopup.get(mContext).dismiss() })
                } else {
                    save()
                }
            }

        }

        tv_record_change_poster.setOnClickListener { selectPicture() }


        // Tapping thumbnail i selects common image i, the same as the arrows and flings do.
        recordPicArray.forEachIndexed { i, imageView ->
            imageView.setOnClickListener { switchPic(i) }

        }

        // The arrow is disabled at index 0 and hidden at -1, so it never steps below the first
        // image.
        btn_pre_record_save_pic.setOnClickListener {  // 向左
            switchPic(currentCommonPicIndex - 1)
        }


        btn_next_record_save_pic.setOnClickListener {  // 向右
            switchPic(currentCommonPicIndex + 1)
        }



        // Horizontal flings over the poster area step through the common images, like the arrows.
        val detector = GestureDetector(this, object : GestureDetector.OnGestureListener {
            override fun onShowPress(e: MotionEvent) {
            }

            override fun onSingleTapUp(e: MotionEvent): Boolean {
                return true
            }

            override fun onDown(e: MotionEvent): Boolean {
               // Returning true from onDown makes the touch listeners below consume ACTION_DOWN,
               // so the detector receives the rest of the gesture and can report a fling.
               return  true
            }

            override fun onFling(e1: MotionEvent?, e2: MotionEvent, velocityX: Float, velocityY: Float): Boolean {

                // Only works while a common image is selected (0 to 4): faster than 1500 px/s to
                // the right goes to the previous image, and to the left goes to the next one,
                // within the five bounds.
                if(currentCommonPicIndex in 0..4){
                    if (velocityX > 1500) {
                        if(currentCommonPicIndex >= 1){
                            switchPic(currentCommonPicIndex-1)
                            return true
                        }
                    } else if (velocityX < -1500) {
                        if(currentCommonPicIndex < 4){
                            switchPic(currentCommonPicIndex+1)
                            return true
                        }
                    }
                }
                return false
            }

            override fun onScroll(e1: MotionEvent?, e2: MotionEvent, distanceX: Float, distanceY: Float): Boolean {
                return  true
            }

            override fun onLongPress(e: MotionEvent) {
            }
        })
        cl_record_save_pic.setOnTouchListener { view, motionEvent->
            detector.onTouchEvent(motionEvent)
        }
        iv_record_save_poster.setOnTouchListener { view, motionEvent->
            detector.onTouchEvent(motionEvent)
        }

    }

    /**
     * -1 means no common image is selected; the URL is then empty and save falls back to the
     * picked file.
     */
    private var currentCommonPicIndex = -1
    private var currentCommonPicUrl = ""


    private fun initChoosePicRecyclerView() {
        // The trailing null becomes the add cell, and onActivityResult inserts pictures before it.
        resDetailPosters.add(null)  //添加一个占位item
        recyclerView?.initRtlGrid(5) { recyclerView ->
            resUploadDetailPosterAdapter = ResUploadDetailPosterAdapter(R.layout.adapter_res_upload_detail_poster_item, resDetailPosters,
                { maxSelect++}, {  //添加
                    PermissionHelper.externalStorage(mContext, object : PermissionHelper.RequestPermission {
                        override fun onRequestPermissionSuccess() {
                            // Marks the coming album result as detail pictures instead of a
                            // poster.
                            pickingDetailPoster = true
                            MediaPickerUtil.instance.toAlbum(this@SaveJiaobenResActivity, maxSelect)
                        }

                        override fun onRequestPermissionFailure() {
                        }
                    })
                })

            recyclerView.adapter = resUploadDetailPosterAdapter
        }
    }


    internal fun save() {
        // Nothing is created without a poster URL; the save button fills imageUrl before it calls
        // this method.
        if (imageUrl.isEmpty()) return
        var resNames = ""
        var filePaths = ""
        if (audioList.size == 1) {
            resNames = if (title.isEmpty()) audioList[0].name else title
            filePaths = audioList[0].path

            var detailPosters = ""
            var index = 0

            // Size 1 means only the add cell is present, so the resource is created with an empty
            // detail list.
            if(resDetailPosters.size == 1){
                doCreate(resNames, filePaths, detailPosters)
            }else{
                resDetailPosters.forEach {
                    if(it != null){
                        uploadImg(getPath(it),{a,b-> },{ imgUrl ->
                            index += 1
                            detailPosters += "$imgUrl,"

                            // index counts finished uploads, successful or failed, and the null
                            // add cell is the one entry never uploaded: with 3 pictures the size
                            // is 4, so the third callback gives index 3, then 3 + 1 == 4 triggers
                            // doCreate. Failed pictures are left out of the string, and URLs are
                            // appended in the order their callbacks arrive, each followed by a
                            // comma.
                            if(index + 1 == resDetailPosters.size){
                                doCreate(resNames, filePaths, detailPosters)
                            }
                        }, {
                            index += 1
                            if(index + 1 == resDetailPosters.size){
                                doCreate(resNames, filePaths, detailPosters)
                            }

                        })
                    }
                }
            }

        } else if (audioList.size > 1) {
            // Several audios are sent as comma-joined names and paths, each ending in a trailing
            // comma, e.g. "a,b,".
            audioList.forEach { resNames += "${it.name}," ; filePaths += "${it.path}," }
            doCreate(resNames, filePaths)
        }
    }

    internal fun doCreate(resNames:String, filePaths:String,detailPosters:String = "") {
        // A single audio uses the call that also takes detail pictures; both calls take the org id
        // as a Long and the chosen topicId.
        val observable = if (audioList.size == 1) HttpUtil.res().createSingleJbRes("", resNames, filePaths, "", imageUrl, summary,"S","P", User.orgId()!!.toLong(), topicId,detailPosters)
        else HttpUtil.res().createJbRes("", resNames, filePaths, "", imageUrl, summary, "S","P",User.orgId()!!.toLong(), topicId)

        request(observable, "教师  创建校本资源", { XPopup.get(mContext).dismiss() }, {
            ToastUtil.show(R.string.upload_success)
            // Other screens can listen for UploadSuccess on the default EventBus to refresh after
            // the activity finishes.
            EventBus.getDefault().post(UploadSuccess())
            finish()
        })
    }


    internal fun modify() {

        var index = 0
        var detailPosters = ""

        // Empty when the detail grid was never set up; an edit then sends no detail pictures.
        if(resDetailPosters.isEmpty()){
            modifySingleRes(detailPosters)
            return;
        }else{
            if(resDetailPosters.size == 1){
                modifySingleRes("")
            }else{
                // Uses the same completion counting as save: the modify request is sent after
                // every non-null picture's upload callback has returned.
                resDetailPosters.forEach {
                    if(it != null){
                        uploadImg(getPath(it),{a,b-> },{ imgUrl ->
                            index += 1
                            detailPosters += "$imgUrl,"

                            if(index + 1 == resDetailPosters.size){
                                Log.d("show_lg10_sdbnvjhbvj", "modify: $detailPosters")
                                modifySingleRes(detailPosters)
                            }
                        }, {
                            index += 1
                            if(index + 1 == resDetailPosters.size){
                                modifySingleRes(detailPosters)
                            }

                        })
                    }
                }
            }

        }



    }

    internal fun modifySingleRes(detailPicStrings:String){
        // The edited title and summary are copied into record first, because the request reads
        // name and desc from it.
        record?.desc = summary
        record?.name = title
        record?.let {
            /**
             * Sends the record id, groupId as a Long, and summary twice, once as desc and once as
             * its own argument.
             */
            request(HttpUtil.res().changeJbRes("", it.id, groupId.toLong(), it.name, it.desc, "",it.poster,summary,detailPicStrings),
                "教师  修改校本资源", { XPopup.get(mContext).dismiss() }, {
                    ToastUtil.show(R.string.change_success)
                    EventBus.getDefault().post(UploadSuccess())
                    finish()
                })
        }
    }

    private fun switchPic(index: Int) {
        val previousIndex = currentCommonPicIndex
        currentCommonPicIndex = index
        // The arrows are disabled at the first and last of the five images.
        btn_pre_record_save_pic.isEnabled = currentCommonPicIndex != 0
        btn_next_record_save_pic.isEnabled = currentCommonPicIndex != 4
        // Any index outside picList, including -1 or 5, gives an empty URL, which the blank branch
        // turns back into -1.
        currentCommonPicUrl = picList.getOrNull(currentCommonPicIndex) ?: ""
        if(currentCommonPicUrl.isNotEmpty() && currentCommonPicUrl.length > 0){
            // Choosing a common image also drops a pending local picture: isChange becomes false,
            // so an edit no longer uploads it.
            record?.poster = currentCommonPicUrl
            isChange = false
        }
        if (currentCommonPicUrl.isBlank()) { //无图片
            // Only the previously highlighted thumbnail is cleared; for example, going from 2 to
            // -1 removes the third thumbnail's background.
            recordPicArray.getOrNull(previousIndex)?.background = null
            currentCommonPicIndex = -1
        } else {
            iv_record_save_poster.loadRoundIcon(currentCommonPicUrl)
            iv_record_save_poster_blur.loadBlur(currentCommonPicUrl)
            recordPicArray.forEachIndexed { i, imageView -> if (currentCommonPicIndex == i) imageView.setBackgroundResource(R.drawable.bg_choose_pic) else imageView.background = null }
        }

        // The arrows appear only while a common image is selected.
        btn_pre_record_save_pic.visibility = if (currentCommonPicIndex == -1) View.GONE else View.VISIBLE
        btn_next_record_save_pic.visibility = if (currentCommonPicIndex == -1) View.GONE else View.VISIBLE
    }


    /**
     * Filled once by getCommonImg, with at most five URLs that line up with recordPicArray by
     * index.
     */
    private val picList = mutableListOf<String>()

    private fun getCommonImg() {

        HttpUtil.user().commonImg
        Request.request(
            HttpUtil.user().commonImg,
            "",
            object : Result<ResultBean<ArrayList<String>>>() {

                override fun get(response: ResultBean<ArrayList<String>>?) {
                    response?.let {
                        if (it.ret) {

                            // A short list is repeated until it reaches at least five: 2 URLs give
                            // 5 / 2 = 2, so the loop runs 3 times and makes 8; 1 URL runs 6 times
                            // and makes 7.
                            if (it.data.size < 5 && it.data.isNotEmpty()) {
                                val u = mutableListOf<String>()
                                u.addAll(it.data)
                                for(i in 0..(5 / it.data.size)){
                                    it.data.addAll(u)
                                }
                            }
                            // Only five are kept, one per thumbnail, so recordPicArray[index]
                            // stays in range.
                            it.data.take(5).let { url -> picList.addAll(url) }

                            picList.forEachIndexed { index, s ->
                                recordPicArray[index].loadRoundIcon(s)
                            }
                            // A new upload selects the first common image as its default poster;
                            // an edit keeps the record's own poster.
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

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // MediaPickerUtil turns camera and album results into MediaFile lists; an empty list
        // changes nothing.
        MediaPickerUtil.instance.onResult(requestCode, resultCode, data) { mediaFiles: List<MediaFile> ->
            if (mediaFiles.isNullOrEmpty()) {
                return@onResult
            } else if (pickingDetailPoster) {
                // Pictures from the grid's add cell go before the add cell, which stays last.
                mediaFiles.forEach { resDetailPosters.add(resDetailPosters.size - 1, Uri.fromFile(File(it.path))) }
                // For example, with [null], picking two pictures gives [p1, p2, null], and
                // maxSelect drops by 2.
                maxSelect -= mediaFiles.size
                resUploadDetailPosterAdapter?.notifyDataSetChanged()
            } else {
                // Only the first file is used as the poster.
                mFilePath = File(mediaFiles.first().path)
                imageUri = Uri.fromFile(mFilePath)
                iv_record_save_poster.loadRoundIcon(imageUri)
                iv_record_save_poster_blur.loadBlur(imageUri)
                isChange = true
                // Clearing the common selection empties currentCommonPicUrl, so the save button
                // uploads this file instead.
                switchPic(-1)
            }
        }
    }

    private fun selectPicture() {
        // A two-item menu, camera or album, each behind its own permission request; denial does
        // nothing.
        val dialog = MenuDialog(mContext)
        dialog.setMenuSelectListener(object : MenuDialog.OnMenuSelectListener {
            override fun onMenu1Select() {
                PermissionHelper.launchCamera(mContext, object : PermissionHelper.RequestPermission {
                    override fun onRequestPermissionSuccess() {
                        takePictureFromCamera()
                    }

                    override fun onRequestPermissionFailure() {}
                })
            }

            override fun onMenu2Select() {
                PermissionHelper.readExternalStorage(mContext, object : PermissionHelper.RequestPermission {
                    override fun onRequestPermissionSuccess() {
                        takePictureFromAlum()
                    }

                    override fun onRequestPermissionFailure() {
                    }
                })
            }

            // The third item and cancel do nothing, and only two items are set below.
            override fun onMenu3Select() {

            }

            override fun onMenuCancelSelect() {}
        })
        dialog.setStyleType(1)
        dialog.setItem(arrayOf(mContext.getString(R.string.take_picture), mContext.getString(R.string.choose_photo)))
        dialog.show()
        // The title and window background are set after show().
        dialog.setTitle(mContext.getString(R.string.upload_picture))
        dialog.window!!.setBackgroundDrawable(null)
    }

    private fun takePictureFromCamera() {
        // Resets the flag so that the camera result becomes the poster rather than a detail
        // picture.
        pickingDetailPoster = false
        MediaPickerUtil.instance.toCamera(this)
    }


    private fun takePictureFromAlum() {
        // Same reset for the album; with no count passed, the picker's default selection size
        // applies.
        pickingDetailPoster = false
        MediaPickerUtil.instance.toAlbum(this)
    }



    /**
     * Resolves a content Uri to a file path through the MediaStore DATA column. A null column
     * value becomes an empty string. A file Uri, as the picked detail pictures are, is its path.
     */
    private fun getPath(uri: Uri): String {
        if (uri.scheme == "file") return uri.path ?: ""
        val proj = arrayOf(MediaStore.Images.Media.DATA)
        val actualImageCursor = this.managedQuery(uri, proj, null, null, null)
        val actual_image_column_index = actualImageCursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA)
        actualImageCursor.moveToFirst()
        return  actualImageCursor.getString(actual_image_column_index) ?: ""
    }
}
