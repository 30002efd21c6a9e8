/*
 * Collects a report text and a contact, checks both, submits them through ReportPresenter and then
 * turns the same layout into a result screen. initView creates the presenter, shows the form group
 * and wires the listeners. The presenter reports back through reportResult, which hides the form
 * group and shows either success or error.
 */
package com.xa.heard.ui.setting.activity

import android.content.Context
import android.content.Intent
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.Patterns
import android.view.View

import com.xa.heard.AActivity
import com.xa.heard.R
import com.xa.heard.ui.setting.presenter.ReportPresenter
import com.xa.heard.ui.setting.view.ReportView
import com.xa.heard.utils.rxjava.ToastUtil

import kotlinx.android.synthetic.main.activity_report.*

import java.util.regex.Pattern

class ReportActivity : AActivity(), ReportView {

    companion object {
        @JvmStatic
        fun initIntent(context: Context): Intent {
            val intent = Intent(context, ReportActivity::class.java)
            return intent
        }
    }

    private var mPresenter: ReportPresenter? = null
    private var isFrontSubmit = true
   override fun initView() {
        super.initView()
        setContentView(R.layout.activity_report)
        mPresenter= ReportPresenter.newInstance(this)
        toFrontReport()
        initListener()
    }

    /**
     *  显示举报填写界面
     * */
    private fun toFrontReport() {
        tv_title_bar_title.text=resources.getString(R.string.title_report)
        group_front_report.visibility= View.VISIBLE
        group_after_report.visibility= View.GONE
        // The character counter starts at 0 through the format argument of report_info_count.
        tv_max_character.text=resources.getString(R.string.report_info_count,0)
        tv_report.text=resources.getString(R.string.ssdk_sms_btn_submit)
    }
    /**
     *  显示举报结果界面
     * */
    private fun toAfterReport() {
        tv_title_bar_title.text=resources.getString(R.string.submit_result)
        group_front_report.visibility= View.GONE
        group_after_report.visibility= View.VISIBLE
        tv_max_character.text=resources.getString(R.string.report_info_count,0)
        // Hiding the submit button leaves no way to submit again once the result is shown.
        tv_report.visibility= View.GONE
    }

    /**
     *
     *设置一些点击时间和文字监听事件
     *
     * */
    private fun initListener() {
        et_report_info.addTextChangedListener( object:TextWatcher{
            // The counter is formatted with the current length after every edit; for example, 12
            // typed characters show 12.
            override fun afterTextChanged(s:Editable) {
                tv_max_character.text=resources.getString(R.string.report_info_count, s.length)
            }

            override fun beforeTextChanged(
                    s:  CharSequence?,
                start:  Int,
                count:  Int,
                after:  Int
            ) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })
        tv_report.setOnClickListener {
            if (isFrontSubmit) {
                // Empty report text is rejected first, and the contact must then pass either the
                // phone check or the email check.
                if (et_report_info.text.isEmpty()) {
                    ToastUtil.show("内容不能为空")
                } else if (isPhone(et_phone_info.text.toString())||isEmail(et_phone_info.text.toString())){
                    mPresenter?.submitReport(this)
                }else{
                    ToastUtil.show("联系方式不合法")
                }
            }
        }
        img_title_bar_left.setOnClickListener { finish() }
    }

    /**
     * true shows the success image and text, false shows the error image and tips; both cases
     * first switch to the result layout.
     */
    override fun reportResult(result: Boolean) {
        toAfterReport()
        if (result){
            iv_report_result.setImageResource(R.mipmap.success)
            tv_report_result.text=resources.getString(R.string.submit_success)
        }else{
            iv_report_result.setImageResource(R.mipmap.error)
            tv_report_result.text=resources.getString(R.string.submit_error_tips)
        }
    }
    // 输入各项验证
     private fun isEmail(email: String): Boolean {
         // An empty string is rejected before Android's EMAIL_ADDRESS pattern, which must match
         // the whole input.
         return if (TextUtils.isEmpty(email)) {
             false
         } else {
             Patterns.EMAIL_ADDRESS.matcher(email).matches()
         }
     }
    private fun isPhone(phone: String): Boolean {
        // Three-digit prefixes plus eight digits make an 11-digit number. "[0-35-9]" accepts any
        // digit except 4, and "[8,9]" also accepts a comma.
        val regex = "^((13[0-9])|(15[0-35-9])|(18[0-9])|(17[0-8])|(14[5-9])|(166)|(19[8,9]))\\d{8}\$"
        // matches() needs the whole input to fit, so "13812345678" passes while "+8613812345678"
        // fails because of the leading sign.
        return Pattern.compile(regex).matcher(phone).matches()
    }
}
