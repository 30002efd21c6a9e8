/*
 * Parcelable resource holder. writeToParcel writes id, name, desc, poster, duration, collInfo,
 * channel and url in that order, and the Parcel constructor reads them back in the same order.
 * Adding or moving a field therefore means changing both together.
 */
package com.xa.heard.model.network

import android.os.Parcel
import android.os.Parcelable

/**
 * The common shape of a resource that the share, collect and more-menus act on; the beans of
 * each list turn into it through asBaseRes().
 */
class BaseRes(
    val id: String,
    var name: String = "",
    var desc: String = "",
    var poster: String = "",
    val duration: Int = 0,
    val collInfo: ResCollInfo = ResCollInfo(),
    channelInfo: ChannelInfo = ChannelInfo(),
    val url: String = ""
) : Parcelable {
    /**
     * Kept as a property under a different name from the constructor parameter. The parcel writes
     * channel, which holds the value passed as channelInfo.
     */
    val channel: ChannelInfo = channelInfo

    /**
     * Null strings or parcelables read back become empty strings or fresh defaults, so a restored
     * object holds no nulls in these fields.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readInt(),
        parcel.readParcelable(ResCollInfo::class.java.classLoader) ?: ResCollInfo(),
        parcel.readParcelable(ChannelInfo::class.java.classLoader) ?: ChannelInfo(),
        parcel.readString() ?: ""
    )

    override fun describeContents() = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(name)
        parcel.writeString(desc)
        parcel.writeString(poster)
        parcel.writeInt(duration)
        parcel.writeParcelable(collInfo, flags)
        parcel.writeParcelable(channel, flags)
        parcel.writeString(url)
    }

    companion object CREATOR : Parcelable.Creator<BaseRes> {
        override fun createFromParcel(parcel: Parcel): BaseRes = BaseRes(parcel)
        override fun newArray(size: Int): Array<BaseRes?> = arrayOfNulls(size)
    }
}
