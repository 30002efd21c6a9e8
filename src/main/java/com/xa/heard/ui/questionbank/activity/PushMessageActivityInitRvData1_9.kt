package com.xa.heard.ui.questionbank.activity

/**
 * The edit-text step of the message list: switches to text input and fills the editor with the text.
 */
internal object PushMessageActivityInitRvData1_9 {
    internal fun invokePushPerform(activity: PushMessageActivity, tts: String) {
        activity.setCurrentInputMode(1)
        activity.fillEditor(tts)
    }
}
