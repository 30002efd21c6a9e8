/*
 * Shows the current user's organization details and lets admins open editors for single fields,
 * with the work split between this view and UOrgInfoPresenter. Setup creates the presenter, wires
 * the click listeners and asks the presenter for the organization detail. The presenter answers
 * through the UOrgInfoView callbacks, mainly requestDetailSuccess, which relabels the rows by
 * industry and fills them in. Each edit row launches EditOrgInfoActivity with its own request
 * code, and a RESULT_OK return for any of those codes makes the screen request the detail again.
 * Leaving the organization is handed to the presenter, and the exit-success and empty-list
 * callbacks close this screen.
 */
package com.xa.heard.ui.setting.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView

import com.zennetra.utillib.log.EasyLog
import com.xa.heard.AActivity
import com.xa.heard.R
import com.xa.heard.activity.CreateOrJoinActivity
import com.xa.heard.activity.ExpireInfoActivity
import com.xa.heard.model.bean.OrgInfoBean
import com.xa.heard.ui.setting.presenter.UOrgInfoPresenter
import com.xa.heard.ui.setting.view.UOrgInfoView
import com.xa.heard.utils.PictureQuality
import com.xa.heard.utils.TimeUtils
import com.xa.heard.utils.rxjava.util.AntiShake
import com.xa.heard.utils.shared.User
import com.xa.heard.widget.menu.SettingItem

/**
 * 个人中心-组织信息
 *
 */
class UOrgInfoActivity : AActivity(), UOrgInfoView, View.OnClickListener {

    /**
     * Creates the presenter and gives it the context. initData relies on mPresenter being set
     * here, because every presenter call uses ?. and would silently do nothing if it were still
     * null.
     */
    override fun initView() {
        super.initView()
        setContentView(R.layout.activity_org_info)
        mPresenter = UOrgInfoPresenter.newInstance(this)
        mPresenter?.setmContext(mContext)
    }

    /**
     * Starts the area check before the detail request. The title bar is built with an empty title,
     * which requestDetailSuccess replaces once the industry is known.
     */
    override fun initData(savedInstanceState: Bundle?) {
        mPresenter?.checkUserFromArea()
        initDefaultTitleBar("")
        mTitleBar.setLeftClickBack(true)
        //请求数据
        mPresenter?.requestOrgDetail()
        // These rows all share onClick, which dispatches on the view id. Only the expiry row gets
        // its own listener, so it opens ExpireInfoActivity even before the detail has loaded.
        findViewById<SettingItem>(R.id.si_org_qc).setOnClickListener(this)
        findViewById<SettingItem>(R.id.si_org_pic).setOnClickListener(this)
        findViewById<SettingItem>(R.id.si_org_name).setOnClickListener(this)
        findViewById<SettingItem>(R.id.si_org_area).setOnClickListener(this)
        findViewById<SettingItem>(R.id.si_org_address).setOnClickListener(this)
        findViewById<SettingItem>(R.id.si_org_admin_phone).setOnClickListener(this)
        findViewById<SettingItem>(R.id.si_org_admin_email).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_exit_org).setOnClickListener(this)
        findViewById<SettingItem>(R.id.si_org_expire_date).setOnClickListener {
            startActivity(Intent(this, ExpireInfoActivity::class.java))
        }
    }

    /**
     * 重置用户地区版本
     */
    override fun resetUserArea() {
        User.editAreaVer("")
    }

    /**
     * 请求组织详情失败
     */
    override fun requestOrgDetailError(msg: String) {
        // The rows are not touched here, so they keep whatever they showed before.
        showTip(msg, false)
    }

    /**
     * Saves the industry first, then picks the label texts. "school" gets school wording, "party"
     * and "dev_test" share organization wording, and any other value, including a null bean, falls
     * to family wording. Example: industry "dev_test" sets the title to
     * personal_info_org_detail_org_data and the exit text to quit_org.
     */
    override fun requestDetailSuccess(bean: OrgInfoBean?) {
        User.editIndustry(bean?.industry)
        if ("school" == bean?.industry) {
            mTitleBar.setTitle(R.string.tv_ort_info)
            findViewById<SettingItem>(R.id.si_org_qc).setLabel(mContext.getString(R.string.school_qr_code))
            findViewById<SettingItem>(R.id.si_org_pic).setLabel(mContext.getString(R.string.school_logo))
            findViewById<SettingItem>(R.id.si_org_name).setLabel(mContext.getString(R.string.school_name))
            findViewById<TextView>(R.id.tv_exit_org).text = mContext.getString(R.string.quit_school)
        } else if ("party" == bean?.industry) {
            mTitleBar.setTitle(R.string.personal_info_org_detail_org_data)
            findViewById<SettingItem>(R.id.si_org_qc).setLabel(mContext.getString(R.string.org_qr_code))
            findViewById<SettingItem>(R.id.si_org_pic).setLabel(mContext.getString(R.string.org_logo))
            findViewById<SettingItem>(R.id.si_org_name).setLabel(mContext.getString(R.string.org_name))
            findViewById<TextView>(R.id.tv_exit_org).text = mContext.getString(R.string.quit_org)
        } else if ("dev_test" == bean?.industry) {
            mTitleBar.setTitle(R.string.personal_info_org_detail_org_data)
            findViewById<SettingItem>(R.id.si_org_qc).setLabel(mContext.getString(R.string.org_qr_code))
            findViewById<SettingItem>(R.id.si_org_pic).setLabel(mContext.getString(R.string.org_logo))
            findViewById<SettingItem>(R.id.si_org_name).setLabel(mContext.getString(R.string.org_name))
            findViewById<TextView>(R.id.tv_exit_org).text = mContext.getString(R.string.quit_org)
        } else {
            mTitleBar.setTitle(R.string.personal_info_org_detail_family_data)
            findViewById<SettingItem>(R.id.si_org_qc).setLabel(mContext.getString(R.string.family_qr_code))
            findViewById<SettingItem>(R.id.si_org_pic).setLabel(mContext.getString(R.string.family_logo))
            findViewById<SettingItem>(R.id.si_org_name).setLabel(mContext.getString(R.string.family_name))
            findViewById<TextView>(R.id.tv_exit_org).text = mContext.getString(R.string.quit_family)
        }
        // The logo URL goes through PictureQuality.s100 and is passed along with the
        // set_icon_zztx1 drawable.
        findViewById<SettingItem>(R.id.si_org_pic)
            .setDescIconUrl(
                PictureQuality.s100(bean?.org_logo),
                R.drawable.set_icon_zztx1
            )
        // toString() on a null value yields the text "null". A missing bean or field therefore
        // shows that word in the row rather than an empty description.
        findViewById<SettingItem>(R.id.si_org_admin_email).setDesc(bean?.email.toString())
        findViewById<SettingItem>(R.id.si_org_name).setDesc(bean?.org_name.toString())
        findViewById<SettingItem>(R.id.si_org_address).setDesc(bean?.address.toString())
        findViewById<SettingItem>(R.id.si_org_area).setDesc(bean?.area_name.toString())
        findViewById<SettingItem>(R.id.si_org_admin_name).setDesc(bean?.adminName.toString())
        findViewById<SettingItem>(R.id.si_org_admin_phone).setDesc(bean?.tel.toString())
        // An absent or empty expireTime hides the expiry row. Otherwise the value is converted
        // from the yyyy-MM-dd pattern to the year-month-day display pattern, and the row is made
        // visible again, since an earlier response may have hidden it.
        if (bean?.expireTime == null || bean.expireTime.isEmpty()) {
            findViewById<SettingItem>(R.id.si_org_expire_date).visibility = View.GONE
        } else {
            val mDate: String = TimeUtils.transform(bean.expireTime, "yyyy-MM-dd", "yyyy年MM月dd号")
            findViewById<SettingItem>(R.id.si_org_expire_date).setDesc(mDate)
            findViewById<SettingItem>(R.id.si_org_expire_date).visibility = View.VISIBLE
        }
        // The arrows are reapplied after every refresh, matching the admin checks in onClick.
        updateAdminView()
    }

    /**
     * Read from User once, on first access, and then fixed for this activity's lifetime. A change
     * in admin status while the screen is open is not seen until the activity is recreated.
     */
    private val isAdmin by lazy { User.isAdmin() }

    /**
     * 设置管理员相关的内容
     */
    private fun updateAdminView() {
        // The arrow only signals that a row can be edited. onClick separately refuses non-admin
        // taps on these same six rows.
        findViewById<SettingItem>(R.id.si_org_pic).setShowArrow(isAdmin)
        findViewById<SettingItem>(R.id.si_org_area).setShowArrow(isAdmin)
        findViewById<SettingItem>(R.id.si_org_address).setShowArrow(isAdmin)
        findViewById<SettingItem>(R.id.si_org_admin_phone).setShowArrow(isAdmin)
        findViewById<SettingItem>(R.id.si_org_admin_email).setShowArrow(isAdmin)
        findViewById<SettingItem>(R.id.si_org_name).setShowArrow(isAdmin)
    }

    /**
     * Null until initView assigns it.
     */
    private var mPresenter: UOrgInfoPresenter? = null

    override fun exitThisOrgError(msg: String) {
        // Unlike the detail error, this one is also logged under TAG before being shown.
        EasyLog.e(TAG, "tip:${msg}")
        showTip(msg, false)
    }

    override fun exitThisOrgSuccess() {
        // Shows the success tip with the true flag, then closes the screen.
        showTip(mContext.getString(R.string.tv_exit_success), true)
        finish()
    }

    override fun saveOrgListEmpty() {
        // Opens CreateOrJoinActivity and finishes this screen, so pressing back does not return to
        // it.
        startActivity(CreateOrJoinActivity.initIntent(mContext))
        finish()
    }

    override fun showLoadView() {
        showLoadingDialog()
    }

    override fun hideLoadView() {
        hideLoadingDialog()
    }

    override fun onClick(v: View) {
        // Clicks for which AntiShake reports true are dropped. Every row, including exit, is
        // ignored until the presenter holds a detail bean.
        if (AntiShake.instance().check(v.id)) return
        if (mPresenter?.getOrgInfoBean() == null) return
        when (v.id) {
            R.id.si_org_qc -> mPresenter?.startActivityByOrgQr()
            // Each edit row passes its number both to EditOrgInfoActivity.initIntent and as the
            // request code: 3122 logo, 3121 name, 3120 area, 3119 address, 3118 phone, 3117 email.
            // The editor receives the presenter's current bean.
            R.id.si_org_pic -> {
                if (!isAdmin) return
                startActivityForResult(
                    EditOrgInfoActivity.initIntent(
                        mContext,
                        3122,
                        mPresenter?.getOrgInfoBean()
                    ), 3122
                )
            }
            R.id.si_org_name -> {
                if (!isAdmin) return
                startActivityForResult(
                    EditOrgInfoActivity.initIntent(
                        mContext,
                        3121,
                        mPresenter?.getOrgInfoBean()
                    ), 3121
                )
            }
            R.id.si_org_area -> {
                if (!isAdmin) return
                startActivityForResult(
                    EditOrgInfoActivity.initIntent(
                        mContext,
                        3120,
                        mPresenter?.getOrgInfoBean()
                    ), 3120
                )
            }
            R.id.si_org_address -> {
                if (!isAdmin) return
                startActivityForResult(
                    EditOrgInfoActivity.initIntent(
                        mContext,
                        3119,
                        mPresenter?.getOrgInfoBean()
                    ), 3119
                )
            }
            R.id.si_org_admin_phone -> {
                if (!isAdmin) return
                startActivityForResult(
                    EditOrgInfoActivity.initIntent(
                        mContext,
                        3118,
                        mPresenter?.getOrgInfoBean()
                    ), 3118
                )
            }
            R.id.si_org_admin_email -> {
                if (!isAdmin) return
                startActivityForResult(
                    EditOrgInfoActivity.initIntent(
                        mContext,
                        3117,
                        mPresenter?.getOrgInfoBean()
                    ), 3117
                )
            }
            // Unlike the edit rows, leaving is not gated by isAdmin. The presenter shows the
            // dialog.
            R.id.tv_exit_org -> mPresenter?.showQuitOrgDialog()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled or failed edits return early, so only a RESULT_OK reply triggers a reload.
        if (resultCode != Activity.RESULT_OK) {
            return
        }
        // Any of the six edit codes reloads the whole detail rather than patching one row, so
        // requestDetailSuccess redraws every row. Other request codes are ignored.
        when (requestCode) {
            3117,
            3118,
            3119,
            3120,
            3121,
            3122
            -> {
                mPresenter?.requestOrgDetail()
            }
        }
    }

    companion object {
        const val TAG = "UOrgInfoActivity"
        /**
         * Builds a plain intent with no extras, since the screen loads all its data itself.
         */
        fun initIntent(ctx: Context): Intent {
            return Intent(ctx, UOrgInfoActivity::class.java)
        }
    }
}
