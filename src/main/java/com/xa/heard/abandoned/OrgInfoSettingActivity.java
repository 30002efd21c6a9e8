/*
 * Lets a user edit one field of an organization: its name, email, phone, detailed address, area or
 * logo, chosen by the "settingCode" intent extra, which each step reads again from the intent.
 * initView inflates and binds the layout and attaches the presenter as a fragment. initData then
 * sets the title, prefills the input from the "orgInfo" extra and shows only the matching input
 * group. A logo taken by camera or picked from the album is cropped through onActivityResult, and
 * the crop's file or URI is what getIconPath reports. Saving runs through onRightClick, which gets
 * a change bean from getOrgInfo, validates it and hands it to the presenter, whose success
 * callback closes the screen with RESULT_OK.
 */
package com.xa.heard.abandoned;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.material.textfield.TextInputLayout;
import com.zennetra.utillib.permission.PermissionHelper;
import com.xa.heard.AActivity;
import com.xa.heard.R;
import com.xa.heard.R2;
import com.xa.heard.extension.ViewExtensionKt;
import com.xa.heard.model.bean.OrgInfoBean;
import com.xa.heard.model.camera.CameraActivity;
import com.xa.heard.presenter.OrgInfoSettingPresenter;
import com.xa.heard.utils.DeviceUtils;
import com.xa.heard.utils.FileUtils;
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

import kotlin.Unit;

/**
 * 组织信息设置
 */
public class OrgInfoSettingActivity extends AActivity implements OrgInfoSettingView, MenuDialog.OnMenuSelectListener {

    /**
     * The SETTING_* values are what callers pass as "settingCode"; each one selects a single
     * editable field for this screen.
     */
    public static final int SETTING_EMAIL_CODE = 3117;
    public static final int SETTING_TELPHONE_CODE = 3118;
    public static final int SETTING_ADDRESS_CODE = 3119;
    public static final int SETTING_AREA_CODE = 3120;
    public static final int SETTING_NAME_CODE = 3121;
    public static final int SETTING_ORGICON_CODE = 3122;

    /**
     * These request codes have the same numbers as three SETTING_* codes: PICTURE_CROP and
     * SETTING_AREA_CODE are both 3120, TAKE_PHOTO and SETTING_NAME_CODE are both 3121, and
     * GET_ALBUM and SETTING_ORGICON_CODE are both 3122.
     */
    private static final int PICTURE_CROP = 3120;
    private static final int TAKE_PHOTO = 3121;
    private static final int GET_ALBUM = 3122;

    @BindView(R2.id.et_edit_feild)
    EditText                         mEtEditFeild;
    //输入框下划线
    @BindView(R2.id.til_feild)
    TextInputLayout                  mTilFeild;
    @BindView(R2.id.mIvImageIcon)
    ImageView                        mIvImageIcon;
    @BindView(R2.id.ll_image_select)
    LinearLayout                     mLlImageSelect;
    @BindView(R2.id.tv_type_value)
    TextView                         mTvTypeValue;
    @BindView(R2.id.ll_type_select)
    LinearLayout                     mLlTypeSelect;
    @BindView(R2.id.txt_count)
    TextView                         mTxtCount;
    /**
     * 头像地址
     */
    private Uri                      imageUri;
    /**
     * The picture taken or picked, then the crop's output (and on Android R and above its file in
     * cropFilePath), until the crop comes back written and becomes imageUri and mFilePath.
     */
    private Uri                      cropUri;
    /**
     * File behind the crop output. cropPicture sets it only on Android R and above, and it is
     * copied into mFilePath when the crop returns.
     */
    private File                     cropFilePath;
    /**
     * 图片url
     */
    private String                   imageUrL;
    /**
     * Attached as a fragment in initView; it reports back through the OrgInfoSettingView callbacks
     * implemented below.
     */
    private OrgInfoSettingPresenter  mOrgInfoPresenter;
    private File                     mOutputImage;
    private AreaSelectDialog         areaDialog;
    /**
     * Cropped logo file; when it is non-null, getIconPath returns its path ahead of imageUri and
     * imageUrL.
     */
    private File                     mFilePath;
    /**
     * 展示区域地址
     */
    private WheelAreaSelectDialog    areaSelectDialog;
    /**
     * Upper limit shown in the "n/max" counter. setOrgInfo sets it only when the current value is
     * non-empty, so otherwise it stays 0 and typing five characters shows "5/0".
     */
    private int                      maxCount;

    /**
     * 不带参数初始化
     *
     * @param from from
     * @return intent
     */
    @SuppressWarnings("unused")
    public static Intent initIntent(Context from) {
        // With no extras the setting code reads as 0, which no switch handles: the title is empty,
        // nothing is prefilled, and saving only shows the "unchanged" toast because getOrgInfo
        // finds no "orgInfo".
        return new Intent(from, OrgInfoSettingActivity.class);
    }

    /**
     * The "settingCode" extra picks which single field this screen edits. The "orgInfo" extra must
     * be present, because setOrgInfo casts and dereferences it without a null check.
     */
    public static Intent initIntent(Context from, int type, OrgInfoBean orgInfoBean) {
        Intent intent = new Intent(from, OrgInfoSettingActivity.class);
        intent.putExtra("settingCode", type);
        intent.putExtra("orgInfo", orgInfoBean);
        return intent;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // The title bar's click callback is a Kotlin function type, so the lambda has to return
        // Unit.INSTANCE.
        initDefaultTitleBar(getTitleBarName());
        mTitleBar.setRightText(R.string.tv_save);
        mTitleBar.setLeftClickBack(true);
        mTitleBar.onClick(() -> {
            onRightClick();
            return Unit.INSTANCE;
        });

        // PICTURE_CROP is 3120, the same value as SETTING_AREA_CODE, so this asks the presenter to
        // sync areas only on the area screen.
        if (getIntent().getIntExtra("settingCode", 0) == PICTURE_CROP) {
            mOrgInfoPresenter.syncArea();
        }
        // setOrgInfo dereferences the "orgInfo" extra for every known setting code, so a known
        // code needs a non-null bean from the three-argument initIntent.
        setOrgInfo();
        setFeildVisiable();
    }

    /**
     * For party users the titles are literal strings and no length cap is set here. Otherwise
     * titles come from resources, and as a side effect the input is capped at 20 characters for
     * the name and 80 for the address, with a toast when the cap is reached. An unknown code
     * yields "".
     */
    private String getTitleBarName() {
        int index = getIntent().getIntExtra("settingCode", 0);
        if (User.isParty()) {
            switch (index) {
                case SETTING_NAME_CODE:
                    return "修改组织名字";
                case SETTING_EMAIL_CODE:
                    return "修改组织邮箱";
                case SETTING_TELPHONE_CODE:
                    return "修改组织电话";
                case SETTING_AREA_CODE:
                    return "修改组织地区";
                case SETTING_ADDRESS_CODE:
                    return "修改组织详细地址";
                case SETTING_ORGICON_CODE:
                    return "修改组织头像";
            }
        } else {
            switch (index) {
                case SETTING_NAME_CODE:
                    ViewExtensionKt.setMaxLength(mEtEditFeild, 20, (maxLength) -> {
                        StandToastUtil.showNewMsg("最多只能输入" + maxLength + "个字");
                        return null;
                    });
                    return getString(R.string.title_change_org_name);
                case SETTING_EMAIL_CODE:
                    return getString(R.string.title_change_org_email);
                case SETTING_TELPHONE_CODE:
                    return getString(R.string.title_change_org_phone);
                case SETTING_AREA_CODE:
                    return getString(R.string.title_change_org_area);
                case SETTING_ADDRESS_CODE:
                    ViewExtensionKt.setMaxLength(mEtEditFeild, 80, (maxLength) -> {
                        StandToastUtil.showNewMsg("最多只能输入" + maxLength + "个字");
                        return null;
                    });
                    return getString(R.string.title_change_org_address);
                case SETTING_ORGICON_CODE:
                    return getString(R.string.title_change_org_icon);
                default:

            }
        }

        return "";
    }

    /**
     * 右侧点击
     */
    public void onRightClick() {
        // getOrgInfo returns null for empty or unchanged input, so that case stops here before any
        // format check runs.
        OrgInfoBean orgInfoBean = getOrgInfo();
        if (orgInfoBean == null) {
            ToastUtil.show("未修改或修改内容为空");
            return;
        }
        switch (getIntent().getIntExtra("settingCode", 0)) {
            case SETTING_EMAIL_CODE:
                // A failed check only shows a toast and returns, so nothing is saved and the
                // screen stays open.
                if (!RegularTools.isEmail(mEtEditFeild.getText().toString())) {
                    ToastUtil.show("邮箱格式不正确");
                    return;
                }
                orgInfoBean.setEmail(mEtEditFeild.getText().toString());
                break;
            case SETTING_TELPHONE_CODE:
                // The number is accepted if it matches either the landline or the mobile pattern.
                if (RegularTools.isZuoPhone(mEtEditFeild.getText().toString()) ||
                        RegularTools.isMobile(mEtEditFeild.getText().toString())) {
                    orgInfoBean.setTel(mEtEditFeild.getText().toString());
                } else {
                    ToastUtil.show("电话应为手机或座机号码");
                    return;
                }
                break;
            case SETTING_ADDRESS_CODE:
                // The address and name are saved without a format check; only the emptiness and
                // unchanged checks in getOrgInfo apply.
                orgInfoBean.setAddress(mEtEditFeild.getText().toString());
                break;
            case SETTING_ORGICON_CODE:
                // getOrgInfo has already set org_logo from getIconPath, so this sets the same
                // value again.
                if (!TextUtils.isEmpty(getIconPath())) {
                    orgInfoBean.setOrg_logo(getIconPath());
                }
                break;
            case SETTING_AREA_CODE:
                // The area label comes from the wheel selection; getOrgInfo has already put this
                // label and the picked area id on the bean.
                orgInfoBean.setArea_name(mTvTypeValue.getText().toString());
                break;
            case SETTING_NAME_CODE:
                orgInfoBean.setOrg_name(mEtEditFeild.getText().toString());
                break;
            default:
        }
        // The presenter answers through saveOrgInfoSuccess or saveOrgInfoFail.
        mOrgInfoPresenter.saveOrgInfo(orgInfoBean);
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_org_info_setting);
        // Binding has to come before anything that touches the @BindView fields, including the
        // watcher added below.
        ButterKnife.bind(this);
        mOrgInfoPresenter = OrgInfoSettingPresenter.newInstance(this);
        // commit() schedules the transaction instead of running it immediately, so the fragment is
        // attached on a later main-thread pass.
        getSupportFragmentManager().beginTransaction().add(mOrgInfoPresenter, "OrgInfoSettingPresenter").commit();
        mOrgInfoPresenter.setmContext(this);
        mEtEditFeild.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The counter recounts the whole text on every change, for example "abc" with
                // maxCount 30 shows "3/30".
                mTxtCount.setText(mEtEditFeild.getText().toString().length() + "/" + maxCount);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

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
        // RESULT_OK tells the caller that a field changed before finish closes the screen.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void upLoadImageSuccess(String url) {
        // Clearing imageUri makes getIconPath return the uploaded URL, unless mFilePath is still
        // set, because the file path is checked first.
        imageUri = null;
        this.imageUrL = url;
    }

    @Override
    public void upLoadImageFail(String msg) {
        // Only a tip is shown; imageUri and mFilePath keep their values.
        showTip(msg, false);
    }

    /**
     * This builds a bean with only the id and the edited field set. It returns null when the input
     * is empty or equal to the current value, or when there is no "orgInfo" extra (the one-argument
     * initIntent: nothing was loaded to change). The area check is the only one that accepts empty
     * text.
     */
    @Override
    public OrgInfoBean getOrgInfo() {
        int index = getIntent().getIntExtra("settingCode", 0);
        // Read from the intent on every call, so each save compares against the values the screen
        // was opened with, not against what was last saved.
        OrgInfoBean orgInfo = (OrgInfoBean) getIntent().getSerializableExtra("orgInfo");
        if (orgInfo == null) return null;
        OrgInfoBean orgInfoBean = new OrgInfoBean();
        orgInfoBean.setId(orgInfo.getId());
        switch (index) {
            case SETTING_EMAIL_CODE:
                if (TextUtils.isEmpty(mEtEditFeild.getText().toString())
                        || mEtEditFeild.getText().toString().equals(orgInfo.getEmail())) {
                    return null;
                } else {
                    // For email, phone and address the bean holds the stored value at this point;
                    // onRightClick replaces it with the typed text after validating it.
                    orgInfoBean.setEmail(orgInfo.getEmail());
                }
                break;
            case SETTING_TELPHONE_CODE:
                if (TextUtils.isEmpty(mEtEditFeild.getText().toString())
                        || mEtEditFeild.getText().toString().equals(orgInfo.getTel())) {
                    return null;
                } else {
                    orgInfoBean.setTel(orgInfo.getTel());
                }
                break;
            case SETTING_ADDRESS_CODE:
                if (TextUtils.isEmpty(mEtEditFeild.getText().toString())
                        || mEtEditFeild.getText().toString().equals(orgInfo.getAddress())) {
                    return null;
                } else {
                    orgInfoBean.setAddress(orgInfo.getAddress());
                }
                break;
            case SETTING_ORGICON_CODE:
                // The logo counts as changed whenever any icon path is present, since it is not
                // compared with the stored logo.
                if (TextUtils.isEmpty(getIconPath())) {
                    return null;
                } else {
                    orgInfoBean.setOrg_logo(getIconPath());
                }
                break;
            case SETTING_AREA_CODE:
                // The comparison uses the displayed label, so picking an area whose joined names
                // equal the stored label counts as unchanged.
                if (mTvTypeValue.getText().toString().equals(orgInfo.getArea_name())) {
                    return null;
                } else {
                    orgInfoBean.setArea_name(mTvTypeValue.getText().toString());
                    // The area id is the one of the area picked on the wheels.
                    orgInfoBean.setArea_id(areaSelectDialog == null ? null : areaSelectDialog.getArea().getArea_id());
                }
                break;
            case SETTING_NAME_CODE:
                if (TextUtils.isEmpty(mEtEditFeild.getText().toString())
                        || mEtEditFeild.getText().toString().equals(orgInfo.getOrg_name())) {
                    return null;
                } else {
                    orgInfoBean.setOrg_name(mEtEditFeild.getText().toString());
                }
                break;
            default:
                break;
        }
        return orgInfoBean;
    }

    /**
     * 设置展示内容
     */
    @SuppressLint("SetTextI18n")
    public void setOrgInfo() {
        // orgInfo is cast and used without a null check. Each text field gets the stored value
        // with the cursor placed at its end, and maxCount and the counter are set only when that
        // value is non-empty.
        int index = getIntent().getIntExtra("settingCode", 0);
        OrgInfoBean orgInfo = (OrgInfoBean) getIntent().getSerializableExtra("orgInfo");
        switch (index) {
            case SETTING_EMAIL_CODE:
                if (!TextUtils.isEmpty(orgInfo.getEmail())) {
                    mEtEditFeild.setText(orgInfo.getEmail());
                    mEtEditFeild.setSelection(orgInfo.getEmail().length());
                    maxCount = 30;
                    mEtEditFeild.setMaxEms(maxCount);
                    // Email and phone get their length cap here from maxCount; the name and
                    // address caps come from getTitleBarName.
                    ViewExtensionKt.setMaxLength(mEtEditFeild, maxCount, (maxLength) -> {
                        StandToastUtil.showNewMsg("最多只能输入" + maxLength + "个字");
                        return null;
                    });
                    mTxtCount.setText(orgInfo.getEmail().length() + "/" + maxCount);
                }
                break;
            case SETTING_TELPHONE_CODE:
                if (!TextUtils.isEmpty(orgInfo.getTel())) {
                    mEtEditFeild.setText(orgInfo.getTel());
                    mEtEditFeild.setSelection(orgInfo.getTel().length());
                    maxCount = 20;
                    mEtEditFeild.setMaxEms(maxCount);
                    ViewExtensionKt.setMaxLength(mEtEditFeild, maxCount, (maxLength) -> {
                        StandToastUtil.showNewMsg("最多只能输入" + maxLength + "个字");
                        return null;
                    });
                    mTxtCount.setText(orgInfo.getTel().length() + "/" + maxCount);
                }
                break;
            case SETTING_ADDRESS_CODE:
                if (!TextUtils.isEmpty(orgInfo.getAddress())) {
                    String replace;
                    // An address longer than 80 characters is cut to its first 80 so it fits the
                    // 80-character cap, for example a 95-character address shows its first 80
                    // characters and "80/80".
                    if (orgInfo.getAddress().length() > 80) {
                        replace = orgInfo.getAddress().substring(0, 80);
                    } else {
                        replace = orgInfo.getAddress();
                    }
                    mEtEditFeild.setText(replace);
                    mEtEditFeild.setSelection(replace.length());
                    maxCount = 80;
                    mEtEditFeild.setMaxEms(maxCount);
                    mTxtCount.setText(replace.length() + "/" + maxCount);
                }

                break;
            case SETTING_ORGICON_CODE:
                // The stored logo is loaded as a round icon, with a bundled drawable as the
                // placeholder.
                ImageLoadUtils.loadRoundIcon(mContext, orgInfo.getOrg_logo(), mIvImageIcon, R.drawable.set_icon_zztx1);
                break;
            case SETTING_AREA_CODE:
                if (!TextUtils.isEmpty(orgInfo.getArea_name())) {
                    mTvTypeValue.setText(orgInfo.getArea_name());
                }
                break;
            case SETTING_NAME_CODE:
                if (!TextUtils.isEmpty(orgInfo.getOrg_name())) {
                    mEtEditFeild.setText(orgInfo.getOrg_name());
                    mEtEditFeild.setSelection(orgInfo.getOrg_name().length());
                    maxCount = 20;
                    mEtEditFeild.setMaxEms(maxCount);
                    mTxtCount.setText(orgInfo.getOrg_name().length() + "/" + maxCount);
                }
                break;
            default:
        }
    }

    /**
     * 设置不同的展示方式
     */
    public void setFeildVisiable() {
        int index = getIntent().getIntExtra("settingCode", 0);
        // Exactly one of the three groups is shown: the text input, the area row or the image row.
        // An unknown code leaves the layout's own visibility.
        switch (index) {
            case SETTING_EMAIL_CODE:
            case SETTING_TELPHONE_CODE:
            case SETTING_ADDRESS_CODE:
            case SETTING_NAME_CODE:
                mLlImageSelect.setVisibility(View.GONE);
                mLlTypeSelect.setVisibility(View.GONE);
                mTilFeild.setVisibility(View.VISIBLE);
                break;
            case SETTING_AREA_CODE:
                mLlImageSelect.setVisibility(View.GONE);
                mLlTypeSelect.setVisibility(View.VISIBLE);
                mTilFeild.setVisibility(View.GONE);
                break;
            case SETTING_ORGICON_CODE:
                mLlImageSelect.setVisibility(View.VISIBLE);
                mLlTypeSelect.setVisibility(View.GONE);
                mTilFeild.setVisibility(View.GONE);
                break;
            default:
        }
    }

    @Override
    public void saveOrgInfoFail(String msg) {
        showTip(msg, false);
    }

    @Override
    public void onMenu3Select() {

    }

    @Override
    public void onMenuCancelSelect() {

    }

    @OnClick({R2.id.ll_image_select, R2.id.ll_type_select})
    public void onViewClicked(View view) {
        // A click that AntiShake reports as a repeat for the same view id is dropped.
        if (AntiShake.instance().check(view.getId())) {
            return;
        }
        int id = view.getId();
        if (id == R.id.ll_image_select) {//图片选择
            showDialogMenu();
        } else if (id == R.id.ll_type_select) {//类别选择
            showAreaDialog(view);
        }
    }

    private void showAreaDialog(View view) {
        DeviceUtils.hideSoftKeyboard(mContext, view);
        // A new dialog is built on each open and kept in the field so getOrgInfo can read the
        // picked area id.
        areaSelectDialog = new WheelAreaSelectDialog(this).setFirstAndData(0, 0);
        areaSelectDialog.setOnSelectListener((firstArea, secondArea, thirdArea) -> {
            // The three levels are joined with spaces, and a null level adds "". For example,
            // first "A", second "B" and no third gives "A B ".
            String one = firstArea == null ? "" : firstArea.getArea_name() + " ";
            String second = secondArea == null ? "" : secondArea.getArea_name() + " ";
            String third = thirdArea == null ? "" : thirdArea.getArea_name();
            mTvTypeValue.setText(one + second + third);
        });

        areaSelectDialog.getWindow().setBackgroundDrawable(null);
        areaSelectDialog.show();
    }

    /**
     * 展示dialog 拍照，相册选择
     */
    public void showDialogMenu() {
        MenuDialog dialog = new MenuDialog(mContext);
        dialog.setMenuSelectListener(this);
        dialog.setItem(new String[]{"拍照", "相册选取"});
        dialog.getWindow().setBackgroundDrawable(null);
        dialog.show();
        // The title is set after show().
        dialog.setTitle("上传头像");
    }

    /**
     * 从相册中获取图片
     */
    private void takePictureFromAlum() {
        Intent intentFromGallery = new Intent(Intent.ACTION_PICK);
        intentFromGallery.setType("image/*"); // 设置文件类型
        // The pick is launched only if some app can handle it; 3122 is the value of GET_ALBUM.
        if (intentFromGallery.resolveActivity(getPackageManager()) != null) {
            startActivityForResult(intentFromGallery, 3122);
        }
    }

    /**
     * 从相机中获取图片
     */
    private void takePictureFromCamera() {
        // The camera screen opens only after the permission is granted; on denial nothing happens.
        PermissionHelper.launchCamera(mContext, new PermissionHelper.RequestPermission() {
            @Override
            public void onRequestPermissionSuccess() {
                Intent intent = new Intent(mContext, CameraActivity.class);
                if (intent.resolveActivity(getPackageManager()) != null) {
                    startActivityForResult(intent, TAKE_PHOTO);
                }
            }

            @Override
            public void onRequestPermissionFailure() {
            }
        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored, so earlier values in imageUri and mFilePath
        // stay; they change only once a crop has been written.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case TAKE_PHOTO://拍照获取图片
                    String imagePath = data.getStringExtra("data");
                    File miniFile = new File(imagePath);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        cropUri = FileProvider.getUriForFile(mContext, "com.xa.heard.provider", miniFile);
                    } else {
                        cropUri = Uri.fromFile(miniFile);
                    }
                    cropPicture(cropUri);
                    break;
                case GET_ALBUM:
                    // The album result is turned into a file path and always wrapped with
                    // FileProvider, whatever the Android version.
                    String path = FileUtils.Companion.getPath(mContext, data.getData());
                    File mFilePath2 = new File(path);
                    cropUri = FileProvider.getUriForFile(OrgInfoSettingActivity.this, "com.xa.heard.provider",
                            mFilePath2);

                    cropPicture(cropUri);
                    break;
                case PICTURE_CROP:
                    // cropUri holds the crop output location that cropPicture set before starting
                    // the crop; the written crop becomes the logo.
                    imageUri = cropUri;
                    mFilePath = cropFilePath;
                    // The cropped image is shown at once as the round icon preview.
                    ImageLoadUtils.loadRoundIcon(mContext, ImageUtils.parsePicturePath(this, imageUri), mIvImageIcon);//裁剪完成

                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 图片裁剪
     */
    private void cropPicture(Uri uri) {
        // If no output file can be created, no crop is started and the picked picture is dropped.
        File cropFile = FileUtils.Companion.createImageFile(this, true);

        if (cropFile != null) {
            Intent intent = new Intent("com.android.camera.action.CROP");
            // This grants read access so the crop app can open the content URI of the source
            // picture.
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.putExtra("crop", "true");
            // This asks for a 1:1 crop scaled to 100 by 100 pixels. return-data false means the
            // result is written to EXTRA_OUTPUT as JPEG instead of coming back inside the result
            // intent.
            intent.putExtra("aspectX", 1);
            intent.putExtra("aspectY", 1);
            intent.putExtra("outputX", 100);
            intent.putExtra("outputY", 100);
            intent.putExtra("scale", true);
            intent.putExtra("return-data", false);
            intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
            // This reads the field cropUri, not the parameter uri. The two are equal at both call
            // sites.
            intent.setDataAndType(cropUri, "image/*");

            // From Android R on, the output goes to the URI from FileUtils, and its file is kept
            // in cropFilePath. Before R, it goes to cropFile. Either way, cropUri now points at the
            // output, not the source.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                cropUri = FileUtils.Companion.getUri();
                intent.putExtra(MediaStore.EXTRA_OUTPUT, cropUri);
                cropFilePath = FileUtils.Companion.getCropFile(this, cropUri);
            } else {
                cropUri = Uri.fromFile(cropFile);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, cropUri);
            }

            final Intent finalIntent = intent;
            // The crop starts only once storage read permission is granted. On denial nothing is
            // launched, but cropUri already points at the output location.
            PermissionHelper.readExternalStorage(mContext, new PermissionHelper.RequestPermission() {
                @Override
                public void onRequestPermissionSuccess() {
                    startActivityForResult(finalIntent, PICTURE_CROP);
                }

                @Override
                public void onRequestPermissionFailure() {

                }
            });
        }

    }

    /**
     * 获取头像地址
     *
     * @return 头像地址
     */
    @Override
    public String getIconPath() {
        // The order is the local cropped file first, then the uploaded URL when no URI is held,
        // then the URI's path, and otherwise "", which getOrgInfo treats as no change.
        if (mFilePath != null) {
            return mFilePath.getPath();
        } else {
            if (imageUri == null && imageUrL != null) {
                return imageUrL;
            } else {
                return imageUri != null ? imageUri.getPath() : "";
            }

        }
    }

    @Override
    public void onMenu1Select() {//拍照
        takePictureFromCamera();
    }

    @Override
    public void onMenu2Select() {//相册选取
        takePictureFromAlum();
    }

}
