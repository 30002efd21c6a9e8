/*
 * Shows a bottom-sheet grid of remote-control buttons for one topic, lets the user tick which
 * buttons that topic is bound to, and writes each button's binding into RemoteControlCache on
 * confirm. build must call findViews, initListeners and requestData in that order, since the later
 * steps read the lateinit views and adapter the first one sets. The adapter wraps rvList itself,
 * so refreshes refill that same list in place. Showing the dialog sets
 * RemoteControlCache.openControl to false and dismissing it sets it back to true.
 */
package com.xa.heard.ui.school.dialog

import android.content.Context
import android.view.LayoutInflater
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.xa.heard.R
import com.xa.heard.eventbus.LoadingStateEvent
import com.xa.heard.ui.questionbank.util.DisplayUtils
import com.xa.heard.ui.school.activity.ButtonManageActivity
import com.xa.heard.ui.school.adapter.SelectButtonAdapter
import com.xa.heard.ui.school.bean.CommonBean
import com.xa.heard.utils.RvUtil
import com.xa.heard.utils.remotecontrol.engine.BtnTopicBean
import com.xa.heard.utils.remotecontrol.engine.RemoteControlCache
import com.xa.heard.widget.dialog.BottomDialog
import com.xa.heard.widget.recycleview.GridSpacingItemDecoration
import org.greenrobot.eventbus.EventBus

/**
 * 选择按钮
 */
class ChooseRemoteControlButtonDialog private constructor(
    context: Context,
    private val allClassName:String,
    private val topicName: String,
    private val topicId: String
) : BottomDialog(context) {

    private lateinit var rvContent: RecyclerView
    private lateinit var tvTitle: TextView
    private lateinit var tvCancel: TextView
    private lateinit var tvEnsure: TextView
    private lateinit var btnRefresh: Button

    private lateinit var mAdapter: SelectButtonAdapter
    /**
     * Handed to the adapter by reference, so it must be cleared and refilled rather than
     * reassigned, or the grid would keep showing the old list.
     */
    private var rvList: MutableList<CommonBean> = ArrayList()

    companion object {
        fun build(
            context: Context,
            allClassName:String,
            topicName: String,
            topicId: String
        ): ChooseRemoteControlButtonDialog {
            // The constructor is private, so build is the only way to get a fully wired dialog.
            val dialog = ChooseRemoteControlButtonDialog(context, allClassName, topicName, topicId)
            dialog.findViews()
            dialog.initListeners()
            dialog.requestData()
            return dialog
        }
    }

    fun findViews() {
        val view = LayoutInflater.from(context)
            .inflate(R.layout.dialog_choose_remote_control_button, null)
        rvContent = view.findViewById(R.id.rv_content)
        tvTitle = view.findViewById(R.id.tv_title)
        tvCancel = view.findViewById(R.id.tv_cancel)
        tvEnsure = view.findViewById(R.id.tv_ensure)
        btnRefresh = view.findViewById(R.id.btn_refresh)
        this.setContentView(view)
        tvTitle.text = context.getString(R.string.tv_remote_key)
        // The layout and the spacing decoration both use 3 columns and must stay in step; the 4dp
        // gap is converted to pixels for the current screen density.
        RvUtil.initRvGrid(rvContent, context, 3)
        val roundRect = DisplayUtils.dip2pxToInt(context, 4f)
        rvContent.addItemDecoration(GridSpacingItemDecoration(3, roundRect, false))
        mAdapter = SelectButtonAdapter(false, true, rvList)
        rvContent.adapter = mAdapter
    }

    fun initListeners() {
        tvCancel.setOnClickListener {
            dismiss()
        }
        tvEnsure.setOnClickListener {
            // Dismissing first also resets openControl to true before the cache is written.
            dismiss()
            val bean = BtnTopicBean(allClassName, topicName, topicId)
            // Every listed button is either put or removed, keyed by its type as a string plus its
            // content, so unticking a button drops its binding for this topic.
            rvList.forEach { commonBean ->
                if (commonBean.isSelect) {
                    RemoteControlCache.putStudentBtnTopic(commonBean.type.toString(), commonBean.content, bean)
                } else {
                    RemoteControlCache.removeStudentBtnTopic(commonBean.type.toString(), commonBean.content, bean)
                }
            }
            // Opens the button management screen after the bindings are saved.
            ButtonManageActivity.toInstance(context)
        }
        btnRefresh.setOnClickListener {
            requestData()
        }
    }

    fun requestData() {
        // Refreshing hides the dialog when it is showing and shows it again once the list is refilled.
        val wasShowing = this.isShowing()
        // Only dismisses when showing; inside build nothing is shown yet, so the dialog is not
        // shown at the end either.
        dismissDialog()
        // The loading events bracket a synchronous refill, so true and false are posted back to
        // back.
        EventBus.getDefault().post(LoadingStateEvent(true))
        rvList.clear()
        rvList.addAll(CommonBean.getRemoteControlButtons(topicId))
        mAdapter.notifyDataSetChanged()
        EventBus.getDefault().post(LoadingStateEvent(false))
        if (wasShowing) {
            show()
        }
    }

    private fun dismissDialog() {
        if (this.isShowing()) {
            dismiss()
        }
    }

    /**
     * Overriding dismiss means every close path, whether cancel, confirm or refresh, restores
     * openControl.
     */
    override fun dismiss() {
        super.dismiss()
        RemoteControlCache.openControl = true
    }

    override fun show() {
        super.show()
        RemoteControlCache.openControl = false
    }
}
