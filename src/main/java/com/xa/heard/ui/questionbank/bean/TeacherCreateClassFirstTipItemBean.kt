/*
 * Describes one class (period, grade, classes) tied to a device, plus two UI flags for whether it
 * is checked and whether it can be checked. Equality and hashing use only period, grade and
 * classes. Parcelling writes six strings and then two bytes, and the Parcel constructor reads them
 * back in that same order.
 */
package com.xa.heard.ui.questionbank.bean

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class TeacherCreateClassFirstTipItemBean constructor(
    @SerializedName("period")
    var period: String = "",
    @SerializedName("grade")
    var grade: String = "",
    @SerializedName("classes")
    var classes: String = "",
    @SerializedName("device_id")
    var deviceId: String = "",
    @SerializedName("device_mac")
    var deviceMac: String = "",
    @SerializedName("device_name")
    var deviceName: String = "",

    //是否被选中
    @Expose(serialize = false, deserialize = false)
    var checked: Boolean = false,
    //是否可以选
    @Expose(serialize = false, deserialize = false)
    var canCheck: Boolean = true
) :
    Parcelable {

    /**
     * Only period, grade and classes are compared. An item with the same three values but a
     * different deviceMac or checked flag counts as equal, so list contains and remove match by
     * class alone.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as TeacherCreateClassFirstTipItemBean

        if (period != other.period) return false
        if (grade != other.grade) return false
        if (classes != other.classes) return false

        return true
    }

    /**
     * Hashes the same three fields with the 31 multiplier, which keeps hashCode consistent with
     * equals for hash sets and maps.
     */
    override fun hashCode(): Int {
        var result = period.hashCode()
        result = 31 * result + grade.hashCode()
        result = 31 * result + classes.hashCode()
        return result
    }


    /**
     * Reads the fields in writeToParcel order. Each string is written non-null, so the !! does not
     * throw for data written by this class. Any nonzero byte becomes true.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readByte() != 0.toByte(),
        parcel.readByte() != 0.toByte(),

    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(period)
        parcel.writeString(grade)
        parcel.writeString(classes)
        parcel.writeString(deviceId)
        parcel.writeString(deviceMac)
        parcel.writeString(deviceName)
        // Booleans are written as bytes, 1 for true and 0 for false.
        parcel.writeByte(if (checked) 1 else 0)
        parcel.writeByte(if (canCheck) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Creator that Parcelable needs; newArray returns an array of nulls of the given size.
     */
    companion object CREATOR : Parcelable.Creator<TeacherCreateClassFirstTipItemBean> {
        override fun createFromParcel(parcel: Parcel): TeacherCreateClassFirstTipItemBean {
            return TeacherCreateClassFirstTipItemBean(parcel)
        }

        override fun newArray(size: Int): Array<TeacherCreateClassFirstTipItemBean?> {
            return arrayOfNulls(size)
        }
    }

}
