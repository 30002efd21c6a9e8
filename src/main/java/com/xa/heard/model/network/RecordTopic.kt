/*
 * Channel summary that Gson fills from JSON and Android can pass between components as a
 * Parcelable. The parcel constructor reads the fields back in exactly the order writeToParcel
 * writes them, and CREATOR uses that constructor to rebuild instances.
 */
package com.xa.heard.model.network

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

class RecordTopic(val descr: String,
                  val count: Long,
                  val id: Long,
                  val poster: String,
                  @SerializedName("channel_name")
                  val channelName: String,
                  @SerializedName("is_schoolres")
                  val atSchool: Long) : Parcelable {
    /**
     * Null strings read from the parcel become "", so the non-null properties always hold a value.
     */
    constructor(parcel: Parcel) : this(
            parcel.readString() ?: "",
            parcel.readLong(),
            parcel.readLong(),
            parcel.readString() ?: "",
            parcel.readString() ?: "",
            parcel.readLong()) {
    }

    /**
     * The write order must match the read order in the parcel constructor, or every later field is
     * read into the wrong slot.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(descr)
        parcel.writeLong(count)
        parcel.writeLong(id)
        parcel.writeString(poster)
        parcel.writeString(channelName)
        parcel.writeLong(atSchool)
    }

    /**
     * Returns 0 because the parcel carries no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<RecordTopic> {
        override fun createFromParcel(parcel: Parcel): RecordTopic {
            return RecordTopic(parcel)
        }

        override fun newArray(size: Int): Array<RecordTopic?> {
            return arrayOfNulls(size)
        }
    }
}
