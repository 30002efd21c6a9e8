package com.xa.heard.ui.mainlisten.adapter

import androidx.viewpager.widget.ViewPager

import com.chad.library.adapter.base.BaseViewHolder
import com.xa.heard.R
import com.xa.heard.model.network.HomeDataBean

/**
 * Shows the name and description of the selected banner item.
 * Page positions are taken as 1-based, with page 0 wrapping around to the last item.
 */
internal class InitAdBannerPageListener(  private val modulesBean: HomeDataBean.ModulesBean, private val helper: BaseViewHolder) : ViewPager.OnPageChangeListener {
    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

    }

    /**
     * Page positions are 1-based: with 3 items, page 0 shows item 3, pages 1..3 show items 1..3,
     * and anything past 3 is held at item 3.
     */
    override fun onPageSelected(position: Int) {
        var currentItem = position
        if (currentItem > modulesBean.items.size) {
            currentItem = modulesBean.items.size
        }
        // Checked after the upper clamp, so an empty list still reaches index -1 below and throws.
        if (currentItem == 0) {
            currentItem = modulesBean.items.size
        }
        helper.setText(R.id.tv_nav_name, (modulesBean.items[currentItem - 1]).name)
        helper.setText(R.id.tv_desc, (modulesBean.items[currentItem - 1]).content_descr)
    }

    override fun onPageScrollStateChanged(state: Int) {

    }
}
