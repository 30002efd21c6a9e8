/*
 * A centered, lightly dimmed dialog built from the dialog_common_tips layout, set up through
 * chained setters that store lambdas and return the same instance. onCreate reads
 * controlContentView and controlWindow once, so those two must be set before the dialog is first
 * shown. The button callbacks are read at click time, so they can be set later. Each button passes
 * the dialog itself to its callback without closing it, and dismiss reports to dismissCallback
 * after the dialog closes.
 */
package com.xa.heard.ui.questionbank.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.TextView
import com.xa.heard.R

class CommonTipsDialog(context: Context) : Dialog(context, R.style.Theme_WifiDialog) {
    private var controlContentView: ((View) -> Unit)? = null//控制内容布局
    private var controlWindow: ((Window) -> Unit)? = null//控制window属性
    private var leftCallback: ((Dialog) -> Unit)? = null//左按钮回调
    private var rightCallback: ((Dialog) -> Unit)? = null//右按钮回调
    private var confirmCallback: ((Dialog) -> Unit)? = null//确认按钮回调
    private var dismissCallback: ((Dialog) -> Unit)? = null//消失回调

    fun setControlContentView(callback: ((View) -> Unit)): CommonTipsDialog {
        this.controlContentView = callback
        return this
    }

    fun setControlWindow(callback: ((Window) -> Unit)): CommonTipsDialog {
        this.controlWindow = callback
        return this
    }

    fun setLeftCallback(callback: ((Dialog) -> Unit)): CommonTipsDialog {
        this.leftCallback = callback
        return this
    }

    fun setRightCallback(callback: ((Dialog) -> Unit)): CommonTipsDialog {
        this.rightCallback = callback
        return this
    }

    fun setConfirmCallback(callback: ((Dialog) -> Unit)): CommonTipsDialog {
        this.confirmCallback = callback
        return this
    }

    fun setDismissCallback(callback: ((Dialog) -> Unit)): CommonTipsDialog {
        this.dismissCallback = callback
        return this
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        window?.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        // The dialog wraps its content and has a faint 0.1 dim behind it. The edited attributes
        // object is written back so the dim takes effect.
        val lp = window?.attributes
        lp?.dimAmount = 0.1f
        window?.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        window?.attributes = lp
        // A custom window hook runs after the size and dim are set, so it can override them. It
        // also replaces the default centering.
        if (controlWindow != null) {
            window?.let {
                controlWindow?.invoke(it)
            }
        } else {
            window?.setGravity(Gravity.CENTER)
        }
        window?.setWindowAnimations(android.R.style.Animation_Dialog)
        setCanceledOnTouchOutside(true)
        val innerView = LayoutInflater.from(context).inflate(R.layout.dialog_common_tips, null)
        // Runs before the listeners are attached and before the view is installed, so it can fill
        // texts or hide buttons. Any id missing from the layout is skipped by the safe calls
        // below.
        controlContentView?.invoke(innerView)
        innerView.findViewById<TextView>(R.id.tv_start_btn)?.setOnClickListener {
            leftCallback?.invoke(this)
        }
        innerView.findViewById<TextView>(R.id.tv_end_btn)?.setOnClickListener {
            rightCallback?.invoke(this)
        }
        innerView.findViewById<TextView>(R.id.tv_confirm_btn)?.setOnClickListener {
            confirmCallback?.invoke(this)
        }
        // Tapping view_empty closes the dialog, which also fires dismissCallback.
        innerView.findViewById<View>(R.id.view_empty)?.setOnClickListener {
            this.dismiss()
        }
        setContentView(innerView)
    }

    override fun dismiss() {
        // The callback runs after the window is closed, on every dismiss call.
        super.dismiss()
        dismissCallback?.invoke(this)
    }
}
