/*
 * Holds string command fragments for the Bluetooth exchange with a device, and builds the save
 * command by wrapping a device ID in a fixed header and trailer.
 */
package com.xa.heard.ui.listenbox.constant;

public class ListenBoxConstant {

    /*蓝牙发送指令*/

    public static final String SAVE_BLUE_DEVICE_HEARD = "AA6606";// 发送保存指令的头部

    public static final String SAVE_BLUE_DEVICE_EMD = "0EBB";// 发送保存指令的尾部

    public static final String HEARD_BLUETOOTH_CONNECT = "AA66";// 蓝牙连接到服务器

    public static final String HEARD_BLUETOOTH_CONNECT_SUCCESS = "AA77";//需要连接到设备，等待回应

    public static final String HEARD_BLUETOOTH_BACK_TO_CONNECT = "AA99";// 退回连接请求

    public static final String HEARD_BLUETOOTH_DISCONNECT = "AA88";// 蓝牙登出/断开程序

    public static final String TYPE_NETWORK = "AA66112233BB";

    public static final String HEARD_BLUETOOTH_DATA = "AA55";// 与设备进行常见数据交换

    public static final String HEARD_BLUETOOTH_UPDATE = "AALG10";// 常见更新数据

    public static final String UP_LOAD_BLUETOOTH_ADDRESS = "AABB101133BB";// 上传服务器数据

    /*---------------------------------------------------------------------------------------------------------------*/

    public static String getAddBluetoothDevice(String deviceID) {
        // Plain concatenation with no checks: device ID "1234" gives "AA660612340EBB", an empty ID
        // gives only the header and trailer, and null puts the text "null" between them.
        return ListenBoxConstant.SAVE_BLUE_DEVICE_HEARD + deviceID + ListenBoxConstant.SAVE_BLUE_DEVICE_EMD;
    }


}
