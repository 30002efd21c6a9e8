/*
 * Shows a teacher's home page: profile fields, follower count, honor list, the teaching principle
 * as either text or a playable recording, and the teacher's resource list. The activity is the
 * view for TeacherHomePageV2Presenter. It exposes its launch extras through the getIntent* methods
 * and asks for data on every onResume. Results come back through searchTeacherCallback and
 * attendTeacherSuccess. Loading dialogs are toggled directly and by LoadingStateEvent over
 * EventBus, which is registered in initView and unregistered in onDestroy. Whether the page
 * belongs to the signed-in user is recomputed from each load and switches the title, edit icon and
 * follow button.
 */
package com.xa.heard.ui.ts_relation.activity

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.TextView
import android.widget.Toast

import com.xa.heard.AActivity
import com.xa.heard.R
import com.xa.heard.activity.DetailWebActivity
import com.xa.heard.adapter.TeacherAllResAdapter
import com.xa.heard.eventbus.LoadingStateEvent
import com.xa.heard.eventbus.certification.FollowTeacherEvent
import com.xa.heard.extension.gone
import com.xa.heard.extension.startAnim
import com.xa.heard.extension.stopAnim
import com.xa.heard.extension.vis
import com.xa.heard.model.http.URLHelper
import com.xa.heard.ui.certification.activity.EditTeacherInfoFirstTipActivity
import com.xa.heard.ui.questionbank.presenter.PushMessagePresenter
import com.xa.heard.ui.setting.util.StringFormatUtils
import com.xa.heard.ui.ts_relation.adapter.TeacherHonorReadAdapter
import com.xa.heard.ui.ts_relation.presenter.TeacherHomePageV2Presenter
import com.xa.heard.ui.ts_relation.view.TeacherHomePageV2View
import com.xa.heard.utils.RvUtil
import com.xa.heard.utils.image.ImageLoadUtils
import com.xa.heard.utils.rxjava.response.SearchContentGroupResponse
import com.xa.heard.utils.rxjava.response.SearchTeacherHomeResponse
import com.xa.heard.utils.rxjava.util.AntiShake
import com.xa.heard.utils.shared.User
import com.xa.heard.widget.EmptyLayout

import java.util.ArrayList

import kotlinx.android.synthetic.main.teacher_home_v2_layout.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class TeacherHomePageV2Activity : AActivity(), TeacherHomePageV2View, EmptyLayout.EmptyRetry,
        View.OnClickListener {
    companion object {
        const val SELF_OPEN = "SELF_OPEN"
        const val TEACHER_TEL = "TEACHER_TEL"
        const val TEACHER_ORG_ID = "TEACHER_ORG_ID"
        const val TEACHER_AUDIT_ID = "TEACHER_AUDIT_ID"
        /**
         * Missing arguments become empty strings. SELF_OPEN is never put here, so
         * getIntentSelfOpen returns false for pages opened this way.
         */
        fun toInstance(
            context: Context,
            teacherTel: String = "",
            teacherOrgId: String = "",
            teacherAuditId: String = ""
        ) {
            val intent = Intent(context, TeacherHomePageV2Activity::class.java)
            intent.putExtra(TEACHER_TEL, teacherTel)
            intent.putExtra(TEACHER_ORG_ID, teacherOrgId)
            intent.putExtra(TEACHER_AUDIT_ID, teacherAuditId)
            context.startActivity(intent)
        }
    }

    private lateinit var mPresenter: TeacherHomePageV2Presenter
    /**
     * Starts false and is only updated in searchTeacherCallback, so until data arrives the page
     * shows the visitor layout with the follow button.
     */
    private var mIsSelfOpen: Boolean = false
    private val mHonorList = mutableListOf<String>()
    /**
     * The adapter keeps this exact list, so the code clears and refills it and then notifies,
     * instead of swapping in a new list.
     */
    private val mTeacherHonorReadAdapter by lazy { TeacherHonorReadAdapter(mHonorList) }
    /**
     * Holds teachPrinciple when the tag marks it as a recording. It is the id passed to getResByID
     * on a voice click and stays empty until data loads.
     */
    private var mVoiceResId: String = ""
    private var mTeacherTel: String = ""
    private var mTeacherOrgId = ""
    private var mTeacherId = ""
    /**
     * Same pattern as the honor list: mResItems is cleared and refilled in place so the lazily
     * built adapter keeps seeing its contents.
     */
    private var mResItems = ArrayList<SearchContentGroupResponse.ResData>()
    private val mTeacherAllResAdapter by lazy {
        TeacherAllResAdapter(R.layout.adapter_teacher_res_item, mResItems)
    }

    override fun initView() {
        super.initView()
        setContentView(R.layout.teacher_home_v2_layout)
        initTransparentTitleBar(mContext.getString(R.string.teacher_home))

        mPresenter = TeacherHomePageV2Presenter.newInstance(this)
        mPresenter.setmContext(mContext)
        // Registering here lets LoadingStateEvent posts during the page's life reach
        // loadingStateChange.
        EventBus.getDefault().register(this)
        initPageType()
        initRecyclerView()
        // The clicked position indexes mResItems directly. The detail URL is RES_DETIAL_PREFIX
        // followed by the resource id.
        mTeacherAllResAdapter.setOnItemClickListener { _, _, position ->
            startActivity(
                DetailWebActivity.initIntent(
                    mContext,
                    URLHelper.RES_DETIAL_PREFIX + mResItems[position].id,
                    mResItems[position].name,
                    mResItems[position].id,
                    "day_list"
                )
            )
        }
    }

    /**
     * Retry from the empty layout runs the same request as onResume.
     */
    override fun retry() {
        mPresenter.requestTeacherData()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops a voice animation that may still be running. The event is posted after
        // unregistering, so this activity's own handler does not receive it, but other subscribers
        // are told loading has ended.
        iv_chat_voice.drawable.stopAnim()
        EventBus.getDefault().unregister(this)
        EventBus.getDefault().post(LoadingStateEvent(false))
    }

    // 初始化RecyclerView
    private fun initRecyclerView() {
        RvUtil.initRvLinear(rv_honor, this)
        rv_honor.adapter = mTeacherHonorReadAdapter
        RvUtil.initRvLinear(rec_teacher_res, this)
        rec_teacher_res.adapter = mTeacherAllResAdapter

    }

    /**
     * Runs once from initView with the default false, and again after every data load once
     * mIsSelfOpen is known.
     */
    private fun initPageType() {
        if (mIsSelfOpen) {
            iv_right.vis()
            iv_right.setOnClickListener {
                EditTeacherInfoFirstTipActivity.toInstance(this, teacherTel = mTeacherTel, teacherOrgId = mTeacherOrgId)
            }
            btn_follow.visibility = View.GONE
            mTitleBar?.setTitle(R.string.teacher_mod_push_message)
        } else {
            iv_right.gone()
            btn_follow.visibility = View.VISIBLE
            mTitleBar?.setTitle(R.string.teacher_home)
        }
    }

    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        initListeners()
        // Prepares the empty layout with the no-internet message and this activity as its retry
        // handler. searchTeacherCallback hides it, and showNetError makes it visible again.
        emptyLayout?.showNoNet(mContext.getString(R.string.no_internet), this)
    }

    override fun onResume() {
        super.onResume()
        // Requesting on every resume refreshes the page after returning from screens such as the
        // edit flow.
        mPresenter.requestTeacherData()
    }

    override fun getIntentSelfOpen(): Boolean {
        // A null intent or a missing extra both yield false.
        return intent?.getBooleanExtra(SELF_OPEN, false) ?: false
    }

    override fun getIntentTeacherTel(): String {
        return intent?.getStringExtra(TEACHER_TEL) ?: ""
    }

    override fun getIntentTeacherOrgId(): String {
        return intent?.getStringExtra(TEACHER_ORG_ID) ?: ""
    }

    override fun getIntentTeacherAuditId(): String {
        return intent?.getStringExtra(TEACHER_AUDIT_ID) ?: ""
    }

    private fun initListeners() {
        btn_follow.setOnClickListener(this)
        layout_voice.setOnClickListener(this)
    }

    override fun showLoadView() {
        showLoadingDialog()
    }

    override fun hideLoadView() {
        hideLoadingDialog()
    }

    override fun showNetError() {
        emptyLayout?.visibility = View.VISIBLE
    }

    override fun searchTeacherCallback(data: SearchTeacherHomeResponse.DataBean) {
        emptyLayout?.visibility = View.GONE
        ImageLoadUtils.loadRoundIcon(mContext, data.teacher_info.headPic, iv_head, R.mipmap.default_avatar)
        tv_name.text = data.teacher_info.userName
        tv_s_count.text = data.teacher_info.followNum.toString()
        tv_id.text = data.teacher_info.jobId.toString()
        switchFollowState(data.attention_status == 1)
        // Commas become the CJK enumeration mark, for example "Math,Physics" becomes
        // "Math、Physics".
        tv_subject.text = data.teacher_info.subjectName.replace(',', '、')

        tv_teaching_length.text =
                StringFormatUtils.formatTeachingLength(data.teacher_info.teachAge.toString(), mContext.getString(R.string.tv_year))
        tv_grade.text = data.teacher_info.grade

        mTeacherId = data.teacher_info.userId.toString()

        mHonorList.clear()
        // Without this check, splitting an empty string would give a single blank honor row; the
        // guard leaves the list empty instead.
        if (!TextUtils.isEmpty(data.teacher_info.teachHonor))
            // Honors are joined with "&&", so "A&&B" shows as two rows, "A" and "B".
            mHonorList.addAll(data.teacher_info.teachHonor.split("&&"))
        mTeacherHonorReadAdapter.notifyDataSetChanged()
        // Any tag other than "T" means teachPrinciple holds a recording id, so the voice button
        // replaces the text.
        if (isRecordId(data.teacher_info.tag)) {
            tv_data.gone()
            layout_voice.vis()
            mVoiceResId = data.teacher_info.teachPrinciple
        } else {
            tv_data.text = data.teacher_info.teachPrinciple
            tv_data.vis()
            layout_voice.gone()
        }
        mTeacherTel = data.teacher_info.userTel
        mTeacherOrgId = data.teacher_info.orgId.toString()
        // The page counts as the user's own only when both the phone and the org id, compared as
        // strings, match the signed-in user.
        mIsSelfOpen = mTeacherTel == User.phone() && mTeacherOrgId == User.orgId().toString()
        initPageType()

        mResItems.clear()
        mResItems.addAll(data.res_item)
        mTeacherAllResAdapter.notifyDataSetChanged()
    }

    private fun switchFollowState(isSubscribed: Boolean) {

        if (isSubscribed) {
            btn_follow.text = mContext.getString(R.string.is_followed)
            btn_follow.setBackgroundResource(R.drawable.bg_teacher_followed)
        } else {
            btn_follow.text = mContext.getString(R.string.plus_follow)
            btn_follow.setBackgroundResource(R.drawable.bg_report_btn)
        }
    }

    override fun attendTeacherSuccess(success: Boolean, count: Int) {
        // The button style follows success. The event carrying the teacher id and count is posted
        // whether or not the follow succeeded.
        switchFollowState(success)
        EventBus.getDefault().post(FollowTeacherEvent(mTeacherId, true, count))
        if (success) {
            // The count is only adjusted on success. getEffectiveNum reads the shown number and
            // count is added, so if it reads 12 and count is 1, the label shows 13.
            tv_s_count.text =
                    (StringFormatUtils.getEffectiveNum(tv_s_count.text.toString()) + count).toString()
        }

    }

    override fun onClick(view: View) {
        // AntiShake flags repeated clicks on the same view id, and those clicks are dropped.
        if (AntiShake.instance().check(view.id))
            return
        when (view.id) {
            btn_follow.id -> {
                mPresenter.followTeacher(mTeacherId, mTeacherOrgId)
            }
            layout_voice.id -> {
                // After the resource resolves, the layout is disabled so playback cannot overlap
                // and the animation starts. A null url plays as an empty string. The stop callback
                // ends the animation and re-enables the layout.
                PushMessagePresenter.newInstance().getResByID(mVoiceResId, onResponse = {
                    layout_voice.isEnabled = false
                    iv_chat_voice.drawable.startAnim()
                    mPresenter.playRecordAudio(it.url ?: "", stop = {
                        iv_chat_voice.drawable.stopAnim()
                        layout_voice.isEnabled = true
                    })
                })
            }
        }
    }

    /**
     * "T" marks a plain-text principle; every other tag is read as a recording.
     */
    private fun isRecordId(id: String): Boolean {
        return "T" != id
    }

    @SuppressLint("WrongConstant")
    private fun showToast(msg: String) {
        // 0 is the value of Toast.LENGTH_SHORT, passed as a raw int, hence the suppressed lint
        // check.
        Toast.makeText(mContext, msg, 0).run {
            setGravity(Gravity.BOTTOM, 0, 0)
            // The toast view can be null, so each styling step uses a safe call and is skipped in
            // that case, while the toast is still shown.
            val toastView = view
            toastView?.setBackgroundResource(com.hss01248.dialog.R.drawable.bg_toast)
            val toastMessage = toastView?.findViewById<TextView>(android.R.id.message)
            toastMessage?.setTextColor(Color.WHITE)
            toastMessage?.textSize = 14f
            show()
        }
    }

    /**
     * MAIN delivery is required because the handler shows and hides dialogs.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun loadingStateChange(event: LoadingStateEvent) {
        if (event.showLoading) {
            showLoadView()
        } else {
            hideLoadView()
        }
    }
}
