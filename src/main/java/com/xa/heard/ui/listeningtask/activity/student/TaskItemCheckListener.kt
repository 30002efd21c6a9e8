/*
 * Implements the adapter's OnClickItem callback with an empty handler, so check events are
 * dropped.
 */
package com.xa.heard.ui.listeningtask.activity.student

import com.xa.heard.ui.listeningtask.adapter.StudentTaskInfoResAdapter

class TaskItemCheckListener : StudentTaskInfoResAdapter.OnClickItem {

    override fun onclick(isCheck: Boolean?) {
    }
}
