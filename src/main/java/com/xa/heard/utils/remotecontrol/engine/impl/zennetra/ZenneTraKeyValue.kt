/*
 * Models each key of a remote control as an immutable value with a numeric key code, the same code
 * as an "akc" hex string, an "hid" pair of hex values, a rowIndex/cowIndex position, a printed
 * label and whether the press was short. Every key is a data class nested in the sealed
 * ZenneTraKeyValue. Its constructor defaults fill every fixed attribute, so a caller only supplies
 * isShortPress. The companion's getKeyValue is the lookup path: it turns a raw key code and a
 * press kind into a fresh instance and falls back to NoneKeyValue for any code it does not list.
 * Because the hierarchy is sealed, a when over a ZenneTraKeyValue can only be exhaustive without
 * an else branch if it covers every nested class.
 */
package com.xa.heard.utils.remotecontrol.engine.impl.zennetra

import com.xa.heard.utils.remotecontrol.engine.RemoteControlKeyValueInterface

/**
 * The constructor takes plain parameters that are copied into the overriding properties below.
 * Each subclass passes its own property values up, so the base copies always hold what the
 * subclass getters return.
 */
sealed class ZenneTraKeyValue(
    keyCode: Int,
    akc: String,
    hid: String,
    rowIndex: Int,
    cowIndex: Int,
    printing: String,
    isShortPress: Boolean
) : RemoteControlKeyValueInterface {

    /**
     * Every nested data class overrides all seven properties again, so reads through
     * RemoteControlKeyValueInterface go to the subclass getters. These stored copies stay equal to
     * them only because each subclass forwards its own values to this constructor.
     */
    override val keyCode: Int = keyCode
    override val akc: String = akc
    override val hid: String = hid
    override val rowIndex: Int = rowIndex
    override val cowIndex: Int = cowIndex
    override val printing: String = printing
    override val isShortPress: Boolean = isShortPress

    /**
     * Only isShortPress lacks a default, so PowerOffKeyValue(isShortPress = true) builds the whole
     * key. Its akc "0x008a" is 138, the same as KEY. That pairing of akc with keyCode holds for
     * every key in this class, including NoneKeyValue's "0x0000" for 0.
     */
    data class PowerOffKeyValue(
        override val keyCode: Int = KEY,
        override val akc: String = "0x008a",
        override val hid: String = "0x07 0x0041",
        override val rowIndex: Int = 1,
        override val cowIndex: Int = 1,
        override val printing: String = "关闭",
        override val isShortPress: Boolean
    ) : ZenneTraKeyValue(
        keyCode = keyCode,
        akc = akc,
        hid = hid,
        rowIndex = rowIndex,
        cowIndex = cowIndex,
        printing = printing,
        isShortPress = isShortPress
    ) {
        /**
         * KEY supplies the default keyCode and equals the 138 branch in getKeyValue. That when
         * matches on literal numbers, so changing KEY alone does not change the lookup.
         */
        companion object {
            const val KEY = 138
        }
    }

    /**
     * No two keys in this class share a rowIndex/cowIndex pair; this key takes (1, 2) beside
     * PowerOffKeyValue's (1, 1), and a new key should keep the pairs distinct. Its akc "0x0089"
     * equals KEY 137.
     */
    data class FavoriteKeyValue(
        override val keyCode: Int = KEY,
        override val akc: String = "0x0089",
        override val hid: String = "0x07 0x0040",
        override val rowIndex: Int = 1,
        override val cowIndex: Int = 2,
        override val printing: String = "收藏",
        override val isShortPress: Boolean
    ) : ZenneTraKeyValue(
        keyCode = keyCode,
        akc = akc,
        hid = hid,
        rowIndex = rowIndex,
        cowIndex = cowIndex,
        printing = printing,
        isShortPress = isShortPress
    ) {
        companion object {
            const val KEY = 137
        }
    }

    /**
     * Row 2 holds this key and ChinaYouthEnglishNewspaperKeyValue; akc "0x008b" is 139, the code
     * getKeyValue maps here.
     */
    data class ColorfulChineseLanguageKeyValue(
        override val keyCode: Int = KEY,
        override val akc: String = "0x008b",
        override val hid: String = "0x07 0x0042",
        override val rowIndex: Int = 2,
        override val cowIndex: Int = 1,
        override val printing: String = "七彩语文",
        override val isShortPress: Boolean
    ) : ZenneTraKeyValue(
        keyCode = keyCode,
        akc = akc,
        hid = hid,
        rowIndex = rowIndex,
        cowIndex = cowIndex,
        printing = printing,
        isShortPress = isShortPress
    ) {
        companion object {
            const val KEY = 139
        }
    }

    /**
     * The internal constructor limits direct construction to this module, unlike most keys here,
     * so other code gets an instance through getKeyValue(89, ...). Its hid starts with 0x0c rather
     * than 0x07, as do the hid values of the volume, parse and submit keys.
     */
    data class ChinaYouthEnglishNewspaperKeyValue internal constructor(
        override val keyCode: Int = KEY,
        override val akc: String = "0x0059",
        override val hid: String = "0x0c 0x00b4",
        override val rowIndex: Int = 2,
        override val cowIndex: Int = 2,
        override val printing: String = "中国少年英语报",
        override val isShortPress: Boolean,
    ): ZenneTraKeyValue(keyCode, akc, hid, rowIndex, cowIndex, printing, isShortPress) {
        companion object {
            const val KEY = 89
        }
    }

    /**
     * Also internal. The keyCode 140 is written as akc "0x008c", and the key shares row 3 with
     * ScienceFictionWorldKeyValue.
     */
    data class ILoveLearningMathematicsKeyValue internal constructor(
        override val keyCode: Int = KEY,
        override val akc: String = "0x008c",
        override val hid: String = "0x07 0x0043",
        override val rowIndex: Int = 3,
        override val cowIndex: Int = 1,
        override val printing: String = "我爱学数学",
        override val isShortPress: Boolean,
    ): ZenneTraKeyValue(keyCode, akc, hid, rowIndex, cowIndex, printing, isShortPress) {
        companion object {
            const val KEY = 140
        }
    }

    /**
     * Internal as well. akc "0x008d" is 141, which is the first code listed in the third group of
     * getKeyValue branches.
     */
    data class ScienceFictionWorldKeyValue internal constructor(
        override val keyCode: Int = KEY,
        override val akc: String = "0x008d",
        override val hid: String = "0x07 0x0044",
        override val rowIndex: Int = 3,
        override val cowIndex: Int = 2,
        override val printing: String = "科幻世界",
        override val isShortPress: Boolean,
    ): ZenneTraKeyValue(keyCode, akc, hid, rowIndex, cowIndex, printing, isShortPress) {
        companion object {
            const val KEY = 141
        }
    }

    /**
     *阅读
     */
    data class ReadKeyValue(
        override val keyCode: Int = KEY,
        override val akc: String = "0x0086",
        override val hid: String = "0x07 0x003d",
        override val rowIndex: Int = 4,
        override val cowIndex: Int = 1,
        override val printing: String = "阅读",

        override val isShortPress: Boolean
    ) : ZenneTraKeyValue(
        keyCode,
        akc,
        hid,
        rowIndex,
        cowIndex,
        printing,
        isShortPress
    ) {
        /**
         * The key code is a hex literal: 0x0086 = 134, which is the decimal branch getKeyValue
         * uses for ReadKeyValue. akc repeats the same value as text.
         */
        companion object {
            const val KEY:Int = 0x0086
        }
    }

    /**
     *同步课文
     */
    data class SynchronizeTextKeyValue(
        override val keyCode: Int = KEY,
        override val akc: String = "0x0087",
        override val hid: String = "0x07 0x003e",
        override val rowIndex: Int = 4,
        override val cowIndex: Int = 2,
        override val printing: String = "同步课文",

        override val isShortPress: Boolean
    ) : ZenneTraKeyValue(
        keyCode,
        akc,
        hid,
        rowIndex,
        cowIndex,
        printing,
        isShortPress
    ) {
        /**
         * 0x0087 = 135, matching the 135 branch in getKeyValue and the akc string "0x0087".
         */
        companion object {
            const val KEY:Int = 0x0087
        }
    }

    /**
     *新闻
     */
    data class NewsKeyValue(
        override val keyCode: Int = KEY,
        override val akc: String = "0x0088",
        override val hid: String = "0x07 0x003f",
        override val rowIndex: Int = 4,
        override val cowIndex: Int = 3,
        override val printing: String = "新闻",

        override val isShortPress: Boolean
    ) : ZenneTraKeyValue(
        keyCode,
        akc,
        hid,
        rowIndex,
        cowIndex,
        printing,
        isShortPress
    ) {
        /**
         * 0x0088 = 136. Read, synchronized text and news fill row 4 with cowIndex 1 to 3.
         */
        companion object {
            const val KEY:Int = 0x0088
        }
    }

    /**
     *音量加
     */
    data class VolumeUpKeyValue(
        override val keyCode: Int = KEY,
        override val akc: String = "0x0018",
        override val hid: String = "0x0c 0x00e9",
        override val rowIndex: Int = 5,
        override val cowIndex: Int = 1,
        override val printing: String = "音量加",

        override val isShortPress: Boolean
    ) : ZenneTraKeyValue(
        keyCode,
        akc,
        hid,
        rowIndex,
        cowIndex,
        printing,
        isShortPress
    ) {
        /**
         * 0x0018 = 24, the value getKeyValue maps to VolumeUpKeyValue. Row 5 holds only this key,
         * as row 7 holds only VolumeDownKeyValue.
         */
        companion object {
            const val KEY:Int = 0x0018
        }
    }

    /**
     * Row 6 holds previous, OK and next at cowIndex 1 to 3; akc "0x0015" is KEY 21.
     */
    data class PrevKeyValue(
        override val keyCode: Int = KEY,
        override val akc: String = "0x0015",
        override val hid: String = "0x07 0x0050",
        override val rowIndex: Int = 6,
        override val cowIndex: Int = 1,
        override val printing: String = "上一曲",
        override val isShortPress: Boolean
    ) : ZenneTraKeyValue(keyCode, akc, hid, rowIndex, cowIndex, printing, isShortPress) {
        companion object {
            const val KEY = 21
        }
    }

    data class OkKeyValue(
        override val keyCode: Int = KEY,
        override val akc: String = "0x004b",
        override val hid: String = "0x07 0x0034",
        override val rowIndex: Int = 6,
        override val cowIndex: Int = 2,
        override val printing: String = "OK",
        override val isShortPress: Boolean
    ) : ZenneTraKeyValue(keyCode, akc, hid, rowIndex, cowIndex, printing, isShortPress) {
        companion object {
            const val KEY = 75
        }
    }

    /**
     * akc "0x0016" equals KEY 22, one above PrevKeyValue's 21.
     */
    data class NextKeyValue(
        override val keyCode: Int = KEY,
        override val akc: String = "0x0016",
        override val hid: String = "0x07 0x004f",
        override val rowIndex: Int = 6,
        override val cowIndex: Int = 3,
        override val printing: String = "下一曲",
        override val isShortPress: Boolean
    ) : ZenneTraKeyValue(keyCode, akc, hid, rowIndex, cowIndex, printing, isShortPress) {
        companion object {
            const val KEY = 22
        }
    }

    /**
     * Like VolumeUpKeyValue, its hid begins with 0x0c. Its keyCode 25 sits one above the volume-up
     * code 24.
     */
    data class VolumeDownKeyValue(
        override val keyCode: Int = KEY,
        override val akc: String = "0x0019",
        override val hid: String = "0x0c 0x00ea",
        override val rowIndex: Int = 7,
        override val cowIndex: Int = 1,
        override val printing: String = "音量减",
        override val isShortPress: Boolean
    ) : ZenneTraKeyValue(keyCode, akc, hid, rowIndex, cowIndex, printing, isShortPress) {
        companion object {
            const val KEY = 25
        }
    }

    /**
     * Row 8 holds play rule, task and speed control. akc "0x0044" is KEY 68.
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
        companion object{
            const val KEY=68
        }
    }
    /**
     * akc "0x0013" is KEY 19, the code getKeyValue maps to TaskKeyValue.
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
    /**
     * akc "0x0083" is KEY 131. getKeyValue lists it with the two volume codes.
     */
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
     * Row 9 holds parse, submit and replay. akc "0x00a6" is KEY 166, the largest code getKeyValue
     * lists.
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

	/**
	 * akc "0x0054" is KEY 84. The hid "0x0c 0x0221" is the only hid here whose second value goes
	 * above 0x00ff.
	 */
	data class SubmitKeyValue(
		override val keyCode: Int = KEY,
		override val akc: String = "0x0054",
		override val hid: String = "0x0c 0x0221",
		override val rowIndex: Int = 9,
		override val cowIndex: Int = 2,
		override val printing: String = "提交",
		override val isShortPress: Boolean
	) : ZenneTraKeyValue(keyCode, akc, hid, rowIndex, cowIndex, printing, isShortPress){
		companion object{
			const val KEY = 84
		}
	}

    /**
     * akc "0x000e" is KEY 14 and the key closes row 9 at cowIndex 3.
     */
    data class ReplayKeyValue(
        override val keyCode: Int = KEY,
        override val akc: String = "0x000e",
        override val hid: String = "0x07 0x0024",
        override val rowIndex: Int = 9,
        override val cowIndex: Int = 3,
        override val printing: String = "重听",
        override val isShortPress: Boolean
    ) : ZenneTraKeyValue(keyCode, akc, hid, rowIndex, cowIndex, printing, isShortPress){
        companion object{
            const val KEY = 14
        }
    }

    /**
     * The answer keys form two rows, A, 对 and C in row 10 and B, 错 and D in row 11. So rowIndex
     * does not follow alphabetical order: A is (10, 1) while B is (11, 1).
     */
    data class AKeyValue(
        override val keyCode: Int = KEY,
        override val akc: String = "0x001d",
        override val hid: String = "0x07 0x0004",
        override val rowIndex: Int = 10,
        override val cowIndex: Int = 1,
        override val printing: String = "A",
        override val isShortPress: Boolean
    ) : ZenneTraKeyValue(keyCode, akc, hid, rowIndex, cowIndex, printing, isShortPress){
        companion object{
            const val KEY = 29
        }
    }

    /**
     * akc "0x001e" is KEY 30. The hid second values for A to D run 0x0004 to 0x0007 in letter
     * order.
     */
    data class BKeyValue(
        override val keyCode: Int = KEY,
        override val akc: String = "0x001e",
        override val hid: String = "0x07 0x0005",
        override val rowIndex: Int = 11,
        override val cowIndex: Int = 1,
        override val printing: String = "B",
        override val isShortPress: Boolean
    ) : ZenneTraKeyValue(keyCode, akc, hid, rowIndex, cowIndex, printing, isShortPress){
        companion object{
            const val KEY = 30
        }
    }

    /**
     * C  keyCode =31
     */
    data class CKeyValue(
        override val keyCode: Int = 31,
        override val akc: String = "0x001f",
        override val hid: String = "0x07 0x0006",
        override val rowIndex: Int = 10,
        override val cowIndex: Int = 3,
        override val printing: String = "C",
        override val isShortPress: Boolean
    ) : ZenneTraKeyValue(
        keyCode, akc, hid, rowIndex, cowIndex, printing, isShortPress
    ) {
        /**
         * CKeyValue's default keyCode is the literal 31 rather than KEY. This constant and that
         * default must be edited together, and the same holds for DKeyValue, WrongKeyValue and
         * CorrectKeyValue.
         */
        companion object {
            const val KEY = 31
        }
    }

    /**
     * D  keyCode =32
     */
    data class DKeyValue(
        override val keyCode: Int = 32,
        override val akc: String = "0x0020",
        override val hid: String = "0x07 0x0007",
        override val rowIndex: Int = 11,
        override val cowIndex: Int = 3,
        override val printing: String = "D",
        override val isShortPress: Boolean
    ) : ZenneTraKeyValue(
        keyCode, akc, hid, rowIndex, cowIndex, printing, isShortPress
    ) {
        /**
         * D sits at (11, 3), under C at (10, 3); akc "0x0020" is 32.
         */
        companion object {
            const val KEY = 32
        }
    }

    /**
     * 错  keyCode =13
     */
    data class WrongKeyValue(
        override val keyCode: Int = 13,
        override val akc: String = "0x000d",
        override val hid: String = "0x07 0x0023",
        override val rowIndex: Int = 11,
        override val cowIndex: Int = 2,
        override val printing: String = "错",
        override val isShortPress: Boolean
    ) : ZenneTraKeyValue(
        keyCode, akc, hid, rowIndex, cowIndex, printing, isShortPress
    ) {
        /**
         * WrongKeyValue sits between B and D at (11, 2). akc "0x000d" is 13.
         */
        companion object {
            const val KEY = 13
        }
    }

    /**
     * 对  keyCode =11
     */
    data class CorrectKeyValue(
        override val keyCode: Int = 11,
        override val akc: String = "0x000b",
        override val hid: String = "0x07 0x0021",
        override val rowIndex: Int = 10,
        override val cowIndex: Int = 2,
        override val printing: String = "对",
        override val isShortPress: Boolean
    ) : ZenneTraKeyValue(
        keyCode, akc, hid, rowIndex, cowIndex, printing, isShortPress
    ) {
        /**
         * CorrectKeyValue sits between A and C at (10, 2). Its code 11 is the smallest getKeyValue
         * lists.
         */
        companion object {
            const val KEY = 11
        }
    }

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
         * KEY 0 is only the default. getKeyValue passes an unlisted code through as keyCode, while
         * akc, hid, the zero rowIndex and cowIndex and printing keep their placeholder defaults.
         * So a NoneKeyValue's keyCode and akc can disagree, unlike every other key here.
         */
        companion object {
            const val KEY = 0
        }
    
    }
    
    companion object {
        
        @JvmStatic
        fun getKeyValue(keyCode: Int, isShortPress: Boolean): ZenneTraKeyValue {
            // Each call builds a new instance; the chosen class's defaults supply the fixed
            // attributes and only isShortPress is forwarded. Data class equality covers every
            // constructor property, so getKeyValue(75, true) equals another getKeyValue(75, true)
            // but not getKeyValue(75, false). For an unlisted code, such as getKeyValue(200,
            // false), the result is NoneKeyValue with keyCode 200, akc "0x0000" and printing
            // "unknown". Test for an unknown key with `is NoneKeyValue`, not keyCode == 0.
            return when (keyCode) {
                // The 26 codes listed here are the KEY values of the 26 non-None key classes, each
                // once, so every such class can be reached. A new key needs a branch here as well
                // as its class.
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
                
                // 29 to 32 are the A to D letter keys, in code order rather than by their
                // rowIndex.
                29 -> AKeyValue(isShortPress = isShortPress)
                30 -> BKeyValue(isShortPress = isShortPress)
                31 -> CKeyValue(isShortPress = isShortPress)
                32 -> DKeyValue(isShortPress = isShortPress)
                
                // 24 is VolumeUpKeyValue.KEY, which is written there as 0x0018. A search for the
                // hex form will not find this branch.
                24 -> VolumeUpKeyValue(isShortPress = isShortPress)
                25 -> VolumeDownKeyValue(isShortPress = isShortPress)
                131 -> SpeedControlKeyValue(isShortPress = isShortPress)
                
                141 -> ScienceFictionWorldKeyValue(isShortPress = isShortPress)
                // 134 to 136 are the hex KEY values 0x0086 to 0x0088 of the read,
                // synchronized-text and news keys.
                134 -> ReadKeyValue(isShortPress = isShortPress)
                135 -> SynchronizeTextKeyValue(isShortPress = isShortPress)
                136 -> NewsKeyValue(isShortPress = isShortPress)
                140 -> ILoveLearningMathematicsKeyValue(isShortPress = isShortPress)
                139 -> ColorfulChineseLanguageKeyValue(isShortPress = isShortPress)
                // 89 is listed among the 130s and 140s codes. It belongs to the row-2 key with an
                // internal constructor, so from outside the module this branch is how that key is
                // built.
                89 -> ChinaYouthEnglishNewspaperKeyValue(isShortPress = isShortPress)
                137 -> FavoriteKeyValue(isShortPress = isShortPress)
                138 -> PowerOffKeyValue(isShortPress = isShortPress)
                else -> NoneKeyValue(keyCode = keyCode, isShortPress = isShortPress)
            }
        }
        
    }
}
