/*
 * A vertical settings section that inflates a layout holding a title label and an inner item
 * container, then routes SettingItem children into that container instead of itself. Styled
 * attributes are read once in init into properties whose setters refresh either the title label or
 * the container's dividers. Each SettingItem added gets this group as its visibility listener and
 * a click listener that reports the item id and its current index through onItemClick. When an
 * item's visibility changes, the group shows or hides itself depending on whether any container
 * child is still visible.
 */
package com.xa.heard.widget.menu

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.LinearLayoutCompat

import com.xa.heard.R
import com.xa.heard.extension.dpToPx
import com.xa.heard.extension.spToPx

class SettingGroup : LinearLayoutCompat, SettingItem.OnVisibilityListener {

    companion object {
        private const val DEF_GROUP_SIZE = 13f
        private const val DEF_SHOW_WHEN_NO_ITEM = false
        private const val DEF_HIDE_TITLE = false
        private const val DEF_SHOW_DIVIDER = true
        private const val DEF_DIVIDER_HEIGHT = 1
    }

    /**
     * The JVM setter is renamed because the public setGroupName(String) function below would
     * otherwise have the same JVM signature as this property's setter.
     */
    @set:JvmName("changeGroupName")
    var groupName: String = ""
        set(value) {
            field = value
            this.invalidateGroup()
        }

    /**
     * Assigning null is ignored, so the previous colour stays and the label keeps whatever colour
     * it already has.
     */
    var groupColor: Int? = null
        set(value) {
            value?.let {
                field = value
                this.invalidateGroup()
            }

        }

    var groupBackColor: Int? = null
        set(value) {
            value?.let {
                field = value
                this.invalidateGroup()
            }

        }

    /**
     * -1 means unset; the getter then returns 13sp converted to pixels. Stored values are pixels,
     * and invalidateGroup applies them with COMPLEX_UNIT_PX.
     */
    var groupSize = -1
        get() {
            return if (field == -1) spToPx(DEF_GROUP_SIZE) else field
        }
        set(value) {
            field = value
            this.invalidateGroup()
        }

    fun setGroupName(name: String) { groupName = name }

    /**
     * Converts to pixels first because groupSize holds pixels, not sp.
     */
    fun setGroupSizeSp(size: Float) {
        this.groupSize = spToPx(size)
    }

    /**
     * Only used when the title text is blank: it collapses the spacer to 0 height instead of 10dp.
     * A non-blank title is shown regardless.
     */
    var hideTitle = DEF_HIDE_TITLE
        set(value) {
            field = value
            this.invalidateGroup()
        }

    /**
     * The setter only redraws; the new value affects the group's visibility the next time
     * visibilityChanged runs.
     */
    var showWhenNoItem = DEF_SHOW_WHEN_NO_ITEM
        set(value) {
            field = value
            this.invalidate()
        }

    var showDivider = DEF_SHOW_DIVIDER
        set(value) {
            field = value
            this.invalidateDivider()
        }

    /**
     * Passed to the container as its divider padding in invalidateDivider.
     */
    var dividerHeight = DEF_DIVIDER_HEIGHT
        set(value) {
            field = value
            this.invalidateDivider()
        }

    var divider = resources.getDrawable(R.drawable.divider)
        set(value) {
            field = value
            this.invalidateDivider()
        }

    constructor(context: Context) : super(context) {
        init(null, 0)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init(attrs, 0)
    }

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(
            context,
            attrs,
            defStyle
    ) {
        init(attrs, defStyle)
    }

    private fun init(attrs: AttributeSet?, defStyle: Int) {

        // The layout is inflated without a root and then added to this group. It is not a
        // SettingItem, so it goes through the plain super.addView path.
        LayoutInflater.from(context).inflate(R.layout.layout_menu_group, null, false).apply {
            this@SettingGroup.orientation = LinearLayoutCompat.VERTICAL
            this@SettingGroup.addView(this)
        }

        // attrs is null for the code-only constructor; every read then falls back to its default.
        context.obtainStyledAttributes(attrs, R.styleable.SettingGroup, defStyle, 0).apply {
            // The title colour and size are read only when a name attribute exists. Otherwise
            // groupColor stays null and the label keeps its layout colour.
            if (hasValue(R.styleable.SettingGroup_groupName)) {
                groupName = getString(R.styleable.SettingGroup_groupName) ?: ""
                groupColor = getColor(
                        R.styleable.SettingGroup_groupColor,
                        this@SettingGroup.resources.getColor(R.color.tv_stre_common)
                )
                groupSize = getDimensionPixelSize(
                        R.styleable.SettingGroup_groupSize,
                        spToPx(DEF_GROUP_SIZE)
                )
            } else {
                groupName = ""
            }
            groupBackColor = getColor(
                    R.styleable.SettingGroup_groupBackColor,
                    this@SettingGroup.resources.getColor(R.color.page_common_bg)
            )
            hideTitle = getBoolean(R.styleable.SettingGroup_hideTitle, DEF_HIDE_TITLE)
            showDivider = getBoolean(R.styleable.SettingGroup_showDivider, DEF_SHOW_DIVIDER)
            dividerHeight =
                    getDimensionPixelOffset(R.styleable.SettingGroup_dividerHeight, DEF_DIVIDER_HEIGHT)
            showWhenNoItem =
                    getBoolean(R.styleable.SettingGroup_showWhenNoItem, DEF_SHOW_WHEN_NO_ITEM)
            if (hasValue(R.styleable.SettingGroup_divider)) {
                divider = getDrawable(R.styleable.SettingGroup_divider)
            }
            this@SettingGroup.invalidateGroup()
            this@SettingGroup.invalidateDivider()
            // The TypedArray must be recycled after the last read and not touched afterwards.
            recycle()
        }

    }


    private fun invalidateGroup() {
        findViewById<TextView>(R.id.tv_setting_group_name)?.apply {
            text = groupName
            groupBackColor?.let {
                this.setBackgroundColor(it)
            }
            groupColor?.let {
                this.setTextColor(it)
            }
            // Example: with a blank name and hideTitle false, the label becomes a 10dp-high,
            // full-width strip with near-zero text size. With hideTitle true, its height is 0.
            if (text.isBlank()) {
                // Without a title the label only acts as a small spacer (or collapses when hidden)
                setTextSize(0.1f)
                val height = if (hideTitle) 0f else 10f;
                val params = this.layoutParams ?: LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, height.dpToPx())
                params.height = height.dpToPx()
                params.width = ViewGroup.LayoutParams.FILL_PARENT;
                this.layoutParams = params
            } else {
                // Pixel unit matters because groupSize is already converted from sp.
                setTextSize(TypedValue.COMPLEX_UNIT_PX, groupSize.toFloat())
            }
        }
    }

    private fun invalidateDivider() {
        findViewById<LinearLayout>(R.id.ll_setting_container)?.apply {
            // Dividers are drawn only between items, never before the first or after the last.
            this.showDividers = if (showDivider)
                SHOW_DIVIDER_MIDDLE
            else
                SHOW_DIVIDER_NONE
            this.dividerDrawable = divider
            // Padding insets both ends of each divider line; it does not set the line's thickness.
            this.dividerPadding = dividerHeight
        }

    }

    /**
     * Every orientation request is forced to VERTICAL, so the title always sits above the
     * container.
     */
    override fun setOrientation(orientation: Int) {
        super.setOrientation(VERTICAL)
    }


    /**
     * These overloads are not overrides; the View-typed overrides below dispatch SettingItems
     * here. If the container is missing, the child is not attached but still gets its listeners.
     */
    fun addView(child: SettingItem) {
        child.apply {
            visibilityListener = this@SettingGroup
        }
        findViewById<LinearLayout>(R.id.ll_setting_container)?.apply {
            addView(child)
        }
        child.setOnClickListener {
            // The index is looked up at click time, so it reflects the child's current position in
            // the container.
            onItemClick.invoke(it.id, findViewById<LinearLayout>(R.id.ll_setting_container).indexOfChild(child))
        }
    }

    fun addView(child: SettingItem, index: Int) {
        child.apply {
            visibilityListener = this@SettingGroup
        }
        findViewById<LinearLayout>(R.id.ll_setting_container)?.apply {
            addView(child, index)
        }
        child.setOnClickListener {
            onItemClick.invoke(it.id, findViewById<LinearLayout>(R.id.ll_setting_container).indexOfChild(child))
        }
    }

    fun addView(child: SettingItem, index: Int, params: ViewGroup.LayoutParams?) {
        child.apply {
            visibilityListener = this@SettingGroup
        }
        findViewById<LinearLayout>(R.id.ll_setting_container)?.apply {
            addView(child, index, params)
        }
        child.setOnClickListener {
            onItemClick.invoke(it.id, findViewById<LinearLayout>(R.id.ll_setting_container).indexOfChild(child))
        }
    }


    /**
     * The View-typed overrides are also what XML inflation calls for declared children, so
     * SettingItems in markup land in the container. Other views, and null, go to the outer group.
     */
    override fun addView(child: View?, index: Int) {
        child?.let {
            when (it) {
                is SettingItem -> addView(it, index)
                else -> super.addView(child, index)
            }
        } ?: kotlin.run {
            super.addView(child, index)
        }
    }

    override fun addView(child: View?) {
        child?.let {
            when (it) {
                is SettingItem -> addView(it)
                else -> super.addView(child)
            }
        } ?: kotlin.run {
            super.addView(child)
        }
    }

    override fun addView(child: View?, index: Int, params: ViewGroup.LayoutParams?) {
        child?.let {
            when (it) {
                is SettingItem -> addView(it, index, params)
                else -> super.addView(child, index, params)
            }
        } ?: kotlin.run {
            super.addView(child, index, params)
        }
    }

    // Hide the whole group when it has no visible items, unless showWhenNoItem is set
    override fun visibilityChanged(visibility: Int) {
        // The incoming visibility argument is ignored; the state is recomputed from all children.
        // Example: three items with two GONE and one VISIBLE keeps the group VISIBLE. All GONE
        // with showWhenNoItem false makes it GONE.
        if (findViewById<LinearLayout>(R.id.ll_setting_container)?.childCount == 0) {
            this@SettingGroup.visibility =
                if (showWhenNoItem) View.VISIBLE else View.GONE
        } else {
            var isVisibility = false
            findViewById<LinearLayout>(R.id.ll_setting_container)?.let {
                for (i in 0 until it.childCount) {
                    if (it.getChildAt(i).visibility == View.VISIBLE) {
                        isVisibility = true
                    }
                }
            }
            this@SettingGroup.visibility =
                if (showWhenNoItem || isVisibility) View.VISIBLE else View.GONE
        }
    }

    /**
     * Default is a no-op until onItemClick(...) is called.
     */
    private var onItemClick: (id: Int, index: Int) -> Unit = { _, _ ->

    }

    /**
     * Children added later receive their listener in addView, which also reads this field when
     * clicked, so the callback can be set before or after items are added. Any click listener a
     * caller set on a container child is replaced here.
     */
    fun onItemClick(itemClick: (id: Int, index: Int) -> Unit) {
        this.onItemClick = itemClick
        findViewById<LinearLayout>(R.id.ll_setting_container)?.let {
            // Replaces every child's click listener with one that looks up the index when the
            // click happens, so it stays correct after later inserts or removals.
            for (i in 0..(it.childCount - 1)) {
                it.getChildAt(i).run {
                    setOnClickListener {
                        this@SettingGroup.onItemClick.invoke(
                                this.id,
                                this@SettingGroup.findViewById<LinearLayout>(R.id.ll_setting_container).indexOfChild(this)
                        )
                    }
                }
            }
        }
    }


}
