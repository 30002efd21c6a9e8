/*
 * Fills each book row with a rounded cover from the s100 poster URL, the book name and an episode
 * count. The count for itemCount 12 reads "共12集". One icon is shown or hidden by the page flag.
 */
package com.xa.heard.adapter

import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.xa.heard.R
import com.xa.heard.model.bean.PaperInternetBookBean
import com.xa.heard.utils.PictureQuality
import com.xa.heard.utils.image.ImageLoadUtils

class PaperInternetAdapter(data:List<PaperInternetBookBean>?,
                           var isPaperInternetPage:Boolean): BaseQuickAdapter<PaperInternetBookBean, BaseViewHolder>(R.layout.item_paper_internet,data){
    override fun convert(helper: BaseViewHolder, item: PaperInternetBookBean) {
        ImageLoadUtils.loadRoundIcon(mContext, PictureQuality.s100(item.poster), helper.getView<ImageView>(R.id.iv_player_pic))
        helper.setText(R.id.book_name,item.bookName).setText(R.id.res_count,
            "共"+item.itemCount + "集")
        // setGone with false shows the icon and with true hides it. The icon therefore appears
        // only when isPaperInternetPage is true. Changing the flag later affects only rows bound
        // after the change.
        if (isPaperInternetPage) helper.setGone(R.id.iv_paper_internet, false) else helper.setGone(R.id.iv_paper_internet, true)
    }
}
