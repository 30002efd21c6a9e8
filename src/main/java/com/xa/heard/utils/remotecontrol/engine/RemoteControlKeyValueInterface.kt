/*
 * Describes one remote key mapping: its codes, its row and column position, and whether it is a
 * single short press.
 */
package com.xa.heard.utils.remotecontrol.engine

/**
 * 遥控器按键映射关系接口
 */
interface RemoteControlKeyValueInterface {
    val akc: String
    val printing: String
    val hid: String
    val keyCode:Int // 按键编码

    val rowIndex:Int // 行坐标
    val cowIndex:Int // 列坐标

    val isShortPress:Boolean // 是否是单次的短按
}
