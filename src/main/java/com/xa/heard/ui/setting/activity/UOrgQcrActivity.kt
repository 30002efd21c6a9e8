/*
 * Shows an organization's invitation QR code, passed in as a serialized QCRBean, together with its
 * expiry time and the organization's name, area and logo. The user can save the QR area as an
 * image or submit a phone number to join. initView creates the presenter and attaches it as a
 * fragment, and initData and onClick depend on that presenter existing. The presenter reports back
 * through the UOrgQcrView callbacks: the detail result, the loading dialog and clearing the phone
 * field.
 */
package com.xa.heard.ui.setting.activity

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.xa.heard.AActivity
import com.xa.heard.R
import com.xa.heard.model.bean.OrgInfoBean
import com.xa.heard.model.bean.QCRBean
import com.xa.heard.ui.setting.presenter.UOrgQcrPresenter
import com.xa.heard.ui.setting.view.UOrgQcrView
import com.xa.heard.utils.DensityUtils
import com.xa.heard.utils.QcrUtils
import com.xa.heard.utils.SaveViewInBitmap
import com.xa.heard.utils.TimeUtils
import com.xa.heard.utils.image.ImageLoadUtils
import com.xa.heard.utils.image.ImageUtils

class UOrgQcrActivity : AActivity(), UOrgQcrView, View.OnClickListener {
    /**
     * Assigned only in initView. initData and onClick read it, so it must be assigned before
     * either of them runs.
     */
    private lateinit var mPresenter: UOrgQcrPresenter
    override fun initView() {
        super.initView()

        setContentView(R.layout.activity_org_qcr)

        mPresenter = UOrgQcrPresenter.newInstance(this)
        // The presenter is added as a tagged fragment with no container. commit() only schedules
        // the transaction, so setmContext below runs before the fragment is attached.
        supportFragmentManager.beginTransaction()
            .add(mPresenter, "UOrgQcrPresenter")
            .commit()
        mPresenter.setmContext(mContext)
    }

    @SuppressLint("SetTextI18n")
    override fun initData(savedInstanceState: Bundle?) {
        initTitleBar(mContext.getString(R.string.family_add_member))

        // The QR bitmap is a square of 200dp converted to pixels, for example 600×600 px at a
        // density of 3.0.
        val qrSize = DensityUtils.dp2px(mContext, 200f)
        // The extra must have been stored under "qcrBean", as initIntent does. A missing extra
        // casts null to a non-null type and throws.
        val qcrBean = intent.getSerializableExtra("qcrBean") as QCRBean
        qcrBean.apply {
            // If qrcode_data is empty, the image view keeps whatever the layout gives it.
            if (!TextUtils.isEmpty(qrcode_data)) {
                findViewById<ImageView>(R.id.iv_qcr).setImageBitmap(
                    QcrUtils.create2DCoderBitmap(qrcode_data, qrSize, qrSize)
                )
            }

            if (!TextUtils.isEmpty(expires_in)) {
                findViewById<TextView>(R.id.tv_expires_tips).text =
                    mContext.getString(R.string.expiration_at).replace("*", TimeUtils.utc2Local(expires_in))
            } else {
                // With no expiry, both the expiry line and the QR tip are hidden.
                findViewById<TextView>(R.id.tv_expires_tips).visibility = View.GONE
                findViewById<TextView>(R.id.tv_qcr_tips).visibility = View.GONE
            }
        }

        findViewById<TextView>(R.id.tv_save_to_album).setOnClickListener(this)

        findViewById<FrameLayout>(R.id.fl).setOnClickListener(this)

        // Requested after the QR is bound. The answer arrives in resultDetailSuccess or
        // resultDetailFail.
        mPresenter.requestOrgDetail()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tv_save_to_album -> {
                val view: View = findViewById(R.id.f1)
                SaveViewInBitmap.saveQr(view, mContext, contentResolver, Color.BLACK)
            }

            // The phone text is passed as typed, without trimming or validation here.
            R.id.fl -> mPresenter.requestJoinFamily(findViewById<EditText>(R.id.et_input_phone).text.toString())
        }
    }

    @SuppressLint("SetTextI18n")
    override fun resetInputPhoneEditText() {
        // Called by the presenter through UOrgQcrView to clear the phone field.
        findViewById<EditText>(R.id.et_input_phone).setText("")
    }

    override fun resultDetailFail(msg: String) {
        showTip(msg, false)
    }

    @SuppressLint("SetTextI18n")
    override fun resultDetailSuccess(infoBean: OrgInfoBean) {
        infoBean.apply {
            findViewById<TextView>(R.id.tv_org_name).text = org_name
            findViewById<TextView>(R.id.tv_org_address).text = area_name
            // The fallback icon is a 45dp circle drawn from the first character of org_name, so
            // org_name must be non-empty or substring(0, 1) throws.
            if (TextUtils.isEmpty(org_logo)) {
                findViewById<ImageView>(R.id.iv_org_icon)
                    .setImageBitmap(
                        ImageUtils.createCircleIcon(
                            mContext,
                            DensityUtils.dp2px(mContext, 45F),
                            DensityUtils.dp2px(mContext, 45F), org_name.substring(0, 1)
                        )
                    )
            } else {
                ImageLoadUtils.loadCircleIcon(mContext, org_logo, findViewById(R.id.iv_org_icon))
            }
        }
    }

    override fun showLoadView() {
        showLoadingDialog()
    }

    override fun hideLoadView() {
        hideLoadingDialog()
    }

    companion object {
        /**
         * Builds the intent this activity expects, under the same "qcrBean" key that initData
         * reads.
         */
        fun initIntent(context: Context, qcrBean: QCRBean): Intent {
            val intent = Intent(context, UOrgQcrActivity::class.java)
            intent.putExtra("qcrBean", qcrBean)
            return intent
        }
    }
}
