/*
 * Holds the fixed marker strings for data sent over Bluetooth to the listen box, and builds the
 * command that saves a preferred Bluetooth device.
 */
package com.xa.heard.device.util;

/*
 * 描述:听伴盒子的一些常量
 */
public class ListenBoxConstant {
    //上传当前蓝牙使用的地址
    public static final String UP_LOAD_BLUETOOTH_ADDRESS = "AABB101133BB";
    //听伴传数据的相关代表符号
    public static final String HEARD_BLUETOOTH_DATA = "AA55"; //数据
    public static final String HEARD_BLUETOOTH_CONNECT = "AA66"; //连接
    public static final String HEARD_BLUETOOTH_CONNECT_SUCCESS = "AA77"; //连接成功
    public static final String HEARD_BLUETOOTH_DISCONNECT = "AA88"; //断开蓝牙
    public static final String HEARD_BLUETOOTH_BACK_TO_CONNECT = "AA99"; //自动连接
    public static final String HEARD_BLUETOOTH_UPDATE = "AALG10"; //OTA升级
    public static final String SAVE_BLUE_DEVICE_HEARD = "AA6606"; //设置常用连接蓝牙的命令的头
    public static final String SAVE_BLUE_DEVICE_EMD = "0EBB"; //设置常用连接蓝牙的命令的尾
    //数据传输相关符号
    public static final String TYPE_NETWORK = "AA66112233BB";

    /**
     * Puts the device string between the save-device header and tail, so "XYZ" becomes
     * "AA6606XYZ0EBB"; the argument is used as given, and null becomes the text "null".
     */
    public static String getAddBluetoothDevice(String bluetoothDevice){
        return SAVE_BLUE_DEVICE_HEARD+bluetoothDevice+SAVE_BLUE_DEVICE_EMD;
    }
}
