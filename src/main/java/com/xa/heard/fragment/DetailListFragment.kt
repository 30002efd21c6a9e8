/*
 * Inflates the fragment_detail_list layout and does nothing else.
 */
package com.xa.heard.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.xa.heard.AFragment
import com.xa.heard.R

class DetailListFragment : AFragment() {

    override fun initView(inflater: LayoutInflater?, container: ViewGroup?): View? {
        // The inflater must be non-null, or the !! throws.
        return inflater!!.inflate(R.layout.fragment_detail_list, container, false)
    }

    override fun initData(savedInstanceState: Bundle?) {
    }

    private fun getList() {

    }
}
