/*
 * Holds one scheduled courseware item, filled by Gson from the JSON keys in the annotations and
 * passed between Android components as a Parcelable. The Parcel constructor and writeToParcel must
 * read and write the same thirteen fields in the same order, and CREATOR rebuilds instances
 * through that constructor. Start and end texts in "yyyy-MM-dd HH:mm:ss" form are parsed on each
 * access into an "HH:mm-HH:mm" label or into Date objects.
 */
package com.xa.heard.ui.school.bean

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * 课程数据
 */
data class TabRmsCoursewareBean(
    @SerializedName("classId")
    val classId: Long = 0,

    @SerializedName("createTime")
    val createTime: String = "",

    @SerializedName("endTime")
    val endTime: String = "",

    @SerializedName("id")
    val id: Long = 0,

    @SerializedName("resCount")
    val resCount: Int = 0,

    @SerializedName("resId")
    val resId: String = "",

    @SerializedName("resName")
    val resName: String = "",

    @SerializedName("startTime")
    val startTime: String = "",

    // 默认与创建时间相同
    @SerializedName("updateTime")
    val updateTime: String = createTime,

    @SerializedName("userId")
    val userId: Long = 0,

    @SerializedName("week")
    val week: Int = 0,

    @SerializedName("teacherName")
    val teacherName: String = "",

    @SerializedName("resDuration")
    val resDuration: Long = 0
) : Parcelable {

    // Parcelable Constructor
    constructor(parcel: Parcel) : this(
        parcel.readLong(), // classId
        parcel.readString() ?: "", // createTime
        parcel.readString() ?: "", // endTime
        parcel.readLong(), // id
        parcel.readInt(), // resCount
        parcel.readString() ?: "", // resId
        parcel.readString() ?: "", // resName
        parcel.readString() ?: "", // startTime
        parcel.readString() ?: "", // updateTime
        parcel.readLong(), // userId
        parcel.readInt(), // week
        parcel.readString() ?: "", // teacherName
        parcel.readLong() // resDuration
    )

    /**
     * Write order must match the Parcel constructor's read order field for field; inserting a
     * field in only one place shifts every later read.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(classId)
        parcel.writeString(createTime)
        parcel.writeString(endTime)
        parcel.writeLong(id)
        parcel.writeInt(resCount)
        parcel.writeString(resId)
        parcel.writeString(resName)
        parcel.writeString(startTime)
        parcel.writeString(updateTime)
        parcel.writeLong(userId)
        parcel.writeInt(week)
        parcel.writeString(teacherName)
        parcel.writeLong(resDuration)
    }

    override fun describeContents(): Int = 0

    /**
     * A start of "… 08:30:00" and an end of "… 09:15:00" give "08:30-09:15"; getHourMinute catches
     * its own errors, so an unreadable end gives "08:30-".
     */
    val hourMinutePeriod: String get() {
        return try {
            "${getHourMinute(startTime)}-${getHourMinute(endTime)}"
        } catch (e: Exception) {
            ""
        }
    }

    /**
     * 获取时分
     */
    fun getHourMinute(time: String): String {
        return try {
            // Input is parsed with the default locale, but output uses Locale.US.
            val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
            // An unparsable or empty time throws here, and the catch below turns that into "".
            val date: Date = simpleDateFormat.parse(time)
            val sdf = SimpleDateFormat("HH:mm", Locale.US)
            sdf.format(date)
        } catch (e: Exception) {
            ""
        }
    }

    // 获取开始时间对象
    val startDate: Date get() {
        return try {
            val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
            // An empty or unparsable startTime yields the current moment, so callers always get a
            // non-null Date.
            simpleDateFormat.parse(startTime) ?: Date()
        } catch (e: Exception) {
            Date()
        }
    }

    // 获取结束时间对象
    val endDate: Date get() {
        // Same fallback as startDate: a bad endTime becomes the current moment.
        return try {
            val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
            simpleDateFormat.parse(endTime) ?: Date()
        } catch (e: Exception) {
            Date()
        }
    }

    /**
     * Naming the companion CREATOR gives the class the static CREATOR field that Android looks up
     * to unparcel it.
     */
    companion object CREATOR : Parcelable.Creator<TabRmsCoursewareBean> {
        override fun createFromParcel(parcel: Parcel): TabRmsCoursewareBean {
            return TabRmsCoursewareBean(parcel)
        }

        override fun newArray(size: Int): Array<TabRmsCoursewareBean?> {
            // Gives Parcel a typed array to fill when reading arrays of this bean.
            return arrayOfNulls(size)
        }
    }
}
