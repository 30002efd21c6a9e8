/*
 * Turns the codes of a remote control into key objects. Each object carries a key code, an akc
 * string, an hid string, a row and column on the key layout, a printed label and whether the press
 * was short. A caller passes a raw code and the press type to getKeyValue. Its when picks one
 * subclass of the sealed base, and that subclass fills every other field from defaults; a code not
 * listed becomes NoneKeyValue holding the raw code. The properties getter then turns the chosen
 * key into a four-entry map, and no mutable state is shared, so calls can come in any order.
 */
package com.xa.heard.utils.remotecontrol.engine.impl.rcutrezorbox

import com.xa.heard.utils.remotecontrol.engine.RemoteControlKeyValueInterface

/**
 * Sealed base that stores the seven interface fields as constructor properties. The data classes
 * with full constructors override every field and pass the same values up. The short layout
 * classes override only isShortPress and leave the rest to the defaults here: keyCode -1, row and
 * column -1, hid "0x07 0x000000", printing "Inner", and akc made of "0x" plus the decimal keyCode,
 * which gives "0x-1" for a key that keeps -1. isShortPress has no default anywhere, so every
 * construction must supply it. Being sealed, a Kotlin when over its type can be exhaustive without
 * an else.
 */
sealed class RcuTreZorBoxKeyValue(
    override val keyCode: Int = -1,
    override val akc: String = "0x$keyCode",
    override val hid: String = "0x07 0x000000",
    override val rowIndex: Int = -1,
    override val cowIndex: Int = -1,
    override val printing: String = "Inner",
    override val isShortPress: Boolean
): RemoteControlKeyValueInterface{

    /**
     * Holds the map key names used by properties and the lookup function; it keeps no state.
     */
    companion object {
        /**
         * These four strings are the keys of the map that properties builds; code that reads that
         * map must use the same constants.
         */
        const val PROPERTIES_KEY_CODE = "keyCode"
        /**
         * The value under this name comes from akc, cut at the first "(,", and not from keyCode.
         */
        const val PROPERTIES_KEY_VALUE = "keyValue"
        const val PROPERTIES_AKC = "akc"
        const val PROPERTIES_HID = "hid"

        // Maps an incoming key code to its key value; unmapped codes become NoneKeyValue carrying the raw code.
        @JvmStatic
        fun getKeyValue(keyCode: Int, isShortPress: Boolean): RcuTreZorBoxKeyValue {
            // The incoming codes are negative layout ids, not the keyCode each result carries. For
            // -11, the tens digit is the row and the units digit the column (row 1, column 1 gives
            // PlayRuleKeyValue with keyCode 0x83). Directional keys use -1 to -5 outside that grid
            // scheme. Positive values are the box's own key codes; any other value falls through
            // to NoneKeyValue, so this function never throws or returns null.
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
                    -23 -> VolumeUpKeyValue(isShortPress = isShortPress)

                    // 第三行
                    -31 -> WholeMoFangKeyValue(isShortPress = isShortPress)
                    -32 -> VolumeDownKeyValue(isShortPress = isShortPress)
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


                    // Each positive branch returns the class whose default keyCode equals the
                    // incoming code. For example, 86 gives MessageKeyValue, whose KEY 0x0056 is
                    // 86. No value appears in two branches, so their order does not change any
                    // result.
                    24 -> VolumeUpKeyValue(isShortPress = isShortPress)
                    25 -> VolumeDownKeyValue(isShortPress = isShortPress)
                    68 -> TimerCloseKeyValue(isShortPress = isShortPress)
                    // The same OkKeyValue class comes from -5 as well, so layout id and key code
                    // both reach it.
                    75 -> OkKeyValue(isShortPress = isShortPress)
                    84 -> SubmitKeyValue(isShortPress = isShortPress)
                    86 -> MessageKeyValue(isShortPress = isShortPress)
                    166 -> ParseKeyValue(isShortPress = isShortPress)
                    172 -> LikeKeyValue(isShortPress = isShortPress)
                    89 -> XinxiangDailyKeyValue(isShortPress = isShortPress)
                    90 -> JournalKeyValue(isShortPress = isShortPress)
                    // Only the digits 0 to 3 have positive branches. The layout keys Num4 to Num9
                    // carry codes 11 to 16, and this when maps those codes to CorrectKeyValue,
                    // PrincipalKeyValue, WrongKeyValue, ReplayKeyValue, FavoriteKeyValue and
                    // CartKeyValue. So getKeyValue(11, true) gives CorrectKeyValue, even though
                    // Num4KeyValue also reports keyCode 11.
                    7 -> Num0KeyValue(isShortPress = isShortPress)
                    8 -> Num1KeyValue(isShortPress = isShortPress)
                    9 -> Num2KeyValue(isShortPress = isShortPress)
                    10 -> Num3KeyValue(isShortPress = isShortPress)
                    11 -> CorrectKeyValue(isShortPress = isShortPress)
                    12 -> PrincipalKeyValue(isShortPress = isShortPress)
                    13 -> WrongKeyValue(isShortPress = isShortPress)
                    14 -> ReplayKeyValue(isShortPress = isShortPress)
                    15 -> FavoriteKeyValue(isShortPress = isShortPress)
                    16 -> CartKeyValue(isShortPress = isShortPress)
                    // Codes 19 to 22 are also the keyCodes of UpKeyValue, DownKeyValue,
                    // LeftKeyValue and RightKeyValue. A positive code therefore yields Task, AI,
                    // Prev or Next, and the directional classes come only from -1 to -4.
                    19 -> TaskKeyValue(isShortPress = isShortPress)
                    20 -> AIKeyValue(isShortPress = isShortPress)
                    21 -> PrevKeyValue(isShortPress = isShortPress)
                    22 -> NextKeyValue(isShortPress = isShortPress)
                    29 -> AKeyValue(isShortPress = isShortPress)
                    30 -> BKeyValue(isShortPress = isShortPress)
                    31 -> CKeyValue(isShortPress = isShortPress)
                    32 -> DKeyValue(isShortPress = isShortPress)
                    // 130 to 141 form one unbroken run. 131 to 133 return the same classes as the
                    // layout ids -11 to -13, because PlayRule, SpeedControl and Home hold KEY 0x83
                    // to 0x85.
                    130 -> PowerOffKeyValue(isShortPress = isShortPress)
                    131 -> PlayRuleKeyValue(isShortPress = isShortPress)
                    132 -> SpeedControlKeyValue(isShortPress = isShortPress)
                    133 -> HomeKeyValue(isShortPress = isShortPress)
                    134 -> RedCircleKeyValue(isShortPress = isShortPress)
                    135 -> GreenCircleKeyValue(isShortPress = isShortPress)
                    136 -> YellowCircleKeyValue(isShortPress = isShortPress)
                    137 -> BlueCircleKeyValue(isShortPress = isShortPress)
                    138 -> EquipmentKeyValue(isShortPress = isShortPress)
                    139 -> ChinaEducationDailyKeyValue(isShortPress = isShortPress)
                    140 -> BookKeyValue(isShortPress = isShortPress)
                    // MenuKeyValue (82), BackKeyValue (4), NumDotKeyValue (158) and NumOkKeyValue
                    // (160) have no positive branch. getKeyValue(82, true) therefore falls to the
                    // else below and gives NoneKeyValue with keyCode 82.
                    141 -> ElectricEducationKeyValue(isShortPress = isShortPress)
                    else -> NoneKeyValue(keyCode = keyCode, isShortPress = isShortPress)
                }
            // A new object is built on every call. Two lookups of one code give equal but distinct
            // data-class instances.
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
         * 0x83 is 131, the value matched by the positive branch 131, and akc "0x0083" writes the
         * same number.
         */
        companion object{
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
         * 0x84 is 132, matching the positive branch 132 and akc "0x0084".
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
         * 0x85 is 133, matching the positive branch 133 and akc "0x0085".
         */
        companion object{
            const val KEY = 0x85
        }
    }

    /**
     * 红色圆圈
     */
    data class RedCircleKeyValue(
        override val keyCode: Int = KEY,
        override val akc: String = "0x0086",
        override val hid: String = "0x07 0x003d",
        override val rowIndex: Int = 2,
        override val cowIndex: Int = 1,
        override val printing: String = "红圈",
        override val isShortPress: Boolean
    ) : RcuTreZorBoxKeyValue(keyCode, akc, hid, rowIndex, cowIndex, printing, isShortPress) {
        /**
         * Here KEY is written in decimal while akc writes the same value as 0x0086. Both, and the
         * branch 134 in getKeyValue, have to change together.
         */
        companion object {
            const val KEY: Int = 134
        }
    }

    /**
     * 绿色圆圈
     */
    data class GreenCircleKeyValue(
        override val keyCode: Int = KEY,
        override val akc: String = "0x0087",
        override val hid: String = "0x07 0x003e",
        override val rowIndex: Int = 2,
        override val cowIndex: Int = 2,
        override val printing: String = "绿圈",
        override val isShortPress: Boolean
    ) : RcuTreZorBoxKeyValue(keyCode, akc, hid, rowIndex, cowIndex, printing, isShortPress) {
        /**
         * 135 in decimal, shown as 0x0087 in akc.
         */
        companion object {
            const val KEY: Int = 135
        }
    }

    /**
     * 黄色圆圈
     */
    data class YellowCircleKeyValue(
        override val keyCode: Int = KEY,
        override val akc: String = "0x0088",
        override val hid: String = "0x07 0x003f",
        override val rowIndex: Int = 2,
        override val cowIndex: Int = 3,
        override val printing: String = "黄圈",
        override val isShortPress: Boolean
    ) : RcuTreZorBoxKeyValue(keyCode, akc, hid, rowIndex, cowIndex, printing, isShortPress) {
        /**
         * 136 in decimal, shown as 0x0088 in akc.
         */
        companion object {
            const val KEY: Int = 136
        }
    }

    /**
     * 蓝色圆圈
     */
    data class BlueCircleKeyValue(
        override val keyCode: Int = KEY,
        override val akc: String = "0x0089",
        override val hid: String = "0x07 0x0040",
        override val rowIndex: Int = 2,
        override val cowIndex: Int = 4,
        override val printing: String = "篮圈",
        override val isShortPress: Boolean
    ) : RcuTreZorBoxKeyValue(keyCode, akc, hid, rowIndex, cowIndex, printing, isShortPress) {
        /**
         * 137 in decimal, shown as 0x0089 in akc.
         */
        companion object {
            const val KEY: Int = 137
        }
    }

    /**
     * 装备
     */
    data class EquipmentKeyValue(
        override val keyCode: Int = KEY,
        override val akc: String = "0x008a",
        override val hid: String = "0x07 0x0041",
        override val rowIndex: Int = 3,
        override val cowIndex: Int = 1,
        override val printing: String = "装备",
        override val isShortPress: Boolean,
    ) : RcuTreZorBoxKeyValue(keyCode, akc, hid, rowIndex, cowIndex, printing, isShortPress) {

        /**
         * internal limits this KEY to the module, while the other key classes expose a public KEY.
         */
        companion object {
            internal const val KEY: Int = 138 // 取 0x008A 转10进制的值作为 key
        }
    }

    /**
     * 中国教育报
     */
    data class ChinaEducationDailyKeyValue(
        override val keyCode: Int = KEY,
        override val akc: String = "0x008b",
        override val hid: String = "0x07 0x0042",
        override val rowIndex: Int = 3,
        override val cowIndex: Int = 2,
        override val printing: String = "中国教育报",
        override val isShortPress: Boolean,
    ) : RcuTreZorBoxKeyValue(keyCode, akc, hid, rowIndex, cowIndex, printing, isShortPress) {

        /**
         * internal KEY; branch 139 in getKeyValue matches it.
         */
        companion object {
            internal const val KEY: Int = 139 // 取 0x008B 转10进制的值作为 key
        }
    }

    /**
     * 图书
     */
    data class BookKeyValue(
        override val keyCode: Int = KEY,
        override val akc: String = "0x008c",
        override val hid: String = "0x07 0x0043",
        override val rowIndex: Int = 3,
        override val cowIndex: Int = 3,
        override val printing: String = "图书",
        override val isShortPress: Boolean,
    ) : RcuTreZorBoxKeyValue(keyCode, akc, hid, rowIndex, cowIndex, printing, isShortPress) {

        /**
         * internal KEY; branch 140 in getKeyValue matches it.
         */
        companion object {
            internal const val KEY: Int = 140 // 取 0x008C 转10进制的值作为 key
        }
    }

    /**
     * 电教
     */
    data class ElectricEducationKeyValue(
        override val keyCode: Int = KEY,
        override val akc: String = "0x008d",
        override val hid: String = "0x07 0x0044",
        override val rowIndex: Int = 4,
        override val cowIndex: Int = 1,
        override val printing: String = "电教",
        override val isShortPress: Boolean,
    ) : RcuTreZorBoxKeyValue(keyCode, akc, hid, rowIndex, cowIndex, printing, isShortPress) {

        /**
         * internal KEY; branch 141 in getKeyValue matches it.
         */
        companion object {
            internal const val KEY: Int = 141 // 取 0x008D 转10进制的值作为 key
        }
    }

    /**
     * The default keyCode is the literal 82 and not KEY, so the two values must be edited
     * together. Only layout id -22 leads here. Row 1, column 1 is also PlayRuleKeyValue's cell, so
     * row and column alone do not identify a key.
     */
    data class MenuKeyValue(
        override val keyCode: Int = 82,
        override val akc: String = "0x0052",
        override val hid: String = "0x07 0x0065",
        override val rowIndex: Int = 1,
        override val cowIndex: Int = 1,
        override val printing: String = "设置",
        override val isShortPress: Boolean,
    ) : RcuTreZorBoxKeyValue(keyCode, akc, hid, rowIndex, cowIndex, printing, isShortPress) {
        /**
         * Matched by no branch of getKeyValue.
         */
        companion object {
            const val KEY = 82
        }
    }

    /**
     * Default keyCode is a literal kept equal to KEY. Code, akc and hid match Num5KeyValue, so the
     * properties maps of the two are equal, and getKeyValue(12, …) returns this class.
     */
    data class PrincipalKeyValue(
        override val keyCode: Int = 12,
        override val akc: String = "0x000c",
        override val hid: String = "0x07 0x0022",
        override val rowIndex: Int = 4,
        override val cowIndex: Int = 2,
        override val printing: String = "中小学校长",
        override val isShortPress: Boolean,
    ) : RcuTreZorBoxKeyValue(keyCode, akc, hid, rowIndex, cowIndex, printing, isShortPress) {
        companion object {
            const val KEY = 12
        }
    }

    /**
     * Default keyCode is the literal 90, repeated in KEY. Its hid starts with 0x0c, where most
     * keys here start with 0x07.
     */
    data class JournalKeyValue(
        override val keyCode: Int = 90,
        override val akc: String = "0x005a",
        override val hid: String = "0x0c 0x00b3",
        override val rowIndex: Int = 4,
        override val cowIndex: Int = 3,
        override val printing: String = "期刊",
        override val isShortPress: Boolean,
    ) : RcuTreZorBoxKeyValue(keyCode, akc, hid, rowIndex, cowIndex, printing, isShortPress) {
        companion object {
            const val KEY = 90
        }
    }

    /**
     * Reached from both 24 and layout id -23. Either way rowIndex is 5, not the row 2 that -23's
     * tens digit names.
     */
    data class VolumeUpKeyValue(
        override val keyCode: Int = 24,
        override val akc: String = "0x0018",
        override val hid: String = "0x0c 0x00e9",
        override val rowIndex: Int = 5,
        override val cowIndex: Int = 1,
        override val printing: String = "音量加",
        override val isShortPress: Boolean,
    ) : RcuTreZorBoxKeyValue(keyCode, akc, hid, rowIndex, cowIndex, printing, isShortPress) {
        companion object {
            const val KEY = 24
        }
    }

    /**
     * Code, akc and hid match LeftKeyValue; getKeyValue(21, …) returns this class.
     */
    data class PrevKeyValue(
        override val keyCode: Int = 21,
        override val akc: String = "0x0015",
        override val hid: String = "0x07 0x0050",
        override val rowIndex: Int = 6,
        override val cowIndex: Int = 1,
        override val printing: String = "上一曲",
        override val isShortPress: Boolean,
    ) : RcuTreZorBoxKeyValue(keyCode, akc, hid, rowIndex, cowIndex, printing, isShortPress) {
        companion object {
            const val KEY = 21
        }
    }

    /**
     * Reached from 75 and from -5. NumOkKeyValue also prints "OK" but has code 160.
     */
    data class OkKeyValue(
        override val keyCode: Int = KEY,
        override val akc: String = "0x004b",
        override val hid: String = "0x07 0x0034",
        override val rowIndex: Int = 6,
        override val cowIndex: Int = 2,
        override val printing: String = "OK",
        override val isShortPress: Boolean
    ) :
        RcuTreZorBoxKeyValue(keyCode, akc, hid, rowIndex, cowIndex, printing, isShortPress) {
        companion object {
            const val KEY = 75
        }
    }

    /**
     * Code, akc and hid match RightKeyValue; getKeyValue(22, …) returns this class.
     */
    data class NextKeyValue(
        override val keyCode: Int = KEY,
        override val akc: String = "0x0016",
        override val hid: String = "0x07 0x004f",
        override val rowIndex: Int = 6,
        override val cowIndex: Int = 3,
        override val printing: String = "下一曲",
        override val isShortPress: Boolean
    ) :
        RcuTreZorBoxKeyValue(keyCode, akc, hid, rowIndex, cowIndex, printing, isShortPress) {
        companion object {
            const val KEY = 22
        }
    }


    /**
     * Reached from 25 and from layout id -32; in both cases rowIndex is 7.
     */
    data class VolumeDownKeyValue(
        override val keyCode: Int = KEY,
        override val akc: String = "0x0019",
        override val hid: String = "0x0c 0x00ea",
        override val rowIndex: Int = 7,
        override val cowIndex: Int = 1,
        override val printing: String = "音量减",
        override val isShortPress: Boolean
    ) :
        RcuTreZorBoxKeyValue(keyCode, akc, hid, rowIndex, cowIndex, printing, isShortPress) {
        companion object {
            const val KEY = 25
        }
    }

    /**
     * 68 in decimal is 0x44, the value akc holds.
     */
    data class TimerCloseKeyValue(
        override val keyCode: Int = KEY,
        override val akc: String = "0x0044",
        override val hid: String = "0x07 0x0035",
        override val rowIndex: Int = 8,
        override val cowIndex: Int = 1,
        override val printing: String = "定时关闭",
        override val isShortPress: Boolean
    ) :
        RcuTreZorBoxKeyValue(keyCode, akc, hid, rowIndex, cowIndex, printing, isShortPress) {
        companion object {
            const val KEY = 68
        }
    }

    /**
     * Named arguments to the base constructor give the same result as the positional form the
     * other classes use.
     */
    data class XinxiangDailyKeyValue(
        override val keyCode: Int = KEY,
        override val akc: String = "0x0059",
        override val hid: String = "0x0c 0x00b4",
        override val rowIndex: Int = 8,
        override val cowIndex: Int = 2,
        override val printing: String = "新乡日报",
        override val isShortPress: Boolean
    ) : RcuTreZorBoxKeyValue(
        keyCode = keyCode,
        akc = akc,
        hid = hid,
        rowIndex = rowIndex,
        cowIndex = cowIndex,
        printing = printing,
        isShortPress=isShortPress
    ) {
        companion object{
            const val KEY = 89
        }
    }

    /**
     * 130 is 0x82, so akc "0x0082" and the branch 130 agree.
     */
    data class PowerOffKeyValue(
        override val keyCode: Int = KEY,
        override val akc: String = "0x0082",
        override val hid: String = "0x0c 0x00b2",
        override val rowIndex: Int = 8,
        override val cowIndex: Int = 3,
        override val printing: String = "关闭",
        override val isShortPress: Boolean
    ) : RcuTreZorBoxKeyValue(
        keyCode = keyCode,
        akc = akc,
        hid = hid,
        rowIndex = rowIndex,
        cowIndex = cowIndex,
        printing = printing,
        isShortPress=isShortPress
    ) {
        companion object{
            const val KEY = 130
        }
    }

    /**
     * 172 is 0xac, matching akc "0x00ac".
     */
    data class LikeKeyValue(
        override val keyCode: Int = KEY,
        override val akc: String = "0x00ac",
        override val hid: String = "0x0c 0x0223",
        override val rowIndex: Int = 9,
        override val cowIndex: Int = 1,
        override val printing: String = "点赞",
        override val isShortPress: Boolean
    ) : RcuTreZorBoxKeyValue(
        keyCode = keyCode,
        akc = akc,
        hid = hid,
        rowIndex = rowIndex,
        cowIndex = cowIndex,
        printing = printing,
        isShortPress=isShortPress
    ){
        companion object{
            const val KEY = 172
        }
    }

    /**
     * Code, akc and hid match UpKeyValue; getKeyValue(19, …) returns this class.
     */
    data class TaskKeyValue(
        override val keyCode: Int = KEY,
        override val akc: String = "0x0013",
        override val hid: String = "0x07 0x0052",
        override val rowIndex: Int = 9,
        override val cowIndex: Int = 2,
        override val printing: String = "任务",
        override val isShortPress: Boolean
    ) : RcuTreZorBoxKeyValue(
        keyCode = keyCode,
        akc = akc,
        hid = hid,
        rowIndex = rowIndex,
        cowIndex = cowIndex,
        printing = printing,
        isShortPress=isShortPress
    ){
        companion object{
            const val KEY = 19
        }
    }

    /**
     * The explicit constructor keyword changes nothing in a primary constructor. KEY 0x000f is 15,
     * and code, akc and hid match Num8KeyValue.
     */
    data class FavoriteKeyValue constructor(
        override val keyCode: Int = KEY,
        override val akc: String = "0x000f",
        override val hid: String = "0x07 0x0025",
        override val rowIndex: Int = 9,
        override val cowIndex: Int = 3,
        override val printing: String = "收藏",
        override val isShortPress: Boolean,
    ) : RcuTreZorBoxKeyValue(keyCode, akc, hid,rowIndex,cowIndex,printing,isShortPress) {
        companion object {
            const val KEY = 0x000f
        }
    }
    /**
     * KEY 0x0056 is 86, matched by branch 86.
     */
    data class MessageKeyValue constructor(
        override val keyCode: Int = KEY,
        override val akc: String = "0x0056",
        override val hid: String = "0x07 0x0078",
        override val rowIndex: Int = 10,
        override val cowIndex: Int = 1,
        override val printing: String = "留言",
        override val isShortPress: Boolean,
    ) : RcuTreZorBoxKeyValue(keyCode, akc, hid,rowIndex,cowIndex,printing,isShortPress) {
        companion object {
            const val KEY = 0x0056
        }
    }
    /**
     * KEY 0x0014 is 20; code, akc and hid match DownKeyValue.
     */
    data class AIKeyValue constructor(
        override val keyCode: Int = KEY,
        override val akc: String = "0x0014",
        override val hid: String = "0x07 0x0051",
        override val rowIndex: Int = 10,
        override val cowIndex: Int = 2,
        override val printing: String = "AI",
        override val isShortPress: Boolean,
    ) : RcuTreZorBoxKeyValue(keyCode, akc, hid,rowIndex,cowIndex,printing,isShortPress) {
        companion object {
            const val KEY = 0x0014
        }
    }
    /**
     * KEY 0x0010 is 16; code, akc and hid match Num9KeyValue.
     */
    data class CartKeyValue constructor(
        override val keyCode: Int = KEY,
        override val akc: String = "0x0010",
        override val hid: String = "0x07 0x0026",
        override val rowIndex: Int = 10,
        override val cowIndex: Int = 3,
        override val printing: String = "购物车",
        override val isShortPress: Boolean,
    ) : RcuTreZorBoxKeyValue(keyCode, akc, hid,rowIndex,cowIndex,printing,isShortPress) {
        companion object {
            const val KEY = 0x0010
        }
    }

    /**
     * 解析
     * Key：166，Android：0x00a6，HID：0x0c 0x009c，行列：11  1，打印:解析
     */
    data class ParseKeyValue(
        override val keyCode: Int = KEY,
        override val akc: String = "0x00a6",
        override val hid: String = "0x0c 0x009c",
        override val rowIndex: Int = 11,
        override val cowIndex: Int = 1,
        override val printing: String = "解析",
        override val isShortPress: Boolean
    ) : RcuTreZorBoxKeyValue(keyCode, akc, hid, rowIndex, cowIndex, printing, isShortPress) {
        /**
         * 166 is 0xa6, matching akc "0x00a6".
         */
        companion object {
            const val KEY = 166
        }
    }

    /**
     * 提交
     * Key：84，Android：0x0054，HID：0x0c 0x0221，行列：11  2，打印:提交
     */
    data class SubmitKeyValue(
        override val keyCode: Int = KEY,
        override val akc: String = "0x0054",
        override val hid: String = "0x0c 0x0221",
        override val rowIndex: Int = 11,
        override val cowIndex: Int = 2,
        override val printing: String = "提交",
        override val isShortPress: Boolean
    ) : RcuTreZorBoxKeyValue(keyCode, akc, hid, rowIndex, cowIndex, printing, isShortPress) {
        /**
         * 84 is 0x54, matching akc "0x0054".
         */
        companion object {
            const val KEY = 84
        }
    }

    /**
     * 重听
     * Key：14，Android：0x000e，HID：0x07 0x0024，行列：11  3，打印:重听
     */
    data class ReplayKeyValue(
        override val keyCode: Int = KEY,
        override val akc: String = "0x000e",
        override val hid: String = "0x07 0x0024",
        override val rowIndex: Int = 11,
        override val cowIndex: Int = 3,
        override val printing: String = "重听",
        override val isShortPress: Boolean
    ) : RcuTreZorBoxKeyValue(keyCode, akc, hid, rowIndex, cowIndex, printing, isShortPress) {
        /**
         * 14 is shared with Num7KeyValue, and getKeyValue(14, …) returns this class.
         */
        companion object {
            const val KEY = 14
        }
    }

    /**
     * A
     * Key：29，Android：0x001d，HID：0x07 0x0004，行列：12  1，打印:A
     */
    data class AKeyValue(
        override val keyCode: Int = KEY,
        override val akc: String = "0x001d",
        override val hid: String = "0x07 0x0004",
        override val rowIndex: Int = 12,
        override val cowIndex: Int = 1,
        override val printing: String = "A",
        override val isShortPress: Boolean
    ) : RcuTreZorBoxKeyValue(keyCode, akc, hid, rowIndex, cowIndex, printing, isShortPress) {
        /**
         * 29 is 0x1d, matching akc "0x001d".
         */
        companion object {
            const val KEY = 29
        }
    }

    data class BKeyValue(
        override val keyCode: Int = KEY,
        override val akc: String = "0x001e",
        override val hid: String = "0x07 0x0005",
        override val rowIndex: Int = 12,
        override val cowIndex: Int = 2,
        override val printing: String = "B",
        override val isShortPress: Boolean
    ) : RcuTreZorBoxKeyValue(keyCode,akc,hid,rowIndex,cowIndex,printing,isShortPress) {
        companion object {
            /**
             * 0X001E is 30; an uppercase X is the same hex prefix.
             */
            const val KEY = 0X001E
        }
    }

    data class CorrectKeyValue(
        override val keyCode: Int = KEY,
        override val akc: String = "0x000b",
        override val hid: String = "0x07 0x0021",
        override val rowIndex: Int = 12,
        override val cowIndex: Int = 3,
        override val printing: String = "对",
        override val isShortPress: Boolean
    ) : RcuTreZorBoxKeyValue(keyCode,akc,hid,rowIndex,cowIndex,printing,isShortPress) {
        companion object {
            /**
             * 0X000B is 11, the same code Num4KeyValue carries.
             */
            const val KEY = 0X000B
        }
    }

    data class CKeyValue(
        override val keyCode: Int = KEY,
        override val akc: String = "0x001f",
        override val hid: String = "0x07 0x0006",
        override val rowIndex: Int = 13,
        override val cowIndex: Int = 1,
        override val printing: String = "C",
        override val isShortPress: Boolean
    ) : RcuTreZorBoxKeyValue(keyCode,akc,hid,rowIndex,cowIndex,printing,isShortPress) {
        companion object {
            /**
             * 0X001F is 31.
             */
            const val KEY = 0X001F
        }
    }

    data class DKeyValue(
        override val keyCode: Int = KEY,
        override val akc: String = "0x0020",
        override val hid: String = "0x07 0x0007",
        override val rowIndex: Int = 13,
        override val cowIndex: Int = 2,
        override val printing: String = "D",
        override val isShortPress: Boolean
    ) : RcuTreZorBoxKeyValue(keyCode,akc,hid,rowIndex,cowIndex,printing,isShortPress) {
        companion object {
            /**
             * 0X0020 is 32.
             */
            const val KEY = 0X0020
        }
    }

    /**
     * Default keyCode is the literal 13, kept apart from KEY. Code, akc and hid match
     * Num6KeyValue.
     */
    data class WrongKeyValue(
        override val keyCode: Int = 13,         //key
        override val akc: String = "0x000d",
        override val hid: String = "0x07 0x0023",
        override val rowIndex: Int = 13,        //行数
        override val cowIndex: Int = 3,         //列数
        override val printing: String = "错",    //印字
        override val isShortPress: Boolean
    ) : RcuTreZorBoxKeyValue(keyCode, akc, hid, rowIndex, cowIndex, printing, isShortPress) {
        companion object {
            const val KEY = 13
        }
    }

    /**
     * Default keyCode is a literal equal to KEY. Reached from 8 and from layout id -71, with
     * rowIndex 14 in both cases.
     */
    data class Num1KeyValue(
        override val keyCode: Int = 8,         //key
        override val akc: String = "0x0008",
        override val hid: String = "0x07 0x001e",
        override val rowIndex: Int = 14,        //行数
        override val cowIndex: Int = 1,         //列数
        override val printing: String = "1",    //印字
        override val isShortPress: Boolean
    ) : RcuTreZorBoxKeyValue(keyCode, akc, hid, rowIndex, cowIndex, printing, isShortPress) {
        companion object {
            const val KEY = 8
        }
    }

    /**
     * Reached from 9 and from -72.
     */
    data class Num2KeyValue(
        override val keyCode: Int = 9,         //key
        override val akc: String = "0x0009",
        override val hid: String = "0x07 0x001f",
        override val rowIndex: Int = 14,        //行数
        override val cowIndex: Int = 2,         //列数
        override val printing: String = "2",    //印字
        override val isShortPress: Boolean
    ) : RcuTreZorBoxKeyValue(keyCode, akc, hid, rowIndex, cowIndex, printing, isShortPress) {
        companion object {
            const val KEY = 9
        }
    }

    /**
     * Reached from 10 and from -73.
     */
    data class Num3KeyValue(
        override val keyCode: Int = 10,         //key
        override val akc: String = "0x000a",
        override val hid: String = "0x07 0x0020",
        override val rowIndex: Int = 14,        //行数
        override val cowIndex: Int = 3,         //列数
        override val printing: String = "3",    //印字
        override val isShortPress: Boolean
    ) : RcuTreZorBoxKeyValue(keyCode, akc, hid, rowIndex, cowIndex, printing, isShortPress) {
        companion object {
            const val KEY = 10
        }
    }

    /**
     * Builds a new HashMap on each read, so changes to the map never reach the key. Kotlin's split
     * with a String delimiter matches the literal "(,", not a regex. When akc lacks it, element 0
     * is the whole string, e.g. "0x0083" stays "0x0083".
     */
    val properties: HashMap<String, Any>
        get() = hashMapOf(
            PROPERTIES_KEY_CODE to keyCode,
            PROPERTIES_KEY_VALUE to akc.split("(,")[0],
            PROPERTIES_AKC to akc,
            PROPERTIES_HID to hid
        )

    /**
     * Reached from 7 and from layout id -102; row 15, column 1.
     */
    data class Num0KeyValue(
        override val keyCode: Int = KEY,
        override val akc: String = "0x0007",
        override val hid: String = "0x07 0x0027",
        override val rowIndex: Int = 15,
        override val cowIndex:Int = 1,
        override val printing: String = "0",
        override val isShortPress: Boolean,
    ) : RcuTreZorBoxKeyValue(keyCode, akc, hid, rowIndex, cowIndex, printing, isShortPress) {
        companion object { const val KEY = 7 }
    }

    /**
     * Fallback for unmatched codes. getKeyValue passes the raw code, but akc stays "0x0000"
     * because this class's own default replaces the base's keyCode-based one. Row and column are
     * 0, apart from the -1 of layout keys. getKeyValue(82, true) thus gives keyCode 82, akc
     * "0x0000", printing "unknown".
     */
    data class NoneKeyValue(
        override val keyCode: Int = KEY,
        override val akc: String = "0x0000",
        override val hid: String = "0x00 0x0000",
        override val rowIndex: Int = 0,
        override val cowIndex: Int = 0,
        override val printing: String  = "unknown",
        override val isShortPress: Boolean,
    ) : RcuTreZorBoxKeyValue(keyCode, akc, hid, rowIndex,cowIndex, printing, isShortPress) {
        /**
         * KEY 0 is the keyCode only when the class is built without one.
         */
        companion object { const val KEY = 0 }
    }

    /**
     * Keys of the layout-id grid that getKeyValue maps from negative codes; fields not given take
     * the defaults of the base class.
     */
    data class UpKeyValue(override val isShortPress: Boolean) :
        RcuTreZorBoxKeyValue(keyCode = 19, akc = "0x0013", hid = "0x07 0x0052", printing = "上", isShortPress = isShortPress)
    /**
     * These layout data classes have only isShortPress in their primary constructor, so equals,
     * hashCode, toString and copy use it alone: two DownKeyValue(true) are equal. Row and column
     * stay -1.
     */
    data class DownKeyValue(override val isShortPress: Boolean) :
        RcuTreZorBoxKeyValue(keyCode = 20, akc = "0x0014", hid = "0x07 0x0051", printing = "下", isShortPress = isShortPress)
    /**
     * Code, akc and hid match PrevKeyValue.
     */
    data class LeftKeyValue(override val isShortPress: Boolean) :
        RcuTreZorBoxKeyValue(keyCode = 21, akc = "0x0015", hid = "0x07 0x0050", printing = "左", isShortPress = isShortPress)
    /**
     * Code, akc and hid match NextKeyValue.
     */
    data class RightKeyValue(override val isShortPress: Boolean) :
        RcuTreZorBoxKeyValue(keyCode = 22, akc = "0x0016", hid = "0x07 0x004f", printing = "右", isShortPress = isShortPress)
    /**
     * hid is not passed, so it stays the base default "0x07 0x000000". Row 2, column 1 is also
     * RedCircleKeyValue's cell.
     */
    data class BackKeyValue(override val isShortPress: Boolean) :
        RcuTreZorBoxKeyValue(keyCode = 4, akc = "0x0004", rowIndex = 2, cowIndex = 1, printing = "返回", isShortPress = isShortPress)
    /**
     * Sets only row and column, so keyCode is -1, akc "0x-1", hid "0x07 0x000000" and printing
     * "Inner". The layout keys down to BiaocodpMinus share this except for the cells.
     */
    data class WholeMoFangKeyValue(override val isShortPress: Boolean) :
        RcuTreZorBoxKeyValue(rowIndex = 3, cowIndex = 1, isShortPress = isShortPress)
    data class EnlargementModeKeyValue(override val isShortPress: Boolean) :
        RcuTreZorBoxKeyValue(rowIndex = 3, cowIndex = 3, isShortPress = isShortPress)
    data class SwastikaKeyValue(override val isShortPress: Boolean) :
        RcuTreZorBoxKeyValue(rowIndex = 4, cowIndex = 1, isShortPress = isShortPress)
    data class WholeMenKeyValue(override val isShortPress: Boolean) :
        RcuTreZorBoxKeyValue(rowIndex = 4, cowIndex = 2, isShortPress = isShortPress)
    data class BackOffKeyValue(override val isShortPress: Boolean) :
        RcuTreZorBoxKeyValue(rowIndex = 4, cowIndex = 3, isShortPress = isShortPress)
    data class AndroidXianQuKeyValue(override val isShortPress: Boolean) :
        RcuTreZorBoxKeyValue(rowIndex = 5, cowIndex = 1, isShortPress = isShortPress)
    data class BiaoChiKeyValue(override val isShortPress: Boolean) :
        RcuTreZorBoxKeyValue(rowIndex = 5, cowIndex = 2, isShortPress = isShortPress)
    /**
     * The only key of this group given a label; keyCode and akc still come from the base defaults.
     */
    data class VoiceKeyValue(override val isShortPress: Boolean) :
        RcuTreZorBoxKeyValue(rowIndex = 5, cowIndex = 3, printing = "语音", isShortPress = isShortPress)
    data class BiaocodpPlusKeyValue(override val isShortPress: Boolean) :
        RcuTreZorBoxKeyValue(rowIndex = 6, cowIndex = 1, isShortPress = isShortPress)
    data class BiaocodpMinusKeyValue(override val isShortPress: Boolean) :
        RcuTreZorBoxKeyValue(rowIndex = 6, cowIndex = 2, isShortPress = isShortPress)
    /**
     * Code, akc and hid match CorrectKeyValue, and getKeyValue(11, …) returns that class, not this
     * one.
     */
    data class Num4KeyValue(override val isShortPress: Boolean) :
        RcuTreZorBoxKeyValue(keyCode = 11, akc = "0x000b", hid = "0x07 0x0021", rowIndex = 8, cowIndex = 1, printing = "4", isShortPress = isShortPress)
    data class Num5KeyValue(override val isShortPress: Boolean) :
        RcuTreZorBoxKeyValue(keyCode = 12, akc = "0x000c", hid = "0x07 0x0022", rowIndex = 8, cowIndex = 2, printing = "5", isShortPress = isShortPress)
    data class Num6KeyValue(override val isShortPress: Boolean) :
        RcuTreZorBoxKeyValue(keyCode = 13, akc = "0x000d", hid = "0x07 0x0023", rowIndex = 8, cowIndex = 3, printing = "6", isShortPress = isShortPress)
    /**
     * Code 14 is also ReplayKeyValue's, so only layout id -91 yields this class.
     */
    data class Num7KeyValue(override val isShortPress: Boolean) :
        RcuTreZorBoxKeyValue(keyCode = 14, akc = "0x000e", hid = "0x07 0x0024", rowIndex = 9, cowIndex = 1, printing = "7", isShortPress = isShortPress)
    data class Num8KeyValue(override val isShortPress: Boolean) :
        RcuTreZorBoxKeyValue(keyCode = 15, akc = "0x000f", hid = "0x07 0x0025", rowIndex = 9, cowIndex = 2, printing = "8", isShortPress = isShortPress)
    data class Num9KeyValue(override val isShortPress: Boolean) :
        RcuTreZorBoxKeyValue(keyCode = 16, akc = "0x0010", hid = "0x07 0x0026", rowIndex = 9, cowIndex = 3, printing = "9", isShortPress = isShortPress)
    /**
     * 158 is 0x9e. No positive branch matches 158, so only layout id -101 leads here.
     */
    data class NumDotKeyValue(override val isShortPress: Boolean) :
        RcuTreZorBoxKeyValue(keyCode = 158, akc = "0x009e", hid = "0x07 0x0063", rowIndex = 10, cowIndex = 1, printing = ".", isShortPress = isShortPress)
    /**
     * 160 is 0xa0. Only layout id -103 leads here, while positive 75 gives the other "OK" key.
     */
    data class NumOkKeyValue(override val isShortPress: Boolean) :
        RcuTreZorBoxKeyValue(keyCode = 160, akc = "0x00a0", hid = "0x07 0x0058", rowIndex = 10, cowIndex = 3, printing = "OK", isShortPress = isShortPress)
}
