/*
 * Enum with two constants, create and edit, whose ordinals are 0 and 1.
 */
package com.xa.heard.ui.listenbox.activity.distribution

enum class OpenActivityStatus {
    create,
    edit
}
