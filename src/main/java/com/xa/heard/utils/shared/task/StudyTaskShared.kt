package com.xa.heard.utils.shared.task

import com.xa.heard.utils.rxjava.util.SP

object StudyTaskShared {
    @JvmStatic
    fun getCurrentStudyTaskChildId(): Long = SP.getLong("currentStudyTaskChildId", 0L)

    @JvmStatic
    fun setCurrentStudyTaskChildId(value: Long) {
        SP.putLong("currentStudyTaskChildId", value)
    }

    @JvmStatic
    fun clearAll() {
        // Zero is the same value the getter returns when nothing is stored, so clearing reads back
        // as unset.
        setCurrentStudyTaskChildId(0L)
    }
}
