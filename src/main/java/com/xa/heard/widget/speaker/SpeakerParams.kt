package com.xa.heard.widget.speaker

import org.joda.time.DateTime

/**
 * Plain holder of one speaker setting; mode picks which of the other fields the chosen picker
 * fills.
 */
data class SpeakerParams(
        /**
         * 1.开机提示音(picker) 2.提示音量(mvp) 3.定时提醒(date picker) 4.自动关机(date picker)
         */
        var mode:Int /*模式*/,
        var weeks:String/*周*/,
        var date:DateTime?,
        var hour:Int /*小时*/,
        var minute:Int/*分钟*/,
        var times:Int,
        var volum:Int/*音量*/
)
