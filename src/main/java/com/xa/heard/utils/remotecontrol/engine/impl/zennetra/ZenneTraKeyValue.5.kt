package com.xa.heard.utils.remotecontrol.engine.impl.zennetra

import com.xa.heard.utils.remotecontrol.engine.RemoteControlKeyValueInterface

// Key values of the remote's buttons: key code, AKC and HID codes, grid position and label.
sealed class ZenneTraKeyValue(
    override val keyCode:Int,
    override val akc:String,
    override val hid:String,
    override val rowIndex: Int,
    override val cowIndex:Int,
    override val printing:String,
    override val isShortPress: Boolean
): RemoteControlKeyValueInterface {
    /**
     * Default keyCode is the companion KEY, so code that matches on PlayRuleKeyValue.KEY stays in
     * step with instances built with defaults; isShortPress has no default and must always be
     * passed.
     */
    data class PlayRuleKeyValue(
        override val keyCode:Int=KEY,
        override val akc:String="0x0044",
        override val hid:String="0x07 0x0035",
        override val rowIndex: Int=8,
        override val cowIndex:Int=1,
        override val printing:String="播放规则",
        override val isShortPress: Boolean

    ):ZenneTraKeyValue(keyCode,akc,hid,rowIndex,cowIndex,printing,isShortPress){
        /**
         * KEY is const so it can serve as a when branch label when mapping raw key codes back to a
         * subclass; each subclass's KEY must stay distinct from the others.
         */
        companion object{
            const val KEY=68
        }
    }
    /**
     * rowIndex and cowIndex place the button on the grid; row 8 holds columns 1 to 3 and row 9
     * column 1, so a new key must not reuse a taken pair.
     */
    data class TaskKeyValue(
        override val keyCode:Int=KEY,
        override val akc:String="0x0013",
        override val hid:String="0x07 0x0052",
        override val rowIndex: Int=8,
        override val cowIndex:Int=2,
        override val printing:String="听学任务",
        override val isShortPress: Boolean
    ):ZenneTraKeyValue(keyCode,akc,hid,rowIndex,cowIndex,printing,isShortPress){
        companion object{
            const val KEY=19
        }
    }
    data class SpeedControlKeyValue(
        override val keyCode:Int=KEY,
        override val akc:String="0x0083",
        override val hid:String="0x07 0x003a",
        override val rowIndex: Int=8,
        override val cowIndex:Int=3,
        override val printing:String="速度控制",
        override val isShortPress: Boolean
    ):ZenneTraKeyValue(keyCode,akc,hid,rowIndex,cowIndex,printing,isShortPress){
        companion object{
            const val KEY=131
        }
    }
    /**
     * Its hid uses page 0x0c while the other three use 0x07.
     */
    data class ParseKeyValue(
        override val keyCode:Int= KEY,
        override val akc:String="0x00a6",
        override val hid:String="0x0c 0x009c",
        override val rowIndex: Int=9,
        override val cowIndex:Int=1,
        override val printing:String="解析",
        override val isShortPress: Boolean
    ):ZenneTraKeyValue(keyCode,akc,hid,rowIndex,cowIndex,printing,isShortPress){
        companion object{
            const val KEY=166
        }
    }
}
