/*
 * Receives WeChat payment results through the SDK and turns them into app events. Each intent, at
 * creation or via onNewIntent, goes to IWXAPI.handleIntent, which calls onResp. Only pay-type
 * responses are handled. On success it posts WxPaySuccess on EventBus and refreshes user info
 * through LoginProxy before closing.
 */
package com.xa.heard.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.xa.heard.R;
import com.xa.heard.eventbus.WxPaySuccess;
import com.xa.heard.model.manager.LoginProxy;

import org.greenrobot.eventbus.EventBus;

/**
 * 微信支付结果
 */
public class WXPayEntryActivity extends AppCompatActivity implements IWXAPIEventHandler {

    private static final String TAG = "WXPayEntryActivity";

    public IWXAPI wxapi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wxpay_entry);

        wxapi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        wxapi.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Dispatches an intent that arrives at a running instance to onResp.
        wxapi.handleIntent(intent, this);
    }


    @Override
    public void onReq(BaseReq baseReq) {
        Log.e(TAG, "onReq: " + baseReq.openId);
    }

    @Override
    public void onResp(BaseResp baseResp) {
        //微信支付结果回调
        if (baseResp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {

            // ERR_COMM, success and user cancel finish the activity; any other error code leaves
            // it open.
            switch (baseResp.errCode) {
                case BaseResp.ErrCode.ERR_COMM:
                    Log.e(TAG, "onResp: ");
                    finish();
                    break;
                case BaseResp.ErrCode.ERR_OK:
                    // Posted first; the user info refresh is started afterwards.
                    EventBus.getDefault().post(new WxPaySuccess());
                    getUserInfo();
                    finish();
                    break;
                case BaseResp.ErrCode.ERR_USER_CANCEL:
                    finish();
                    break;

            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (wxapi != null) {
            wxapi.detach();
        }
    }

    /**
     * Refreshes user data via LoginProxy.getPortrait; what it fetches is decided there.
     */
    private void getUserInfo() {

        LoginProxy.getPortrait();

    }

}
