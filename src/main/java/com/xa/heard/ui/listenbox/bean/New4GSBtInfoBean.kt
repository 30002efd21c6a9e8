package com.xa.heard.ui.listenbox.bean

import kotlin.annotation.AnnotationRetention
import kotlin.annotation.Retention

/*
 * 4GS 音响蓝牙 名称和密码
 * */
data class New4GSBtInfoBean(var ret: Boolean?, var name: String?,var password: String?,var btState:String){

    /**
     * The state strings below are compared by value, so they must match the device's spelling
     * exactly.
     */
    companion object {

        //4GS状态为  连接上
        const val BT_4G_CONNECTED = "connected"

        //4GS状态为  未连接
        const val BT_4G_DISCONNECTED = "disconnected"

        //4GS状态板 开启
        const val BT_1_2_ON = "on"

        //4GS状态板 关闭
        const val BT_1_2_OFF = "off"

        //4GS音响蓝牙状态
        @Retention(AnnotationRetention.SOURCE)
        annotation class BtInfoState
    }
}
