/*
 * Fetches the organisation's device list on every resume and shows either an empty state or a
 * summary line plus a list. The response items are copied into one list that the adapter is bound
 * to once. Later loads clear and refill that same list and only notify the adapter. retry() reruns
 * the same fetch.
 */
package com.xa.heard.abandoned

import android.view.View
import android.widget.FrameLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.xa.heard.AActivity
import com.xa.heard.R
import com.xa.heard.adapter.ManagerManageDeviceAdapter
import com.xa.heard.utils.RvUtil
import com.xa.heard.utils.rxjava.HttpUtil
import com.xa.heard.utils.rxjava.Request
import com.xa.heard.utils.rxjava.Result
import com.xa.heard.utils.rxjava.response.ManagerManageResponse
import com.xa.heard.utils.shared.User
import com.xa.heard.widget.EmptyLayout

class ManagerManageDeviceActivity : AActivity(), EmptyLayout.EmptyRetry {

    /**
     * Refilled in place by getDatas, because ManagerManageDeviceAdapter keeps this exact list
     * object.
     */
    private var list = arrayListOf<ManagerManageResponse.DataBean.ItemsBean>()

    private var manageAdapter: ManagerManageDeviceAdapter? = null
    override fun retry() {
        getDatas()
    }

    override fun initView() {
        super.initView()
        setContentView(R.layout.activity_manager_manage_device)
        initTitleBar(mContext.getString(R.string.manager_device))
    }

    override fun onResume() {
        super.onResume()
        getDatas()
        emptyLayout.showNoNet(mContext.getString(R.string.no_internet), this)
    }

    private fun getDatas() {
        Request.request(HttpUtil.device().manageDevs(User.orgId().toString()),
            "管理员管理听学机列表", object : Result<ManagerManageResponse>() {
                override fun get(response: ManagerManageResponse?) {
                    list.clear()
                    // A null response, data or items each become an empty list, which leads to the
                    // no-data state below.
                    list.addAll(response?.data?.items ?: arrayListOf())
                    if (list.isEmpty()) {
                        emptyLayout.showNoData(mContext.getString(R.string.un_binding_device))
                        // The summary frame is hidden along with the list and shown again on a
                        // later non-empty load.
                        findViewById<FrameLayout>(R.id.fl).visibility = View.GONE
                    } else {
                        findViewById<FrameLayout>(R.id.fl).visibility = View.VISIBLE
                        // Devices with online_state 0 count as offline. For example, 5 items with
                        // 2 at 0 give 共5台 | 2台离线.
                        val count = list.count { it.online_state == 0 }
                        findViewById<TextView>(R.id.tv_device_count).text = "共${list.size}台 | ${count}台离线"
                        emptyLayout.show()
                        initRecyclerView()
                    }
                }

                override fun over(success: Boolean) {
                }
            })
    }

    private fun initRecyclerView() {
        val recyclerView = findViewById<RecyclerView>(R.id.recyclerView)
        // The adapter is built on the first non-empty load only.
        if (recyclerView.adapter == null) {
            manageAdapter = ManagerManageDeviceAdapter(R.layout.adapter_manager_manage_device, list)
            RvUtil.initRvLinear(findViewById(R.id.recyclerView), this)
            recyclerView.adapter = manageAdapter
        } else {
            manageAdapter?.notifyDataSetChanged()
        }
    }
}
