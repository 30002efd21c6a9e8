/*
 * Registers a phone-number account and requests registration verification codes. regist checks the
 * password locally with RegularTools, then sends the phone number, converted password, platform
 * and version strings, device id and verification code. On success it stores the returned user id
 * and opens the nickname screen. sendMessage asks for a code for the registration business type
 * and routes error code 4010012 to the view as an existing phone. Both methods show the loading
 * view first and hide it in over.
 */
package com.xa.heard.presenter;

import android.content.Intent;

import com.xa.heard.activity.InputNicknameActivity;
import com.xa.heard.model.bean.ResultBean;
import com.xa.heard.model.bean.UserIdBean;
import com.xa.heard.utils.Common;
import com.xa.heard.utils.RegularTools;
import com.xa.heard.utils.SecurityUtils;
import com.xa.heard.utils.rxjava.HttpUtil;
import com.xa.heard.utils.rxjava.Request;
import com.xa.heard.utils.rxjava.Result;
import com.xa.heard.utils.rxjava.ToastUtil;
import com.xa.heard.utils.shared.User;
import com.xa.heard.view.RegistView;

public class RegistPresenter extends APresenter<RegistView> {
    public static RegistPresenter newInstance(RegistView mView) {
        RegistPresenter presenter = new RegistPresenter();
        presenter.mView = mView;
        return presenter;
    }

    public void regist() {
        mView.showLoadView();
        // checkPassword returns the string "success" when the password passes; any other value is
        // shown as a toast, and registration stops before a request is made.
        String msg = RegularTools.checkPassword(mView.getPassword());
        if (!"success".equals(msg)) {
            ToastUtil.show(msg);
            mView.hideLoadView();
            return;
        }
        Request.request(HttpUtil.user().registPhone(
                mView.getUsername(),
                SecurityUtils.toConvertPW(mView.getPassword()),
                "AN",
                "V3.1.4",
                SecurityUtils.getDeviceUNID(getContext()),
                mView.getVilidateCode()
                ),
                "注册",
                new Result<ResultBean<UserIdBean>>() {
                    @Override
                    public void get(ResultBean<UserIdBean> bean) {
                        if (bean != null && bean.getRet()) {
                            UserIdBean data = bean.getData();
                            // A missing or zero user id clears the stored uid and skips the
                            // nickname screen; registSuccess is called in both branches once ret
                            // is true.
                            if (data.getUser_id() == null || data.getUser_id() == 0) {
                                User.clearUid();
                            } else {
                                User.editUid(data.getUser_id());
                                Intent intent = new Intent(mContext, InputNicknameActivity.class);
                                intent.putExtra("password", mView.getPassword());
                                intent.putExtra("userPhone", mView.getUsername());
                                startActivity(intent);
                            }
                            mView.registSuccess();
                        }
                    }

                    @Override
                    public void over(boolean isError) {
                        mView.hideLoadView();
                    }
                });
    }


    public void sendMessage() {
        mView.showLoadView();

        Request.request(HttpUtil.user().sendMessage(
                mView.getUsername(),
                SecurityUtils.getDeviceUNID(getContext()),
                Common.VCODE_BUSSINESS.REGIST_BUSS.getValue()),
                "获取验证码",
                new Result<ResultBean<String>>() {
                    @Override
                    public boolean fail(int errorCode, String fMsg) {
                        // Returning true handles 4010012 here by telling the view the phone
                        // exists; any other code returns false.
                        if (errorCode == 4010012) {
                            mView.phoneExist(fMsg);
                            return true;
                        }
                        return false;
                    }

                    @Override
                    public void get(ResultBean<String> bean) {
                        if (bean != null && bean.getRet()) {
                            // The response data is handed to the view as a plain string.
                            mView.sendMessageSuccess(bean.getData());
                        }
                    }

                    @Override
                    public void over(boolean isError) {
                        mView.hideLoadView();
                    }
                });
    }
}
