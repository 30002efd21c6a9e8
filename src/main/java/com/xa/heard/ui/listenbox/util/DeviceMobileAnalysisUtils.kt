/*
 * Converts between IMSI strings and carrier name labels, and maps a numeric signal level to a
 * signal-bar drawable. getDeviceMobileToIMSI returns six-character codes whose fourth and fifth
 * digits getDeviceMobileIMSI maps back to the same label, so the two round-trip. Both signal
 * methods repeat one range table, so any band change must be made in both.
 */
package com.xa.heard.ui.listenbox.util

import android.widget.ImageView
import com.xa.heard.R

object DeviceMobileAnalysisUtils {

    /**
     * 根据IMSI号识别运营商
     *
     */
    fun getDeviceMobileIMSI(imsi: String?): String? {
        if (imsi == null || imsi.length < 6) return null
        // Indices 3 and 4 are the two digits after the three-digit country code; for
        // "460011234567890" this yields "01", which falls in the second group.
        val subString = imsi.substring(3, 5)
        // An unlisted code gives an empty string, while a null or short input gives null, so
        // callers can tell the two apart.
        return when (subString) {
            "00", "02", "04", "07", "08", "13" -> {
                "中国移动"
            }
            "01", "06", "09", "10" -> {
                "中国联通"
            }
            "03", "12", "11" -> {
                "中国电信"
            }
            else -> ""
        }
    }

    /**
     * 根据运营商获取IMSI编码
     */
    fun getDeviceMobileToIMSI(imsi: String): String {
        return when (imsi) {
            "中国电信" -> {
                "000030"
            }
            "中国联通" -> {
                "000010"
            }
            "中国移动" -> {
                "000000"
            }
            else -> ""
        }
    }

    /**
     * 根据GPRS值设置4G信号强度
     */
    fun show4GMobileSignalByImageView(img: ImageView, mobileSignal: Int) {
        // Bands are inclusive, so 12 selects the third icon and anything above 32 takes the else
        // branch.
        img.setImageResource(
            when (mobileSignal) {
                in Int.MIN_VALUE..5 -> {
                     R.drawable.icon_sig_1
                }
                in 6..10 -> {
                     R.drawable.icon_sig_2
                }
                in 11..15 -> {
                     R.drawable.icon_sig_3
                }
                in 16..20 -> {
                     R.drawable.icon_sig_4
                }
                in 21..32 -> {
                     R.drawable.icon_sig_5
                }
                else ->{
                     R.color.white
                }
            }
        )
    }

    /**
     * 根据GPRS值获取4G信号强度图标
     */
    fun get4GMobileSignalImageResource(mobileSignal: Int): Int {
        return when (mobileSignal) {
            in Int.MIN_VALUE..5 -> {
                R.drawable.icon_sig_1
            }
            in 6..10 -> {
                R.drawable.icon_sig_2
            }
            in 11..15 -> {
                R.drawable.icon_sig_3
            }
            in 16..20 -> {
                R.drawable.icon_sig_4
            }
            in 21..32 -> {
                R.drawable.icon_sig_5
            }
            else ->{
                R.color.white
            }
        }
    }
}
