/*
 * Builds text commands for a BLE device, writes them to one write characteristic, and reassembles
 * the device's replies from a notify characteristic. A caller stores the target with setBleDevice,
 * registers listeners and calls bleNotify before writing, because replies arrive only through that
 * subscription. The singleton holds the device, three reply listeners and one reply buffer shared
 * by the whole app. Two helpers convert between plain text and hex digit strings, such as the SSID
 * fields in replies.
 */
package com.xa.heard.ble

import android.util.Log
import com.clj.fastble.BleManager
import com.clj.fastble.callback.BleNotifyCallback
import com.clj.fastble.callback.BleWriteCallback
import com.clj.fastble.data.BleDevice
import com.clj.fastble.exception.BleException
import com.zennetra.utillib.log.EasyLog
import com.zennetra.utillib.log.LoggerW
import com.xa.heard.AApplication
import com.xa.heard.listner.BleInfoListener
import com.xa.heard.listner.BleIpListener
import com.xa.heard.listner.BleNotifySuccess
import com.xa.heard.listner.BleWifiListListener
import com.xa.heard.listner.BleWriteSuccess
import com.xa.heard.utils.SystemUtil

object BleUtil {

    /**
     * In every command built in these files, the number after the command name equals the count of
     * fields that follow it, and each command ends with CR LF.
     */
    fun setSwitchState(type: String,enable: Boolean): String{
        //$,CALL,SET_SWITCH_STATE,2,DHCP,ENABLE
        return "$,CALL,SET_SWITCH_STATE,2,$type,${if (enable) "ENABLE" else "DISABLE"}\r\n"
    }

    fun switchAp(enable: Boolean): String{
        //$,CALL,DISABLE_AP_MODE,0 :DISABLE
        //$,CALL,ENABLE_AP_MODE,0   :ENABLE
        return "$,CALL,${if (enable) "ENABLE" else "DISABLE"}_AP_MODE,0\r\n"
    }

    /**
     * This is the target of every write, notify and disconnect call, and it stays null until
     * setBleDevice is called.
     */
    private var bleDevice: BleDevice? = null
    fun setBleDevice(device: BleDevice){
        bleDevice = device
    }

    /**
     * Each listener slot holds one listener, and setting a new one replaces the old. No setter
     * takes null.
     */
    private var ipResultListener: BleIpListener?= null
    fun setIpResultListener(listener: BleIpListener){
        this.ipResultListener = listener
    }

    private var infoResultListener: BleInfoListener? = null
    fun setInfoResultListener(listener: BleInfoListener){
        this.infoResultListener = listener
    }

    private var wifiListener: BleWifiListListener? = null
    fun setWifiListListener(listener: BleWifiListListener){
        this.wifiListener = listener
    }

    fun disconnect(){
        BleManager.getInstance().disconnect(bleDevice)
    }

    /**
     * Sends the string's UTF-8 bytes. The callback only logs, so the caller is not told of a
     * failure, and the device's answer comes later through the bleNotify subscription.
     */
    fun write(data: String) {
        BleManager.getInstance().write(
            bleDevice,
            BleConstant.SERVER_UUID,
            BleConstant.WRITE_UUID,
            data.toByteArray(),
            object : BleWriteCallback() {
                override fun onWriteSuccess(current: Int, total: Int, justWrite: ByteArray) {
                    LoggerW.e("BleUtil", data)
                }

                override fun onWriteFailure(exception: BleException) {
                    LoggerW.e("BleUtil",
                        SystemUtil.getDeviceAppointInfo(AApplication.getContext(), exception.description)
                    )
                }
            })
    }

    /**
     * The notify callback fires once, when subscribing succeeds. The success callback fires after
     * every completed reply, not after a write. A failed subscription is only logged.
     */
    fun bleNotify(notify: BleNotifySuccess? = null,success: BleWriteSuccess? = null){
        BleManager.getInstance().notify(
            bleDevice,
            BleConstant.SERVER_UUID,
            BleConstant.NOTIFY_UUID,
            object : BleNotifyCallback() {
                override fun onNotifySuccess() {
                    LoggerW.e("BleUtil","通知成功")
                    notify?.notifySuccess(true)
                }

                override fun onNotifyFailure(exception: BleException) {
                    LoggerW.e("BleUtil",
                        SystemUtil.getDeviceAppointInfo(AApplication.getContext(), exception.description)
                    )
                }

                // A reply may span several notifications: a chunk starting with "$,RET" resets the
                // buffer, later chunks are appended, and the chunk ending in "\n" completes it. A
                // chunk that is both the start and the end is delivered at once.
                override fun onCharacteristicChanged(data: ByteArray) {
                    Log.d("MyBle", String(data))
                    if (String(data).startsWith("$,RET")){
                        receiveData = ""
                    }
                    run {
                        if (String(data).endsWith("\n")){
                            receiveData += String(data)
                            // Every CR and LF is stripped, embedded ones included, before the
                            // reply is handed on.
                            receiveData = receiveData.replace("\n","").replace("\r","")
                            // Each complete reply goes to all three listeners whatever its
                            // command, so each listener must ignore replies not meant for it.
                            infoResultListener?.info(receiveData)
                            ipResultListener?.result(receiveData)
                            wifiListener?.wifiList(receiveData)
                            EasyLog.e("数据拼接完成${receiveData}")
                            success?.writeSuccess(true)
                        }else{
                            receiveData += String(data)
                        }
                    }

                }
            })
    }

    /**
     * Holds the partial reply between notifications and is shared by every subscription made
     * through bleNotify.
     */
    private var receiveData = ""



    /**
     * Pairs of hex digits become bytes decoded as UTF-8, so "41 42" gives "AB". Spaces are removed
     * first, a trailing odd digit is dropped, and a pair that fails to parse leaves a zero byte.
     * Null or empty input returns an empty string.
     */
    fun hexStringToString(s: String?): String? {
        var s = s
        if (s == null || s == "") {
            return ""
        }
        s = s.replace(" ", "")
        val baKeyword = ByteArray(s.length / 2)
        for (i in baKeyword.indices) {
            try {
                baKeyword[i] = (0xff and s.substring(i * 2, i * 2 + 2).toInt(16)).toByte()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        try {
            s = String(baKeyword, Charsets.UTF_8)
        } catch (e1: Exception) {
            e1.printStackTrace()
        }
        return s
    }

    /**
     * Appends each char's code in lowercase hex with no padding or separator, so "AB" gives
     * "4142".
     */
    fun strTo16(s: String): String? {
        var str = ""
        for (i in s.indices) {
            var ch = s[i]
            val hex = Integer.toHexString(ch.code)
            str = str + hex
        }
        return str
    }
}
