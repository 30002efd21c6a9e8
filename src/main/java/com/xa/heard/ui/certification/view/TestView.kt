/*
 * Screen contract receiving a boolean create-type result and an integer code from submitting
 * examine data.
 */
package com.xa.heard.ui.certification.view

import com.xa.heard.view.AppView

interface TestView : AppView {
    fun isCreateType(success: Boolean)
    fun isSubmitExamineData(code: Int)

}
