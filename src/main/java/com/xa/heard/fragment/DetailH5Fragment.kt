/*
 * Inflates the fragment_detail_h5 layout, loads no data, and tears down its WebView when the view
 * is destroyed.
 */
package com.xa.heard.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.xa.heard.AFragment
import com.xa.heard.R

import kotlinx.android.synthetic.main.fragment_detail_h5.*

class DetailH5Fragment : AFragment() {

    override fun initView(inflater: LayoutInflater?, container: ViewGroup?): View? {
        return inflater!!.inflate(R.layout.fragment_detail_h5, container, false)
    }

    override fun initData(savedInstanceState: Bundle?) {
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // removeAllViews before destroy frees the WebView's children first.
        webView.removeAllViews()
        webView.destroy()
    }
}
