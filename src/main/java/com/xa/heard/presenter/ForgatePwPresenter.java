/*
 * Validates the reset-password form held by the view and sends either a verification code request
 * or the new password to the user service. sendMessage checks only the phone number and asks for a
 * code of the reset business type. resetPW checks phone, password, code and the password rules,
 * then sends the converted password with the device id and the code. Both report success to the
 * view with an empty string and hide the loading view on every outcome.
 */
package com.xa.heard.presenter;

import android.text.TextUtils;
import android.widget.Toast;

import com.xa.heard.R;
import com.xa.heard.model.bean.ResultBean;
import com.xa.heard.utils.Common;
import com.xa.heard.utils.RegularTools;
import com.xa.heard.utils.SecurityUtils;
import com.xa.heard.utils.rxjava.HttpUtil;
import com.xa.heard.utils.rxjava.Request;
import com.xa.heard.utils.rxjava.Result;
import com.xa.heard.view.ForgatPWView;

public class ForgatePwPresenter extends APresenter<ForgatPWView> {

    public static ForgatePwPresenter newInstance(ForgatPWView mView) {
        ForgatePwPresenter forgatePwPresenter = new ForgatePwPresenter();
        forgatePwPresenter.mView = mView;
        return forgatePwPresenter;
    }

    public void resetPW() {
        // The loading view is shown before validation, so every early return below hides it again.
        mView.showLoadView();
        if (TextUtils.isEmpty(mView.getUsername())) {
            Toast.makeText(mContext, R.string.phone_hint, Toast.LENGTH_SHORT).show();
            mView.hideLoadView();
            return;
        }
        // Phone numbers must be exactly 11 characters; only the length is checked, not which
        // characters they are.
        if (mView.getUsername().length() != 11) {
            Toast.makeText(mContext, R.string.please_input_phone_num_11, Toast.LENGTH_SHORT).show();
            mView.hideLoadView();
            return;
        }
        if (TextUtils.isEmpty(mView.getPassword())) {
            Toast.makeText(mContext, R.string.please_password_hint, Toast.LENGTH_SHORT).show();
            mView.hideLoadView();
            return;
        }
        if (TextUtils.isEmpty(mView.getVilidateCode())) {
            Toast.makeText(mContext, R.string.please_enter_verification_code, Toast.LENGTH_SHORT).show();
            mView.hideLoadView();
            return;
        }
        // checkPassword returns the literal "success" when the password passes, otherwise a
        // message that is shown to the user as it is.
        String checkResult = RegularTools.checkPassword(mView.getPassword());
        if (!"success".equals(checkResult)) {
            Toast.makeText(mContext,checkResult, Toast.LENGTH_SHORT).show();
            mView.hideLoadView();
            return;
        }

        // The password goes through SecurityUtils.toConvertPW before sending, never in its typed
        // form, and the device id is sent with it.
        Request.request(
                HttpUtil.user().resetPW(mView.getUsername(), SecurityUtils.toConvertPW(mView.getPassword()), SecurityUtils.getDeviceUNID(getContext()), mView.getVilidateCode()),
                "重置密码",
                new Result<ResultBean<String>>() {
                    @Override
                    public void get(ResultBean<String> bean) {
                        // resetPwSuccess is called only when the reply's ret is true; a false ret
                        // ends silently apart from hiding the loading view.
                        if(bean!=null && bean.getRet()){
                            mView.resetPwSuccess("");
                        }
                    }

                    @Override
                    public void over(boolean success) {
                        mView.hideLoadView();
                    }
                }

        );
    }

    public void sendMessage() {
        mView.showLoadView();
        // As in resetPW, these early returns hide the loading view again.
        if (TextUtils.isEmpty(mView.getUsername())) {
            Toast.makeText(mContext, R.string.phone_hint, Toast.LENGTH_SHORT).show();
            mView.hideLoadView();
            return;
        }
        // This check shows a different message string from the one in resetPW, though the rule is
        // the same.
        if (mView.getUsername().length() != 11) {
            Toast.makeText(mContext, R.string.please_enter_11_digit_phone_num, Toast.LENGTH_SHORT).show();
            mView.hideLoadView();
            return;
        }

        // The request carries Common.VCODE_BUSSINESS.RESET_BUSS, marking the code as one for this
        // reset flow, which resetPW later completes with that code.
        Request.request(
                HttpUtil.user().sendMessage(mView.getUsername(), SecurityUtils.getDeviceUNID(getContext()),Common.VCODE_BUSSINESS.RESET_BUSS.getValue()),
                "发送验证码",
                new Result<ResultBean<String>>() {
                    @Override
                    public void get(ResultBean<String> bean) {

                    }

                    @Override
                    public void over(boolean success) {
                        // Here the success flag alone decides: the reply body is not inspected, so
                        // any completed request counts as a sent code.
                        if(success){
                            mView.sendMessageSuccess("");
                        }
                        mView.hideLoadView();
                    }
                }
        );

    }
}
