/*
 * Five list loading states, where the NoMore pair separates refresh from load-more outcomes.
 */
package com.xa.heard.mvi.studytasklist.mvi

enum class StudentTaskListLoading {
    Refreshing, LoadingMore, None, LoadNoMore, RefreshNoMore
}
