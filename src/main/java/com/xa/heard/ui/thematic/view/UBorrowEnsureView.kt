/*
 * View callbacks for the borrow confirmation presenter; neither one carries data.
 */
package com.xa.heard.ui.thematic.view

import com.xa.heard.view.AppView

interface UBorrowEnsureView : AppView {
    fun resultBorrowSuccess();
    fun resultMyMoneyData()
}
