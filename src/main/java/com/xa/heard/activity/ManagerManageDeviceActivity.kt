/*
 * Shows the org's bound devices for an admin, loading them from the server on every onResume and
 * on each empty-layout retry. getDatas refills one shared list in place. When the list has
 * entries, it shows a count header and builds or notifies the adapter; when it is empty, it shows
 * the no-data state and hides the header.
 */
package com.xa.heard.activity

import android.view.View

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

import kotlinx.android.synthetic.main.activity_manager_manage_device.*

class ManagerManageDeviceActivity : AActivity(), EmptyLayout.EmptyRetry {
    private var manageAdapter: ManagerManageDeviceAdapter? = null
    // This is the adapter's backing list. It is cleared and refilled rather than replaced, so the
    // adapter built once keeps showing current data.
    private var list: ArrayList<ManagerManageResponse.DataBean.ItemsBean> = ArrayList()

    override fun retry() {
        getDatas()
    }

    override fun initView() {
        super.initView()
        setContentView(R.layout.activity_manager_manage_device)
        initTitleBar("管理听学机")
    }

    override fun onResume() {
        super.onResume()
        getDatas()
        emptyLayout.showNoNet("暂无网络", this)
    }

    private fun getDatas(){
        val request = HttpUtil.device().manageDevs(User.orgId().toString())
        Request.request(request, "管理员管理听学机列表", object : Result<ManagerManageResponse>() {
            override fun get(response: ManagerManageResponse?) {
                list.clear()
                // A null response, data or items gives an empty list, which leads to the no-data
                // branch.
                list.addAll(response?.data?.items ?: ArrayList())
                if (list.isEmpty()){
                    emptyLayout.showNoData("暂未绑定听学机")
                    fl.visibility = View.GONE
                }else{
                    fl.visibility = View.VISIBLE
                    // The offline figure counts the items whose online_state is 0. For example, 5
                    // items with two at 0 show "共5台 | 2台离线".
                    tv_device_count.text = "共${list.size}台 | ${list.count { it.online_state == 0 }}台离线"
                    emptyLayout.show()
                    initRecyclerView()
                }
            }

            override fun over(success: Boolean) {
            }
        })
    }

    private fun initRecyclerView() {
        // The adapter is created only on the first load that has data. Later loads just notify it,
        // because it holds list.
        if (recyclerView.adapter == null) {
            manageAdapter =
                ManagerManageDeviceAdapter(R.layout.adapter_manager_manage_device, list)
            RvUtil.initRvLinear(recyclerView, this)
            recyclerView.adapter = manageAdapter
        } else {
            manageAdapter?.notifyDataSetChanged()
        }
    }
}
