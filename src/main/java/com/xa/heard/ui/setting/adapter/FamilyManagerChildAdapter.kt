/*
 * Binds child members of a family into list rows showing a nickname, an avatar and a fixed child
 * role label. The delete area is shown only while the item's isEdit flag is set. Tapping delete
 * opens a confirmation dialog, and confirming sends the removal request. On success, the child is
 * dropped from mData by id, a RemoveFamilyMemSuccess with isRemoveChild set is posted, and the
 * stored study-task child id is reset if it matched.
 */
package com.xa.heard.ui.setting.adapter

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.xa.heard.R
import com.xa.heard.eventbus.RemoveFamilyMemSuccess
import com.xa.heard.model.network.HttpResponse
import com.xa.heard.ui.listenbox.activity.distribution.EditChildInfoActivity
import com.xa.heard.ui.listenbox.activity.distribution.OpenActivityStatus
import com.xa.heard.utils.StandToastUtil
import com.xa.heard.utils.image.ImageLoadUtils
import com.xa.heard.utils.rxjava.HttpUtil
import com.xa.heard.utils.rxjava.Request
import com.xa.heard.utils.rxjava.Result
import com.xa.heard.utils.rxjava.response.FamilyUserResponse
import com.xa.heard.utils.shared.User
import com.xa.heard.utils.shared.task.StudyTaskShared
import org.greenrobot.eventbus.EventBus

class FamilyManagerChildAdapter(layoutResId: Int, data: MutableList<FamilyUserResponse.StudentBean>?) :
    BaseQuickAdapter<FamilyUserResponse.StudentBean, BaseViewHolder>(layoutResId, data) {
    @SuppressLint("SetTextI18n")
    override fun convert(helper: BaseViewHolder, item: FamilyUserResponse.StudentBean) {
        helper.apply {
            // isEdit is read on every bind, so switching edit mode takes effect when rows are
            // rebound.
            getView<View>(R.id.rl_del).visibility =
                if (item.isEdit) View.VISIBLE else View.GONE

            setText(R.id.tv_nickname, item.content)

            val headPic = item.headPic
            updateImage(headPic, getView(R.id.iv_head))

            val tv_role = getView<TextView>(R.id.tv_role)
            tv_role.text = mContext.getString(R.string.tv_child)

            // The listener is replaced on each bind, so it captures the item currently bound to
            // this holder. adapterPosition is read only when the user confirms.
            getView<View>(R.id.rl_del).setOnClickListener {
                AlertDialog.Builder(mContext)
                    .setTitle("温馨提示")
                    .setNegativeButton("取消",null)
                    .setPositiveButton("确定"){dialog,which ->
                        delChildren(item.id,helper.adapterPosition)
                    }
                    .setMessage("确定要移除 ${item.content} 吗？")
                    .create()
                    .show()
            }
        }
    }

    private fun updateImage(imageUrl: String?, view: ImageView) {
        if (imageUrl?.startsWith("http://") == true || imageUrl?.startsWith("https://") == true) {
            ImageLoadUtils.loadRoundIcon(mContext, imageUrl ?: "", view, R.drawable.set_pic_user)
        } else {
            // urls without a scheme are loaded over http
            val httpUrl = "http://${imageUrl ?: ""}"
            ImageLoadUtils.loadRoundIcon(mContext, httpUrl, view, R.drawable.set_pic_user)
        }
    }

    private fun isAdminChildren(parentTel: String): Boolean {
        // TextUtils.equals treats two null values as equal and never throws on null.
        return TextUtils.equals(parentTel, User.phone())
    }

    private fun toEditChild(student: FamilyUserResponse.StudentBean) {
        EditChildInfoActivity.newInstance(
            context = mContext, status = OpenActivityStatus.edit, data = student
        )
    }

    private fun delChildren(stuId: Long, position: Int) {
        // The position argument is not used. The row is found again by id in get().
        val request = HttpUtil.user().delChildrenData(stuId)
        Request.request(request,"家庭管理员删除家庭中的孩子",object : Result<HttpResponse>(){
            override fun get(response: HttpResponse) {
                if (response.ret){
                    // Comparing the decimal strings amounts to comparing the two Long ids. For
                    // example, a stored 42 matching stuId 42 resets the id to 0L.
                    if (TextUtils.equals(StudyTaskShared.currentStudyTaskChildId.toString(),stuId.toString())){
                        StudyTaskShared.currentStudyTaskChildId = 0L
                    }
                    StandToastUtil.showMsg(mContext.getString(R.string.delete_success))
                    // The lookup happens when the response arrives. If the id is already absent,
                    // index is -1, so both the removal and notifyItemRemoved are skipped.
                    val index = mData.indexOfFirst { it.id == stuId }
                    if (index >= 0) mData.removeAt(index)
                    // The event is posted after mData changes but before the adapter is notified.
                    EventBus.getDefault().post(RemoveFamilyMemSuccess().apply { isRemoveChild = true })
                    if (index >= 0) notifyItemRemoved(index)
                }else{
                    // On failure, nothing is removed, and the server's err_msg is appended to the
                    // error text.
                    StandToastUtil.showMsg(mContext.getString(R.string.delete_error)+" ${response.err_msg}")
                }
            }

            override fun over(success: Boolean) {
            }

        })
    }
}
