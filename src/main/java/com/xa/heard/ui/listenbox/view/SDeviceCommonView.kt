/*
 * Adds no members, so implementers need only satisfy AppView.
 */
package com.xa.heard.ui.listenbox.view

import com.xa.heard.view.AppView

interface SDeviceCommonView: AppView {

}
