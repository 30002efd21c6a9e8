/*
 * Shows an attached popup menu for a speaker chat message, making visible only the buttons whose
 * codes appear in shownMenu. Buttons that are not listed keep whatever visibility the layout gives
 * them. Tapping a button reports its code through onMenuSelect, then closes the popup.
 */
package com.xa.heard.widget.popup

import android.content.Context
import android.widget.TextView
import com.lxj.xpopup.core.AttachPopupView
import com.xa.heard.R

/**
 * Only shownMenu.contains is ever checked, so the order and duplicate codes in shownMenu make no
 * difference. onMenuSelect defaults to a no-op.
 */
class SpeakerChatMenuPopup(
    context: Context,
    private val shownMenu: IntArray,
    val onMenuSelect: (Int) -> Unit = {}
) : AttachPopupView(context) {

    // These distinct codes, 1 to 9, are both what shownMenu is matched against and what
    // onMenuSelect receives; a code outside this set shows nothing.
    companion object {
        const val MENU_PUSH = 1
        const val MENU_DEL = 2
        const val MENU_SELECT = 3
        const val MENU_ADD_COMMONLY = 4
        const val MENU_PUSH_AGAIN = 5
        const val MENU_EDIT = 6
        const val MENU_PUSH_AFRESH = 7
        const val MENU_EDIT_TTS = 8
        const val MENU_EDIT_DETAIL = 9
    }

    // The layout must contain every btn_msg_menu_* id used below, because each lookup result is
    // used as non-null.
    override fun getImplLayoutId(): Int {
        return R.layout.popup_speaker_msg_menu
    }

    // The base setup runs before the buttons are looked up.
    override fun initPopupContent() {
        super.initPopupContent()
        // Visibility is only raised to VISIBLE here, never lowered; for example, shownMenu =
        // intArrayOf(1, 2) reveals the push and delete buttons.
        if (shownMenu.contains(MENU_PUSH)) {
            findViewById<TextView>(R.id.btn_msg_menu_push).visibility = VISIBLE
        }
        if (shownMenu.contains(MENU_DEL)) {
            findViewById<TextView>(R.id.btn_msg_menu_del).visibility = VISIBLE
        }
        if (shownMenu.contains(MENU_SELECT)) {
            findViewById<TextView>(R.id.btn_msg_menu_select).visibility = VISIBLE
        }
        if (shownMenu.contains(MENU_ADD_COMMONLY)) {
            findViewById<TextView>(R.id.btn_msg_menu_add_commonly).visibility = VISIBLE
        }
        if (shownMenu.contains(MENU_PUSH_AGAIN)) {
            findViewById<TextView>(R.id.btn_msg_menu_push_again).visibility = VISIBLE
        }
        if (shownMenu.contains(MENU_EDIT)) {
            findViewById<TextView>(R.id.btn_msg_menu_edit).visibility = VISIBLE
        }
        if (shownMenu.contains(MENU_PUSH_AFRESH)) {
            findViewById<TextView>(R.id.btn_msg_menu_push_afresh).visibility = VISIBLE
        }
        if (shownMenu.contains(MENU_EDIT_TTS)) {
            findViewById<TextView>(R.id.btn_msg_menu_edit_tts).visibility = VISIBLE
        }
        if (shownMenu.contains(MENU_EDIT_DETAIL)) {
            findViewById<TextView>(R.id.btn_msg_menu_detail).visibility = VISIBLE
        }
        // Listeners go on every button whether or not it was shown, and each passes its code to
        // onMenuSelect before dismiss runs.
        findViewById<TextView>(R.id.btn_msg_menu_push).setOnClickListener {
            onMenuSelect(MENU_PUSH)
            dismiss()
        }
        findViewById<TextView>(R.id.btn_msg_menu_push_again).setOnClickListener {
            onMenuSelect(MENU_PUSH_AGAIN)
            dismiss()
        }
        findViewById<TextView>(R.id.btn_msg_menu_push_afresh).setOnClickListener {
            onMenuSelect(MENU_PUSH_AFRESH)
            dismiss()
        }
        findViewById<TextView>(R.id.btn_msg_menu_edit).setOnClickListener {
            onMenuSelect(MENU_EDIT)
            dismiss()
        }
        findViewById<TextView>(R.id.btn_msg_menu_del).setOnClickListener {
            onMenuSelect(MENU_DEL)
            dismiss()
        }
        findViewById<TextView>(R.id.btn_msg_menu_select).setOnClickListener {
            onMenuSelect(MENU_SELECT)
            dismiss()
        }
        findViewById<TextView>(R.id.btn_msg_menu_add_commonly).setOnClickListener {
            onMenuSelect(MENU_ADD_COMMONLY)
            dismiss()
        }
        findViewById<TextView>(R.id.btn_msg_menu_edit_tts).setOnClickListener {
            onMenuSelect(MENU_EDIT_TTS)
            dismiss()
        }
        // The detail button reports MENU_EDIT_DETAIL.
        findViewById<TextView>(R.id.btn_msg_menu_detail).setOnClickListener {
            onMenuSelect(MENU_EDIT_DETAIL)
            dismiss()
        }
    }
}
