/*
 * Lets a resource id and name pair be written to and restored from an Android Parcel; the CREATOR
 * companion rebuilds instances through the Parcel constructor.
 */
package com.xa.heard.model.bean.listeningtask

import android.os.Parcel
import android.os.Parcelable

class AddStudyTaskResBean(var res_id: String, var res_name: String) : Parcelable {

    /**
     * Reads res_id then res_name, matching the write order in writeToParcel; a null read becomes
     * an empty string.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString() ?: "",
        parcel.readString() ?: ""
    )


    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(res_id)
        dest.writeString(res_name)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<AddStudyTaskResBean> {
        override fun createFromParcel(parcel: Parcel): AddStudyTaskResBean {
            return AddStudyTaskResBean(parcel)
        }

        override fun newArray(size: Int): Array<AddStudyTaskResBean?> {
            return arrayOfNulls(size)
        }
    }

}
