/*
 * Returns each answer string unchanged, typed as a CharSequence.
 */
package com.xa.heard.mvi.answerforphone

val StuAnswerTransform: (String) -> CharSequence = { it: String ->
    it
}
