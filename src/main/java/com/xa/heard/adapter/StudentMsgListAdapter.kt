/*
 * Binds the message list, showing a type label, the title, the time and an unread dot for each
 * message. Rows other than comments get one of five round icons chosen by list position, while
 * comment rows get a fixed icon. Tapping an unread row calls updateNoRead, which on success sets
 * is_read to 1 and rebinds that position so the dot disappears. Tapping a comment row also opens
 * ResEvaluationStuActivity with the message.
 */
package com.xa.heard.adapter

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.xa.heard.R
import com.xa.heard.activity.ResEvaluationStuActivity
import com.xa.heard.model.network.HttpResponse
import com.xa.heard.utils.image.ImageLoadUtils
import com.xa.heard.utils.rxjava.HttpUtil
import com.xa.heard.utils.rxjava.Request
import com.xa.heard.utils.rxjava.Result
import com.xa.heard.utils.rxjava.response.MsgListResponse
import org.jetbrains.anko.startActivity

class StudentMsgListAdapter(layoutResId: Int, data: MutableList<MsgListResponse.DataBean>) : BaseQuickAdapter<MsgListResponse.DataBean, BaseViewHolder>(layoutResId, data) {
    override fun convert(helper: BaseViewHolder, item: MsgListResponse.DataBean) {
        // Only "audit" gets the teacher label; every other type, including "comment", is labelled
        // as a work evaluation.
        helper.setText(R.id.tv_type, if (item.type == "audit") R.string.teacher_auth else R.string.work_evaluation)
                .setText(R.id.tv_title, item.message)
                .setText(R.id.tv_time, item.update_time)
        // Any is_read value other than 0 hides the dot.
        helper.getView<View>(R.id.view_no_read).visibility = if (item.is_read == 0) View.VISIBLE else View.GONE


        // The icon cycles through five icons by position; for example, position 7 gives 7 % 5 = 2
        // and school_message_3. If adapterPosition is -1, the result is -1, so the else branch
        // picks school_message_1.
        val icon = when (helper.adapterPosition % 5){
            0 -> R.mipmap.school_message_1
            1 -> R.mipmap.school_message_2
            2 -> R.mipmap.school_message_3
            3 -> R.mipmap.school_message_4
            4 -> R.mipmap.school_message_5
            else -> R.mipmap.school_message_1
        }
        if (item.type != "comment") {
            ImageLoadUtils.loadCircleIcon(mContext, icon, helper.getView(R.id.iv_icon))
        }
        helper.getView<View>(R.id.cl).setOnClickListener {
            // The position is read at tap time, so it reflects any moves since the row was bound.
            if (item.is_read == 0) {// is read  0未读 1已读
                updateNoRead(item.id, helper.adapterPosition, item)
            }
            if (item.type == "comment") {
                // Comment rows open the evaluation screen whether or not they were already read.
                mContext.startActivity<ResEvaluationStuActivity>("evaluation" to item)
            }
        }
        // Comment rows skip the circle load above, so no pending request of this row overwrites
        // this icon.
        if (item.type == "comment") {// "comment"（评价）
            helper.setImageResource(R.id.iv_icon, R.mipmap.school_message)
        }
    }


    // By Id Update No Read
    private fun updateNoRead(id: String, pos: Int, item: MsgListResponse.DataBean) {
        Request.request(HttpUtil.user().updateNoRead(id), "学生  查询审核通过的学校列表", object : Result<HttpResponse>() {
            override fun get(response: HttpResponse) {
                // The item is updated before notifying, so the rebind triggered by
                // notifyItemChanged hides the unread dot.
                item.is_read = 1
                notifyItemChanged(pos)
            }

            override fun over(success: Boolean) {
            }
        })
    }

}
