/*
 * Shows followed teachers in a list whose rows swipe open to reveal delete and open actions, each
 * row showing name and org, class and subject, and a round avatar. When one row's swipe layout
 * opens, every other position is sent a "close_swipe_layout" payload, which the payload overload
 * of onBindViewHolder turns into a close instead of a full rebind. The delete action opens a
 * child-choice dialog, sends the chosen student ids to delAttention, and on success queries
 * searchChildrenList again. The row is dropped from mDataList only when that query returns no
 * entry tagged "1", and onNoData is then told whether the list is empty.
 */
package com.xa.heard.ui.ts_relation.adapter

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chauthai.swipereveallayout.SwipeRevealLayout
import com.xa.heard.R
import com.xa.heard.extension.requestBackOver
import com.xa.heard.ui.setting.util.StringFormatUtils
import com.xa.heard.ui.ts_relation.activity.TeacherHomePageV2Activity
import com.xa.heard.utils.StandToastUtil
import com.xa.heard.utils.dialogs.dialogChooseChildrenDisFollow
import com.xa.heard.utils.image.ImageLoadUtils
import com.xa.heard.utils.rxjava.HttpUtil
import com.xa.heard.utils.rxjava.response.FollowTeacherResponse

/**
 * mDataList is the list handed to the base adapter, and the unfollow path removes rows from it by
 * identity; onNoData receives true once it is empty.
 */
class FindTeacherListDataAdapter(
    layoutResId: Int,
    val mDataList: MutableList<FollowTeacherResponse.FollowTeacherInfoBean>,
    val onNoData: (Boolean) -> Unit
) :
    BaseQuickAdapter<FollowTeacherResponse.FollowTeacherInfoBean, BaseViewHolder>(
        layoutResId,
        mDataList
    ) {

    override fun convert(
        helper: BaseViewHolder,
        item: FollowTeacherResponse.FollowTeacherInfoBean
    ) {
        val sl = helper.getView<SwipeRevealLayout>(R.id.sl)
        // Holders are recycled, so the layout is closed on every bind; otherwise a reused row
        // could appear already swiped open from the row it showed before.
        sl.close(true)
        helper.setText(
            R.id.tv_tdata,
            "${item.userName}  ${item.orgName}"
        )
            .setText(
                R.id.tv_classdata, "${item.className}  ${item.subjectName}"
            )
        ImageLoadUtils.loadRoundIcon(
            mContext,
            item.headPic,
            helper.getView(R.id.iv_testu),
            R.mipmap.default_avatar
        )
        // 打开一个条目时，关闭其他已打开的条目
        sl.setSwipeListener(object : SwipeRevealLayout.SwipeListener {
            override fun onOpened(view: SwipeRevealLayout) {
                // Positions come from data indices, not counting headers; with three rows and this
                // one at adapterPosition 1, positions 0 and 2 get the payload.
                for (index in data.indices) {
                    if (index != helper.adapterPosition) {
                        notifyItemChanged(index, "close_swipe_layout")
                    }
                }
            }

            override fun onClosed(view: SwipeRevealLayout) {

            }

            override fun onSlide(view: SwipeRevealLayout, slideOffset: Float) {

            }

        })
        // The dialog reports the selection through two callbacks that run the same request chain,
        // differing only in the size they accept.
        helper.getView<View>(R.id.cons_del).setOnClickListener {

            mContext.dialogChooseChildrenDisFollow(
                item.teacherId.toString(),
                item.orgId.toString(),
                childCountCallback = {
                    if (it.size == 1) {
                        val requestBodyBuilder = HttpUtil.user()
                            .delAttention(
                                item.teacherId.toString(),
                                item.orgId.toString(),
                                StringFormatUtils.formatStudentIds(it)
                            )
                        // The second argument is an empty lambda, so only a response with ret
                        // false gets a toast, via err_msg.
                        requestBodyBuilder.requestBackOver("取关老师", {}, response = {
                            if (it.ret) {
                                // The descending sort by id only decides which tagged entry is
                                // picked, not whether one exists; with ids 5 (tag "0") and 3 (tag
                                // "1"), id 3 is found and the row stays.
                                HttpUtil.user()
                                    .searchChildrenList(
                                        "4",
                                        item.teacherId.toString(),
                                        item.orgId.toString()
                                    )
                                    .requestBackOver("", {}, response = { response ->
                                        val firstOrNull = response.data.sortedByDescending { one->
                                            one.id
                                        }.firstOrNull { one->
                                            one.tag == "1"
                                        }
                                        if (firstOrNull == null) {
                                            // The position is looked up from the item when the
                                            // response arrives, so it reflects any rows removed or
                                            // rebound in the meantime.
                                            val pos = mDataList.indexOfFirst { one -> one === item }
                                            // indexOfFirst returns -1 when the item is already
                                            // gone, for example after a second unfollow of the
                                            // same row, so nothing is removed twice.
                                            if (pos >= 0) {
                                                mDataList.removeAt(pos)
                                                // Adapter positions count header views, so with one
                                                // header a row at list index 2 is notified at
                                                // position 3.
                                                notifyItemRemoved(pos + headerLayoutCount)
                                            }
                                        }
                                        onNoData.invoke(mDataList.isEmpty())
                                        StandToastUtil.showMsg(mContext.getString(R.string.unfollowed))

                                    })

                            } else {
                                StandToastUtil.showMsg(it.err_msg)
                            }

                        })
                    }

                },
                callback = {
                     if(it.isNotEmpty()) {
                        val requestBodyBuilder = HttpUtil.user()
                            .delAttention(
                                item.teacherId.toString(),
                                item.orgId.toString(),
                                StringFormatUtils.formatStudentIds(it)
                            )
                        requestBodyBuilder.requestBackOver("取关老师", {}, response = {
                            if (it.ret) {
                                HttpUtil.user()
                                    .searchChildrenList(
                                        "4",
                                        item.teacherId.toString(),
                                        item.orgId.toString()
                                    )
                                    .requestBackOver("", {}, response = { response ->
                                        val firstOrNull = response.data.sortedByDescending { one->
                                            one.id
                                        }.firstOrNull  { one->
                                            one.tag == "1"
                                        }
                                        if (firstOrNull == null) {
                                            // The index is looked up when the response arrives, so
                                            // it is current even if rows moved while the requests
                                            // ran.
                                            val pos = mDataList.indexOfFirst { one -> one === item }
                                            if (pos >= 0) {
                                                mDataList.removeAt(pos)
                                                notifyItemRemoved(pos + headerLayoutCount)
                                            }
                                        }
                                        onNoData.invoke(mDataList.isEmpty())
                                        StandToastUtil.showMsg(mContext.getString(R.string.unfollowed))

                                    })

                            } else {
                                // A failed unfollow leaves the row and the list untouched.
                                StandToastUtil.showMsg(it.err_msg)
                            }

                        })
                    }

                })

        }
        // Opens the teacher page by the teacher's phone number and org id, with an empty fourth
        // argument.
        helper.getView<View>(R.id.cons_go).setOnClickListener {
            TeacherHomePageV2Activity.toInstance(
                mContext,
                item.userTel,
                item.orgId.toString(),
                ""
            )
        }
    }

    /**
     * This is the full bind that the payload overload falls back to.
     */
    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)
    }

    override fun onBindViewHolder(
        holder: BaseViewHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {
        // With the marker payload only the swipe layout is closed, so convert does not run again
        // and the row's texts and listeners are not set again.
        if (payloads.contains("close_swipe_layout")) {
            val sl = holder.getView<SwipeRevealLayout>(R.id.sl)
            sl.close(true)
        } else {
            // Any other or empty payload falls back to the full bind, which runs convert.
            onBindViewHolder(holder, position)
        }
    }
}
