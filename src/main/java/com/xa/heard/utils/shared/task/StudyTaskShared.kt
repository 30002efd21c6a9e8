package com.xa.heard.utils.shared.task

import com.xa.heard.utils.rxjava.util.SP

object StudyTaskShared {
    @JvmStatic
    var currentStudyTaskChildId: Long
        get() = SP.getLong("currentStudyTaskChildId", 0L)
        set(value) {
            SP.putLong("currentStudyTaskChildId", value)
        }

    @JvmStatic
    fun clearAll() {
        // Zero is the same value the getter returns when nothing is stored, so clearing reads back
        // as unset.
        currentStudyTaskChildId = 0L
    }
}
