/*
 * Click listener for the resource adapter that ignores every click, whatever isCheck holds.
 */
package com.xa.heard.ui.listeningtask.activity.student

import com.xa.heard.ui.listeningtask.adapter.StudentTaskInfoResAdapter

internal class NoOpClickItem : StudentTaskInfoResAdapter.OnClickItem {
    override fun onclick(isCheck: Boolean?) = Unit
}
