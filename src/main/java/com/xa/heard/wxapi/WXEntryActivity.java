/*
 * Receives callbacks from the WeChat SDK, both for requests launched from WeChat and for responses
 * to login, share and payment requests sent by the app. onCreate hands the launching intent to
 * IWXAPI.handleIntent, which dispatches to onReq or onResp. onReq opens an in-app screen chosen by
 * the "type" field of the message's JSON extInfo. onResp turns a successful login into an EventBus
 * event carrying the auth code, picking the event class by the request's state string, and shows
 * toasts for errors. Most paths finish the activity, and the UserIsConfirmView callbacks route to
 * teacher confirmation, student confirmation or the main screen.
 */
package com.xa.heard.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.zennetra.utillib.log.EasyLog;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX;
import com.tencent.mm.opensdk.modelmsg.WXAppExtendObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.xa.heard.R;
import com.xa.heard.activity.DetailWebActivity;
import com.xa.heard.activity.MainActivity;
import com.xa.heard.activity.SeriseListActivity;
import com.xa.heard.activity.SeriseListActivityClassify;
import com.xa.heard.activity.newactivity.NewSeriseDetailActivity;
import com.xa.heard.eventbus.BindWx;
import com.xa.heard.eventbus.UserInfoBindWx;
import com.xa.heard.eventbus.login.WeChatLoginEvent;
import com.xa.heard.model.http.URLHelper;
import com.xa.heard.presenter.UserIsConfirmViewPresenter;
import com.xa.heard.ui.certification.activity.StudentConfirmDataActivity;
import com.xa.heard.ui.certification.activity.TeacherConfirmDataActivity;
import com.xa.heard.utils.rxjava.ToastUtil;
import com.xa.heard.view.UserIsConfirmView;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 微信授权回调页
 *
 */

public class WXEntryActivity extends AppCompatActivity implements IWXAPIEventHandler, UserIsConfirmView {


    public IWXAPI wxapi;

    private static final String TAG = "WXEntryActivity";

    /**
     * Compared with resp.getType() in onResp: 1 for an auth (login) response, 2 for a share
     * response.
     */
    private static final int RETURN_MSG_TYPE_LOGIN = 1;
    private static final int RETURN_MSG_TYPE_SHARE = 2;
    /**
     * The auth request must carry one of these state strings for onResp to post a bind event
     * instead of a login event. Any other state, including null, falls through to
     * WeChatLoginEvent.
     */
    private static final String WX_STATE_BIND_WX = "bind_wx";
    private static final String WX_STATE_BIND_INFO_WX = "user_info_bind_wx";

    private UserIsConfirmViewPresenter userIsConfirmViewPresenter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The window background is set to the welecome drawable before super.onCreate; no content
        // view is set.
        Window w = getWindow();
        w.getDecorView().setBackgroundResource(R.drawable.welecome);
        super.onCreate(savedInstanceState);
        wxapi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        // Dispatches the launching intent to onReq or onResp through this handler.
        wxapi.handleIntent(this.getIntent(), this);

        // Presenter that calls back isSchool, isFamily or unIsConfirm on this activity.
        userIsConfirmViewPresenter = UserIsConfirmViewPresenter.Companion.newInstance(this);
        userIsConfirmViewPresenter.setmContext(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only replaces the intent returned by getIntent(); it is not dispatched to the SDK here.
        setIntent(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (wxapi != null) {
            // Releases the SDK's link to this activity.
            wxapi.detach();
        }
    }

    //微信发送的请求将回调到onReq方法
    @Override
    public void onReq(BaseReq req) {
        EasyLog.t(TAG).info("{method:onReq,type:" + req.getType() + "}");
        if (req.getType() == ConstantsAPI.COMMAND_SHOWMESSAGE_FROM_WX) {
            // The cast holds because of the type check above.
            ShowMessageFromWX.Req ShowReq = (ShowMessageFromWX.Req) req;
            WXMediaMessage wxMediaMessage = ShowReq.message;
            if (wxMediaMessage != null) {
                if (wxMediaMessage.mediaObject instanceof WXAppExtendObject) {
                    WXAppExtendObject appExtendObject = (WXAppExtendObject) wxMediaMessage.mediaObject;
                    JSONObject jsonObject = null;
                    try {
                        // "type" is required: getString throws if it is missing, which lands in
                        // the catch, and the activity then finishes. "id" and "name" default to
                        // empty strings.
                        jsonObject = new JSONObject(appExtendObject.extInfo);
                        String type = jsonObject.getString("type");
                        String id = jsonObject.optString("id", "");
                        String title = jsonObject.optString("name", "");

                        if ("channel_all".equals(type)) {
                            // 跳转专辑分类
                            Intent intent = SeriseListActivity.initIntent(this, title, id, "系列");
                            startActivity(intent);
                        } else if("res".equals(type)){
                            Intent intent = DetailWebActivity.initIntent(this, URLHelper.RES_DETIAL_PREFIX + id, title, id);
                            startActivity(intent);
                        } else if("channel".equals(type)) {
                            Intent intentSerise = new Intent(this, NewSeriseDetailActivity.class);
                            // A non-numeric or empty id throws NumberFormatException, which the
                            // generic handler below catches, so nothing opens.
                            intentSerise.putExtra("channelId", Long.parseLong(id));
                            startActivity(intentSerise);
                        } else if("channel_classify".equals(type)){
                            // 跳转专辑子分类
                            Intent intent = SeriseListActivityClassify.initIntent(this, title, id, title, 0L, null);
                            startActivity(intent);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Finishes whether or not a screen was started, including for an unrecognised
                    // type.
                    finish();
                }
            }
        }
    }

    // 第三方应用发送到微信的请求处理后的响应结果，会回调到该方法
    @Override
    public void onResp(BaseResp resp) {
        EasyLog.t(TAG).info("{method:onResp,errCode:" + resp.errCode + ",type:" + resp.getType() + "}");
        Log.d("slkmvksnvdsfnvj", "onResp: "+getTaskId());
        // Successful shares finish here; the switch below still runs and reaches the share case as
        // well.
        if (resp.errCode == BaseResp.ErrCode.ERR_OK && resp.getType() ==RETURN_MSG_TYPE_SHARE) {
            finish();
        }
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_UNSUPPORT:
                Toast.makeText(this, resp.errStr, Toast.LENGTH_SHORT).show();
                finish();
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                Toast.makeText(this, resp.errStr, Toast.LENGTH_SHORT).show();
                finish();
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                Toast.makeText(this, R.string.cancel, Toast.LENGTH_SHORT).show();
                finish();
                break;
            //发送请求成功
            case BaseResp.ErrCode.ERR_OK:
                switch (resp.getType()) {
                    //登录
                    case RETURN_MSG_TYPE_LOGIN:
                        SendAuth.Resp login = (SendAuth.Resp) resp;
                        String code = login.code;

                        // The state echoed back from the auth request decides which event carries
                        // the code; return skips the generic login event.
                        if (WX_STATE_BIND_WX.equals(login.state)) {
                            BindWx bindWx = new BindWx();
                            bindWx.code = code;
                            EventBus.getDefault().post(bindWx);

                            finish();
                            return;
                        }else if(WX_STATE_BIND_INFO_WX.equals(login.state)) {
                            UserInfoBindWx bindWx = new UserInfoBindWx();
                            bindWx.code = code;
                            EventBus.getDefault().post(bindWx);

                            finish();
                            return;
                        }

                        // Default path: a login event with the code, for subscribers of
                        // WeChatLoginEvent.
                        WeChatLoginEvent loginEvent = new WeChatLoginEvent(code);
                        EventBus.getDefault().post(loginEvent);
                        finish();
                        break;
                    //分享
                    case RETURN_MSG_TYPE_SHARE:
                        Log.e(TAG, "微信分享成功 " + resp.getType());
                        finish();
                        break;
                    // Type 5 only shows a toast and leaves the activity open; other unlisted
                    // success types also do not finish.
                    case 5:
                        ToastUtil.show(R.string.wechat_pay_success);
                        break;
                }
                break;
            // Any other error code finishes without a message.
            default:
                finish();
                break;
        }

    }

    @Override
    public void showLoadView() {

    }

    @Override
    public void hideLoadView() {

    }

    @Override
    public void isSchool() {
        // Opened when the confirmation check reports a school account; this activity then closes.
        Intent intent = new Intent(WXEntryActivity.this, TeacherConfirmDataActivity.class);
        startActivity(intent);

        finish();
    }

    @Override
    public void isFamily() {

        Intent intent = new Intent(WXEntryActivity.this, StudentConfirmDataActivity.class);
        startActivity(intent);

        finish();
    }

    @Override
    public void unIsConfirm() {

        startActivity(MainActivity.initIntent(this));
        finish();
    }
}
