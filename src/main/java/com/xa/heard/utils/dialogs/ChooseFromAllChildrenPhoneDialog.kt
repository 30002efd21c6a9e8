/*
 * A bottom dialog lets the user pick one child from a fetched family list and one practice mode,
 * then passes both to a callback. The companion builder sets up views, wires the clicks and starts
 * the request before returning, so the dialog shows itself once the result arrives. Loading state
 * is broadcast over EventBus. When the request reports a false flag, the dialog shows only a
 * refresh button. When the list is empty, the no-child callback runs and the dialog stays closed.
 */
package com.xa.heard.utils.dialogs

import android.content.Context
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.Group
import androidx.recyclerview.widget.RecyclerView

import com.xa.heard.R
import com.xa.heard.eventbus.LoadingStateEvent
import com.xa.heard.extension.gone
import com.xa.heard.extension.requestBackOver
import com.xa.heard.extension.vis
import com.xa.heard.ui.certification.adapter.SelectSomethingAdapter
import com.xa.heard.utils.RvUtil
import com.xa.heard.utils.rxjava.HttpUtil
import com.xa.heard.utils.rxjava.response.FamilyUserResponse
import com.xa.heard.widget.dialog.BottomDialog

import org.greenrobot.eventbus.EventBus

/**
 * selectedChildId is held as a string so it can be compared with each student's id after toString.
 */
class ChooseFromAllChildrenPhoneDialog private constructor(
    val orgId: String?,
    context: Context,
    private val selectedChildId: String,
    private val familyNoChild: () -> Unit,
    private val familyManyEligibleChild: (FamilyUserResponse.StudentBean, String) -> Unit
) : BottomDialog(context) {

    private lateinit var rvChild: RecyclerView
    private lateinit var rvMode: RecyclerView
    private lateinit var title: TextView
    private lateinit var cancel: ImageView
    private lateinit var ensure: TextView
    private lateinit var btnRefresh: TextView

    private lateinit var group: Group

    private val rvList = mutableListOf<FamilyUserResponse.StudentBean>()
    private lateinit var mAdapter: SelectSomethingAdapter<FamilyUserResponse.StudentBean>

    private val rvModeList = mutableListOf<SelectSomethingAdapter.SomethingBean>()
    private lateinit var mModeAdapter: SelectSomethingAdapter<SelectSomethingAdapter.SomethingBean>

    companion object {
        fun build(
            orgId: String?,
            context: Context,
            selectedChildId: Long,
            familyNoChild: () -> Unit = {},
            familyManyEligibleChild: (FamilyUserResponse.StudentBean, String) -> Unit = { _, _ -> }
        ): ChooseFromAllChildrenPhoneDialog {
            // The order matters: initListeners and requestData both touch the lateinit views and
            // adapters that findViews assigns.
            val dialog = ChooseFromAllChildrenPhoneDialog(orgId, context, selectedChildId.toString(), familyNoChild, familyManyEligibleChild)
            dialog.findViews()
            dialog.initListeners()
            dialog.requestData()
            return dialog
        }
    }

    fun findViews() {
        val v = LayoutInflater.from(context).inflate(R.layout.dialog_listen_mode_child, null)
        rvChild = v.findViewById(R.id.rv_children)
        rvMode = v.findViewById(R.id.rv_mode)
        title = v.findViewById(R.id.tv_dialog_title)
        cancel = v.findViewById(R.id.iv_close)
        ensure = v.findViewById(R.id.tv_start)
        btnRefresh = v.findViewById(R.id.btn_refresh)
        group = v.findViewById(R.id.group)
        setContentView(v)

        title.text = context.resources.getString(R.string.tv_phone_learn)
        ensure.text = context.resources.getString(R.string.tv_phone_learn)

        RvUtil.initRvGrid(rvChild, context, 3)
        mAdapter = SelectSomethingAdapter.SelectChildFamilyListenAdapter(rvList)
        rvChild.adapter = mAdapter

        RvUtil.initRvLinear(rvMode, context)
        mModeAdapter = SelectSomethingAdapter.SelectModeFamilyListenAdapter(rvModeList)
        rvMode.adapter = mModeAdapter
    }

    fun initListeners() {
        cancel.setOnClickListener { dismiss() }
        ensure.setOnClickListener {
            // Reads the first selected entry from each adapter; requestData marks one child and
            // the first mode as selected before the dialog is shown.
            familyManyEligibleChild(
                mAdapter.getSelectSomething()[0],
                mModeAdapter.getSelectSomething()[0].content
            )
            dismiss()
        }
        btnRefresh.setOnClickListener { requestData() }
    }

    fun requestData() {
        // Closes a visible dialog before refetching, so a refresh hides it until the new result
        // decides whether it shows again.
        dismissDialog()
        EventBus.getDefault().post(LoadingStateEvent(true))
        HttpUtil.user().searchChildrenList("5", null, orgId)
            .requestBackOver("", { flag ->
                if (!flag) {
                    EventBus.getDefault().post(LoadingStateEvent(false))
                    btnRefresh.vis()
                    group.gone()
                    show()
                } else {
                    btnRefresh.gone()
                    group.vis()
                }
            }) { data ->
                EventBus.getDefault().post(LoadingStateEvent(false))
                rvList.clear()
                // Sorts newest id first, so ids 3, 7, 5 become 7, 5, 3. A null response or null
                // data yields an empty list.
                val students = data?.data?.sortedByDescending { it.id } ?: arrayListOf()
                if (students.isEmpty()) {
                    familyNoChild()
                    dismissDialog()
                } else {
                    rvList.addAll(students)
                    // Preselect the given child, falling back to the first one
                    var index = 0
                    // Scans every entry, so the last match wins; with no match, index stays 0. For
                    // example, selectedChildId "5" with ids 7, 5, 3 selects index 1.
                    rvList.indices.forEach {
                        if (rvList[it].id.toString() == selectedChildId) {
                            index = it
                        }
                    }
                    rvList[index].isSelect = true
                    mAdapter.notifyDataSetChanged()
                    show()
                }
            }

        // The mode list is refilled synchronously on each call, before the request returns, and
        // its first entry is always preselected. This needs getAllPracticeMode to return at least
        // one mode.
        rvModeList.clear()
        rvModeList.addAll(ConstantDataUtil.getAllPracticeMode(context))
        rvModeList[0].isSelect = true
        mModeAdapter.notifyDataSetChanged()
    }

    /**
     * Calls dismiss only when the dialog is showing, so callers can invoke this whether or not it
     * is open.
     */
    fun dismissDialog() {
        if (isShowing) {
            dismiss()
        }
    }
}
