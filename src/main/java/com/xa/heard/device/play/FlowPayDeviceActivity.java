/*
 * Lists one organisation's devices so the user can choose which device to buy flow for. initView
 * shows the current organisation and loads its devices. The change button opens
 * FlowChangeOrgDialog, and OrgInfo, this class's callback for the dialog, switches the
 * organisation and reloads. getDevice keeps only two device-type strings in the shared list, and
 * tapping a row starts FlowPayActivity with the organisation name, device name and id as extras,
 * then finishes this screen.
 */
package com.xa.heard.device.play;

import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.xa.heard.AActivity;
import com.xa.heard.R;
import com.xa.heard.device.adapter.FlowDeviceAdapter;
import com.xa.heard.device.dialog.FlowChangeOrgDialog;
import com.xa.heard.model.bean.DeviceListBean;
import com.xa.heard.model.bean.ResultBean;
import com.xa.heard.model.bean.databasebean.DevicesBean;
import com.xa.heard.model.bean.databasebean.OrgsBean;
import com.xa.heard.utils.rxjava.HttpUtil;
import com.xa.heard.utils.rxjava.Request;
import com.xa.heard.utils.rxjava.Result;
import com.xa.heard.utils.shared.User;
import com.xa.heard.widget.TitleBar;

import java.util.ArrayList;
import java.util.List;

public class FlowPayDeviceActivity extends AActivity implements FlowChangeOrgDialog.CallBack
        , FlowDeviceAdapter.onClickCallBack {

    @BindView(R.id.title_bar)
    TitleBar titleBar;
    @BindView(R.id.flowpay_device_recycler)
    RecyclerView recyclerView;
    @BindView(R.id.flowpay_device_org)
    TextView orgName;
    @BindView(R.id.flowpay_device_empty)
    RelativeLayout emptyLayout;

    /**
     * Set only by OrgInfo; the first load uses User.currentOrg instead, so it stays null until
     * another organisation is picked.
     */
    OrgsBean org = null;
    FlowDeviceAdapter adapter;
    List<DevicesBean> list = new ArrayList<>();

    /**
     * Name of the organisation on display, sent as the "orgName" extra; updated both at start-up
     * and in OrgInfo.
     */
    String oName = "";

    @Override
    protected void initView() {
        super.initView();
        setContentView(R.layout.activity_flowpay_device);
        ButterKnife.bind(this);
        titleBar.setTitle(mContext.getString(R.string.device_list));
        titleBar.setLeftImage(R.drawable.btn_black_return);
        titleBar.setLeftClickBack(true);
        titleBar.setBackgroundC(R.color.white);
        adapter = new FlowDeviceAdapter(list);
        adapter.setOnClick(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        recyclerView.setAdapter(adapter);
        FlowChangeOrgDialog dialog = new FlowChangeOrgDialog();
        // Hands this activity to the dialog; OrgInfo is the CallBack method through which a chosen
        // OrgsBean comes back.
        dialog.getOrgName(this);
        findViewById(R.id.flowpay_device_change).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The same dialog instance is shown each time the change button is tapped.
                dialog.show(getFragmentManager(), "");
            }
        });
        oName = User.currentOrg().getOrgName();
        orgName.setText(oName);
        getDevice(User.currentOrg().getOrgId());
    }

    @Override
    public void OrgInfo(OrgsBean orgs) {
        org = orgs;
        orgName.setText(org.getOrgName());
        oName = orgs.getOrgName();
        getDevice(org.getOrgId());
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    void getDevice(Long orgId) {
        // One request with the fixed arguments "TASK", 0 and 1000 for the given organisation and
        // the current user.
        Request.request(HttpUtil.device().searchDevice(orgId, User.uid(), null, "TASK", 0, 1000), "", new Result<ResultBean<DeviceListBean>>() {
            @Override
            public void get(ResultBean<DeviceListBean> resultBean) {
                if (resultBean.getData().getItems().size() > 0) {
                    list.clear();
                    for (DevicesBean devices : resultBean.getData().getItems()) {
                        // Only these two type strings are kept. For example, a reply with three
                        // devices of which one is "HL-BOX-B002" leaves one row and shows the list.
                        if(devices.getDevice_type().equals("HL-BOX-B002") || devices.getDevice_type().equals("HL-BOX-B003")){
                            list.add(devices);
                        }
                    }
                    // Devices can be returned yet all filtered out; that case shows the empty
                    // layout while still notifying the adapter of the cleared list.
                    if (list.size() > 0) {
                        recyclerView.setVisibility(View.VISIBLE);
                        emptyLayout.setVisibility(View.GONE);
                        adapter.notifyDataSetChanged();
                    } else {
                        recyclerView.setVisibility(View.GONE);
                        emptyLayout.setVisibility(View.VISIBLE);
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    // On an empty reply the list keeps its previous rows; only visibility changes.
                    recyclerView.setVisibility(View.GONE);
                    emptyLayout.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void over(boolean ret) {

            }
        });
    }

    @Override
    public void ItemOnClick(String deviceName, String deviceId) {
        // Row taps from FlowDeviceAdapter come here with the device's name and id.
        finishResult(deviceName,deviceId);
    }

    void finishResult(String deviceName, String deviceId){
        // The extra keys match the ones FlowPayActivity.getMessage reads; a different spelling
        // would leave that screen's fields at their empty defaults.
        Intent intent = new Intent(this, FlowPayActivity.class);
        intent.putExtra("orgName",oName);
        intent.putExtra("DeviceName",deviceName);
        intent.putExtra("DeviceId",deviceId);
        startActivity(intent);
        // Finishing removes this picker, so going back from the pay screen does not return here.
        finish();
    }
}
