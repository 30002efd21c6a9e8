/*
 * Fixed hexadecimal command strings for the 4G listen box, with each trailing comment naming the
 * setting it sends.
 */
package com.xa.heard.ui.listenbox.constant

object New4GListenBoxConstant {
    const val MICROPHONE_CONNECT_TYPE = "bec181000000000d" // 扬声器麦克风连接类型
    const val A_CHANNEL_FREQUENCY = "bec181040000000d" // A通道频率设置
    const val B_CHANNEL_FREQUENCY = "bec181040100000d" // B通道频率设置
    const val ALL_CHANNEL_FREQUENCY = "bec181050000000d" //AB通道同时设置
}
