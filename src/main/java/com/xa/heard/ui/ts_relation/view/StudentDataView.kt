/*
 * Contract for student details, which receives outcomes of removing attention and renaming.
 */
package com.xa.heard.ui.ts_relation.view

import com.xa.heard.view.AppView

interface StudentDataView : AppView{
    fun resultDelStuAttend(type: Boolean)
    fun renameAttentionType(type: Boolean)
    fun backResetName(name: String?)
}
