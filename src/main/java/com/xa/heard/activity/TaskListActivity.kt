/*
 * Hosts up to three device task pages (history, current play list and online timing) as fragments
 * in one container, with a tab strip built from the "pages" integer list in the intent. show()
 * lays out the tabs in that order and installs the first page with a replace. Tab clicks go
 * through applyTabStaes, which marks the tab and then hides the current fragment and adds or shows
 * the target. Fragments are created on first use and cached in fragmentMap, and currentFragment
 * tracks the visible one. A ShowHisTask event, received between initView and onDestroy, rebuilds
 * the tabs with new pages.
 */
package com.xa.heard.activity

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import com.xa.heard.AActivity
import com.xa.heard.R
import com.xa.heard.eventbus.ShowHisTask
import com.xa.heard.fragment.OnlineTaskFragment
import com.xa.heard.model.bean.databasebean.DevicesBean
import com.xa.heard.ui.listenbox.fragment.UHistoryTaskFragment
import com.xa.heard.ui.listenbox.fragment.UPlayListInProgressFragment
import kotlinx.android.synthetic.main.activity_task_list.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class TaskListActivity : AActivity() {
    /**
     * Without a "speaker" extra, a blank DevicesBean is handed to whichever page fragments get
     * created.
     */
    private val speaker by lazy {intent.getParcelableExtra<DevicesBean>("speaker")?: DevicesBean()}
    private var historyTaskFragment: Fragment? = null
    private var playListFragment: Fragment? = null
    private var onlineTaskFragment: Fragment? = null
    /**
     * Keyed by the PAGE_* constants. initFragment fills and reads this map, so each page fragment
     * is built once per activity and reused on later tab switches.
     */
    private val fragmentMap by lazy {hashMapOf<Int, Fragment?>(
        PAGE_HISTORY to historyTaskFragment,
        PAGE_PLAY_LIST to playListFragment,
        PAGE_TIMING to onlineTaskFragment
    )}

    override fun initView() {
        super.initView()
        setContentView(R.layout.activity_task_list)
        EventBus.getDefault().register(this)
        titleBar()
    }

    private fun titleBar() {
        initTitleBar()
        mTitleBar.setBackgroundC(R.color.white)
        mTitleBar.setLeftImage(R.drawable.nav_btn_back_black)
        mTitleBar.findViewById<View>(R.id.leftLay).setOnClickListener { finish() }
        mTitleBar.setTitle(intent.getStringExtra("title")?: "")
    }

    /**
     * A missing extra gives an empty list, so show() hides the tab strip and adds no fragment.
     */
    private val pages by lazy {intent.getIntegerArrayListExtra("pages")?: ArrayList()}

    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        ti_online_task.setOnClickListener { applyTabStaes(PAGE_TIMING) }
        ti_his_play.setOnClickListener { applyTabStaes(PAGE_HISTORY) }
        ti_play_list.setOnClickListener { applyTabStaes(PAGE_PLAY_LIST) }
        show(pages)
    }

    private fun show(pages: ArrayList<Int>) {
        // Tabs are detached and re-added so their order follows the page list. For example, pages
        // [2, 0] yields the timing tab and then the history tab, shows the strip because there are
        // two pages, and opens the timing page.
        ll_table.removeAllViews()
        ll_table.visibility = if (pages.size <= 1) View.GONE else View.VISIBLE
        pages.forEachIndexed { index, item ->
            when (item) {
                PAGE_HISTORY -> ll_table.addView(ti_his_play)
                PAGE_PLAY_LIST -> ll_table.addView(ti_play_list)
                PAGE_TIMING -> ll_table.addView(ti_online_task)
            }
            // Only the first entry is installed here; the other pages are created when their tab
            // is clicked.
            if (index == 0) addFragment(item)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    @Subscribe
    fun showHisTask(show: ShowHisTask) {
        // An empty page list is ignored, which leaves the title and the current page unchanged.
        if (show.pages.isEmpty()) return
        mTitleBar.setTitle(R.string.play_hist)
        show(show.pages)
    }

    private fun addFragment(click: Int) {
        val transaction = supportFragmentManager.beginTransaction()
        val index = fragmentMap[click] ?: initFragment(click)
        currentFragment = index
        // A replace removes whatever fl_content already holds, so a rebuilt page list starts from
        // a single fragment.
        transaction.replace(R.id.fl_content, index).commit()
        // isChange is false because this fragment was just committed; switching again would run a
        // second transaction for the same page.
        applyTabStaes(click, false)
    }

    private fun switchFragment(index: Int) {
        val fragment = fragmentMap[index] ?: run {
            initFragment(index)
        }
        switchFragment(fragment)
    }

    private fun initFragment(selectItem: Int): Fragment {
        // An unknown page value gets a plain empty Fragment, which is also cached under that key.
        if (fragmentMap[selectItem] == null) {
            fragmentMap[selectItem] = when (selectItem) {
                PAGE_HISTORY -> {   //历史任务
                    UHistoryTaskFragment().apply {
                        val b = Bundle()
                        b.putParcelable("speaker", speaker)
                        arguments = b
                    }
                }
                PAGE_PLAY_LIST -> { //播放列表
                    UPlayListInProgressFragment().apply {
                        val b = Bundle()
                        b.putParcelable("device", speaker)
                        b.putString("currentResId", intent.getStringExtra("currentResId"))
                        arguments = b
                    }
                }
                PAGE_TIMING -> {    //在线定时
                    OnlineTaskFragment().apply {
                        val b = Bundle()
                        b.putString("deviceId", speaker.id.toString())
                        arguments = b
                    }
                }
                else -> {
                    Fragment()
                }
            }
        }
        return fragmentMap[selectItem]?: Fragment()
    }

    private fun applyTabStaes(click: Int, isChange: Boolean = true) {
        // All three tabs are cleared first, so exactly one is selected for a known page and none
        // for an unknown value.
        ti_online_task.isSelected = false
        ti_his_play.isSelected = false
        ti_play_list.isSelected = false
        when(click) {
            PAGE_HISTORY -> ti_his_play.isSelected = true
            PAGE_PLAY_LIST -> ti_play_list.isSelected = true
            PAGE_TIMING -> ti_online_task.isSelected = true
        }
        if (isChange) switchFragment(click)
    }

    //当前的fragment
    private var currentFragment: Fragment? = null
    private fun switchFragment(targetFragment: Fragment) {
        val transaction = supportFragmentManager.beginTransaction()
        // A fragment not yet in the manager is added to fl_content. One that is already added is
        // only shown, so it keeps its view and state while the previous page is hidden.
        if (!targetFragment.isAdded) {
            // When currentFragment is null, neither branch commits a transaction, yet the target
            // still becomes current below.
            currentFragment?.let { transaction.hide(it).add(R.id.fl_content, targetFragment).commit() }
        }else {
            currentFragment?.let { transaction.hide(it).show(targetFragment).commit() }
        }
        currentFragment = targetFragment
    }

    companion object {
        /**
         * Each entry of the pages list is matched against these values, which also serve as the
         * keys of fragmentMap.
         */
        const val PAGE_HISTORY = 0
        const val PAGE_PLAY_LIST = 1
        const val PAGE_TIMING = 2
    }
}
