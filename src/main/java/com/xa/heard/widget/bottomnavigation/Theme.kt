/*
 * Bundles the tab labels, icon drawables and two label colors that MainMenuBottom.changeTheme
 * applies to its tabs. Instances come only from the companion object. It offers two prebuilt
 * five-tab sets and custom, which keeps the caller's names but picks icons and colors by a style
 * string.
 */
package com.xa.heard.widget.bottomnavigation

import android.graphics.Color

import com.xa.heard.R

class Theme private constructor(
    val names: Array<String>,
    val drawableRes: Array<Int>,
    val selectedColor: Int,
    val normalColor: Int
) {

    companion object {
        const val STYLE_PARTY = "party"
        const val STYLE_STANDARD = "standard"

        @JvmStatic
        fun create(
            names: Array<String>,
            drawableRes: Array<Int>,
            normalColor: Int,
            selectedColor: Int
        ): Theme {
            // The arguments pass by position, so create's normalColor argument fills the
            // constructor's selectedColor, and create's selectedColor argument fills normalColor.
            return Theme(names, drawableRes, normalColor, selectedColor)
        }

        @JvmStatic
        val STANDARD = run {
            val names = arrayOf(
                "首页",
                "我的",
                "听见",
                "应用",
                "管理"
            )
            val drawableRes = arrayOf(
                R.drawable.selector_tab_heard,
                R.drawable.selector_tab_owner,
                R.drawable.selector_tab_listen,
                R.drawable.selector_tab_application,
                R.drawable.selector_tab_setting
            )
            // Traced through create's argument order, this Theme ends up with selectedColor
            // #09A5EA and normalColor #676767.
            create(
                names,
                drawableRes,
                Color.parseColor("#09A5EA"),
                Color.parseColor("#676767")
            )
        }

        @JvmStatic
        val PARTY = run {
            val names = arrayOf(
                "首页",
                "消息",
                "听见",
                "应用",
                "个人中心"
            )
            val drawableRes = arrayOf(
                R.drawable.tab_party_home,
                R.drawable.tab_party_owner,
                R.drawable.tab_party_listen,
                R.drawable.tab_party_application,
                R.drawable.tab_party_setting
            )
            // Built the same way as STANDARD, but with a different third color, which lands in
            // selectedColor.
            create(
                names,
                drawableRes,
                Color.parseColor("#EA0F17"),
                Color.parseColor("#676767")
            )
        }

        @JvmStatic
        fun custom(names: Array<String>, style: String): Theme {
            return when (style) {
                STYLE_STANDARD -> {
                    val drawableRes = arrayOf(
                        R.drawable.selector_tab_heard,
                        R.drawable.selector_tab_owner,
                        R.drawable.selector_tab_listen,
                        R.drawable.selector_tab_application,
                        R.drawable.selector_tab_setting
                    )
                    create(
                        names,
                        drawableRes,
                        Color.parseColor("#09A5EA"),
                        Color.parseColor("#676767")
                    )
                }
                // STYLE_PARTY pairs the party icons with the same two colors as PARTY.
                STYLE_PARTY -> {
                    val drawableRes = arrayOf(
                        R.drawable.tab_party_home,
                        R.drawable.tab_party_owner,
                        R.drawable.tab_party_listen,
                        R.drawable.tab_party_application,
                        R.drawable.tab_party_setting
                    )
                    create(
                        names,
                        drawableRes,
                        Color.parseColor("#EA0F17"),
                        Color.parseColor("#676767")
                    )
                }
                else -> {
                    // Any unknown style, including an empty or mistyped one, falls back to the
                    // STANDARD icons and colors.
                    val drawableRes = arrayOf(
                        R.drawable.selector_tab_heard,
                        R.drawable.selector_tab_owner,
                        R.drawable.selector_tab_listen,
                        R.drawable.selector_tab_application,
                        R.drawable.selector_tab_setting
                    )
                    create(
                        names,
                        drawableRes,
                        Color.parseColor("#09A5EA"),
                        Color.parseColor("#676767")
                    )
                }
            }
        }
    }
}
