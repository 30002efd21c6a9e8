/*
 * Backs the "my resources" and teacher resources screens: opens the top-right popup and loads the
 * directory list. The view supplies the classify id, org id and teacher id, and receives the
 * loaded directories. The popup's upload action depends on that list already being loaded into the
 * view.
 */
package com.xa.heard.ui.school.presenter

import android.view.View

import com.xa.heard.R
import com.xa.heard.activity.ChooseLocalResActivity
import com.xa.heard.extension.requestBackOver
import com.xa.heard.listner.JiaobenRightAdd
import com.xa.heard.presenter.APresenter
import com.xa.heard.ui.school.activity.CreateOrEditMyResTopicActivity
import com.xa.heard.ui.school.view.MyResourceView
import com.xa.heard.utils.PopUtil
import com.xa.heard.utils.rxjava.HttpUtil
import com.xa.heard.utils.rxjava.ToastUtil

import org.jetbrains.anko.startActivity

/**
 * 我的资源/教师资源的presenter
 */
class MyResourcePresenter : APresenter<MyResourceView>() {

    companion object {
        fun newInstance(myResourceView: MyResourceView) =
            MyResourcePresenter().apply { mView = myResourceView }

        fun newInstance() = MyResourcePresenter()

    }

    /**
     * The popup offers two actions: upload local resources into the current group, or create a new
     * resource topic.
     */
    fun showTobMoreFull(view: View) {
        PopUtil.jiaobenTopRight(mContext, view, object : JiaobenRightAdd {
            override fun upload() {
                // Uploading needs at least one directory; with an empty list the user gets a toast
                // and no screen opens.
                if (mView.getDirectoryList().isEmpty()) {
                    ToastUtil.show(R.string.res_group_is_empty)
                } else {
                    // The classify and org ids are passed as extras so the chooser knows where the
                    // upload belongs.
                    mContext.startActivity<ChooseLocalResActivity>(
                        "classify_id" to mView.getClassifyId(),
                        "org_id_pub" to mView.getThisOrgId()
                    )
                }
            }

            override fun createDir() {
                mContext.startActivity<CreateOrEditMyResTopicActivity>()
            }

        })
    }

    fun requestDirectoryList() {
        mView.showLoadView()
        // With an empty teacher id the caller's own child directories are queried; otherwise the
        // org's directories for that teacher.
        val request =
            if (mView.getTeacherId().isEmpty()) HttpUtil.user().queryChildDir(mView.getClassifyId(), null)
            else HttpUtil.user().queryChildrenDir(mView.getThisOrgId(), mView.getClassifyId(), mView.getTeacherId())
        // The first lambda receives a success flag and hides loading only on failure; the second
        // receives the response.
        request.requestBackOver("我的资源/教师资源", { if (!it) mView.hideLoadView() }, {
            mView.hideLoadView()
            // A null data skips the view update entirely, while a null classify_list is delivered
            // as an empty list.
            if (it.data != null) {
                mView.responseDirectoryList(it.data?.classify_list?.toMutableList() ?: mutableListOf())
            }
        })
    }

}
