/*
 * Bottom-anchored, full-width dialog that lets the user pick one of three audio source models and
 * passes the choice to a caller-set callback as "onlyNetwork", "onlyAux" or "onlyBluetooth". Every
 * button, including close, dismisses the dialog after acting.
 */
package com.xa.heard.device.dialog

import android.graphics.Point
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.hss01248.dialog.ScreenUtil
import com.xa.heard.R

class SingleModelDialog : DialogFragment() {
    interface CallBack{
        fun selectModel(model:String);
    }
    /**
     * Must be set through setCallBack before any model button is tapped, or the lateinit access
     * throws.
     */
    lateinit var callback:CallBack;
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE,R.style.Theme_WifiDialog);//设置想要的效果
    }
     fun setCallBack(callback:CallBack){
          this.callback = callback
    }
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.dialog_model_single, container, false)
        // This works here because DialogFragment has already created its dialog before it asks for
        // the view.
        setWindows()
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Close dismisses without calling back, so the caller gets no event for a cancel.
        this.requireView().findViewById<TextView>(R.id.close).setOnClickListener {
            this.requireDialog().dismiss();
        }
        this.requireView().findViewById<TextView>(R.id.networkModel).setOnClickListener {
            callback.selectModel("onlyNetwork");
            this.requireDialog().dismiss();
        }
        this.requireView().findViewById<TextView>(R.id.auxModel).setOnClickListener {
            callback.selectModel("onlyAux");
            this.requireDialog().dismiss();
        }
        this.requireView().findViewById<TextView>(R.id.lanyaModel).setOnClickListener {
            callback.selectModel("onlyBluetooth");
            this.requireDialog().dismiss();
        }
    }
    private fun setWindows() {
        requireDialog().setCanceledOnTouchOutside(true)//点击dialog外部撤销
        val window = requireDialog().window
        if (null != window) {
            window.setGravity(Gravity.BOTTOM)
        }
        val display = ScreenUtil.getWindowManager().defaultDisplay
        val point = Point()
        display.getSize(point)
        // -2 is WRAP_CONTENT, so the window spans the display width and sizes its height to its
        // content.
        window?.setLayout(point.x,-2)
        val decorView = window?.decorView
        // Clearing the decor padding lets the content reach the screen edges.
        decorView?.setPadding(0, 0, 0, 0)
    }

}
