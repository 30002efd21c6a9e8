/*
 * Runs the phone-and-password login screen, which also offers WeChat login, registration and
 * password reset. On creation it posts a DismissFW event, closes the pages opened after it one
 * second later, registers with WeChat and sets up a hidden tap gesture on the header image that
 * switches the API host. Tapping login wipes cached channel, home, resource, play-record and
 * collection data, then passes the phone and converted password to LoginProxy.loginV3. Its success
 * callback goes to main, and its two failure callbacks reset the password field. The static
 * isCreated flag is shared by all instances and by the intent factories.
 */
package com.xa.heard.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.xa.heard.AActivity;
import com.xa.heard.ActivityManager;
import com.xa.heard.R;
import com.xa.heard.eventbus.DismissFW;
import com.xa.heard.model.manager.LoginProxy;
import com.xa.heard.model.network.ChannelResData;
import com.xa.heard.model.network.DataBean;
import com.xa.heard.model.network.HomeDataBean;
import com.xa.heard.model.network.ResBean;
import com.xa.heard.utils.RegularTools;
import com.xa.heard.utils.SecurityUtils;
import com.xa.heard.utils.rxjava.ToastUtil;
import com.xa.heard.utils.rxjava.response.CollectListResponse;
import com.xa.heard.utils.rxjava.util.AntiShake;
import com.xa.heard.utils.rxjava.util.PlayRecords;
import com.xa.heard.utils.shared.User;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.List;
import java.util.concurrent.TimeUnit;

import kotlin.Unit;

import org.greenrobot.eventbus.EventBus;
import org.reactivestreams.Subscriber;
import org.reactivestreams.Subscription;

public class LoginActivity extends AActivity implements TextWatcher {
    public IWXAPI mWxApi;
    /**
     * Set by every initIntent variant and by initView, cleared in onDestroy; the factories set it
     * before the activity has actually started.
     */
    public static boolean isCreated = false;
    @BindView(R.id.iv_phone_icon)
    ImageView mIvPhoneIcon;
    @BindView(R.id.iv_pw_icon)
    ImageView mIvPwIcon;
    @BindView(R.id.et_phone)
    EditText mEtPhone;
    @BindView(R.id.et_password)
    EditText mEtPassword;
    @BindView(R.id.btn_login)
    Button mBtnLogin;
    @BindView(R.id.iv_header_login)
    ImageView mIvheader;

    public static Intent initIntent(Context context) {
        isCreated = true;
        return new Intent(context, LoginActivity.class);
    }

    public static Intent initIntent(Context context, boolean needToMain) {
        isCreated = true;
        Intent intent = new Intent(context, LoginActivity.class);
        // The needToMain extra is attached for the receiving side; this class never reads it back.
        intent.putExtra("needToMain", needToMain);
        return intent;
    }

    public static Intent initIntentSingle(Context context, boolean needToMain) {
        isCreated = true;
        Intent intent = new Intent(context, LoginActivity.class);
        intent.putExtra("needToMain", needToMain);
        // NEW_TASK with CLEAR_TASK makes this login screen the root of a fresh task, dropping the
        // old back stack.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        return intent;
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_login);
        // The event is posted before this screen's own views are bound, so any listener can react
        // as the login page appears.
        EventBus.getDefault().post(new DismissFW());
        finishTopActivity();
        ButterKnife.bind(this);
        setStatuBarTran();
        isCreated = true;
        registToWX();
        addEgg();
    }

    /**
     * 延时1秒关闭在本页之后打开的页面
     */
    private void finishTopActivity() {
        // The Handler is made on the main thread, and after 1000 ms finishAfterActivity(this)
        // closes every page stacked above this one.
        new Handler().postDelayed(() -> ActivityManager.getInstance().finishAfterActivity(this), 1000);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        isCreated = false;
        // Clears EventBus caches and unregisters, then detaches the WeChat API if registToWX
        // created it.
        EventBus.clearCaches();
        EventBus.getDefault().unregister(this);
        if (mWxApi != null) mWxApi.detach();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        mEtPhone.addTextChangedListener(this);
        mEtPassword.addTextChangedListener(this);
        // The watchers are added before the stored phone is set, so setText fires afterTextChanged
        // and the icon and button state match the prefilled number.
        String username = User.phone();
        mEtPhone.setText(username);
    }

    public String getUsername() {
        return mEtPhone.getText().toString();
    }

    public String getPassword() {
        return mEtPassword.getText().toString();
    }

    @Override
    public void showLoadView() {
        showLoadingDialog("正在登录,请稍后...");
    }

    @Override
    public void hideLoadView() {
        hideLoadingDialog();
    }

    public void toMain() {
        startActivity(MainActivity.initIntent(mContext));
        finish();
    }


    private void addEgg() {
        // 连续快速点击头像8次后，根据密码框中的口令切换服务器地址
        Flowable<Object> clicks = Flowable.create(e -> mIvheader.setOnClickListener(v -> e.onNext(void.class)), BackpressureStrategy.BUFFER)
                .share();
        // A buffer closes once 300 ms pass with no tap, so each burst is counted: exactly 8 quick
        // taps pass the filter, 7 or 9 do not.
        clicks.buffer(clicks.debounce(300, TimeUnit.MILLISECONDS))
                .map(List::size)
                .filter(integer -> integer == 8)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Integer>() {
                    @Override
                    public void onSubscribe(Subscription s) {
                        // Only three bursts are requested, so at most three host switches happen
                        // per subscription; later bursts are not delivered.
                        s.request(3);
                    }

                    @Override
                    public void onNext(Integer integer) {
                        // The password text is compared with four fixed passphrases, each
                        // selecting one stored API host through User.editHost; any other text
                        // leaves the host as it was.
                        switch (mEtPassword.getText().toString()) {
                                case "#TJapi*":
                                    User.editHost("https://api.app.example/");
                                break;
                                case "#TJdev*":
                                    User.editHost("https://api-dev.app.example/8081/api/");
                                    break;
                                case "#TJtest*":
                                    User.editHost("http://api-test.app.example/");
                                    break;
                                case "#TJyouer*":
                                    User.editHost("http://kids.app.example:9080/");
                                    break;
                                default:
                                    break;
                            }
                        // In every case the field is cleared and the current host is shown, so the
                        // result is visible even when nothing changed.
                        mEtPassword.setText("");
                        ToastUtil.show(User.host());
                        }

            @Override
            public void onError(Throwable t) {
                t.printStackTrace();
            }

            @Override
            public void onComplete() {
            }
        });
    }

    @OnClick({R.id.tv_regist, R.id.tv_forgetpw, R.id.btn_login, R.id.bt_wechat_login})
    public void onViewClicked(View view) {
        if (AntiShake.instance().check(view.getId())) {
            return;
        }
        switch (view.getId()) {
            case R.id.bt_wechat_login:
                wxLogin();
                break;
            case R.id.tv_regist:
                startActivity(RegistActivity.initIntent(mContext));
                break;
            case R.id.tv_forgetpw:
                startActivity(ForgatePWActivity.initIntent(mContext));
                break;
            case R.id.btn_login:
                // clearCache runs on every login tap, even when doLogin then rejects the input and
                // never reaches the network.
                clearCache();
                doLogin();
                break;
        }
    }

    private void clearCache() {
        ChannelResData.clear();
        DataBean.deleteAllDataFromDB();
        HomeDataBean.clear();
        ResBean.clear();
        PlayRecords.clear();
        // Besides the cached data, the last city time resets to "0" and the stored WeChat open id
        // and pass are cleared.
        User.editLastCityTime("0");
        User.clearWxOpenId();
        User.clearWxPass();
        CollectListResponse.clear();
    }

    private void doLogin() {
        String phone = getUsername();
        if (TextUtils.isEmpty(phone)) {
            ToastUtil.show(R.string.empty_username);
            return;
        }
        String password = getPassword();
        // The button enables at six characters, but here the stricter RegularTools.isPassword
        // check decides before any request is made.
        if (!RegularTools.isPassword(password)) {
            ToastUtil.show("密码错误");
            return;
        }
        showLoadView();
        // The password is converted by SecurityUtils.toConvertPW before sending; 2 is passed
        // through unchanged. The first callback receives a result and goes to main.
        LoginProxy.loginV3(this, 2, phone, SecurityUtils.toConvertPW(password), it -> {
            hideLoadView();
            toMain();
            return Unit.INSTANCE;
        }, () -> {
            hideLoadView();
            // Setting the password to "" fires afterTextChanged, which disables the button again
            // because the password is now empty.
            mBtnLogin.setEnabled(true);
            mEtPassword.setText("");
            return Unit.INSTANCE;
        }, it -> {
            // The third callback gets a message and shows it before resetting the form, unlike the
            // second.
            hideLoadView();
            ToastUtil.show(it);
            mBtnLogin.setEnabled(true);
            mEtPassword.setText("");
            return Unit.INSTANCE;
        });
    }

    private void registToWX() {
        // The same app id is used to create the API object and to register the app with WeChat.
        mWxApi = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", false);
        mWxApi.registerApp("YOUR_WX_APP_ID");
    }

    public void wxLogin() {
        // Without the WeChat client installed, no auth request is sent and only a toast appears.
        if (!mWxApi.isWXAppInstalled()) {
            Toast.makeText(mContext, "您还未安装微信客户端", Toast.LENGTH_SHORT).show();
            return;
        }
        SendAuth.Req req = new SendAuth.Req();
        // The scope asks for user info; WeChat returns the state string with its response, so the
        // reply can be matched to this request.
        req.scope = "snsapi_userinfo";
        req.state = "snsapi_login_lnint";
        mWxApi.sendReq(req);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        mIvPwIcon.setSelected(!TextUtils.isEmpty(getPassword()));
        mIvPhoneIcon.setSelected(!TextUtils.isEmpty(getUsername()));
        // Login enables when the password has at least 6 characters and the phone exactly 11; a
        // 10-character phone keeps it disabled.
        if (!TextUtils.isEmpty(getPassword()) && getPassword().length() >= 6 && !TextUtils.isEmpty(getUsername()) &&
                (getUsername().length() == 11)) {
            mBtnLogin.setEnabled(true);
        } else {
            mBtnLogin.setEnabled(false);
        }
    }
}
