/*
 * Shows an organisation's join QR code, its name, area and icon, and lets the user add a member by
 * phone number. A caller builds the intent with initIntent, which stores the QCRBean that initData
 * later reads to draw the code and the expiry line. initView lays out and binds the views and
 * attaches OrgInfoPresenter as a fragment, and initData uses that presenter, so initView has to
 * run first. initData ends by asking the presenter for the organisation's details. They come back
 * through getDetailSuccess or getDetailFail, with showLoadView and hideLoadView around the
 * request.
 */
package com.xa.heard.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zennetra.utillib.permission.PermissionHelper;
import com.xa.heard.AActivity;
import com.xa.heard.R;
import com.xa.heard.model.bean.OrgInfoBean;
import com.xa.heard.model.bean.QCRBean;
import com.xa.heard.model.network.HttpResponse;
import com.xa.heard.ui.setting.presenter.OrgInfoPresenter;
import com.xa.heard.ui.setting.view.OrgInfoView;
import com.xa.heard.utils.DensityUtils;
import com.xa.heard.utils.QcrUtils;
import com.xa.heard.utils.RegularTools;
import com.xa.heard.utils.SaveViewInBitmap;
import com.xa.heard.utils.StandToastUtil;
import com.xa.heard.utils.TimeUtils;
import com.xa.heard.utils.image.ImageLoadUtils;
import com.xa.heard.utils.image.ImageUtils;
import com.xa.heard.utils.rxjava.HttpUtil;
import com.xa.heard.utils.rxjava.Request;
import com.xa.heard.utils.rxjava.Result;
import com.xa.heard.utils.rxjava.ToastUtil;
import com.xa.heard.utils.shared.User;

public class OrgQcrActivity extends AActivity implements OrgInfoView {

    /**
     * The bean is stored under "qcrBean", the key initData reads. It must not be null, because
     * initData calls its getters without a check.
     */
    public static Intent initIntent(Context mContext, QCRBean qcrBean) {
        Intent intent = new Intent(mContext, OrgQcrActivity.class);
        intent.putExtra("qcrBean", qcrBean);
        return intent;
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_org_qcr);
        ButterKnife.bind(this);
        // The presenter is a Fragment added with no container under the tag "OrgInfoPresenter".
        // commit() is asynchronous, and the activity is also handed to the presenter directly
        // through setmContext.
        mOrgInfoPresenter = OrgInfoPresenter.newInstance(this);
        getSupportFragmentManager().beginTransaction().add(mOrgInfoPresenter, "OrgInfoPresenter").commit();
        mOrgInfoPresenter.setmContext(this);
        // The save button passes mCardView, the content resolver and Color.BLACK to
        // SaveViewInBitmap.saveQr, so it saves the card view, unlike saveQr below, which takes its
        // bitmap from mIvQcr.
        findViewById(R.id.tv_save_qr).setOnClickListener(v -> SaveViewInBitmap.Companion.saveQr(mCardView, mContext,getContentResolver(),Color.BLACK));
    }

    /**
     * Copies the QR bitmap out of mIvQcr and, once storage permission is granted, inserts it into
     * the device's image store and confirms with a toast. If permission is refused, it does
     * nothing.
     */
    private void saveQr() {
        ImageView imageView = findViewById(R.id.mIvQcr);
        // setImageBitmap in initData wraps the QR in a BitmapDrawable, which is the type this cast
        // expects.
        BitmapDrawable drawable = (BitmapDrawable) imageView.getDrawable();
        Bitmap bitmap = drawable.getBitmap();
        //保存到相册
        PermissionHelper.externalStorage(mContext, new PermissionHelper.RequestPermission() {
            @Override
            public void onRequestPermissionSuccess() {
                // The title is the current time in milliseconds plus ".jpg", so saves made at
                // different moments get different names.
                MediaStore.Images.Media.insertImage(getContentResolver(), bitmap, System.currentTimeMillis() + ".jpg", "");
                ToastUtil.show("保存成功");
            }

            @Override
            public void onRequestPermissionFailure() {

            }
        });
    }

    /**
     * These are ButterKnife fields filled by OrgQcrActivity_ViewBinding. They stay non-private
     * because the binding class assigns them directly.
     */
    @BindView(R.id.mIvOrgIcon)
    ImageView mIvOrgIcon;
    @BindView(R.id.mTvOrgName)
    TextView mTvOrgName;
    @BindView(R.id.mTvOrgAddress)
    TextView mTvOrgAddress;
    @BindView(R.id.etInputPhone)
    EditText etInputPhone;
    @BindView(R.id.mIvQcr)
    ImageView mIvQcr;
    @BindView(R.id.mTvExpiresTips)
    TextView mTvExpiresTips;
    @BindView(R.id.mTvQcrTips)
    TextView mTvQcrTips;
    private OrgInfoPresenter mOrgInfoPresenter;

    @Override
    protected void initData(Bundle savedInstanceState) {
        initTitleBar("添加成员");
        // One value serves as both width and height, so the QR bitmap is square.
        final int sideL = DensityUtils.dp2px(mContext, 200);
        QCRBean qcrBean = (QCRBean) getIntent().getSerializableExtra("qcrBean");
        // When the code data is empty, no bitmap is set and the image view keeps whatever the
        // layout gives it.
        if (!TextUtils.isEmpty(qcrBean.getQrcode_data())) {
            mIvQcr.setImageBitmap(QcrUtils.create2DCoderBitmap(qcrBean.getQrcode_data(), sideL, sideL));
        }
        // An empty expiry hides both the expiry line and the QR tip, and GONE also removes the
        // space they took.
        if (!TextUtils.isEmpty(qcrBean.getExpires_in()))
            mTvExpiresTips.setText("过期时间：" + TimeUtils.utc2Local(qcrBean.getExpires_in()));
        else {
            mTvExpiresTips.setVisibility(View.GONE);
            mTvQcrTips.setVisibility(View.GONE);
        }
        // The phone number is checked first for emptiness and then for mobile format. Each failure
        // shows its own toast and stops before any request is sent.
        findViewById(R.id.mTvAddFamily).setOnClickListener(view -> {
            String account = etInputPhone.getText().toString();
            if (TextUtils.isEmpty(account)) {
                ToastUtil.show("手机号不能为空");
                return;
            }
            if (!RegularTools.isMobile(account)) {
                ToastUtil.show("请输入正确的电话号码");
                return;
            }
            // The input is cleared only when the server added the member, so a refused number
            // stays for retry and the server's reason is shown.
            Request.request(HttpUtil.org().joinFamily("addByPhone", User.uid(), User.orgId(), account), "通过手机号添加成员", new Result<HttpResponse>() {
                @Override
                public void get(HttpResponse s) {
                    if (s.getRet()) {
                        ToastUtil.show("添加成功");
                        etInputPhone.setText("");
                    } else {
                        StandToastUtil.showNewMsg(s.getErr_msg());
                    }
                }

                @Override
                public void over(boolean success) {

                }
            });

        });
        // This is requested after every handler is wired. The answer arrives through
        // getDetailSuccess or getDetailFail.
        mOrgInfoPresenter.getOrgDetail();
    }

    /**
     * The presenter's loading callbacks are mapped onto the base activity's loading dialog.
     */
    @Override
    public void showLoadView() {
        showLoadingDialog();
    }

    @Override
    public void hideLoadView() {
        hideLoadingDialog();
    }

    @Override
    public void getDetailSuccess(OrgInfoBean bean) {
        mTvOrgName.setText(bean.getOrg_name());
        mTvOrgAddress.setText(bean.getArea_name());

        if (TextUtils.isEmpty(bean.getOrg_logo())) {
            // Without a logo, a circle icon is drawn from the first character of the name; an
            // empty or null name draws an icon with no text.
            mIvOrgIcon.setImageBitmap(ImageUtils.createCircleIcon(mContext, DensityUtils.dp2px(mContext, 45), DensityUtils.dp2px(mContext, 45), TextUtils.isEmpty(bean.getOrg_name()) ? "" : bean.getOrg_name().substring(0, 1)));
        } else {
            // A non-empty logo is loaded into the same view as a circle.
            ImageLoadUtils.loadCircleIcon(mContext, bean.getOrg_logo(), mIvOrgIcon);
        }
    }

    @Override
    public void getDetailFail(String msg) {
        showTip(msg, false);
    }

    /**
     * Required by OrgInfoView but left empty here, as are exitOrgSuccess and exitOrgFail.
     */
    @Override
    public void toJoinOrg() {

    }

    @Override
    public void exitOrgSuccess() {

    }

    @Override
    public void exitOrgFail(String msg) {

    }
    /**
     * This is the view the save button hands to SaveViewInBitmap.
     */
    @BindView(R.id.mCardView)
    CardView mCardView;
}
