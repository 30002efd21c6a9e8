/*
 * Builds a bottom dialog where the user picks one child and one practice mode, then passes both to
 * a callback. build creates the dialog and calls findViews, initListeners and requestData in that
 * order, because the other two methods use the views and adapters that findViews assigns to
 * lateinit fields. requestData fetches the child list into rvList, which the child adapter also
 * reads, preselects one child and shows the dialog. If requestBackOver's first callback gets
 * false, a refresh button is shown that reruns the request.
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
import com.xa.heard.ui.certification.adapter.SelectSomethingAdapter.SomethingBean
import com.xa.heard.utils.RvUtil
import com.xa.heard.utils.rxjava.HttpUtil
import com.xa.heard.utils.rxjava.response.FamilyUserResponse.StudentBean
import com.xa.heard.widget.dialog.BottomDialog

import org.greenrobot.eventbus.EventBus

/**
 * The constructor is private; build converts the Long child id to a String here so it can be
 * compared with each child's id.toString().
 */
class ChooseFromAllChildrenBoxDialog private constructor(
    orgId: String?,
    context: Context,
    private val selectedChildId: String,
    private val familyNoChild: () -> Unit,
    private val familyNoEligibleChild: () -> Unit,
    private val familyManyEligibleChild: (StudentBean, String) -> Unit,
) : BottomDialog(context) {
    /**
     * This list is shared with mAdapter and only refilled in place, so the adapter sees new data
     * after notifyDataSetChanged.
     */
    private var rvList: MutableList<StudentBean> = ArrayList()
    private var rvModeList: MutableList<SomethingBean> = ArrayList()
    private lateinit var rvChild: RecyclerView
    private lateinit var rvMode: RecyclerView
    private lateinit var mModeAdapter: SelectSomethingAdapter<SomethingBean>
    private lateinit var mAdapter: SelectSomethingAdapter<StudentBean>
    private lateinit var title: TextView
    private lateinit var cancel: ImageView
    private lateinit var ensure: TextView
    private lateinit var btnRefresh: TextView
    private lateinit var group: Group
    val orgId = orgId
    /**
     * Must run before initListeners and requestData, since both touch these lateinit fields. The
     * title and the start button get the same string, and children appear in a 3-column grid.
     */
    fun findViews() {
        val view = LayoutInflater.from(context).inflate(R.layout.dialog_listen_mode_child, null)
        rvChild = view.findViewById(R.id.rv_children)
        rvMode = view.findViewById(R.id.rv_mode)
        title = view.findViewById(R.id.tv_dialog_title)
        cancel = view.findViewById(R.id.iv_close)
        ensure = view.findViewById(R.id.tv_start)
        btnRefresh = view.findViewById(R.id.btn_refresh)
        group = view.findViewById(R.id.group)
        setContentView(view)

        title.text = context.resources.getString(R.string.tv_box_learn)
        ensure.text = context.resources.getString(R.string.tv_box_learn)
        RvUtil.initRvGrid(rvChild, context, 3)
        mAdapter = SelectSomethingAdapter.SelectChildFamilyListenAdapter(rvList)
        rvChild.adapter = mAdapter
        RvUtil.initRvLinear(rvMode, context)
        mModeAdapter = SelectSomethingAdapter.SelectModeFamilyListenAdapter(rvModeList)
        rvMode.adapter = mModeAdapter
    }

    fun initListeners() {
        cancel.setOnClickListener {
            dismiss()
        }
        ensure.setOnClickListener {
            // Takes the first selected entry from each adapter; this relies on requestData having
            // marked one child and one mode as selected.
            familyManyEligibleChild.invoke(mAdapter.getSelectSomething()[0], mModeAdapter.getSelectSomething()[0].content)
            dismiss()
        }

        btnRefresh.setOnClickListener {
            requestData()
        }
    }

    fun requestData() {
        // The dialog is hidden while loading. Both the false branch below and the response
        // callback post LoadingStateEvent(false) to end the loading state.
        dismissDialog()
        EventBus.getDefault().post(LoadingStateEvent(true))
        val observable =
            HttpUtil.user().searchChildrenList("3", null, orgId)
        requestBackOver(observable, "", { b ->
            if (!b) {
                EventBus.getDefault().post(LoadingStateEvent(false))
                btnRefresh.vis()
                group.gone()
                show()
            } else {
                btnRefresh.gone()
                group.vis()
            }
        }) { response ->
            EventBus.getDefault().post(LoadingStateEvent(false))
            rvList.clear()
            // Children are sorted by id, highest first: ids 5, 9, 7 become 9, 7, 5. Null data
            // becomes an empty list and goes to familyNoChild.
            val children = response?.data?.sortedByDescending { it.id } ?: arrayListOf()
            if (children.isNullOrEmpty()) {
                familyNoChild.invoke()
                dismissDialog()
                return@requestBackOver
            }
            rvList.addAll(children)
            if (rvList.isEmpty()) {
                familyNoEligibleChild.invoke()
                dismissDialog()
                return@requestBackOver
            }
            // Preselect the child matching selectedChildId, otherwise the first one
            var haveSelectIndex = 0
            // The loop does not stop at a match, so the last match wins, and index 0 stays when
            // nothing matches. With ids 9, 7, 5 and selectedChildId "7", index 1 is selected.
            for (index in rvList.indices) {
                if (rvList[index].id.toString() == selectedChildId) {
                    haveSelectIndex = index
                }
            }
            rvList[haveSelectIndex].isSelect = true
            mAdapter.notifyDataSetChanged()
            show()
        }
        // Runs right after requestBackOver is called, not inside its callback. Setting index 0 as
        // selected assumes getAllPracticeMode returns at least one mode.
        rvModeList.clear()
        rvModeList.addAll(ConstantDataUtil.getAllPracticeMode(context))
        rvModeList[0].isSelect = true
        mModeAdapter.notifyDataSetChanged()
    }

    /**
     * Dismisses only when showing, so requestData can call this before the dialog has ever been
     * shown.
     */
    fun dismissDialog() {
        if (isShowing) {
            dismiss()
        }
    }

    companion object {
        fun build(
            orgId: String?,
            context: Context,
            selectedChildId: Long,
            familyNoChild: () -> Unit = {},
            familyNoEligibleChild: () -> Unit = {},
            familyManyEligibleChild: (StudentBean, String) -> Unit = { _, _ -> },
        ): ChooseFromAllChildrenBoxDialog {
            val dialog = ChooseFromAllChildrenBoxDialog(
                orgId,
                context,
                selectedChildId.toString(),
                familyNoChild,
                familyNoEligibleChild,
                familyManyEligibleChild
            )
            dialog.findViews()
            dialog.initListeners()
            dialog.requestData()
            return dialog
        }
    }
}
