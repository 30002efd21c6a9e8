/*
 * Marker view contract that adds no members beyond AppView.
 */
package com.xa.heard.ui.mainlisten.view

import com.xa.heard.view.AppView

interface ListenBlankView : AppView
