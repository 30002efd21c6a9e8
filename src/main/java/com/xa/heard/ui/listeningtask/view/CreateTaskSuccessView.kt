/*
 * Marker view for the task-created screen; it adds nothing to AppView.
 */
package com.xa.heard.ui.listeningtask.view

import com.xa.heard.view.AppView

interface CreateTaskSuccessView: AppView
