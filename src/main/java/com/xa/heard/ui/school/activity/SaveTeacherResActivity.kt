/*
 * Provides the screen that uploads one or more teacher recordings as a resource, or edits an
 * existing resource's title, summary and cover. Intent extras choose the mode: a "record" extra
 * means editing, otherwise the "audio_list" recordings are uploaded. The presenter fetches topics
 * and recommended covers and answers through resultTeacherResTopicData and resultCommonImgData.
 * The cover comes either from a recommended picture chosen with switchPic or from the user's own
 * image returned to onActivityResult. The save button validates input and uploads the user's own
 * cover if needed, then calls save() to create a resource or modifySingleRes() to update the
 * edited one.
 */
package com.xa.heard.ui.school.activity

import android.content.Intent
import android.database.Cursor
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.view.View
import android.widget.ImageView
import com.zennetra.utillib.mediapicker.MediaPickerUtil
import com.zennetra.utillib.permission.PermissionHelper
import com.lxj.xpopup.XPopup
import com.xa.heard.AActivity
import com.xa.heard.R
import com.xa.heard.activity.CreateOrEditJiaobenDirActivity
import com.xa.heard.adapter.ResUploadDetailPosterAdapter
import com.xa.heard.extension.initRtlGrid
import com.xa.heard.extension.last
import com.xa.heard.extension.request
import com.xa.heard.extension.showTopicGroupDialog
import com.xa.heard.extension.singleInputDialog
import com.xa.heard.extension.uploadImg
import com.xa.heard.extension.gone
import com.xa.heard.extension.loadBlur
import com.xa.heard.extension.loadRoundIcon
import com.xa.heard.extension.vis
import com.xa.heard.model.bean.LocalAudioFile
import com.xa.heard.model.network.BaseRes
import com.xa.heard.model.network.RecordTopic
import com.xa.heard.ui.school.presenter.SaveTeacherResPresenter
import com.xa.heard.ui.school.view.SaveTeacherResView
import com.xa.heard.ui.ts_relation.activity.CreateOrEditTeacherTopicActivity
import com.xa.heard.utils.rxjava.HttpUtil
import com.xa.heard.utils.rxjava.ToastUtil
import com.xa.heard.utils.shared.Shared
import java.io.File
import kotlinx.android.synthetic.main.activity_record_save.*
import org.jetbrains.anko.startActivity
import org.joda.time.DateTime

/**
 * Implements SaveTeacherResView, so the presenter reports results back into switchPic,
 * resultCommonImgData, resultTeacherResTopicData and the picture-taking methods.
 */
class SaveTeacherResActivity : AActivity(), SaveTeacherResView {

    /**
     * Created in initView; every call goes through ?. so it does nothing before then.
     */
    var mPresenter: SaveTeacherResPresenter? = null
    /**
     * The user's own cover file, set only when the picker returns for the cover; when it is set
     * and no recommended picture is chosen, saving uploads it first.
     */
    private var mFilePath: File? = null
    /**
     * Assigned only together with mFilePath in onActivityResult.
     */
    private lateinit var imageUri: Uri

    //如果是修改，传过来的资源record
    private val record: BaseRes? by lazy { intent.getParcelableExtra("record") }

    private val groupId by lazy { intent.getStringExtra("group_id") ?: "" }

    //待保存的录音列表
    private val audioList by lazy {
        // A missing extra gives an empty list; the size (one, or more than one) chooses the layout
        // and the save path.
        intent.getParcelableArrayListExtra("audio_list") ?: arrayListOf<LocalAudioFile>()
    }
    /**
     * -1 means no topic: saving is refused, and tapping the topic row opens topic creation instead
     * of the picker.
     */
    var topicId: Long = -1L
    private var topicList = arrayListOf<RecordTopic>()
    /**
     * The topic count before the latest refresh, which initTopicList compares against the new
     * count.
     */
    private var lastTopicCount = 0
    @JvmField
    var title = ""                      //标题
    var summary = ""                    //简介
    /**
     * Cover URL sent with the save; save() returns without sending anything while it is empty.
     */
    var imageUrl = ""                   //封面图片url

    override fun initView() {
        super.initView()
        setContentView(R.layout.activity_record_save)
        mPresenter = SaveTeacherResPresenter.newInstance(this)
        mPresenter?.setmContext(mContext)
        initTitleBar("上传资源")
        //初始化修改的record的信息
        record?.let {
            val name = it.name
            // A missing name becomes a ten-digit yyMMddHHmm timestamp, shown and kept as the
            // title.
            si_record_title.desc = if (name.isEmpty()) DateTime.now().toString("yyMMddHHmm") else name
            title = name.ifEmpty { DateTime.now().toString("yyMMddHHmm") }
            val poster = it.poster
            iv_record_save_poster.loadRoundIcon(poster)
            iv_record_save_poster_blur.loadBlur(poster)
            // Clears any recommended selection and hides the arrows, so the record's own poster
            // stays on screen.
            switchPic(-1)
            val desc = it.desc
            // An empty description shows the placeholder text while summary stays empty.
            si_record_summary.desc =
                if (desc.isEmpty()) CreateOrEditJiaobenDirActivity.DESC_RECORD_SUMMARY else desc
            summary = desc
        }
        // The picker is set up here, before any camera or album call can reach it.
        MediaPickerUtil.instance.initMediaPickerUtil(this)
    }

    override fun onResume() {
        super.onResume()
        // Runs on every return to the screen, including from topic creation, so a newly created
        // topic shows up and is selected.
        mPresenter?.searchTeacherTopicData()
    }

    private fun initTopicList() {
        val selectedId = topicId
        //将最后选择的专辑作为默认选择
        val tempCount = lastTopicCount
        if (topicList.isNotEmpty()) {
            // The topic is chosen in this order: the edited record's channel, then the topic already
            // selected, then the last topic saved, then a fallback.
            var topic = topicList.firstOrNull { it.id.toString() == record?.channel?.channelId ?: "" }
                ?: topicList.firstOrNull { it.id == selectedId }
                ?: topicList.firstOrNull { it.id == Shared.lastSaveRecordTopic }
            if (topic == null) {
                // Example: the list had 4 topics, now has 3, and none matches, so the last one is
                // taken; otherwise the first one is.
                topic = if (tempCount > topicList.size) {
                    // 证明是删除了专辑，跳到最后选择的地方会对
                    topicList.last()
                } else {
                    topicList.first()
                }
            }
            topicId = topic.id
            si_select_topic.desc = topic.channelName
        } else {
            // 重置
            topicId = -1L
            // With no topics the placeholder shows, and the next tap on the row opens topic
            // creation.
            si_select_topic.desc = CreateOrEditJiaobenDirActivity.DESC_RECORD_TOPIC
        }
    }

    override fun initData(savedInstanceState: Bundle?) {
        //如果是重新编辑，设置默认图片
        if (record != null) {
            imageUrl = record?.poster ?: ""
            //修改的时候不需要关联主题
            si_select_topic.gone()
            initChoosePicRecyclerView()
        } else {
            if (audioList.size == 1) {
                // The extra info group is shown only for a single recording.
                sg_record_save_info.vis()
            } else {
                sg_record_save_info.gone()
            }
            if (audioList.size == 1) {
                initChoosePicRecyclerView()
            }
        }

        btn_save_record_to_list.setText(R.string.tv_save)
        // The recommended pictures arrive later in resultCommonImgData.
        mPresenter?.requestCommonImgData()

        //默认名称
        val dateTime = DateTime.now().toString("yyMMddHHmm")
        //默认SettingItem名称
        if (audioList.size == 1) {
            // One recording: its name is the default title. Several: a yyMMddHHmm timestamp.
            // Editing keeps the name set in initView.
            si_record_title.desc = audioList[0].name
            title = audioList[0].name
        } else if (record == null) {
            si_record_title.desc = dateTime
            title = dateTime
        }
        //标题
        si_record_title.setOnClickListener {
            // The save button rejects titles longer than 10 characters.
            singleInputDialog(
                mContext.getString(R.string.create_or_edit_input_title),
                title,
                10
            ) {
                // Clearing the input shows the placeholder but empties title, so saving then
                // warns.
                si_record_title.desc = if (it.isEmpty()) {
                    title = ""
                    CreateOrEditJiaobenDirActivity.DESC_RECORD_TITLE
                } else {
                    title = it
                    it
                }
            }
        }
        //简介
        si_record_summary.setOnClickListener {
            singleInputDialog(
                mContext.getString(R.string.create_or_edit_input_introduction),
                summary,
                20
            ) {
                si_record_summary.desc = if (it.isEmpty()) {
                    summary = ""
                    CreateOrEditJiaobenDirActivity.DESC_RECORD_SUMMARY
                } else {
                    summary = it
                    it
                }
            }
        }
        //选择专辑
        si_select_topic.setOnClickListener {
            // The new topic is picked up when onResume refreshes the list.
            if (topicId == -1L) {
                startActivity<CreateOrEditTeacherTopicActivity>()
            } else {
                showTopicGroupDialog(topicList, false) {
                    topicId = it.id
                    si_select_topic.desc = it.channelName
                }
            }
        }
        //保存
        btn_save_record_to_list.setOnClickListener {
            // Checks run in the order title, topic, length. Each one warns and returns before the
            // loading view is shown.
            if (title.isEmpty()) {
                ToastUtil.warn(mContext.getString(R.string.create_or_edit_input_title_name))
                return@setOnClickListener
            }
            if (topicId == -1L) {
                ToastUtil.warn(mContext.getString(R.string.please_select_topic))
                return@setOnClickListener
            }
            // Example: an 11-character title gives the max-length toast with "*" replaced by "10".
            if (title.length > 10) {
                ToastUtil.show(mContext.getString(R.string.max_input_much_txt).replace("*", "10"))
                return@setOnClickListener
            }
            // The loading view stays up until one of the branches below dismisses it or the save
            // finishes.
            XPopup.get(this).asLoading(mContext.getString(R.string.create_or_edit_uploading)).show()
            if (record == null) {
                // For a new resource, the chosen recommended picture wins; a blank URL means none
                // is chosen (index -1).
                imageUrl = currentCommonPicUrl
                if (imageUrl.isBlank()) {
                    if (mFilePath != null) {
                        this.uploadImg(
                            mFilePath?.path ?: "",
                            { current, total -> },
                            {
                                imageUrl = it
                                // The upload answers on its own thread; the save shows the loading
                                // view, so it runs on the main one.
                                runOnUiThread { save() }
                            },
                            { XPopup.get(mContext).dismiss() }
                        )
                    } else {
                        // Neither a recommended picture nor an own image: the user is asked for one.
                        XPopup.get(mContext).dismiss()
                        mPresenter?.showUploadBgSelectBottomDialog()
                    }
                } else {
                    save()
                }
            } else {
                // When editing with no recommended pick, imageUrl keeps the record's poster set in
                // initData.
                if (currentCommonPicUrl.isNotEmpty()) {
                    imageUrl = currentCommonPicUrl
                }
                // A URL that is not in the recommended list, including an empty one, means a
                // user-picked image, if one was picked, that needs uploading.
                if (!picList.contains(currentCommonPicUrl)) {
                    //这个图片不在网络列表里面，以为着要上传图片，这个图片应该是用户指定的的
                    if (mFilePath != null) {
                        this.uploadImg(
                            mFilePath?.path ?: "",
                            { current, total -> },
                            {
                                imageUrl = it
                                record?.poster = imageUrl
                                modifySingleRes()
                            },
                            { XPopup.get(mContext).dismiss() }
                        )
                    } else {
                        // No own image was picked, so the record keeps its poster.
                        modifySingleRes()
                    }
                } else {
                    modifySingleRes()
                }
            }
        }
        //修改背景图片，默认是一个推荐里面选择一个（图片网络列表）
        tv_record_change_poster.setOnClickListener {
            // The presenter's bottom dialog leads back to takePictureFromCamera or
            // takePictureFromAlum.
            mPresenter?.showUploadBgSelectBottomDialog()
        }
        //推荐里面的多个图片，循环数组
        for ((index, item) in recordPicArray.withIndex()) {
            item.setOnClickListener {
                switchPic(index)
            }
        }

        //按钮切换推荐图片
        btn_pre_record_save_pic.setOnClickListener { switchPic(currentCommonPicIndex - 1) }
        btn_next_record_save_pic.setOnClickListener { switchPic(currentCommonPicIndex + 1) }

        //手势切换图片
        val detector = mPresenter?.initMyGestureDetector()
        // The same detector serves the container and the poster, so a gesture on either one
        // reaches it.
        cl_record_save_pic.setOnTouchListener { v, event ->
            return@setOnTouchListener detector?.onTouchEvent(event) ?: false
        }
        iv_record_save_poster.setOnTouchListener { v, event ->
            return@setOnTouchListener detector?.onTouchEvent(event) ?: false
        }
    }

    // 创建多张详情图片列表choosePicRecyclerView
    private fun initChoosePicRecyclerView() {
        // 因为数据是手动添加的，所以先添加add view
        resDetailPosters.add(null)
        recyclerView?.apply {
            // The adapter holds the same resDetailPosters list, so items added in onActivityResult
            // appear after notifyDataSetChanged. The first callback gives one album slot back to
            // maxSelect.
            this.initRtlGrid(5) { r ->
                resUploadDetailPosterAdapter = ResUploadDetailPosterAdapter(
                    R.layout.adapter_res_upload_detail_poster_item,
                    resDetailPosters,
                    { maxSelect++ },
                    {
                        // The album opens only after storage permission is granted. The flag sends
                        // the result into the grid, and at most maxSelect pictures can be picked.
                        PermissionHelper.externalStorage(mContext, object : PermissionHelper.RequestPermission {
                            override fun onRequestPermissionSuccess() {
                                pickingDetailPoster = true
                                MediaPickerUtil.instance.toAlbum(this@SaveTeacherResActivity, maxSelect)
                            }

                            // A denied permission leaves the grid unchanged.
                            override fun onRequestPermissionFailure() {}
                        })
                    }
                )
                //设置适配器
                r.adapter = resUploadDetailPosterAdapter
            }
        }
    }

    //保存资源
    fun save() {
        if (imageUrl.isEmpty()) {
            return
        }
        var audioTitle = ""
        var pathStr = ""

        //一次分享一个资源
        if (audioList.size == 1) {
            // An empty title falls back to the recording's name.
            audioTitle = if (this.title.isEmpty()) audioList[0].name else this.title
            pathStr = audioList[0].path

            var detailPosterStr = ""
            var count = 0

            // A size of 1 means the list holds only the add cell, so the resource is created at
            // once with no detail pictures.
            if (resDetailPosters.size == 1) {
                mPresenter?.requestCreateResInfo(
                    audioTitle,
                    pathStr,
                    detailPosterStr,
                    imageUrl,
                    topicId,
                    summary
                )
            } else {
                // Each picture is uploaded, and both success and failure raise count. Example: 3
                // pictures plus the add cell gives size 4; the third answer makes count 3, 3 + 1
                // == 4, and the request is sent. Failed uploads are left out of detailPosterStr,
                // which ends with a trailing comma.
                resDetailPosters.forEach {
                    if (it != null) {
                        // The uploads answer on their own threads; the count and the save run on
                        // the main one.
                        uploadImg(getPath(it),
                            { current, total -> }, { remoteFilePath -> runOnUiThread {
                                count++
                                // 上传成功后返回的图片路径拼接处理
                                detailPosterStr += "$remoteFilePath,"
                                if (count + 1 == resDetailPosters.size) {
                                    mPresenter?.requestCreateResInfo(
                                        audioTitle,
                                        pathStr,
                                        detailPosterStr,
                                        imageUrl,
                                        topicId,
                                        summary
                                    )
                                }
                            } }, { runOnUiThread { count++
                                if (count + 1 == resDetailPosters.size) {
                                    mPresenter?.requestCreateResInfo(
                                        audioTitle,
                                        pathStr,
                                        detailPosterStr,
                                        imageUrl,
                                        topicId,
                                        summary
                                    )
                                }
                            } })
                    }
                }
            }

        } else if (audioList.size > 1) {
            //可能是音频上传
            audioList.forEach {
                // Names and paths are joined with trailing commas, e.g. "a,b," and "/x,/y,".
                // Several recordings carry no detail pictures.
                audioTitle += "${it.name},"
                pathStr += "${it.path},"
            }
            val detailPosterStr = ""
            mPresenter?.requestCreateResInfo(
                audioTitle,
                pathStr,
                detailPosterStr,
                imageUrl,
                topicId,
                summary
            )
        }
    }

    /**
     * Copies the edited summary and title into the record and sends the update. One callback
     * dismisses the loading view; the other shows the success toast and closes the screen.
     */
    fun modifySingleRes() {
        record?.desc = summary
        record?.name = title
        if (record != null) {
            // A URL whose first four characters are not "http" gets the fixed image host
            // prepended.
            if(imageUrl.subSequence(0,4)!="http"){
                imageUrl = "https://images.example/"+imageUrl
            }

            HttpUtil.resource().updateTeacherRes(record!!.id, record!!.name, imageUrl, record!!.desc)
                .request("教师  修改资源", {
                    XPopup.get(mContext).dismiss()
                }, {
                    ToastUtil.show(R.string.create_or_edit_change_success)
                    finish()
                })
        }
    }

    /**
     * Album slots left for detail pictures: 20 at the start, reduced by each pick.
     */
    var maxSelect = 20
    private val picList = arrayListOf<String>()         //网络列表返回的图片列表数据
    /**
     * The five thumbnail views are looked up by the ids iv_topic_pic_1 to iv_topic_pic_5 on first
     * use; list index i is thumbnail i + 1.
     */
    private val recordPicArray by lazy {
        arrayListOf<ImageView>().apply {
            for (i in 1..5) {
                add(this@SaveTeacherResActivity.findViewById<View>(resources.getIdentifier("iv_topic_pic_$i", "id", packageName)) as ImageView)
            }
        }
    }
    private var resUploadDetailPosterAdapter: ResUploadDetailPosterAdapter? = null                      // 详情图片列表
    private val RES_DETAIL_POSTER_REQUEST_CODE = 101
    /**
     * Detail pictures for the grid. A null entry is the add cell and stays last.
     */
    var resDetailPosters= mutableListOf<Uri?>()
    private var pickingDetailPoster = false         // the album was opened by the grid's add cell, not for the cover
    /**
     * -1 means no recommended picture is chosen.
     */
    private var currentCommonPicIndex = -1          //当前选择的图片的索引
    override fun getCurrentCommonPicIndex(): Int = currentCommonPicIndex
    private var currentCommonPicUrl = ""            //当前选择的图片的url

    /**
     * 切换图片
     */
    override fun switchPic(index: Int) {
        // Example: with 3 recommended pictures, next from index 2 gives index 3. getOrElse returns
        // "", so the old highlight is removed, the index resets to -1 and the arrows are hidden.
        val preIndex = currentCommonPicIndex        //保存之前的选择的位置，方便还原
        currentCommonPicIndex = index               //把现在的位置赋值给全局索引
        btn_pre_record_save_pic.isEnabled = (currentCommonPicIndex != 0)
        btn_next_record_save_pic.isEnabled = (currentCommonPicIndex != 4)
        currentCommonPicUrl = picList.getOrElse(currentCommonPicIndex) { "" }
        if (currentCommonPicUrl.isNotEmpty()) {
            // When editing, the record's poster follows the chosen recommended picture.
            record?.poster = currentCommonPicUrl
        }
        if (currentCommonPicUrl.isNotBlank()) {
            iv_record_save_poster.loadRoundIcon(currentCommonPicUrl)
            iv_record_save_poster_blur.loadBlur(currentCommonPicUrl)
            // Only the chosen thumbnail keeps the highlight background.
            for ((i, item) in recordPicArray.withIndex()) {
                item.run { if (currentCommonPicIndex == i) { setBackgroundResource(R.drawable.bg_choose_pic) } else { background = null } }
            }
        } else {
            //当前没有选中
            recordPicArray.getOrNull(preIndex)?.background = null
            currentCommonPicIndex = -1
        }
        btn_pre_record_save_pic.visibility = if (currentCommonPicIndex == -1) View.GONE else View.VISIBLE
        btn_next_record_save_pic.visibility = if (currentCommonPicIndex == -1) View.GONE else View.VISIBLE
    }

    override fun getBackEvent() {
        finish()
    }

    /**
     * The picker result goes to the detail grid or to the cover, depending on pickingDetailPoster.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        MediaPickerUtil.instance.onResult(requestCode, resultCode, data) {
            if (it.isNotEmpty() && pickingDetailPoster) {
                // Pictures from the grid's add cell go before the add cell, which stays last.
                it.forEach { file -> resDetailPosters.add(resDetailPosters.size - 1, Uri.fromFile(File(file.path))) }
                // Example: 20 slots and 3 picks leave 17 for the next album visit.
                maxSelect -= it.size
                resUploadDetailPosterAdapter?.notifyDataSetChanged()
            } else if (it.isNotEmpty()) {
                // Only the first returned file becomes the cover.
                mFilePath = File(it.first().path)
                imageUri = Uri.fromFile(mFilePath)
                iv_record_save_poster.loadRoundIcon(imageUri)
                iv_record_save_poster_blur.loadBlur(imageUri)
                //取消选择之前选择的封面图片
                switchPic(-1)
            }
        }
    }

    /**
     * The old size is kept before the list is replaced, so initTopicList can tell that a topic was
     * removed.
     */
    override fun resultTeacherResTopicData(list: List<RecordTopic>) {
        lastTopicCount = topicList.size
        topicList.clear()
        topicList.addAll(list)
        initTopicList()
    }

    override fun resultCommonImgData(picList: List<String>) {
        // Thumbnail i shows the recommended picture at the same index.
        this.picList.addAll(picList)
        for ((i, item) in picList.withIndex()) {
            recordPicArray[i].loadRoundIcon(item)
        }
        //选择了一个图片当成默认图片，如果是重新编辑不需要
        if (record == null) {
            // A new resource starts with the first recommended picture as its cover.
            switchPic(0)
        }
    }

    override fun takePictureFromCamera() {
        // The flag is cleared so the result is treated as the cover, not as a detail picture.
        pickingDetailPoster = false
        MediaPickerUtil.instance.toCamera(this)
    }

    override fun takePictureFromAlum() {
        pickingDetailPoster = false
        MediaPickerUtil.instance.toAlbum(this)
    }

    /**
     * File URIs from the grid give their path directly. Other URIs are looked up in the MediaStore
     * DATA column, and a null value there gives "".
     */
    private fun getPath(uri: Uri): String {
        if (uri.scheme == "file") return uri.path ?: ""    // a picked detail picture's file Uri is its path
        var path = ""
        val filePathColumn = arrayOf(MediaStore.Images.Media.DATA)
        val cursor: Cursor = managedQuery(uri, filePathColumn, null, null, null)
        val columnIndex: Int = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA)
        cursor.moveToFirst()
        path = cursor.getString(columnIndex) ?: ""
        return path
    }
}
