/*
 * Click listener that keeps a dialog, its button, a recycler view, an item list, a callback, a
 * context and two texts, and on every click hands them, together with the clicked view, to
 * dialogExtKtClick28.
 */
package com.xa.heard.utils.dialogs

import android.app.Dialog
import android.content.Context
import android.view.View
import android.widget.Button
import androidx.recyclerview.widget.RecyclerView

class DialogExtKtExternalSyntheticLambda28(
    private val text: String,
    private val subText: String,
    private val dialog: Dialog,
    private val button: Button,
    private val recyclerView: RecyclerView,
    private val items: List<*>,
    private val callback: Function1<*, *>,
    private val context: Context
) : View.OnClickListener {
    /**
     * Has no logic of its own; the click's behaviour is whatever dialogExtKtClick28 does.
     */
    override fun onClick(view: View) {
        dialogExtKtClick28(
            text = text,
            subText = subText,
            dialog = dialog,
            button = button,
            recyclerView = recyclerView,
            items = items,
            callback = callback,
            context = context,
            view = view
        )
    }
}
