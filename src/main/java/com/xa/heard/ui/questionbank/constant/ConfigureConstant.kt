/*
 * Holds shared constants for the question bank screens. These include option separators, integer
 * codes for input modes, question kinds, timing events and guide steps, and Chinese labels for
 * question kinds and tasks. It also has letter and true/false option arrays and default push
 * settings.
 */
package com.xa.heard.ui.questionbank.constant

object ConfigureConstant {
    // 分割多选题的每个选项
    const val BK_BOX_MULTIPLE_OPTION = ","

    // 输入模式
    const val INPUT_MODE_VOICE = 0
    const val INPUT_MODE_TEXT = 1
    const val INPUT_MODE_TEXT_NO_KEYBOARD = 2

    // 题目类型
    const val TYPE_VOICE_MODE = 0
    /**
     * Question type codes 0 to 3 reuse the numbers of the input modes above, so a bare int does
     * not tell which set it came from.
     */
    const val TYPE_TEXT_MODE = 1
    const val TYPE_QUESTION_MODE = 2
    const val TYPE_COLLECTION_MODE = 3

    // 分割多选项的符号,,
    const val OPTION_SPLIT = "&&"

    //星期
    val WEEKS_CHAR = arrayOf("日", "一", "二", "三", "四", "五", "六")

    // 选项
    // A
    const val OPTION_A_CODE = "E916"
        // B
    const val OPTION_B_CODE = "AE51"
        // C
    const val OPTION_C_CODE = "E51A"
        // D
    const val OPTION_D_CODE = "AF50"

    const val CHECK_SUPERIOR_TIME = 1001
    const val UPDATE_TIME = 1002
    const val TIME_IS_ZERO = 1003
    const val AUTO_NEXT_TIME = 1004

    const val UPDATE_BUTTON_STYLE = 40001

    // 题目类型
    const val MULTIPLE_CHOICE = "单选题"
    /**
     * MULTIPLE_CHOICE holds the single-choice label, and MULTIPLE_CHOICE_MORE holds the
     * multiple-choice label.
     */
    const val MULTIPLE_CHOICE_MORE = "多选题"
    const val TRUE_OR_FALSE = "判断题"

    // 引导模式
    const val WORKBENCH_MODE_0 = -1
    /**
     * Each WORKBENCH_MODE_n equals n minus 1, so WORKBENCH_MODE_0 is -1 and WORKBENCH_MODE_9 is 8.
     */
    const val WORKBENCH_MODE_1 = 0
    const val WORKBENCH_MODE_2 = 1
    const val WORKBENCH_MODE_3 = 2
    const val WORKBENCH_MODE_4 = 3
    const val WORKBENCH_MODE_5 = 4
    const val WORKBENCH_MODE_6 = 5
    const val WORKBENCH_MODE_7 = 6
    const val WORKBENCH_MODE_8 = 7
    const val WORKBENCH_MODE_9 = 8
    // 公共英文选项栏
    val ENGLISH_OPTION = arrayOf(
        "A", "B", "C", "D", "E",
        "F", "G", "H", "I", "J", "K",
        "L", "M", "N", "O"
    )
    //判断题的1 0 切换
    val TRUE_OR_FALSE_NUM = arrayOf("1", "0")

    //判断题的中文选项
    val TRUE_OR_FALSE_OPTION_CHN = arrayOf("对", "错")

    //判断题选项栏
    const val OPTION_TRUE_CODE = "F807"
    const val OPTION_FALSE_CODE = "F906"

    const val OPTION_SUBMIT_CODE = "EC13"

    //获取设备信息失败
    const val GET_DEVICE_DATA_ERROR = 30001

    //设备的模式态度
    const val PUSH_LEAVE_MESSAGE_VOLUME = 30   //30%的留言推送音量
    /**
     * Intervals are in seconds: 180 is 3 minutes and 360 is 6 minutes.
     */
    const val PUSH_QUESTION_INTERVAL_3MIN = 180  //3分钟的时间间隔
    const val PUSH_QUESTION_INTERVAL_6MIN = 360  //6分钟的时间间隔

    const val TASK_NAME_MODE_ONE = "留言推送"
    const val TASK_NAME_MODE_TWO = "问卷推送"
}
