package com.xa.heard.ui.questionbank.adapter

/**
 * No-op callback that accepts six arguments and ignores all of them.
 */
internal object EditListener : (String, Int, String, String, Int, String) -> Unit {
    override fun invoke(p1: String, p2: Int, p3: String, p4: String, p5: Int, p6: String) {
    }
}
