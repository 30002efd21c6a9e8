/*
 * Draws one bottom-menu tab as a FrameLayout holding a centered vertical stack of icon and label,
 * plus a hidden new-notice badge laid over the top. getAttrs reads XML attributes that seed the
 * label text, size, color state list, icon and icon margin, and initView then copies them into the
 * children, so getAttrs must run first. The children duplicate the parent's state, so drawables
 * and color lists can follow isSelected. When both explicit colors are set, setSelected overrides
 * the label color directly.
 */
package com.xa.heard.widget.bottomnavigation

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes

import com.xa.heard.R

class MenuTab : FrameLayout {

    private var label: String = ""
    private var labelColor: ColorStateList? = null
    /**
     * Pixel values used when no attribute supplies them: 12 px text and a 6 px icon margin on
     * every side.
     */
    private var labelSize: Int = 12
    private var iconMargin: Int = 6
    private var menuIcon: Drawable? = null
    private lateinit var labelView: TextView
    private lateinit var newNoticeView: ImageView
    private lateinit var tabIconView: ImageView
    private var selectedColor: Int = 0
    private var normalColor: Int = 0

    /**
     * Attributes are read before the views are built, because initView copies these fields into
     * the children once and never re-reads them.
     */
    constructor(context: Context, attributes: AttributeSet, defStyleAttr: Int) : super(
        context,
        attributes,
        defStyleAttr
    ) {
        getAttrs(context, attributes)
        initView()
    }

    constructor(context: Context, attributes: AttributeSet) : this(
        context,
        attributes,
        0
    ) {

    }

    /**
     * Skips getAttrs, so the tab starts with an empty label, no icon and the default 12 px text
     * and 6 px margin.
     */
    constructor(context: Context) : super(context) {
        initView()
    }

    fun initView() {
        labelView = TextView(context).apply {
            // Mirroring the parent's state lets a labelColor state list change when the tab is
            // selected.
            isDuplicateParentStateEnabled = true
            setTextSize(TypedValue.COMPLEX_UNIT_PX, labelSize.toFloat())
            text = label
            labelColor?.also {
                setTextColor(it)
            }
            layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )
        }
        tabIconView = ImageView(context).apply {
            isDuplicateParentStateEnabled = true
            contentDescription = ""
            setImageDrawable(menuIcon)
            layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            ).apply {
                setMargins(iconMargin, iconMargin, iconMargin, iconMargin)
            }
        }
        val menuNormalView = LinearLayout(context).apply {
            gravity = Gravity.CENTER
            orientation = LinearLayout.VERTICAL
            isDuplicateParentStateEnabled = true
            addView(tabIconView)
            addView(labelView)
            layoutParams = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT
            ).apply {
                gravity = Gravity.CENTER
            }
        }
        newNoticeView = ImageView(context).apply {
            setBackgroundResource(R.drawable.bg_new_notice)
            visibility = View.GONE
            layoutParams = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT
            ).apply {
                // FrameLayout centers the badge horizontally and then shifts it by the left
                // margin, so with the default labelSize of 12 it sits 12 px right of center and 15
                // px from the top.
                setMargins(labelSize, 15, 0, 0)
                gravity = Gravity.CENTER_HORIZONTAL
            }
        }

        addView(menuNormalView)
        addView(newNoticeView)
    }

    override fun setSelected(selected: Boolean) {
        super.setSelected(selected)
        // Zero counts as unset, so both colors must be nonzero for this override; otherwise the
        // label keeps whatever color or state list it already has. New colors only show on the
        // next selection change, which is why changeTheme re-sets isSelected.
        if (selectedColor != 0 && normalColor != 0) {
            labelView.setTextColor(if (selected) selectedColor else normalColor)
        }
    }

    // 读取 R.styleable.MenuTab 中的属性
    private fun getAttrs(context: Context, attrs: AttributeSet) {
        // The indices are positions in the R.styleable.MenuTab array, and recycle must come last
        // because the TypedArray goes back to a shared pool.
        val attributes = context.obtainStyledAttributes(attrs, R.styleable.MenuTab)
        labelColor = attributes.getColorStateList(3)
        menuIcon = attributes.getDrawable(0)
        label = attributes.getString(2) ?: ""
        labelSize = attributes.getDimensionPixelSize(4, 12)
        iconMargin = attributes.getDimensionPixelSize(1, 6)
        attributes.recycle()
    }

    fun setLabelSizePx(size: Int) {
        labelView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size.toFloat())
    }

    /**
     * Unlike setLabelSizePx, the single-argument TextView call treats the size as sp.
     */
    fun setLabelSize(size: Int) {
        labelView.setTextSize(size.toFloat())
    }

    fun setLabelColor(@ColorInt color: Int) {
        labelView.setTextColor(color)
    }

    fun setLabelColorRes(@ColorRes color: Int) {
        val colorRes = resources.getColorStateList(color);
        labelView.setTextColor(colorRes)
    }

    fun setLabelColor(colorList: ColorStateList) {
        labelView.setTextColor(colorList)
    }

    fun setSelectedColor(@ColorInt color: Int) {
        this.selectedColor = color
    }

    fun setNormalColor(@ColorInt color: Int) {
        normalColor = color
    }

    fun setMenuIcon(@DrawableRes iconRes: Int) {
        tabIconView.setImageResource(iconRes)
    }

    fun setMenuIcon(icon: Drawable) {
        tabIconView.setImageDrawable(icon)
    }

    fun setLabel(label: String) {
        labelView.text = label
    }

    fun setLabel(labelRes: Int) {
        labelView.setText(labelRes)
    }

    fun setVisibilityNewNotice(type: Boolean) {
        newNoticeView.visibility = if (type) VISIBLE else GONE
    }
}
