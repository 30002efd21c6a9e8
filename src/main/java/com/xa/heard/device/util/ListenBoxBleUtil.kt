/*
 * Scans for nearby Bluetooth LE boxes, connects to a chosen one over GATT, sends it Wi-Fi
 * credentials and then listens for its status reply. Scan results whose name matches a fixed
 * fragment go to a SearchBleDevice. After connectBleDevice, the GATT callback discovers services
 * and picks the ff01 write and ff03 notify characteristics of the ffff service. It then schedules
 * framed SSID, password and trailing packets on a handler with growing delays. Each successful
 * write marks configuration as done and turns on ff03 notifications, whose text payloads reach
 * getBleMessage and may trigger a closing write. Every progress, failure and log event goes
 * through the one BleConnectCallBack, so setBleCallBack belongs before scanning or connecting;
 * setTimeout and connectStop bound the attempt.
 */
package com.xa.heard.device.util

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCallback
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattDescriptor
import android.bluetooth.BluetoothManager
import android.bluetooth.BluetoothProfile
import android.content.Context
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.util.Log
import com.zennetra.utillib.log.EasyLog
import com.xa.heard.utils.SmartBroadCastUtils
import java.io.UnsupportedEncodingException
import java.net.URLEncoder
import java.util.Timer
import java.util.TimerTask
import java.util.UUID

/**
 * 启动配网 并获取回调，探测到设备拿到设备列表
 */
class ListenBoxBleUtil {
    /**
     * Tag used for every EasyLog call in this class.
     */
    private val TAG = "ListenBoxBleUtil"

    /**
     * Set only by getDeviceList; until then stopScanBle does nothing.
     */
    private var mBluetoothAdapter: BluetoothAdapter? = null
    /**
     * Current GATT client; connectBleDevice closes and replaces it, and the delayed packet writes
     * read it only when they fire.
     */
    var mBluetoothGatt: BluetoothGatt? = null
    /**
     * Devices already reported by the scan callback, used to drop repeats; nothing here clears it,
     * so a later scan keeps earlier devices.
     */
    private val deviceList: MutableList<BluetoothDevice> = ArrayList()

    /**
     * The ff01 characteristic found during discovery; every credential and trailing packet is
     * written through it.
     */
    private var writeGattChar: BluetoothGattCharacteristic? = null
    /**
     * The ff03 characteristic; notifications are enabled on it only after a successful write, and
     * never if discovery did not find it.
     */
    private var notifyGattChar: BluetoothGattCharacteristic? = null
    /**
     * Receiver of scan results, replaced on each getDeviceList call.
     */
    private var searchCallback: SearchBleDevice? = null
    /**
     * Last notification payload as text, written on the GATT callback thread and read again inside
     * the block posted to the main looper.
     */
    private var wifiState: String? = null

    /**
     * Once true, every later write callback reports closeConnect instead of success or failure.
     */
    private var isClose = false
    /**
     * Gate for the timeout task; connectStop clears it and nothing here sets it back to true.
     */
    var isTimeout = true

    /**
     * Single listener for all connection progress, results and log text.
     */
    var connectCallBack: BleConnectCallBack? = null
    /**
     * Built with the no-argument constructor, so it is bound to the looper of the thread that
     * creates this object; all packet writes are scheduled on it.
     */
    var handler = Handler()
    /**
     * Becomes true on the first successful write; after that a new connection skips service
     * discovery and a disconnect is not retried.
     */
    private var configSuccess = false
    /**
     * Counts calls to connectBleDevice; the retry rule compares it against 5.
     */
    private var connect = 0 //连接次数
    /**
     * True between STATE_CONNECTED and the next STATE_DISCONNECTED; a retry happens only while it
     * is false.
     */
    private var connected = false
    var time: Timer? = null

    /**
     * Its methods are called from the GATT callback thread, the main looper or the timeout Timer's
     * thread depending on the event, so implementations should not assume one thread.
     */
    interface BleConnectCallBack {
        fun getBleMessage(wifiState: String?)
        fun connectSuccess()
        fun connectFail()
        fun writeStart()
        fun writeSuccess()
        fun closeConnect()
        fun reconnect()
        fun sendLog(logString:String)
    }

    interface SearchBleDevice {
        /**
         * Receives the whole accumulated list each time a new device is added, not just the new
         * device.
         */
        fun device(devices: List<BluetoothDevice>)
    }

    //搜索蓝牙方法
    fun getDeviceList(context: Context, searchCallback: SearchBleDevice?) {
        // Stored before the scan starts, because scan results can arrive as soon as startLeScan
        // returns.
        this.searchCallback = searchCallback
        val bluetoothManager = context.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager
        mBluetoothAdapter = bluetoothManager.adapter
        // On a device without a Bluetooth adapter no scan starts and the search callback is never
        // called.
        if (mBluetoothAdapter != null) {
            mBluetoothAdapter?.startLeScan(mLeScanCallback)
        }
        connectCallBack?.sendLog("开始获取蓝牙列表")
    }

    //注册回调 便于蓝牙连接后的回调使用
    fun setBleCallBack(connectCallBack: BleConnectCallBack?) {
        this.connectCallBack = connectCallBack
    }

    //连接蓝牙设备
    fun connectBleDevice(device: BluetoothDevice, ctx: Context) {
        // Closes the previous client first, so one object holds at most one open GATT connection.
        mBluetoothGatt?.close()
        // autoConnect false asks for a direct connection attempt, and TRANSPORT_LE forces LE on
        // dual-mode devices.
        mBluetoothGatt = device.connectGatt(ctx,false,bluetoothGattCb, BluetoothDevice.TRANSPORT_LE)
        connect++
    }

    //设置超时时间，超时后回调连接失败
    fun setTimeout() {
        // Cancels any earlier timer, so at most one timeout is pending at a time.
        val tmpTime = time
        if (tmpTime != null) {
            tmpTime.cancel()
            time = null
        }

        time = Timer()
        // The task runs once, 60,000 ms later, on the Timer's own thread; it reports failure only
        // if connectStop has not cleared isTimeout by then.
        time?.schedule(object : TimerTask() {
            override fun run() {
                if (isTimeout) connectCallBack?.connectFail()
            }
        }, 60 * 1000)
    }

    //关闭蓝牙连接
    fun connectStop() {
        // Cleared first, so a timeout firing during teardown does not report a failure.
        isTimeout = false
        // disconnect ends the link and close then releases the client.
        mBluetoothGatt?.let {
            mBluetoothGatt?.disconnect()
            mBluetoothGatt?.close()
        }
        time?.let {
            time?.cancel()
        }
    }

    //定义回调 这里是处理蓝牙连接相关的操作
    private val bluetoothGattCb: BluetoothGattCallback = object : BluetoothGattCallback() {
        // On connect it starts service discovery only while configuration is not yet done, then
        // reports connectSuccess. On disconnect before success, it retries with gatt.connect only
        // if no connection was ever made and fewer than five attempts were counted; otherwise it
        // reports connectFail.
        override fun onConnectionStateChange(gatt: BluetoothGatt, status: Int, newState: Int) { //1 当蓝牙连接发生变化是回调
            super.onConnectionStateChange(gatt, status, newState)
            when (newState) {
                BluetoothProfile.STATE_CONNECTED -> {
                    connectCallBack?.sendLog("目标设备蓝牙连接成功")
                    if (!configSuccess) {
                        connectCallBack?.sendLog("未配置成功时：开始发现远程设备提供的服务及其特征和描述")
                        gatt.discoverServices()
                    }
                    connectCallBack?.connectSuccess()
                    EasyLog.d(TAG,"connect ble device success")
                    connected = true
                }
                BluetoothProfile.STATE_DISCONNECTED -> {
                    connectCallBack?.sendLog("目标设备蓝牙连接失败")
                    if (!configSuccess) {
                        connectCallBack?.sendLog("配置异常")
                        if(!connected){
                            connectCallBack?.sendLog("第${connect}次连接蓝牙失败")
                            // Example: after the first connectBleDevice, connect is 1, so a failed
                            // link retries; once connect reaches 5 the attempt fails.
                            if (connect < 5) {
                                gatt.connect()
                                connectCallBack?.reconnect()
                                EasyLog.d(TAG, "connect to ble device frequency：$connect")
                            } else {
                                EasyLog.d(TAG,"connect to ble device failed")
                                connectCallBack?.connectFail()
                            }
                        }
                    }
                    // A link that connected and then dropped is not retried, because connected was
                    // still true when the check above ran.
                    connected = false
                }
            }
        }


        // Walks every service. Finding the ffff service is enough to count the device as a box,
        // even if ff01 is missing. For ff01 it posts the packet-building block to the main looper.
        // Without the service it disconnects and posts connectFail; a failed discovery status
        // reports connectFail directly on the callback thread.
        override fun onServicesDiscovered(gatt: BluetoothGatt, status: Int) {
            super.onServicesDiscovered(gatt, status)
            if (status == BluetoothGatt.GATT_SUCCESS) {
                connectCallBack?.sendLog("GATT连接成功,开始遍历查找uuid对应服务")
                var isAdelBox = false
                //获取设备的所有蓝牙服务
                for (service in gatt.services) {
                    val serviceUUID = service.uuid.toString()
                    EasyLog.d(TAG,"got service $serviceUUID")
                    // Java's UUID.toString yields lowercase hex, so comparing against lowercase
                    // literals matches.
                    if (serviceUUID == "0000ffff-0000-1000-8000-00805f9b34fb") {
                        connectCallBack?.sendLog("GATT连接成功,开始遍历查找服务:$serviceUUID-中的通道")
                        // 如果是就获取该服务的特征值---通道， 特征值也许有很多 这里我们只要一个通道能传送数据即可
                        for (characteristic in service.characteristics) { //查找要写入WiFi SSID 和passwo对应的UUID
                            val serviceUUIDText = characteristic.uuid.toString()
                            EasyLog.d(TAG,"got characteristic $serviceUUIDText")
                            var isWriteChar = false
                            if (serviceUUIDText == "0000ff01-0000-1000-8000-00805f9b34fb") { //拿到的是写入WiFi和密码的特征值
                                writeGattChar = characteristic
                                connectCallBack?.sendLog("服务已找到，获取到:对应服务的写入通道：$serviceUUIDText")
                                isWriteChar = true
                            } else if (serviceUUIDText == "0000ff03-0000-1000-8000-00805f9b34fb") {
                                notifyGattChar = characteristic
                                connectCallBack?.sendLog("服务已找到，获取到:对应服务的通知通道：$serviceUUIDText")
                            }
                            // Only the ff01 characteristic starts the credential upload; ff03 is
                            // just remembered.
                            if (isWriteChar) {
                                val mHandler = Handler(Looper.getMainLooper())
                                mHandler.post {
                                    connectCallBack?.writeStart()
                                    // writeGattChar was set just before this block was posted, so
                                    // this check passes here.
                                    if (writeGattChar != null) {
                                        EasyLog.d(TAG, "going to write SSID ")
                                        writeGattChar = characteristic
                                        connectCallBack?.sendLog("写入通道已开启，开始写入wifi:${DeviceConstant.WIFI_SSID}和密码")
                                        var ssid = ""
                                        var password = ""
                                        try {
                                            Log.d("anjdbsdgb", "onServicesDiscovered: ${DeviceConstant.WIFI_SSID}")
                                            // Uri.encode turns a space into %20, while URLEncoder
                                            // turns it into '+', so the SSID and password are
                                            // escaped differently.
                                            ssid = Uri.encode(DeviceConstant.WIFI_SSID)
                                            password = URLEncoder.encode(DeviceConstant.WIFI_PASSWORD,"utf-8")
                                            Log.d("anjdbsdgb", "Uri.encode(DeviceConstant.WIFI_SSID): ${Uri.encode(DeviceConstant.WIFI_SSID)}")
                                            Log.d("anjdbsdgb", "URLEncoder.encode(DeviceConstant.WIFI_SSID, \"utf-8\"): ${URLEncoder.encode(DeviceConstant.WIFI_SSID,"utf-8")}")
                                            connectCallBack?.sendLog("wifi转义后:${ssid}")
                                        } catch (e: UnsupportedEncodingException) {
                                            connectCallBack?.sendLog("wifi和密码转义异常")
                                            e.printStackTrace()
                                        }
                                        // Below, length / 2 is sent as the payload size, so two
                                        // characters of this text count as one byte.
                                        var wifiSsidStrHex = SmartBroadCastUtils.str2HexStrUtf8(ssid)
                                        var wifiPwStrHex = SmartBroadCastUtils.str2HexStrUtf8(password)
                                        EasyLog.d(TAG,"SSID 16:$wifiSsidStrHex")
                                        EasyLog.d(TAG,"password 16 length:${wifiPwStrHex.length}")
                                        connectCallBack?.sendLog("wifi转16进制:${wifiSsidStrHex}")
                                        // checkSize splits each text into chunks of at most 28
                                        // characters; each chunk becomes one packet.
                                        var wifiSsidStrHexlist = checkSize(wifiSsidStrHex)
                                        var wifiPwStrHexlist = checkSize(wifiPwStrHex)
                                        var numPckge = 0
                                        var ssidIndex = 1
                                        val delay = 150
                                        // Frame: "a001", a chunk-count field ("00" when there is
                                        // one chunk), the 1-based index, the payload size, the
                                        // payload, then a checksum over all preceding text. For a
                                        // 10-character chunk the size field is built from 10 / 2 =
                                        // 5.
                                        for (wifiSsidStrHex in wifiSsidStrHexlist) {
                                            val sendStr = StringBuffer()
                                            sendStr.append("a001")
                                            if (wifiSsidStrHexlist.size <= 1) {
                                                sendStr.append("00")
                                            } else {
                                                sendStr.append("0" + SmartBroadCastUtils.intToHex(wifiSsidStrHexlist.size))
                                            }
                                            // Post-increment: the first packet uses index 1, so
                                            // the log's ssidIndex - 2 reads 0 for it.
                                            sendStr.append("0" + SmartBroadCastUtils.intToHex(ssidIndex++))
                                            sendStr.append("0" + SmartBroadCastUtils.intToHex(wifiSsidStrHex.length / 2))
                                            sendStr.append(wifiSsidStrHex)
                                            sendStr.append(SmartBroadCastUtils.checkSum(sendStr.toString()))
                                            EasyLog.d(TAG,"Send ssid$sendStr")
                                            connectCallBack?.sendLog("wifi的ssid的第${ssidIndex - 2}个包:${sendStr}")
                                            // Each lambda captures its own sendStr; characteristic
                                            // and writeGattChar are the same object here, so
                                            // setting the value and writing it send this frame.
                                            handler.postDelayed({
                                                characteristic.value = (SmartBroadCastUtils.HexStringtoBytes(sendStr.toString()))
                                                mBluetoothGatt?.writeCharacteristic(writeGattChar)
                                            }, (delay * numPckge).toLong())
                                            numPckge++
                                        }

                                        var pwIndex = 1
                                        // With an empty password, checkSize still returns one
                                        // empty chunk, so one "a002" packet with size "00" and no
                                        // payload is sent.
                                        for (wifiPwStrHex in wifiPwStrHexlist) {
                                            val sendStr = StringBuffer()
                                            sendStr.append("a002")
                                            if (wifiPwStrHexlist.size <= 1) {
                                                sendStr.append("00")
                                            } else {
                                                sendStr.append("0" + SmartBroadCastUtils.intToHex(wifiPwStrHexlist.size))
                                            }
                                            sendStr.append("0" + SmartBroadCastUtils.intToHex(pwIndex++))
                                            if (TextUtils.isEmpty(DeviceConstant.WIFI_PASSWORD)) {
                                                sendStr.append("00")
                                            } else {
                                                sendStr.append("0" + SmartBroadCastUtils.intToHex(wifiPwStrHex.length / 2))
                                                sendStr.append(wifiPwStrHex)
                                            }
                                            sendStr.append(SmartBroadCastUtils.checkSum(sendStr.toString()))
                                            EasyLog.d(TAG,"Send password package")
                                            connectCallBack?.sendLog("wifi的password的第${pwIndex - 2}个包")
                                            //发送包设置递增的延迟时间
                                            handler.postDelayed({
                                                characteristic.value = (SmartBroadCastUtils.HexStringtoBytes(sendStr.toString()))
                                                mBluetoothGatt?.writeCharacteristic(writeGattChar)
                                            }, (200 * numPckge).toLong())
                                            numPckge++
                                        }
                                        // Two fixed frames follow one and two slots after the last
                                        // credential packet. Example: one SSID and one password
                                        // chunk leave numPckge at 2, so writes fire at 0, 200, 600
                                        // and 800 ms.
                                        handler.postDelayed({
                                            characteristic.value = (SmartBroadCastUtils.HexStringtoBytes("a00302010e6f4f50734331623574634942672dca"))
                                            mBluetoothGatt?.writeCharacteristic(writeGattChar)
                                        }, (200 * (numPckge + 1)).toLong())
                                        handler.postDelayed({
                                            characteristic.value = (SmartBroadCastUtils.HexStringtoBytes("a00302020e593734726167542d705035353373fc"))
                                            mBluetoothGatt?.writeCharacteristic(writeGattChar)
                                        }, (200 * (numPckge + 2)).toLong())
                                        connectCallBack?.sendLog("写入结尾数据:\na00302010e6f4f50734331623574634942672dca\na00302020e593734726167542d705035353373fc")
                                    }
                                }
                            }
                        }
                        isAdelBox = true
                    }
                }
                // No ffff service was found: the link is dropped and the failure is posted to the
                // main looper.
                if (!isAdelBox) {
                    connectCallBack?.sendLog("获取服务异常，断开蓝牙连接")
                    mBluetoothGatt!!.disconnect()
                    val mHandler = Handler(Looper.getMainLooper())
                    mHandler.post { connectCallBack?.connectFail() }
                }
            } else {
                // Reported straight from the GATT callback thread, unlike the posted failure
                // above.
                connectCallBack?.sendLog("GATT连接失败")
                connectCallBack?.connectFail()
            }
        }

        // Called once per write, including the trailing and closing frames. isClose is checked
        // first, so after the closing write every callback reports closeConnect. Each successful
        // write before that reports writeSuccess, marks configuration done and rewrites the
        // notification descriptor.
        override fun onCharacteristicWrite(gatt: BluetoothGatt, characteristic: BluetoothGattCharacteristic, status: Int) { //2 在写到特征值是回调
            super.onCharacteristicWrite(gatt, characteristic, status)
            connectCallBack?.sendLog("写入wifi和密码状态:${status}")
            EasyLog.d(TAG,"onCharacteristicWrite status!$status")
            if (isClose) {
                connectCallBack?.closeConnect()
                connectCallBack?.sendLog("断开了蓝牙的连接")
            } else if (status == BluetoothGatt.GATT_SUCCESS) {
                connectCallBack?.sendLog("wifi和密码写入成功开始配网了")
                EasyLog.d(TAG,"onCharacteristicWrite success!")
                connectCallBack?.writeSuccess()
                configSuccess = true
                if (notifyGattChar != null) {
                    EasyLog.d(TAG,"获取通知的UUID" + (notifyGattChar as BluetoothGattCharacteristic).uuid)
                    connectCallBack?.sendLog("获取是否盒子连接路由器是否成功的状态")
                    // This enables local delivery of notifications on ff03 and writes the
                    // client configuration descriptor; onCharacteristicChanged then carries the
                    // box's Wi-Fi status.
                    mBluetoothGatt!!.setCharacteristicNotification(notifyGattChar, true)
                    // 0x2902 is the standard Client Characteristic Configuration descriptor;
                    // writing ENABLE_NOTIFICATION_VALUE to it asks the box to send ff03
                    // notifications.
                    val descriptor = notifyGattChar?.getDescriptor(UUID.fromString("00002902-0000-1000-8000-00805f9b34fb"))
                    if (descriptor != null) {
                        descriptor.value = BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE
                        // If the box has no such descriptor, notifications are enabled locally
                        // only and the box is never asked to send them.
                        mBluetoothGatt!!.writeDescriptor(descriptor)
                    }
                }
            } else {
                // Any failed write reports connectFail, even if earlier packets succeeded.
                connectCallBack?.sendLog("盒子连接路由器失败")
                connectCallBack?.connectFail()
            }
        }

        // Converts each notification to text and forwards non-empty ones on the main looper. When
        // the text contains "b00103" and characters 6-8 equal characters 8-10, it schedules a
        // closing write 200 ms later and sets isClose. Example: for "b001030101", both slices are
        // "01", so the close is sent.
        override fun onCharacteristicChanged(gatt: BluetoothGatt, characteristic: BluetoothGattCharacteristic) { //3 当收到蓝牙返回的数据调用  通知其实就是蓝牙给你发的信息要自动接收的
            super.onCharacteristicChanged(gatt, characteristic)
            wifiState = SmartBroadCastUtils.bytesToHexString(characteristic.value)
            connectCallBack?.sendLog("当前盒子的wifi连接状态:${wifiState}")
            EasyLog.d(TAG,"got result: $wifiState")
            if (wifiState?.isNotEmpty() == true) {
                val mHandler = Handler(Looper.getMainLooper())
                mHandler.post {
                    connectCallBack?.getBleMessage(wifiState)
                    if (wifiState?.contains("b00103") == true) {
                        EasyLog.d(TAG,"send close code ")
                        EasyLog.d(TAG,"uuid: " + characteristic.uuid)
                        EasyLog.d(TAG,"6-7: " + wifiState?.substring(6, 8) + "  || 8-9 " + wifiState?.substring(8, 10))
                        connectCallBack?.sendLog("6-7: " + wifiState?.substring(6, 8) + "  || 8-9 " + wifiState?.substring(8, 10))
                        //两段状态相同时发送关闭指令
                        if (wifiState?.substring(6, 8) == wifiState?.substring(8, 10)) {
                            // ff01 is looked up again through the callback's gatt instead of
                            // writeGattChar, so the closing frame goes through the connection that
                            // sent the notification.
                            for (service in gatt.services) {
                                val serviceUUID = service.uuid.toString()
                                if (serviceUUID == "0000ffff-0000-1000-8000-00805f9b34fb") {
                                    for (characteristic in service.characteristics) { //查找要写入WiFi SSID 和passwo对应的UUID
                                        val serviceUUIDText = characteristic.uuid.toString()
                                        EasyLog.d(TAG,"got characteristic $serviceUUIDText")
                                        if (serviceUUIDText == "0000ff01-0000-1000-8000-00805f9b34fb") {
                                            handler.postDelayed({
                                                characteristic.value = (SmartBroadCastUtils.HexStringtoBytes("b00101004e"))
                                                gatt.writeCharacteristic(characteristic)
                                                // From here on, onCharacteristicWrite treats every
                                                // write as closing the connection.
                                                isClose = true
                                            }, 200)
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Cuts the text into 28-character pieces, with the remainder as the last piece. Example: 60
     * characters give 0-28 and 28-56 (strLength falls to 32, then 4), then 56-60. Exactly 56 give
     * two pieces, and empty text gives one empty piece, never an empty list.
     */
    private fun checkSize(wifiStr: String): List<String> {
        val list: MutableList<String> = ArrayList()
        val maxLength = 28
        var nextIsEnd = true
        var strLength = wifiStr.length
        var i = 0
        do {
            if (strLength <= maxLength) {
                val end = maxLength * i
                val substring = wifiStr.substring(end)
                list.add(substring)
                nextIsEnd = false
            } else {
                strLength -= maxLength
                val substring = wifiStr.substring(maxLength * i, (i + 1) * maxLength)
                list.add(substring)
            }
            i++
        } while (nextIsEnd)
        return list
    }

    //取消扫描
    fun stopScanBle() {
        // Stops both classic discovery and the LE scan started by getDeviceList.
        if (mBluetoothAdapter != null) {
            mBluetoothAdapter?.cancelDiscovery()
            mBluetoothAdapter?.stopLeScan(mLeScanCallback)
        }
    }

    //声明扫描回调
    private val mLeScanCallback = BluetoothAdapter.LeScanCallback { bluetoothDevice, rssi, scanRecord ->
        EasyLog.d(TAG,"device name : " + bluetoothDevice?.name)
        // Every scan result is logged, repeats included; filtering happens only below.
        connectCallBack?.sendLog("搜索到的设备:${bluetoothDevice?.name}")
        // Keeps devices that have a name containing the fixed fragment and are not already listed.
        if (!deviceList.contains(bluetoothDevice) && bluetoothDevice?.name != null && bluetoothDevice.name.contains("cchip-stroy")) {
            EasyLog.d(TAG,"scanner ble device : $bluetoothDevice")
            //添加到列表
            connectCallBack?.sendLog("找到了听学盒子:${bluetoothDevice.name}")
            deviceList.add(bluetoothDevice)
            // Hands over the shared list, so the receiver sees later additions too.
            searchCallback?.device(deviceList)
        }
    }
}
