/*
 * Adds no methods of its own beyond AppView.
 */
package com.xa.heard.ui.school.view

import com.xa.heard.view.AppView

interface JoinTeachingSessionView : AppView {
}
