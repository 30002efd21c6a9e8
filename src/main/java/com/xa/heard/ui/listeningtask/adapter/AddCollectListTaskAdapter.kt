/*
 * Shows each favourites group as a row with its title, description or a placeholder, poster,
 * selected-episode label and a checkbox that selects the whole group for a listening task. Ticking
 * the box toggles selection through a partial rebind with the "update_check" payload. When the
 * group has resources but no cached id list, the ids are fetched first and the rebind runs once
 * they arrive. Selection state lives on each GroupItem (isSelect, selectCount, selectIds, resIds),
 * and getSelectDataSize totals it.
 */
package com.xa.heard.ui.listeningtask.adapter

import android.text.TextUtils
import android.view.View
import android.widget.CheckBox
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.xa.heard.AActivity
import com.xa.heard.R
import com.xa.heard.ui.listeningtask.activity.taskres.AddCollectResListTaskActivity
import com.xa.heard.utils.StandToastUtil
import com.xa.heard.utils.image.ImageLoadUtils
import com.xa.heard.utils.rxjava.HttpUtil
import com.xa.heard.utils.rxjava.Request
import com.xa.heard.utils.rxjava.Result
import com.xa.heard.utils.rxjava.response.CollGroupList
import com.xa.heard.utils.rxjava.response.CollectListResponse
import org.jetbrains.anko.startActivity

/**
 * Description :新建收听任务--添加内容-添加收藏列表
 *
 */
class AddCollectListTaskAdapter(
        layoutResId: Int,
        data: MutableList<CollGroupList.GroupItem>,
        private val activityName: String,
        val mActivity: AActivity
) : BaseQuickAdapter<CollGroupList.GroupItem, BaseViewHolder>(layoutResId, data) {


    /**
     * Runs on every full bind, so both click listeners are attached again each time and capture
     * this item and holder.
     */
    override fun convert(helper: BaseViewHolder, item: CollGroupList.GroupItem) {
        // The count label is blank when selectCount is 0; otherwise 12 gives 已选12集.
        helper.setText(R.id.collTitle, item.group_name)
                .setText(R.id.tv_descr, if (TextUtils.isEmpty(item.group_descr)) mContext.getString(R.string.has_not_data) else item.group_descr)
                .setText(R.id.tv_total, if (item.selectCount == 0) "" else StringBuilder().append("已选").append(item.selectCount).append("集").toString())

        ImageLoadUtils.loadRoundIcon(mContext, item.poster, helper.getView(R.id.img_poster))

        helper.setGone(R.id.cb_select, true) // the shared row's tick cb_select is this adapter's
        val view = helper.getView<CheckBox>(R.id.cb_select)
        view.isChecked = item.isSelect ?: false

        if (TextUtils.equals(activityName, "PushMessageActivity"))
            view.visibility = View.GONE

        view.setOnClickListener {
            var isChecked = false

            // First tick of a non-empty group with no cached ids: all of its ids are fetched
            // before toggling, so the rebind can copy them from resIds into selectIds.
            if (item.total != 0 && TextUtils.isEmpty(item.resIds)) {
                val observable = HttpUtil.res().collectList("0", item.group_id, 0, 1000)
                mActivity.showLoadView()
                Request.request(observable, "",
                        object : Result<CollectListResponse>() {
                            // On failure the loader is hidden and the box is unticked, leaving the
                            // item unselected; on success get hides the loader instead.
                            override fun over(success: Boolean) {
                                if (!success) {
                                    mActivity.hideLoadView()
                                    view.isChecked = false
                                }
                            }

                            override fun get(response: CollectListResponse?) {
                                var resIds: String? = null
                                response?.data?.items?.apply {
                                    // Each item's res_id is joined with commas, e.g. 7 and 9 give
                                    // "7,9"; a null item list leaves resIds null, which is stored
                                    // below as "".
                                    resIds = joinToString(separator = ",") { it.data_content?.res_id.toString() }
                                }

                                // Writes to the captured item, then refreshes its row if it is
                                // still in the list.
                                item.resIds = resIds ?: ""

                                mActivity.hideLoadView()
                                val pos = data.indexOf(item)
                                if (pos != -1) notifyItemChanged(pos, "update_check")
                            }
                        })
            } else if (item.total == 0) {
                // A group with a total of 0 can't be selected, so the box is forced back to
                // unticked and a toast is shown.
                view.isChecked = isChecked
                StandToastUtil.showNewMsg(R.string.no_resources_under_topic)
            } else {
                // The ids are already cached, so the selection toggles at once through the payload
                // rebind.
                notifyItemChanged(helper.adapterPosition, "update_check")
            }
        }

        // Tapping the row opens the group's resource list with its fields, a flag for the
        // PushMessageActivity host and the current selectIds.
        helper.itemView.setOnClickListener {
            mContext.startActivity<AddCollectResListTaskActivity>(
                    "group_id" to item.group_id,
                    "title" to item.group_name,
                    "des" to item.group_descr,
                    "poster" to item.poster,
                    "count" to item.total,
                    "is_push_message_activity" to TextUtils.equals("PushMessageActivity", activityName),
                    "selectResIds" to item.selectIds
            )
        }
    }


    /**
     * An "update_check" payload flips the item's selection in the data rather than rebinding the
     * row, and any other payload uses the normal full bind. Example: an unselected item with total
     * 12 and resIds "7,9" becomes selected with selectCount 12 and selectIds "7,9"; the next
     * toggle resets these to false, 0 and "".
     */
    override fun onBindViewHolder(holder: BaseViewHolder, position: Int, payloads: MutableList<Any>) {
        if (payloads.contains("update_check")) {
            // A null isSelect counts as unchecked, so a null item goes through the check branch.
            if (data[holder.adapterPosition].isSelect != true) {
                data[holder.adapterPosition].isSelect = true
                data[holder.adapterPosition].selectCount = data[holder.adapterPosition].total
                data[holder.adapterPosition].selectIds = data[holder.adapterPosition].resIds
            } else {
                data[holder.adapterPosition].isSelect = false
                data[holder.adapterPosition].selectCount = 0
                data[holder.adapterPosition].selectIds = ""
            }

            holder.setText(R.id.tv_total, if (data[position].selectCount == 0) "" else StringBuilder().append("已选").append(data[position].selectCount).append("集").toString())
        } else {
            onBindViewHolder(holder, position)
        }
    }

    /**
     * Sums selectCount over every group, with null counted as 0, so groups with 12, 0 and 5 give
     * 17.
     */
    fun getSelectDataSize(): Int {
        var size = 0
        data.forEach {
            size += (it.selectCount ?: 0)
        }
        return size
    }
}
