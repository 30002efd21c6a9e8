/*
 * Shared result fields for network responses, made Parcelable. The secondary constructor and
 * writeToParcel must handle the same fields in the same order, and CREATOR rebuilds instances
 * through that constructor.
 */
package com.xa.heard.model.network

import android.os.Parcel
import android.os.Parcelable

/**
 * @desc :基类 网络请求回调类
 */
open class HttpResponse( var ret: Boolean = false,
                         var err_code: String = "",
                         var err_msg: String = "",
                         var last_play_res_id: String = "") :Parcelable{
    /**
     * Reads ret, err_code and err_msg in write order; last_play_res_id keeps its empty default.
     */
    constructor(parcel: Parcel) : this(
            parcel.readByte() != 0.toByte(),
            parcel.readString() ?: "",
            parcel.readString() ?: "") {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // ret travels as one byte, 1 or 0, and is read back as nonzero.
        parcel.writeByte(if (ret) 1 else 0)
        parcel.writeString(err_code)
        parcel.writeString(err_msg)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<HttpResponse> {
        override fun createFromParcel(parcel: Parcel): HttpResponse {
            return HttpResponse(parcel)
        }

        override fun newArray(size: Int): Array<HttpResponse?> {
            return arrayOfNulls(size)
        }
    }
}
