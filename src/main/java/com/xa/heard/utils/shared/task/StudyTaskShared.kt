package com.xa.heard.utils.shared.task

import com.xa.heard.utils.rxjava.util.SP

object StudyTaskShared {
    var currentStudyTaskChildId: Long
        @JvmName("currentChildId") get() = SP.getLong("currentStudyTaskChildId", 0L)
        @JvmName("currentChildId") set(value) {
            SP.putLong("currentStudyTaskChildId", value)
        }

    // Most callers read and write the id in this form, the others as the property.
    @JvmStatic
    fun getCurrentStudyTaskChildId() = currentStudyTaskChildId

    @JvmStatic
    fun setCurrentStudyTaskChildId(value: Long) {
        currentStudyTaskChildId = value
    }

    @JvmStatic
    fun clearAll() {
        // Zero is the same value the getter returns when nothing is stored, so clearing reads back
        // as unset.
        currentStudyTaskChildId = 0L
    }
}
