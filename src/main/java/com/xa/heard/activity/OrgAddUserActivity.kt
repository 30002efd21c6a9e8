/*
 * Displays an organization's join QR code with its name and area, and lets the user save the code
 * as an image or open ConfirmTeacherActivity. initView adds two presenter fragments, gives each a
 * context, and immediately asks them for the organization detail and the QR data. The presenters
 * answer through the OrgInfoView and OrgManageView callbacks. getDetailSuccess fills the name and
 * location and caches a few fields, while getQcrSuccess draws the QR bitmap and the expiry text;
 * the other callbacks are empty.
 */
package com.xa.heard.activity

import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.text.TextUtils
import com.xa.heard.AActivity
import com.xa.heard.R
import com.xa.heard.model.bean.OrgInfoBean
import com.xa.heard.model.bean.QCRBean
import com.xa.heard.model.bean.ShareBean
import com.xa.heard.model.bean.databasebean.OrgStructureBean
import com.xa.heard.presenter.OrgManagePresenter
import com.xa.heard.ui.certification.activity.ConfirmTeacherActivity
import com.xa.heard.ui.setting.presenter.OrgInfoPresenter
import com.xa.heard.ui.setting.view.OrgInfoView
import com.xa.heard.utils.DensityUtils
import com.xa.heard.utils.QcrUtils
import com.xa.heard.utils.SaveViewInBitmap
import com.xa.heard.utils.TimeUtils
import com.xa.heard.utils.rxjava.util.share2
import com.xa.heard.utils.shared.User
import com.xa.heard.view.OrgManageView

class OrgAddUserActivity : AActivity(), View.OnClickListener, OrgManageView,OrgInfoView {

    /**
     * Reports QR results through getQcrSuccess; it is created in initView before any use.
     */
    lateinit var mOrgManagePresenter: OrgManagePresenter

    /**
     * Reports organization detail through getDetailSuccess.
     */
    lateinit var mOrgInfoPresenter: OrgInfoPresenter
    override fun initView() {
        super.initView()
        setContentView(R.layout.school_add_teacher)
        initTitleBar(mContext.getString(R.string.exclusive_share_code))

        mOrgInfoPresenter = OrgInfoPresenter.newInstance(this)
        // The presenter is attached as a tagged fragment; commit() is asynchronous, so the
        // requests below can start before the transaction is applied.
        supportFragmentManager.beginTransaction().add(mOrgInfoPresenter, "OrgInfoPresenter").commit()
        mOrgInfoPresenter.setmContext(this)

        mOrgManagePresenter = OrgManagePresenter.newInstance(this)
        mOrgManagePresenter.setmContext(mContext)
        supportFragmentManager.beginTransaction().add(mOrgManagePresenter, "OrgManagePresenter").commit()

        //获取机构基本信息
        mOrgInfoPresenter.getOrgDetail()
        //获取机构二维码信息
        mOrgManagePresenter.getOrgQCR()

        // This tip stays visible only when the QR data carries an expiry time.
        findViewById<TextView>(R.id.tv_bottom).setText(R.string.scan_qr_join_org_tips)

        findViewById<Button>(R.id.btn_save).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.org_admin_mod).setOnClickListener(this)

    }

    /**
     * Stays null until getDetailSuccess runs, and the admin click then passes an empty name.
     */
    private var mOrgName:String? = null

    /**
     * Assigned only in getDetailSuccess; as lateinit it throws if read before then.
     */
    private lateinit var mOrgId:String

    private lateinit var mSection:String

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.btn_save -> {
                SaveViewInBitmap.saveQr(findViewById(R.id.save_qr),mContext,contentResolver)
            }
            R.id.bt_invite -> {
                share2(ShareBean(), "", "")
            }
            R.id.org_admin_mod -> {
                // Uses User.orgId() instead of the cached mOrgId, so it does not depend on the
                // detail having arrived.
                ConfirmTeacherActivity.toInstance(this, mOrgName ?: "", User.orgId().toString())
            }
        }
    }

    override fun getQcrSuccess(bean: QCRBean?) {
        // 150 dp converted to pixels gives the square bitmap size, for example 450 px at density
        // 3.0.
        val dimen = DensityUtils.dp2px(mContext, 150f)
        // A null bean or empty qrcode_data leaves the image as laid out.
        if (!TextUtils.isEmpty(bean?.qrcode_data)) {
            var mIvQc = findViewById<ImageView>(R.id.img_schoolcode)
            mIvQc.setImageBitmap(QcrUtils.create2DCoderBitmap(bean?.qrcode_data, dimen, dimen))
        }

        // The converted local time replaces the "*" placeholder in the expiration_at text; with no
        // expiry, both the expiry line and the bottom tip are hidden.
        if (!TextUtils.isEmpty(bean?.expires_in)) {
            val tips = mContext.getString(R.string.expiration_at)
            val replace = tips.replace("*", TimeUtils.utc2Local(bean?.expires_in))
            findViewById<TextView>(R.id.tv_outtime).text = replace
        } else {
            findViewById<TextView>(R.id.tv_outtime).visibility = (View.GONE)
            findViewById<TextView>(R.id.tv_bottom).visibility = (View.GONE)
        }
    }

    override fun getDetailSuccess(infoBean: OrgInfoBean?) {
        findViewById<TextView>(R.id.tv_school_name).text = infoBean?.org_name
        findViewById<TextView>(R.id.tv_location).text = infoBean?.area_name

        // toString() on a null value gives the text "null", so these fields are never null after
        // this call.
        mOrgName= (infoBean?.org_name).toString()
        mOrgId= (infoBean?.id).toString()
        mSection=(infoBean?.temp_name).toString()
    }

    /**
     * On failure the screen keeps its initial layout.
     */
    override fun getDetailFail(tip: String?) {
    }

    override fun getQcrFail(tip: String?) {
    }

    /**
     * The exit and department callbacks come from OrgManageView and do nothing here.
     */
    override fun exitOrgSuccess() {
    }

    override fun exitOrgFail(tip: String?) {
    }

    override fun getDeptListSuccess(structureBean: OrgStructureBean?) {
    }

    override fun getDeptListFail(tip: String?) {
    }

    override fun deleteDeptSuccess() {
    }

    override fun createDeptSuccess() {
    }

    override fun createDeptFail(tip: String?) {
    }

    override fun toJoinOrg() {
    }
}
