/*
 * Lists the devices the admin manages. Each onResume asks the presenter for the list and shows the
 * no-network state until the list callback replaces it. An empty list shows the no-data state and
 * hides the summary frame. A non-empty list refills the shared list, writes a total/offline
 * summary and refreshes the adapter. Tapping a row makes the adapter hand its value to
 * requestDeviceById; the presenter answers through callbackDeviceInfo, which asks for the
 * speaker's status and opens SuperDeviceSettingActivity with the bean under "device".
 */
package com.xa.heard.ui.listenbox.activity

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.xa.heard.AActivity
import com.xa.heard.R
import com.xa.heard.model.bean.databasebean.DevicesBean
import com.xa.heard.model.mqtt.Speaker
import com.xa.heard.ui.listenbox.adapter.UManagerDeviceAdapter
import com.xa.heard.ui.listenbox.presenter.UManagerDevicePresenter
import com.xa.heard.ui.listenbox.view.UManagerDeviceView
import com.xa.heard.utils.RvUtil
import com.xa.heard.utils.rxjava.response.ManagerManageResponse
import com.xa.heard.widget.EmptyLayout
import kotlin.collections.count
import org.jetbrains.anko.startActivity

class UManagerDeviceActivity : AActivity(), UManagerDeviceView, EmptyLayout.EmptyRetry {

    private var mPresenter: UManagerDevicePresenter?=null

    private var mAdapter: UManagerDeviceAdapter?=null

    /**
     * The adapter holds this same list, which is refilled in place, so notifyDataSetChanged is
     * enough to redraw it.
     */
    private var mList = ArrayList<ManagerManageResponse.DataBean.ItemsBean>()

    override fun initView() {
        super.initView()
        setContentView(R.layout.activity_manager_manage_device)
        mPresenter = UManagerDevicePresenter.newInstance(this)
        mPresenter?.setmContext(mContext)
        initTitleBar(getString(R.string.u_manager_device_title))
    }

    override fun initData(savedInstanceState: Bundle?) {
        // The trailing lambda receives whatever the adapter passes on a row tap and forwards it as
        // the device lookup key.
        mAdapter = UManagerDeviceAdapter(R.layout.adapter_manager_manage_device, mList){
            mPresenter?.requestDeviceById(it)
        }
        RvUtil.initRvLinear(findViewById<RecyclerView>(R.id.recyclerView), mContext)
        findViewById<RecyclerView>(R.id.recyclerView).adapter = mAdapter
    }

    override fun callbackDeviceInfo(devicesBean: DevicesBean) {
        // The status request is only fired here; the settings screen opens without waiting for its
        // result.
        Speaker.with(devicesBean).getSpeakerStatus()
        mContext.startActivity<SuperDeviceSettingActivity>("device" to devicesBean)
    }



    override fun onResume() {
        super.onResume()
        mPresenter?.requestAdminManagerDevices()
        // The no-network state is shown after the request is issued; the list callback later
        // replaces it through show() or showNoData().
        emptyLayout.showNoNet(mContext.getString(R.string.u_manager_device_not_net), this)
    }

    override fun retry() {
        mPresenter?.requestAdminManagerDevices()
    }


    override fun hideLoadView() {
        hideLoadingDialog()
    }

    override fun callbackAdminManagerDevices(list: List<ManagerManageResponse.DataBean.ItemsBean>) {
        // On an empty list the method returns before clear(), so mList and the adapter keep their
        // previous rows while the frame is hidden.
        if (list.isEmpty()){
            emptyLayout.showNoData(getString(R.string.u_manager_device_not_data))
            findViewById<FrameLayout>(R.id.fl).visibility = View.GONE
            return
        }
        emptyLayout.show()
        mList.clear()
        mList.addAll(list)
        findViewById<FrameLayout>(R.id.fl).visibility = View.VISIBLE
        // An online_state of 0 counts as offline; for example, 5 items with two zeros give a total
        // of 5 and an offline count of 2.
        var offLinCount = mList.count { it.online_state == 0 }
        // "*" is replaced by the total count, "_" by the offline count
        findViewById<TextView>(R.id.tv_device_count).text = mContext.getString(R.string.device_statistics_show).replace("*", mList.size.toString())
            .replace("_", offLinCount.toString())
        mAdapter?.notifyDataSetChanged()
    }

    override fun showLoadView() {
        showLoadingDialog()
    }

}
