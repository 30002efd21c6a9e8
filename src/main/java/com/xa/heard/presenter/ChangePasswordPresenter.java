/*
 * Validates the password form read from ChangePasswordView and, once every check passes, sends the
 * change with both passwords converted by SecurityUtils. The checks run in a fixed order, and only
 * the first failure is reported: old password empty, new password empty, new password rejected by
 * RegularTools, confirmation empty, and confirmation different. On a successful reply, the
 * converted new password is stored through User and the view is told.
 */
package com.xa.heard.presenter;

import android.text.TextUtils;

import com.xa.heard.AApplication;
import com.xa.heard.R;
import com.xa.heard.model.bean.ResultBean;
import com.xa.heard.utils.RegularTools;
import com.xa.heard.utils.SecurityUtils;
import com.xa.heard.utils.rxjava.HttpUtil;
import com.xa.heard.utils.rxjava.Request;
import com.xa.heard.utils.rxjava.Result;
import com.xa.heard.utils.shared.User;
import com.xa.heard.view.ChangePasswordView;

public class ChangePasswordPresenter extends APresenter<ChangePasswordView> {

    /**
     * 创建实例
     */
    public static ChangePasswordPresenter newInstance(ChangePasswordView view) {
        ChangePasswordPresenter presenter = new ChangePasswordPresenter();
        presenter.mView = view;
        return presenter;
    }

    /**
     * newUserId identifies the account whose password is changed and goes straight into modifyPW.
     */
    public void changePassword(Long newUserId) {

        String oldPassword = mView.getOldPassword();
        final String newPwd = mView.getNewPassword();
        String confirmPassword = mView.getConfirmPassword();
        if (TextUtils.isEmpty(oldPassword)) {
            mView.passwordError(AApplication.getTxtString(R.string.old_password_cannot_empty));
        } else if (TextUtils.isEmpty(newPwd)) {
            mView.passwordError(AApplication.getTxtString(R.string.new_password_cannot_empty));
        } else {
            String checkResult = RegularTools.checkPassword(newPwd);
            // RegularTools returns the literal "success" when the password passes; otherwise it
            // returns the message shown to the user.
            if (!checkResult.equals("success")) {

                mView.passwordError(checkResult);
            } else if (TextUtils.isEmpty(confirmPassword)) {
                mView.passwordError(AApplication.getTxtString(R.string.please_again_input_new_password));
            } else if (!newPwd.equals(confirmPassword)) {
                mView.passwordError(AApplication.getTxtString(R.string.new_and_old_password_is_inconsistent));
            } else {
                mView.showLoadView();
                // Both passwords are converted the same way before sending; the plain new password
                // is used only for the checks above.
                oldPassword = SecurityUtils.toConvertPW(oldPassword);
                final String cryptoPassword = SecurityUtils.toConvertPW(newPwd);
                Request.request(HttpUtil.user().modifyPW(newUserId, oldPassword, cryptoPassword), "修改密码",
                        new Result<ResultBean<String>>() {
                            @Override
                            public void get(ResultBean<String> bean) {
                                // A null bean or a false ret leaves the stored password unchanged
                                // and calls no success method on the view.
                                if (bean != null && bean.getRet()) {
                                    //将新密码加密后保存本地
                                    User.editPassword(cryptoPassword);
                                    mView.chageSucess("");
                                }
                            }

                            @Override
                            public void over(boolean success) {
                                mView.hideLoadView();
                            }
                        });
            }
        }
    }
}
