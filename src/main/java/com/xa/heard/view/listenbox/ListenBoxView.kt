package com.xa.heard.view.listenbox

/** The listen box settings' view: the one in ui/listenbox/view. */
typealias ListenBoxView = com.xa.heard.ui.listenbox.view.ListenBoxView
