/*
 * Screen contract with a single callback that receives a boolean attend-type result.
 */
package com.xa.heard.ui.certification.view

import com.xa.heard.view.AppView

interface StudentInfoDataView : AppView {

   fun resultAttendType(type: Boolean)
}
