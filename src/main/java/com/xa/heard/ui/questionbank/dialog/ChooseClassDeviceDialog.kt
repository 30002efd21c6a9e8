/*
 * A bottom dialog that fetches an organization's devices over HTTP, drops filtered ones and lets
 * the user pick one device, reporting the outcome through callbacks. build() inflates views, wires
 * listeners, then requests data. The dialog shows itself only once a selectable device exists.
 * Empty or unselectable results trigger a callback and keep it hidden. LoadingStateEvent posts on
 * the EventBus bracket each request.
 */
package com.xa.heard.ui.questionbank.dialog

import android.content.Context
import android.view.LayoutInflater
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import androidx.recyclerview.widget.RecyclerView
import com.xa.heard.R
import com.xa.heard.eventbus.LoadingStateEvent
import com.xa.heard.extension.requestBackOver
import com.xa.heard.ui.questionbank.adapter.ClassDeviceAdapter
import com.xa.heard.ui.questionbank.bean.ClassDeviceBean
import com.xa.heard.utils.RvUtil
import com.xa.heard.utils.rxjava.HttpUtil
import com.xa.heard.widget.dialog.BottomDialog
import org.greenrobot.eventbus.EventBus

class ChooseClassDeviceDialog private constructor(
    val orgId: String,
    context: Context,
    private val checkedDeviceId: String,
    private val filterDevices: List<String>,
    private val orgNoDevice: () -> Unit,
    private val orgNoEligibleDevice: () -> Unit,
    private val orgManyEligibleDevice: (ClassDeviceBean?) -> Unit,
) : BottomDialog(context) {

    private lateinit var rvDevices: RecyclerView
    private lateinit var tips: TextView
    private lateinit var title: TextView
    private lateinit var ensure: TextView
    private lateinit var cancel: TextView
    private lateinit var btnRefresh: TextView
    private lateinit var group: Group

    /**
     * Shared by the adapter, its click handler and the confirm button; it is cleared and refilled
     * on each successful request.
     */
    private var classDeviceList = mutableListOf<ClassDeviceBean>()

    /**
     * 班级适配器
     */
    private val classDeviceAdapter: ClassDeviceAdapter by lazy {
        // A click flips the clicked item and unchecks every other item, so clicking the checked
        // item leaves none checked; with A checked, clicking B checks only B.
        ClassDeviceAdapter(classDeviceList) { i, bean ->
            val checked = bean.checked
            for (j in classDeviceList.indices) {
                if (i == j) {
                    classDeviceList[j].checked = checked.not()
                } else {
                    classDeviceList[j].checked = false
                }
            }
            classDeviceAdapter.notifyDataSetChanged()
        }
    }

    fun findViews() {
        val popupView = LayoutInflater.from(context)
            .inflate(R.layout.dialog_class_device, null)
        rvDevices = popupView.findViewById(R.id.rv_class_device)
        tips = popupView.findViewById(R.id.tv_tips)
        title = popupView.findViewById(R.id.tv_tips_title)
        ensure = popupView.findViewById(R.id.tv_end_btn)
        cancel = popupView.findViewById(R.id.tv_start_btn)
        btnRefresh = popupView.findViewById(R.id.btn_refresh)
        group = popupView.findViewById(R.id.group)
        this.setContentView(popupView)
        RvUtil.initRvLinear(rvDevices, context)
        rvDevices.adapter = classDeviceAdapter
    }

    fun initListeners() {
        cancel.setOnClickListener { dismiss() }
        ensure.setOnClickListener {
            // Passes the first device that is both selectable and checked, or null when there is
            // none, then closes.
            val findFirst = classDeviceList.find { it.canCheck && it.checked }
            orgManyEligibleDevice(findFirst)
            dismiss()
        }
        btnRefresh.setOnClickListener {
            requestData()
        }
    }

    fun requestData() {
        // Hides the dialog during a refresh; the success path calls show() again only when a
        // selectable device exists.
        dismissDialog()
        EventBus.getDefault().post(LoadingStateEvent(true))
        HttpUtil.user().getClassDeviceList(orgId)
            .requestBackOver("获取可以绑定的设备", finalizablePost = {
                if (it.not()) {
                    EventBus.getDefault().post(LoadingStateEvent(false))
                }
            }, {
                EventBus.getDefault().post(LoadingStateEvent(false))
                classDeviceList.clear()
                val data: MutableList<ClassDeviceBean> = it?.data?.toMutableList() ?: mutableListOf()

                // 去掉需要过滤的设备
                data.removeAll { device -> device.deviceId.toString() in filterDevices }
                // With nothing left, orgNoDevice is called and the dialog stays hidden.
                if (data.isEmpty()) {
                    orgNoDevice()
                    dismissDialog()
                    return@requestBackOver
                }
                classDeviceList.addAll(data)
                // Devices remain but none has canCheck, so orgNoEligibleDevice is called instead
                // of showing the list.
                if (classDeviceList.none { device -> device.canCheck }) {
                    orgNoEligibleDevice()
                    dismissDialog()
                    return@requestBackOver
                }
                // Preselects the device whose id matches checkedDeviceId, and the last match wins.
                // With no match, index stays 0, so the first device is checked even if it cannot
                // be selected. For ids [7, 9, 4] and checkedDeviceId "9", index is 1.
                var index = 0
                for (i in 0 until classDeviceList.size) {
                    val device = classDeviceList[i]
                    if (device.deviceId.toString() == checkedDeviceId) {
                        index = i
                    }
                }
                classDeviceList[index].checked = true
                classDeviceAdapter.notifyDataSetChanged()
                show()
            })
    }

    fun dismissDialog() {
        if (isShowing) {
            dismiss()
        }
    }

    companion object {
        /**
         * The only way to create the dialog; the defaults filter nothing and make every callback a
         * no-op.
         */
        fun build(
            orgId: String,
            context: Context,
            checkedDeviceId: String,
            filterDevices: List<String> = emptyList(),
            orgNoChild: () -> Unit = {},
            orgNoEligibleDevice: (() -> Unit) = {},
            orgManyEligibleDevice: (ClassDeviceBean?) -> Unit = {},
        ): ChooseClassDeviceDialog {
            return ChooseClassDeviceDialog(
                orgId,
                context,
                checkedDeviceId,
                filterDevices,
                orgNoChild,
                orgNoEligibleDevice,
                orgManyEligibleDevice
            ).apply {
                // Views and listeners must exist before requestData, because its success path uses
                // the adapter and calls show().
                findViews()
                initListeners()
                requestData()
            }
        }
    }
}
