/*
 * Binds each user info item to a row by putting its username in tvName and loading its head_pic as
 * a circular image into ivCover. The layout and the item list come from the caller.
 */
package com.xa.heard.adapter

import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.xa.heard.R
import com.xa.heard.utils.image.ImageLoadUtils
import com.xa.heard.utils.rxjava.response.ManagerManageResponse

class CurrentUsersAdapter(layoutResId: Int, data: MutableList<ManagerManageResponse.DataBean.ItemsBean.UserinfosBean>) :
    BaseQuickAdapter<ManagerManageResponse.DataBean.ItemsBean.UserinfosBean, BaseViewHolder>(layoutResId, data) {

    override fun convert(helper: BaseViewHolder, item: ManagerManageResponse.DataBean.ItemsBean.UserinfosBean) {

        helper.setText(R.id.tvName, item.username)

        ImageLoadUtils.loadCircleHead(mContext, item.head_pic, helper.getView<ImageView>(R.id.ivCover))

    }
}
