/*
 * Holds one picked media item and passes it between components as a Parcelable. The Parcel
 * constructor reads the fields in exactly the order writeToParcel writes them, and any null string
 * read back becomes empty. getDurationString turns duration into a clock string.
 */
package com.zennetra.utillib.mediapicker

import android.os.Parcel
import android.os.Parcelable

data class MediaFile(
  val name: String,

  // ms
  var duration: Long,
  var path: String,
  var size: Long,
  var id: Long
) : Parcelable {
  constructor(parcel: Parcel) : this(
    parcel.readString().orEmpty(),
    parcel.readLong(),
    parcel.readString().orEmpty(),
    parcel.readLong(),
    parcel.readLong(),
  )

  /**
   * dd holds hours, hh minutes and mm seconds. For example, 3,725,000 ms gives 1, 2 and 5, so
   * "01:02:05". 65,000 ms gives "01:05", because the hour part is dropped when it is zero.
   */
  fun getDurationString(): String {
    val dd = (duration % (1000 * 60 * 60 * 24)) / (1000 * 60 * 60)
    val hh = (duration % (1000 * 60 * 60)) / (1000 * 60)
    val mm = (duration % (1000 * 60)) / 1000

    val hours = if (dd < 10) "0$dd" else "$dd"
    val minutes = if (hh < 10) "0$hh" else "$hh"
    val seconds = if (mm < 10) "0$mm" else "$mm"

    return "${if (dd != 0L) "$hours:" else ""}$minutes:$seconds"
  }

  override fun writeToParcel(parcel: Parcel, flags: Int) {
    parcel.writeString(name)
    parcel.writeLong(duration)
    parcel.writeString(path)
    parcel.writeLong(size)
    parcel.writeLong(id)
  }

  override fun describeContents(): Int {
    return 0
  }

  companion object CREATOR : Parcelable.Creator<MediaFile> {
    override fun createFromParcel(parcel: Parcel): MediaFile {
      return MediaFile(parcel)
    }

    override fun newArray(size: Int): Array<MediaFile?> {
      return arrayOfNulls(size)
    }
  }
}
