/*
 * Wraps the AppCompat spinner so that each selection callback also reports whether a touch caused
 * it. onTouchEvent raises a flag, and the platform listener installed by the property setter reads
 * and clears that flag on the next selection. programmaticallySetPosition clears the flag before
 * selecting, so changes made by code report false. The Java-style overload turns the fun interface
 * into the property's function type.
 */
package com.xa.heard.widget

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.AdapterView
import androidx.appcompat.widget.AppCompatSpinner

/**
 * 下拉选择框：选中回调多带一个 isUserTouch，区分用户点选和代码设置（programmaticallySetPosition）
 */
class Spinner @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = androidx.appcompat.R.attr.spinnerStyle
) : AppCompatSpinner(context, attrs, defStyleAttr) {

    fun interface OnItemSelectedListener {
        fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long, isUserTouch: Boolean)
    }

    /**
     * Set by any touch, including one that only opens the dropdown, and cleared after each
     * selection callback.
     */
    private var isUserTouch = false

    var onItemSelectedListener: ((AdapterView<*>?, View?, Int, Long, Boolean) -> Unit)? = null
        set(value) {
            field = value
            // Each assignment installs a new platform listener, and null removes it so no more
            // callbacks are delivered.
            super.setOnItemSelectedListener(if (value == null) null else object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                    // Copied before being cleared so the flag applies to this one callback only.
                    val touch = isUserTouch
                    isUserTouch = false
                    onItemSelectedListener?.invoke(parent, view, position, id, touch)
                }

                override fun onNothingSelected(parent: AdapterView<*>?) {
                }
            })
        }

    fun setOnItemSelectedListener(listener: OnItemSelectedListener?) {
        onItemSelectedListener = listener?.let { l -> { p, v, pos, id, touch -> l.onItemSelected(p, v, pos, id, touch) } }
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        isUserTouch = true
        return super.onTouchEvent(event)
    }

    /**
     * 代码设置选中项，回调里 isUserTouch 为 false
     */
    fun programmaticallySetPosition(pos: Int, animate: Boolean) {
        // Cleared first because a touch that opened the dropdown without choosing an item would
        // otherwise leave the flag set to true.
        isUserTouch = false
        setSelection(pos, animate)
    }
}
