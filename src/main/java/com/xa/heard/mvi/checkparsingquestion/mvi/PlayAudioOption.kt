package com.xa.heard.mvi.checkparsingquestion.mvi

/**
 * 播放声音options
 */

enum class PlayAudioOption {
    /**
     * 播放题目音频
     */
    Res,

    /**
     * 播放解答音频
     */
    Parse,

    /**
     * 播放正确答案音频
     */
    RightAnswer,

    /**
     * 播放学生答案音频
     */
    StuAnswer,

    /**
     * 题目、正确答案、解析
     */
    All
}
