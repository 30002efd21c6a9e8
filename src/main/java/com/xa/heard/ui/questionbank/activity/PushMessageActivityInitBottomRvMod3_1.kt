package com.xa.heard.ui.questionbank.activity

/**
 * Deferred call that forwards activity and position to the static pushPerform helper when invoked.
 */
internal class PushMessageActivityInitBottomRvMod3_1(private val activity: PushMessageActivity,private val position: Int) : () -> Unit{
    override fun invoke() = PushMessageActivity.initBottomRvModLambda15PushPerform14(activity,position)
}
