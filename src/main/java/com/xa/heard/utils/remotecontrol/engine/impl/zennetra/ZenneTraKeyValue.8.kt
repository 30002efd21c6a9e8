package com.xa.heard.utils.remotecontrol.engine.impl.zennetra

import com.xa.heard.utils.remotecontrol.engine.RemoteControlKeyValueInterface

/**
 * Each variant pins one key's fixed identifiers; only isShortPress varies per event, so the same
 * key yields distinct values for short and long presses.
 */
sealed class ZenneTraKeyValue(
    override val keyCode: Int, // KEY
    override val akc: String, // AKC
    override val hid: String, // HID
    override val rowIndex: Int, // ROW_INDEX
    override val cowIndex: Int, // COW_INDEX
    override val printing: String, // PRINTING
    override val isShortPress: Boolean // 是否是短按
) : RemoteControlKeyValueInterface {
    
    /**
     * 未知的控制按钮
     */
    data class NoneKeyValue(
        override val keyCode: Int = KEY,
        override val akc: String = "0x0000",
        override val hid: String = "0x00 0x0000",
        override val rowIndex: Int = 0,
        override val cowIndex: Int = 0,
        override val printing: String = "unknown",
        override val isShortPress: Boolean
    ): ZenneTraKeyValue(keyCode, akc, hid, rowIndex, cowIndex, printing, isShortPress) {
        /**
         * KEY is only the default used when no code is supplied, as in NoneKeyValue(isShortPress =
         * false).
         */
        companion object {
            const val KEY = 0
        }
    
    }
    
    companion object {
        
        @JvmStatic
        fun getKeyValue(keyCode: Int, isShortPress: Boolean): ZenneTraKeyValue {
            return when (keyCode) {
                // Codes not listed here fall through to NoneKeyValue; mapping a new code requires
                // both a subclass and a branch here.
                11 -> CorrectKeyValue(isShortPress = isShortPress)
                13 -> WrongKeyValue(isShortPress = isShortPress)
                166 -> ParseKeyValue(isShortPress = isShortPress)
                19 -> TaskKeyValue(isShortPress = isShortPress)
                68 -> PlayRuleKeyValue(isShortPress = isShortPress)
                14 -> ReplayKeyValue(isShortPress = isShortPress)
                21 -> PrevKeyValue(isShortPress = isShortPress)
                22 -> NextKeyValue(isShortPress = isShortPress)
                75 -> OkKeyValue(isShortPress = isShortPress)
                84 -> SubmitKeyValue(isShortPress = isShortPress)
                
                // The A to D answer keys use the consecutive codes 29 to 32.
                29 -> AKeyValue(isShortPress = isShortPress)
                30 -> BKeyValue(isShortPress = isShortPress)
                31 -> CKeyValue(isShortPress = isShortPress)
                32 -> DKeyValue(isShortPress = isShortPress)
                
                24 -> VolumeUpKeyValue(isShortPress = isShortPress)
                25 -> VolumeDownKeyValue(isShortPress = isShortPress)
                131 -> SpeedControlKeyValue(isShortPress = isShortPress)
                
                141 -> ScienceFictionWorldKeyValue(isShortPress = isShortPress)
                134 -> ReadKeyValue(isShortPress = isShortPress)
                135 -> SynchronizeTextKeyValue(isShortPress = isShortPress)
                136 -> NewsKeyValue(isShortPress = isShortPress)
                140 -> ILoveLearningMathematicsKeyValue(isShortPress = isShortPress)
                139 -> ColorfulChineseLanguageKeyValue(isShortPress = isShortPress)
                89 -> ChinaYouthEnglishNewspaperKeyValue(isShortPress = isShortPress)
                137 -> FavoriteKeyValue(isShortPress = isShortPress)
                138 -> PowerOffKeyValue(isShortPress = isShortPress)
                else -> NoneKeyValue(keyCode = keyCode, isShortPress = isShortPress)
            }
        }
        
    }
    
}
