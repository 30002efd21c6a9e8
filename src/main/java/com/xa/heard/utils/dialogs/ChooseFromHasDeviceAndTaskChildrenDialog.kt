/*
 * Builds a bottom dialog that fetches a children list for an organization, keeps only the entries
 * whose ids were passed in, and decides whether the user needs to pick at all. build wires views,
 * listeners and the first request in that order, because requestData touches the adapter and views
 * that findViews creates. The result arrives through one of four callbacks: no children returned,
 * none matching, exactly one match, or the adapter's selection once the user confirms. The dialog
 * is shown only when a choice is needed or the request failed and a retry must be offered.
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
import com.xa.heard.utils.rxjava.response.FamilyUserResponse.StudentBean
import com.xa.heard.widget.dialog.BottomDialog
import org.greenrobot.eventbus.EventBus

/**
 * The private constructor forces creation through build, so findViews runs before any lateinit
 * field is read.
 */
class ChooseFromHasDeviceAndTaskChildrenDialog private constructor(
    val orgId: String?,
    private val childOrBox: Boolean//true child ，false box
    ,
    context: Context,
    private val canMulti: Boolean,
    private val selectChildIds: List<String>,
    private val familyNoChild: () -> Unit,
    private val familyNoEligibleChild: () -> Unit,
    private val familyOneEligibleChild: (StudentBean) -> Unit,
    private val familyManyEligibleChild: (List<StudentBean>) -> Unit
) : BottomDialog(context) {
    private lateinit var ensure: TextView
    private lateinit var cancel: TextView
    private lateinit var title: TextView
    private lateinit var rvContent: RecyclerView
    private lateinit var mAdapter: SelectSomethingAdapter<StudentBean>
    private lateinit var btnRefresh: Button
    /**
     * Holds the filtered, ordered entries given to the adapter that findViews picks; it is cleared
     * and refilled on every successful response.
     */
    private var rvList = mutableListOf<StudentBean>()

    companion object {
        fun build(
            orgId: String?,
            childOrBox: Boolean,
            context: Context,
            canMulti: Boolean,
            selectChildIds: List<String> = emptyList(),
            familyNoChild: () -> Unit = {},
            familyNoEligibleChild: () -> Unit = {},
            familyOneEligibleChild: (StudentBean) -> Unit = {},
            familyManyEligibleChild: (List<StudentBean>) -> Unit = {}
        ): ChooseFromHasDeviceAndTaskChildrenDialog {
            val dialog = ChooseFromHasDeviceAndTaskChildrenDialog(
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
            dialog.findViews()
            dialog.initListeners()
            dialog.requestData()
            return dialog
        }

    }

    fun findViews() {
        val inflate = LayoutInflater.from(context).inflate(R.layout.dialog_choose_something, null)
        rvContent = inflate.findViewById(R.id.rv_content)
        title = inflate.findViewById(R.id.tv_title)
        cancel = inflate.findViewById(R.id.tv_cancel)
        ensure = inflate.findViewById(R.id.tv_ensure)
        btnRefresh = inflate.findViewById(R.id.btn_refresh)
        setContentView(inflate)
        RvUtil.initRvLinear(rvContent, context)
        // childOrBox picks both the title and the adapter subclass, and canMulti is passed on to
        // that adapter.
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
        cancel.setOnClickListener { dismiss() }
        ensure.setOnClickListener {
            // Confirming hands the adapter's selection to familyManyEligibleChild as returned,
            // then closes the dialog.
            familyManyEligibleChild(mAdapter.getSelectSomething())
            dismiss()
        }
        btnRefresh.setOnClickListener {
            requestData()
        }
    }

    fun requestData() {
        // Hides the dialog while reloading; the loading event posted next is cleared again on both
        // the failure and the success path.
        dismissDialog()
        EventBus.getDefault().post(LoadingStateEvent(true))
        requestBackOver(
            HttpUtil.user().searchChildrenList("3", null, orgId),
            tag = "",
            over = { s ->
                if (!s) {
                    EventBus.getDefault().post(LoadingStateEvent(false))
                    btnRefresh.vis()
                    rvContent.gone()
                    show()
                } else {
                    btnRefresh.gone()
                    rvContent.vis()
                }
            }) { t ->
            EventBus.getDefault().post(LoadingStateEvent(false))
            rvList.clear()
            // Sorted by descending id before matching; a null response or null data becomes an
            // empty list.
            val srcList = t?.data?.sortedByDescending { it.id } ?: arrayListOf()
            // No children at all: report familyNoChild and close without showing anything.
            if (srcList.isEmpty()) {
                familyNoChild()
                dismissDialog()
                return@requestBackOver
            }
            // keep only the children whose ids were passed in, in that order
            selectChildIds.forEach {
                srcList.find { item -> item.id.toString() == it }?.let {
                    rvList.add(it)
                }
            }
            mAdapter.notifyDataSetChanged()
            // A single match is returned directly without asking; two or more show the picker, and
            // the choice arrives later through the ensure button.
            when {
                rvList.isEmpty() -> {
                    familyNoEligibleChild()
                    dismissDialog()
                }
                rvList.size == 1 -> {
                    familyOneEligibleChild(rvList[0])
                    dismissDialog()
                }
                else -> {
                    show()
                }
            }
        }
    }

    fun dismissDialog() {
        // Guarding dismiss lets requestData and each branch call this whether or not the dialog is
        // on screen.
        if (isShowing) dismiss()
    }


}
