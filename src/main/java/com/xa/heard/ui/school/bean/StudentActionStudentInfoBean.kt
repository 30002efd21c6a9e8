/*
 * Holds one student activity resource record read by Gson, plus derived views of its update time
 * and a conversion to ResBean.ItemsBean. Both time getters first turn updateTime's T and Z into
 * spaces, then parse it with formatIsoToDate using the pattern yyyy-MM-dd HH:mm:ss. likeNum,
 * score, playCount, playing and clickLikeCount are var and can change after parsing; the other
 * fields are fixed.
 */
package com.xa.heard.ui.school.bean

import com.google.gson.annotations.SerializedName
import com.xa.heard.model.network.ResBean
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

data class StudentActionStudentInfoBean(
    @SerializedName("creatTime")
    val createTime: String = "",
    @SerializedName("endTime")
    val endTime: String = "",   //结束时间
    @SerializedName("id")
    val id: Long = 0,
    @SerializedName("likeNum")
    var likeNum: Int = 0,       //点赞数
    @SerializedName("name")
    val name: String = "",      //资源名称
    @SerializedName("resUrl")
    val resUrl: String = "",    //资源路径
    @SerializedName("score")
    var score: Int = 0,         //资源评分
    @SerializedName("sort")
    val sort: Int = 0,          //星期
    @SerializedName("startTime")
    val startTime: String = "", //开始时间
    @SerializedName("stuId")
    val stuId: Long = 0,        //学生ID
    @SerializedName("type")
    val type: Int = 0,
    @SerializedName("updateTime")
    val updateTime: String = "",    //修改时间
    @SerializedName("week")
    val week: String = "",     //节次
    @SerializedName("stuName")
    val studentName: String = "",   //学生名称
    @SerializedName("playNum")
    var playCount: Int = 0,    //播放次数
    @SerializedName("orgFile")
    val orgFile: String = "",  //播放音频真实路径
    @SerializedName("duration")
    val duration: Long = 0L,   //音频播放长度
    //记录音频播放状态
    var playing: Boolean = false,
    var clickLikeCount: Int = 0     //点赞次数统计
) {
    companion object {
        /**
         * Written into descr by toResItemBean to tag items built from this bean.
         */
        const val CLASS_ACTION = "班级活动资源"
    }

    /**
     * Returns an empty string when updateTime is empty or cannot be parsed, so callers never get
     * null. Example: an update time ending in T08:30:00Z becomes "... 08:30:00 " and is shown as
     * MM-dd 08:30.
     */
    val timeNoSecond: String get() {
        return formatIsoToDateTimeNoSecond(
            "yyyy-MM-dd HH:mm:ss",
            "MM-dd HH:mm",
            updateTime.replace("T", " ", true).replace("Z", " ")
        )
    }

    /**
     * Falls back to the current time when parsing fails, so sorting or comparing never sees null.
     */
    val updateDate: Date get() {
        return formatIsoToDate(
            "yyyy-MM-dd HH:mm:ss", updateTime.replace("T", " ", true).replace("Z", " ")
        ) ?: Date()
    }

    private fun formatIsoToDate(formPattern: String, iso: String): Date? {
        return try {
            val format = SimpleDateFormat(formPattern, Locale.CHINA)
            // parse(String) accepts trailing text, so the space left where Z was, or a
            // fractional-seconds part, does not cause a failure.
            format.parse(iso)
        } catch (e: java.lang.Exception) {
            null
        }
    }

    private fun formatIsoToDateTimeNoSecond(
        fromPattern: String,
        toPattern: String,
        iso: String
    ): String {
        return try {
            val date = formatIsoToDate(fromPattern, iso)
            date?.let {
                val toFormat = SimpleDateFormat(toPattern, Locale.CHINA)
                // Parsing used the default zone too, so the hour and minute are not shifted.
                toFormat.timeZone = TimeZone.getDefault()
                toFormat.format(date)
            } ?: ""
        } catch (e: java.lang.Exception) {
            ""
        }
    }

    fun toResItemBean(): ResBean.ItemsBean {
        return ResBean.ItemsBean().also { bean ->
            bean.name = name
            // Narrows the Long to Int; values above Int.MAX_VALUE wrap.
            bean.duration = duration.toInt()
            // orgFile, the real audio path, goes into res_id, while resUrl goes into url.
            bean.res_id = orgFile
            bean.url = resUrl
            bean.descr = CLASS_ACTION
            // The record id is carried as a string in from.
            bean.from = id.toString()
        }
    }
}
