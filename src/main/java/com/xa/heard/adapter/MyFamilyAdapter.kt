/*
 * Shows the family members with avatar, name and a fixed parent role label. An admin can remove
 * any member other than themselves through a "more" icon and a confirmation dialog. The server
 * call comes first; only when it reports success does the adapter drop the row, rebind all rows
 * and post RemoveFamilyMemSuccess on the default EventBus.
 */
package com.xa.heard.adapter

import android.app.AlertDialog
import android.view.View
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.xa.heard.R
import com.xa.heard.eventbus.RemoveFamilyMemSuccess
import com.xa.heard.model.network.HttpResponse
import com.xa.heard.utils.image.ImageLoadUtils
import com.xa.heard.utils.rxjava.HttpUtil
import com.xa.heard.utils.rxjava.Request
import com.xa.heard.utils.rxjava.Result
import com.xa.heard.utils.rxjava.ToastUtil
import com.xa.heard.utils.rxjava.response.FamilyUserResponse
import com.xa.heard.utils.shared.User
import org.greenrobot.eventbus.EventBus

/**
 * 我的家庭  adapter
 */
class MyFamilyAdapter(layoutResId: Int, data: MutableList<FamilyUserResponse.UserBean>?) : BaseQuickAdapter<FamilyUserResponse.UserBean, BaseViewHolder>(layoutResId, data) {
    override fun convert(helper: BaseViewHolder, item: FamilyUserResponse.UserBean) {
        // The first row never shows the "more" icon. Other rows show it only when item.isEdit is
        // set.
        helper.getView<View>(R.id.iv_more).visibility = if (item.isEdit && helper.adapterPosition != 0) View.VISIBLE else View.GONE
        helper.setText(R.id.tv_user_name, item.username)
        ImageLoadUtils.loadRoundIcon(mContext, item.head_pic, helper.getView(R.id.iv_user_ico), R.mipmap.icon_avatar)
        helper.getView<View>(R.id.iv_more).setOnClickListener {
            // Even with the icon visible, the dialog opens only for an admin acting on a nonzero
            // id that is not their own uid.
            if (User.isAdmin() && item.id != 0L && User.uid() != item.id)
                // The position passed to removeMember is read when "确定" is tapped, not when the
                // row was bound.
                AlertDialog.Builder(mContext).setTitle("移除成员")
                        .setNegativeButton("取消", null)
                        .setPositiveButton("确定") { di, i ->
                            removeMember(item.id, helper.adapterPosition)
                        }
                        .setMessage("确定要移除${item.username}吗？")
                        .create()
                        .show()
        }
        // Every member gets the same tv_parent role text, whatever their actual role.
        helper.getView<TextView>(R.id.tv_role).setText(mContext.getString(R.string.tv_parent))
    }

    /**
     * 删除成员
     */
    private fun removeMember(userId: Long, position: Int) {
        // The admin and id checks are repeated here, so direct callers cannot skip them.
        if (User.isAdmin() && userId != 0L)
            Request.request(HttpUtil.user().removeMember(userId, User.orgId()), "删除家庭成员", object : Result<HttpResponse>() {
                override fun get(response: HttpResponse) {
                    // A refusal (ret false) leaves the member in the list.
                    if (!response.ret) return
                    ToastUtil.show("删除成功")
                    remove(position)
                    // A full rebind after removal recomputes the position-0 rule for the icon, so
                    // the new first row hides its "more" icon.
                    notifyDataSetChanged()
                    // The event is posted only after the local list has already changed.
                    EventBus.getDefault().post(RemoveFamilyMemSuccess())
                }

                override fun over(success: Boolean) {}
            })
    }

}
