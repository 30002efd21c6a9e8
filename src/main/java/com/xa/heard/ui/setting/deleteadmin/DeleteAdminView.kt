/*
 * Callbacks through which the presenter reports code-send and delete results.
 */
package com.xa.heard.ui.setting.deleteadmin

import com.xa.heard.view.AppView

interface DeleteAdminView: AppView {
    fun getCodeResult(success:Boolean)
    fun deleteAdminResult(success:Boolean)
}
