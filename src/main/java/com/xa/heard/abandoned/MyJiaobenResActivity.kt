/*
 * Shows the resource groups under one classify id, either the current user's own or those of the
 * teacher named in the intent, depending on whether a teacher id was passed. Every onResume
 * re-runs getMyRes, which refills the shared list in place and rebuilds the adapter on it. Only in
 * own-resources mode does the title bar get an add image whose popup offers upload and
 * create-directory actions. The upload action reads the same list, so it relies on a load having
 * finished first.
 */
package com.xa.heard.abandoned

import android.widget.ImageView
import com.xa.heard.AActivity
import com.xa.heard.R
import com.xa.heard.adapter.MyJiaobenResAdapter
import com.xa.heard.extension.init
import com.xa.heard.extension.isEmpty
import com.xa.heard.extension.requestBackOver
import com.xa.heard.listner.JiaobenRightAdd
import com.xa.heard.utils.PopUtil
import com.xa.heard.utils.rxjava.HttpUtil
import com.xa.heard.utils.rxjava.ToastUtil
import com.xa.heard.utils.rxjava.response.ChildrenDirResponse
import com.xa.heard.widget.EmptyLayout
import com.xa.heard.widget.TitleBar
import com.xa.heard.activity.ChooseLocalResActivity
import com.xa.heard.activity.CreateOrEditJiaobenDirActivity
import kotlinx.android.synthetic.main.activity_my_jiaoben_res.*
import org.jetbrains.anko.find
import org.jetbrains.anko.startActivity

/**
 * teacherId为空时表示老师查看我的资源
 * 不为空表示学生查看老师的资源
 */
class MyJiaobenResActivity : AActivity(), EmptyLayout.EmptyRetry {
    /**
     * Passed to emptyLayout.showNoNet in onResume, so a retry from the empty layout re-runs the
     * same query.
     */
    override fun retry() {
        getMyRes()
    }

    /**
     * Written only by getMyRes; upload() checks it and the adapter is built on this instance, so
     * it is cleared and refilled rather than replaced.
     */
    private var list = ArrayList<ChildrenDirResponse.DataBean.ClassifyListBean>()


    /**
     * Missing extras become empty strings, which makes teacherId.isEmpty() the switch between the
     * two modes.
     */
    private val orgId by lazy {
        intent.getStringExtra("org_id_pub") ?: ""
    }
    private val classifyId by lazy {
        intent.getStringExtra("classify_id") ?: ""
    }
    private val teacherId by lazy {
        intent.getStringExtra("teacher_id") ?: ""
    }
    private val teacherName by lazy {
        intent.getStringExtra("teacher_name") ?: ""
    }

    override fun initView() {
        super.initView()
        setContentView(R.layout.activity_my_jiaoben_res)
        initTitleBar(if (teacherId.isEmpty()) "我的资源" else "${teacherName}的资源")
        // The add button and its popup exist only when viewing one's own resources.
        if (teacherId.isEmpty()) {
            findViewById<TitleBar>(R.id.title_bar).setRightImage(R.mipmap.playlist_add)
            whenClickAdd()
        }
    }

    override fun onResume() {
        super.onResume()
        // Both steps run on every resume, so coming back from the upload or create-directory
        // screens reloads the groups.
        emptyLayout?.showNoNet("暂无网络", this)
        getMyRes()
    }

    private fun whenClickAdd() {
        title_bar.onClick({
            PopUtil.jiaobenTopRight(this@MyJiaobenResActivity, find<TitleBar>(R.id.title_bar).find<ImageView>(R.id.img_title_bar_right), object : JiaobenRightAdd {
                override fun upload() {
                    // Uploading needs at least one loaded group; with none, only a toast is shown.
                    if (list.isNullOrEmpty()) {
                        ToastUtil.show("资源分组为空")
                    } else {
                        startActivity<ChooseLocalResActivity>("classify_id" to classifyId, "org_id_pub" to orgId)
                    }
                }

                override fun createDir() {
                    startActivity<CreateOrEditJiaobenDirActivity>()
                }
            })
        })
    }

    /**
     * teacherId为空时表示老师查看我的资源
     * 不为空表示学生查看老师的资源
     */
    private fun getMyRes() {
        showLoadView()
        // Own mode calls queryChildDir with a null second argument; teacher mode also sends the
        // org and teacher ids.
        val observable = if (teacherId.isEmpty()) {
            HttpUtil.user().queryChildDir(classifyId, null)
        } else {
            HttpUtil.user().queryChildrenDir(orgId, classifyId, teacherId)


        }
        // The dialog is hidden when isOver receives false and again at the start of the success
        // block.
        requestBackOver(observable, "教师  查询  子目录(点击我的资源)" , isOver = {
            if (!it)
                hideLoadView()
        }) { response ->
            hideLoadView()
            list.clear()
            // A null response or data is treated as an empty group list.
            val class_list = response?.data?.classify_list ?: arrayListOf()
            list.addAll(class_list)
            emptyLayout?.isEmpty(list, if (teacherId.isNotEmpty()) "这儿还是空的，老师还未上传资源哦~" else "这里还是空的，快去上传资源吧！", R.mipmap.no_record)
            // A new adapter is created on each load, reusing the same list.
            recyclerView?.init(this) {
                it.adapter = MyJiaobenResAdapter(R.layout.adapter_my_jiaoben_res_channel_item, list, orgId, teacherId, this)
            }
        }
    }

    /**
     * The dialog cannot be dismissed by back or by an outside touch while loading.
     */
    override fun showLoadView() {
        showLoadingDialog("数据加载中...", cancelable = false, cancelTouchOut = false)
    }

    override fun hideLoadView() {
        hideLoadingDialog()
    }
}
