/*
 * Serves a fixed list of views to a ViewPager. Each page's key object is its view: instantiateItem
 * adds views[position] to the container, isViewFromObject compares by identity, and destroyItem
 * removes that same view.
 */
package com.xa.heard.utils.rxjava.util

import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter

/** A ViewPager's pages: one ready-made view a page. */
class MyPagerAdapter(private val views: List<View>) : PagerAdapter() {

    override fun getCount(): Int = views.size

    override fun isViewFromObject(view: View, `object`: Any): Boolean = view === `object`

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val view = views[position]
        container.addView(view)
        return view
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        container.removeView(`object` as View)
    }
}
