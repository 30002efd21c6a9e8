/*
 * Drives a password-reset screen for a phone account: three text fields feed a presenter fragment,
 * which calls back into this activity when a verification SMS has been sent or the reset has
 * succeeded. Every edit re-runs one check that lights the field icons and enables the reset button
 * only when the phone has 11 characters, the code has 6, and the password passes
 * RegularTools.isPassword. After an SMS is sent, a pooled background thread counts down 60 seconds
 * and posts each label to a main-thread Handler. Meanwhile a volatile flag makes resend taps do
 * nothing.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zennetra.utillib.thread.GeekThreadPool;
import com.xa.heard.AActivity;
import com.xa.heard.R;
import com.xa.heard.presenter.ForgatePwPresenter;
import com.xa.heard.utils.RegularTools;
import com.xa.heard.utils.rxjava.util.AntiShake;
import com.xa.heard.view.ForgatPWView;

public class ForgatePWActivity extends AActivity implements ForgatPWView, TextWatcher {


    @BindView(R.id.container)
    LinearLayout mContainer;
    @BindView(R.id.et_vilidate_code)
    EditText mEtVilidateCode;
    @BindView(R.id.btn_reset_pw)
    Button mBtnResetPw;
    @BindView(R.id.tv_resend_message)
    TextView mTvResendMessage;
    @BindView(R.id.et_phone)
    EditText mEtPhone;
    @BindView(R.id.et_password)
    EditText mEtPassword;
    @BindView(R.id.iv_phone_icon)
    ImageView mIvPhoneIcon;
    @BindView(R.id.iv_phone_pw)
    ImageView mIvPhonePw;
    @BindView(R.id.iv_phone_vlidatcode)
    ImageView mIvPhoneVlidatcode;
    ForgatePwPresenter mForgatePwPresenter;

    /**
     * Builds the launch intent; the login screen opens this activity through it.
     */
    public static Intent initIntent(Context context) {
        return new Intent(context, ForgatePWActivity.class);
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_forget_pw);
        setStatuBarTran();
        // Binding has to follow setContentView, because the bound views are looked up in the
        // layout inflated there.
        ButterKnife.bind(this);
        initDefaultTitleBar(R.string.titile_find_password);
        mTitleBar.setBackgroundC(R.color.colorPrimary2);
        mTitleBar.setBackgroundResource(R.color.colorPrimary2);
        mTitleBar.setLeftClickBack(true);
        mTitleBar.setTitleTextC(R.color.white);
        mTitleBar.setLeftImage(R.drawable.nav_btn_back_white);
        mForgatePwPresenter = ForgatePwPresenter.newInstance(this);
        // The presenter is attached as a fragment tagged "ForgatePwPresenter", so it lives with
        // this activity; commit() applies the transaction asynchronously, not at once.
        getSupportFragmentManager().beginTransaction().add(mForgatePwPresenter, "ForgatePwPresenter").commit();
        // The activity watches all three fields itself, so afterTextChanged re-checks the whole
        // form whichever field changed.
        mEtPassword.addTextChangedListener(this);
        mEtVilidateCode.addTextChangedListener(this);
        mEtPhone.addTextChangedListener(this);
        // Starts disabled because no watcher has fired yet on the empty fields.
        mBtnResetPw.setEnabled(false);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    public void showLoadView() {

    }

    @Override
    public void hideLoadView() {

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
    public void sendMessageSuccess(String contentStr) {
        //发送短信成功，更新按钮状态
        mCountingDown = true;
        // The countdown never touches views directly, only through handler messages: labels go
        // "60s", "59s" … "1s" at one-second steps, then the resend text, about 60 seconds in all.
        GeekThreadPool.getInstance().execute(() -> {
            for (int i = 60; i > 0; i--) {
                Message msg = new Message();
                msg.what = HANDLER_SETBTN_CODE;
                msg.obj = i + "s";
                handler.sendMessage(msg);
                // An interrupt is only printed and the loop goes on, so it shortens one tick but
                // does not stop the countdown.
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            Message msg = new Message();
            msg.what = HANDLER_SETBTN_CODE;
            msg.obj = getString(R.string.tv_resend_vilidatecode);
            // The flag clears just before the final message is sent, so a resend tap can be
            // accepted a moment before the label shows the resend text.
            mCountingDown = false;
            handler.sendMessage(msg);
        });
    }

    @Override
    public void resetPwSuccess(String contentStr) {
        showTip(getString(R.string.tv_resetpw_success), true);
        finish();
    }

    @OnClick({R.id.et_phone, R.id.btn_reset_pw, R.id.tv_resend_message})
    public void onViewClicked(View view) {
        // AntiShake filters by view id, so a quick repeat tap on the same view is dropped before
        // any case runs.
        if (AntiShake.instance().check(view.getId())) {
            return;
        }
        // et_phone is bound to this handler but has no case, so a tap on it only passes the
        // anti-shake check.
        switch (view.getId()) {

            case R.id.btn_reset_pw:
                mForgatePwPresenter.resetPW();
                break;
            case R.id.tv_resend_message:
                // Resend is ignored while the countdown flag is set, which keeps a second SMS from
                // being requested mid-countdown.
                if (mCountingDown) {
                    return;
                }
                mForgatePwPresenter.sendMessage();
                break;
        }
    }

    /**
     * Message id shared by the countdown thread and the handler below; no other message type is
     * used.
     */
    private static final int HANDLER_SETBTN_CODE = 123122;
    /**
     * True while the resend countdown is running; resend taps are ignored meanwhile.
     */
    private volatile boolean mCountingDown = false;
    /**
     * Created during field initialisation on the main thread, so the no-argument Handler binds to
     * the main looper and handleMessage may touch views.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == HANDLER_SETBTN_CODE) {
                // Every message with this id carries a String label, so the cast holds.
                mTvResendMessage.setText((String) msg.obj);
            }
        }
    };

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Each icon's selected state just mirrors whether its own field is non-empty.
        mIvPhonePw.setSelected(!TextUtils.isEmpty(getPassword()));
        mIvPhoneIcon.setSelected(!TextUtils.isEmpty(getUsername()));
        mIvPhoneVlidatcode.setSelected(!TextUtils.isEmpty(getVilidateCode()));
        // With any 11-character phone, a 6-character code and a password accepted by isPassword
        // the button enables; a 5-character code or a 10-character phone keeps it disabled.
        if (!TextUtils.isEmpty(getPassword()) && RegularTools.isPassword(getPassword()) && !TextUtils.isEmpty(getUsername()) &&
                getUsername().length() == 11 && !TextUtils.isEmpty(getVilidateCode()) && getVilidateCode().length() == 6) {
            mBtnResetPw.setEnabled(true);
        } else {
            mBtnResetPw.setEnabled(false);
        }
    }
}
