/*
 * Shows one teacher's profile, follow state and resources to a visitor, and lets them follow or
 * unfollow. The profile is looked up by an audit id from the intent, or by teacher phone plus org
 * id when no audit id is given, both in initView and on every onResume. searchTeacherHome fills
 * the header, the follow button, the ids needed for later actions and the shared resource list.
 * Tapping the button asks before sending an unfollow when the status is 1; otherwise it opens the
 * certification screen for this teacher. operateType handles the unfollow result and posts the new
 * follow state on the "update_teacher" bus.
 */
package com.xa.heard.ui.ts_relation.activity

import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.xa.heard.AActivity
import com.xa.heard.R
import com.xa.heard.activity.DetailWebActivity
import com.xa.heard.adapter.TeacherAllResAdapter
import com.xa.heard.device.dialog.WiFiTipsDialog
import com.xa.heard.model.http.URLHelper
import com.xa.heard.ui.certification.activity.StudentInfoDataActivity
import com.xa.heard.ui.ts_relation.presenter.TeacherHomePagePresenter
import com.xa.heard.ui.ts_relation.view.TeacherHomePageView
import com.xa.heard.utils.LiveDataBus
import com.xa.heard.utils.image.ImageLoadUtils
import com.xa.heard.utils.rxjava.ToastUtil
import com.xa.heard.utils.rxjava.response.SearchContentGroupResponse
import com.xa.heard.utils.rxjava.response.SearchTeacherHomeResponse

/**
 *    老师主页
 */
class TeacherHomePageActivity : AActivity(), View.OnClickListener, TeacherHomePageView {
    private lateinit var mPresenter: TeacherHomePagePresenter
    /**
     * mTeacherId and mAttentionID get values only in searchTeacherHome, so code that uses them
     * must run after a profile has loaded.
     */
    private lateinit var mTeacherId: String
    private lateinit var mAuditId: String
    private lateinit var mTeacherTel: String
    private lateinit var mOrgId: String
    private lateinit var mTeacherAllResAdapter: TeacherAllResAdapter
    private lateinit var dialog1: WiFiTipsDialog
    private lateinit var mAttentionID : String  //关注 id
    /**
     * 1 means followed; any other value is treated as not followed.
     */
    private var mAttentionStatus : Int = 0

    override fun initView() {
        super.initView()
        setContentView(R.layout.teacher_home_layout)
        initIntent()
        initTitleBar(mContext.getString(R.string.teacher_home))
        mPresenter = TeacherHomePagePresenter.newInstance(this)
        mPresenter.setmContext(mContext)
        // A non-empty audit id takes priority; otherwise the phone and org id from the intent are
        // used.
        if(!TextUtils.isEmpty(mAuditId)){  //重新获取一下关注情况
            mPresenter.searchAuditId(mAuditId)
        }else {
            mPresenter.searchAttention(mTeacherTel, mOrgId)
        }
        findViewById<TextView>(R.id.textView22).setOnClickListener(this)
        findViewById<RecyclerView>(R.id.rec_teacher_res).layoutManager = LinearLayoutManager(this)
        // The adapter holds mResItems itself, so later changes to that list appear after
        // notifyDataSetChanged.
        mTeacherAllResAdapter = TeacherAllResAdapter(R.layout.adapter_teacher_res_item, mResItems)
        findViewById<RecyclerView>(R.id.rec_teacher_res).adapter = mTeacherAllResAdapter
        mTeacherAllResAdapter.setOnItemClickListener { adapter, view, i ->
            startActivity(
                DetailWebActivity.initIntent(mContext, URLHelper.RES_DETIAL_PREFIX + mResItems[i].id, mResItems[i].name,  mResItems[i].id, "day_list"))
        }
    }

    private fun initIntent() {
        // A missing extra becomes an empty string, so an absent audit id picks the phone and org
        // lookup.
        mTeacherTel = intent.getStringExtra("teacher_tel") ?: ""
        mAuditId = intent.getStringExtra("audit_id") ?: ""
        mOrgId = intent.getStringExtra("org_id") ?: ""
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.textView22 -> {
                goAttention()
            }
        }
    }

    private fun goAttention() {
        // A followed teacher gets a confirm dialog; its callback sends the unfollow with the
        // stored attention id and closes the dialog.
        if(mAttentionStatus == 1) { //取消关注
            dialog1 = WiFiTipsDialog(this)
            dialog1.setTitle(mContext.getString(R.string.quit_follow))
            dialog1.setInfo(mContext.getString(R.string.sure_follow_teacher))
            dialog1.setLeft(mContext.getString(R.string.cancel))
            dialog1.setRight(mContext.getString(R.string.sure))
            dialog1.setCallback {
                mPresenter.deleteAttention(mAttentionID)
                dialog1.dismiss()
            }
            dialog1.show()
        }else{  //跳转到认证页面
            // Before a profile has loaded, the teacher id is unset, so the tap does nothing rather
            // than open certification without it.
            if (!::mTeacherId.isInitialized) return
            val intent = Intent(mContext, StudentInfoDataActivity::class.java)
            intent.putExtra("teacher_id", mTeacherId)
            intent.putExtra("org_id", mOrgId)
            mContext.startActivity(intent)
        }
    }


    /**
     * This list is the same object the adapter shows; it is cleared and refilled in place, never
     * replaced.
     */
    private var mResItems = arrayListOf<SearchContentGroupResponse.ResData>()
    private fun showBrnType(type: Boolean) {
        if (type) {
            //已关注
            findViewById<TextView>(R.id.textView22).setText(R.string.is_followed)
            findViewById<TextView>(R.id.textView22).setBackgroundResource(R.drawable.bg_red)
        } else {
            findViewById<TextView>(R.id.textView22).setText(R.string.tv_follow)
            findViewById<TextView>(R.id.textView22).setBackgroundResource(R.drawable.bg_agree)
        }
    }

    /**
     * true means the unfollow succeeded: the button shows follow, status becomes 0 and false is
     * posted. false means it failed: the button stays followed, status stays 1 and true is posted.
     */
    override fun operateType(type: Boolean) {
        if(type){      //取消关注成功
            ToastUtil.show(R.string.operation_success)
            showBrnType(false)
            mAttentionStatus = 0
            LiveDataBus.get().with("update_teacher").postValue(false)
        }else{
            ToastUtil.show(R.string.operation_error)
            showBrnType(true)
            mAttentionStatus = 1
            LiveDataBus.get().with("update_teacher").postValue(true)
        }
    }

    override fun searchTeacherHome(dataBean: SearchTeacherHomeResponse.DataBean?) {
        // A null result leaves the screen and stored ids unchanged.
        if(dataBean != null){
            ImageLoadUtils.loadRoundIcon(
                mContext, dataBean.teacher_info.headPic, findViewById<ImageView>(R.id.img_head_pic),
                R.mipmap.default_avatar
            )
            findViewById<TextView>(R.id.tv_name).text = dataBean.teacher_info.userName ?: ""
            findViewById<TextView>(R.id.tv_sub).text = dataBean.teacher_info.subjectName ?: ""
            findViewById<TextView>(R.id.tv_org_name).text = dataBean.teacher_info.orgName ?: ""
            findViewById<TextView>(R.id.tv_class).text = dataBean.teacher_info.className ?: ""
            mAttentionStatus = dataBean.attention_status
            // The org id from the server replaces the one from the intent, so later phone-based
            // lookups and certification use it.
            mOrgId = dataBean.teacher_info.orgId.toString()   //设置组织id
            // The attention id from the server is the one deleteAttention sends to unfollow.
            mAttentionID = dataBean.attention_id.toString() //设置关注id
            mTeacherId = dataBean.teacher_info.userId.toString()   //设置用户id
            if(mAttentionStatus == 1){ //已关注
                showBrnType(true)
            }else{
                showBrnType(false)
            }
            // The old items are removed first, so repeated loads such as each onResume do not
            // duplicate entries.
            mResItems.clear()
            mResItems.addAll(dataBean.res_item)
            mTeacherAllResAdapter.notifyDataSetChanged()
        }
    }

    override fun onResume() {
        super.onResume()
        // Looking the profile up again on every resume picks up follow changes made elsewhere,
        // such as after certification.
        if(!TextUtils.isEmpty(mAuditId)){  //重新获取一下关注情况
            mPresenter.searchAuditId(mAuditId)
        }else {
            mPresenter.searchAttention(mTeacherTel, mOrgId)
        }
    }


    override fun showLoadView() {
        showLoadingDialog()
    }

    override fun hideLoadView() {
        hideLoadingDialog()
    }
}
