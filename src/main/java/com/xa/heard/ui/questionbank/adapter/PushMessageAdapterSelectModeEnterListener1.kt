package com.xa.heard.ui.questionbank.adapter

import kotlin.jvm.functions.Function1

/**
 * Does nothing whether select mode is entered or left.
 */
private object PushMessageAdapterSelectModeEnterListener1 : Function1<Boolean, Unit> {
    override fun invoke(selectMode: Boolean) {

    }

}
