/*
 * Click listener that stores two texts, a dialog, a button, a recycler view, an item list, a
 * SelectSomethingAdapter, a callback and a context, and passes them all with the clicked view to
 * dialogExtKtClick38 on each click.
 */
package com.xa.heard.utils.dialogs

import android.app.Dialog
import android.content.Context
import android.view.View
import android.widget.Button
import androidx.recyclerview.widget.RecyclerView
import com.xa.heard.ui.certification.adapter.SelectSomethingAdapter

class DialogExtKtExternalSyntheticLambda38(
    private val text: String,
    private val subText: String,
    private val dialog: Dialog,
    private val button: Button,
    private val recyclerView: RecyclerView,
    private val items: List<*>,
    private val adapter: SelectSomethingAdapter,
    private val callback: Function1<*, *>,
    private val context: Context
) : View.OnClickListener {
    /**
     * The arguments are passed by name, so their order here need not match the function's
     * parameter order.
     */
    override fun onClick(view: View) {
        dialogExtKtClick38(
            text = text,
            subText = subText,
            dialog = dialog,
            button = button,
            recyclerView = recyclerView,
            items = items,
            adapter = adapter,
            callback = callback,
            context = context,
            view = view
        )
    }
}
