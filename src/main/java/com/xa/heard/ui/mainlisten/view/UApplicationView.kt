/*
 * Empty contract that declares nothing beyond what AppView requires.
 */
package com.xa.heard.ui.mainlisten.view

import com.xa.heard.view.AppView

interface UApplicationView : AppView {

}
