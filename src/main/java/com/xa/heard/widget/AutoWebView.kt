/*
 * A WebView subclass whose constructors pass straight to WebView and whose over-scroll override
 * only defers to the parent.
 */
package com.xa.heard.widget

import android.content.Context
import android.util.AttributeSet
import android.webkit.WebView

class AutoWebView : WebView{
    /**
     * 两个参数的构造函数
     * @param context
     * *
     * @param attrs
     */
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    /**
     * Lets the view be created in code without XML attributes.
     */
    constructor(context: Context) : super(context)

    override fun setOverScrollMode(mode: Int) {
        super.setOverScrollMode(mode)
    }

}
