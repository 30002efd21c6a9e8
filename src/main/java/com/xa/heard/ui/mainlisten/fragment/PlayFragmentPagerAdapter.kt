/*
 * Feeds a fixed list of fragments to a view pager. Each page position maps directly to the same
 * index in the list, and the page count is the list size.
 */
package com.xa.heard.ui.mainlisten.fragment

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

import java.util.ArrayList

class PlayFragmentPagerAdapter(private val playFragments: ArrayList<Fragment>, fm: FragmentManager) : FragmentPagerAdapter(fm) {

    override fun getItem(position: Int): Fragment {
        return playFragments[position]
    }

    override fun getCount(): Int {
        return playFragments.size
    }
}
