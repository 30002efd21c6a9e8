package com.xa.heard.ui.questionbank.util

import android.view.View
import android.view.ViewTreeObserver
import com.xa.heard.utils.rxjava.util.SP

class KeyboardViewUtils {
    companion object {
        private const val mSaveName = "keyboard_height"
        private var mRootView: View? = null
        /**
         * Fallback used while no height has been saved under keyboard_height.
         */
        const val sDefaultHeight = 570
        private var onGlobalLayoutListener =
            ViewTreeObserver.OnGlobalLayoutListener {
        }

        val keyboardHeight :Int get() {
            return SP.getInt(mSaveName, sDefaultHeight)
        }

        /**
         * Each call adds the listener again and replaces the stored root; the listener is never
         * removed here.
         */
        fun bindLayout(view: View) {
            mRootView = view
            mRootView?.viewTreeObserver?.addOnGlobalLayoutListener(onGlobalLayoutListener)
        }
    }
}
