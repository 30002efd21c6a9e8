/*
 * Pairs an audio file's name and path and implements Parcelable by hand for Android parceling.
 */
package com.xa.heard.model.bean

import android.os.Parcel
import android.os.Parcelable

data class LocalAudioFile(var name: String = "", var path: String = ""):
    Parcelable {
    /**
     * Reads the fields in the same order writeToParcel writes them; a null string becomes empty.
     */
    constructor(parcel: Parcel) : this(parcel.readString() ?: "", parcel.readString() ?: "")

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(name)
        parcel.writeString(path)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Named CREATOR so that Android's Parcelable lookup finds it.
     */
    companion object CREATOR : Parcelable.Creator<LocalAudioFile> {
        override fun createFromParcel(parcel: Parcel): LocalAudioFile {
            return LocalAudioFile(parcel)
        }

        override fun newArray(size: Int): Array<LocalAudioFile?> {
            return arrayOfNulls(size)
        }
    }
}
