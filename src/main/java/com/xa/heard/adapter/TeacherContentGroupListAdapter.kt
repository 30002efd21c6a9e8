/*
 * Binds each DataBean in a teacher-content group list to a row showing the group name, resource
 * count, icon and a "more" button. It reads the three click settings from the fields when a click
 * happens, not when the row is bound, so calling click() after rows are shown still takes effect.
 * The "more" button either calls the caller's moreClick or opens PopUtil's group menu, depending
 * on useCustomMenu.
 */
package com.xa.heard.adapter

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.xa.heard.R
import com.xa.heard.activity.MyGroupListActivity
import com.xa.heard.extension.loadRoundIcon
import com.xa.heard.utils.PopUtil
import com.xa.heard.utils.rxjava.response.QueryTeacherResContentResponse.DataBean
import kotlinx.android.synthetic.main.adapter_playlist.view.*

/**
 * 老师专属资源-》分组列表
 */
class TeacherContentGroupListAdapter(layoutResId:Int, data:ArrayList<DataBean>,private val showMore:Boolean) :
    BaseQuickAdapter<DataBean, BaseViewHolder>(layoutResId, data) {
    // Both secondary constructors set showMore to true, so only the primary constructor can hide
    // the "more" button.
    constructor(data: ArrayList<DataBean>) : this(R.layout.adapter_playlist,data,true)
    constructor(layoutResId: Int, data: ArrayList<DataBean>) : this(layoutResId, data,true)

    // Both handlers default to empty lambdas, so a tap before click() is set does nothing rather
    // than failing.
    private var itemClick: ((DataBean) -> Unit) = {}
    private var moreClick: ((DataBean) -> Unit) = {}
    private var useCustomMenu = false

    override fun convert(helper: BaseViewHolder, item: DataBean) {
        helper.itemView.run {
            tv_group_name.text = item.rmsUserfileGroup.name
            // Every "_" in sum_set is replaced by the count, e.g. a res_count of 5 puts "5" in
            // each spot; a count of zero or less shows no_data instead.
            tv_count.text =
                if (item.res_count > 0) mContext.getString(R.string.sum_set).replace("_",""+item.res_count) else mContext.getString(
                    R.string.no_data
                )
            //专属资源图标
            if (item.rmsUserfileGroup.imgUrl.isNullOrEmpty()) {
                // A null or empty imgUrl falls back to the bundled music icon.
                tv_group_pic.loadRoundIcon(R.mipmap.icon_music)
            } else {
                tv_group_pic.loadRoundIcon(item.rmsUserfileGroup.imgUrl?:"")
            }
            ll_more.setOnClickListener {
                if (useCustomMenu){
                    moreClick(item)
                }else{
                    // The last argument is true when the row is within two of
                    // MyGroupListActivity.total, e.g. total 10 at layoutPosition 9 gives 1 < 2.
                    PopUtil.teacherGroupMore(mContext, helper.getView(R.id.iv_more),  item,MyGroupListActivity.total-helper.layoutPosition < 2)
                }
            }
            // The button is hidden when showMore is false or the group id is zero.
            ll_more.visibility = if (showMore&&item.rmsUserfileGroup.id.toLong()!=0L) View.VISIBLE else View.GONE

            setOnClickListener {
                itemClick(item)
            }

        }
    }

    // Each call replaces all three settings, so an omitted handler goes back to a no-op.
    // @JvmOverloads lets Java callers leave out trailing arguments.
    @JvmOverloads
    public fun click(item:((DataBean) -> Unit)={},more:((DataBean) -> Unit)={},customMore:Boolean=false){
        itemClick = item
        moreClick = more
        useCustomMenu = customMore
    }
}
