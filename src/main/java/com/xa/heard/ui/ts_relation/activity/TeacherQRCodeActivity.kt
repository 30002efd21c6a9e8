/*
 * Shows the teacher's QR code, or a placeholder when the presenter returns no code or sharing is
 * off. initView wires the title-bar share icon, the save button and the attention link to onClick,
 * and keeps the original backgrounds of the code image and the save area. onResume and onRefresh
 * ask the presenter to query, and the presenter answers through queryTeacherQrCode. The name and
 * subject stored by that callback are what the share action later passes to shareTeacher, so a
 * share before the first result passes nulls.
 */
package com.xa.heard.ui.ts_relation.activity

import android.annotation.SuppressLint
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import com.xa.heard.AActivity
import com.xa.heard.R
import com.xa.heard.extension.gone
import com.xa.heard.extension.vis
import com.xa.heard.ui.ts_relation.presenter.TeacherQrCodePresenter
import com.xa.heard.ui.ts_relation.view.TeacherQrCodeView
import com.xa.heard.utils.DensityUtils
import com.xa.heard.utils.QcrUtils
import com.xa.heard.utils.SaveViewInBitmap
import com.xa.heard.utils.rxjava.response.TeacherQrCodeResponse.QrCodeData
import com.xa.heard.utils.rxjava.util.AntiShake
import com.xa.heard.utils.shared.User
import kotlinx.android.synthetic.main.school_add_teacher.*
import org.jetbrains.anko.internals.AnkoInternals

class TeacherQRCodeActivity : AActivity(), View.OnClickListener, TeacherQrCodeView {

    private lateinit var mTeacherQrCodePresenter: TeacherQrCodePresenter
    private var mTeacherName: String? = null
    private var mSubjectName: String? = null
    /**
     * Both backgrounds are read from the layout in initView because the placeholder branch
     * replaces them, and the branch that shows a code puts them back.
     */
    private var mQrBackground: Drawable? = null
    private var mSaveQrBackground: Drawable? = null

    override fun initView() {
        super.initView()
        setContentView(R.layout.school_add_teacher)
        initTitleBar(mContext.getString(R.string.tv_my_qcr))
        title_bar.setRightImage(R.mipmap.teacher_share)
        mTitleBar.findViewById<ImageView>(R.id.img_title_bar_right)?.setOnClickListener(this)
        org_admin_mod.visibility = View.INVISIBLE
        mTeacherQrCodePresenter = TeacherQrCodePresenter.newInstance(this).apply {
            setmContext(this@TeacherQRCodeActivity)
        }
        btn_save.setOnClickListener(this)
        tv_go_attention.setOnClickListener(this)
        mQrBackground = img_schoolcode.background
        mSaveQrBackground = save_qr.background
    }

    override fun onClick(v: View?) {
        // When AntiShake's check returns true for this view id, the click is dropped before any
        // action runs.
        if (AntiShake.instance().check(v?.id)) {
            return
        }
        when (v?.id) {
            R.id.img_title_bar_right -> {
                mTeacherQrCodePresenter.shareTeacher(mTeacherName,mSubjectName)
            }
            R.id.btn_save -> {
                val saveQr = save_qr
                SaveViewInBitmap.saveQr(saveQr,mContext, contentResolver)
            }
            R.id.tv_go_attention -> {
                AnkoInternals.internalStartActivity(
                    this,
                    TeacherConcernSetActivity::class.java,
                    arrayOf()
                )
            }
        }
    }

    override fun onResume() {
        super.onResume()
        mTeacherQrCodePresenter.queryTeacherQrCode()
    }

    override fun onRefresh() {
        super.onRefresh()
        mTeacherQrCodePresenter.queryTeacherQrCode()
    }

    @SuppressLint("SetTextI18n")
    override fun queryTeacherQrCode(qrCodeData: QrCodeData?) {
        // 150 dp is converted to pixels and used as both the width and height of the generated
        // code bitmap.
        val dp2px = DensityUtils.dp2px(mContext, 150f)
        // A null result and an isShow of 0 both lead to the placeholder branch. Any other isShow
        // value shows the code.
        if (qrCodeData != null && qrCodeData.isShow != 0) {
            linear_no.gone()
            img_schoolcode.background = mQrBackground
            save_qr.background = mSaveQrBackground
            btn_save.vis()
            tv_bottom.vis()
            tv_school_name.text = qrCodeData.orgName
            tv_location.text = qrCodeData.userName + "  " + qrCodeData.subjectName
            tv_bottom.setText(R.string.scan_teacher_qr_code)
            img_schoolcode.setImageBitmap(
                QcrUtils.create2DCoderBitmap(
                    qrCodeData.qrUrl,
                    dp2px, dp2px
                )
            )
            mTeacherName = qrCodeData.userName
            mSubjectName = qrCodeData.subjectName

            // The share icon is enabled only while a code is shown, and the placeholder branch
            // disables it again.
            mTitleBar.findViewById<ImageView>(R.id.img_title_bar_right)?.isEnabled = true
        } else {
            img_schoolcode.setImageDrawable(null)
            img_schoolcode.setBackgroundResource(R.mipmap.no_sharing)
            save_qr.setBackgroundResource(R.color.all_d)
            // The placeholder labels come from the user's organisation whose orgId matches
            // User.orgId(). Indexing [0] needs at least one match.
            val teacherList = User.getOrgs().filter {
                it.orgId == User.orgId()
            }
            tv_school_name.text = teacherList[0].orgName ?: mContext.getString(R.string.un_known)
            // The elvis operator binds before "+". A non-null User.name() is shown alone, and only
            // a null name gives two spaces followed by the unknown text.
            tv_location.text = User.name() ?: "  " + mContext.getString(R.string.un_known)
            // In this branch mTeacherName holds the organisation name, so a later share passes
            // that name and the unknown subject.
            mTeacherName =  teacherList[0].orgName ?: mContext.getString(R.string.un_known)
            mSubjectName = mContext.getString(R.string.un_known)
            btn_save.gone()
            tv_bottom.gone()
            linear_no.vis()

            mTitleBar.findViewById<ImageView>(R.id.img_title_bar_right)?.isEnabled = false
        }

    }
}
