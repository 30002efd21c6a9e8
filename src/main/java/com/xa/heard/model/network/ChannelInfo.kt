/*
 * Carries a channel id and name across Android parcels. writeToParcel writes the id and then the
 * name, and the Parcel constructor reads them back in that same order. A null read becomes an
 * empty string.
 */
package com.xa.heard.model.network

import android.os.Parcel
import android.os.Parcelable

/**
 * The channel a resource was reached through, carried with a BaseRes.
 */
class ChannelInfo(
    val channelId: String = "",
    val channelName: String = ""
) : Parcelable {
    constructor(parcel: Parcel) : this(
        parcel.readString() ?: "",
        parcel.readString() ?: ""
    )

    override fun describeContents() = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(channelId)
        parcel.writeString(channelName)
    }

    companion object CREATOR : Parcelable.Creator<ChannelInfo> {
        override fun createFromParcel(parcel: Parcel): ChannelInfo = ChannelInfo(parcel)
        override fun newArray(size: Int): Array<ChannelInfo?> = arrayOfNulls(size)
    }
}
