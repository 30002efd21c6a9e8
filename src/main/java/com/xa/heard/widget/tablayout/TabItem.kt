/*
 * Shows one tab as an inflated layout holding a label, an optional icon and an indicator bar,
 * styled from XML attributes or through setters. Each setter stores its value and then calls
 * invalidateTab, which copies all stored state onto the child views found by id. Selection changes
 * only the label color and indicator visibility, through setSelected. Sizes are in pixels, and -1
 * means a default converted from sp or dp is used instead.
 */
package com.xa.heard.widget.tablayout

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.xa.heard.R
import com.xa.heard.extension.dpToPx
import com.xa.heard.extension.spToPx

class TabItem : ConstraintLayout {

    /**
     * An icon to display
     */
    private var icon: Drawable? = null

    /**
     * The label to display on the tab
     */
    var label: String = ""
        set(value) {
            field = value
            // The field is stored first because invalidateTab reads it back into the label view.
            invalidateTab()
        }

    /**
     * The size of the label
     */
    private var labelSize: Int = -1

    /**
     * The color of the tab's label
     */

    private var labelColor: Int = Color.parseColor("#333333")

    /**
     * The size of the indicator
     */
    private var indicatorSize: Int = -1

    /**
     * The color of the tab's indicator
     */
    private var indicatorColor: Int = Color.parseColor("#00a2e9")

    /**
     * The color of the tab's label when selected
     */
    private var labelSelectColor: Int = Color.parseColor("#00a2e9")

    constructor(context: Context) : super(context) {
        init(null, 0)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init(attrs, 0)
    }

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle) {
        init(attrs, defStyle)
    }

    fun getLabelSize(): Int {
        // -1 marks an unset size, so the default of 13 sp is converted to pixels on each call
        // rather than stored.
        return if (labelSize == -1) spToPx(DEF_LABEL_SIZE) else labelSize
    }

    fun setLabelSize(value: Int) {
        labelSize = value
        invalidateTab()
    }

    fun getLabelColor(): Int {
        return labelColor
    }

    fun setLabelColor(labelColor: Int) {
        this.labelColor = labelColor
        invalidateTab()
    }

    fun getIcon(): Drawable? {
        return icon
    }

    fun setIcon(icon: Drawable?) {
        this.icon = icon
        invalidateTab()
    }

    fun getIndicatorSize(): Int {
        // Uses the same -1 marker as getLabelSize, with a default of 2 dp.
        return if (indicatorSize == -1) dpToPx(DEF_INDICATOR_SIZE) else indicatorSize
    }

    fun setIndicatorSize(indicatorSize: Int) {
        this.indicatorSize = indicatorSize
        invalidateTab()
    }

    fun getIndicatorColor(): Int {
        return indicatorColor
    }

    fun setIndicatorColor(indicatorColor: Int) {
        this.indicatorColor = indicatorColor
        invalidateTab()
    }

    fun getLabelSelectColor(): Int {
        return labelSelectColor
    }

    fun setLabelSelectColor(labelSelectColor: Int) {
        this.labelSelectColor = labelSelectColor
        invalidateTab()
    }

    private fun init(attrs: AttributeSet?, defStyle: Int) {

        // With attachToRoot set to true, the tab's views go directly inside this ConstraintLayout.
        // Every findViewById in invalidateTab returns null until this has run.
        LayoutInflater.from(context).inflate(R.layout.view_tab, this, true)

        if (attrs != null) {
            // Load attributes
            val a = context.obtainStyledAttributes(
                    attrs, R.styleable.TabItem, defStyle, 0)

            label = a.getString(R.styleable.TabItem_label) ?: ""
            // These defaults come from color resources, so the field initializers apply only when
            // the view is built without attributes.
            setLabelColor(a.getColor(R.styleable.TabItem_labelColor, this.resources.getColor(R.color.six)))
            setLabelSelectColor(a.getColor(R.styleable.TabItem_labelSelectColor, this.resources.getColor(R.color.my_blue)))
            setLabelSize(a.getDimensionPixelSize(R.styleable.TabItem_labelSize, spToPx(DEF_LABEL_SIZE)))
            setIndicatorColor(a.getColor(R.styleable.TabItem_indicatorColor, this.resources.getColor(R.color.my_blue)))
            setIndicatorSize(a.getDimensionPixelSize(R.styleable.TabItem_indicatorSize, dpToPx(DEF_INDICATOR_SIZE)))

            if (a.hasValue(R.styleable.TabItem_icon)) {
                setIcon(a.getDrawable(R.styleable.TabItem_icon))
            }

            // This goes through the overridden setSelected, so the initial state reaches the label
            // color and the indicator.
            isSelected = a.getBoolean(R.styleable.TabItem_selected, false)

            // Recycling must come after every read from the TypedArray above.
            a.recycle()
        }

        // This call is needed when attrs is null, since no setter has run in that case.
        invalidateTab()
    }

    private fun invalidateTab() {
        findViewById<TextView>(R.id.tv_tab_label)?.also { label ->
            label.text = this.label
            // Reads the child's selected flag. ViewGroup.setSelected passes the state down to
            // children, so it follows the tab's own state.
            label.setTextColor(if (label.isSelected) labelSelectColor else labelColor)
            label.setTextSize(TypedValue.COMPLEX_UNIT_PX, getLabelSize().toFloat())
        }
        findViewById<View>(R.id.view_tab_indicator)?.also { indicator ->
            indicator.visibility = if (indicator.isSelected) View.VISIBLE else View.INVISIBLE
            indicator.setBackgroundColor(indicatorColor)
            // Reassigning the params applies the new height. If the indicator has no layout
            // params, they stay null and no height is set.
            indicator.layoutParams =
                    indicator.layoutParams?.also { it.height = getIndicatorSize() }
        }

        findViewById<ImageView>(R.id.iv_tab_icon)?.also {
            // GONE frees the icon's space when there is no icon, while the indicator uses
            // INVISIBLE and so keeps its space.
            it.visibility = if (icon != null) View.VISIBLE else View.GONE
        }
        findViewById<ImageView>(R.id.iv_tab_icon)?.also {
            it.setImageDrawable(icon)
        }
    }

    override fun setSelected(selected: Boolean) {
        // super also marks the child views selected. Only color and visibility change here; text
        // and sizes stay as invalidateTab last set them.
        super.setSelected(selected)
        findViewById<TextView>(R.id.tv_tab_label)?.also { label ->
            label.setTextColor(
                    if (selected) {
                        labelSelectColor
                    } else {
                        labelColor
                    }
            )
        }
        findViewById<View>(R.id.view_tab_indicator)?.also { indicator ->
            indicator.visibility = if (selected) View.VISIBLE else View.INVISIBLE
        }
    }

    companion object {
        private val DEF_INDICATOR_SIZE = 2f
        private val DEF_LABEL_SIZE = 13f
    }
}
