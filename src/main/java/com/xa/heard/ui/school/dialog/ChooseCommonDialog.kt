/*
 * Shows a bottom dialog listing either the days of the week or the display areas from CommonBean,
 * with the entries passed in already marked as selected. On confirm, it hands whatever the adapter
 * reports as selected to the callback. The companion build runs findViews, initListeners and
 * requestData in that order, and requestData shows the dialog itself. rvList is one list instance
 * that gets cleared and refilled in place on each refresh.
 */
package com.xa.heard.ui.school.dialog

import android.content.Context
import android.view.LayoutInflater
import android.widget.Button
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.xa.heard.R
import com.xa.heard.eventbus.LoadingStateEvent
import com.xa.heard.ui.school.adapter.SelectWeekAdapter
import com.xa.heard.ui.school.bean.CommonBean
import com.xa.heard.utils.RvUtil
import com.xa.heard.widget.dialog.BottomDialog

import org.greenrobot.eventbus.EventBus

class ChooseCommonDialog private constructor(
    val orgId: Long,
    context: Context,
    private val dialogType: Int, //0，是周，其他，是选择可展示区域
    private val canMulti: Boolean,
    private val selectCommons: List<CommonBean>,
    private val manyEligibleWeek: (List<CommonBean>) -> Unit
) : BottomDialog(context) {

    companion object {
        fun build(
            orgId: Long,
            context: Context,
            canMulti: Boolean,
            dialogType: Int = 0,
            selectCommon: List<CommonBean> = listOf(),
            manyEligibleCommon: (List<CommonBean>) -> Unit = {},
        ): ChooseCommonDialog {
            // The order matters: the lateinit views and mAdapter are set in findViews, and both
            // the listeners and requestData use them, so calling either one first would throw.
            val dialog = ChooseCommonDialog(orgId, context, dialogType, canMulti, selectCommon, manyEligibleCommon)
            dialog.findViews()
            dialog.initListeners()
            dialog.requestData()
            return dialog
        }
    }

    /**
     * The same list instance is handed to the adapter in findViews, so requestData clears and
     * refills this list rather than replacing it, then notifies the adapter.
     */
    private var rvList: MutableList<CommonBean> = mutableListOf()
    private lateinit var title: TextView
    private lateinit var ensure: TextView
    private lateinit var cancel: TextView
    private lateinit var btnRefresh: Button
    private lateinit var rvContent: RecyclerView

    private lateinit var mAdapter: SelectWeekAdapter


    fun findViews() {
        val inflater = LayoutInflater.from(context)
        val contentView = inflater.inflate(R.layout.dialog_choose_something, null)
        rvContent = contentView.findViewById(R.id.rv_content)
        title = contentView.findViewById(R.id.tv_title)
        cancel = contentView.findViewById(R.id.tv_cancel)
        ensure = contentView.findViewById(R.id.tv_ensure)
        btnRefresh = contentView.findViewById(R.id.btn_refresh)
        setContentView(contentView)
        title.text = if (dialogType == 0) context.getString(R.string.choose_week) else {
            context.getString(R.string.select_student_show_area)
        }
        RvUtil.initRvLinear(rvContent, context)

        mAdapter = SelectWeekAdapter(canMulti, rvList)
        rvContent.adapter = mAdapter

    }

    fun initListeners() {
        cancel.setOnClickListener {
            dismiss()
        }
        ensure.setOnClickListener {
            // The callback gets whatever the adapter reports as selected, then the dialog closes;
            // cancel closes without calling it.
            manyEligibleWeek.invoke(mAdapter.getSelectSomething())
            dismiss()
        }
        btnRefresh.setOnClickListener {
            requestData()
        }
    }

    fun requestData() {
        // Refresh hides the dialog if it is showing, rebuilds the list between two loading events,
        // and then shows it again.
        dismissDialog()
        EventBus.getDefault().post(LoadingStateEvent(true))
        rvList.clear()
        if (dialogType == 0) rvList.addAll(CommonBean.getWholeWeek()) else rvList.addAll(CommonBean.getWholeArea())
        // Marks a rebuilt bean as selected when its content equals the content of any preselected
        // entry; preselected entries with no match are ignored, and duplicates just mark the same
        // bean again.
        selectCommons.forEach {
            rvList.forEach { bean ->
                if (it.content == bean.content) bean.isSelect = true
            }
        }
        mAdapter.notifyDataSetChanged()
        EventBus.getDefault().post(LoadingStateEvent(false))
        // Always shows at the end, so build returns a dialog that is already on screen.
        this.show()
    }

    private fun dismissDialog() {
        if (this.isShowing) {
            this.dismiss()
        }
    }


}
