/*
 * Holds stateless string helpers for the settings screens. They mask phone numbers, shorten names
 * and region labels, join student lists into separated strings, and match codes, phone numbers and
 * digit strings against patterns. Each function uses only its arguments, except getRealPeriod,
 * which also reads a string array resource through the given Context. Most of them turn null,
 * empty or unmatched input into a fixed fallback such as "", 0, "T" or false.
 */
package com.xa.heard.ui.setting.util

import android.content.Context
import android.text.TextUtils
import com.xa.heard.R
import com.xa.heard.utils.rxjava.response.FamilyUserResponse
import java.util.regex.Pattern

object StringFormatUtils {

    /**
     * 格式化手机号码
     */
    fun formatFromPhoneNum(num: String): String {
        return when {
            !TextUtils.isEmpty(num) && num.length > 6 -> {
                // The characters at indexes 3 to 6 are swapped for four asterisks, so
                // "13812345678" becomes "138****5678". The length check above guarantees
                // substring(7) is in range; a 7-character input yields "123****".
                num.substring(0, 3) + "****" + num.substring(7, num.length)
            }
            else -> ""
        }
    }

    /**
     * 格式化老师姓名
     */
    fun formatTeacherName(wholeName: String, teacher: String): String {
        return when {
            !TextUtils.isEmpty(wholeName) -> {
                // Only the first character of the full name is kept, so "王芳" with "老师" gives
                // "王老师". An empty name falls back to "某" plus the suffix.
                return wholeName[0].toString() + teacher
            }
            else -> {
                "某$teacher"
            }
        }
    }

    /**
     * 教龄长度
     */
    fun formatTeachingLength(n: String, year: String, needZero: Boolean = true): String {
        // When needZero is false the result is always "", whatever n holds.
        return when {
            needZero -> {
                if (!TextUtils.isEmpty(n)) {
                    n + year
                } else {
                    "0$year"
                }
            }
            else -> {
                ""
            }
        }
    }

    /**
     * 返回默认的年级
     */
    fun formatGrade(grade: String): String {
        // The literal text "null" counts as no grade, and ASCII commas become 、, so "1,2" gives
        // "1、2".
        return if (TextUtils.equals("null", grade)) "" else grade.replace(',', '、')
    }

    /*
     * 格式化学生id
     */
    fun formatStudentIds(list: List<FamilyUserResponse.StudentBean>): String {
        val buffer = StringBuffer("")
        // A separator is added only between items, so ids 3 and 5 give "3,5" and an empty list
        // gives "".
        for (i in 0 until list.size) {
            buffer.append(list[i].id)
            if (i != list.size - 1) {
                buffer.append(",")
            }
        }
        return buffer.toString()
    }

    /**
     * 格式化成员名字
     */
    fun formatStudentNames(list: List<FamilyUserResponse.StudentBean>): String {
        val buffer = StringBuffer("")
        for (i in 0 until list.size) {
            buffer.append(list[i].content)
            if (i != list.size - 1) {
                buffer.append("、")
            }
        }
        return buffer.toString()
    }

    /**
     * 字符串有值，返回该对象，没有则为空
     */
    fun formatStringOrNull(text: String?): String? {
        return if (TextUtils.isEmpty(text)) {
            null
        } else {
            text
        }
    }

    /**
     * 字符串符合 U+数字 的规则时返回 U，否则（包括为空）返回 T
     */
    fun isRecordMind(auditTeachMind: String): String {
        if (!TextUtils.isEmpty(auditTeachMind)) {
            // The whole string must be U followed by at least one digit: "U12" gives U, while "U",
            // "u12" or "U1a" give T.
            val compile = Pattern.compile("^U\\d+$")
            if (compile.matcher(auditTeachMind).matches()) {
                return "U"
            }
        }
        return "T"
    }

    /**
     * 返回原来的值(一节，二节)
     */
    fun getRealPeriod(context: Context, str: String): String {
        // Entries 1, 2 and 3 are tested in that order and the first one contained in str wins;
        // anything else falls back to entry 0. Reaching entry 3 needs an array of at least four
        // entries.
        val stringArray = context.resources.getStringArray(R.array.all_period)
        return if (str.contains(stringArray[1])) {
            stringArray[1]
        } else if (str.contains(stringArray[2])) {
            stringArray[2]
        } else if (str.contains(stringArray[3])) {
            stringArray[3]
        } else {
            stringArray[0]
        }
    }

    /**
     * 是否为直辖市的全称命名
     * 北京市 天津市 上海市 重庆市（直辖市） 台湾省（待定） 香港特别行政区 澳门特别行政区
     */
    fun isMunicipalityText(name: String): Boolean {
        // Only exact full names match, so a short form such as "北京" returns false.
        return name == "北京市"
                || name == "台湾省"
                || name == "香港特别行政区"
                || name == "澳门特别行政区"
                || name == "天津市"
                || name == "上海市"
                || name == "重庆市"
    }

    /**
     * 返回该地区的字缩写
     * 北京市（直辖市） 台湾省（待定） 香港特别行政区 澳门特别行政区 天津市（直辖市） 上海市（直辖市） 重庆（直辖市） 四川 西藏 内蒙古 广西（自治区） 宁夏（自治区） 新疆（自治区）
     */
    fun getShortText(text: String): String {
        var result = text
        if (!TextUtils.isEmpty(text)) {
            // Text longer than three characters becomes its first two characters, "..." and its
            // last character, so "内蒙古自治区" gives "内蒙...区". Shorter or empty text comes back
            // unchanged.
            if (text.length > 3) {
                result = StringBuffer("")
                    .append(text[0])
                    .append(text[1])
                    .append("...")
                    .append(text.last())
                    .toString()
            }
        }
        return result
    }

    /**
     * 获取一个可用的数字，无法解析时返回0
     */
    fun getEffectiveNum(str: String?): Int {
        return try {
            // Null or empty input gives 0. Text such as "12.5", or digits beyond Int range, throw
            // NumberFormatException, which is caught below and also gives 0.
            return if (!TextUtils.isEmpty(str)) {
                str!!.toInt()
            } else {
                0
            }
        } catch (e: NumberFormatException) {
            e.printStackTrace()
            0
        }
    }

    fun isPhone(mobile: String): Boolean {
        // The full string must match: a three-digit prefix from the listed ranges plus eight
        // digits, 11 digits in total. A "+86" prefix or spaces make it fail.
        val regex = "^(13[0-9]|15[012356789]|17[013678]|18[0-9]|14[57]|19[89]|166)[0-9]{8}"
        return Pattern.compile(regex).matcher(mobile).matches()
    }

    fun isUrl(url: String?): Boolean {
        // Any non-empty string passes; its format is not checked.
        return !TextUtils.isEmpty(url)
    }

    /**
     * 显示对错
     */
    fun isWrong(input: String?): String {
        // Only exactly "0" maps to 错; null and every other value map to 对.
        return if (input == "0") {
            "错"
        } else {
            "对"
        }
    }

    /**
     * 获取当前文本长度是不是8位到10位的纯数字
     */
    fun isNumberStringLength8_10(text: String): Boolean {
        // The string must be digits only and 8 to 10 characters long, both ends included.
        return "^\\d{8,10}$".toRegex().matches(text)
    }
}
