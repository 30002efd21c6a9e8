/*
 * Attaches a CoordinatorLayout behavior to EmptyLayout that lays it out as the base Behavior does,
 * keeping the context from the XML-inflation constructor in mContext.
 */
package com.xa.heard.behavior

import android.content.Context
import android.os.Parcel
import android.util.AttributeSet

import androidx.coordinatorlayout.widget.CoordinatorLayout

import com.xa.heard.widget.EmptyLayout

class EmptyLayoutBehavior : CoordinatorLayout.Behavior<EmptyLayout> {
    private var mContext : Context? = null
    constructor()
    constructor(parcel: Parcel) : this()
    constructor(context: Context, attrs: AttributeSet) : this() {
        mContext = context
    }

    /**
     * The base implementation returns false, so CoordinatorLayout applies its default layout to
     * the child.
     */
    override fun onLayoutChild(parent: CoordinatorLayout, child: EmptyLayout, layoutDirection: Int): Boolean {
        return super.onLayoutChild(parent, child, layoutDirection)

    }

}
