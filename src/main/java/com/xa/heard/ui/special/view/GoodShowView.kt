/*
 * Extends AppView without adding any methods of its own.
 */
package com.xa.heard.ui.special.view

import com.xa.heard.view.AppView

interface GoodShowView : AppView {
}
