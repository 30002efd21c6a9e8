/*
 * Places the playing task list in frg_playing_task and the task history in frg_task_list, both
 * given the device from the "speaker" extra. The history fragment also handles the pull-to-refresh
 * and load-more gestures of srl_task_refresh. The title bar gets a white background, a back arrow
 * that finishes the activity, and the "title" extra as its text.
 */
package com.xa.heard.activity

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import com.xa.heard.AActivity
import com.xa.heard.R
import com.xa.heard.fragment.HistoryTaskFragment
import com.xa.heard.fragment.TaskPlayingListFragment
import com.xa.heard.model.bean.databasebean.DevicesBean
import kotlinx.android.synthetic.main.activity_task_list_vertical.*

class TaskListVerticalActivity : AActivity() {
    private val speaker by lazy {intent.getParcelableExtra<DevicesBean>("speaker")?: DevicesBean()}
    private var playListFragment: Fragment? = null
    private var historyTaskFragment: Fragment? = null

    override fun initView() {
        super.initView()
        setContentView(R.layout.activity_task_list_vertical)
        titleBar()
        playListFragment = TaskPlayingListFragment().apply {
            val b = Bundle()
            b.putParcelable("device", speaker)
            // currentResId is passed through from the intent unchanged, and the device goes under
            // the key "device", while the history fragment expects "speaker".
            b.putString("currentResId", intent.getStringExtra("currentResId"))
            arguments = b
        }
        historyTaskFragment = HistoryTaskFragment().apply {
            val b = Bundle()
            b.putParcelable("speaker", speaker)
            arguments = b
        }
        // Each container gets its own transaction, and both fragments are created fresh on every
        // initView call.
        supportFragmentManager.beginTransaction().add(R.id.frg_playing_task, playListFragment!!).commit()
        supportFragmentManager.beginTransaction().add(R.id.frg_task_list, historyTaskFragment!!).commit()
        (historyTaskFragment as? HistoryTaskFragment)?.let {
            srl_task_refresh.setOnRefreshListener(it)
            srl_task_refresh.setOnLoadmoreListener(it)
        }
    }

    private fun titleBar() {
        initTitleBar()
        mTitleBar.setBackgroundC(R.color.white)
        mTitleBar.setLeftImage(R.drawable.nav_btn_back_black)
        mTitleBar.findViewById<View>(R.id.leftLay).setOnClickListener { finish() }
        mTitleBar.setTitle(intent.getStringExtra("title")?: "")
    }
}
