package com.xa.heard.utils.remotecontrol.engine

import com.xa.heard.model.network.ChannelItem
import java.util.Calendar

/**
 * Reads the first "YYYY年M月" in channel_name as year * 100 + month, so "2023年11月" gives 202311 and
 * "2023年2月" gives 202302. Sorting by this key orders by year first, then month.
 */
fun ChannelItem.timeKey(): Int {
    return try {
        val matchResult = "(\\d{4})年(\\d{1,2})月".toRegex().find(channel_name)
        matchResult?.let {
            val yearStr = it.groupValues[1]
            val month = it.groupValues[2].toInt()
            // No match gives 0, so unmatched channels sort before any dated one.
            yearStr.toInt() * 100 + month
        } ?: 0
    } catch (e: Exception) {
        // Any exception here also gives 0.
        0
    }
}

/**
 * 判断当前日期中是否是今天
 */
fun String.isToday(): Boolean {
    // Only the first date in the string is checked. It is compared with the device's local
    // calendar.
    val regex = Regex("(\\d{4})年(\\d{1,2})月(\\d{1,2})日")
    val find = regex.find(this)
    return if (find == null) {
        false
    } else {
        val date = Calendar.getInstance()
        val year = date.get(Calendar.YEAR)
        // Calendar.MONTH starts at zero, so add one to match the month written in the text.
        val month = date.get(Calendar.MONTH) + 1
        val day = date.get(Calendar.DAY_OF_MONTH)

        val matchYear = find.groupValues[1].toInt()
        val matchMonth = find.groupValues[2].toInt()
        val matchDay = find.groupValues[3].toInt()
        if (matchYear == year && matchMonth == month && matchDay == day) {
            true
        } else {
            false
        }
    }
}
