/*
 * Shows a bottom sheet that loads an organization's classes, sorts them and lets the user pick one
 * or several. build runs findViews, initListeners and then requestData, in that order, because the
 * listeners and the request use views that findViews binds. requestData hides the sheet and posts
 * loading events through EventBus. It then either shows a refresh button or fills the list the
 * adapter displays, pre-marking classes from selectClasses. Results reach the caller through
 * callbacks: noClass for an empty server list, and manyEligibleClass with the adapter's selection
 * on confirm.
 */
package com.xa.heard.ui.school.dialog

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
import com.xa.heard.ui.questionbank.bean.ManageCreateClassBean
import com.xa.heard.ui.school.adapter.SelectGradeClassAdapter
import com.xa.heard.utils.RvUtil
import com.xa.heard.utils.rxjava.HttpUtil
import com.xa.heard.utils.rxjava.response.questionbank.ClassManageListResponse
import com.xa.heard.widget.dialog.BottomDialog
import org.greenrobot.eventbus.EventBus

/**
 * The constructor is private so every instance comes from build, which binds views before any
 * request is made.
 */
class ChooseClassDialog private constructor(
    val orgId: Long,
    context: Context,
    private val canMulti: Boolean,
    private val selectClasses:List<ManageCreateClassBean>,
    private val needFilter:Boolean,
    private val noClass:()->Unit,
    private val noEligibleClass:()->Unit,
    private val oneEligibleClass: (ManageCreateClassBean) -> Unit,
    private val manyEligibleClass: (List<ManageCreateClassBean>) -> Unit
) : BottomDialog(
    context
) {
    private lateinit var rvContent: RecyclerView
    private lateinit var title: TextView
    private lateinit var cancel: TextView
    private lateinit var ensure: TextView
    private lateinit var btnRefresh: Button
    /**
     * The adapter is given this same list object, so it is refilled in place with clear and addAll
     * rather than replaced.
     */
    private var rvList = mutableListOf<ManageCreateClassBean>()
    private lateinit var mAdapter: SelectGradeClassAdapter

    companion object {
        fun build(
            orgId: Long,
            context: Context,
            canMulti: Boolean,
            selectClasses:List<ManageCreateClassBean> = listOf(),
            needFilter:Boolean = false,
            noClass: () -> Unit = {},
            noEligibleClass: () -> Unit = {},
            oneEligibleClass: (ManageCreateClassBean) -> Unit = { },
            manyEligibleClass: (List<ManageCreateClassBean>) -> Unit = {}
        ): ChooseClassDialog {
            return ChooseClassDialog(
                orgId,
                context,
                canMulti,
                selectClasses,
                needFilter,
                noClass,
                noEligibleClass,
                oneEligibleClass,
                manyEligibleClass
            ).apply {
                findViews()
                initListeners()
                requestData()
            }
        }
    }

    fun findViews() {
        val view = LayoutInflater.from(context).inflate(R.layout.dialog_choose_something,null)
        rvContent = view.findViewById(R.id.rv_content)
        title = view.findViewById(R.id.tv_title)
        cancel = view.findViewById(R.id.tv_cancel)
        ensure = view.findViewById(R.id.tv_ensure)
        btnRefresh = view.findViewById(R.id.btn_refresh)
        setContentView(view)
        title.text = context.getString(R.string.tv_select_class)
        RvUtil.initRvLinear(rvContent, context)
        // needFilter is passed straight to the adapter; the dialog itself does no filtering.
        mAdapter = SelectGradeClassAdapter(canMulti, rvList,needFilter)
        rvContent.adapter = mAdapter
    }

    fun initListeners() {
        cancel.setOnClickListener {
            dismiss()
        }
        ensure.setOnClickListener {
            // Passes whatever the adapter reports as selected, which may be an empty list, then
            // closes.
            manyEligibleClass.invoke(mAdapter.getSelectSomething())
            dismiss()
        }
        // Retrying runs the whole request again, including hiding the sheet first.
        btnRefresh.setOnClickListener {
            requestData()
        }
    }

    fun requestData() {
        // Hides the sheet while loading; it is shown again only after a failure or a non-empty
        // result.
        dismissDialog()
        EventBus.getDefault().post(LoadingStateEvent(true))
        val observable = HttpUtil.user().searchClassManageList(orgId)
        // The first callback gets a flag: false swaps the list for the refresh button and shows
        // the sheet so the user can retry; true restores the list.
        observable.requestBackOver("", {
            if (!it) {
                EventBus.getDefault().post(LoadingStateEvent(false))
                btnRefresh.vis()
                rvContent.gone()
                show()
            } else {
                btnRefresh.gone()
                rvContent.vis()
            }
        }, { item: ClassManageListResponse? ->
            EventBus.getDefault().post(LoadingStateEvent(false))
            rvList.clear()
            // A null response or null data becomes an empty list and so ends in noClass.
            val daList = item?.data ?: mutableListOf()
            //对获取到的数据进行按照年级顺序和班级大小进行排序
            val data =  daList.sortedWith(compareBy(
                { ManageCreateClassBean.gradeOrder(it.grade)},
                { ManageCreateClassBean.parseClassNumber(it.classes) }
            ))
            if(data.isEmpty()){
                noClass.invoke()
                dismissDialog()
                return@requestBackOver
            }
            rvList.addAll(data)
            //先选中已选的班级
            selectClasses.forEach { selectClass->
                rvList.find { it.id.toString() == selectClass.id.toString() }?.apply {
                    isSelect = true
                }
            }

            // Refreshes after marking so the pre-selected rows appear checked.
            mAdapter.notifyDataSetChanged()
            if (rvList.isEmpty()) {
                noEligibleClass.invoke()
                dismissDialog()
                return@requestBackOver
            }
            show()
        })
    }

    /**
     * Calls dismiss only while the sheet is showing.
     */
    private fun dismissDialog(){
        if (isShowing) {
            dismiss()
        }
    }
}
