package com.xa.heard.eventbus.questionbank

/**
 * 播放下一道题的 Event
 */
class PlayNextQuestionEvent
