/*
 * Startup screen that decides where the app goes next. On first launch it shows a privacy dialog
 * that must be accepted before any login is tried. A stored guest account is tried first, then a
 * stored WeChat or phone account. With neither, it waits one second and opens the login screen.
 * After a login, an async result code picks the next screen, and for some codes a
 * UserIsConfirmViewPresenter answers through the isSchool, isFamily and unIsConfirm callbacks.
 */
package com.xa.heard.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Nullable;

import butterknife.ButterKnife;

import com.zennetra.utillib.thread.GeekThreadPool;
import com.xa.heard.AActivity;
import com.xa.heard.AApplication;
import com.xa.heard.R;
import com.xa.heard.device.dialog.PrivacyPolicyDialog;
import com.xa.heard.model.manager.LoginProxy;
import com.xa.heard.presenter.UserIsConfirmViewPresenter;
import com.xa.heard.ui.certification.activity.OldUserCertificationActivity;
import com.xa.heard.ui.certification.activity.StudentConfirmDataActivity;
import com.xa.heard.ui.certification.activity.TeacherConfirmDataActivity;
import com.xa.heard.ui.certification.activity.TestActivity;
import com.xa.heard.utils.shared.FirstOpenApp;
import com.xa.heard.utils.shared.GuestApp;
import com.xa.heard.utils.shared.TokenShared;
import com.xa.heard.utils.shared.User;
import com.xa.heard.view.UserIsConfirmView;

import kotlin.Unit;

public class WelcomeActivity extends AActivity implements UserIsConfirmView {
    //是否是从欢迎页面跳转进入的首次启动页面
    public static boolean isFromWelcome = false;

    private UserIsConfirmViewPresenter userIsConfirmViewPresenter;

    @Override
    protected void initView() {
        getWindow().getDecorView().setBackgroundResource(R.drawable.welecome);
        setContentView(R.layout.activity_welecom);
        // Resets the stored expiry value to an empty string before any login is tried from this
        // screen.
        TokenShared.setExpiresIn("");
        setStatuBarTran();
        ButterKnife.bind(this);
        //构建user是否确认视图
        userIsConfirmViewPresenter = UserIsConfirmViewPresenter.Companion.newInstance(this);
        userIsConfirmViewPresenter.setmContext(this);
        isFromWelcome = true;
    }

    @Override
    protected void initData(@Nullable Bundle savedInstanceState) {
        //第一次打开程序
        if (FirstOpenApp.getIsFirstOpen()) {
            final PrivacyPolicyDialog dialog = new PrivacyPolicyDialog(mContext);
            dialog.setCallback(new PrivacyPolicyDialog.onSubmitCallback() {

                @Override
                public void submit() {
                    FirstOpenApp.editFirstType(false);
                    dialog.dismiss();
                    //之前的逻辑,登陆信息等
                    checkLogin();
                }

                @Override
                public void back() {
                    finish();
                }
            });
            dialog.show();
            // With both outside-touch and back-key cancel turned off, only the dialog's own submit
            // or back actions can close it.
            dialog.setCanceledOnTouchOutside(false);//点击外部不可关闭
            dialog.setCancelable(false);//按返回键不可关闭
        } else {
            //不是第一次打开程序
            checkLogin();
        }
    }

    private void checkLogin() {
        String phone = User.phone();
        String name = User.name();
        Long uid = User.uid();

        int loginType = User.loginType();
        //游客身份登录
        if (!TextUtils.isEmpty(GuestApp.getGuestNumber())){
            LoginProxy.loginV3(WelcomeActivity.this, 5,
                    GuestApp.getGuestNumber(), GuestApp.getGuestPassword(), (it) ->{
                       startActivity(new Intent(WelcomeActivity.this, TemplateSwitchActivity.class));
                       finish();
                       return null;
                    }, () -> {
                      // The isFinishing check stops the login screen from being started by an
                      // activity that is already closing.
                      if (!isFinishing()) toLogin();
                      return Unit.INSTANCE;
                    },(it) -> {
                  if (!isFinishing()) toLogin();
                  return Unit.INSTANCE;
            });
            return;
        }
        // A stored user needs both a nonzero uid and a nonzero loginType. loginType 1 selects the
        // WeChat openId and password, and any other value, for example 2, selects the phone and
        // password.
        if (uid != 0l && loginType != 0) { //有用户信息
            String acc = "";//账号
            String pas = "";//密码

            boolean flag = loginType == 1 ? true : false;//是否是微信登录
            if (flag) {//微信
                acc = User.openId();
                pas = User.wxPass();
            } else {
                acc = User.phone();
                pas = User.password();
            }

            boolean doLoginFlag = doLogin(flag,
                    acc, pas);

            // False means a credential was empty and no request was sent, so the login screen is
            // opened right away.
            if (!doLoginFlag) {
                toLogin();
                finish();
            }

        } else {
            // With no stored user, a pool thread sleeps for one second and then calls toLogin. An
            // interrupted sleep still reaches toLogin.
            GeekThreadPool.getInstance().execute(() -> {
                try {
                    Thread.sleep(1000);//延时1秒进入下一页面
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                toLogin();
            });

        }
    }

    /**
     * Returns true once the async login has been started, not when it succeeds. The result arrives
     * later through the callbacks. Type 3 is used for WeChat and type 2 otherwise.
     */
    public boolean doLogin(boolean isWechat, String acc, String pas) {
        if (TextUtils.isEmpty(acc)) {
            return false;
        }
        if (pas.isEmpty()) {
            return false;
        }
        LoginProxy.loginV3(WelcomeActivity.this, isWechat ? 3 : 2, acc, pas, (it) -> {
            Log.d("show_lg10_jdsbvbv", "result: " + it);
            // The result code selects the next screen. A value outside 0 to 5 matches no case, so
            // nothing is started from here.
            switch (it) {
                case 5://登陆成功
                    // For school users the checks are chained. If the user is already audited and
                    // existing teacher data passes, the app opens OldUserCertificationActivity; if
                    // that data does not pass, it goes to main. If the user is not audited, the
                    // app opens the same certification screen.
                    if (User.isSchool()) {
                        //检查是否完善过老师的完整资料
                        LoginProxy.checkOldUserHasAudit(null, (isAudit) -> {
                            if (isAudit) {//已审核,检查是否存在管理后台审核通过的完整资料,存在去设置成活跃资料
                                LoginProxy.checkHasExistedTeacherData((isPass) -> {
                                    if (isPass) {

                                        OldUserCertificationActivity.Companion.setHasBackLoginV2(true);
                                        startActivity(new Intent(mContext, OldUserCertificationActivity.class));

                                    } else {
                                        toMain();
                                    }
                                    return null;
                                });
                            } else {//去审核页面审核
                                OldUserCertificationActivity.Companion.setHasBackLoginV2(true);
                                startActivity(new Intent(mContext, OldUserCertificationActivity.class));
                            }
                            return null;
                        });
                    } else {
                        toMain();
                    }
                    break;
                case 4:
                    //检查用户确认的资料类型是什么
                    userIsConfirmViewPresenter.UserisConfirm();
                    break;
                case 3://去学习页面
                    startActivity(new Intent(this, TestActivity.class));
                    break;
                case 2://去绑定界面
                    startActivity(new Intent(this, BindPhoneActivity.class));
                    break;
                case 1://去昵称页面
                    startActivity(new Intent(this, InputNicknameActivity.class));
                    break;
                case 0://去主界面
                    toMain();
                    break;
            }
            return Unit.INSTANCE;
        }, () -> {
            toLogin();
            finish();
            return Unit.INSTANCE;
        }, (it) -> {
            toLogin();
            finish();
            return Unit.INSTANCE;
        });
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            System.gc();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    public void toMain() {
        // showUrl runs first so that the link's last segment is stored in audit_id before
        // MainActivity starts. unIsConfirm starts main without this step.
        showUrl();
        startActivity(MainActivity.initIntent(mContext));
        finish();
    }

    public void toLogin() {
        //返回登录页
        startActivity(new Intent(this, LoginV2Activity.class));
        finish();
    }

    @Override
    public void isSchool() {

        //走完善资料流程则跳到审核页面
        TeacherConfirmDataActivity.Companion.setHasBackLoginV2(true);
        startActivity(new Intent(this, TeacherConfirmDataActivity.class));
        finish();
    }

    @Override
    public void isFamily() {

        startActivity(new Intent(this, StudentConfirmDataActivity.class));
        finish();
    }

    @Override
    public void unIsConfirm() {

        //直接跳到首页
        startActivity(MainActivity.initIntent(this));
        finish();
    }

    //分享连接跳转
    private void showUrl() {
        Uri data = getIntent().getData();
        if (data != null) {//判断是否通过连接进入
            String dat = data.toString();
            // Takes the last path segment as the id: for example, "a/b/123" splits into
            // ["a","b","123"] and gives "123". Java's split drops trailing empty strings, so
            // "a/b/123/" also gives "123".
            String[] split = dat.split("/");//解析连接
            AApplication.audit_id = split[split.length - 1];
        }

    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }


}
