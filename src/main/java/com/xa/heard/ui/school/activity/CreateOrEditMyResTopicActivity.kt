/*
 * Drives the screen for creating or editing a recorded topic: it reads an optional topic and an
 * open flag from the launching intent, then fills the title, summary, open switch and cover views.
 * A presenter does the saving, cover loading, picture dialogs and gesture handling, and calls back
 * through the view methods implemented here. The cover is either one of five preset thumbnails,
 * tracked by currentCommonPicIndex and currentCommonPicUrl, or a picture from the album or camera
 * that arrives through onActivityResult. An index of -1 with an empty url means no preset is
 * chosen. initView must run before initData, because it sets the layout, reads the intent and
 * creates the presenter that initData uses.
 */
package com.xa.heard.ui.school.activity

import android.content.Intent
import android.content.res.Resources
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
import com.xa.heard.activity.MyStudentGroupListActivity
import com.xa.heard.extension.setStatusBarTran
import com.xa.heard.extension.singleInputDialog
import com.xa.heard.extension.loadBlur
import com.xa.heard.extension.loadRoundIcon
import com.xa.heard.model.network.RecordTopic
import com.xa.heard.ui.school.presenter.CreateOrEditMyResTopicPresenter
import com.xa.heard.ui.school.view.CreateOrEditMyResTopicView
import com.xa.heard.widget.menu.SettingItem

import java.io.File

import org.jetbrains.anko.startActivity

class CreateOrEditMyResTopicActivity : AActivity(), CreateOrEditMyResTopicView {
    private var mPresenter: CreateOrEditMyResTopicPresenter? = null

    /**
     * Stays null when the screen creates a new topic; once set, it drives the prefilled fields and
     * the id sent to the group list.
     */
    private var mTopic: RecordTopic? = null
    /**
     * Holds the entered title, or "" while the placeholder text is shown, so the placeholder is
     * never what gets saved.
     */
    var mTitle = ""
    var mSummary = ""

    /*是否开放，1为开放，0为不开放*/
    private var isOpen: Int = 1

    //常规封面数组
    private val mTopicPictures by lazy {
        // The lazy list is built on first use, after setContentView, by resolving the ids
        // iv_topic_pic_1 to iv_topic_pic_5 by name, so list index 0 is iv_topic_pic_1 and index 4
        // is iv_topic_pic_5.
        val pictures: ArrayList<ImageView> = arrayListOf()
        for (index: Int in 1..5) {
            val image_pic = findViewById<View>(
                resources.getIdentifier(
                    "iv_topic_pic_$index",
                    "id",
                    packageName
                )
            ) as ImageView
            pictures.add(image_pic)
        }
        return@lazy pictures
    }
    //语音常规封面的所有数据
    private val mPictureList: ArrayList<String> = arrayListOf()
    //当前常规封面的索引
    private var currentCommonPicIndex: Int = -1
    //当前常规封面的url
    private var currentCommonPicUrl: String = ""

    /**
     * 初始化intent数据
     */
    private fun initIntentData() {
        mTopic = intent.getParcelableExtra<RecordTopic?>("topic")
        // A missing extra counts as open.
        isOpen = intent.getIntExtra("is_open", 1)
    }

    override fun initView() {
        super.initView()
        setContentView(R.layout.activity_record_topic_edit)
        initIntentData()
        this.setStatusBarTran()
        mPresenter = CreateOrEditMyResTopicPresenter.newInstance(this)
        mPresenter?.setmContext(mContext)
        //主标题栏初始化
        mPresenter?.initMainTitleBar(findViewById(R.id.title_bar))
        // The picker is set up here so that the album and camera calls and onActivityResult can
        // use it later.
        MediaPickerUtil.instance.initMediaPickerUtil(this)
    }

    override fun initData(savedInstanceState: Bundle?) {
        findViewById<SettingItem>(R.id.si_is_open).setVisibility(View.VISIBLE)
        //开启开关按钮
        val res: Resources = resources
        findViewById<SettingItem>(R.id.si_is_open).setDescIcon(res.getDrawable(if (isOpen == 1) R.mipmap.btn_open else R.mipmap.btn_off))
        findViewById<SettingItem>(R.id.si_is_open).setLabel(mContext.getString(if (isOpen == 0) R.string.create_or_edit_un_open else R.string.create_or_edit_is_open))
        //授权列表
        findViewById<SettingItem>(R.id.si_group_list).setVisibility(if (isOpen == 0) View.VISIBLE else View.GONE)

        //设置常规封面
        mPresenter?.initCommonCoverImage()
        //初始化选中第一张常规图片
        switchPicture(0)
        // When editing, the topic's own poster is loaded and switchPicture(-1) clears any preset
        // selection, so the existing poster stays as the cover.
        mTopic?.let { topic ->
            val title = topic.channelName
            findViewById<SettingItem>(R.id.si_record_topic_title).setDesc(if (title.isEmpty()) "填写标题名称" else title)
            mTitle = title
            val summary = topic.descr
            findViewById<SettingItem>(R.id.si_record_topic_summary).setDesc(if (summary.isEmpty()) "编写简介，让内容变得更精彩" else summary)
            mSummary = summary
            //封面
            val poster = topic.poster

            findViewById<ImageView>(R.id.iv_record_topic_poster).loadRoundIcon(poster)
            findViewById<ImageView>(R.id.iv_record_topic_poster_blur).loadBlur(poster)
            switchPicture(-1)
        }
        //选择标题
        findViewById<SettingItem>(R.id.si_record_topic_title).setOnClickListener {
            // An empty answer puts the placeholder back and stores "" in mTitle; any other answer
            // is both shown and stored.
            singleInputDialog(
                mContext.getString(R.string.create_or_edit_input_title),
                mTitle,
                10
            ) {title ->
                findViewById<SettingItem>(R.id.si_record_topic_title).setDesc(if (title.isEmpty()) "填写标题名称".also { mTitle = "" } else title.also { mTitle = title })
            }
        }
        //选择简介
        findViewById<SettingItem>(R.id.si_record_topic_summary).setOnClickListener {
            singleInputDialog(
                mContext.getString(R.string.create_or_edit_input_introduction), mSummary, 20
            ) { desc ->
                findViewById<SettingItem>(R.id.si_record_topic_summary).setDesc(if (desc.isEmpty()) "编写简介，让内容变得更精彩".also { mSummary = "" } else desc.also { mSummary = desc })
            }
        }
        //选择学生分组
        findViewById<SettingItem>(R.id.si_group_list).setOnClickListener {
            // The topic id is passed as a string; for a new topic, toString on the null id sends
            // the text "null".
            startActivity<MyStudentGroupListActivity>("allow" to true, "classify_id" to mTopic?.id.toString())
        }
        //是否开放专辑
        findViewById<SettingItem>(R.id.si_is_open).setOnClickListener { refreshOpenTopic() }

        //保存
        findViewById<Button>(R.id.btn_save_record_topic).setOnClickListener {
            //保存数据
            mPresenter?.saveMyResTopic(currentCommonPicUrl, mTitle, mSummary, isOpen.toLong())
        }
        //添加本地图片
        findViewById<TextView>(R.id.tv_record_topic_add_local_pic).setOnClickListener {
            //选择图片
            mPresenter?.showSelectPictureBottomDialog()

        }
        findViewById<ImageView>(R.id.iv_record_topic_poster).setOnClickListener {
            //选择图片
            mPresenter?.showSelectPictureBottomDialog()
        }
        // The click on thumbnail i selects preset index i, which is the same position in
        // mPictureList.
        mTopicPictures.forEachIndexed { index, imageView ->
            imageView.setOnClickListener {
                switchPicture(index)
            }
        }
        // Going past either end is prevented because switchPicture disables the previous button at
        // index 0 and the next button at index 4.
        findViewById<TextView>(R.id.btn_pre_record_pic).setOnClickListener {
            switchPicture(currentCommonPicIndex - 1)
        }
        findViewById<TextView>(R.id.btn_next_record_pic).setOnClickListener {
            switchPicture(currentCommonPicIndex + 1)
        }
        // Both the cover area and the poster forward touches to this one detector from the
        // presenter; the poster consumes only the lift that ends a fling, so a tap reaches its
        // click listener.
        val detector = mPresenter?.initGestureDetector()
        // The cover area returns whatever the detector reports, so it keeps receiving the rest of
        // a gesture only while the detector consumes it.
        findViewById<ConstraintLayout>(R.id.cl_record_topic_pic).setOnTouchListener { v, event ->
            detector!!.onTouchEvent(event)
        }
        findViewById<ImageView>(R.id.iv_record_topic_poster).setOnTouchListener { v, event ->
            detector!!.onTouchEvent(event) && event.actionMasked == MotionEvent.ACTION_UP
        }
    }

    /**
     * 常规封面回调
     */
    override fun callbackCommonCoverImage(list: List<String>) {
        // The urls are appended in the same order as the thumbnails, which lets switchPicture map
        // an index to its url.
        mPictureList.addAll(list)
        list.forEachIndexed { index, picUrl ->
            mTopicPictures[index].loadRoundIcon(picUrl)
        }
        //初始化选中第一张常规图片
        if(mTopic == null) {
            // Only a new topic auto-selects the first preset; an edited topic keeps its own
            // poster.
            switchPicture(0)
        }

    }

    /**
     * 切换封面图片
     * 包括是否显示左右两个按钮
     */
    override fun switchPicture(index: Int) {
        //记录上个选择的常规图片
        val currentCommonPicIndex = currentCommonPicIndex
        //当前选中的常规图片
        this.currentCommonPicIndex = index
        findViewById<TextView>(R.id.btn_pre_record_pic).setEnabled(this.currentCommonPicIndex != 0)
        findViewById<TextView>(R.id.btn_next_record_pic).setEnabled(this.currentCommonPicIndex != 4)
        // An index with no url gives "", for example index 0 before callbackCommonCoverImage has
        // filled the list, or -1.
        this.currentCommonPicUrl = mPictureList.getOrElse(this.currentCommonPicIndex) { "" }

        if (currentCommonPicUrl.isNotBlank()) {
            //更新封面图
            findViewById<ImageView>(R.id.iv_record_topic_poster).loadRoundIcon(currentCommonPicUrl)
            findViewById<ImageView>(R.id.iv_record_topic_poster_blur).loadBlur(currentCommonPicUrl)
            mTopicPictures.forEachIndexed { i, imageView ->
                if (this.currentCommonPicIndex == i) {
                    imageView.setBackgroundResource(R.drawable.bg_choose_pic)
                } else {
                    imageView.background = null
                }
            }
        } else {
            // currentCommonPicIndex here is the local copy holding the previous index, so the old
            // thumbnail loses its highlight before the selection is reset to -1.
            mTopicPictures.getOrNull(currentCommonPicIndex)?.background = null
            this.currentCommonPicIndex = -1
        }
        // Both arrows are hidden whenever no preset is selected.
        findViewById<TextView>(R.id.btn_pre_record_pic).setVisibility(if (this.currentCommonPicIndex != -1) View.VISIBLE else View.GONE)
        findViewById<TextView>(R.id.btn_next_record_pic).setVisibility(if (this.currentCommonPicIndex != -1) View.VISIBLE else View.GONE)
    }

    override fun taskPictureFromAlbum() {
        MediaPickerUtil.instance.toAlbum(this)
    }

    override fun takePictureFromCamera() {
        MediaPickerUtil.instance.toCamera(this)
    }

    private fun refreshOpenTopic() {
        // Flips between 1 and 0; the icon, label and group list visibility are then updated to
        // match, as initData does.
        isOpen = if (isOpen == 1) 0 else 1
        findViewById<SettingItem>(R.id.si_is_open).setDescIcon(resources.getDrawable(if (isOpen == 1) R.mipmap.btn_open else R.mipmap.btn_off))
        findViewById<SettingItem>(R.id.si_is_open).setLabel(mContext.getString(if (isOpen == 0) R.string.create_or_edit_un_open else R.string.create_or_edit_is_open))
        //授权列表
        findViewById<SettingItem>(R.id.si_group_list).setVisibility(if (isOpen == 0) View.VISIBLE else View.GONE)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only the first returned item is used, and its path goes to the presenter. The poster is
        // replaced only when the callback gets a non-null url, but the preset selection is cleared
        // in either case.
        MediaPickerUtil.instance.onResult(requestCode, resultCode, data) { value ->
            if (value.isNotEmpty()) {
                //执行选择图片
                mPresenter?.resultImage(value.first().path) {
                    //选择结束之后判断是否选到图片
                    it?.let { url ->
                        findViewById<ImageView>(R.id.iv_record_topic_poster).loadRoundIcon(url)
                        findViewById<ImageView>(R.id.iv_record_topic_poster_blur).loadBlur(url)
                    }
                    //设置选择标记位为-1
                    switchPicture(-1)
                }
            }
        }
    }


    override fun startThisActivityForResult(intent: Intent, code: Int) {
        startActivityForResult(intent, code)
    }

    override fun getThisExternalCacheDir(): File {
        // This throws if the external cache directory is unavailable.
        return externalCacheDir!!
    }

    override fun callbackBackPressed() {
        super.onBackPressed()
    }

    override fun getIntentPutTopic(): RecordTopic? {
        return mTopic
    }

    /**
     * Returns -1 while the cover is not a preset, for example after a local picture was chosen or
     * while editing the topic's own poster.
     */
    override fun getCurrentCommonPicIndex(): Int {
        return currentCommonPicIndex
    }

}
