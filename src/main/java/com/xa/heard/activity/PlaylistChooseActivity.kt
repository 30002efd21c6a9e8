/*
 * Shows the activity_playlist_choose layout; initData only calls the base class, so the screen
 * adds no behavior of its own.
 */
package com.xa.heard.activity

import android.os.Bundle
import com.xa.heard.AActivity
import com.xa.heard.R

class PlaylistChooseActivity : AActivity() {
    override fun initView() {
        super.initView()
        setContentView(R.layout.activity_playlist_choose)
    }

    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)

    }

}
