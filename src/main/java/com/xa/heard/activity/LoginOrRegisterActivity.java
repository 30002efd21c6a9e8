/*
 * Start screen that lets the user choose phone login, registration or WeChat login over an
 * animated wave background. initView sets the layout, registers the app with the WeChat SDK, and
 * wires the three buttons to onClick. The wave animation is started in onResume and cancelled in
 * onDestroy. Phone login and registration open other screens and close this one, while WeChat
 * login sends an authorization request through the API object that registToWX created.
 */
package com.xa.heard.activity;

import android.content.Intent;
import android.os.Build;
import android.view.View;
import android.widget.Toast;

import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.xa.heard.AActivity;
import com.xa.heard.R;
import com.xa.heard.utils.rxjava.util.AntiShake;
import com.xa.heard.widget.waveview.WaveHelper;
import com.xa.heard.widget.waveview.WaveView;

/**
 * 登录或者注册界面
 */
public class LoginOrRegisterActivity extends AActivity implements View.OnClickListener {

    private WaveHelper waveHelper;
    /**
     * Created in registToWX during initView; wxLogin relies on it being set before any click.
     */
    private IWXAPI mWxApi;

    @Override
    protected void initView() {
        super.initView();
        setContentView(R.layout.activity_login_or_register);
        registToWX();
        // Status bar colour changes need API level 21 or later, so older devices skip this.
        if (Build.VERSION.SDK_INT>=21){
            setStatuBarColor();//StatusBar内容颜色更改
        }
        /**
         * 波浪动画
         */
        WaveView waveView = (WaveView) findViewById(R.id.wave_view);
        waveView.setShapeType(WaveView.ShapeType.SQUARE);
        // The animation is not started here but in onResume, so it also restarts each time the
        // screen comes back.
        waveHelper = new WaveHelper(waveView);
        //监听
        findViewById(R.id.bt_phone).setOnClickListener(this);
        findViewById(R.id.bt_register).setOnClickListener(this);
        findViewById(R.id.bt_wechat_login).setOnClickListener(this);
    }
    /**
     * 注册到微信
     */
    private void registToWX() {
        //实例化微信Api
        mWxApi = WXAPIFactory.createWXAPI(this.getApplicationContext(), "YOUR_WECHAT_APP_ID", false);
        //将应用的appid注册到微信
        mWxApi.registerApp("YOUR_WECHAT_APP_ID");
    }

    /**
     * 进行微信登录
     */
    public void wxLogin() {
        // If the WeChat app is missing, the user gets a short notice and no request is sent.
        if (!mWxApi.isWXAppInstalled()) {//判断是否拥有微信
            Toast.makeText(this.getApplicationContext(), R.string.not_installed_wechat_app, Toast.LENGTH_SHORT).show();
            return;
        }
        SendAuth.Req req = new SendAuth.Req();
        // Asks for user-info scope; the state value comes back with the authorization response so
        // the reply can be matched to this request.
        req.scope = "snsapi_userinfo";
        req.state = "snsapi_login_lnint";
        mWxApi.sendReq(req);
    }

    @Override
    protected void onResume() {
        super.onResume();
        waveHelper.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        waveHelper.cancel();
    }

    @Override
    public void onClick(View v) {
        // A true result means this id was clicked again too quickly, so the click is ignored.
        if (AntiShake.instance().check(v.getId())) {//防重复点击
            return;
        }
        switch (v.getId()) {
            case R.id.bt_phone://手机登录
                startActivity(new Intent(this, LoginV2Activity.class));
                // Finishing means Back from the phone login screen does not return here.
                finish();
                break;

            case R.id.bt_register://注册
                startActivity(RegistActivity.initIntent(this));
                finish();
                break;
            case R.id.bt_wechat_login://微信登录
                // This screen is not finished here, so it stays open while the WeChat app handles
                // the authorization.
                wxLogin();
                break;
            default:
                break;
        }
    }


}
