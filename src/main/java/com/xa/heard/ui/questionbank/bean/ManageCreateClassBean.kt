/*
 * Holds one school class record that Gson fills from JSON keys and that is passed between Android
 * components as a Parcelable. The Parcel constructor and writeToParcel must handle the same fields
 * in the same order, because a Parcel carries no field names. The companion object is both the
 * Parcelable creator and a set of helpers: regexCode pulls a digit code out of free text, and two
 * parsers turn grade and class names into ranks that sortClassListSafe sorts by.
 */
package com.xa.heard.ui.questionbank.bean

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.xa.heard.utils.shared.User
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * Gson skips isSelect because it is transient, and writeToParcel leaves it out, so it is false
 * again after either round trip.
 */
data class ManageCreateClassBean (
    /**
     * 班级
     */
    @SerializedName("classes")
    val classes: String ="",
    /**
     * 班级码
     */
    @SerializedName("code")
    val code: String="",
    /**
     * 创建时间
     */
    @SerializedName("createTime")
    val createTime: String="",
    /**
     * 创建人
     */
    @SerializedName("createUser")
    val createUser: Long=0,
    /**
     * 设备id
     */
    @SerializedName("deviceId")
    var deviceId: Long=0,
    /**
     * 设备码
     */
    @SerializedName("deviceMac")
    var deviceMac: String="",
    /**
     * 设备名
     */
    @SerializedName("deviceName")
    var deviceName: String="",
    /**
     * 是否生效
     */
    @SerializedName("effective")
    val effective: Int=0,
    /**
     * 年级
     */
    @SerializedName("grade")
    val grade: String="",
    /**
     * 班级ID
     */
    @SerializedName("id")
    val id: Long=0,
    /**
     * 组织机构id
     */
    @SerializedName("orgId")
    val orgId: Long=0,
    /**
     * 学段
     */
    @SerializedName("period")
    val period: String="",
    /**
     * 更新时间
     */
    @SerializedName("updateTime")
    val updateTime: String="",
    /**
     * 创建人名称
     */
    @SerializedName("createUserName")
    val createUserName: String="",
    /**
     * 是否选中（不参与序列化）
     */
    @Transient
    var isSelect: Boolean = false,
    /**
     * 学生数量
     */
    @SerializedName("stuNum")
    var studentCount: Int=0
):Parcelable {
    /**
     * Reads fields in the order writeToParcel writes them. studentCount is passed by name so that
     * isSelect keeps its default. Each !! throws if a string slot holds null.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readLong(),
        parcel.readLong(),
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readInt(),
        parcel.readString()!!,
        parcel.readLong(),
        parcel.readLong(),
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        studentCount = parcel.readInt()
    )

    /**
     * A field added here needs a matching read at the same position in the Parcel constructor, or
     * every later value lands in the wrong slot.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(classes)
        parcel.writeString(code)
        parcel.writeString(createTime)
        parcel.writeLong(createUser)
        parcel.writeLong(deviceId)
        parcel.writeString(deviceMac)
        parcel.writeString(deviceName)
        parcel.writeInt(effective)
        parcel.writeString(grade)
        parcel.writeLong(id)
        parcel.writeLong(orgId)
        parcel.writeString(period)
        parcel.writeString(updateTime)
        parcel.writeString(createUserName)
        parcel.writeInt(studentCount)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ManageCreateClassBean> {
        override fun createFromParcel(parcel: Parcel): ManageCreateClassBean {
            return ManageCreateClassBean(parcel)
        }

        override fun newArray(size: Int): Array<ManageCreateClassBean?> {
            return arrayOfNulls(size)
        }

        /**
         * 取文本中最后一个 8~10 位的数字串，没有则返回空串
         */
        @JvmStatic
        fun regexCode(text: String): String {
            // The word boundaries reject digit runs that touch letters or run longer than 10
            // digits. For example, "abc12345678" and a 12-digit number give nothing, while "room
            // 12345678, id 987654321" gives "987654321" because only the last match is kept.
            val numRegex = "\\b\\d{8,10}\\b".toRegex()
            val matches = numRegex.findAll(text)
            var lastMatch: MatchResult? = null
            for (match in matches) {
                lastMatch = match
            }
            var realCode = ""
            lastMatch?.let {
                realCode = it.value
            }
            return realCode
        }


        /**
         * 年级排序映射
         * 托班/小班/中班/大班/一年级/二年级/三年级/四年级/五年级/六年级/七年级/八年级/九年级/高一/高二/高三
         * 未知年级格式返回最大值，自动排在最后
         */
        private val gradeOrderMap = listOf(
            "托班","小班","中班","大班",
            "一年级","二年级","三年级","四年级","五年级","六年级",
            "七年级","八年级","九年级","高一","高二","高三"
        ).withIndex().associate { it.value to it.index }

        /**
         * Ranks follow list position, from 0 for 托班 to 15 for 高三. Blank or unlisted names get
         * Int.MAX_VALUE, so they sort after every known grade.
         */
        fun gradeOrder(grade: String?): Int {
            if (grade.isNullOrBlank()) return Int.MAX_VALUE  // 空年级→最后
            val trimGrade = grade.trim()
            return gradeOrderMap[trimGrade] ?: Int.MAX_VALUE  // 异常格式→最后
        }

        /**
         * 7班→7、二班→2（异常格式兜底）
         */
        fun parseClassNumber(classes: String?): Int {
            if (classes.isNullOrBlank()) return Int.MAX_VALUE // 空班级→最后
            // Trimming happens before the suffix is removed, so " 7班 " gives 7. Arabic digits are
            // tried first, and the Chinese map only covers 一 to 三十, so "三十一班" ranks last.
            val trim = classes.trim()
            // 去掉"班"后缀
            val numStr = trim.removeSuffix("班")
            // 优先转数字
            numStr.toIntOrNull()?.let { return it }

            // 中文数字映射
            val chineseMap = mapOf(
                "一" to 1, "二" to 2, "三" to 3, "四" to 4, "五" to 5,
                "六" to 6, "七" to 7, "八" to 8, "九" to 9, "十" to 10,
                "十一" to 11, "十二" to 12, "十三" to 13, "十四" to 14, "十五" to 15,
                "十六" to 16, "十七" to 17, "十八" to 18, "十九" to 19, "二十" to 20,
                "二十一" to 21, "二十二" to 22, "二十三" to 23, "二十四" to 24, "二十五" to 25,
                "二十六" to 26, "二十七" to 27, "二十八" to 28, "二十九" to 29, "三十" to 30
            )
            return chineseMap[numStr] ?: Int.MAX_VALUE // 异常数字格式→最后
        }

        /**
         * 工具方法：强制【年级优先、班级升序】（带异常兜底）
         */
        fun sortClassListSafe(list: List<ManageCreateClassBean>): List<ManageCreateClassBean> {
            // Class numbers compare as integers, so 一年级10班 sorts after 一年级2班. sortedWith is
            // stable, so entries with equal ranks, including all unparseable ones, keep their
            // input order.
            return list.sortedWith(
                compareBy({ gradeOrder(it.grade) }, { parseClassNumber(it.classes) })
            )
        }
    }
    fun toTeacherCreateClassFirstTipItemBean() : TeacherCreateClassFirstTipItemBean {
        return TeacherCreateClassFirstTipItemBean(period, grade, classes)
    }

    /**
     * Period 小学, grade 三年级 and classes 2班 give "小学-三年级2班". classMsg and getGradeClasses leave out
     * the period.
     */
    val classDetail get() = "$period-$grade$classes"

    val classMsg get() = "$grade$classes"

    fun getGradeClasses() = "$grade$classes"


    /**
     * A null uid gives false.
     */
    val isAdmin get() = User.uid()?.let {
        createUser == it
    } ?: false

    fun getFormatDate() = try {
        val inputFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
        val outputFormat = SimpleDateFormat("yyyyMMdd", Locale.getDefault())
        // T is replaced ignoring case, and Z is replaced with a space. parse(String) stops after
        // the seconds, so trailing text is ignored instead of rejected. If parsing throws, the
        // normalized text is returned instead of yyyyMMdd.
        val date = inputFormat.parse(createTime.replace("T"," ",true).replace("Z"," ",false))
        date?.let {
            outputFormat.format(date)
        }?: createTime.replace("T"," ",true).replace("Z"," ",false)
    }catch (_: Exception) {
        createTime.replace("T"," ",true).replace("Z"," ",false)
    }

}
