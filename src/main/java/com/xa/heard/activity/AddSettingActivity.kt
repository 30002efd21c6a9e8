/*
 * Reviews a student's application and places the student in a group. Applicant details are read
 * lazily from intent extras and shown in the header. The org's student groups are fetched into the
 * shared list field, and the same list is given to the RecyclerView adapter. When the button is
 * pressed, the first group in that list whose status is 1 is sent with the apply id in an audit
 * request.
 */
package com.xa.heard.activity

import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.xa.heard.AActivity
import com.xa.heard.R
import com.xa.heard.adapter.AddSettingMoveToGroupAdapter
import com.xa.heard.extension.init
import com.xa.heard.extension.request
import com.xa.heard.model.network.HttpResponse
import com.xa.heard.utils.image.ImageLoadUtils
import com.xa.heard.utils.rxjava.HttpUtil
import com.xa.heard.utils.rxjava.Request
import com.xa.heard.utils.rxjava.Result
import com.xa.heard.utils.rxjava.ToastUtil
import com.xa.heard.utils.rxjava.response.StudentGroupResponse
import com.xa.heard.utils.shared.User

/**
 * 审核学生申请并设置分组
 */
class AddSettingActivity : AActivity() {


    //获得姓名
    private val name: String by lazy { intent.getStringExtra("name") ?: "" }

    //获得头像
    private val head: String by lazy { intent.getStringExtra("head") ?: "" }

    //获得性别
    private val sex: String by lazy { intent.getStringExtra("sex") ?: "" }

    //获得年龄
    private val age: Int by lazy { intent.getIntExtra("age", 0) }

    //学生id
    private val stuId: String? by lazy { intent.getStringExtra("stu_id") }

    //申请id
    private val applyId: String? by lazy { intent.getStringExtra("stu_apply_id") }

    //分组列表
    internal var list: ArrayList<StudentGroupResponse.DataBean> = ArrayList()

    override fun initView() {
        super.initView()
        setContentView(R.layout.activity_add_setting)
        initTitleBar(mContext.getString(R.string.add_setting))

        ImageLoadUtils.loadCircleHead(mContext, head, findViewById(R.id.iv_head))
        (findViewById<TextView>(R.id.tv_name)).text = name
        (findViewById<ImageView>(R.id.iv_sex)).setImageResource(if (sex == mContext.getString(R.string.man)) R.mipmap.school_icon_boy else R.mipmap.school_icon_girl)
        (findViewById<TextView>(R.id.tv_info)).text = mContext.getString(R.string.much_age).replace("*", age.toString())

        // The groups load asynchronously, so a press on the button before they arrive finds an
        // empty list and shows the select-group toast.
        getGroups()

        findViewById<Button>(R.id.bt_over).setOnClickListener {
            addSetting()
        }

    }

    /**
     * 审核通过并分到选中的分组
     */
    private fun addSetting() {
        // Only entries with status 1 count as chosen. If several match, only the first is sent;
        // with none, the request is never made.
        val list = list.filter { it.status == 1 }
        if (list.isEmpty()) {
            ToastUtil.show(R.string.select_group)
            return
        }
        // applyId may be null when the "stu_apply_id" extra is absent, and it is passed through
        // unchanged.
        val request = HttpUtil.user().auditStudent(User.orgId().toString(), applyId, list[0].id, 1, "")
        Request.request(request, "教师  审核学生", object : Result<HttpResponse>() {
            override fun get(response: HttpResponse) {
                ToastUtil.show(R.string.setting_success)
                finish()
            }

            // No action on completion, so after a failed request the screen stays open and can be
            // submitted again.
            override fun over(success: Boolean) {}
        })

    }

    /**
     * 查询分组
     */
    private fun getGroups() {
        val queryStudentGroup = HttpUtil.user().queryStudentGroup(User.orgId().toString())
        request(queryStudentGroup, "教师  查询学生分组") { response ->
            list.clear()
            // A response without data leaves the list empty rather than failing.
            list.addAll(response?.data ?: arrayListOf())
            // The adapter is given this same list object, so addSetting reads status from the very
            // items the adapter displays. If the RecyclerView is missing, the safe call skips
            // setup.
            findViewById<RecyclerView>(R.id.recyclerView)?.init(mContext) {
                it.adapter = AddSettingMoveToGroupAdapter(R.layout.adapter_my_student_group_item, list)
            }
        }


    }

}
