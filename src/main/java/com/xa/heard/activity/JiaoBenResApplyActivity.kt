/*
 * Shows an application form where the user picks a school from a list loaded from the server and
 * enters a teacher's mobile number, which is looked up within that school. The user also fills in
 * name, sex, birthday and a description, then submits the request. The fields orgId, teacherId,
 * teacherPhone and isManager are shared by the network callbacks and the click handlers. Picking a
 * school sets orgId, checks whether the signed-in user already belongs to that school, and repeats
 * any pending teacher lookup. apply() only sends the request once that state and the form fields
 * pass its checks.
 */
package com.xa.heard.activity

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.AutoCompleteTextView
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import com.bigkoo.pickerview.TimePickerView
import com.xa.heard.AActivity
import com.xa.heard.R
import com.xa.heard.listner.ChoosedSex
import com.xa.heard.model.network.HttpResponse
import com.xa.heard.utils.RegularTools
import com.xa.heard.utils.rxjava.HttpUtil
import com.xa.heard.utils.rxjava.Request
import com.xa.heard.utils.rxjava.ToastUtil
import com.xa.heard.utils.rxjava.response.AllSchoolResponse
import com.xa.heard.utils.rxjava.response.FindTeacherReponse
import com.xa.heard.utils.rxjava.util.DialogUtil
import com.xa.heard.utils.shared.User
import com.xa.heard.widget.menu.SettingItem

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

/**
 * Everything is built in initView(); the helpers it calls look views up by id, so they depend on
 * setContentView having run first.
 */
class JiaoBenResApplyActivity : AActivity() {

    /**
     * Set to true by checkSelf() when the user's own phone matches a teacher in the chosen school,
     * and reset on each school pick; apply() refuses to submit while it is true.
     */
    var isManager: Boolean = false
    private var pvTime: TimePickerView? = null
    /**
     * Empty until a school is chosen from the dropdown; teacher lookups and apply() both refuse to
     * go ahead while it is empty.
     */
    var orgId = ""
    /**
     * Cleared whenever a lookup starts, the delete icon is tapped or the school changes, so it is
     * non-empty only after a lookup for the current school has found a teacher.
     */
    private var teacherId = ""
    /**
     * Phone number of the last lookup that found a teacher, used to recover the bare number once
     * the field shows "phone(name)".
     */
    private var teacherPhone = ""
    var allSchoolList = arrayListOf<AllSchoolResponse.DataBean>()
    override fun initView() {
        super.initView()
        setContentView(R.layout.activity_jiao_ben_res_apply)
        initTpv()
        initTitleBar("申请")
        allSchool()
        etTextWatcher()
        whenClick()
    }

    /**
     * The picker shows only year, month and day, bounded from 1 January 1970 to today and opening
     * on today; a pick is written to the birthday item as yyyy-MM-dd, e.g. 5 March 2010 becomes
     * "2010-03-05".
     */
    private fun initTpv() {
        val selectedDate = Calendar.getInstance()
        val nowDateY = selectedDate.get(Calendar.YEAR)
        val nowDateM = selectedDate.get(Calendar.MONTH)
        val nowDateD = selectedDate.get(Calendar.DATE)
        //开始时间 选择的起始时间 年 月 日  月是从0开始的
        val startDate = Calendar.getInstance()
        startDate.set(1970, 0, 1)
        //结束时间
        val endDate = Calendar.getInstance()
        endDate.set(nowDateY, nowDateM, nowDateD)

        pvTime = TimePickerView.Builder(this, object : TimePickerView.OnTimeSelectListener {
            override fun onTimeSelect(date: Date, v: View?) {
                var format: String
                val simpleDateFormat: SimpleDateFormat
                simpleDateFormat = SimpleDateFormat("yyyy-MM-dd")
                format = simpleDateFormat.format(date)
                val siItem = findViewById<SettingItem>(R.id.si_birthday)
                siItem.setDesc(format)
            }
        })
            .setCancelText("取消")
            .setSubmitText("确定")
            .setDate(selectedDate)
            .setType(booleanArrayOf(true, true, true, false, false, false))
            .setRangDate(startDate, endDate)
            .isCenterLabel(false)
            .build()
    }

    /**
     * Wires the submit button, the sex and birthday items, and the delete icon that clears the
     * teacher field.
     */
    private fun whenClick() {

        val bt = findViewById<Button>(R.id.bt_submit_apply)
        bt.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                apply()
            }
        })
        val sItem = findViewById<SettingItem>(R.id.si_sex)
        sItem.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                DialogUtil.chooseSex(this@JiaoBenResApplyActivity,
                    object : ChoosedSex {
                        override fun sex(sex: String) {
                            val siSex =
                                findViewById<SettingItem>(R.id.si_sex)
                            siSex.setDesc(sex)
                        }
                    })
            }
        })
        val bItem = findViewById<SettingItem>(R.id.si_birthday)
        bItem.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                pvTime?.show()
            }
        })
        findViewById<ImageView>(R.id.iv_delete)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // Clearing teacherId along with the text makes apply() reject the form until
                    // another teacher is found.
                    findViewById<SettingItem>(R.id.si_my_teacher).input = ""
                    teacherId = ""
                }
            })
    }

    /**
     * Lookups fire only when the teacher field holds exactly 11 characters that pass
     * RegularTools.isMobile. After a match the field is rewritten as "phone(name)", which is
     * longer than 11 characters, so that rewrite does not start another lookup.
     */
    private fun etTextWatcher() {
        val et = findViewById<SettingItem>(R.id.si_my_teacher)
        et.findViewById<AutoCompleteTextView>(R.id.et_menu_input).also {
            it.maxEms = 11
            it.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(
                    s: CharSequence?, start: Int, count: Int, after: Int
                ) {
                }

                override fun onTextChanged(
                    s: CharSequence?, start: Int, before: Int, count: Int
                ) {
                }

                override fun afterTextChanged(s: Editable?) {
                    if (s?.length == 11 && RegularTools.isMobile(s.toString())) {
                        // No request can be scoped without a school, so the user is prompted
                        // instead.
                        if (orgId.isEmpty()) {
                            ToastUtil.show("请先选择学校")
                            return
                        }
                        findTeacher(
                            s.toString(),
                            findViewById<SettingItem>(R.id.si_my_teacher).findViewById<AutoCompleteTextView>(
                                R.id.et_menu_input
                            )
                        )
                    }
                }
            })
        }
    }

    /**
     * teacherId is cleared before the request, so a failed call or an empty result leaves it
     * empty. When the request succeeds, only the first teacher returned is used: its id is stored
     * and the field shows the phone with the teacher's name in parentheses. When the request
     * fails, the field is cleared; a successful call with no teacher leaves the typed number in
     * place.
     */
    fun findTeacher(phone: String, et: EditText) {
        teacherId = ""
        Request.request(HttpUtil.user().findTeacher(orgId, phone),
            "通过手机号查询教师",
            object : com.xa.heard.utils.rxjava.Result<FindTeacherReponse>() {
                override fun get(response: FindTeacherReponse?) {
                    val teacher = response?.data?.firstOrNull()
                    if (teacher != null) {
                        et.setText(phone + "(" + teacher.user_name + ")")
                        teacherId = teacher.id
                        teacherPhone = phone
                    }
                }

                override fun over(success: Boolean) {
                    if (!success) {
                        et.setText("")
                    }
                }
            })
    }

    /**
     * Looks up the signed-in user's own phone in the chosen school; any match means the account is
     * already in that school. The answer arrives asynchronously, so isManager stays false until
     * the response comes back.
     */
    fun checkSelf() {
        Request.request(HttpUtil.user().findTeacher(orgId, User.phone()),
            "通过手机号查询教师",
            object : com.xa.heard.utils.rxjava.Result<FindTeacherReponse>() {
                override fun get(response: FindTeacherReponse?) {
                    if (response?.data?.isNotEmpty() == true) {
                        isManager = true
                        ToastUtil.error("对不起，该账号已经存在该组织，无法申请该组织的老师!")
                    }
                }

                override fun over(success: Boolean) {
                }
            })
    }

    /**
     * Replaces allSchoolList with the server's data, or with an empty list when data is null. It
     * then feeds the names, in the same order, to the school field's dropdown and installs the
     * handler that reacts to a picked school.
     */
    private fun allSchool() {
        Request.request(HttpUtil.user().allSchool(), "查询学校组织列表", object :
            com.xa.heard.utils.rxjava.Result<AllSchoolResponse>() {
            override fun get(response: AllSchoolResponse?) {
                allSchoolList.clear()
                val list = response?.data ?: arrayListOf()
                allSchoolList.addAll(list)
                val schoolNames = arrayListOf<String>()
                for (allSchool: AllSchoolResponse.DataBean in allSchoolList) {
                    schoolNames.add(allSchool.org_name)
                }
                findViewById<SettingItem>(
                    R.id.si_my_school
                ).findViewById<AutoCompleteTextView>(
                    R.id.et_menu_input
                ).setAdapter(
                    ArrayAdapter<String>(
                        this@JiaoBenResApplyActivity, R.layout.adapter_school_item, R.id.tv, schoolNames
                    )
                )
                findViewById<SettingItem>(
                    R.id.si_my_school
                ).findViewById<AutoCompleteTextView>(
                    R.id.et_menu_input
                ).onItemClickListener =
                    object : AdapterView.OnItemClickListener {
                        override fun onItemClick(
                            parent: AdapterView<*>?, view: View?, position: Int, id: Long
                        ) {
                            // The school is resolved from the clicked row's text rather than its
                            // position. orgId comes from the first entry whose name matches
                            // exactly, so duplicate names resolve to the earliest one.
                            val tv = view?.findViewById<TextView>(R.id.tv)
                            val schoolName = tv?.text.toString()
                            orgId = allSchoolList.filter {
                                it.org_name == schoolName
                            }[0].org_id
                            // Reset before checkSelf() so a flag raised for a previously chosen
                            // school does not carry over.
                            isManager = false
                            checkSelf()
                            val et = findViewById<SettingItem>(R.id.si_my_teacher).findViewById<AutoCompleteTextView>(
                                R.id.et_menu_input
                            )
                            // A teacher lookup depends on orgId, so a phone typed or found before
                            // this school was picked is looked up again against the new school.
                            teacherId = ""
                            // If the field reads "13800000000(Name)" and teacherPhone is
                            // "13800000000", the bare number is used for the new lookup. Otherwise
                            // the raw text is used, which only passes the next check if it is a
                            // plain 11-digit mobile number.
                            val phone = if (teacherPhone.isNotEmpty() && et?.text.toString().startsWith(teacherPhone + "(")) teacherPhone else et?.text.toString()
                            if (phone.length == 11 && RegularTools.isMobile(phone)) {
                                findTeacher(
                                    phone, et!!
                                )
                            }
                        }
                    }
            }

            override fun over(success: Boolean) {
            }
        })
    }

    /**
     * The checks run in order and the first failure shows an error and stops: school, found
     * teacher, not already a member, name, description, birthday. The birthday counts as missing
     * while the item still shows its prompt text.
     */
    private fun apply() {
        if (orgId.isEmpty()) {
            ToastUtil.error("学校名称不正确")
            return
        }
        if (teacherId.isEmpty()) {
            ToastUtil.error("教师信息不正确")
            return
        }
        if (isManager) {
            ToastUtil.error("对不起，该账号已经存在该组织，无法申请该组织的老师！")
            return
        }
        if (findViewById<SettingItem>(R.id.si_name).input.isEmpty()) {
            ToastUtil.error("姓名不能为空")
            return
        }
        if (findViewById<EditText>(R.id.et_more).text.toString().isEmpty()) {
            ToastUtil.error("请完善更多描述")
            return
        }
        if (findViewById<SettingItem>(R.id.si_birthday).getDesc() == "请选择我的生日") {
            ToastUtil.error("请选择生日")
            return
        }
        // Sex is sent exactly as the si_sex item displays it; the birthday goes in the yyyy-MM-dd
        // form written by the picker.
        Request.request(
            HttpUtil.user().applySchoolRes(
                orgId,
                teacherId,
                findViewById<SettingItem>(R.id.si_name).input,
                findViewById<SettingItem>(R.id.si_sex).getDesc(),
                if (findViewById<SettingItem>(R.id.si_birthday).getDesc() == "请选择我的生日") "" else
                    findViewById<SettingItem>(R.id.si_birthday).getDesc(),
                findViewById<EditText>(R.id.et_more).text.toString()
            ), "学生发起校本资源申请", object :
                com.xa.heard.utils.rxjava.Result<HttpResponse>() {
                // After a successful submit, a toast is shown and then a waiting dialog; only the
                // dialog's click closes this screen.
                override fun get(response: HttpResponse?) {
                    ToastUtil.show("申请成功")
                    DialogUtil.waitAgree(this@JiaoBenResApplyActivity, object : View.OnClickListener {
                        override fun onClick(v: View?) {
                            this@JiaoBenResApplyActivity.finish()
                        }
                    })
                }

                override fun over(success: Boolean) {
                }
            })

    }
}
