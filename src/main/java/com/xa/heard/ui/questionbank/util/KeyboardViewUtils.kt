/*
 * Keeps one process-wide root view registered with a global layout listener and exposes a stored
 * keyboard height read from SP. bindLayout moves the registration to a new root. An attach-state
 * listener re-registers the root when it enters its window and drops it when it leaves.
 */
package com.xa.heard.ui.questionbank.util

import android.view.View
import android.view.ViewTreeObserver
import com.xa.heard.utils.rxjava.util.SP

class KeyboardViewUtils {
    companion object {
        private const val mSaveName = "keyboard_height"
        private var mRootView: View? = null
        const val sDefaultHeight = 570
        private var onGlobalLayoutListener =
            ViewTreeObserver.OnGlobalLayoutListener {
        }
        /**
         * On attach the root is claimed only when none is held, so a view detached earlier does
         * not displace a newer binding.
         */
        private val attachStateListener = object : View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(v: View) {
                if (mRootView == null) {
                    mRootView = v
                    v.viewTreeObserver.addOnGlobalLayoutListener(onGlobalLayoutListener)
                }
            }

            override fun onViewDetachedFromWindow(v: View) {
                v.viewTreeObserver.removeOnGlobalLayoutListener(onGlobalLayoutListener)
                if (mRootView === v) mRootView = null
            }
        }

        val keyboardHeight :Int get() {
            // Falls back to sDefaultHeight when nothing is stored under keyboard_height.
            return SP.getInt(mSaveName, sDefaultHeight)
        }

        /**
         * Each call moves the listener to the given root; the listener is removed and the root
         * released when the root detaches from its window.
         */
        fun bindLayout(view: View) {
            mRootView?.viewTreeObserver?.removeOnGlobalLayoutListener(onGlobalLayoutListener)
            mRootView = view
            mRootView?.viewTreeObserver?.addOnGlobalLayoutListener(onGlobalLayoutListener)
            // Removing before adding keeps repeated binds of the same view from stacking attach
            // listeners.
            view.removeOnAttachStateChangeListener(attachStateListener)
            view.addOnAttachStateChangeListener(attachStateListener)
        }
    }
}
