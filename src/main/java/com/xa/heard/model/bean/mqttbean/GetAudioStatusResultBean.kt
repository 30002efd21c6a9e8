/*
 * Holds an audio device's status as reported over MQTT, covering volumes, network addresses, Wi-Fi
 * details, versions, mobile-network identifiers and the device MAC. Gson fills it from JSON, and
 * @SerializedName maps snake_case keys onto the camelCase properties. It is also Parcelable so
 * that it can be passed between Android components: writeToParcel writes every field, and the
 * Parcel constructor reads them back in exactly the same order. CREATOR is the entry point Android
 * uses to rebuild instances from a Parcel.
 */
package com.xa.heard.model.bean.mqttbean

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * The no-argument primary constructor lets Gson run the property initializers, so a key missing
 * from the JSON keeps its default, such as 0, "" or "-".
 */
class GetAudioStatusResultBean() : Parcelable {

    /**
     * Reads fields in the same sequence writeToParcel writes them, so adding or moving a field
     * means changing both methods at the same position. A null string read back is stored as "".
     */
    constructor(parcel: Parcel) : this() {
        volume = parcel.readInt()
        bt = parcel.readString() ?: ""
        eq = parcel.readString() ?: ""
        networkMode = parcel.readString() ?: ""
        networkType = parcel.readString() ?: ""
        eth_ip = parcel.readString() ?: ""
        wifi_ip = parcel.readString() ?: ""
        wifi_state = parcel.readString() ?: ""
        wifi_ssid = parcel.readString() ?: ""
        wifi_passwd = parcel.readString() ?: ""
        audio_mode = parcel.readInt()
        lte_ip = parcel.readString() ?: ""
        net_mode = parcel.readString() ?: ""
        mask = parcel.readString() ?: ""
        gate = parcel.readString() ?: ""
        dns = parcel.readString() ?: ""
        cacheServerIp = parcel.readString() ?: ""
        softVer = parcel.readString() ?: ""
        hardwareVer = parcel.readString() ?: ""
        // Only a written byte of 0 becomes false; any other byte becomes true.
        online = parcel.readByte() != 0.toByte()
        zone = parcel.readString() ?: ""
        mac = parcel.readString() ?: ""
        topic = parcel.readString() ?: ""
        mobile_signal = parcel.readString() ?: ""
        aux_volume = parcel.readInt()
        blue_volume = parcel.readInt()
        net_volume = parcel.readInt()
        IMSI = parcel.readString() ?: ""
        ICCID = parcel.readString() ?: ""
        original_signal = parcel.readString() ?: ""
        IMEI = parcel.readString() ?: ""
    }

    // 音量大小
    var volume = 0

    // 蓝牙状态
    var bt = ""

    // 均衡器
    var eq = ""

    /**
     * Gson reads this value from the JSON key network_mode rather than from the property name.
     */
    @SerializedName("network_mode")
    var networkMode = ""

    // 网络提示
    @SerializedName("network_type")
    var networkType = ""

    // 有线ip
    var eth_ip = ""

    // wifi的ip
    var wifi_ip = ""

    // wifi状态
    var wifi_state = ""

    // wifi ssid
    var wifi_ssid = ""

    // wifi 密码
    var wifi_passwd = ""

    var audio_mode = 0

    // 4g 的ip
    var lte_ip = ""

    var net_mode = ""

    // 子网掩码
    var mask = ""

    // 网关
    var gate = ""

    // dns
    var dns = ""

    // 缓存服务器
    @SerializedName("cache_server_ip")
    var cacheServerIp = ""

    // 软件版本
    @SerializedName("soft_ver")
    var softVer = ""

    // 硬件版本
    @SerializedName("hw_ver")
    var hardwareVer = ""

    var online = false

    // 时区
    var zone = ""

    // 信号强度
    var mobile_signal = ""

    // aux输入音量大小
    var aux_volume = 0

    // 蓝牙输入音量大小
    var blue_volume = 0

    // 联网输入音量大小
    var net_volume = 0

    // IMSI
    var IMSI = "-"

    // ICCID
    var ICCID = "-"

    // 原始
    var original_signal = "-"

    // IMEI
    var IMEI = ""

    // 音频设备的mac
    var mac = ""

    var topic = ""

    /**
     * The write order follows neither the declaration order nor the JSON; for example, mac and
     * topic come right after zone. The order must stay in step with the Parcel constructor.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(volume)
        parcel.writeString(bt)
        parcel.writeString(eq)
        parcel.writeString(networkMode)
        parcel.writeString(networkType)
        parcel.writeString(eth_ip)
        parcel.writeString(wifi_ip)
        parcel.writeString(wifi_state)
        parcel.writeString(wifi_ssid)
        parcel.writeString(wifi_passwd)
        parcel.writeInt(audio_mode)
        parcel.writeString(lte_ip)
        parcel.writeString(net_mode)
        parcel.writeString(mask)
        parcel.writeString(gate)
        parcel.writeString(dns)
        parcel.writeString(cacheServerIp)
        parcel.writeString(softVer)
        parcel.writeString(hardwareVer)
        // Parcel has no boolean writer here, so the flag is stored as 1 or 0 and decoded by
        // comparing with 0.
        parcel.writeByte(if (online) 1 else 0)
        parcel.writeString(zone)
        parcel.writeString(mac)
        parcel.writeString(topic)
        parcel.writeString(mobile_signal)
        parcel.writeInt(aux_volume)
        parcel.writeInt(blue_volume)
        parcel.writeInt(net_volume)
        parcel.writeString(IMSI)
        parcel.writeString(ICCID)
        parcel.writeString(original_signal)
        parcel.writeString(IMEI)
    }

    /**
     * Returns 0 because no file descriptors are written into the Parcel.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Naming the companion CREATOR makes Kotlin emit a static field called CREATOR, which is the
     * field Android looks up to unparcel this type.
     */
    companion object CREATOR : Parcelable.Creator<GetAudioStatusResultBean> {
        override fun createFromParcel(parcel: Parcel): GetAudioStatusResultBean {
            return GetAudioStatusResultBean(parcel)
        }

        /**
         * Returns an array of nulls of the requested size, which the caller then fills.
         */
        override fun newArray(size: Int): Array<GetAudioStatusResultBean?> {
            return arrayOfNulls(size)
        }
    }


}
