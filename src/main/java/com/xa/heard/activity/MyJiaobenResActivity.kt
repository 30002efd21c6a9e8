/*
 * Shows the child directories under a classify id, either the current user's own or a given
 * teacher's, depending on whether a teacher id came in the intent. The list reloads on every
 * resume, on the empty layout's retry, and on each UpdateJaobenResListTypeBean event from
 * EventBus. The EventBus registration in initView is paired with unregistration in onDestroy. Only
 * own-list mode shows the add button, whose popup opens the upload or directory-creation screen.
 */
package com.xa.heard.activity

import android.util.Log
import com.xa.heard.AActivity
import com.xa.heard.R
import com.xa.heard.adapter.MyJiaobenResAdapter
import com.xa.heard.eventbus.UpdateJaobenResListTypeBean
import com.xa.heard.extension.init
import com.xa.heard.extension.isEmpty
import com.xa.heard.extension.request
import com.xa.heard.listner.JiaobenRightAdd
import com.xa.heard.utils.PopUtil
import com.xa.heard.utils.rxjava.HttpUtil
import com.xa.heard.utils.rxjava.response.ChildrenDirResponse
import com.xa.heard.widget.EmptyLayout
import kotlinx.android.synthetic.main.activity_my_jiaoben_res.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.startActivity

class MyJiaobenResActivity : AActivity(), EmptyLayout.EmptyRetry {
    /**
     * A missing extra becomes an empty string, so an absent teacher_id selects own-resource mode.
     */
    private val orgId by lazy { intent.getStringExtra("org_id_pub").orEmpty() }
    private val classifyId by lazy { intent.getStringExtra("classify_id").orEmpty() }
    private val teacherId by lazy { intent.getStringExtra("teacher_id").orEmpty() }
    private val teacherName by lazy { intent.getStringExtra("teacher_name").orEmpty() }
    /**
     * This one list is cleared and refilled on each response and is the same instance handed to
     * the adapter.
     */
    var list = ArrayList<ChildrenDirResponse.DataBean.ClassifyListBean>()
    override fun retry() {
        getMyRes()
    }

    override fun initView() {
        super.initView()
        setContentView(R.layout.activity_my_jiaoben_res)
        EventBus.getDefault().register(this)

        initTitleBar(
                if (teacherId.isEmpty()) {
                    "我的资源"
                } else {
                    "${teacherName}的资源"
                }
        )

        // only the own resource list can be added to
        if (teacherId.isEmpty()) {
            title_bar.setRightImage(R.mipmap.playlist_add)
            whenClickAdd()
        }
    }

    override fun onResume() {
        super.onResume()
        // Passes this activity as the retry target, so a retry from the empty layout calls
        // getMyRes again.
        emptyLayout?.showNoNet("暂无网络", this)
        getMyRes()
    }

    private fun whenClickAdd() {
        title_bar.onClick({
            // Anchors the popup to the title bar's right image, which is set only in own-list
            // mode.
            PopUtil.jiaobenTopRight(this, title_bar.findViewById(R.id.img_title_bar_right), object : JiaobenRightAdd {
                override fun upload() {
                    startActivity<ChooseLocalResActivity>("classify_id" to classifyId, "org_id_pub" to orgId)
                }

                override fun createDir() {
                    startActivity<CreateOrEditJiaobenDirActivity>()
                }
            })
        })
    }

    /**
     * Runs on the main thread, so the reload can update views directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun updateData(updateJaobenResListTypeBean: UpdateJaobenResListTypeBean) {
        Log.d("show_updateDate", "updateData: 接收到操作")
        getMyRes()
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    private fun getMyRes() {
        val observable =

                if (teacherId.isEmpty()) {
                    // The own list is queried by classify id alone, while a teacher's list also
                    // needs the org and teacher ids.
                    HttpUtil.user().queryChildDir(classifyId, null)
                } else {
                    HttpUtil.user().queryChildrenDir(orgId, classifyId,teacherId )
                }


        request(observable, "教师  查询  子目录(点击我的资源)") {
            list.clear()
            // A null response or missing classify_list leaves the list empty, which then shows the
            // empty layout.
            list.addAll(it?.data?.classify_list ?: arrayListOf())
            emptyLayout?.run {
                // A non-empty teacherId picks the message for a teacher who has uploaded nothing;
                // otherwise the user is prompted to upload.
                isEmpty(list, if(teacherId.length>0)"这儿还是空的，老师还未上传资源哦~" else "这里还是空的，快去上传资源吧！", R.mipmap.no_record)
            }
            // A new adapter is built on every response.
            recyclerView?.init(this@MyJiaobenResActivity) { r ->
                r.adapter = MyJiaobenResAdapter(R.layout.adapter_my_jiaoben_res_channel_item, list, orgId,teacherId, this@MyJiaobenResActivity)
            }
        }

    }
}
