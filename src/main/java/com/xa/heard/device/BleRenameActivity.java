/*
 * Lets the user name a device and then binds it to an organization; the device's MAC arrives in
 * the "Mac" intent extra. initView pre-fills the name field from the logged-in user's stored
 * profile. The confirm button sends the entered name through bindName and posts "ConnectSuccess:1"
 * on the LiveDataBus "operation" channel. bindName chooses the org id, falling back to an admin
 * org of industry "famliy" when the user's org id is 0. It then calls addToList, posts BindSuccess
 * on success and closes the screen.
 */
package com.xa.heard.device;

import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.xa.heard.AActivity;
import com.xa.heard.R;
import com.xa.heard.device.util.DeviceConstant;
import com.xa.heard.eventbus.BindSuccess;
import com.xa.heard.model.bean.ResultBean;
import com.xa.heard.model.bean.databasebean.OrgsBean;
import com.xa.heard.model.bean.databasebean.PortraitBean;
import com.xa.heard.utils.LiveDataBus;
import com.xa.heard.utils.StandToastUtil;
import com.xa.heard.utils.database.UserDBUtils;
import com.xa.heard.utils.rxjava.HttpUtil;
import com.xa.heard.utils.rxjava.Request;
import com.xa.heard.utils.rxjava.Result;
import com.xa.heard.utils.rxjava.ToastUtil;
import com.xa.heard.utils.rxjava.response.AddDeviceResult;
import com.xa.heard.utils.shared.User;

import org.greenrobot.eventbus.EventBus;

public class BleRenameActivity extends AActivity {

    EditText edRename;
    String DeviceMac,DeviceName;

    TextView bleReconnect;
    @Override
    protected void initView() {
        super.initView();
        setContentView(R.layout.activity_ble_rename);

        DeviceMac = getIntent().getStringExtra("Mac");
        ButterKnife.bind(this);
        initTitleBar();
        edRename = findViewById(R.id.ed_rename);
        bleReconnect = findViewById(R.id.ble_reconnect);

        UserDBUtils util = new UserDBUtils(this);
        PortraitBean portraitBean = util.getById(User.uid());
        if(!TextUtils.isEmpty(portraitBean.getUsername())){
            String name = portraitBean.getUsername();
            // The suffix follows the device type in DeviceConstant.DEVICE_NAME: "listenBox" gets
            // the box wording and every other value gets the listening-machine wording.
            if(TextUtils.equals(DeviceConstant.DEVICE_NAME,"listenBox")){
                name += "的听学盒子";
            }else {
                name += "的听学机";
            }
            edRename.setText(name);
        }

        if(TextUtils.equals(DeviceConstant.DEVICE_NAME,"listenBox")){
            bleReconnect.setText(R.string.device_listen_box_connect_success_btn);
        }
        bleReconnect.setOnClickListener(v -> {
            if(!edRename.getText().toString().equals("")){
                DeviceName = edRename.getText().toString();
                bindName();

                // This is posted right after the request is issued, without waiting for the
                // server's answer, so listeners receive it whatever the bind's outcome.
                LiveDataBus.get().with("operation").setValue("ConnectSuccess:1");
            }else {
                StandToastUtil.showMsg(mContext.getString(R.string.enter_name));
            }
        });
    }

    public void rename(){
        Request.request(HttpUtil.device().rename(User.orgId().toString(),"id.toString()","name"), "修改设备名称", new Result<ResultBean<String>>() {
            @Override
            public void get(ResultBean<String> result) {
                if(result != null){
                    boolean ret = result.getRet();
                }
            }
            @Override
            public void over(boolean isSuccess) {

            }
        });
    }
    /**
     * Resolves the org id before binding. The MAC and name come from fields set in initView and in
     * the click handler, so this must run after both.
     */
    public void bindName(){
        Long orgId = User.orgId();
        //特殊情况做个优化以防organize_id为0.
        if (0 == orgId) {
            if (!User.hasOrg()) {
                StandToastUtil.showMsg("组织异常，请退出重新登录");
                return;
            } else {
                // When several orgs have industry "famliy" and adminFlag 1, the last one in the
                // list wins. For example, matches with ids 12 then 34 give 34.
                for (OrgsBean orgsBean : User.getOrgs()) {
                    if ("famliy".equals(orgsBean.getIndustry()) && orgsBean.getAdminFlag() == 1) {
                        orgId = orgsBean.getOrgId();
                    }
                }
                // A value still at 0 means no org qualified, so the request is never sent.
                if (orgId == 0) {
                    StandToastUtil.showMsg("组织异常，请退出重新登录");
                    return;
                }
            }
        }

        Request.request(HttpUtil.device().addToList(DeviceMac,orgId+"",DeviceName), "绑定听学机到列表", new Result<AddDeviceResult>() {
            @Override
            public void get(AddDeviceResult body) {
                if(body != null && body.getRet()){
                    ToastUtil.show(R.string.binding_phone_success);
                    EventBus.getDefault().post(new BindSuccess());
                    // The screen closes only on a successful bind; on failure it stays open so the
                    // user can retry, with the server's message.
                    finish();
                } else if (body != null) {
                    StandToastUtil.showMsg(body.getErr_msg());
                }
            }
            @Override
            public void over(boolean isSuccess) {

            }
        });
    }
}
