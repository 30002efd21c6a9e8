/*
 * Runs the sign-up screen: it collects a phone number, an SMS code and a password, and passes the
 * register and send-code actions to a RegistPresenter attached as a fragment. That presenter reads
 * the fields back through the RegistView getters and reports results through registSuccess,
 * sendMessageSuccess and phoneExist. One TextWatcher, shared by all three fields, keeps the field
 * icons and the register button's enabled state in step with the input. After a code is sent, a
 * pool thread posts a sixty-second countdown to a main-thread Handler that rewrites the resend
 * label, and a volatile flag blocks new send requests until it ends.
 */
package com.xa.heard.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zennetra.utillib.thread.GeekThreadPool;
import com.hss01248.dialog.StyledDialog;
import com.hss01248.dialog.config.ConfigBean;
import com.hss01248.dialog.interfaces.MyItemDialogListener;
import com.xa.heard.AActivity;
import com.xa.heard.AApplication;
import com.xa.heard.R;
import com.xa.heard.presenter.RegistPresenter;
import com.xa.heard.utils.LoadUrlUtils;
import com.xa.heard.utils.RegularTools;
import com.xa.heard.utils.rxjava.util.AntiShake;
import com.xa.heard.view.RegistView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Serves both as the RegistView the presenter calls back into and as the TextWatcher for its own
 * three input fields.
 */
public class RegistActivity extends AActivity implements RegistView, TextWatcher {


    @BindView(R.id.tv_resend_message)
    TextView mTvResendMessage;
    @BindView(R.id.et_vilidate_code)
    EditText mEtVilidateCode;
    @BindView(R.id.iv_phone_icon)
    ImageView mIvPhoneIcon;
    @BindView(R.id.iv_phone_vlidatcode)
    ImageView mIvPhoneVlidatcode;
    @BindView(R.id.iv_phone_pw)
    ImageView mIvPhonePw;
    @BindView(R.id.btn_regist)
    Button mBtnRegist;
    @BindView(R.id.et_phone)
    EditText mEtPhone;
    @BindView(R.id.et_password)
    EditText mEtPassword;
    /**
     * Created in initView and attached as a tag-named fragment; every register and send-code
     * request goes through it.
     */
    RegistPresenter mrRegistPresenter;

    /**
     * 初始化
     */
    public static Intent initIntent(Context context) {
        return new Intent(context, RegistActivity.class);
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_regist);
        setStatuBarColor();
        // Binding must come before the watcher registrations below, since the annotated fields
        // stay null until this call.
        ButterKnife.bind(this);
        mrRegistPresenter = RegistPresenter.newInstance(this);
        // The presenter is added as a view-less fragment under the tag RegistPresenter, so it is
        // tied to this activity's lifecycle.
        getSupportFragmentManager().beginTransaction()
                .add(mrRegistPresenter, "RegistPresenter")
                .commit();
        // One watcher serves all three fields; afterTextChanged re-checks every field on each
        // edit, so it never needs to know which field changed.
        mEtPassword.addTextChangedListener(this);
        mEtPhone.addTextChangedListener(this);
        mEtVilidateCode.addTextChangedListener(this);
        mBtnRegist.setEnabled(false);


    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    public String getUsername() {
        return mEtPhone.getText().toString();
    }

    @Override
    public String getPassword() {
        return mEtPassword.getText().toString();
    }

    @Override
    public String getVilidateCode() {
        return mEtVilidateCode.getText().toString();
    }

    @Override
    public void registSuccess() {
        showTip(getString(R.string.regist_success), true);
        finish();
    }

    @Override
    public void showLoadView() {
        showLoadingDialog();
    }

    @Override
    public void hideLoadView() {
        hideLoadingDialog();
    }




    /**
     * Text the resend label shows when a countdown ends; being static, it is shared by every
     * instance and reloaded from the resource on resend taps and phone edits.
     */
    private static String msgTips = AApplication.getTxtString(R.string.resend_code);

    /**
     * Send message success. send message 60 seconds cannot be clickd
     */
    @Override
    public void sendMessageSuccess(String msg) {
        // Set only once the presenter reports the code was sent, not at tap time, so it blocks
        // taps only after sending succeeded.
        mCountingDown = true;
        // The countdown sleeps on a pool thread and never touches views itself; each label change
        // is posted to the Handler, which applies it on the main thread.
        GeekThreadPool.getInstance().execute(() -> {
            // Posts 60s, 59s and so on down to 1s, one second apart, so the label returns to
            // msgTips about 60 seconds after the first post.
            int second = 60;
            while (second > 0) {
                Message message = new Message();
                message.what = HANDLER_SETBTN_CODE;
                message.obj = second + "s";
                handler.sendMessage(message);
                second--;
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    // An interrupt only cuts that one-second wait short; the loop keeps counting.
                    e.printStackTrace();
                }
            }
            Message message = new Message();
            message.what = HANDLER_SETBTN_CODE;
            message.obj = msgTips;
            // Cleared just before the final post, so a tap can start a new send as soon as the
            // label reads the resend text again.
            mCountingDown = false;
            handler.sendMessage(message);
        });
    }

    /**
     * Message code shared by the countdown posts and handleMessage; messages with any other code
     * are ignored.
     */
    private static final int HANDLER_SETBTN_CODE = 123122;
    /**
     * True while the resend countdown is running; resend taps are ignored meanwhile.
     */
    private volatile boolean mCountingDown = false;
    /**
     * Created with the no-argument constructor while the activity is constructed, so it runs on
     * the main thread's looper and may update mTvResendMessage directly.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == HANDLER_SETBTN_CODE) {
                mTvResendMessage.setText((String) msg.obj);
            }
        }
    };

    @OnClick({R.id.btn_regist, R.id.tv_resend_message,R.id.tv_to_login})
    public void onViewClicked(View view) {
        // A click that AntiShake flags for this view id is dropped before any action runs.
        if (AntiShake.instance().check(view.getId())) {
            return;
        }
        switch (view.getId()) {
            case R.id.btn_regist:
                mrRegistPresenter.regist();
                break;
            case R.id.tv_resend_message:
                // Taps during a running countdown are ignored without a tip.
                if (mCountingDown) {
                    return;
                }
                // The phone number is checked with RegularTools.isMobile before any request; an
                // invalid number only shows a tip.
                if (!RegularTools.isMobile(mEtPhone.getText().toString())) {
                    showTip(mContext.getString(R.string.binding_phone_please_correct), false);
                    return;
                }
                mrRegistPresenter.sendMessage();
                msgTips = mContext.getString(R.string.resend_code);
                break;
            case R.id.tv_to_login:
                //去登录
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void phoneExist(String msg) {
        // Offered when the presenter reports the phone is already registered: item 0 opens login
        // and item 1 opens password recovery, and both finish this screen so it leaves the back
        // stack.
        List<String> strings = new ArrayList<>();
        strings.add(mContext.getString(R.string.login));
        strings.add(mContext.getString(R.string.titile_find_password));
        ConfigBean configBean = StyledDialog.buildBottomItemDialog(strings, mContext.getString(R.string.cancel), new MyItemDialogListener() {
            @Override
            public void onItemClick(CharSequence text, int position) {
                switch (position) {
                    case 0:
                        //登录
                        startActivity(new Intent(RegistActivity.this, LoginActivity.class));
                        finish();
                        break;
                    case 1:
                        //找回密码
                        startActivity(new Intent(RegistActivity.this, ForgatePWActivity.class));
                        finish();
                        break;
                    default:
                        break;
                }
            }

        });
        // Maps list positions to colors, with 0 and 1 being the two items above drawn blue; the
        // map goes to setListItemColor together with a blue default.
        Map<Integer, Integer> map = new HashMap<>(2);
        map.put(0, R.color.my_blue);
        map.put(1, R.color.my_blue);
        map.put(2, R.color.orange);

        configBean.setListItemColor(R.color.my_blue, map);
        configBean.setTitleColor(R.color.tv_stress_common);
        configBean.setTitleSize(12);
        // The presenter's message becomes the dialog title, drawn at size 12.
        configBean.title = msg;
        configBean.show();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Each icon is marked selected while its field is non-empty; for example, typing the first
        // digit of the phone selects mIvPhoneIcon.
        mIvPhonePw.setSelected(!TextUtils.isEmpty(getPassword()));
        mIvPhoneIcon.setSelected(!TextUtils.isEmpty(getUsername()));
        mIvPhoneVlidatcode.setSelected(!TextUtils.isEmpty(getVilidateCode()));

        // The edited text equals the phone field's text when the phone number was changed; the
        // end-of-countdown label is then reloaded from the resend resource.
        if (s.toString().equals(getUsername())) {
            //改了手机号要让他重新获取验证吗
            msgTips = mContext.getString(R.string.resend_code);
        }
        // Registration is enabled only when the password has at least 6 characters, the phone
        // exactly 11 and the code exactly 6. For example, phone 13800000000, code 123456 and
        // password abc123 enable it; shortening the password to abc12 disables it again.
        if (TextUtils.isEmpty(getPassword())||getPassword().length() < 6 ||
                TextUtils.isEmpty(getUsername())||getUsername().length() != 11 ||
                TextUtils.isEmpty(getVilidateCode())||getVilidateCode().length() != 6) {
            mBtnRegist.setEnabled(false);
        } else {
            mBtnRegist.setEnabled(true);
        }
    }

    /**
     * The privacy link uses a separate no-argument handler and opens the privacy policy through
     * LoadUrlUtils.
     */
    @OnClick(R.id.privacyPolicy)
    public void onViewClicked() {
        LoadUrlUtils.openPrivacyPolicy(this);
    }
}
