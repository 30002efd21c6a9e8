/*
 * Routes CommonTitleBar clicks by action constant to the matching handler from a TitleBarListen
 * builder, passing it the extra string.
 */
package com.xa.heard.extension

import com.wuhenzhizao.titlebar.widget.CommonTitleBar

inline fun CommonTitleBar.onClick(c: TitleBarListen.() -> Unit) {
    val listen = TitleBarListen().apply(c)
    setListener { _, action, extra ->
        when (action) {
            // Actions with no case here, or whose handler was never set, do nothing.
            CommonTitleBar.ACTION_LEFT_TEXT -> listen._leftTextClick?.invoke(extra)
            CommonTitleBar.ACTION_LEFT_BUTTON -> listen._leftBtnClick?.invoke(extra)
            CommonTitleBar.ACTION_RIGHT_TEXT -> listen._rightTextClick?.invoke(extra)
            CommonTitleBar.ACTION_RIGHT_BUTTON -> listen._rightBtnClick?.invoke(extra)
        }
    }
}
