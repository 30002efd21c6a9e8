/*
 * Binds each ShareRankingBean to a ranking row: the name and the download and share counts go into
 * text views, and resNumber, the rank, picks between a medal image and a plain number.
 */
package com.xa.heard.adapter.newadapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.xa.heard.R
import com.xa.heard.model.bean.shareranking.ShareRankingBean

/**
 * 投稿排名 adapter
 */
class ShareRankingListAdapter(layoutResId: Int, data: MutableList<ShareRankingBean>) :
    BaseQuickAdapter<ShareRankingBean, BaseViewHolder>(layoutResId, data) {

    override fun convert(helper: BaseViewHolder, item: ShareRankingBean) {
        // much_rate is a template whose "*" is replaced by the count, so a downCount of 12 puts
        // "12" where "*" stood.
        helper.setText(2131364800, item.resName)
            .setText(
                R.id.tv_down_count,
                mContext.getString(R.string.much_rate).replace(
                    "*",
                    item.downCount.toString()
                )
            )
            .setText(
                R.id.tv_share_count, mContext.getString(R.string.much_rate).replace(
                    "*", item.shareCount.toString()
                )
            )
        // Ranks below 4 show the icon view and hide the number view; from 4 upward the number view
        // is shown instead.
        helper.setVisible(R.id.img_share_icon, item.resNumber < 4)
        helper.setGone(R.id.tv_share_num, item.resNumber >= 4)
        // Ranks 1, 2 and 3 get the champion, runner-up and third-place images; any other rank,
        // such as 7, is written as the text "7".
        when (item.resNumber) {
            1 -> helper.setBackgroundRes(R.id.img_share_icon, R.mipmap.share_champion)
            2 -> helper.setBackgroundRes(R.id.img_share_icon, R.mipmap.share_runner_up)
            3 -> helper.setBackgroundRes(R.id.img_share_icon, R.mipmap.share_third_place)
            else -> helper.setText(R.id.tv_share_num, "${item.resNumber}")
        }
    }

}
