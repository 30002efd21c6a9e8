/*
 * Shows a bottom dialog with one scrolling wheel of teaching lengths and reports the chosen one
 * through a callback. The factory builds the dialog, then inflates the views, wires the buttons
 * and fills the wheel, in that order, because each later step uses views that findViews assigns.
 * Scrolling updates the held value, and the confirm view passes that value to the callback.
 */
package com.xa.heard.widget.wheelview

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.TextView
import com.xa.heard.R
import com.xa.heard.ui.certification.adapter.SelectSomethingAdapter
import com.xa.heard.ui.setting.util.StringFormatUtils
import com.xa.heard.utils.dialogs.ConstantDataUtil
import com.xa.heard.widget.dialog.BottomDialog

/**
 * The constructor is private, so instances come only from build, which runs the setup calls.
 */
class WheelTeachLengthSelectDialog private constructor(
    context: Context,
    private var currTeachingLength: String,
    private var onSelectedTeachLength: (String) -> Unit,
) : BottomDialog(context) {

    private val listStart = mutableListOf<SelectSomethingAdapter.SomethingBean>()
    private lateinit var tvStart: TextView
    private lateinit var tvEnd: TextView
    private lateinit var tvTitle: TextView
    private lateinit var tvTitleStart: TextView
    private lateinit var cwvStart: CycleWheelView
    private lateinit var btnRefresh: Button

    private var currPosStart = 0

    companion object {
        fun build(
            context: Context,
            currTeachingLength: String,
            onSelectedTeachingLength: (String) -> Unit,
        ): WheelTeachLengthSelectDialog = WheelTeachLengthSelectDialog(
            context,
            currTeachingLength,
            onSelectedTeachingLength
        ).apply {
            findViews()
            initListeners()
            initWheelViews()
        }
    }

    fun findViews() {
        val inflater = LayoutInflater.from(context)
        val rootView = inflater.inflate(R.layout.wheel_one_tab_select_dialog, null)
        tvStart = rootView.findViewById(R.id.tv_start)
        tvEnd = rootView.findViewById(R.id.tv_end)
        tvTitle = rootView.findViewById(R.id.tv_title)
        tvTitleStart = rootView.findViewById(R.id.tv_title_start)
        // The layout has a second title and a refresh button, and this single-choice dialog hides
        // both.
        tvTitleStart.visibility = View.GONE
        cwvStart = rootView.findViewById(R.id.cwv_start)
        btnRefresh = rootView.findViewById(R.id.btn_refresh)
        btnRefresh.visibility = View.GONE
        setContentView(rootView)
    }

    fun initListeners() {
        tvEnd.setOnClickListener {
            dismiss()
            // Passes the value last set by the wheel listener, or the value set during the initial
            // match.
            onSelectedTeachLength(currTeachingLength)
        }
        tvStart.setOnClickListener {
            dismiss()
        }
    }

    private fun getAllTeachingLength() {
        listStart.clear()
        currPosStart = 0
        // The listener reads listStart by position, so wheel positions must line up with list
        // indices.
        cwvStart.setOnWheelItemSelectedListener { position, _ ->
            currPosStart = position
            currTeachingLength = listStart[position].content
        }
        // Fallback value used when the passed length matches no entry: the string
        // StringFormatUtils builds from "1" and the year label.
        var tempStr = StringFormatUtils.formatTeachingLength(
            "1", context.getString(R.string.tv_year)
        )
        // Lists lengths 1 through 50. If the passed value equals an entry's content, that entry's
        // index becomes the starting selection.
        ConstantDataUtil.getAllTeachingLengths(context, 1, 50).forEachIndexed { index, teachingLength ->
            if (currTeachingLength == teachingLength.content) {
                currPosStart = index
                tempStr = teachingLength.content
            }
            listStart.add(teachingLength)
        }
        // Confirming without scrolling returns the match or the fallback, never the raw input.
        currTeachingLength = tempStr
        cwvStart.labels = listStart.map { it.content }
        cwvStart.apply {
            // Shows at most five rows. With 50 entries this gives 5 rows with cycling on, while 3
            // entries would give 3 rows with no cycling.
            setWheelSize(if (listStart.size < 5) listStart.size else 5)
            setWheelItemLayout(R.layout.wheel_selected_item, R.id.tv_choose_content)
            setCycleEnable(listStart.size > 5)
            if (currTeachingLength != "0年") {
                setSelection(currPosStart)
            } else {
                setSelection(0)
            }
            setAlphaGradual(1.0f)
            setDivider(context.resources.getColor(R.color.color_fafafa), 0)
            setSolid(
                context.resources.getColor(R.color.white),
                context.resources.getColor(R.color.color_fafafa)
            )
            setLabelColor(context.resources.getColor(R.color.black))
            setLabelSelectColor(context.resources.getColor(R.color.dialog_right_btn))
            setLabelSelectSize(15, 17, true)
        }
        // The dialog is shown here, so build returns a dialog that is already on screen.
        show()
    }

    fun initWheelViews() {
        getAllTeachingLength()
    }
}
