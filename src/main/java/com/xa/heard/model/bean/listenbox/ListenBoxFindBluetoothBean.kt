/*
 * Mutable description of a listed device; connection, pairing and loading state can be changed in
 * place, while haveOtherDevice stays fixed after construction.
 */
package com.xa.heard.model.bean.listenbox

data class ListenBoxFindBluetoothBean(
    /** 耳机名称*/
    var bluetooth_name: String,
    /** 设备mac地址*/
    var bluetooth_address: String,

    /** 设备信号*/
    var bluetooth_signal: String,
    /** 设备连接状态*/
    var connectType: Int,
    /** 是否支持其余蓝牙连接*/
    val haveOtherDevice: Int,
    var isPair:Boolean,         //是否已经配对
    var isLoading:Boolean,      //蓝牙是否在连接中
    var blue_code:String
)
