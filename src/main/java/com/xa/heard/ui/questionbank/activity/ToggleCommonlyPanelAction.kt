/*
 * Toggles ll_commonly_list_container through activity.showBottomFunction, hiding the soft keyboard
 * first if KeyBoardLayout reports it active. While the panel is open the window uses
 * ADJUST_NOTHING, and after it closes it goes back to ADJUST_RESIZE.
 */
package com.xa.heard.ui.questionbank.activity

import android.view.View
import android.view.WindowManager
import android.widget.LinearLayout
import com.xa.heard.R
import com.xa.heard.extension.hideSoftBroad
import com.xa.heard.widget.KeyBoardLayout

internal class ToggleCommonlyPanelAction(private val activity: PushMessageActivity) : () -> Unit{
    override fun invoke() {
        if (activity.findViewById<LinearLayout>(R.id.ll_commonly_list_container).visibility == View.VISIBLE) {
            // The container is visible in this branch, so the argument here is always false.
            activity.showBottomFunction(activity.findViewById<LinearLayout>(R.id.ll_commonly_list_container).visibility == View.GONE)
            if (activity.findViewById<KeyBoardLayout>(R.id.kbl_chat_tools).isKeyboardActive) {
                activity.hideSoftBroad()
            }
            activity.window
                    .setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
        } else {
            // ADJUST_NOTHING is set before the keyboard is hidden and the panel shown, so the
            // closing keyboard does not resize the window.
            activity.window
                    .setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING)
            if (activity.findViewById<KeyBoardLayout>(R.id.kbl_chat_tools).isKeyboardActive) {
                activity.hideSoftBroad()
            }
            // The argument is true only when the container is GONE; an INVISIBLE container passes
            // false.
            activity.showBottomFunction(activity.findViewById<LinearLayout>(R.id.ll_commonly_list_container).visibility == View.GONE)
        }
    }
}
