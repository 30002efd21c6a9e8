/*
 * Binds a device, entered by its MAC address, to the user's current organisation through
 * NewBindMacPresenter. initView sets the layout, title and presenter. initData fills in the
 * organisation label and wires the change and bind buttons, and the presenter reports an
 * organisation switch back through updateBindingOrgName.
 */
package com.xa.heard.ui.listenbox.activity.distribution

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.TextView

import com.xa.heard.AActivity
import com.xa.heard.R
import com.xa.heard.ui.listenbox.presenter.distribution.NewBindMacPresenter
import com.xa.heard.ui.listenbox.view.distribution.NewBindMacView
import com.xa.heard.utils.StandToastUtil
import com.xa.heard.utils.shared.User

/**
 * @desc 绑定机构
 */

class NewBindMacActivity : AActivity(), NewBindMacView {

    private var mPresenter: NewBindMacPresenter? = null
    override fun initView() {
        super.initView()
        setContentView(R.layout.activity_bind_mac)
        initTitleBar(mContext.getString(R.string.binding_mac_address_to_org_title))
        mPresenter = NewBindMacPresenter.newInstance(this)
        mPresenter?.setmContext(mContext)
    }

    override fun initData(savedInstanceState: Bundle?) {
        // Without an organisation name the label keeps its layout text; otherwise it shows the
        // bind prefix followed by the name.
        if (!TextUtils.isEmpty(User.currentOrg().orgName)) {
            val msg =  mContext.getString(R.string.binding_device_to_org_title) + User.currentOrg()
                .orgName
            findViewById<TextView>(R.id.bind_name).text = msg
        }

        findViewById<TextView>(R.id.bind_change).setOnClickListener(View.OnClickListener {
            mPresenter?.showChangeOrgDialog()
        })

        findViewById<TextView>(R.id.bind_btn).setOnClickListener(View.OnClickListener {
            // Only an empty field is rejected. The text is passed untrimmed, so input made of
            // spaces still reaches the presenter, together with the box label string.
            if (TextUtils.isEmpty(
                    findViewById<EditText>(R.id.bind_input).text.toString()
                )
            ) {
                StandToastUtil.showMsg(mContext.getString(R.string.input_device_mac_not_null_tips))
            } else {
                mPresenter?.bindingMacToDevice(
                    findViewById<EditText>(R.id.bind_input).text.toString(),mContext.getString(R.string.listening_era_the_box)
                )
            }
        })
    }

    /**
     * Replaces the whole label with the given name, without the prefix that initData adds.
     */
    override fun updateBindingOrgName(orgName: String) {
        findViewById<TextView>(R.id.bind_name).text = orgName
    }

}
