/*
 * Shows a drop-down popup that lists students and highlights the one at currPos. A tap on a
 * different student goes to the listener set through setSpinnerSelectedListener. The init block
 * inflates the layout, binds a StudentAdapter to its list and configures the window. The adapter's
 * callback forwards the chosen position and item, then dismisses the popup.
 */
package com.xa.heard.utils.popupwindows

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import androidx.recyclerview.widget.RecyclerView
import com.xa.heard.R
import com.xa.heard.utils.RvUtil
import com.xa.heard.utils.rxjava.response.FamilyUserResponse
import com.xa.heard.widget.BSYDrawableTextView

class ChooseStudentPopupWindow(
    view: View,
    context: Context,
    val data: MutableList<FamilyUserResponse.StudentBean>,
    val currPos: Int,
) : PopupWindow(context) {

    private lateinit var mPopupView: View
    private lateinit var mRecyclerView: RecyclerView
    private lateinit var mTitle: BSYDrawableTextView
    private lateinit var studentAdapter: StudentAdapter
    /**
     * Stays null until it is set. A selection made while it is null still closes the window but
     * notifies nobody.
     */
    private var selectListener: SpinnerSelectListener? = null

    interface SpinnerSelectListener {
        fun onSelected(
            position: Int, item: FamilyUserResponse.StudentBean
        )
    }

    init{
        val inflater = LayoutInflater.from(context)
        mPopupView = inflater.inflate(R.layout.layout_spinner_drop_view, null)
        mTitle = mPopupView.findViewById(R.id.tv_selected_text)
        this.mRecyclerView = mPopupView.findViewById(R.id.recyclerView)
        RvUtil.initRvLinear(mRecyclerView, context)

        studentAdapter = StudentAdapter(
            currPos,
            data
        ) { position: Int, item: FamilyUserResponse.StudentBean ->
            selectListener?.onSelected(position, item)
            if (this.isShowing) {
                this.dismiss()
            }
        }
        studentAdapter.bindToRecyclerView(mRecyclerView)

        this.width = ViewGroup.LayoutParams.WRAP_CONTENT
        this.height = ViewGroup.LayoutParams.WRAP_CONTENT
        // A non-null transparent background, together with the focusable and outside-touchable
        // flags, lets a tap outside the popup close it.
        setBackgroundDrawable(ColorDrawable(0))
        isFocusable = true
        isOutsideTouchable = true
        isTouchable = true
        contentView = mPopupView
    }

    fun setSpinnerSelectedListener(listener: SpinnerSelectListener) {
        this.selectListener = listener
    }


    /**
     * Does nothing when the popup is not showing, so it can be called at any time.
     */
    fun dismissPopupWindow() {
        if (this.isShowing) {
            this.dismiss()
        }
    }
}
