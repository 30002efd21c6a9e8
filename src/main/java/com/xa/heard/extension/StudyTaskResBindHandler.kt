/*
 * Reacts to a looked-up student for one resource. A student with a non-empty device id gets the
 * resource pushed to that device under the task id. A null student or an empty id shows the
 * no-bound-box toast instead.
 */
package com.xa.heard.extension

import android.text.TextUtils
import android.view.View

import com.xa.heard.R
import com.xa.heard.model.network.ResBean
import com.xa.heard.ui.listeningtask.presenter.FamilyTaskInfoPresenter
import com.xa.heard.utils.StandToastUtil
import com.xa.heard.utils.rxjava.response.FamilyUserResponse

internal class StudyTaskResBindHandler(private val res: ResBean.ItemsBean, private val taskId: Long, private val view: View) : (FamilyUserResponse.StudentBean?) -> Unit {
    override fun invoke(bean: FamilyUserResponse.StudentBean?) {
        if (bean != null) {
            if (!TextUtils.isEmpty(bean.deviceId)) {
                // Sends one resource to one device, with the task id as a decimal string.
                FamilyTaskInfoPresenter.newInstance().pushResTask(arrayListOf(res), taskId.toString(), listOf(bean.deviceId))
            } else {
                StandToastUtil.showMsg(view.resources.getString(R.string.the_children_no_binded_box))
            }
        } else {
            //无绑定
            StandToastUtil.showMsg(view.resources.getString(R.string.the_children_no_binded_box))
        }
    }

}
