/*
 * Builds a five-tab bottom menu by inflating a layout and wiring a click listener onto each
 * MenuTab found by the ids in resList. The position field holds the selected index. A click or
 * setSelect writes it, and refreshContentFragment then marks only that tab selected. The
 * needSelect flag can freeze selection, so that clicks only notify the MenuSelectedListener.
 * changeTheme pushes a Theme's icons, labels and colors onto the tabs and then re-applies
 * selection so the new colors show.
 */
package com.xa.heard.widget.bottomnavigation

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout

import com.xa.heard.R

/**
 * 底部主菜单，共五个选项
 */
class MainMenuBottom : LinearLayout {

    private var mMenuSelectedListener: MenuSelectedListener? = null
    /**
     * Index into mMainMenu of the selected tab; it starts at 0, but no tab is marked selected
     * until a click, setSelect or changeTheme runs.
     */
    private var position: Int = 0
    private val mMainMenu = mutableListOf<MenuTab>()
    // Bottom菜单栏的五个选项
    private val resList: IntArray by lazy {
        intArrayOf(
            R.id.btn_main_1,
            R.id.btn_main_2,
            R.id.btn_main_3,
            R.id.btn_main_4,
            R.id.btn_main_5
        )
    }

    // 点击时是否切换选中状态
    private var needSelect = true

    constructor(context: Context) : super(context) {
        initData(context)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initData(context)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initData(context)
    }

    fun changeTheme(theme: Theme) {
        mMainMenu.forEachIndexed { index, menuTab ->
            when {
                index < theme.drawableRes.size -> menuTab.setMenuIcon(theme.drawableRes[index])
            }
            when {
                index < theme.names.size -> menuTab.setLabel(theme.names[index] ?: "")
            }
            menuTab.setNormalColor(theme.normalColor)
            menuTab.setSelectedColor(theme.selectedColor)
            menuTab.isSelected = index == position
        }
    }

    /**
     * Called from each constructor after the field initializers, and mMainMenu is filled in
     * resList order, so the list index, position and the listener's index all agree.
     */
    fun initData(context: Context) {
        LayoutInflater.from(context).inflate(R.layout.include_main_menu, this)
        mMainMenu.clear()
        resList.indices.forEach { index ->
            findViewById<MenuTab>(resList[index]).let { item ->
                item.setOnClickListener {
                    if (needSelect) {
                        position = index
                        refreshContentFragment()
                    }
                    // The listener fires on every click, even when needSelect is false and the
                    // selection did not move.
                    mMenuSelectedListener?.onMenuSelect(index)

                }
                mMainMenu.add(item)
            }
        }
    }

    fun setNeedSelect(need: Boolean) {
        needSelect = need
    }

    private fun refreshContentFragment() {

        for (index in mMainMenu.indices) {
            mMainMenu[index].isSelected = index == position
        }
    }

    /**
     * Returns false and leaves the selection unchanged when needSelect is off; otherwise nothing
     * checks the range, so a position of 7 leaves every tab unselected.
     */
    fun setSelect(position: Int): Boolean {
        if (needSelect) {
            this.position = position
            refreshContentFragment()
        } else {
            return false
        }
        return true
    }

    fun isSelected(position: Int): Boolean {
        // An index past the last tab reports false instead of throwing.
        return if (position >= mMainMenu.size) {
            false
        } else {
            mMainMenu[position].isSelected
        }
    }

    fun setMenuSelectedListener(menuSelectedListener: MenuSelectedListener) {
        mMenuSelectedListener = menuSelectedListener
    }

    interface MenuSelectedListener {

        fun onMenuSelect(position: Int)
    }

    /**
     * 设置第二个选项的新消息提示是否显示
     */

    fun setNewNoticeToMyItemVis(type: Boolean) {
        findViewById<MenuTab>(resList[1]).setVisibilityNewNotice(type)
    }


}
