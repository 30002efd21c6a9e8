/*
 * Serves a fixed, caller-owned list of fragments to a ViewPager by position, with the page count
 * following the list's size.
 */
package com.xa.heard.fragment

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

class OpenedListenPagerAdapter(private val playFragments: ArrayList<Fragment>, manager: FragmentManager) :
    FragmentPagerAdapter(manager) {

    override fun getItem(position: Int): Fragment {
        return playFragments[position]
    }

    override fun getCount(): Int {
        return playFragments.size
    }

}
