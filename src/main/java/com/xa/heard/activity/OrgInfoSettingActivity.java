/*
 * Edits a single organisation field chosen by the "settingCode" extra: the logo, name, phone,
 * detailed address, area or email. The code picks the title, the visible input (image row, area
 * row or text field) and the prefilled value from the "orgInfo" bean. Tapping save builds a bean
 * holding only the id and the changed field, validates phone or email, and hands the bean to a
 * presenter fragment. The presenter's callbacks show loading, report errors, or finish the screen
 * with RESULT_OK. For the logo, a camera or gallery image passes through a system crop step, and
 * then the cropped file's path or an uploaded URL is saved.
 */
package com.xa.heard.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import androidx.annotation.Nullable;
import com.google.android.material.textfield.TextInputLayout;
import androidx.core.content.FileProvider;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.tbruyelle.rxpermissions.RxPermissions;
import com.xa.heard.AActivity;
import com.xa.heard.R;
import com.xa.heard.extension.ViewExtensionKt;
import com.xa.heard.model.bean.OrgInfoBean;
import com.xa.heard.presenter.OrgInfoSettingPresenter;
import com.xa.heard.utils.DeviceUtils;
import com.xa.heard.utils.PermissionUtil;
import com.xa.heard.utils.RegularTools;
import com.xa.heard.utils.StandToastUtil;
import com.xa.heard.utils.image.ImageLoadUtils;
import com.xa.heard.utils.image.ImageUtils;
import com.xa.heard.utils.rxjava.ToastUtil;
import com.xa.heard.utils.rxjava.util.AntiShake;
import com.xa.heard.utils.shared.User;
import com.xa.heard.view.OrgInfoSettingView;
import com.xa.heard.widget.MenuDialog;
import com.xa.heard.widget.dialog.city.AreaSelectDialog;
import com.xa.heard.widget.wheelview.WheelAreaSelectDialog;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import kotlin.Unit;

import me.jessyan.rxerrorhandler.handler.listener.ResponseErroListener;

public class OrgInfoSettingActivity extends AActivity implements OrgInfoSettingView,
        MenuDialog.OnMenuSelectListener {
    /**
     * The six setting codes select which field the screen edits; every switch below compares the
     * "settingCode" extra against them, and the default 0 matches none of them.
     */
    public static final int SETTING_EMAIL_CODE = 3117;      //设置组织邮箱
    public static final int SETTING_TELPHONE_CODE = 3118;   //设置组织电话
    public static final int SETTING_ADDRESS_CODE = 3119;    //设置组织详细地址
    public static final int SETTING_AREA_CODE = 3120;       //设置组织地区信息
    public static final int SETTING_NAME_CODE = 3121;       //设置组织名称
    public static final int SETTING_ORGICON_CODE = 3122;       //设置组织头像

    @BindView(R.id.et_edit_feild)
    EditText mEtEditFeild;
    @BindView(R.id.til_feild)
    TextInputLayout mTilFeild;
    @BindView(R.id.iv_image_icon)
    ImageView mIvImageIcon;
    @BindView(R.id.ll_image_select)
    LinearLayout mLlImageSelect;
    @BindView(R.id.tv_type_value)
    TextView mTvTypeValue;
    @BindView(R.id.ll_type_select)
    LinearLayout mLlTypeSelect;

    /**
     * Target file for the next camera shot or crop; each capture and each crop replaces it with a
     * new timestamped file in the external cache directory.
     */
    private File mOutputImage;//存储图片
    /**
     * Remote URL from upLoadImageSuccess; getIconPath returns it only while no local crop is
     * pending in imageUri.
     */
    private String imageUrL;
    /**
     * cropUri holds the camera's output or the crop's output, depending on which step ran last;
     * imageUri is the finished crop and is cleared again after an upload succeeds.
     */
    private Uri cropUri, imageUri;
    private OrgInfoSettingPresenter mOrgInfoPresenter;
    private AreaSelectDialog areaDialog;//地区选择对话框
    /**
     * Kept after the area picker closes so getOrgInfo can read the picked area id; it stays null
     * if the picker was never opened.
     */
    private WheelAreaSelectDialog areaSelectDialog; //wheelview选择对话框

    /**
     * Without the extras the code is 0, so no field is shown or prefilled, and saving only reports
     * that nothing changed.
     */
    public static Intent initIntent(Context context) {
        return new Intent(context, OrgInfoSettingActivity.class);
    }

    /**
     * Use this overload for editing: setOrgInfo's paths other than the default read the "orgInfo"
     * extra without a null check, so the bean must be supplied.
     */
    public static Intent initIntent(Context context, int settingCode, OrgInfoBean bean) {
        Intent intent = new Intent(context, OrgInfoSettingActivity.class);
        intent.putExtra("settingCode", settingCode);
        intent.putExtra("orgInfo", bean);
        return intent;
    }

    @Override
    protected void initView() {
        // The layout must be set before ButterKnife.bind, which looks up the annotated views in
        // it.
        setContentView(R.layout.activity_org_info_setting);
        ButterKnife.bind(this);
        // The presenter is a fragment added under a fixed tag; commit() is asynchronous, so the
        // fragment is not yet attached when setmContext hands it this activity.
        mOrgInfoPresenter = OrgInfoSettingPresenter.newInstance(this);
        getSupportFragmentManager().beginTransaction()
                .add(mOrgInfoPresenter, "OrgInfoSettingPresenter")
                .commit();
        mOrgInfoPresenter.setmContext(this);
    }

    @Override
    protected void initData(@Nullable Bundle savedInstanceState) {
        initDefaultTitleBar(getTitleBarName());
        mTitleBar.setRightText(R.string.tv_save);
        mTitleBar.setLeftClickBack(true);
        // The handler runs onRightClick and returns Unit.INSTANCE, as the Kotlin function type
        // requires.
        mTitleBar.onClick(() -> {
            onRightClick();
            return Unit.INSTANCE;
        });

        int settingCode = getIntent().getIntExtra("settingCode", 0);
        // Only the area screen asks the presenter to sync area data, and it does so before the
        // current values are filled in.
        if (settingCode == SETTING_AREA_CODE) {
            mOrgInfoPresenter.syncArea();
        }
        setOrgInfo();
        setFeildVisiable();
    }

    /**
     * Party users get fixed titles. Other users get string resources, and on the name and address
     * screens the text field is also capped at 20 and 80 characters, with a toast callback that
     * names the limit. Party users therefore get no cap. Any other code yields an empty title.
     */
    private String getTitleBarName() {
        int settingCode = getIntent().getIntExtra("settingCode", 0);
        if (User.isParty()) {
            switch (settingCode) {
                case SETTING_ORGICON_CODE:
                    return "修改组织头像";
                case SETTING_NAME_CODE:
                    return "修改组织名字";
                case SETTING_TELPHONE_CODE:
                    return "修改组织电话";
                case SETTING_ADDRESS_CODE:
                    return "修改组织详细地址";
                case SETTING_AREA_CODE:
                    return "修改组织地区";
                case SETTING_EMAIL_CODE:
                    return "修改组织邮箱";
                default:
                    break;
            }
            return "";
        }
        switch (settingCode) {
            case SETTING_ORGICON_CODE:
                return getString(R.string.title_change_org_icon);
            case SETTING_NAME_CODE:
                ViewExtensionKt.setMaxLength(mEtEditFeild, 20, integer -> {
                    StandToastUtil.showNewMsg("最多只能输入" + integer + "个字");
                    return null;
                });
                return getString(R.string.title_change_org_name);
            case SETTING_TELPHONE_CODE:
                return getString(R.string.title_change_org_phone);
            case SETTING_ADDRESS_CODE:
                ViewExtensionKt.setMaxLength(mEtEditFeild, 80, integer -> {
                    StandToastUtil.showNewMsg("最多只能输入" + integer + "个字");
                    return null;
                });
                return getString(R.string.title_change_org_address);
            case SETTING_AREA_CODE:
                return getString(R.string.title_change_org_area);
            case SETTING_EMAIL_CODE:
                return getString(R.string.title_change_org_email);
            default:
                break;
        }
        return "";
    }

    /**
     * getOrgInfo first decides whether anything changed. Each branch then writes the field's
     * current value from the view. A phone number must match a landline or mobile pattern and an
     * email must match an email pattern; a failed check toasts and returns without saving.
     */
    public void onRightClick() {
        OrgInfoBean saveInfo = getOrgInfo();
        if (saveInfo == null) {
            ToastUtil.show("未修改或修改内容为空");
        } else {
            switch (getIntent().getIntExtra("settingCode", 0)) {
                case SETTING_ORGICON_CODE:
                    // The logo is set only when an icon path exists; if none existed, getOrgInfo
                    // would already have returned null.
                    if (!TextUtils.isEmpty(getIconPath())) {
                        saveInfo.setOrg_logo(getIconPath());
                    }
                    break;
                case SETTING_NAME_CODE:
                    saveInfo.setOrg_name(mEtEditFeild.getText().toString());
                    break;
                case SETTING_TELPHONE_CODE:
                    // Either a landline or a mobile number passes, and the field text replaces the
                    // tel that getOrgInfo put in the bean.
                    if (RegularTools.isZuoPhone(mEtEditFeild.getText().toString()) || RegularTools.isMobile(mEtEditFeild.getText().toString())) {
                        saveInfo.setTel(mEtEditFeild.getText().toString());
                    } else {
                        ToastUtil.show("电话应为手机或座机号码");
                        return;
                    }
                    break;
                case SETTING_ADDRESS_CODE:
                    saveInfo.setAddress(mEtEditFeild.getText().toString());
                    break;
                case SETTING_AREA_CODE:
                    saveInfo.setArea_name(mTvTypeValue.getText().toString());
                    break;
                case SETTING_EMAIL_CODE:
                    if (RegularTools.isEmail(mEtEditFeild.getText().toString())) {
                        saveInfo.setEmail(mEtEditFeild.getText().toString());
                    } else {
                        ToastUtil.show("邮箱格式不正确");
                        return;
                    }
                    break;
                default:
                    break;
            }
            // The result comes back through saveOrgInfoSuccess or saveOrgInfoFail.
            mOrgInfoPresenter.saveOrgInfo(saveInfo);
        }

    }

    //显示加载
    @Override
    public void showLoadView() {
        showLoadingDialog();
    }

    @Override
    public void hideLoadView() {
        hideLoadingDialog();

    }

    @Override
    public void saveOrgInfoSuccess() {
        showTip("修改成功", true);
        // RESULT_OK tells the launching screen that a field was saved before this screen closes.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void upLoadImageSuccess(String Url) {
        // Clearing imageUri makes getIconPath return this URL instead of the local crop path.
        imageUri = null;
        this.imageUrL = Url;
    }

    @Override
    public void upLoadImageFail(String message) {
        showTip(message, false);
    }

    @Override
    public void saveOrgInfoFail(String msg) {
        showTip(msg, false);
    }

    @Override
    public OrgInfoBean getOrgInfo() {
        int settingCode = getIntent().getIntExtra("settingCode", 0);
        // The result holds only the id plus the one changed field. Without "orgInfo" (the
        // one-argument initIntent) nothing was loaded to change, so it is reported as unchanged.
        OrgInfoBean OldInfo = (OrgInfoBean) getIntent().getSerializableExtra("orgInfo");
        if (OldInfo == null) return null;
        OrgInfoBean saveInfo = new OrgInfoBean();
        saveInfo.setId(OldInfo.getId());
        switch (settingCode) {
            case SETTING_ORGICON_CODE:
                if (!TextUtils.isEmpty(getIconPath())) {
                    saveInfo.setOrg_logo(getIconPath());
                } else {
                    return null;
                }
                break;
            case SETTING_NAME_CODE:
                if (TextUtils.isEmpty(mEtEditFeild.getText().toString()) || mEtEditFeild.getText().toString().equals(OldInfo.getOrg_name())) {
                    return null;
                } else {
                    saveInfo.setOrg_name(mEtEditFeild.getText().toString());
                }
                break;
            // For phone, address and email, the field is used only for the change check; the bean
            // receives the loaded value here, and onRightClick then sets the field text.
            case SETTING_TELPHONE_CODE:
                if (TextUtils.isEmpty(mEtEditFeild.getText().toString()) || mEtEditFeild.getText().toString().equals(OldInfo.getTel())) {
                    return null;
                } else {
                    saveInfo.setTel(OldInfo.getTel());
                }
                break;
            case SETTING_ADDRESS_CODE:
                if (TextUtils.isEmpty(mEtEditFeild.getText().toString()) || mEtEditFeild.getText().toString().equals(OldInfo.getAddress())) {
                    return null;
                } else {
                    saveInfo.setAddress(OldInfo.getAddress());
                }
                break;
            case SETTING_AREA_CODE:
                // There is no emptiness check here; the shown area text is compared as is,
                // including any trailing space left by a missing last level.
                if (mTvTypeValue.getText().toString().equals(OldInfo.getArea_name())) {
                    return null;
                } else {
                    saveInfo.setArea_name(mTvTypeValue.getText().toString());
                    // The area id is the picked area's, and onRightClick does not change it.
                    saveInfo.setArea_id(areaSelectDialog == null ? null : areaSelectDialog.getArea().getArea_id());
                 }
                break;
            case SETTING_EMAIL_CODE:
                if (TextUtils.isEmpty(mEtEditFeild.getText().toString()) || mEtEditFeild.getText().toString().equals(OldInfo.getEmail())) {
                    return null;
                } else {
                    saveInfo.setEmail(OldInfo.getEmail());
                }
                break;
            default:
                break;
        }
        return saveInfo;
    }

    /**
     * Prefills the visible input from the loaded bean and skips empty values, so the layout's own
     * text remains; code 0 matches no case.
     */
    public void setOrgInfo() {
        int settingCode = getIntent().getIntExtra("settingCode", 0);
        OrgInfoBean orgInfo = (OrgInfoBean) getIntent().getSerializableExtra("orgInfo");
        switch (settingCode) {
            case SETTING_ORGICON_CODE:
                ImageLoadUtils.loadRoundIcon(mContext, orgInfo.getOrg_logo(), mIvImageIcon, R.drawable.set_icon_zztx1);
                break;
            case SETTING_NAME_CODE:
                if (!TextUtils.isEmpty(orgInfo.getOrg_name())) {
                    mEtEditFeild.setText(orgInfo.getOrg_name());
                }
                break;
            case SETTING_TELPHONE_CODE:
                if (!TextUtils.isEmpty(orgInfo.getTel())) {
                    mEtEditFeild.setText(orgInfo.getTel());
                }
                break;
            case SETTING_ADDRESS_CODE:
                if (!TextUtils.isEmpty(orgInfo.getAddress())) {
                    mEtEditFeild.setText(orgInfo.getAddress());
                }
                break;
            case SETTING_AREA_CODE:
                if (!TextUtils.isEmpty(orgInfo.getArea_name())) {
                    mTvTypeValue.setText(orgInfo.getArea_name());
                }
                break;
            case SETTING_EMAIL_CODE:
                if (!TextUtils.isEmpty(orgInfo.getEmail())) {
                    mEtEditFeild.setText(orgInfo.getEmail());
                }
                break;
        }
    }

    /**
     * Exactly one of the three input areas is shown: the image row for the logo, the area row for
     * the area, and the text field for the other four codes. For code 0, the layout's own
     * visibility is kept.
     */
    public void setFeildVisiable() {
        switch (getIntent().getIntExtra("settingCode", 0)) {
            case SETTING_ORGICON_CODE:
                mLlImageSelect.setVisibility(View.VISIBLE);
                mLlTypeSelect.setVisibility(View.GONE);
                mTilFeild.setVisibility(View.GONE);
                break;
            case SETTING_NAME_CODE:
            case SETTING_TELPHONE_CODE:
            case SETTING_ADDRESS_CODE:
            case SETTING_EMAIL_CODE:
                mLlImageSelect.setVisibility(View.GONE);
                mLlTypeSelect.setVisibility(View.GONE);
                mTilFeild.setVisibility(View.VISIBLE);
                break;
            case SETTING_AREA_CODE:
                mLlImageSelect.setVisibility(View.GONE);
                mLlTypeSelect.setVisibility(View.VISIBLE);
                mTilFeild.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Each opening builds a new picker whose listener joins the chosen levels with spaces. For
     * example, levels A, B and C show "A B C", and with no third level the text is "A B " with a
     * trailing space.
     */
    @SuppressLint("SetTextI18n")
    private void showAreaDialog(View view) {
        DeviceUtils.hideSoftKeyboard(mContext, view);
        areaSelectDialog = new WheelAreaSelectDialog(this).setFirstAndData(0, 0);
        areaSelectDialog.setOnSelectListener((data1, data2, data3) -> {
            String value1 = (data1 == null) ? "" : data1.getArea_name() + " ";
            String value2 = (data2 == null) ? "" : data2.getArea_name() + " ";
            String value3 = (data3 == null) ? "" : data3.getArea_name();
            mTvTypeValue.setText(value1 + value2 + value3);
        });
        // A null background removes the dialog window's default background.
        areaSelectDialog.getWindow().setBackgroundDrawable(null);
        areaSelectDialog.show();
    }

    @OnClick({R.id.ll_image_select, R.id.ll_type_select})
    public void onViewClicked(View view) {
        // A repeated click on the same view id is dropped when AntiShake's check returns true.
        if (AntiShake.instance().check(view.getId())) return;
        switch (view.getId()) {
            case R.id.ll_image_select: //头像选择
                showDialogMenu();
                break;
            case R.id.ll_type_select:  //地区选择
                showAreaDialog(view);
                break;
            default:
                break;
        }
    }

    /**
     * 底部弹出列表
     *
     */
    public void showDialogMenu() {
        // Only two items are set, so onMenu1Select opens the camera and onMenu2Select opens the
        // album; the title is set after show().
        MenuDialog dialog = new MenuDialog(mContext);
        dialog.setMenuSelectListener(this);
        String[] templates = new String[]{"拍照", "相册选取"};
        dialog.setItem(templates);
        dialog.getWindow().setBackgroundDrawable(null);
        dialog.show();
        dialog.setTitle("上传头像");
    }

    /**
     * Picks any image type through GET_CONTENT; if no app can handle the intent, nothing happens
     * and no feedback is given.
     */
    private void takePictureFromAlum() {
        Intent intent = new Intent("android.intent.action.GET_CONTENT");
        intent.setType("image/*");
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivityForResult(intent, GET_ALBUM);
        }
    }

    //拍照
    private static final int TAKE_PHOTO = 3121;
    /**
     * Request codes matched in onActivityResult; they differ from one another, so each result
     * reaches its own branch.
     */
    private static final int PICTURE_CROP = 3120;
    private static final int GET_ALBUM = 3122;

    private void takePictureFromCamera() {
        // PermissionUtil reads this static context, so it must be set before launchCamera runs.
        PermissionUtil.mContext = mContext;
        PermissionUtil.launchCamera(new PermissionUtil.RequestPermission() {
            @Override
            public void onRequestPermissionSuccess() {
                // The name joins a timestamp to the second with the millisecond clock, so two
                // shots in the same second still get different files.
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss", Locale.getDefault());
                String time = format.format(new Date()) + "-" + System.currentTimeMillis() + ".jpg";
                mOutputImage = new File(getExternalCacheDir(), time);
                if (Build.VERSION.SDK_INT >= 24) {
                    cropUri = FileProvider.getUriForFile(OrgInfoSettingActivity.this, "com.xa.heard.provider", mOutputImage);
                } else {
                    cropUri = Uri.fromFile(mOutputImage);
                }
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, cropUri);
                intent.putExtra("return-data", false);
                intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
                intent.putExtra("noFaceDetection", true); // no face detection

                // The capture starts only if some camera app resolves the intent.
                if (intent.resolveActivity(getPackageManager()) != null) {
                    startActivityForResult(intent, TAKE_PHOTO);
                }
            }

            @Override
            public void onRequestPermissionFailure() {
                ToastUtil.show("需要拍照权限");
            }
        }, RxPermissions.getInstance(mContext), PermissionUtil.proRxErrorHandler(ResponseErroListener.EMPTY));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored, so imageUri keeps its previous value; it
        // changes only once a crop has been written.
        if (resultCode != RESULT_OK) return;
        // TAKE_PHOTO and GET_ALBUM both lead to cropPicture, whose PICTURE_CROP result becomes
        // imageUri and is shown as the preview.
        switch (requestCode) {
            case TAKE_PHOTO: //拍照
                // The camera writes to cropUri, which was set before launch; no data Intent is
                // read.
                cropPicture(cropUri);
                break;
            case GET_ALBUM: // 相册
                // The album result carries the picked image's URI in the data Intent.
                cropPicture(data.getData());
                break;
            case PICTURE_CROP://接收裁剪之后的结果
                // cropUri points at the crop output file that cropPicture set.
                imageUri = cropUri;
                // The preview loads from the file path parsed out of the crop URI.
                ImageLoadUtils.loadRoundIcon(mContext, ImageUtils.parsePicturePath(this, imageUri), mIvImageIcon);
                break;
            default:
                break;
        }
    }

    //修整图片
    private void cropPicture(Uri imageUri) {
        // Asks a crop activity to read the source image and write a 200x200 JPEG to a new cache
        // file. With return-data set to false, the result is that file rather than a bitmap in the
        // Intent.
        Intent intent = new Intent("com.android.camera.action.CROP");
        // Read permission lets the crop app open a content URI, such as the camera's FileProvider
        // URI.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss", Locale.getDefault());
        String time = format.format(new Date()) + "-" + System.currentTimeMillis() + ".jpg";
        mOutputImage = new File(getExternalCacheDir(), time);
        intent.setDataAndType(imageUri, "image/*");
        // The cropUri field is switched to the output file while the local parameter keeps the
        // source image; a written crop becomes imageUri, whose path getIconPath returns.
        cropUri = Uri.fromFile(mOutputImage);
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 0); // 输出图片的宽比例
        intent.putExtra("aspectY", 0);
        intent.putExtra("outputX", 200); // 输出图片的宽，像素
        intent.putExtra("outputY", 200);
        intent.putExtra("scale", true);
        intent.putExtra("return-data", false); //若为false则表示不返回数据
        intent.putExtra(MediaStore.EXTRA_OUTPUT, cropUri);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        startActivityForResult(intent, PICTURE_CROP); //设置裁剪参数显示图片至ImageView
    }

    @Override
    public String getIconPath() {
        if (imageUri == null && imageUrL != null) {
            return imageUrL;
        }
        return imageUri != null ? imageUri.getPath() : "";
    }

    @Override
    public void onMenu1Select() {
        takePictureFromCamera();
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
}
