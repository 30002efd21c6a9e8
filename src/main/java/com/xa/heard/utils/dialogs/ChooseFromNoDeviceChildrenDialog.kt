/*
 * Fetches a family's children for an organization and routes the outcome to one of four caller
 * callbacks, depending on how many children come back. The companion build creates the dialog,
 * then inflates its views, wires the listeners and starts the request, in that order. A failed
 * request shows the dialog with a refresh button. An empty result or a single child is reported
 * through a callback without ever showing the list. Otherwise the list is shown with the
 * preselected ids marked, and confirming hands back the adapter's selection, while the loading
 * indicator is driven by LoadingStateEvent posts on the default EventBus.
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
 * 选择设备下没有使用权的孩子
 */
class ChooseFromNoDeviceChildrenDialog private constructor(
    private val orgId: String?,
    context: Context,
    private val canMulti: Boolean,
    private val selectChildIds: List<String>,
    //没有绑定的孩子   请跳转绑定
    private val familyNoChild: () -> Unit,
    //有设备再使用 无可选
    private val familyNoEligibleChild: () -> Unit,
    //一个可选
    private val familyOneEligibleChild: (FamilyUserResponse.StudentBean) -> Unit,
    //多个的时候弹出dialog
    private val familyManyEligibleChild: (MutableList<FamilyUserResponse.StudentBean>) -> Unit
) : BottomDialog(context) {
    private lateinit var rvContent: RecyclerView
    private lateinit var title: TextView
    private lateinit var cancel: TextView
    private lateinit var ensure: TextView
    private lateinit var btnRefresh: Button

    private lateinit var mAdapter: SelectSomethingAdapter<FamilyUserResponse.StudentBean>

    /**
     * Backing list handed to mAdapter; requestData clears and refills it in place rather than
     * replacing it, then calls notifyDataSetChanged.
     */
    private var rvList: MutableList<FamilyUserResponse.StudentBean> = arrayListOf()

    /**
     * Sets every lateinit view and the adapter, so it must run before initListeners and
     * requestData, which read those properties.
     */
    fun findViews() {
        val layoutInflater = LayoutInflater.from(context)
        val view = layoutInflater.inflate(R.layout.dialog_choose_something, null)
        rvContent = view.findViewById(R.id.rv_content)
        title = view.findViewById(R.id.tv_title)
        cancel = view.findViewById(R.id.tv_cancel)
        ensure = view.findViewById(R.id.tv_ensure)
        btnRefresh = view.findViewById(R.id.btn_refresh)

        setContentView(view)

        title.text = context.getString(R.string.muti_select_child_title)
        RvUtil.initRvLinear(rvContent, context)
        mAdapter = SelectSomethingAdapter.SelectChildrenAdapter(canMulti, rvList)
        rvContent.adapter = mAdapter
    }

    fun initListeners() {
        cancel.setOnClickListener {
            dismiss()
        }
        ensure.setOnClickListener {
            // Confirm passes whatever the adapter currently reports as selected to
            // familyManyEligibleChild, then closes the dialog.
            familyManyEligibleChild.invoke(mAdapter.getSelectSomething())
            dismiss()
        }
        // Refresh reruns the whole request, including hiding the dialog while loading.
        btnRefresh.setOnClickListener { requestData() }
    }

    fun requestData() {
        // The dialog stays hidden while loading and is shown again only when the request fails or
        // when two or more children come back.
        dismissDialog()
        EventBus.getDefault().post(LoadingStateEvent(true))
        val observable = HttpUtil.user().searchChildrenList("1", null, orgId)
        // The first lambda swaps between the refresh button and the list based on success; on
        // failure it also ends the loading state and shows the dialog so the user can retry.
        observable.requestBackOver("", { isSuccess ->
            if (!isSuccess) {
                EventBus.getDefault().post(LoadingStateEvent(false))
                btnRefresh.vis()
                rvContent.gone()
                show()
            } else {
                btnRefresh.gone()
                rvContent.vis()
            }
        }) { data ->
            EventBus.getDefault().post(LoadingStateEvent(false))
            rvList.clear()
            val rvInfoList: List<FamilyUserResponse.StudentBean> =
                data?.data?.sortedByDescending { it.id } ?: arrayListOf()
            if (rvInfoList.isEmpty()) { //请去绑定孩子
                familyNoChild.invoke()
                dismissDialog()
                return@requestBackOver
            }
            rvList.addAll(rvInfoList)
            // Each preselected id string is matched against id.toString(), so "7" marks the child
            // with id 7; ids not present in the list are ignored.
            selectChildIds.forEach { cId ->
                rvList.firstOrNull { it.id.toString() == cId }?.let { c ->
                    c.isSelect = true
                }
            }
            mAdapter.notifyDataSetChanged()
            if (rvList.isEmpty()) {//请在绑定设备
                familyNoEligibleChild.invoke()
                dismissDialog()
                return@requestBackOver
            } else if (rvList.size == 1) {//回填
                familyOneEligibleChild.invoke(rvList[0])
                dismissDialog()
                return@requestBackOver
            }
            // Reached only with two or more children.
            show()
        }
    }

    /**
     * Checks isShowing first, so callers can use it whether or not the dialog is visible.
     */
    fun dismissDialog() {
        if (isShowing) {
            dismiss()
        }
    }

    companion object {
        /**
         * Every callback defaults to a no-op, so callers supply only the outcomes they handle.
         */
        fun build(
            orgId: String?,
            context: Context,
            canMulti: Boolean,
            selectChildIds: List<String> = emptyList(),
            //没有绑定的孩子   请跳转绑定
            familyNoChild: () -> Unit = {},
            //有设备再使用 无可选
            familyNoEligibleChild: () -> Unit = {},
            //一个可选
            familyOneEligibleChild: (FamilyUserResponse.StudentBean) -> Unit = {},
            //多个的时候弹出dialog
            familyManyEligibleChild: (MutableList<FamilyUserResponse.StudentBean>) -> Unit = {}
        ): ChooseFromNoDeviceChildrenDialog {
            return ChooseFromNoDeviceChildrenDialog(
                orgId, context, canMulti, selectChildIds,
                familyNoChild, familyNoEligibleChild, familyOneEligibleChild, familyManyEligibleChild
            ).apply {
                // Order matters: initListeners and requestData use the lateinit views set here and
                // would throw if findViews had not run first.
                findViews()
                initListeners()
                requestData()
            }
        }
    }
}
