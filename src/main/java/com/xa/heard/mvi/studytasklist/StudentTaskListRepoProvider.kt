package com.xa.heard.mvi.studytasklist

import com.xa.heard.AApplication

internal object StudentTaskListRepoProvider : Function0<MviStudentTaskListRepo> {
    override fun invoke(): MviStudentTaskListRepo {
        // Builds a new repo on each call, using the application context.
        return MviStudentTaskListRepo(AApplication.context)
    }
}
