/*
 * Holds the app's shared mode and status constants and converts stored mode codes to and from
 * their localized display text. Focus and practice modes use string codes, while task play mode
 * and answer status use ints. The four mapping functions read text from the given Context's
 * resources, so a code turned into text and back only round-trips when both calls see the same
 * locale. The annotation classes are source-retained markers without members, so they label groups
 * of constants but check nothing.
 */
package com.xa.heard.constant

import android.content.Context
import com.xa.heard.R
import kotlin.annotation.AnnotationRetention
import kotlin.jvm.JvmStatic

/**
 * app一些状态常量定义
 */
object AppStatusConstant {

    /**
     * 设置页面模式的数字定义
     */
    @Retention(AnnotationRetention.SOURCE)
    annotation class FocusSettingMode

    /**
     * 专注模式 仅专注作业/仅专注打电话/关闭/关闭所有
     */
    const val CLOSE_ONLY_JOB_ID = "1"
    const val CLOSE_ONLY_PHONE = "2"
    const val CLOSE_NONE = "3"//关闭
    const val CLOSE_ALL = "4"

    /**
     * Digit names indexed 0 to 9, units for a position inside a four-digit group, and units for
     * each successive four-digit group.
     */
    val CHINESE_DIGITS = arrayOf("零", "一", "二", "三", "四", "五", "六", "七", "八", "九")
    val CHINESE_UNITS = arrayOf("", "十", "百", "千")
    val CHINESE_BIG_UNITS = arrayOf("", "万", "亿", "兆")
    const val STATUS_FORCE_KILLED = -1

    /**
     * 任务 播放模式，单个栏目播放，整个播放
     */
    @Retention(AnnotationRetention.SOURCE)
    annotation class TaskPlayMode

    /**
     * 任务 播放模式
     */
    const val SELF_ONE_PLAY = 0
    const val CLICK_ALL_PLAY = 1

    /**
     * 复读机播放模式 错题/随机
     */
    @Retention(AnnotationRetention.SOURCE)
    annotation class ListenPracticeType

    const val LISTEN_PRACTICE_WRONG = "wrong"
    const val LISTEN_PRACTICE_RANDOM = "3"

    /**
     * 复读机模式 答案解析/仅错题解析/关闭
     */
    @Retention(AnnotationRetention.SOURCE)
    annotation class ListenPracticeMode

    const val ANSWER_EXPLAIN = "1"
    const val ANSWER_EXPLAIN_WRONG = "2"
    const val ANSWER_NO_EXPLAIN = "3"

    /**
     * 复读机模式的字符串数字映射
     */
    @JvmStatic
    fun listenPracticeModeIntMappingString(context: Context, modeIntString: String): String {
        // Unknown codes fall through to the closed text, so "7" renders the same as "3".
        return when (modeIntString) {
            "1" -> context.resources.getString(R.string.answer_explain)//答案解析
            "2" -> context.resources.getString(R.string.answer_explain_wrong)//仅错题解析
            "3" -> context.resources.getString(R.string.answer_no_explain)//关闭
            else -> context.resources.getString(R.string.answer_no_explain)//关闭
        }
    }

    /**
     * 复读机模式的字符串数字映射
     */
    @JvmStatic
    fun listenPracticeModeStringMappingInt(context: Context, modeString: String): String {
        // Each branch condition is a resource lookup compared by string equality; any other text,
        // including text from another locale, maps back to "3".
        return when (modeString) {
            context.resources.getString(R.string.answer_explain) -> "1"//答案解析
            context.resources.getString(R.string.answer_explain_wrong) -> "2"//仅错题解析
            else -> "3"
        }
    }

    /**
     * 任务播放模式数字
     */
    @JvmStatic
    fun taskPlayModeIntMappingString(context: Context, modeInt: Int): String {
        // Only 0 gives the single-item text; 1 and any other int, such as 5, give the play-all
        // text.
        return if (modeInt == SELF_ONE_PLAY){
            context.resources.getString(R.string.self_one_play)//单项播放
        }else{
            context.resources.getString(R.string.click_all_play)//一键播放
        }
    }

    /**
     * 任务播放模式字符串
     */
    @JvmStatic
    fun taskPlayModeStringMappingInt(context: Context, modeString: String): Int {
        // Only an exact match of the single-item text yields SELF_ONE_PLAY; any other string
        // yields CLICK_ALL_PLAY.
        return if (modeString == context.resources.getString(R.string.self_one_play)){
            SELF_ONE_PLAY//自己一个
        }else{
            CLICK_ALL_PLAY//全部
        }
    }


    @Retention(AnnotationRetention.SOURCE)
    annotation class QuestionAnswerStatus

    /**
     * 作答状态，答对
     */
    const val QUESTION_RIGHT_STATUS = 1
    /**
     * 作答状态，回答答错
     */
    const val QUESTION_WRONG_STATUS = 0
    /**
     * 作答状态。 未作答（跳过/自动）
     */
    const val QUESTION_MISS_STATUS = 2

}
