package com.xa.heard.utils.remotecontrol.engine.impl.rcutrezorbox

import com.xa.heard.utils.remotecontrol.engine.RemoteControlKeyValueInterface

/**
 * Each key type pairs one physical button with its codes, the (rowIndex, cowIndex) grid slot, the
 * label shown for it and whether the press was short. The sealed hierarchy lets a `when` over key
 * types be checked for exhaustiveness.
 */
sealed class RcuTreZorBoxKeyValue(
    override val keyCode: Int,
    override val akc: String,
    override val hid: String,
    override val rowIndex: Int,
    override val cowIndex: Int,
    override val printing: String,
    override val isShortPress: Boolean
): RemoteControlKeyValueInterface{

    companion object {

        /**
         * Lets Java callers write RcuTreZorBoxKeyValue.getKeyValue(...) without going through
         * Companion.
         */
        @JvmStatic
        fun getKeyValue(keyCode: Int, isShortPress: Boolean): RcuTreZorBoxKeyValue {
            // The incoming codes are negative layout ids, not the keyCode each result carries. For
            // -11, the tens digit is the row and the units digit the column (row 1, column 1 gives
            // PlayRuleKeyValue with keyCode 0x83). Directional keys use -1 to -5 outside that grid
            // scheme. Any other value, including 0 or a positive code, falls through to
            // IllegalKeyValue, so this function never throws or returns null.
            val s =
                when (keyCode) {
                    // 竖
                    -1 -> UpKeyValue(isShortPress = isShortPress)
                    -2 -> DownKeyValue(isShortPress = isShortPress)
                    // 横
                    -3 -> LeftKeyValue(isShortPress = isShortPress)
                    -4 -> RightKeyValue(isShortPress = isShortPress)
                    -5 -> OkKeyValue(isShortPress = isShortPress)

                    // 第一行
                    -11 -> PlayRuleKeyValue(isShortPress = isShortPress)
                    -12 -> SpeedControlKeyValue(isShortPress = isShortPress)
                    -13 -> HomeKeyValue(isShortPress = isShortPress)

                    // 第二行
                    -21 -> BackKeyValue(isShortPress = isShortPress)
                    -22 -> MenuKeyValue(isShortPress = isShortPress)
                    -23 -> VoicePlusKeyValue(isShortPress = isShortPress)

                    // 第三行
                    -31 -> WholeMoFangKeyValue(isShortPress = isShortPress)
                    -32 -> VoiceMinusKeyValue(isShortPress = isShortPress)
                    -33 -> EnlargementModeKeyValue(isShortPress = isShortPress)

                    // 第四行
                    -41 -> SwastikaKeyValue(isShortPress = isShortPress)
                    -42 -> WholeMenKeyValue(isShortPress = isShortPress)
                    -43 -> BackOffKeyValue(isShortPress = isShortPress)

                    // 第五行
                    -51 -> AndroidXianQuKeyValue(isShortPress = isShortPress)
                    -52 -> BiaoChiKeyValue(isShortPress = isShortPress)
                    -53 -> VoiceKeyValue(isShortPress = isShortPress)

                    // 第六行
                    -61 -> BiaocodpPlusKeyValue(isShortPress = isShortPress)
                    -62 -> BiaocodpMinusKeyValue(isShortPress = isShortPress)

                    // 第七行
                    -71 -> Num1KeyValue(isShortPress = isShortPress)
                    -72 -> Num2KeyValue(isShortPress = isShortPress)
                    -73 -> Num3KeyValue(isShortPress = isShortPress)

                    // 第八行
                    -81 -> Num4KeyValue(isShortPress = isShortPress)
                    -82 -> Num5KeyValue(isShortPress = isShortPress)
                    -83 -> Num6KeyValue(isShortPress = isShortPress)

                    // 第九行
                    -91 -> Num7KeyValue(isShortPress = isShortPress)
                    -92 -> Num8KeyValue(isShortPress = isShortPress)
                    -93 -> Num9KeyValue(isShortPress = isShortPress)

                    // 第十行
                    -101 -> NumDotKeyValue(isShortPress = isShortPress)
                    -102 -> Num0KeyValue(isShortPress = isShortPress)
                    -103 -> NumOkKeyValue(isShortPress = isShortPress)


                    else -> IllegalKeyValue(isShortPress = isShortPress)
                }
            return s
        }

    }


    /**
     * 播放规则
     */
    data class PlayRuleKeyValue(
        override val keyCode: Int = KEY, // 键码
        override val akc: String = "0x0083",
        override val hid: String = "0x07 0x003a",
        override val rowIndex: Int = 1,
        override val cowIndex: Int = 1,
        override val printing: String = "播放规则",
        override val isShortPress: Boolean
    ): RcuTreZorBoxKeyValue(keyCode, akc, hid, rowIndex, cowIndex, printing, isShortPress) {
        /**
         * KEY sits in a companion so the code can be compared as a constant, e.g. in a `when`
         * branch, without building an instance.
         */
        companion object{
            /**
             * Matches the numeric value of akc, 0x0083. Change both together so they stay in step.
             */
            const val KEY = 0x83
        }
    }

    /**
     * 速度控制
     */
    data class SpeedControlKeyValue(
        override val keyCode: Int = KEY, // 键码
        override val akc: String = "0x0084",
        override val hid: String = "0x07 0x003b",
        override val rowIndex: Int = 1,
        override val cowIndex: Int = 2,
        override val printing: String = "速度控制",
        override val isShortPress: Boolean
    ): RcuTreZorBoxKeyValue(keyCode, akc, hid, rowIndex, cowIndex, printing, isShortPress) {
        /**
         * Keeps keyCode and akc consistent (0x84 and 0x0084).
         */
        companion object{
            const val KEY = 0x84
        }
    }

    /**
     * 首页
     */
    data class HomeKeyValue(
        override val keyCode: Int = KEY, // 键码
        override val akc: String = "0x0085",
        override val hid: String = "0x07 0x003c",
        override val rowIndex: Int = 1,
        override val cowIndex: Int = 3,
        override val printing: String = "首页",
        override val isShortPress: Boolean
    ): RcuTreZorBoxKeyValue(keyCode, akc, hid, rowIndex, cowIndex, printing, isShortPress) {
        /**
         * Keeps keyCode and akc consistent (0x85 and 0x0085). Row 1 fills columns 1 to 3.
         */
        companion object{
            const val KEY = 0x85
        }
    }
}
