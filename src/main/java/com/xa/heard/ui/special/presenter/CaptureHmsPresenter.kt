/*
 * Computes a centred square scan frame for a display, with a side 60% of the shorter display
 * dimension, and attaches a view through its factory.
 */
package com.xa.heard.ui.special.presenter

import android.graphics.Rect
import android.view.Display
import com.xa.heard.presenter.APresenter
import com.xa.heard.ui.special.view.CaptureHmsView

class CaptureHmsPresenter : APresenter<CaptureHmsView>() {

    companion object {

        fun newInstance(view: CaptureHmsView): CaptureHmsPresenter {
            val presenter = CaptureHmsPresenter()
            presenter.mView = view
            return presenter
        }

    }

    /**
     * 计算扫描框的宽，高
     */
    fun calculateFrameRect(display: Display): Rect {
        val rect = Rect()
        // With a 1080 by 1920 display this gives min(648, 1152) = 648, and so the frame is left
        // 216, top 636, right 864, bottom 1284.
        val min = Math.min((display.width * 0.6).toInt(), (display.height * 0.6).toInt())

        rect.left = (display.width - min) / 2
        rect.top = (display.height - min) / 2
        rect.right = (display.width + min) / 2

        rect.bottom = (display.height + min) / 2
        return rect
    }
}
