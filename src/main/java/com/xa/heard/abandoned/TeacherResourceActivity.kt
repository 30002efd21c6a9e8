/*
 * Lists a teacher's resource groups fetched through ManageTeacherResPresenter and offers upload
 * and create-directory actions from the title bar. The presenters are lateinit, so getTeacherRes
 * only works once initView has assigned them. The content reloads on every resume, on retry, and
 * when true is posted to "update_teacher_res" on LiveDataBus. Results come back through the
 * ManageTeacherResView and StudentDataListView callbacks. Student groups are stored in the
 * companion mGroupList, which every instance shares.
 */
package com.xa.heard.abandoned

import android.widget.ImageView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.xa.heard.AActivity
import com.xa.heard.R
import com.xa.heard.adapter.TeacherResContentAdapter
import com.xa.heard.listner.JiaobenRightAdd
import com.xa.heard.presenter.ManageTeacherResPresenter
import com.xa.heard.utils.LiveDataBus
import com.xa.heard.utils.PopUtil
import com.xa.heard.utils.rxjava.response.QueryTeacherResContentResponse
import com.xa.heard.utils.rxjava.response.SearchStudentListResponse
import com.xa.heard.utils.shared.User
import com.xa.heard.view.ManageTeacherResView
import com.xa.heard.widget.EmptyLayout
import kotlinx.android.synthetic.main.activity_my_jiaoben_res.*
import org.jetbrains.anko.startActivity

class TeacherResourceActivity : AActivity(), EmptyLayout.EmptyRetry, ManageTeacherResView, StudentDataListView {
    private lateinit var mManageTeacherResPresenter: ManageTeacherResPresenter

    private lateinit var mTeacherResContentAdapter: TeacherResContentAdapter

    private lateinit var studentDataListPresenter: StudentDataListPresenter

    override fun retry() {
        getTeacherRes()
    }

    /**
     * Backing list of the adapter; queryTeacherContent refills it in place so the adapter sees the
     * change after notifyDataSetChanged.
     */
    private var mContentList = ArrayList<QueryTeacherResContentResponse.DataBean>()

    override fun initView() {
        super.initView()
        setContentView(R.layout.activity_my_jiaoben_res)
        initTitleBar("教师资源")
        title_bar.setRightImage(R.mipmap.playlist_add)
        whenClickAdd()

        // Assigned here because getTeacherRes, reached from onResume, retry and the bus observer,
        // calls into this lateinit field.
        mManageTeacherResPresenter = ManageTeacherResPresenter.newInstance(this)
        mManageTeacherResPresenter.setmContext(this)
        studentDataListPresenter = StudentDataListPresenter.newInstance(this)
        studentDataListPresenter.setmContext(mContext)
        // Asks for student groups once per initView, and the answer arrives in
        // getStudentGroupList.
        studentDataListPresenter.getStudentDataList()
        recyclerView.layoutManager = LinearLayoutManager(this)
        mTeacherResContentAdapter = TeacherResContentAdapter(R.layout.adapter_my_jiaoben_res_channel_item, mContentList)
        recyclerView.adapter = mTeacherResContentAdapter

        // The observer is bound to this activity's lifecycle; only a true value triggers a reload,
        // while false or null is ignored.
        LiveDataBus.get().with("update_teacher_res", Boolean::class.java).observe(this, Observer {
            if (it == true) getTeacherRes()
        })
    }

    private fun whenClickAdd() {
        title_bar.onClick {
            PopUtil.jiaobenTopRight(this, title_bar.findViewById<ImageView>(R.id.img_title_bar_right),
                    object : JiaobenRightAdd {
                        override fun upload() {
                            // classify_id carries the literal "TeacherResourceActivity" rather
                            // than a numeric id, alongside the current user's org id.
                            startActivity<com.xa.heard.activity.ChooseLocalResActivity>("classify_id" to "TeacherResourceActivity", "org_id_pub" to User.orgId())
                        }

                        override fun createDir() {
                            startActivity<CreateTeacherResActivity>()
                        }

                    })
        }

    }

    override fun onResume() {
        super.onResume()
        // Passes this activity as the EmptyRetry, so a retry from the empty layout runs
        // getTeacherRes.
        emptyLayout?.showNoNet("暂无网络", this)
        getTeacherRes()
    }

    private fun getTeacherRes() {
        mManageTeacherResPresenter.queryTeacherContent()
    }

    override fun queryTeacherContent(data: ArrayList<QueryTeacherResContentResponse.DataBean>?) {
        // On null or empty data only the no-data message is shown, and mContentList and the
        // adapter are left as they were.
        if (data == null || data.size == 0) {
            emptyLayout?.showNoData("资源为空，请添加资源")
        } else {
            mContentList.clear()
            // Groups named like R.string.teacher_mind_filter are not listed
            for (item in data) {
                // The name is compared with the localized string resolved at run time, so which
                // group is hidden follows the device language.
                if (item.rmsUserfileGroup.name != resources.getString(R.string.teacher_mind_filter)) {
                    mContentList.add(item)
                }
            }
            mTeacherResContentAdapter.notifyDataSetChanged()
        }
    }

    override fun getStudentGroupList(group_list: ArrayList<SearchStudentListResponse.StudentGroup>?) {
        // Replaces the contents of the shared companion list in place; a null argument simply
        // empties it.
        mGroupList.clear()
        mGroupList.addAll(group_list ?: ArrayList())
    }

    override fun getStudentListData(student_list: ArrayList<SearchStudentListResponse.Student>?) {

    }

    override fun backOperate(operate_name: String?, type: Boolean?) {

    }

    private var mGroupIds = ""

    companion object {
        /**
         * Lives in the companion, so one list is shared by every instance and can be read without
         * a reference to this activity.
         */
        var mGroupList = ArrayList<SearchStudentListResponse.StudentGroup>()
    }
}
