/*
 * Activity that shows and edits the signed-in user's profile: avatar, sex, birthday, name, class
 * fields, phone binding, WeChat binding and organisation info. initView binds the views, registers
 * on EventBus and attaches two presenter fragments. initData then loads the profile and, when the
 * user has an organisation, its details; the presenters report back through the UserInfoView and
 * OrgInfoView callbacks below. Saving calls submitInfo, which reads the current values back
 * through the getters. An avatar goes from camera or album to onActivityResult, then to the crop
 * screen, and its path is kept in imageUri, mFilePath or imageUrL for getIconPath to return.
 */
package com.xa.heard.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.util.Util;
import com.tbruyelle.rxpermissions.RxPermissions;
import com.xa.heard.AActivity;
import com.xa.heard.R;
import com.xa.heard.eventbus.UserInfoBindWx;
import com.xa.heard.model.bean.OrgInfoBean;
import com.xa.heard.model.bean.databasebean.OrgsBean;
import com.xa.heard.model.bean.databasebean.PortraitBean;
import com.xa.heard.model.network.HttpResponse;
import com.xa.heard.presenter.OrgInfoPresenter;
import com.xa.heard.presenter.UserInfoPresenter;
import com.xa.heard.utils.DeviceUtils;
import com.xa.heard.utils.FileUtils;
import com.xa.heard.utils.PermissionUtil;
import com.xa.heard.utils.TimeUtils;
import com.xa.heard.utils.database.UserDBUtils;
import com.xa.heard.utils.image.ImageUtils;
import com.xa.heard.utils.rxjava.HttpUtil;
import com.xa.heard.utils.rxjava.Request;
import com.xa.heard.utils.rxjava.Result;
import com.xa.heard.utils.rxjava.ToastUtil;
import com.xa.heard.utils.rxjava.util.AntiShake;
import com.xa.heard.utils.shared.User;
import com.xa.heard.view.OrgInfoView;
import com.xa.heard.view.UserInfoView;
import com.xa.heard.widget.MenuDialog;
import com.xa.heard.widget.menu.SettingGroup;
import com.xa.heard.widget.menu.SettingItem;
import com.xa.heard.widget.wheelview.WheelDateSelectDialog;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import kotlin.Unit;

import me.jessyan.rxerrorhandler.handler.listener.ResponseErroListener;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * @Package: com.xa.heard.activity
 * @Description: 账号设置界面
 */

public class UserInfoActivity extends AActivity implements UserInfoView, OrgInfoView, MenuDialog.OnMenuSelectListener {


    /**
     * Request codes for startActivityForResult; onActivityResult switches on them to tell camera,
     * album and crop results apart, so they only need to be distinct.
     */
    private static final int PICTURE_CROP = 3120;
    private static final int TAKE_PHOTO = 0x0c31;
    private static final int GET_ALBUM = 0x0c32;
    @BindView(R.id.si_user_icon)
    SettingItem siUserIcon;
    @BindView(R.id.si_user_sex)
    SettingItem siUserSex;
    @BindView(R.id.si_user_birthday)
    SettingItem siUserBirthday;
    @BindView(R.id.si_user_name)
    SettingItem siUserName;
    @BindView(R.id.si_user_class)
    SettingItem siUserClass;
    @BindView(R.id.si_user_section)
    SettingItem siUserSection;
    @BindView(R.id.si_user_subject)
    SettingItem siUserSubject;
    @BindView(R.id.si_user_org_info)
    SettingItem siOrgInfo;
    @BindView(R.id.si_bind_phone)
    SettingItem siBindPhone;
    @BindView(R.id.si_user_depart)
    SettingItem siDepart;
    @BindView(R.id.sg_user_org_info)
    SettingGroup sgOrgInfo;
    @BindView(R.id.fl_bind_wx)
    FrameLayout flBindWx;
    @BindView(R.id.bt_bind_wx)
    Button btBindWx;

    /**
     * Headless presenter fragment that loads and submits the profile; on submit it reads field
     * values back through this view's getters.
     */
    private UserInfoPresenter mUserInfoPresenter;
    private File mOutputImage;
    /**
     * Uri for the current picture step: first the camera or album source, then the crop output.
     * upLoadUserIconSuccess sets it to null, which makes getIconPath fall back to imageUrL.
     */
    private Uri imageUri;
    /**
     * Value passed to upLoadUserIconSuccess; getIconPath returns it while imageUri is null.
     */
    private String imageUrL;
    /**
     * Created on the first birthday tap and reused afterwards, so the wheel keeps its last
     * position.
     */
    private WheelDateSelectDialog dateDialog;
    /**
     * Crop output file, set only on API 30 and above; when non-null, getIconPath returns its path
     * in preference to imageUri.
     */
    private File mFilePath;
    private OrgInfoPresenter mOrgInfoPresenter;


    public static Intent initIntent(Context context) {
        return new Intent(context, UserInfoActivity.class);
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_user_info);
        ButterKnife.bind(this);
        EventBus.getDefault().register(this);
        mUserInfoPresenter = UserInfoPresenter.newInstance(this);
        mUserInfoPresenter.setmContext(mContext);
        getSupportFragmentManager().beginTransaction().add(mUserInfoPresenter, "UserInfoPresenter").commit();


        mOrgInfoPresenter = OrgInfoPresenter.newInstance(this);
        getSupportFragmentManager().beginTransaction().add(mOrgInfoPresenter, "OrgInfoPresenter").commit();
        mOrgInfoPresenter.setmContext(mContext);

        // An orgId of -1 means no organisation; the same check skips getOrgDetail in initData.
        sgOrgInfo.setVisibility(User.orgId() == -1 ? View.GONE : View.VISIBLE);
        showBindWx();
    }

    @Override
    protected void onResume() {
        // Runs on every return to the screen, so the phone row picks up a number changed in
        // BindPhoneActivity. Login type 1 gets a tappable bind or switch row; other types get a
        // read-only masked number.
        super.onResume();
        if (User.loginType() == 1) {
            siBindPhone.setShowArrow(true);
            String phone = User.phone();
            if (phone.isEmpty()) {
                siBindPhone.setLabel("绑定手机号");
                siBindPhone.setDesc("");
            } else {
                siBindPhone.setLabel("切换手机号");
                siBindPhone.setDesc("当前:" + phone);
            }
        } else {
            siBindPhone.setShowArrow(false);
            siBindPhone.setLabel("手机号");
            // The length check guards substring(7, 11), which needs at least 11 characters.
            // Example: 13812345678 is shown as 138****5678; characters past the eleventh are
            // dropped.
            if(User.phone().length()>10){
                StringBuffer s = new StringBuffer().append(User.phone().substring(0, 3)).append(User.phone().substring(3, 7).replace(User.phone().substring(3, 7), "****")).append(User.phone().substring(7, 11));
                siBindPhone.setDesc(s.toString());
            }
        }
    }

    private void showBindWx() {
        // The button text and click action are rebuilt from User.bindWX, so calling this again
        // after a bind or unbind flips the button. AntiShake drops rapid repeat taps on the same
        // view id.
        if (User.loginType() == 2) {
            flBindWx.setVisibility(View.VISIBLE);
            if (User.bindWX()){
                btBindWx.setText("解绑");
                btBindWx.setOnClickListener(view -> {
                    if (AntiShake.instance().check(view.getId()))
                        return;
                    unBindWx();
                });
            }else {
                btBindWx.setText("绑定");
                btBindWx.setOnClickListener(view -> {
                    if (AntiShake.instance().check(view.getId()))
                        return;
                    doRegistToWX("user_info_bind_wx");
                });
            }
        } else {
            flBindWx.setVisibility(View.GONE);
        }
    }

    /**
     * Runs on the main thread because it updates views. It sends event.code to the bind API; on
     * success it clears the bind tip flag, records the binding and redraws the button. over is
     * empty, so a failed request leaves the local state unchanged.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void bindWx(UserInfoBindWx event) {
        Request.request(HttpUtil.user().bindWXV2(event.code), "个人信息页面绑定微信", new Result<HttpResponse>() {
            @Override
            public void get(HttpResponse data) {
                User.editShowBindWxTip(false);
                User.editBindWX(true);
                ToastUtil.show("绑定成功");
                showBindWx();
            }

            @Override
            public void over(boolean success) {

            }
        });
    }

    private void unBindWx() {
        // Mirror of bindWx: local state and the button change only after the server confirms the
        // unbind.
        Request.request(HttpUtil.user().unBindWXV2(), "个人信息页面解绑微信", new Result<HttpResponse>() {
            @Override
            public void get(HttpResponse data) {
                User.editBindWX(false);
                ToastUtil.show("解绑成功");
                showBindWx();
            }

            @Override
            public void over(boolean success) {

            }
        });
    }


    @Override
    protected void initData(@Nullable Bundle savedInstanceState) {
        initDefaultTitleBar(R.string.user_info);
        mTitleBar.setRightText(R.string.tv_save_userinfo);
        mTitleBar.setLeftClickBack(true);
        // Saving shows the loading dialog first. submitUserInfoSuccess hides it and reloads the
        // profile. The failure callback hides it and shows a toast.
        mTitleBar.onClick(()->{
            showLoadingDialog("正在保存，请稍等.....");
            mUserInfoPresenter.submitInfo();
            return Unit.INSTANCE;
        });
        mUserInfoPresenter.getUserInfo();
        if (User.orgId() != -1)
            mOrgInfoPresenter.getOrgDetail();
    }

    public void showDialogMenu() {
        // This activity is the listener: the first item leads to onMenu1Select (camera) and the
        // second to onMenu2Select (album).
        MenuDialog dialog = new MenuDialog(mContext);
        dialog.setMenuSelectListener(this);
        dialog.setStyleType(1);
        dialog.setItem(new String[]{"拍照", "相册选取"});
        dialog.show();
        dialog.setTitle("上传头像");
        dialog.getWindow().setBackgroundDrawable(null);
    }

    /**
     * Picking a sex only changes the row text; the value reaches the server when submitInfo reads
     * it through getGander.
     */
    public void showSexDialogMenu() {
        MenuDialog dialog = new MenuDialog(mContext);
        dialog.setStyleType(3);
        dialog.setMenuSelectListener(new MenuDialog.OnMenuSelectListener() {
            @Override
            public void onMenu1Select() {
                siUserSex.setDesc("男");
            }

            @Override
            public void onMenu2Select() {
                siUserSex.setDesc("女");
            }

            @Override
            public void onMenu3Select() {

            }

            @Override
            public void onMenuCancelSelect() {

            }
        });
        dialog.setItem(new String[]{"男", "女"});
        dialog.show();
        dialog.setTitle("选择性别");
        dialog.getWindow().setBackgroundDrawable(null);
    }

    /**
     * The keyboard is hidden first so it does not cover the wheel dialog. If getCurrentYear
     * returns Y, the years list holds Y - 1916 entries, starting at 1917.
     */
    public void showDateDialog(View view) {

        DeviceUtils.hideSoftKeyboard(mContext, view);
        if (dateDialog == null) {
            List<String> years = new ArrayList<>(100);
            List<String> months = new ArrayList<>(13);
            List<String> days = new ArrayList<>(31);

            // 年份从 1917 到今年
            int maxDeepLength = TimeUtils.getCurrentYear() - 1917 + 1;
            for (int i = 0; i < maxDeepLength; i++) {
                years.add((i + 1917) + "");
                // The same loop fills months 1..12 and days 1..31, which relies on the year list
                // being at least 31 long.
                if (i < 12)
                    months.add((i + 1) + "");
                if (i < 31)
                    days.add((i + 1) + "");
            }

            // The initial indices (80, 0, 0) select 1997, month 1 and day 1. Every month offers
            // all 31 days.
            dateDialog = new WheelDateSelectDialog(this).setFirstAndData(80, 0, 0, years, months, days);
            dateDialog.setOnSelectListener((a, b, c) -> {
                // The listener gets zero-based indices, so year = a + 1917, and month and day are
                // b + 1 and c + 1. Example: (80, 4, 6) gives 1997年05月07日, assuming conver2Even
                // pads to two digits.
                siUserBirthday.setDesc((a + 1917) + "年" + TimeUtils.conver2Even(b + 1) + "月" + TimeUtils.conver2Even(c + 1) + "日");
            });
            dateDialog.getWindow().setBackgroundDrawable(null);
        }
        dateDialog.show();
    }

    @Override
    public void onMenu1Select() {
        try {
            PermissionUtil.mContext = mContext;
            PermissionUtil.launchCamera(new PermissionUtil.RequestPermission() {
                @Override
                public void onRequestPermissionSuccess() {
                    runOnUiThread(() -> {
                        takePictureFromCamera();
                    });
                }

                @Override
                public void onRequestPermissionFailure() {
                }
            }, RxPermissions.getInstance(mContext), PermissionUtil.proRxErrorHandler(ResponseErroListener.EMPTY));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onMenu2Select() {
        takePictureFromAlum();
    }

    @Override
    public void onMenu3Select() {

    }

    @Override
    public void onMenuCancelSelect() {

    }

    @OnClick({R.id.si_bind_phone, R.id.si_user_icon, R.id.si_user_birthday, 2131297709, R.id.si_user_sex})
    public void onViewClicked(View view) {
        if (AntiShake.instance().check(view.getId()))
            return;
        switch (view.getId()) {
            case R.id.si_user_icon:
                showDialogMenu();
                break;
            case R.id.si_user_sex:
                showSexDialogMenu();
                break;
            case R.id.si_user_birthday:
                showDateDialog(view);
                break;
            case R.id.si_bind_phone:
                Intent intent = new Intent(this, BindPhoneActivity.class);
                startActivity(intent);
                break;
            default:
        }
    }


    final void takePictureFromCamera() {

        // The timestamp plus the current milliseconds gives each shot its own file name in the
        // external cache directory.
        String imageCatchProtrait = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss", Locale.getDefault()).format(new Date()) +
                "-" + System.currentTimeMillis() + ".jpg";

        mOutputImage = new File(getExternalCacheDir(), imageCatchProtrait);

        if (Build.VERSION.SDK_INT >= 24) {
            imageUri = FileProvider.getUriForFile(this, "com.xa.heard.provider", mOutputImage);
        } else {
            imageUri = Uri.fromFile(mOutputImage);
        }

        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        intent.putExtra("return-data", false);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true);
        // If no app can handle the capture intent, nothing starts and no message is shown.
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivityForResult(intent, TAKE_PHOTO);
        }
    }

    private void takePictureFromAlum() {
        // Asks for storage read permission before opening an image picker; the chosen image's Uri
        // comes back in the result intent's data.
        PermissionUtil.mContext = this;
        PermissionUtil.readExternalStorage(new PermissionUtil.RequestPermission() {
            @Override
            public void onRequestPermissionSuccess() {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");
                if (intent.resolveActivity(getPackageManager()) != null) {
                    startActivityForResult(intent, GET_ALBUM);
                }
            }

            @Override
            public void onRequestPermissionFailure() {
                ToastUtil.show("文件读取权限获取失败");
            }
        }, RxPermissions.getInstance(this), PermissionUtil.proRxErrorHandler(ResponseErroListener.EMPTY));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled or failed result returns early and leaves imageUri as it was. Camera and
        // album results store the source path as the head image, then start cropping.
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode != RESULT_OK)
            return;
        switch (requestCode) {
            case TAKE_PHOTO:
                User.editHead(ImageUtils.parsePicturePath(this, imageUri));
                cropPicture();
                break;
            case PICTURE_CROP:
                // By now cropPicture has pointed imageUri at the crop output, so this stores and
                // shows the cropped image.
                User.editHead(ImageUtils.parsePicturePath(this, imageUri));
                siUserIcon.setDescIconUrl(ImageUtils.parsePicturePath(this, imageUri));
                break;
            case GET_ALBUM:
                // The picked image's Uri replaces imageUri so that cropPicture uses it as its
                // input.
                imageUri = data.getData();
                User.editHead(ImageUtils.parsePicturePath(this, imageUri));
                cropPicture();
                break;
        }
    }

    /**
     * Asks for a square 100x100 JPEG written to an output Uri rather than returned inline. If
     * createImageFile returns null, nothing happens.
     */
    private void cropPicture() {
        File outPutImage = FileUtils.Companion.createImageFile(this, true);
        if (outPutImage == null) {
            return;
        }
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 100);
        intent.putExtra("outputY", 100);
        intent.putExtra("scale", true);
        intent.putExtra("return-data", false);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        // The input Uri is attached before imageUri is reassigned below; reversing the order would
        // make the crop read its own output target.
        intent.setDataAndType(imageUri, "image/*");
        // On API 30 and above, the output Uri and its File come from FileUtils, and the File is
        // kept in mFilePath for getIconPath. Below 30, a file Uri of the newly created image file
        // is used.
        if (Build.VERSION.SDK_INT >= 30) {
            imageUri = FileUtils.Companion.getUri();
            intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
            mFilePath = FileUtils.Companion.getCropFile(this, imageUri);
        } else {
            imageUri = Uri.fromFile(outPutImage);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        }
        // The crop screen starts only after storage read permission is granted; a refusal shows a
        // toast.
        PermissionUtil.mContext = this;
        PermissionUtil.readExternalStorage(new PermissionUtil.RequestPermission() {
            @Override
            public void onRequestPermissionSuccess() {
                startActivityForResult(intent, PICTURE_CROP);
            }

            @Override
            public void onRequestPermissionFailure() {
                ToastUtil.show("文件读取权限获取失败");
            }
        }, RxPermissions.getInstance(this), PermissionUtil.proRxErrorHandler(ResponseErroListener.EMPTY));
    }

    @Override
    public void showLoadView() {
        showLoadingDialog();
    }

    @Override
    public String getUsername() {
        return siUserName.getInput();
    }

    @Override
    public String getGander() {

        return siUserSex.getDesc();
    }

    @Override
    public String getBirthday() {
        return siUserBirthday.getDesc();
    }

    @Override
    public String getIconPath() {
        try {
            if (imageUri == null)
                return imageUrL;
            if (mFilePath != null) {
                return mFilePath.getPath();
            } else return imageUri.getPath();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * getStudentClass and getClassName both read the class row.
     */
    @Override
    public String getStudentClass() {

        return siUserClass.getInput();
    }

    @Override
    public String getStudentGrade() {

        return siUserSection.getInput();
    }

    @Override
    public String getClassName() {

        return siUserClass.getInput();
    }

    @Override
    public String getSubjectName() {

        return siUserSubject.getInput();
    }

    @Override
    public void submitUserInfoSuccess(String s) {
        Toast.makeText(mContext, "保存成功", Toast.LENGTH_SHORT).show();
        hideLoadingDialog();
        mUserInfoPresenter.getUserInfo();
    }

    @Override
    public void submitUserInfoFail(String error) {
        hideLoadingDialog();
        Toast.makeText(mContext, error, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showErrorTips(String s) {
        hideLoadView();
        showTip(s, false);
    }

    @Override
    public void upLoadUserIconSuccess(String s) {
        // Clearing imageUri makes getIconPath return the uploaded value s from now on.
        imageUri = null;
        imageUrL = s;
    }

    @Override
    public void getUserInfoSuccess(String s) {
        hideLoadingDialog();
        UserDBUtils dbUtils = new UserDBUtils(mContext);
        PortraitBean entity = dbUtils.getById(User.uid());

        if (!TextUtils.isEmpty(entity.getSex())) {
            // "M" shows 男; any other non-empty value shows 女.
            String genderText = "M".equals(entity.getSex()) ? "男" : "女";
            siUserSex.setDesc(genderText);
        }
        if (!TextUtils.isEmpty(entity.getUsername())) {
            siUserName.setInput(entity.getUsername());
        }

        if (!TextUtils.isEmpty(entity.getHead_pic())) {
            if (entity.getHead_pic().startsWith("http://") || entity.getHead_pic().startsWith("https://")) {
                siUserIcon.setDescIconUrl(entity.getHead_pic(), R.drawable.set_pic_user);
            } else {
                siUserIcon.setDescIconUrl("http://" + entity.getHead_pic(), R.drawable.set_pic_user);
            }

        }

        if (entity.getOrglist().size() > 0) {
            // Only the entry whose id equals the current orgId fills the organisation name, with
            // null shown as empty, and the department.
            for (OrgsBean orgsBean : entity.getOrglist()) {
                if (orgsBean.getOrgId().equals(User.orgId())) {
                    siOrgInfo.setDesc(orgsBean.getOrgName() == null ? "" : orgsBean.getOrgName());
                    siDepart.setDesc(orgsBean.getUserDept());

                    // 当前是家庭圈或无组织信息时，隐藏 “组织信息”两项
                    if (User.isFamily() || User.orgId() == -1L) {
                        siOrgInfo.setVisibility(View.GONE);
                        siDepart.setVisibility(View.GONE);
                    }
                }
            }
        } else {
            //无所属组织，一律隐藏组织结构信息
            siOrgInfo.setVisibility(View.GONE);
            siDepart.setVisibility(View.GONE);
        }


        String birthday = entity.getBirthday();
        if (!TextUtils.isEmpty(birthday)) {
            // Expects at least 10 characters, with the year at 0–3, the month at 5–6 and the day
            // at 8–9. Example: "1990-05-07" becomes 1990年05月07日; a shorter string throws.
            siUserBirthday.setDesc(birthday.substring(0, 4) + "年" + birthday.substring(5, 7) + "月" + birthday.substring(8, 10) + "日");
        }

    }

    @Override
    public void getUserInfoFail(String s) {

        showTip(s, false);
    }

    @Override
    public void hideLoadView() {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (Util.isOnMainThread() && !isFinishing()) {
            Glide.with(this).pauseRequests();
        }
    }

    @Override
    public void getDetailSuccess(OrgInfoBean orgInfoBean) {
        User.editIndustry(orgInfoBean.getIndustry());
        if ("school".equals(orgInfoBean.getIndustry())) {
            siOrgInfo.setLabel("学校信息");
        } else if ("party".equals(orgInfoBean.getIndustry())) {
            siOrgInfo.setLabel("组织信息");
        } else {
            siOrgInfo.setLabel("家庭信息");
        }
    }

    @Override
    public void getDetailFail(String s) {
        showTip(s, false);
    }

    /**
     * Required by OrgInfoView; this screen takes no action on leaving or joining an organisation.
     */
    @Override
    public void exitOrgSuccess() {

    }

    @Override
    public void exitOrgFail(String s) {

    }

    @Override
    public void toJoinOrg() {

    }
}
