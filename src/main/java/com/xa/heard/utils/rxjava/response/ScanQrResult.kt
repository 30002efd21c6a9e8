/*
 * Carries the reply to a scanned QR code, the status fields inherited from HttpResponse plus an
 * optional device payload, and lets it pass between Android components as a Parcelable. Each class
 * writes its fields in a fixed order in writeToParcel and reads them back in that order in its
 * Parcel constructor. Its CREATOR companion is what the platform calls to rebuild it. ScanQrResult
 * nests DataBean through writeParcelable, while DataBean writes only its scalar fields, so its
 * lists and several of its strings come back at their defaults.
 */
package com.xa.heard.utils.rxjava.response

import android.os.Parcel
import android.os.Parcelable
import com.xa.heard.model.network.HttpResponse

class ScanQrResult() : HttpResponse(), Parcelable {
    var data: DataBean? = null

    /**
     * The reads must mirror writeToParcel step for step: a parcel has no field names, so one step
     * out of order shifts every later value.
     */
    constructor(parcel: Parcel) : this() {
        data = parcel.readParcelable(DataBean::class.java.classLoader)
        // The byte written as 1 for true becomes true here, and any nonzero byte reads as true.
        ret = parcel.readByte() != 0.toByte()
        // A null string in the parcel becomes an empty string, so err_code and err_msg are never
        // null after unparceling.
        err_code = parcel.readString() ?: ""
        err_msg = parcel.readString() ?: ""
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // The payload is written first, then ret, err_code and err_msg; the constructor reads the
        // payload back first with readParcelable, so a null payload stays null.
        parcel.writeParcelable(data, flags)
        parcel.writeByte(if (ret) 1 else 0)
        parcel.writeString(err_code)
        parcel.writeString(err_msg)
    }

    /**
     * Zero means the parcel holds no file descriptors or other special objects.
     */
    override fun describeContents(): Int {
        return 0
    }

    class DataBean() : Parcelable {
        var device_model: String = ""
        var mac: String = ""
        var photo: String = ""
        var device_id: String=""
        var device_name: String = ""
        var title: String = ""
        var device_descr: String = ""
        var online_state: Int = 0
        var device_info: List<DeviceInfoBean>? = ArrayList()
        var res: List<ResBean>? = ArrayList()

        var binded_msg: String = ""
        var working_state = ""
        var top: MutableList<TopBean> = mutableListOf()

        /**
         * Reads back the eight values DataBean writes, in the same order; device_id, binded_msg,
         * device_info, res and top are not in the parcel and keep their initial values, such as
         * empty lists.
         */
        constructor(parcel: Parcel) : this() {
            device_model = parcel.readString() ?: ""
            mac = parcel.readString() ?: ""
            photo = parcel.readString() ?: ""
            device_name = parcel.readString() ?: ""
            title = parcel.readString() ?: ""
            device_descr = parcel.readString() ?: ""
            // online_state is written as an Int between device_descr and working_state, so it must
            // be read at exactly this point.
            online_state = parcel.readInt()
            working_state = parcel.readString() ?: ""
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(device_model)
            parcel.writeString(mac)
            parcel.writeString(photo)
            parcel.writeString(device_name)
            parcel.writeString(title)
            parcel.writeString(device_descr)
            parcel.writeInt(online_state)
            parcel.writeString(working_state)
        }

        override fun describeContents(): Int {
            return 0
        }

        /**
         * One name/value pair, parceled as name and then value.
         */
        class TopBean() : Parcelable {
            var name: String = ""
            var value: String = ""

            constructor(parcel: Parcel) : this() {
                name = parcel.readString() ?: ""
                value = parcel.readString() ?: ""
            }

            override fun writeToParcel(parcel: Parcel, flags: Int) {
                parcel.writeString(name)
                parcel.writeString(value)
            }

            override fun describeContents(): Int {
                return 0
            }

            /**
             * Named CREATOR so the platform finds it as the static field Parcelable requires;
             * createFromParcel delegates to the Parcel constructor.
             */
            companion object CREATOR : Parcelable.Creator<TopBean> {
                override fun createFromParcel(parcel: Parcel): TopBean {
                    return TopBean(parcel)
                }

                /**
                 * Returns an array of the requested size filled with nulls.
                 */
                override fun newArray(size: Int): Array<TopBean?> {
                    return arrayOfNulls(size)
                }
            }
        }

        /**
         * All six fields are parceled, and null strings stay null because these reads use no
         * fallback.
         */
        class ResBean() : Parcelable {
            var res_id: String? = null
            var res_name: String? = null
            var descr: String? = null
            var duration = 0
            var url: String? = null
            var poster: String? = null

            constructor(parcel: Parcel) : this() {
                res_id = parcel.readString()
                res_name = parcel.readString()
                descr = parcel.readString()
                // duration sits between descr and url in the parcel, so it is read here as an Int.
                duration = parcel.readInt()
                url = parcel.readString()
                poster = parcel.readString()
            }

            override fun writeToParcel(parcel: Parcel, flags: Int) {
                parcel.writeString(res_id)
                parcel.writeString(res_name)
                parcel.writeString(descr)
                parcel.writeInt(duration)
                parcel.writeString(url)
                parcel.writeString(poster)
            }

            override fun describeContents(): Int {
                return 0
            }

            companion object CREATOR : Parcelable.Creator<ResBean> {
                override fun createFromParcel(parcel: Parcel): ResBean {
                    return ResBean(parcel)
                }

                override fun newArray(size: Int): Array<ResBean?> {
                    return arrayOfNulls(size)
                }
            }
        }

        /**
         * value is declared first, but name goes into the parcel first, and the constructor reads
         * in that parcel order.
         */
        class DeviceInfoBean() : Parcelable {
            var value: String? = null
            var name: String? = null

            constructor(parcel: Parcel) : this() {
                name = parcel.readString()
                value = parcel.readString()
            }

            override fun writeToParcel(parcel: Parcel, flags: Int) {
                parcel.writeString(name)
                parcel.writeString(value)
            }

            override fun describeContents(): Int {
                return 0
            }

            companion object CREATOR : Parcelable.Creator<DeviceInfoBean> {
                override fun createFromParcel(parcel: Parcel): DeviceInfoBean {
                    return DeviceInfoBean(parcel)
                }

                override fun newArray(size: Int): Array<DeviceInfoBean?> {
                    return arrayOfNulls(size)
                }
            }
        }

        /**
         * ScanQrResult's readParcelable resolves this CREATOR through DataBean's class loader.
         */
        companion object CREATOR : Parcelable.Creator<DataBean> {
            override fun createFromParcel(parcel: Parcel): DataBean {
                return DataBean(parcel)
            }

            override fun newArray(size: Int): Array<DataBean?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * Rebuilds a ScanQrResult from the parcel, including its nested DataBean.
     */
    companion object CREATOR : Parcelable.Creator<ScanQrResult> {
        override fun createFromParcel(parcel: Parcel): ScanQrResult {
            return ScanQrResult(parcel)
        }

        override fun newArray(size: Int): Array<ScanQrResult?> {
            return arrayOfNulls(size)
        }
    }

}
