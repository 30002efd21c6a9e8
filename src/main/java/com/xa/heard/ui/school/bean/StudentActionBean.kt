/*
 * Holds one student activity whose fields map to JSON keys through Gson's SerializedName. It turns
 * the raw date strings, time strings, weekday list and date list into display text, Date values
 * and DateBean lists. The top-level helpers parse and format in the default time zone and return
 * null or "" instead of throwing. The getters build on that, falling back to "" or the current
 * moment. Parcelable support keeps writeToParcel and the Parcel constructor in the same field
 * order.
 */
package com.xa.heard.ui.school.bean

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import org.json.JSONArray

/**
 * Any failure, such as a bad pattern or text that does not match, yields null. A time-only pattern
 * gives a Date on the epoch day.
 */
fun formatIsoToDate(pattern:String,iso: String): Date? {
    return try {
        val sdf = SimpleDateFormat(pattern, Locale.CHINA)
        sdf.timeZone = TimeZone.getDefault()
        sdf.parse(iso)
    } catch (e: Exception) {
        null


    }
}

/**
 * Unparseable input returns "" through the early return, never the current time.
 */
fun formatIsoToDateTime(fromPattern: String, toPattern: String,iso: String): String {
    return try {
        val date = formatIsoToDate(fromPattern,iso)?: return ""
        dateToString(toPattern, date)
    } catch (e: Exception) {
        ""
    }
}

fun dateToString(pattern: String, date: Date): String {
    return try {
        // 输出格式
        val sdf = SimpleDateFormat(pattern, Locale.CHINA)
        sdf.timeZone = TimeZone.getDefault()
        sdf.format(date)
    } catch (e: Exception) {
        ""
    }
}

/**
 * swipeOpen is list-UI state and is not written to the Parcel, so it comes back false after
 * unparceling.
 */
data class StudentActionBean(
    //活动类型：1=考试、测验，2=作业，3=练习,0,, 4=课堂教学
    @SerializedName("activityClassify")
    val activityClassify: String = "",

    //有截至日期：0， 没有截至日期：1
    @SerializedName("activityType")
    val activityType: Int = 0,

    @SerializedName("classId")
    val classId: Int = 0,
    @SerializedName("className")
    val className: String = "",
    @SerializedName("createTime")
    val createTime: String = "",
    @SerializedName("demand")
    val demand: String = "",

    //截至结束日期
    @SerializedName("endDate")
    val endDate: String = "",
    //截至结束时间
    @SerializedName("endTime")
    val endTime: String = "",

    @SerializedName("id")
    val id: String = "",

    @SerializedName("latestTime")
    val latestTime: String = "",

    //规定完成时间，分钟
    @SerializedName("maxDuration")
    val maxDuration: Int = 0,
    @SerializedName("name")
    val name: String = "",
    @SerializedName("sort")
    val sort: Int = 0,

    //截至开始日期
    @SerializedName("startDate")
    val startDate: String = "",
    //截至开始时间
    @SerializedName("startTime")
    val startTime: String = "",

    //开启时间设置, 立刻开启: 0, 定时开启: 1
    @SerializedName("startType")
    val startType: Int = 0,

    //参与学生id数据
    @SerializedName("stuIds")
    val stuIds: String = "",
    //参与学生总数
    @SerializedName("stuNum")
    val stuNum: Int = 0,

    @SerializedName("teacherId")
    val teacherId: Long = 0,
    @SerializedName("updateTime")
    val updateTime: String = "",
    //周循环，逗号分隔，取值 1~7
    @SerializedName("week")
    val week: String = "",

    /**
     * 老师作业接口独有字段
     * @demandDuration 完成时长，单位：秒
     * @dateList 时间列表
    * */
    @SerializedName("demandDuration")
    val demandDuration: Long = 0,
    @SerializedName("dateList")
    val dateList: String = "",

    //左滑
    var swipeOpen: Boolean = false,
) : Parcelable {

    // Falls back to the current moment when startTime is empty or malformed.
    val startTimeDate: Date get() = formatIsoToDate("HH:mm:ss", startTime) ?: Date()

    //获取展示的时间段
    val hourMinutePeriod: String get() {
        // Drops the seconds from both ends: "08:30:00" and "09:15:00" give "08:30-09:15". A value
        // without a colon is kept whole, and two empty times give "-".
        return try {
            "${startTime.substringBeforeLast(":")}-${endTime.substringBeforeLast(":")}"
        } catch (e: Exception) {
            ""
        }
    }

    val showCreateTime: String get() {
        // 'T' (in either case) and 'Z' become spaces so an ISO-style value fits the
        // space-separated pattern. Because Z is dropped and parsing uses the default zone, the
        // clock time is read as local time.
        return try {
            formatIsoToDateTime(
                "yyyy-MM-dd HH:mm:ss ", "yyyy-MM-dd HH:mm:ss",
                createTime.replace("T", " ", true).replace("Z", " ")
            )
        } catch (e: Exception) {
            ""
        }

    }

    // activityType 0 yields start date, "-", end date, the weekdays and the hours. Any other value
    // yields only the start date and the hours. A date that fails to parse leaves an empty piece,
    // so the separators remain.
    val showPlayPeriod: String get() {
        return buildString {
            when (activityType) {
                //有截至日期：0， 没有截至日期：1
                0 -> {
                    append(
                        formatIsoToDateTime(
                            "yyyy-MM-dd HH:mm:ss", "yyyy年MM月dd日",
                            startDate.replace("T", " ", true).replace("Z", " ")
                        )
                    )
                    append("-")
                    append(
                        formatIsoToDateTime(
                            "yyyy-MM-dd HH:mm:ss ", "yyyy年MM月dd日",
                            endDate.replace("T", " ", true).replace("Z", " ")
                        )
                    )
                    append(" ")
                    append(weekdaysToShowString())
                    append(" ")
                    append(hourMinutePeriod)
                }

                else -> {
                    append(
                        formatIsoToDateTime(
                            "yyyy-MM-dd HH:mm:ss ", "yyyy年MM月dd日",
                            startDate.replace("T", " ", true).replace("Z", " ")
                        )
                    )
                    append(" ")
                    append(hourMinutePeriod)
                }
            }
        }

    }

    fun getStartDateShow(): String {
        return formatIsoToDateTime(
            "yyyy-MM-dd HH:mm:ss ", "yyyy-MM-dd HH:mm:ss",
            startDate.replace("T", " ", true).replace("Z", " ")
        )
    }

    val endDateShow: String get() {
        return formatIsoToDateTime(
            "yyyy-MM-dd HH:mm:ss ", "yyyy-MM-dd HH:mm:ss",
            endDate.replace("T", " ", true).replace("Z", " ")
        )
    }

    // A date that fails to parse becomes the current moment, so empty start and end dates give two
    // near-identical "now" values.
    val cycleDate: TimeBean get() {
        return TimeBean(
            formatIsoToDate(
                "yyyy-MM-dd HH:mm:ss",
                startDate.replace("T", " ", true).replace("Z", " ")
            ) ?: Date(),
            formatIsoToDate(
                "yyyy-MM-dd HH:mm:ss",
                endDate.replace("T", " ", true).replace("Z", " ")
            ) ?: Date()
        )
    }

    val periodTime: TimeBean get() {
        return TimeBean(
            formatIsoToDate("HH:mm:ss", startTime) ?: Date(),
            formatIsoToDate("HH:mm:ss", endTime) ?: Date()
        )
    }

    // Maps the stored 1–7 codes to 0–6 and drops the rest: "8,x,2" gives "1". weekdaysToShowString
    // then reads 0 as 日, so code 1 is Sunday here, unlike paramWeekInt.
    val showWeek: String get() {
        if (week.isEmpty()) {
            return ""
        }

        // 直接以逗号分隔，并对每个元素减 1，对异常值忽略
        return week.split(",")
            .mapNotNull { it.toIntOrNull() }
            .filter { it in 1..7 }
            .map { it - 1 }
            .joinToString(",")
    }

    /**
     * 将 week（1~7 -> 日 到 六）转换为友好的中文显示，例如：
     * 输入 week = "1,3,4" -> 输出 "每周日、二、三"
     */
    fun weekdaysToShowString(): String {
        // Returns "" when week holds no valid code, so "8,x" gives "" rather than "每周".
        if(showWeek.isEmpty()) return ""
        val map = arrayOf("日", "一", "二", "三", "四", "五", "六")
        return "每周" + showWeek.split(",")
            .mapNotNull { it.toIntOrNull() }
            .filter { it in 0..6 }
            .map { map[it] }
            .joinToString("、")
    }

    // Rebuilt on each access from dateList, a JSON array of yyyy-MM-dd strings parsed with the
    // device locale. "[]" gives an empty list. Any failure, including an empty dateList, which
    // JSONArray rejects, or a bad entry, appends one DateBean for now after the entries already
    // added.
    val dateObjectList: List<DateBean> get() {
        val list = mutableListOf<DateBean>()
        try {
            val formatter = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
            val jsonArray = JSONArray(dateList)
            for (i in 0 until jsonArray.length()) {
                formatter.parse(jsonArray.getString(i))?.let {
                    list.add(DateBean(it))
                }
            }
        } catch (e: Exception) {
            list.add(DateBean(Date()))
        }
        return list
    }

    // Reads the 23 values in the exact order writeToParcel writes them, turning null strings into
    // "". Adding or moving a field needs the same change in both places.
    constructor (parcel: Parcel): this(
        parcel.readString() ?: "",
        parcel.readInt(),
        parcel.readInt(),
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readInt(),
        parcel.readString() ?: "",
        parcel.readInt(),
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readInt(),
        parcel.readString() ?: "",
        parcel.readInt(),
        parcel.readLong(),
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readLong(),
        parcel.readString() ?: "",
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(activityClassify)
        parcel.writeInt(activityType)
        parcel.writeInt(classId)
        parcel.writeString(className)
        parcel.writeString(createTime)
        parcel.writeString(demand)
        parcel.writeString(endDate)
        parcel.writeString(endTime)
        parcel.writeString(id)
        parcel.writeString(latestTime)
        parcel.writeInt(maxDuration)
        parcel.writeString(name)
        parcel.writeInt(sort)
        parcel.writeString(startDate)
        parcel.writeString(startTime)
        parcel.writeInt(startType)
        parcel.writeString(stuIds)
        parcel.writeInt(stuNum)
        parcel.writeLong(teacherId)
        parcel.writeString(updateTime)
        parcel.writeString(week)
        parcel.writeLong(demandDuration)
        parcel.writeString(dateList)
    }

    override fun describeContents(): Int {
        return 0
    }

    // Named CREATOR so Android finds it as the static CREATOR field when rebuilding instances from
    // a Parcel.
    companion object CREATOR : Parcelable.Creator<StudentActionBean> {
        override fun createFromParcel(parcel: Parcel): StudentActionBean {
            return StudentActionBean(parcel)
        }

        override fun newArray(size: Int): Array<StudentActionBean?> {
            return arrayOfNulls(size)
        }
    }
}
