/*
 * A bottom-sheet dialog that loads an organization's children from the server and either lets the
 * user pick from the list or skips straight to a callback. build creates it, inflates the views,
 * wires the buttons and starts the request. The response handler decides whether the dialog
 * appears: an empty result calls familyNoChild, a single child goes to familyOneEligibleChild, and
 * two or more are shown for picking. Confirming passes the adapter's selection to
 * familyManyEligibleChild. rvList is shared with the adapter and refilled in place on each load.
 */
package com.xa.heard.utils.dialogs

import android.content.Context
import android.view.LayoutInflater
import android.widget.Button
import android.widget.TextView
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
 * The constructor is private, so instances come only from build. childOrBox picks both the title
 * string and which adapter subclass renders the rows.
 */
class ChooseFromHasDeviceChildrenDialog private constructor(
    val orgId: String?,
    /*true是child，false是box*/
    private val childOrBox: Boolean,
    context: Context,
    private val canMulti: Boolean,
    private val selectChildIds: List<String>,
    private val familyNoChild: () -> Unit,
    private val familyNoEligibleChild: () -> Unit,
    private val familyOneEligibleChild: (FamilyUserResponse.StudentBean) -> Unit,
    private val familyManyEligibleChild: (MutableList<FamilyUserResponse.StudentBean>) -> Unit
) :
    BottomDialog(context) {

    companion object {
        fun build(
            orgId: String?,
            childOrBox: Boolean,
            context: Context,
            canMulti: Boolean,
            selectChildIds: List<String> = listOf(),
            familyNoChild: () -> Unit = {},
            familyNoEligibleChild: () -> Unit = {},
            familyOneEligibleChild: (FamilyUserResponse.StudentBean) -> Unit = {},
            familyManyEligibleChild: (MutableList<FamilyUserResponse.StudentBean>) -> Unit = {}
        ): ChooseFromHasDeviceChildrenDialog {
            val dialog = ChooseFromHasDeviceChildrenDialog(
                orgId,
                childOrBox,
                context,
                canMulti,
                selectChildIds,
                familyNoChild,
                familyNoEligibleChild,
                familyOneEligibleChild,
                familyManyEligibleChild
            )
            // This order is required because initListeners and requestData use the lateinit views
            // that findViews assigns, and touching them earlier throws.
            dialog.findViews()
            dialog.initListeners()
            dialog.requestData()
            return dialog
        }
    }

    private lateinit var rvContent: RecyclerView
    private lateinit var title: TextView
    private lateinit var cancel: TextView
    private lateinit var ensure: TextView
    private lateinit var btnRefresh: Button
    private lateinit var mAdapter: SelectSomethingAdapter<FamilyUserResponse.StudentBean>
    /**
     * The adapter holds this same list instance, so it is cleared and refilled rather than
     * replaced, followed by notifyDataSetChanged.
     */
    private val rvList = mutableListOf<FamilyUserResponse.StudentBean>()

    fun findViews() {
        val contentView = LayoutInflater.from(context).inflate(R.layout.dialog_choose_something, null)
        rvContent = contentView.findViewById<RecyclerView>(R.id.rv_content)
        title = contentView.findViewById<TextView>(R.id.tv_title)
        cancel = contentView.findViewById<TextView>(R.id.tv_cancel)
        ensure = contentView.findViewById<TextView>(R.id.tv_ensure)
        btnRefresh = contentView.findViewById<Button>(R.id.btn_refresh)
        setContentView(contentView)
        RvUtil.initRvLinear(rvContent, context)
        if (childOrBox) {
            title.text = context.getString(R.string.muti_select_child_title)
            mAdapter = SelectSomethingAdapter.SelectChildrenAdapter(canMulti, rvList)
        } else {
            title.text = context.getString(R.string.muti_select_child_box_title)
            mAdapter = SelectSomethingAdapter.SelectChildrenBoxAdapter(canMulti, rvList)
        }
        rvContent.adapter = mAdapter
    }

    fun initListeners() {
        cancel.setOnClickListener {
            dismiss()
        }
        ensure.setOnClickListener {
            // Confirm always goes through the many-child callback, whatever the adapter reports as
            // selected, even in single-select mode.
            familyManyEligibleChild(mAdapter.getSelectSomething())
            dismiss()
        }
        btnRefresh.setOnClickListener {
            requestData()
        }
    }

    fun requestData() {
        // Hides the dialog while a load runs, so a refresh tap closes it until the new result
        // decides whether to show it again.
        dismissDialog()
        EventBus.getDefault().post(LoadingStateEvent(true))
        val searchChildrenList = HttpUtil.user().searchChildrenList("3", null, orgId)
        requestBackOver(searchChildrenList, "", {
            // On false the loading indicator is cleared and the dialog opens with only the refresh
            // button. On true the list replaces the button, and the indicator is cleared in the
            // result handler.
            if (!it) {
                EventBus.getDefault().post(LoadingStateEvent(false))
                btnRefresh.vis()
                rvContent.gone()
                show()
            } else {
                btnRefresh.gone()
                rvContent.vis()
            }
        }, {
            EventBus.getDefault().post(LoadingStateEvent(false))
            rvList.clear()
            // Children with the highest id come first
            val orgChildIdAndNameBean = (it?.data?.sortedByDescending { child -> child.id }
                ?: mutableListOf<FamilyUserResponse.StudentBean>())
            if (orgChildIdAndNameBean.isEmpty()) {
                familyNoChild()
                dismissDialog()
                return@requestBackOver
            } else {
                rvList.addAll(orgChildIdAndNameBean)
            }
            // Preselection compares each wanted id with the child id as a string. Ids with no
            // match are ignored, and repeats just mark the same child again.
            selectChildIds.forEach { id ->
                rvList.firstOrNull { id == it.id.toString() }?.isSelect = true
            }
            mAdapter.notifyDataSetChanged()
            if (rvList.isEmpty()) {
                familyNoEligibleChild()
                dismissDialog()
                return@requestBackOver
            }
            // With exactly one child, the dialog stays hidden and that child goes straight to the
            // callback. For example, three children reach show() below.
            if (rvList.size == 1) {
                familyOneEligibleChild(rvList[0])
                dismissDialog()
                return@requestBackOver
            }
            show()
        })
    }

    /**
     * dismiss is called only while the dialog is showing, so this is harmless to call before the
     * first show.
     */
    fun dismissDialog() {
        if (isShowing) {
            dismiss()
        }
    }
}
