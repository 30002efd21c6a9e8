/*
 * Collects a nickname, saves it with fixed values for the other portrait fields through the HTTP
 * user service, reloads the portrait and then picks the next screen from the user's organisation
 * list. With no organisations, or a single one whose id is -1, TestActivity opens; when the first
 * organisation's id isn't -1 the main screen opens. When there are several and the first has id
 * -1, UserIsConfirmViewPresenter decides and calls back isSchool, isFamily or unIsConfirm. Back
 * relaunches the login screen in a fresh task.
 */
package com.xa.heard.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.xa.heard.AActivity;
import com.xa.heard.AApplication;
import com.xa.heard.ActivityManager;
import com.xa.heard.R;
import com.xa.heard.model.bean.ResultBean;
import com.xa.heard.model.manager.LoginProxy;
import com.xa.heard.presenter.UserIsConfirmViewPresenter;
import com.xa.heard.ui.certification.activity.StudentConfirmDataActivity;
import com.xa.heard.ui.certification.activity.TeacherConfirmDataActivity;
import com.xa.heard.ui.certification.activity.TestActivity;
import com.xa.heard.utils.rxjava.HttpUtil;
import com.xa.heard.utils.rxjava.Request;
import com.xa.heard.utils.rxjava.Result;
import com.xa.heard.utils.rxjava.util.AntiShake;
import com.xa.heard.utils.shared.User;
import com.xa.heard.view.UserIsConfirmView;

public class InputNicknameActivity extends AActivity implements View.OnClickListener ,UserIsConfirmView{

    private Activity mContext;
    private EditText etNickName;
    private UserIsConfirmViewPresenter mPresenter;

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // Layout and view lookup happen in initData here, after the base class's own initData.
        setContentView(R.layout.activity_input_nickname);
        this.mContext = this;

        // The status bar colour is only applied on API 21 and above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            setStatuBarColor();
        }
        etNickName = (EditText) findViewById(R.id.et_nickname);
        ((Button) findViewById(R.id.bt_ensure)).setOnClickListener(this);
        // The presenter gets this activity as its view and context; its result arrives through the
        // three UserIsConfirmView callbacks below.
        mPresenter = UserIsConfirmViewPresenter.Companion.newInstance(this);
        mPresenter.setmContext(this);
    }

    @Override
    public void onClick(View v) {
        if (AntiShake.instance().check(v.getId())) {
            return;
        }
        if (v.getId() == R.id.bt_ensure) {
            changeNickName();
        }
    }

    public void changeNickName() {
        // Empty is checked first so it gets its own toast; the length check then rejects "abcdef"
        // (6 characters) but lets "abcde" through.
        if (etNickName.getText().toString().isEmpty()) {
            Toast.makeText(mContext, R.string.nick_name_not_null_tips, Toast.LENGTH_SHORT).show();
            return;
        }
        if (etNickName.length() > 5) {
            Toast.makeText(mContext, R.string.user_name_length_max_5_tips, Toast.LENGTH_SHORT).show();
            return;
        }
        showLoadingDialog();


        Long uid = User.uid();
        // Only the nickname comes from the user; the other portrait arguments are sent as an empty
        // string, "M" and a fixed date.
        Request.request(HttpUtil.user().setUserProtrait(uid, etNickName.getText().toString(), "", "M", "1971-01-01"),
                "修改用户写真",
                new Result<ResultBean<String>>() {

                    @Override
                    public void get(ResultBean<String> bean) {
                        // Routing reads User.getOrgs() inside getPortrait's callback, after that
                        // reload, not right after the save.
                        LoginProxy.getPortrait(bean1 -> {
                            // Example: orgs [ -1 ] opens TestActivity; [ 7 ] goes to main; [ -1, 7
                            // ] reaches the presenter.
                            if (User.getOrgs().size() == 0 || (User.getOrgs().size() == 1 && User.getOrgs().get(0).getOrgId() == -1)) {
                                startActivity(new Intent(InputNicknameActivity.this, TestActivity.class));
                            } else {
                                if (User.getOrgs().get(0).getOrgId() != -1) {
                                    toMain();
                                }else {
                                    mPresenter.UserisConfirm();
                                }
                            }
                            return null;
                        });
                    }


                    @Override
                    public void over(boolean hasGet) {
                        // Hides the dialog opened before the request; hasGet is not consulted.
                        hideLoadingDialog();
                    }
                });
    }

    public void toMain() {
        // The activity finishes after starting main, so Back from main does not return here.
        startActivity(MainActivity.initIntent(mContext));
        finish();
    }


    /**
     * 区分老师用户  跳教师认证(确认学校信息).
     */
    @Override
    public void isSchool() {
        startActivity(new Intent(this, TeacherConfirmDataActivity.class));
        finish();
    }

    /**
     * 非教师用户确认信息.
     */
    @Override
    public void isFamily() {
        startActivity(new Intent(this, StudentConfirmDataActivity.class));
        finish();
    }

    /**
     * 跳过确认信息.
     */
    @Override
    public void unIsConfirm() {
        toMain();
    }

    @Override
    public void onBackPressed() {
        // super finishes this activity first; the login screen then starts with NEW_TASK and
        // CLEAR_TASK, and activities opened after LoginV2Activity are closed.
        super.onBackPressed();
        if (AApplication.getInstance() != null) {
            Intent intent = new Intent(mContext, LoginV2Activity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            mContext.startActivity(intent);

            ActivityManager.getInstance().finishAfterActivity(LoginV2Activity.class);
        }
    }
}
