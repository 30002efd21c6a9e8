package com.xa.heard.adapter

/**
 * Each read of this getter builds a new no-op lambda, so callers cannot rely on identity between
 * reads.
 */
val SpeakerChatAdapter.emptyListener8: () -> Unit
    get() {
        return {}
    }
