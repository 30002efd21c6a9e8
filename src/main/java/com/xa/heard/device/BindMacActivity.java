/*
 * Binds a device to the current organization, using a MAC address the user types. initView shows
 * the current org's name in the heading and lets the user switch org through ChangeOrgDialog,
 * refreshing the heading afterwards. The bind button sends the typed MAC to bindName. bindName
 * issues the addToList request and, on a positive reply, posts BindSuccess and PushToListen over
 * EventBus for any subscribers.
 */
package com.xa.heard.device;

import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.xa.heard.AActivity;
import com.xa.heard.R;
import com.xa.heard.eventbus.BindSuccess;
import com.xa.heard.eventbus.PushToListen;
import com.xa.heard.utils.StandToastUtil;
import com.xa.heard.utils.rxjava.HttpUtil;
import com.xa.heard.utils.rxjava.Request;
import com.xa.heard.utils.rxjava.Result;
import com.xa.heard.utils.rxjava.ToastUtil;
import com.xa.heard.utils.rxjava.response.AddDeviceResult;
import com.xa.heard.utils.shared.User;
import com.xa.heard.widget.dialog.ChangeOrgDialog;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import org.greenrobot.eventbus.EventBus;

public class BindMacActivity extends AActivity {
    TextView bindName;
    EditText inputMac;
    @Override
    protected void initView() {
        super.initView();
        setContentView(R.layout.activity_bind_mac);
        ButterKnife.bind(BindMacActivity.this);
        initTitleBar(mContext.getString(R.string.binding_mac_address_to_org_title));
        bindName = findViewById(R.id.bind_name_text );
        inputMac = findViewById(R.id.input_mac_name);
        if(User.currentOrg().getOrgName()!=null){
            // The org name replaces every "*" in the localized template. For example, a template
            // "Bind to *" with org "Class 3" gives "Bind to Class 3".
            bindName.setText(mContext.getString(R.string.binding_device_to_org_title_at).replace("*", User.currentOrg().getOrgName()));
        }
        findViewById(R.id.change_org).setOnClickListener(v -> {
            ChangeOrgDialog changeOrgDialog = new ChangeOrgDialog(this,false);
            changeOrgDialog.onChange(new Function0<Unit>() {
                @Override
                public Unit invoke() {
                    // Like the initial fill, this path checks the org name for null
                    // before substituting it into the "*" placeholder; a nameless org leaves the
                    // label empty, as on the initial fill, not showing the previous org's name.
                    if(User.currentOrg().getOrgName()!=null){
                        bindName.setText(mContext.getString(R.string.binding_device_to_org_title_at).replace("*", User.currentOrg().getOrgName()));
                    }else {
                        bindName.setText("");
                    }
                    return null;
                }
            });
            changeOrgDialog.show();
        });
        findViewById(R.id.bind_btn).setOnClickListener(v -> {
            // Only an exactly empty field is rejected. Whitespace or any other text goes to the
            // server unchanged, with no length or format check here.
            if(inputMac.getText().toString().equals("")){
                StandToastUtil.showMsg(mContext.getString(R.string.input_device_mac_not_null_tips));
            }else {
                // The device name sent is always the localized listening_era_the_box string, never
                // text the user types.
                bindName(inputMac.getText().toString(),mContext.getString(R.string.listening_era_the_box));
            }
        });
    }


    /**
     * Posts BindSuccess and PushToListen only when the server returns ret true; a false ret shows
     * the server's message (Request shows a failed request's).
     */
    public void bindName(String mac,String name){
        // The org id is read through User.orgId() when the request is built; this screen does not
        // cache it.
        Request.request(HttpUtil.device().addToList(mac,User.orgId().toString(),name), "绑定听学机到列表", new Result<AddDeviceResult>() {
            @Override
            public void get(AddDeviceResult body) {
                // A null body produces no toast and no event.
                if(body != null && body.getRet()){
                    ToastUtil.show(R.string.binding_success);
                    EventBus.getDefault().post(new BindSuccess());
                    EventBus.getDefault().post(new PushToListen());
                }
                if (body != null && !body.getRet()) StandToastUtil.showMsg(body.getErr_msg());
            }
            @Override
            public void over(boolean isSuccess) {

            }
        });
    }

}
