/*
 * Makes a linear RecyclerView layout manager lay out a fixed 300 pixels of extra items beyond the
 * visible area, for any state.
 */
package com.xa.heard.widget.layoutManager

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

class MyLinearLayoutManager(context: Context) : LinearLayoutManager(context) {
    override fun getExtraLayoutSpace(state: RecyclerView.State): Int {
        return 300
    }
}
