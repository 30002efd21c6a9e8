/*
 * Drives a form for creating an organization: name, area, address and an icon, under a two-step
 * indicator. OrgCreatePresenter is added as a fragment, and its results come back through the
 * OrgCreateView callbacks, which fill the industry, area and topic data; the getters of that
 * interface hand out the form's values. The icon goes through a chain of activity results: take or
 * pick a photo, crop it to a square, then show it, with imageUri carrying the current image from
 * step to step. After a successful creation the activity either opens a topic filter popup or
 * starts MainActivity as a fresh task.
 */
package com.xa.heard.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zennetra.utillib.permission.PermissionHelper;
import com.xa.heard.AActivity;
import com.xa.heard.R;
import com.xa.heard.model.bean.DictsBean;
import com.xa.heard.model.bean.ResTopicBean;
import com.xa.heard.model.bean.databasebean.AreaBean;
import com.xa.heard.model.camera.CameraActivity;
import com.xa.heard.presenter.OrgCreatePresenter;
import com.xa.heard.utils.DensityUtils;
import com.xa.heard.utils.DeviceUtils;
import com.xa.heard.utils.FileUtils;
import com.xa.heard.utils.image.ImageLoadUtils;
import com.xa.heard.utils.image.ImageUtils;
import com.xa.heard.utils.shared.User;
import com.xa.heard.view.OrgCreateView;
import com.xa.heard.widget.MenuDialog;
import com.xa.heard.widget.StepView;
import com.xa.heard.widget.dialog.city.AreaSelectDialog;
import com.xa.heard.widget.filterpopup.UserFilterPopupWindow;
import com.xa.heard.widget.wheelview.WheelAreaSelectDialog;
import com.xa.heard.widget.wheelview.WheelSelectDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class CreateOrgActivity extends AActivity implements OrgCreateView, MenuDialog.OnMenuSelectListener, UserFilterPopupWindow.UserFilterPopupWindowListener {
  @BindView(R.id.et_org_name)
  EditText mEtOrgName;

  @BindView(R.id.sv_org_step)
  StepView mSvOrgStep;

  @BindView(R.id.tv_area)
  TextView mTvArea;

  @BindView(R.id.et_address)
  EditText mEtAddress;

  @BindView(R.id.iv_org_icon)
  ImageView mIvOrgIcon;


  /**
   * Request codes for the crop, camera and album screens; onActivityResult separates the three
   * results by these values, so they must stay distinct.
   */
  private static final int PICTURE_CROP = 0xc30;

  private static final int TAKE_PHOTO = 0xc31;

  private static final int GET_ALBUM = 0xc32;

  private Uri cropUri;

  private WheelAreaSelectDialog areaSelectDialog;

  private WheelSelectDialog industryDialog;

  private OrgCreatePresenter mOrgCreatePresenter;

  private MenuDialog menuDialog;

  /**
   * The image currently moving through the chain: the photo or album picture when its result
   * arrives, then the crop destination once cropPicture runs, and null after an icon upload
   * succeeds.
   */
  private Uri imageUri;

  private String imageUrL;

  private List<DictsBean> industryList;

  private File mOutputImage;

  /**
   * Crop output file, set only on API 30 and above; while it is set, getIconPath returns its path
   * ahead of anything else.
   */
  private File mFilePath;

  private UserFilterPopupWindow userFilterPopupWindow;

  private List<String> topicList;

  private List<ResTopicBean> mResTopicBean;

  private AreaSelectDialog areaDialog;

  /**
   * Copied from User.showTopic() when topics arrive; when true, createOrgSuccess skips the topic
   * popup.
   */
  private boolean isShowTopic;



  public static Intent initIntent(Context context) {
    return new Intent(context, CreateOrgActivity.class);
  }

  @Override
  protected void initView() {
    setContentView(R.layout.activity_create_org);
    ButterKnife.bind(this);
    mOrgCreatePresenter = OrgCreatePresenter.newInstance(this);
    mOrgCreatePresenter.setmContext(mContext);
    userFilterPopupWindow = new UserFilterPopupWindow(this);
    // commit() schedules the transaction instead of running it at once; the presenter has already
    // received its context before this.
    getSupportFragmentManager().beginTransaction().add(mOrgCreatePresenter, "OrgCreatePresenter").commit();
  }

  @Override
  protected void initData(Bundle savedInstanceState) {
    initDefaultTitleBar(R.string.title_create_family);
    List<String> titles = new ArrayList<>();
    titles.add(mContext.getString(R.string.create_family_input_data));
    titles.add(mContext.getString(R.string.create_family_binding_device));
    mSvOrgStep.setStepTitles(titles);
    mOrgCreatePresenter.getIndustry();
    mOrgCreatePresenter.syncArea();
    mTitleBar.setLeftClickBack(true);

    mOrgCreatePresenter.getTopics();
    mOrgCreatePresenter.getUserAllTags();

  }


  /**
   * The wheel dialog is built only on first use, so later calls show the first list of names again
   * even if industrys has changed; the selection listener does nothing with the chosen index.
   */
  private void showDialog(View view, List<String> industrys) {
    DeviceUtils.hideSoftKeyboard(mContext, view);
    if (industryDialog == null) {
      industryDialog = new WheelSelectDialog(this).setFirstAndData(1, industrys);
      industryDialog.setOnSelectListener(i -> {
      });
      industryDialog.getWindow().setBackgroundDrawable(null);
    }
    industryDialog.show();
  }


  @OnClick({ R.id.btn_create, R.id.ll_area, R.id.ll_org_icon })
  public void onViewClicked(View view) {
    switch (view.getId()) {
      case R.id.btn_create:
        // Names shorter than three characters are rejected, so "ab" shows a tip and "abc" passes;
        // which tip appears depends on User.isParty().
        if (TextUtils.isEmpty(mEtOrgName.getText().toString()) || mEtOrgName.getText().toString().length() < 3) {
          if(User.isParty()){
            showTip(mContext.getString(R.string.create_family_name_big_3), false);
          }else {
            showTip(mContext.getString(R.string.create_family_name_or_school_big_3), false);
          }
          return;
        }
        // The area text is written by the area dialogs' listeners, so empty text means no area has
        // been chosen yet.
        if (TextUtils.isEmpty(mTvArea.getText().toString())) {
          showTip(mContext.getString(R.string.create_family_choose_region), false);
          return;
        }
        mOrgCreatePresenter.createOrg();
        break;
      case R.id.ll_org_icon:
        showPicDialog();
        break;
      case R.id.ll_area:
        showAreaDialog(view);
        break;
    }
  }

  private void showPicDialog() {
    // A new menu is built on every tap and kept in menuDialog so the menu callbacks can dismiss
    // it.
    menuDialog = new MenuDialog(mContext);
    menuDialog.setMenuSelectListener(this);
    String[] items = new String[] { mContext.getString(R.string.take_picture), mContext.getString(R.string.choose_photo) };
    menuDialog.setItem(items);
    menuDialog.getWindow().setBackgroundDrawable(null);
    menuDialog.show();
    menuDialog.setTitle(mContext.getString(R.string.create_family_upload_icon));
  }

  private void showAreaDialog(View v) {
    DeviceUtils.hideSoftKeyboard(mContext, v);
    // Built once and then reused; getArea reads from this same instance, so the dialog must have
    // been opened before getArea is called.
    if (areaSelectDialog == null) {
      // With province "A", city "B" and no district, the text becomes "A B ", which keeps the
      // space after the city.
      areaSelectDialog = new WheelAreaSelectDialog(this).setFirstAndData(0, 0);
      // The area text has the form "province city district", joined by single spaces; a missing
      // level (the district of an area that opens with none) adds nothing.
      areaSelectDialog.setOnSelectListener((f, s, t) -> mTvArea.setText((f == null ? "" : f.getArea_name() + " ")
          + (s == null ? "" : s.getArea_name() + " ") + (t == null ? "" : t.getArea_name())));
      areaSelectDialog.getWindow().setBackgroundDrawable(null);
    }
    areaSelectDialog.show();
  }

  /**
   * Each call creates a new AreaSelectDialog and asks the presenter for areas with getArea(null).
   * Picking a level-1 item calls getArea with that item's code, and getAreaSuccess hands every
   * list that arrives to this dialog.
   */
  private void showAreaDialogNew(View v) {
    DeviceUtils.hideSoftKeyboard(mContext, v);
    areaDialog = new AreaSelectDialog(this);
    areaDialog.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
      @Override public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        AreaBean area = (AreaBean) parent.getSelectedItem();
        if (area.getArea_level() == 1) {
          mOrgCreatePresenter.getArea(area.getArea_code());
        }
      }

      @Override public void onNothingSelected(AdapterView<?> parent) {

      }
    });
    areaDialog.setOnAreaSelectListener(new AreaSelectDialog.OnAreaSelectListener() {
      @Override public void onEnter(AreaBean provinceBean, AreaBean cityBean) {
        mTvArea.setText(provinceBean.getArea_name() + " " + cityBean.getArea_name());
      }
    });
    areaDialog.getWindow().setBackgroundDrawable(null);
    areaDialog.show();
    mOrgCreatePresenter.getArea(null);
  }

  /**
   * A list must already be stored by getIndustrySuccess; without one, only a tip is shown. The
   * dialog receives just the names, in list order.
   */
  public void toChoseIndustry(View view) {
    if (industryList == null) {
      showTip(this.getString(R.string.tv_get_area_fail), false);
      return;
    }
    List<String> industrys = new ArrayList<>();
    for (DictsBean bean: industryList) {
      industrys.add(bean.getName());
    }
    showDialog(view, industrys);
  }

  @Override
  public void onMenuCancelSelect() {

  }

  @Override
  public void onMenu3Select() {

  }

  @Override
  public void onMenu1Select() {
    // The camera opens and the menu closes only after the permission is granted; if it is refused,
    // the menu stays open.
    PermissionHelper.launchCamera(mContext, new PermissionHelper.RequestPermission() {
      @Override
      public void onRequestPermissionSuccess() {
        takePictureFromCamera();
        menuDialog.dismiss();
      }

      @Override
      public void onRequestPermissionFailure() {

      }
    });
  }

  @Override
  public void onMenu2Select() {
    takePictureFromAlum();
    menuDialog.dismiss();
  }

  private void takePictureFromAlum() {
    Intent takePictureIntent = new Intent(Intent.ACTION_PICK);
    takePictureIntent.setType("image/*");
    // If no app handles ACTION_PICK for images, nothing is launched and no tip is shown.
    if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
      startActivityForResult(takePictureIntent, GET_ALBUM);
    }
  }

  private void takePictureFromCamera() {
    Intent takePictureIntent = new Intent(this, CameraActivity.class);
    if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
      startActivityForResult(takePictureIntent, TAKE_PHOTO);
    }
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Cancelled results return here, so the previous icon and imageUri stay as they were.
    if (resultCode != Activity.RESULT_OK) return;
    switch (requestCode) {
      case PICTURE_CROP:
        // By this point imageUri points at the crop output set by cropPicture, not at the original
        // photo.
        ImageLoadUtils.loadRoundIcon(mContext, ImageUtils.parsePicturePath(this, imageUri), mIvOrgIcon);
        break;
      case TAKE_PHOTO:
        File path = new File(data.getStringExtra("data"));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
          imageUri = FileProvider.getUriForFile(mContext, "com.xa.heard.provider", path);
        } else {
          imageUri = Uri.fromFile(path);
        }
        cropPicture(imageUri);
        break;
      case GET_ALBUM:
        // The picked content Uri is turned into a file path and wrapped with the same FileProvider
        // authority on every Android version.
        String filePath = FileUtils.Companion.getPath(mContext, data.getData());
        imageUri = FileProvider.getUriForFile(this, "com.xa.heard.provider", new File(filePath));
        cropPicture(imageUri);
        break;
    }
  }

  /**
   * Reads the imageUri field rather than the uri parameter; callers pass imageUri, so the two hold
   * the same value. setDataAndType binds the crop input before imageUri is overwritten with the
   * output location, and that order lets the PICTURE_CROP result load the cropped image. When
   * createImageFile returns null, nothing happens.
   */
  private void cropPicture(Uri uri) {
      File imageFile = FileUtils.Companion.createImageFile(this, true);
      if (imageFile != null) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.putExtra("crop", "true");
        // A 1:1 aspect and a 100x100 output give a square icon; with return-data false, the crop
        // app writes to EXTRA_OUTPUT instead of putting a bitmap in the result Intent.
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 100);
        intent.putExtra("outputY", 100);
        intent.putExtra("scale", true);
        intent.putExtra("return-data", false);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.setDataAndType(imageUri, "image/*");

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.R) {
          imageUri = FileUtils.Companion.getUri();
          intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
          mFilePath = FileUtils.Companion.getCropFile(this, imageUri);
        }else {
          imageUri = Uri.fromFile(imageFile);
          intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        }
        // The crop is launched only after read access to external storage is granted; a refusal
        // leaves the icon unchanged.
        PermissionHelper.readExternalStorage(mContext, new PermissionHelper.RequestPermission() {
          @Override
          public void onRequestPermissionSuccess() {
            startActivityForResult(intent, PICTURE_CROP);
          }

          @Override
          public void onRequestPermissionFailure() {

          }
        });
      }

  }


  @Override public void onFilterSelect(List<String> tagNames) {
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
  public void createOrgSuccess(Long orgId) {
    showTip(mContext.getString(R.string.create_family_create_success), true);
    // Depends on getTagsListSuccess having set mResTopicBean. With no topics and isShowTopic
    // false, the filter popup opens just below the status bar and the shown flag is saved.
    // Otherwise MainActivity starts, and NEW_TASK with CLEAR_TASK drops this screen and everything
    // under it from the back stack.
    if(mResTopicBean.size()==0 && !isShowTopic){
      userFilterPopupWindow.setmUserFilterPopupWindowListener(this);
      userFilterPopupWindow.showAtLocation(mTitleBar, Gravity.NO_GRAVITY, 0,
          DensityUtils.getStatusBarHeight(this));
      User.editShowTopic(true);
    }else {
      Intent intent = new Intent();
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
      intent.setClass(this, MainActivity.class);
      startActivity(intent);
    }

  }

  @Override
  public void createOrgFail(String errorMsg) {
    showTip(errorMsg, false);
  }

  @Override
  public void upLoadIconSuccess(String url) {
    // Clearing imageUri makes getIconPath return the uploaded URL, unless mFilePath is set.
    imageUri = null;
    imageUrL = url;
  }

  @Override
  public String getIconPath() {
    // Order of preference: mFilePath, then imageUrL once imageUri is null, then imageUri's path.
    // When imageUri and imageUrL are both null, getPath throws a NullPointerException, and the
    // catch turns it into null, meaning no icon.
    try {
      if (mFilePath != null) {
        return mFilePath.getPath();
      }
      if (imageUri == null && imageUrL != null) {
        return imageUrL;
      }
      return imageUri.getPath();
    } catch (Exception e) {
      return null;
    }
  }

  @Override
  public void upLoadIconFail(String errorMsg) {
    showTip(errorMsg, false);
  }

  @Override public DictsBean getIndustry() {
    // Returns the first entry of the fetched list; before getIndustrySuccess this is null, and
    // get(0) throws on an empty list.
    if (industryList == null) {
      return null;
    }
    return industryList.get(0);
  }

  @Override
  public String getAddress() {
    return mEtAddress.getText().toString();
  }

  @Override
  public AreaBean getArea() {
    // Reads from the dialog built by showAreaDialog, so that dialog must have been opened at least
    // once.
    return areaSelectDialog.getArea();
  }

  @Override
  public String getOrgName() {
    return mEtOrgName.getText().toString();
  }

  @Override
  public void getIndustrySuccess(List<DictsBean> result) {
    industryList = result;
  }

  @Override
  public void getAreaSuccess(List<AreaBean> result) {
    // areaDialog exists only once showAreaDialogNew has run.
    areaDialog.setAreaList(result);
  }

  @Override public void getUserTagsListSuccess(List<ResTopicBean> resTopicBeans) {
    userFilterPopupWindow.setResTopicList(resTopicBeans);
  }

  @Override
  public void getTagsListSuccess(List<ResTopicBean> result) {
    isShowTopic = User.showTopic();
    mResTopicBean = result;
    topicList = new ArrayList<>();
    // Builds topicList of distinct topic names in first-seen order: names A, B, A give [A, B]. The
    // contains check makes this quadratic in the number of topics.
    for (int i = 0; i < result.size(); i ++) {
      if (!topicList.contains(result.get(i).getTopic_name())) {
        topicList.add(result.get(i).getTopic_name());
      }
    }

    userFilterPopupWindow.setTopicList(topicList);
  }


  @Override protected void onDestroy() {
    super.onDestroy();
  }
}
