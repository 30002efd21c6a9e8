/*
 * Binds navigation items to rows with a name and a circular icon.
 */
package com.xa.heard.ui.school.adapter.home

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.xa.heard.R
import com.xa.heard.model.network.SchoolResResponse
import com.xa.heard.utils.PictureQuality
import com.xa.heard.utils.image.ImageLoadUtils

class USchoolHomeNavAdapter(layoutResId: Int, data: MutableList<SchoolResResponse.DataBean.ModulesBean.ItemsBean>) :
    BaseQuickAdapter<SchoolResResponse.DataBean.ModulesBean.ItemsBean, BaseViewHolder>(layoutResId, data) {
    override fun convert(helper: BaseViewHolder?, item: SchoolResResponse.DataBean.ModulesBean.ItemsBean?) {
        // The string template turns a null item or name into the text "null" rather than failing.
        helper?.setText(R.id.tv_nav_name, "${item?.name}")
        // Unlike the line above, this needs a non-null item because of !!. The icon URL goes
        // through PictureQuality.s100 before loading.
        ImageLoadUtils.loadCircleIcon(mContext, PictureQuality.s100(item!!.icon), helper?.getView<ImageView>(R.id.tv_nav_icon))
    }
}
