/*
 * Carries a collection id, group name and group id between Android components as a Parcelable.
 */
package com.xa.heard.model.network

import android.os.Parcel
import android.os.Parcelable

class ResCollInfo(
    val collId: String = "",
    val groupName: String = "",
    val groupId: String = ""
) : Parcelable {
    /**
     * Reads collId, groupName and groupId in the order writeToParcel writes them, and turns a null
     * string into an empty one.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()?:"",
        parcel.readString()?:"",
        parcel.readString()?:""
    )

    override fun describeContents() = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(collId)
        parcel.writeString(groupName)
        parcel.writeString(groupId)
    }

    /**
     * Lets Android rebuild instances and arrays of them from a Parcel.
     */
    companion object CREATOR : Parcelable.Creator<ResCollInfo> {
        override fun createFromParcel(parcel: Parcel): ResCollInfo = ResCollInfo(parcel)
        override fun newArray(size: Int): Array<ResCollInfo?> = arrayOfNulls(size)
    }
}
