/*
 * Shows a dialog with two wheels, one for microphone channel A or B and one for a frequency from
 * 00 to 99, and turns the chosen pair into a hex command string. onCreate fills the frequency list
 * first, then initViews hands both lists to the wheels and wires the two buttons. Pressing the
 * show text builds the code and passes it to the callback set through setCallback, and nothing
 * happens if no callback was set. The back text only dismisses the dialog.
 */
package com.xa.heard.ui.listenbox.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.widget.TextView
import com.xa.heard.R
import com.xa.heard.widget.wheelview.CycleWheelView

class Setting4GChannelDialog(context: Context) : Dialog(context, R.style.Theme_AudioDialog) {


    private var callback: OnSubmitCallback? = null

    //频率
    private val mFrequencyList = ArrayList<String>()

    //通道
    private val mAisleList = arrayListOf(
        context.getString(R.string.a_microphone),
        context.getString(R.string.b_microphone)
    )


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window?.setGravity(Gravity.CENTER)
        setCanceledOnTouchOutside(true)
        setContentView(R.layout.dialog_4g_channel_setting)
        // Fills the list before initViews passes it to the frequency wheel, so the wheel gets 100
        // labels rather than an empty list.
        initFrequencyData()
        initViews()
    }

    // set callback
    fun setCallback(callback: OnSubmitCallback){
        this.callback = callback
    }

    private fun initViews(){
        val wv_aisle = findViewById<CycleWheelView>(R.id.cwv_aisle)
        wv_aisle.apply {
            setLabels(mAisleList)  //文字
            setWheelItemLayout(R.layout.wheel_selected_lv_item, R.id.tv_type_label)
            setSelection(0)
            setAlphaGradual(0.6f)
            setDivider(Color.parseColor("#dedede"), 2)
            setSolid(Color.parseColor("#FFFFFF"), Color.parseColor("#FFFFFF"))
            setLabelColor(Color.parseColor("#999999"))
            setLabelSelectColor(Color.parseColor("#333333"))
        }
        val wv_frequency = findViewById<CycleWheelView>(R.id.cwv_frequency)
        wv_frequency.apply {
            setLabels(mFrequencyList)  //文字
            setWheelItemLayout(R.layout.wheel_selected_lv_item, R.id.tv_type_label)
            setSelection(0)
            setAlphaGradual(0.6f)
            setDivider(Color.parseColor("#dedede"), 2)
            setSolid(Color.parseColor("#FFFFFF"), Color.parseColor("#FFFFFF"))
            setLabelColor(Color.parseColor("#999999"))
            setLabelSelectColor(Color.parseColor("#333333"))
        }
        findViewById<TextView>(R.id.tv_show).setOnClickListener {
            // Looks the wheels up again by id at click time and reads their current selections.
            callback?.submit(
                getSettingCode(
                    findViewById(R.id.cwv_aisle),
                    findViewById(R.id.cwv_frequency)
                )
            )
        }
        findViewById<TextView>(R.id.tv_back).setOnClickListener {
            dismiss()
        }

    }

    private fun initFrequencyData(){
        for (i in 0..99){
            // Pads to two digits, so 7 becomes "07" and 42 stays "42".
            mFrequencyList.add(
                if (i < 10) "0$i" else "$i"
            )
        }
    }

    /**
     * Builds a fixed prefix, then a channel byte (00 for the first wheel item, 01 for any other),
     * then the decimal label rewritten as two hex digits, then a fixed suffix. For example,
     * channel B with label 12 gives 12 → c → 0c and the code bec18103010c000d. Labels stop at 99,
     * which is 63 in hex, so the padded value is always exactly two digits.
     */
    private fun getSettingCode(wv_aisle: CycleWheelView, wv_frequency: CycleWheelView): String {
        val str = "bec18103" + if (wv_aisle.selection == 0) "00" else "01"
        var frequency = wv_frequency.selectLabel
        var tag = Integer.parseInt(frequency)
        frequency = Integer.toHexString(tag)
        frequency = if (frequency.length == 1) "0$frequency" else frequency
        val suffix = "000d"
        val code = str + frequency + suffix
        return code
    }


    /**
     * A fun interface, so callers can pass a lambda; this dialog only ever passes a non-null code.
     */
    fun interface OnSubmitCallback{
        fun submit(code: String?)
    }
}
