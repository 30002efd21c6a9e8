/*
 * Sets the pairing screen's picture and tip text by matching DeviceConstant.DEVICE_NAME against
 * the supported device names, writing straight into the views the caller passes; mContext must be
 * set before initShowDeviceTipStyle runs, because every branch that sets text resolves strings
 * through it.
 */
package com.xa.heard.ui.listenbox.presenter

import android.graphics.drawable.Drawable
import android.text.Html
import android.widget.ImageView
import android.widget.TextView
import com.xa.heard.R
import com.xa.heard.device.util.DeviceConstant
import com.xa.heard.presenter.APresenter
import com.xa.heard.ui.listenbox.view.BleConnectTipView

class BleConnectTipPresenter : APresenter<BleConnectTipView>() {

    fun initShowDeviceTipStyle(imgView: ImageView, text: TextView) {
        // A name that matches no branch leaves both views untouched; "qq" sets only the image, so
        // the text view keeps whatever it already showed.
        when (DeviceConstant.DEVICE_NAME) {
            "twoHear" -> {
                imgView.setImageResource(R.mipmap.img_002_peiwang)
                text.text = mContext.getString(R.string.ble_two_connect_tip)
            }
            "qq" -> imgView.setImageResource(R.drawable.img_peiwang_xq)
            "a8r" -> {
                imgView.setImageResource(R.drawable.connect_bg)
                text.text = mContext.getString(R.string.ble_a8r_connect_tip)
            }
            "listenBox" -> {
                imgView.setImageResource(R.mipmap.listan_box_setting_net)

                // The img src is a resource id, resolved to a drawable inline in the tip text
                val imgGetter = Html.ImageGetter { source ->
                    val imgID = Integer.parseInt(source)
                    val drawable = mContext.resources.getDrawable(imgID) as Drawable
                    // Html image spans draw the drawable inside its own bounds, so without
                    // setBounds the picture would have empty bounds and occupy no space in the
                    // text.
                    drawable.setBounds(0, 0, drawable.intrinsicWidth, drawable.minimumHeight)
                    drawable
                }
                // The img src carries the resource id as a decimal string, which the getter above
                // turns back into an id with parseInt.
                val html = "<img src='" + R.drawable.connect_tip + "'>"
                val spanned = Html.fromHtml(html, imgGetter, null)
                // Setting the first string and then appending twice places the inline image
                // between the two tip strings, with one space on each side.
                text.text = mContext.getString(R.string.ble_hlbox_connect_tip_1)+" "
                text.append(spanned)
                text.append(" "+mContext.getString(R.string.ble_hlbox_connect_tip_2))


            }
        }
    }

    companion object {
        fun newInstance(v: BleConnectTipView) =
            BleConnectTipPresenter().apply { mView = v }
    }
}
