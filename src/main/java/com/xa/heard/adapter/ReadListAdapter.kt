/*
 * Binds each home module to a reading card with its title, description, a listening statistics
 * line and a poster image. Tapping the listen button opens DetailWebActivity for that module.
 */
package com.xa.heard.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.xa.heard.R
import com.xa.heard.activity.DetailWebActivity
import com.xa.heard.extension.loadRoundIcon
import com.xa.heard.model.network.HomeDataBean

class ReadListAdapter(data: MutableList<HomeDataBean.HomeModuleBean>) :
    BaseQuickAdapter<HomeDataBean.HomeModuleBean, BaseViewHolder>(
        R.layout.include_read_list, data
    ) {


    override fun convert(helper: BaseViewHolder, item: HomeDataBean.HomeModuleBean) {
        // The stats line joins classClickUsers and studyCounts, so values 12 and 5 give "本班收听12人 |
        // 5人已学完".
        helper.setText(R.id.tv_read_channel_title, item.name)
            .setText(R.id.tv_read_channel_descr, item.descr)
            .setText(
                R.id.tv_read_channel_listen,
                "本班收听" + item.classClickUsers + "人 | " + item.studyCounts + "人已学完"
            )
            .setOnClickListener(R.id.tv_listen) {
                // Opens the detail page for this module's zennetra value.
                mContext.startActivity(DetailWebActivity.initIntent(mContext, item.zennetra))
            }

        val rvChannel = helper.getView<ImageView>(R.id.iv_channel_poster)

        // The poster comes from item.pic through the loadRoundIcon extension on ImageView.
        rvChannel.loadRoundIcon(item.pic)
    }
}
