/*
 * A settings row view that inflates layout_menu_item into itself, fills it from XML attributes,
 * then keeps its child views in step with its properties. Each property setter stores the value
 * and calls invalidateLabel or invalidateDesc, which look up the child views by id and reapply
 * text, size, color, icons and background. invalidateDesc switches the right side between a plain
 * description TextView and an editable AutoCompleteTextView, depending on whether the input text
 * or hint is non-empty. The input getter reads the live edit field rather than its backing field.
 * setOnClickListener decides its behaviour from input and hint at call time, so set those first.
 */
package com.xa.heard.widget.menu

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.AutoCompleteTextView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.xa.heard.R
import com.xa.heard.extension.dpToPx
import com.xa.heard.extension.gone
import com.xa.heard.extension.spToPx
import com.xa.heard.extension.vis
import com.xa.heard.utils.InputFilterUtils
import com.xa.heard.utils.image.ImageLoadUtils
import kotlin.annotation.AnnotationRetention
import kotlin.annotation.AnnotationTarget
import kotlin.annotation.Retention
import kotlin.annotation.Target

class SettingItem : LinearLayout {

    // -1 falls back to the default size
    var labelSize = -1
        get() = if (field == -1) spToPx(DEF_LABEL_SIZE) else field
        set(value) {
            field = value
            invalidateLabel()
        }

    var labelColor = Color.parseColor("#333333")
        set(value) {
            field = value
            invalidateLabel()
        }

    // -1 falls back to the default size
    var descSize = -1
        get() = if (field == -1) spToPx(DEF_DESC_SIZE) else field
        set(value) {
            field = value
            invalidateDesc()
        }

    var descColor = Color.parseColor("#676767")
        set(value) {
            field = value
            invalidateDesc()
        }

    /**
     * The JvmName renames avoid a JVM signature clash with the explicit setLabel(String) below;
     * the same holds for the other renamed accessors.
     */
    @set:JvmName("changeLabel")
    var label = ""
        set(value) {
            field = value
            invalidateLabel()
        }


    @set:JvmName("changeMenuBackgournd")
    var menuBackgournd: Drawable? = null
        set(value) {
            field = value
            invalidateLabel()
        }

    /**
     * Only read once, at the end of init, to replace the arrow image; later changes have no
     * effect.
     */
    private var customArrow: Drawable? = null

    @set:JvmName("changeIcon")
    var icon: Drawable? = null
        set(value) {
            field = value
            invalidateLabel()
        }

    @set:JvmName("changeDesc")
    @get:JvmName("descText")
    var desc = ""
        set(value) {
            field = value
            invalidateDesc()
        }

    fun setDesc(desc: String) { this.desc = desc }

    fun setLabel(label: String) { this.label = label }

    fun setMenuBackgournd(background: Drawable?) { menuBackgournd = background }

    fun setIcon(icon: Drawable?) { this.icon = icon }

    fun setShowArrow(show: Boolean) { showArrow = show }

    fun setDescIcon(icon: Drawable?) { descIcon = icon }

    fun getInput(): String = input

    fun setInput(input: String) { this.input = input }

    fun setDescColorRes(res: Int) { descColorRes = res }

    fun getDesc(): String = desc

    @get:JvmName("inputText")
    @set:JvmName("changeInput")
    var input : String = ""
        get() = this.findViewById<AutoCompleteTextView>(R.id.et_menu_input)?.text?.toString() ?: ""
        set(value) {
            field = value
            // The new value is passed explicitly because the getter reads the view, which still
            // holds the old text at this point.
            invalidateDesc(value)
        }

    var inputHint = ""
        set(value) {
            field = value
            invalidateDesc(input, value)
        }

    @set:JvmName("changeShowArrow")
    var showArrow = DEF_SHOW_ARROW
        set(value) {
            field = value
            val iv_menu_arrow = findViewById<ImageView>(R.id.iv_menu_arrow)
            // Only toggles visibility; a custom arrow drawable is applied separately in init.
            iv_menu_arrow?.visibility = if (showArrow) View.VISIBLE else View.GONE
        }

    @set:JvmName("changeDescIcon")
    var descIcon: Drawable? = null
        set(value) {
            field = value
            invalidateDesc()
        }

    var descIconSize = DEF_DESC_ICON_SIZE
        set(value) {
            field = value
            invalidateDesc()
        }

    /**
     * Although named for the description icon, invalidateLabel applies it as padding on the
     * leading icon.
     */
    var descIconPadding: Float = 0f
        set(value) {
            field = value
            invalidateLabel()
        }


    var visibilityListener: OnVisibilityListener? = null

    var labelColorRes: Int = R.color.tv_stre_common
        set(value) {
            field = value
            // Resolves the resource and assigns labelColor, whose setter redraws the label.
            labelColor = resources.getColor(value)
        }

    @set:JvmName("changeDescColorRes")
    var descColorRes: Int = R.color.tv_stress_common
        set(value) {
            field = value
            // Same pattern as labelColorRes, redrawing the description through descColor's setter.
            descColor = resources.getColor(value)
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
        // The row layout is inflated and attached before any attribute is applied, so the setters
        // below find their child views.
        val view = LayoutInflater.from(context).inflate(R.layout.layout_menu_item, null, false)
        addView(view, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))

        attrs?.let {
            val a = context.obtainStyledAttributes(it, R.styleable.SettingItem, defStyle, 0)
            label = a.getString(R.styleable.SettingItem_menu_label) ?: ""
            labelColor = a.getColor(
                R.styleable.SettingItem_menu_labelColor,
                resources.getColor(R.color.tv_stre_common)
            )
            // Size attributes are read as pixel dimensions, falling back to the default sp size
            // converted to pixels.
            labelSize = a.getDimensionPixelSize(R.styleable.SettingItem_menu_labelSize, spToPx(DEF_LABEL_SIZE))
            icon = a.getDrawable(R.styleable.SettingItem_menu_icon)
            menuBackgournd = a.getDrawable(R.styleable.SettingItem_menu_background)
            customArrow = a.getDrawable(R.styleable.SettingItem_menu_custom_arrow)
            // The description size is read only when desc, input or hint is given; otherwise
            // descSize keeps the -1 sentinel and resolves to 14sp.
            if (a.hasValue(R.styleable.SettingItem_menu_desc)) {
                desc = a.getString(R.styleable.SettingItem_menu_desc) ?: ""
                descSize = a.getDimensionPixelSize(R.styleable.SettingItem_menu_descSize , spToPx(DEF_DESC_SIZE))
            }

            if (a.hasValue(R.styleable.SettingItem_menu_input)) {
                input = a.getString(R.styleable.SettingItem_menu_input) ?: ""
                descSize = a.getDimensionPixelSize(R.styleable.SettingItem_menu_descSize , spToPx(DEF_DESC_SIZE))
            }

            if (a.hasValue(R.styleable.SettingItem_menu_input_hint)) {
                inputHint = a.getString(R.styleable.SettingItem_menu_input_hint) ?: ""
                descSize = a.getDimensionPixelSize(R.styleable.SettingItem_menu_descSize , spToPx(DEF_DESC_SIZE))
            }

            descColor = a.getColor(
                R.styleable.SettingItem_menu_descColor,
                resources.getColor(R.color.tv_stress_common)
            )

            if (a.hasValue(R.styleable.SettingItem_menu_desc_icon)) {
                descIcon = a.getDrawable(R.styleable.SettingItem_menu_desc_icon)
            }

            showArrow = a.getBoolean(R.styleable.SettingItem_menu_show_arrow, DEF_SHOW_ARROW)

            // Read as a plain int, compared against ICON_SIZE_LARGE; any other value gives the
            // normal size.
            descIconSize = a.getInt(R.styleable.SettingItem_menu_desc_icon_size, DEF_DESC_ICON_SIZE)

            descIconPadding = a.getDimension(R.styleable.SettingItem_menu_desc_icon_padding, 0f)
            a.recycle()
        }

        customArrow?.let {
            findViewById<ImageView>(R.id.iv_menu_arrow).setImageDrawable(it)
        }
        // Both refreshes run once more so the final state reflects every attribute, whatever order
        // the setters fired in above.
        invalidateLabel()
        invalidateDesc()
    }

    override fun setVisibility(visibility: Int) {
        super.setVisibility(visibility)
        // The listener is told after the platform has applied the change.
        visibilityListener?.visibilityChanged(visibility)
    }

    /**
     * In input mode the given listener is discarded and a click instead focuses the edit field
     * with the cursor at the end of its text; calling this before input or hint is set installs
     * the listener as given.
     */
    override fun setOnClickListener(l: OnClickListener?) {
        if (input.isNotEmpty() || inputHint.isNotEmpty())
        {
            super.setOnClickListener {
                val et_menu_input = this.findViewById<AutoCompleteTextView>(R.id.et_menu_input)
                et_menu_input.requestFocus()
                et_menu_input.setSelection(input.length)
            }
        }
        else
        {
            super.setOnClickListener(l)
        }
    }

    /**
     * Reapplies label text, size and color, shows or hides the leading icon, and sets the content
     * background.
     */
    private fun invalidateLabel() {
        var tv_menu_label = findViewById<TextView>(R.id.tv_menu_label)
        tv_menu_label?.let {
            it.text = label
            it.setTextSize(TypedValue.COMPLEX_UNIT_PX, labelSize.toFloat())
            it.setTextColor(labelColor)

        }
        icon?.let {
            val iv_menu_icon = findViewById<ImageView>(R.id.iv_menu_icon)
            iv_menu_icon?.visibility = View.VISIBLE

            val iv_menu_icon_set = findViewById<ImageView>(R.id.iv_menu_icon)
            iv_menu_icon_set?.setImageDrawable(it)

            val padding = descIconPadding.toInt()
            val iv_menu_icon_padding = findViewById<ImageView>(R.id.iv_menu_icon)
            iv_menu_icon_padding?.setPadding(padding, padding, padding, padding)
        } ?: run {
            val iv_menu_icon = findViewById<ImageView>(R.id.iv_menu_icon)
            iv_menu_icon?.visibility = View.GONE
        }

        menuBackgournd?.let {
            val ll_menu_content = findViewById<LinearLayout>(R.id.ll_menu_content)
            ll_menu_content.background = it
        } ?: run {
            val ll_menu_content = findViewById<LinearLayout>(R.id.ll_menu_content)
            // With no custom background the content area falls back to plain white.
            ll_menu_content.setBackgroundColor(Color.WHITE)
        }
    }

    /**
     * Defaults read the current state, so a no-argument call keeps the edit field's live text.
     */
    private fun invalidateDesc(inputValue:String = input, inputHintValue: String = inputHint) {

        // With neither input nor hint, the row is read-only: desc is shown and the edit field is
        // hidden but still receives the empty text.
        if (inputValue.isEmpty() && inputHintValue.isEmpty()) {
            var tv_menu_desc = findViewById<TextView>(R.id.tv_menu_desc)
            tv_menu_desc?.let {
                it.text = desc
                it.setTextSize(TypedValue.COMPLEX_UNIT_PX, descSize.toFloat())
                it.setTextColor(descColor)
                val et_menu_desc = it.findViewById<TextView>(R.id.tv_menu_desc)
                val layoutParams: LinearLayout.LayoutParams =
                    (et_menu_desc?.layoutParams as LinearLayout.LayoutParams)
                // Weight 1 lets the description take the spare row width in read-only mode.
                layoutParams.weight = 1f
            }

            var et_menu_input = findViewById<AutoCompleteTextView>(R.id.et_menu_input)
            et_menu_input?.setText(inputValue)
            et_menu_input?.visibility = View.GONE
        } else {
            var et_menu_input = findViewById<AutoCompleteTextView>(R.id.et_menu_input)
            et_menu_input?.let {
                it.setText(inputValue)
                it.setHint(inputHintValue)
                it.setTextSize(TypedValue.COMPLEX_UNIT_PX, descSize.toFloat())
                it.setTextColor(descColor)
            }
            val et_menu_desc = findViewById<TextView>(R.id.tv_menu_desc)
            val layoutParams: LinearLayout.LayoutParams =
                (et_menu_desc?.layoutParams as LinearLayout.LayoutParams)
            // In input mode the description drops its weight to 0 and the edit field is made
            // visible beside it.
            layoutParams.weight = 0f

            var et_menu_input_change = findViewById<AutoCompleteTextView>(R.id.et_menu_input)
            et_menu_input_change?.visibility = View.VISIBLE
        }

        descIcon?.let {
            val iv_menu_desc = findViewById<ImageView>(R.id.iv_menu_desc)
            iv_menu_desc?.visibility = View.VISIBLE

            var iv_desc_icon = findViewById<ImageView>(R.id.iv_menu_desc)
            iv_desc_icon?.setImageDrawable(it)

            // ICON_SIZE_LARGE gives 45dp, anything else 20dp, converted to pixels before being
            // written to both dimensions.
            val size = dpToPx((if (descIconSize == ICON_SIZE_LARGE) DEF_DESC_ICON_SIZE_LARGE else DEF_DESC_ICON_SIZE_NORMAL).toFloat())
            var iv_desc_icon_normal = findViewById<ImageView>(R.id.iv_menu_desc)
            iv_desc_icon_normal?.let {
                val layoutParams = findViewById<ImageView>(R.id.iv_menu_desc)?.layoutParams ?: LayoutParams(size,size)
                layoutParams.width = size
                layoutParams.height = size
                it.layoutParams = layoutParams
            }
        } ?: run {
            val iv_menu_desc = findViewById<ImageView>(R.id.iv_menu_desc)
            // With no descIcon the trailing image is hidden; this also hides any image loaded by
            // setDescIconUrl.
            iv_menu_desc?.visibility = View.GONE
        }
    }

    /**
     * Applies a length and character filter from InputFilterUtils to the edit field, with max
     * passed through.
     */
    fun initEditTextInputFilter(max: Int) {
        InputFilterUtils.setEditTextInfoCHNOrNumberOrEn(
            findViewById<AutoCompleteTextView>(R.id.et_menu_input),
            max
        )
    }

    /**
     * @param url :头像地址
     * @param errImgRes  : 默认加载图片
     */
    @JvmOverloads
    fun setDescIconUrl(url: String, errImgRes: Int = 0) {
        // Zero means no fallback image, so the overload without one is used.
        if (errImgRes == 0) {
            ImageLoadUtils.loadRoundIcon(
                context,
                url,
                findViewById<ImageView>(R.id.iv_menu_desc)
            )
        } else {
            ImageLoadUtils.loadRoundIcon(
                context,
                url,
                findViewById<ImageView>(R.id.iv_menu_desc),
                errImgRes
            )
        }

    }

    fun isShowMessageType(type :Boolean ){
        // Toggles the message_type view with the project's vis and gone extensions.
        if(type) findViewById<TextView>(R.id.message_type).vis() else findViewById<TextView>(R.id.message_type).gone()
    }



    /**
     * Converts sp to pixels before storing, since labelSize is always held in pixels.
     */
    fun setLabelSizeSp(size: Float) {
        labelSize = spToPx(size)
    }

    fun setDescSizeSp(size: Float) {
        descSize = spToPx(size)
    }

    /**
     * Source-only marker for fields and parameters that take ICON_SIZE_NORMAL or ICON_SIZE_LARGE.
     */
    @Target(AnnotationTarget.FIELD, AnnotationTarget.VALUE_PARAMETER)
    @Retention(AnnotationRetention.SOURCE)
    annotation class DescIconSize

    companion object {
        /**
         * Text defaults are in sp; DEF_DESC_ICON_SIZE_NORMAL and DEF_DESC_ICON_SIZE_LARGE are in
         * dp.
         */
        private const val DEF_LABEL_SIZE = 16f

        private const val DEF_DESC_SIZE = 14f

        @DescIconSize
        const val ICON_SIZE_NORMAL = 0

        @DescIconSize
        const val ICON_SIZE_LARGE = 1

        @DescIconSize
        private const val DEF_DESC_ICON_SIZE = ICON_SIZE_NORMAL

        private const val DEF_DESC_ICON_SIZE_NORMAL = 20

        private const val DEF_DESC_ICON_SIZE_LARGE = 45

        private const val DEF_SHOW_ARROW = false
    }

    /**
     * Receives every visibility change made through setVisibility, with the new View visibility
     * constant.
     */
    interface OnVisibilityListener {
        fun visibilityChanged(visibility: Int)
    }
}
