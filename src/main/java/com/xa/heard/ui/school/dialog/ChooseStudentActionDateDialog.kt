/*
 * Shows a bottom sheet listing the given DateBean entries with one position preselected, and on
 * confirm hands the adapter's current selection to the callback. build wires the views, then the
 * listeners, then calls requestData, which only shows the dialog, so the caller gets back a dialog
 * that is already on screen. The list is fixed at construction and refresh never reloads it.
 */
package com.xa.heard.ui.school.dialog

import android.content.Context
import android.view.LayoutInflater
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.xa.heard.R
import com.xa.heard.ui.school.adapter.SelectStudentActionDateAdapter
import com.xa.heard.ui.school.bean.DateBean
import com.xa.heard.utils.RvUtil
import com.xa.heard.widget.dialog.BottomDialog

class ChooseStudentActionDateDialog private constructor(
    context: Context,
    private val selectedPosition: Int,
    private val data: List<DateBean>,
    private val callback: (position: Int) -> Unit
) : BottomDialog(context) {

    private lateinit var rvContent: RecyclerView
    private lateinit var title: TextView
    private lateinit var cancel: TextView
    private lateinit var ensure: TextView
    private lateinit var btnRefresh: Button

    private lateinit var mAdapter: SelectStudentActionDateAdapter

    companion object {
        fun build(
            context: Context,
            selectedPosition: Int,
            data: List<DateBean>,
            callback: (position:Int) -> Unit
        ): ChooseStudentActionDateDialog {
            // The constructor is private, so dialogs are only made through build.
            val dialog = ChooseStudentActionDateDialog(context, selectedPosition, data, callback)
            dialog.findViews()
            dialog.initListeners()
            dialog.requestData()
            return dialog
        }
    }

    fun findViews() {
        val view = LayoutInflater.from(context).inflate(R.layout.dialog_choose_something, null)
        rvContent = view.findViewById(R.id.rv_content)
        title = view.findViewById(R.id.tv_title)
        cancel = view.findViewById(R.id.tv_cancel)
        ensure = view.findViewById(R.id.tv_ensure)
        btnRefresh = view.findViewById(R.id.btn_refresh)
        this.setContentView(view)
        title.text = context.getString(R.string.tv_select_sub_action)
        RvUtil.initRvLinear(rvContent, context)
        mAdapter = SelectStudentActionDateAdapter(data)
        rvContent.adapter = mAdapter
        // The preselection is applied once the adapter is attached to the list.
        mAdapter.setSelectedSomething(selectedPosition)
    }

    fun initListeners() {
        cancel.setOnClickListener {
            dismiss()
        }
        ensure.setOnClickListener {
            // The callback runs before dismiss with whatever position the adapter reports as
            // selected.
            callback.invoke(mAdapter.getSelectSomething())
            dismiss()
        }
        btnRefresh.setOnClickListener {
            requestData()
        }
    }

    /**
     * No data is fetched here; refreshing just calls show again on the same list.
     */
    fun requestData() {
        show()
    }
}
