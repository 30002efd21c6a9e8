/*
 * Collects a school resource application: the user picks a school, enters a teacher's mobile
 * number and fills in personal details before submitting. Choosing a school sets orgId and runs
 * two lookups. checkSelf tests whether the user's own phone already belongs to that school, and
 * findTeacher resolves the typed number to teacherId. The school, teacher and manager state kept
 * in fields is read by apply, which validates everything in a fixed order and then sends one
 * request.
 */
package com.xa.heard.abandoned

import android.text.Editable
import android.text.TextWatcher
import android.widget.ArrayAdapter
import android.widget.AutoCompleteTextView
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.xa.heard.AActivity
import com.xa.heard.R
import com.xa.heard.model.network.HttpResponse
import com.xa.heard.utils.RegularTools
import com.xa.heard.utils.rxjava.HttpUtil
import com.xa.heard.utils.rxjava.Request
import com.xa.heard.utils.rxjava.Result
import com.xa.heard.utils.rxjava.ToastUtil
import com.xa.heard.utils.rxjava.response.AllSchoolResponse
import com.xa.heard.utils.rxjava.response.FindTeacherReponse
import com.xa.heard.utils.rxjava.util.DialogUtil
import com.xa.heard.utils.shared.User
import com.xa.heard.widget.menu.SettingItem
import java.util.Calendar

/**
 * 废弃的界面
 */
class JiaoBenResApplyActivity : AActivity() {

    // 判断是否为该组织的管理者
    private var isManager = false
    /**
     * Holds the schools from the last allSchool response; the dropdown selection maps a name back
     * to its org_id through this list.
     */
    private var allSchoolList = ArrayList<AllSchoolResponse.DataBean>()
    /**
     * Stays empty until a school is chosen; both the teacher lookup and apply refuse to go on
     * without it.
     */
    private var orgId = ""
    /**
     * Filled by findTeacher and cleared by the delete icon.
     */
    private var teacherId = ""
    private var teacherPhone = ""

    override fun initView() {
        super.initView()
        setContentView(R.layout.activity_jiao_ben_res_apply)
        initTpv()
        initTitleBar("申请")
        allSchool()
        etTextWatcher()
        whenClick()
    }

    private var startDate = Calendar.getInstance()
    private var endDate = Calendar.getInstance()

    /**
     * Sets startDate to 1 January 1970 (Calendar months start at 0) and endDate to today's date,
     * keeping the current time of day in both.
     */
    private fun initTpv() {
        val selectedCalendar = Calendar.getInstance()
        val year = selectedCalendar.get(Calendar.YEAR)
        val month = selectedCalendar.get(Calendar.MONTH)
        val day = selectedCalendar.get(Calendar.DAY_OF_MONTH)

        startDate.set(1970, 0, 1)
        endDate.set(year, month, day)
    }

    private fun whenClick() {
        findViewById<Button>(R.id.bt_submit_apply).setOnClickListener { v -> apply() }
        // The chosen sex is shown in the item's desc, which apply later sends as the sex value.
        findViewById<SettingItem>(R.id.si_sex).setOnClickListener { v ->
            DialogUtil.chooseSex(this) { result ->
                findViewById<SettingItem>(R.id.si_sex).desc = result
            }
        }
        // Clearing both the teacher input and teacherId makes apply reject the form until another
        // lookup succeeds.
        findViewById<ImageView>(R.id.iv_delete).setOnClickListener { v ->
            findViewById<SettingItem>(R.id.si_my_teacher).input = ""
            teacherId = ""
        }
    }

    private fun etTextWatcher() {
        val et = findViewById<SettingItem>(R.id.si_my_teacher)
            .findViewById<AutoCompleteTextView>(R.id.et_menu_input)
        // maxEms limits the field's width in ems, not the number of characters, so
        // afterTextChanged checks the length itself.
        et.maxEms = 11
        et.addTextChangedListener(
            object : TextWatcher {
                override fun afterTextChanged(s: Editable?) {
                    // A lookup runs only when the text is exactly 11 characters and passes
                    // RegularTools.isMobile: typing the 11th digit triggers it, while 10 or 12
                    // characters do not.
                    if (s != null && s.length == 11 && RegularTools.isMobile(s.toString())) {
                        if (orgId.isEmpty()) {
                            ToastUtil.show("请先选择学校")
                            return
                        }
                        // The same field is passed so that a failed lookup can clear it.
                        findTeacher(s.toString(),
                            findViewById<SettingItem>(R.id.si_my_teacher)
                                .findViewById<AutoCompleteTextView>(R.id.et_menu_input))
                    }
                }

                override fun beforeTextChanged(
                    s: CharSequence?, start: Int, count: Int, after: Int
                ) {
                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                }
            })
    }

    /**
     * 输入手机号查询老师
     */
    private fun findTeacher(phone: String, et: EditText) {
        // Each call sets teacherId from the first returned teacher. A non-null but empty data list
        // sets it to "", which apply then rejects.
        Request.request(HttpUtil.user().findTeacher(orgId, phone),
            "通过手机号查询教师", object : Result<FindTeacherReponse>() {
                override fun get(response: FindTeacherReponse?) {
                    if (response != null) { // 查到老师信息，
                        if (response.data != null) {
                            teacherId = response.data?.firstOrNull()?.id ?: ""
                            teacherPhone = phone
                        }
                    }
                }

                override fun over(success: Boolean) {
                    // 未成功查询，清空输入框
                    if (!success) et.setText("")
                }
            })
    }

    /**
     * 查询自己是不是该组织的老师，也就是管理者
     */
    private fun checkSelf() {
        // Looks up the current user's own phone in the chosen school. A non-empty result sets
        // isManager, which apply checks later.
        Request.request(HttpUtil.user().findTeacher(orgId, User.phone()),
            "通过手机号查询教师", object : Result<FindTeacherReponse>() {
                override fun get(response: FindTeacherReponse?) {
                    if (response != null) { // 查到老师信息，
                        if (response.data?.isNotEmpty() == true) {
                            isManager = true
                            ToastUtil.error("对不起，该账号已经存在该组织，无法申请该组织的老师!")
                        }
                    }
                }

                override fun over(success: Boolean) {

                }
            })
    }

    /**
     * 查询学校列表，用来输入框的选择后台数据，
     * 选择一个学校后要查询自己是不是该学校的管理者，根据orgId,查询是否有自己的手机号
     */
    private fun allSchool() {
        Request.request(
            HttpUtil.user().allSchool(),
            "查询学校组织列表",
            object : Result<AllSchoolResponse>() {
                override fun get(response: AllSchoolResponse?) {
                    // The list is replaced, not appended to, on each response.
                    allSchoolList.clear()
                    val d = response?.data ?: ArrayList()
                    allSchoolList.addAll(d)

                    val autoText = ArrayList<String>()
                    allSchoolList.forEach {
                        autoText.add(it.org_name)
                    }
                    val et = findViewById<SettingItem>(R.id.si_my_school)
                        .findViewById<AutoCompleteTextView>(R.id.et_menu_input)
                    // Each dropdown row uses adapter_school_item, and the school name is shown in
                    // tv_all_school.
                    val adapter = ArrayAdapter(
                        this@JiaoBenResApplyActivity,
                        R.layout.adapter_school_item,
                        R.id.tv_all_school,
                        autoText
                    )
                    et.setAdapter(adapter)

                    findViewById<SettingItem>(R.id.si_my_school).findViewById<AutoCompleteTextView>(
                        R.id.et_menu_input).setOnItemClickListener { parent, view, position, id ->
                        val name = view.findViewById<TextView>(R.id.tv_all_school).text.toString()
                        val school = allSchoolList.filter { d -> d.org_name == name }
                        orgId = school[0].org_id
                        // Reset before checkSelf so that a flag set for an earlier school does not
                        // carry over.
                        isManager = false
                        checkSelf()
                        // 选择一个学校之后，查询老师信息
                        val et =
                            findViewById<SettingItem>(R.id.si_my_teacher).findViewById<AutoCompleteTextView>(
                                R.id.et_menu_input)
                        // The teacher watcher skips the lookup while no school is chosen, so an
                        // 11-digit number typed earlier is looked up here.
                        if (et != null && et.text.toString().length == 11 && RegularTools.isMobile(
                                et.text.toString())) {
                            findTeacher(et.text.toString(), et)
                        }
                    }
                }

                override fun over(success: Boolean) {
                }
            })
    }

    private fun apply() {

        // Checks run in order: school, teacher, manager status, name, description, then birthday.
        // The first failure shows an error and stops.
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
        // A desc still equal to the prompt text means no birthday was picked.
        if (findViewById<SettingItem>(R.id.si_birthday).desc == "请选择我的生日") {
            ToastUtil.error("请选择生日")
            return
        }

        val birthday = findViewById<SettingItem>(R.id.si_birthday).desc
        val finalBirthday = if (birthday == "请选择我的生日") "" else birthday

        // On a response the user sees a success toast and a waiting dialog; its callback closes
        // the activity.
        Request.request(
            HttpUtil.user().applySchoolRes(orgId,
                teacherId,
                findViewById<SettingItem>(R.id.si_name).input,
                findViewById<SettingItem>(R.id.si_sex).desc,
                finalBirthday,
                findViewById<EditText>(R.id.et_more).text.toString()),
            "学生发起校本资源申请",
            object : Result<HttpResponse>() {
                override fun get(response: HttpResponse?) {
                    ToastUtil.show("申请成功")
                    DialogUtil.waitAgree(this@JiaoBenResApplyActivity) { finish() }
                }

                override fun over(success: Boolean) {
                }
            })
    }
}
