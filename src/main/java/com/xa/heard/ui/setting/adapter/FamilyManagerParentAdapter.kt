/*
 * Binds parent members of a family into list rows showing a username, an avatar and a fixed parent
 * role label. The delete area appears only in edit mode and never on the row at adapter position
 * 0. A tap opens a confirmation dialog only for an admin removing another user with a non-zero id.
 * Confirming calls removeMember, which asks the server to remove the user from User.orgId(). On
 * success it shows a toast and posts a RemoveFamilyMemSuccess, and it never touches this adapter's
 * own mData.
 */
package com.xa.heard.ui.setting.adapter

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

class FamilyManagerParentAdapter(layoutResId: Int, data: MutableList<FamilyUserResponse.UserBean>?) :
    BaseQuickAdapter<FamilyUserResponse.UserBean, BaseViewHolder>(layoutResId, data) {
    override fun convert(helper: BaseViewHolder, item: FamilyUserResponse.UserBean) {
        helper.apply {
            getView<View>(R.id.rl_del).visibility =
                if (item.isEdit) {
                    // The row at position 0 never shows the delete area, even in edit mode.
                    if (helper.adapterPosition == 0)
                        View.GONE
                    else
                        View.VISIBLE
                } else View.GONE

            setText(R.id.tv_nickname, item.username)
            ImageLoadUtils.loadRoundIcon(mContext,item.head_pic,getView(R.id.iv_head),R.mipmap.icon_avatar)

            getView<View>(R.id.rl_del).setOnClickListener {
                // Taps do nothing unless the current user is admin, the target id is non-zero and
                // the target is not the current user.
                if (User.isAdmin() && item.id != 0L && User.uid() != item.id){
                    AlertDialog.Builder(mContext)
                        .setTitle("温馨提示")
                        .setNegativeButton("取消",null)
                        .setPositiveButton("确定"){dialog, which ->
                            removeMember(item.id)

                        }
                        .setMessage("确定要移除 ${item.username} 吗？")
                        .create()
                        .show()
                }
            }

            getView<TextView>(R.id.tv_role).text = mContext.getString(R.string.tv_parent)
        }
    }

    private fun removeMember(userId: Long){
        // The admin and id checks are repeated when the user confirms, so no request is sent if
        // they no longer hold.
        if (User.isAdmin() && userId != 0L){
            val request = HttpUtil.user().removeMember(userId,User.orgId())
            Request.request(request,"删除家庭成员",object : Result<HttpResponse>(){
                override fun get(response: HttpResponse?) {
                    // A null response or ret == false ends silently, with no message shown.
                    if (response?.ret == true){
                        ToastUtil.show("删除成功")
                        EventBus.getDefault().post(RemoveFamilyMemSuccess())
                    }
                }

                override fun over(success: Boolean) {
                }

            })
        }
    }


}
