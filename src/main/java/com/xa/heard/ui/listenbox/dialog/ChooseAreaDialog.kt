/*
 * Declares an empty dialog class with no members or behaviour.
 */
package com.xa.heard.ui.listenbox.dialog

class ChooseAreaDialog
