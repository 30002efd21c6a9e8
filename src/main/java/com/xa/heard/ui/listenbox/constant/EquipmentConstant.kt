/*
 * Holds device-type and model strings for listen boxes and speakers, plus one check,
 * isDeviceOfCanBindKids, that matches a type string against a fixed subset of them. The check
 * reads both the const values and the @JvmField values declared after it, which are all set once
 * the object has been initialized.
 */
package com.xa.heard.ui.listenbox.constant

import android.text.TextUtils

object EquipmentConstant {

    const val HEARD_LISTEN_BOX = "hlbox"


    const val HEARD_LISTEN_SPEAKER_001 = "HL-BOX-001"

    const val HEARD_LISTEN_SPEAKER_002 = "HL-BOX-B002"
    const val HEARD_LISTEN_SPEAKER_003 = "HL-BOX-B003"
    const val HEARD_LISTEN_SPEAKER_Q = "t10"

    const val HEARD_LISTEN_BOX_002 = "HL-BOX-F002"


    @JvmStatic
    fun isDeviceOfCanBindKids(deviceType:String):Boolean{
        // Returns true only on an exact, case-sensitive match with one of ten types: the two box
        // values and the eight DEVICE_ values. Speaker models such as HL-BOX-B004 and the t10
        // value give false.
        return TextUtils.equals(deviceType, HEARD_LISTEN_BOX)
                || TextUtils.equals(deviceType,HEARD_LISTEN_BOX_002)
                || TextUtils.equals(deviceType, DEVICE_NTT)
                || TextUtils.equals(deviceType,DEVICE_XBW)
                || TextUtils.equals(deviceType,DEVICE_QXT)
                || TextUtils.equals(deviceType,DEVICE_XZY)
                || TextUtils.equals(deviceType,DEVICE_RZ)
                || TextUtils.equals(deviceType,DEVICE_XSS)
                || TextUtils.equals(deviceType,DEVICE_YXP)
                || TextUtils.equals(deviceType,DEVICE_YW)
    }



    //NTT设备类型
    @JvmField
    val DEVICE_NTT = "NTT"

    //XBW设备类型
    @JvmField
    val DEVICE_XBW = "XBW"

    //QXT设备类型
    @JvmField
    val DEVICE_QXT = "QXT"

    //XZY设备类型
    @JvmField
    val DEVICE_XZY = "XZY"

    //RZ设备类型
    @JvmField
    val DEVICE_RZ = "RZ"

    //XSS设备类型
    @JvmField
    val DEVICE_XSS = "XSS"

    //YXP设备类型
    @JvmField
    val DEVICE_YXP = "YXP"

    //YW设备类型
    @JvmField
    val DEVICE_YW = "YW"

    const val HEARD_LISTEN_SPEAKER_IP = "IP"
    const val HEARD_LISTEN_SPEAKER_MTK = "mtk"
    const val HEARD_LISTEN_SPEAKER_A8R = "A8R"
    const val HEARD_LISTEN_SPEAKER_004 = "HL-BOX-B004"
    const val HEARD_LISTEN_SPEAKER_004S = "HL-BOX-B004S"

}
