/*
 * Shows local audio files passed in through the intent and uploads them when the button is tapped,
 * acting as the view for TeacherUploadResPresenter. The activity exposes the audio list and
 * classify id through view methods, and it takes back upload progress for each row, loading-dialog
 * requests and finish requests. It registers with EventBus in initView and unregisters in
 * onDestroy, and it closes when an UploadSuccess event arrives. Organisation storage usage is
 * requested at start and shown only to admins outside the teacher-resource flow.
 */
package com.xa.heard.ui.school.activity

import android.os.Bundle
import android.text.TextUtils

import com.zennetra.utillib.mediapicker.MediaFile
import com.xa.heard.AActivity
import com.xa.heard.R
import com.xa.heard.eventbus.UploadSuccess
import com.xa.heard.extension.init
import com.xa.heard.extension.vis
import com.xa.heard.ui.school.adapter.TeacherUploadResAdapter
import com.xa.heard.ui.school.presenter.TeacherUploadResPresenter
import com.xa.heard.ui.school.view.TeacherUploadResView
import com.xa.heard.utils.DataUnitConversionUtils
import com.xa.heard.utils.rxjava.response.res.OrgResSpaceResponse
import com.xa.heard.utils.shared.User

import kotlinx.android.synthetic.main.activity_upload_res.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class TeacherUploadResActivity : AActivity(), TeacherUploadResView {

    private var mAdapter: TeacherUploadResAdapter? = null
    private var mPresenter: TeacherUploadResPresenter? = null
    /**
     * The list is lazy, so the intent is read on first use, and a missing extra gives an empty
     * list instead of null.
     */
    private val mAudioList: ArrayList<MediaFile> by lazy {
        intent.getParcelableArrayListExtra<MediaFile>("audio_list") ?: arrayListOf()
    }

    override fun initView() {
        super.initView()
        setContentView(R.layout.activity_upload_res)
        EventBus.getDefault().register(this)
        mPresenter = TeacherUploadResPresenter.newInstance(this)
        mPresenter?.setmContext(mContext)
        initTitleBar(mContext.getString(R.string.choose_local_res_title))
    }

    override fun initData(savedInstanceState: Bundle?) {
        this@TeacherUploadResActivity.recyclerView?.init(mContext) {
            mAdapter = TeacherUploadResAdapter(R.layout.adapter_local_audio_item, mAudioList)
            mAdapter?.bindToRecyclerView(this@TeacherUploadResActivity.recyclerView)
            it.adapter = mAdapter
        }

        mPresenter?.requestOrgCloudStorageSpace()

        bt_upload.setOnClickListener {
            // The flag is true only when the classify id is exactly "TeacherResourceActivity". A
            // missing extra gives "", so the flag is false.
            mPresenter?.uploadRes(TextUtils.equals(getClassIfyId(), "TeacherResourceActivity"))
        }
    }

    override fun callbackOrgCloudStorageSpaceData(data: OrgResSpaceResponse.ResSpaceData) {
        if (User.isAdmin() && !TextUtils.equals(getClassIfyId(), "TeacherResourceActivity")) {
            view_space.vis()
            // Missing sizes count as zero, so with no data both used and total are 0.
            val usedSpace = (data.total_space ?: 0) - (data.remaining_space ?: 0)
            val usedGB = DataUnitConversionUtils.byteToUnitDouble(DataUnitConversionUtils.DataUnit.G_BYTE, usedSpace)
            val totalGB = DataUnitConversionUtils.byteToUnitDouble(DataUnitConversionUtils.DataUnit.G_BYTE, (data.total_space ?: 0))
            // The GB values are truncated to whole numbers, so 6.7 used of 10.0 total shows as 6
            // of 10.
            space_progress.progress = usedGB.toInt()
            space_progress.max = totalGB.toInt()
            // The division is done in Double, so 5368709120 remaining bytes gives 5.0 before
            // formatting. The result replaces "*" in the string.
            val remainingSpace = DataUnitConversionUtils.getNoMoreThanTwoDigits((data.remaining_space ?: 0) / (1024 * 1024 * 1024.toDouble()))
            tv_space.text = mContext.getString(R.string.remain_space_gb).replace("*", remainingSpace)
        }
    }

    override fun getUploadAudioList() = mAudioList

    override fun finishActivity() {
        finish()
    }

    override fun uploadShowLoadingDialog() {
        showLoadingDialog(mContext.getString(R.string.uploading_please_wait), false, false)
    }

    override fun getClassIfyId(): String = intent.getStringExtra("classify_id") ?: ""

    override fun updateUploadProgress(position: Int, pos: String) {
        // Progress is stored by the item id, and then only this row is rebound with a payload. The
        // position must be a valid index into mAudioList.
        mAdapter?.savePos(mAudioList[position].id, pos)
        mAdapter?.notifyItemChanged(position, "update_upload_progress_pos")
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
        mPresenter?.clearUploadTask()
    }

    @Subscribe
    fun uploadSuccess(success: UploadSuccess) {
        finish()
    }

    override fun showLoadView() {
        showLoadingDialog()
    }

    override fun hideLoadView() {
        hideLoadingDialog()
    }
}
