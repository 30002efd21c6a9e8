/*
 * Loads the children of an organisation into a bottom dialog and hands the outcome back through
 * callbacks instead of a return value. When the list comes back empty, familyNoChild runs and the
 * dialog stays hidden. When it holds one child, that child goes straight to
 * familyOneEligibleChild. Longer lists are shown for picking, with some entries pre-selected, and
 * confirming sends the adapter's selection to familyManyEligibleChild. While the request runs,
 * loading state is broadcast as LoadingStateEvent on the default EventBus.
 */
package com.xa.heard.utils.dialogs

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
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

@SuppressLint("CheckResult")
class ChooseFromAllChildrenDialog private constructor(
    val orgId: String?,
    context: Context,
    private val canMulti: Boolean,
    private val selectChildIds: List<String>,
    private val familyNoChild: () -> Unit,
    private val familyNoEligibleChild: () -> Unit,
    private val familyOneEligibleChild: (FamilyUserResponse.StudentBean) -> Unit,
    private val familyManyEligibleChild: (List<FamilyUserResponse.StudentBean>) -> Unit
) : BottomDialog(context) {

    /**
     * The list instance handed to the adapter in findViews; requestData clears and refills it in
     * place and then calls notifyDataSetChanged.
     */
    private var rvList: MutableList<FamilyUserResponse.StudentBean> = mutableListOf()
    /**
     * Set in findViews, so findViews must run before initListeners or requestData.
     */
    private lateinit var mAdapter: SelectSomethingAdapter.SelectChildrenAdapter

    private lateinit var rvContent: RecyclerView
    private lateinit var title: TextView
    private lateinit var cancel: TextView
    private lateinit var ensure: TextView
    private lateinit var btnRefresh: Button

    /**
     * Inflates the layout with no parent and wires the adapter with canMulti; the views must exist
     * before any request result arrives.
     */
    fun findViews() {
        val factory = LayoutInflater.from(context)
        val rootView: View = factory.inflate(R.layout.dialog_choose_something, null)
        this.rvContent = rootView.findViewById(R.id.rv_content)
        this.title = rootView.findViewById(R.id.tv_title)
        this.cancel = rootView.findViewById(R.id.tv_cancel)
        this.ensure = rootView.findViewById(R.id.tv_ensure)
        this.btnRefresh = rootView.findViewById(R.id.btn_refresh)

        setContentView(rootView)

        this.title.text = context.getString(R.string.muti_select_child_title)
        RvUtil.initRvLinear(rvContent, context)
        mAdapter = SelectSomethingAdapter.SelectChildrenAdapter(canMulti, rvList)
        rvContent.adapter = mAdapter
    }

    fun initListeners() {
        cancel.setOnClickListener {
            dismiss()
        }
        ensure.setOnClickListener {
            // Sends whatever getSelectSomething returns, even with several entries, then closes
            // the dialog.
            familyManyEligibleChild(mAdapter.getSelectSomething())
            dismiss()
        }
        btnRefresh.setOnClickListener {
            // Reruns the whole request, so a failed load can be retried from the visible dialog.
            requestData()
        }
    }

    fun requestData() {
        // Hides the dialog while loading; a later failure or a multi-child result shows it again.
        dismissDialog()
        EventBus.getDefault().post(LoadingStateEvent(true))
        HttpUtil.user().searchChildrenList("5", null, orgId).requestBackOver("", { succ ->
            if (!succ) {
                EventBus.getDefault().post(LoadingStateEvent(false))
                btnRefresh.vis()
                rvContent.gone()
                show()
            } else {
                btnRefresh.gone()
                rvContent.vis()
            }
        }, { resp ->
            EventBus.getDefault().post(LoadingStateEvent(false))
            rvList.clear()

            // Null data becomes an empty list; ids 3, 7, 5 come out as 7, 5, 3.
            val children =
                resp?.data?.sortedByDescending { it.id } ?: arrayListOf()
            if (children.isEmpty()) {
                // No children: the callback runs and the dialog is kept closed.
                familyNoChild.invoke()
                dismissDialog()
                return@requestBackOver
            }

            rvList.addAll(children)
            // Pre-select the children whose ids were passed in
            selectChildIds.forEach { id ->
                rvList.firstOrNull { user -> user.id.toString() == id }?.isSelect = true
            }

            mAdapter.notifyDataSetChanged()

            if (rvList.isEmpty()) {
                familyNoEligibleChild.invoke()
                dismissDialog()
            } else if (rvList.size == 1) {
                // A single child is chosen automatically and the dialog is not shown.
                familyOneEligibleChild(rvList[0])
                dismissDialog()
            } else {
                // Several children: the user picks from the list and confirms with the ensure
                // button.
                show()
            }
        })
    }

    private fun dismissDialog() {
        // Guards dismiss so it runs only while the dialog is actually displayed.
        if (isShowing) {
            dismiss()
        }
    }

    companion object {

        /**
         * Every callback defaults to a no-op; building already starts the request, and the dialog
         * shows itself only when the result needs it.
         */
        fun build(
            orgId: String? = null,
            context: Context,
            canMulti: Boolean,
            selectChildIds: List<String> = emptyList(),
            familyNoChild: () -> Unit = {},
            familyNoEligibleChild: () -> Unit = {},
            familyOneEligibleChild: (student: FamilyUserResponse.StudentBean) -> Unit = {},
            familyManyEligibleChild: (students: List<FamilyUserResponse.StudentBean>) -> Unit = {}
        ): ChooseFromAllChildrenDialog {
            val dialog = ChooseFromAllChildrenDialog(
                orgId,
                context, canMulti, selectChildIds,
                familyNoChild, familyNoEligibleChild,
                familyOneEligibleChild, familyManyEligibleChild
            )
            dialog.findViews()
            dialog.initListeners()
            dialog.requestData()
            return dialog
        }
    }

}
