/*
 * Holds the Bluetooth UUIDs for one service and its characteristics, where write and read share
 * one UUID, plus a device-name prefix.
 */
package com.xa.heard.ble;

public class BleConstant {
    public static final String SERVER_UUID = "0000ffe0-0000-1000-8000-00805f9b34fb";
    public static final String WRITE_UUID = "0000ffe1-0000-1000-8000-00805f9b34fb";
    public static final String READ_UUID = "0000ffe1-0000-1000-8000-00805f9b34fb";
    public static final String NOTIFY_UUID = "0000ffe2-0000-1000-8000-00805f9b34fb";
    public static final String PREFIX_NAME = "H&LBLE";
}
