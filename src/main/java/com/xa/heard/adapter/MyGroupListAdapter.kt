/*
 * Binds each group item into one row, showing its name, an episode count or a no-resources label,
 * a rounded poster that falls back to a music icon, and a "more" button. Tapping the row calls the
 * itemClick callback. The more button calls moreClick or opens PopUtil.groupMore, depending on the
 * flag that click() sets. Listeners read these fields at tap time, so click() may be called before
 * or after binding.
 */
package com.xa.heard.adapter

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.xa.heard.R
import com.xa.heard.activity.MyGroupListActivity
import com.xa.heard.extension.loadRoundIcon
import com.xa.heard.utils.PopUtil
import com.xa.heard.utils.rxjava.response.CollGroupList

class MyGroupListAdapter(
    layoutResId: Int = R.layout.adapter_playlist,
    data: List<CollGroupList.GroupItem>?,
    private val showMore: Boolean = true
) : BaseQuickAdapter<CollGroupList.GroupItem, BaseViewHolder>(layoutResId, data) {

    constructor(layoutResId: Int, data: List<CollGroupList.GroupItem>?) : this(
        layoutResId,
        data,
        true
    )

    constructor(data: List<CollGroupList.GroupItem>?) : this(
        R.layout.adapter_playlist,
        data,
        true
    )

    override fun convert(helper: BaseViewHolder, item: CollGroupList.GroupItem) {
        helper.itemView.run {
            findViewById<TextView>(R.id.tv_group_name).text = item.group_name
            // A total of 12 shows "12集"; zero or a negative total shows the no-resources label.
            findViewById<TextView>(R.id.tv_count).text = if (item.total > 0) item.total.toString() + "集" else "暂无资源"
            if(item.poster.isNullOrEmpty()){
                findViewById<ImageView>(R.id.tv_group_pic).loadRoundIcon(R.mipmap.icon_music)
            }else{
                findViewById<ImageView>(R.id.tv_group_pic).loadRoundIcon(item.poster ?:"")
            }
            findViewById<LinearLayout>(R.id.ll_more).setOnClickListener {
                // In the popup call, the last argument is true near the end of the list: with
                // MyGroupListActivity.total 10 and row position 9, 10 - 9 = 1 < 2.
                if(useCustomMenu){
                    moreClick(item)
                }else{
                    // 创建一个新的窗口
                    PopUtil.groupMore(
                        mContext,
                        helper.getView(R.id.ll_more), item,MyGroupListActivity.total - helper.layoutPosition < 2)
                }
            }
            // The button is hidden when showMore is false or group_id is 0.
            findViewById<LinearLayout>(R.id.ll_more).visibility = if(showMore && item.group_id !=0L) View.VISIBLE else View.GONE
            setOnClickListener {
                itemClick(item)
            }
        }

    }

    /**
     * These stay no-op lambdas with the popup path until click() replaces them.
     */
    private var itemClick : (CollGroupList.GroupItem) -> Unit = {}
    private var moreClick: (CollGroupList.GroupItem) -> Unit = {}
    private var useCustomMenu = false

    /**
     * The annotation lets Java callers leave out any trailing arguments.
     */
    @JvmOverloads
    fun click(item: (CollGroupList.GroupItem) -> Unit = {}, more: (CollGroupList.GroupItem) -> Unit = {} ,customMore:Boolean = false){
        this.itemClick = item
        this.moreClick = more
        this.useCustomMenu = customMore
    }

}
