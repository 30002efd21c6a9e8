package com.xa.heard.mvi.answeredquestion

/**
 * @desc TTS 结果传递
 */
data class TextToAudioResult(val url: String, val errorMsg: String)
