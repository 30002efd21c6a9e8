/*
 * Shows the current user's organization details and lets admins open an edit screen for single
 * fields. initView binds the views, creates the OrgInfoPresenter and adds it as a tagged fragment;
 * initData then asks it for the details, and it answers through the OrgInfoView callbacks
 * (loading, success, failure, exit, join). Click handlers read the details through the presenter's
 * getmOrgInfoBean rather than a copy held here. An edit screen that returns RESULT_OK makes
 * onActivityResult request the details again, so the fields are redrawn by getDetailSuccess.
 */
package com.xa.heard.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.xa.heard.AActivity;
import com.xa.heard.R;
import com.xa.heard.model.bean.OrgInfoBean;
import com.xa.heard.model.bean.QCRBean;
import com.xa.heard.ui.setting.presenter.OrgInfoPresenter;
import com.xa.heard.utils.PictureQuality;
import com.xa.heard.utils.TimeUtils;
import com.xa.heard.utils.database.AreaDBUtils;
import com.xa.heard.utils.rxjava.util.AntiShake;
import com.xa.heard.utils.shared.User;
import com.xa.heard.ui.setting.view.OrgInfoView;
import com.xa.heard.widget.menu.SettingItem;

public class OrgInfoActivity extends AActivity implements OrgInfoView {

    @BindView(R.id.si_org_qc)
    SettingItem siOrgQc;
    @BindView(R.id.si_org_pic)
    SettingItem siOrgPic;
    @BindView(R.id.si_org_name)
    SettingItem siOrgName;
    @BindView(R.id.si_org_area)
    SettingItem siOrgArea;
    @BindView(R.id.si_org_address)
    SettingItem siOrgAddr;
    @BindView(R.id.si_org_admin_name)
    SettingItem siOrgAdminName;
    @BindView(R.id.si_org_admin_phone)
    SettingItem siOrgPhone;
    @BindView(R.id.si_org_admin_email)
    SettingItem siOrgEmail;
    @BindView(R.id.si_org_expire_date)
    SettingItem siOrgExpireDate;
    @BindView(R.id.tv_exit_org)
    TextView mTvExitOrg;

    /**
     * Created and added in initView; initData and every click handler call it, so it must exist
     * before either runs.
     */
    private OrgInfoPresenter mOrgInfoPresenter;

    /**
     * Builds an explicit intent with no extras; the screen loads its data itself.
     */
    public static Intent initIntent(Context context) {
        Intent intent = new Intent(context, OrgInfoActivity.class);
        return intent;
    }

    @Override
    protected void initView() {
        // ButterKnife.bind must follow setContentView, because the layout has to be inflated
        // before views can be looked up by id.
        setContentView(R.layout.activity_org_info);
        ButterKnife.bind(this);
        mOrgInfoPresenter = OrgInfoPresenter.newInstance(this);
        // Adding the presenter as a fragment ties it to this activity's fragment manager under the
        // tag "OrgInfoPresenter"; commit() schedules the transaction rather than running it at
        // once.
        getSupportFragmentManager().beginTransaction().add(mOrgInfoPresenter, "OrgInfoPresenter").commit();
        mOrgInfoPresenter.setmContext(this);
        // The expiry row is not in the @OnClick list, so it gets its own listener here; it skips
        // the AntiShake check and the admin check.
        siOrgExpireDate.setOnClickListener(view -> {
            startActivity(new Intent(OrgInfoActivity.this, ExpireInfoActivity.class));
        });

        // reset the local area table when it holds level-0 rows or is empty
        AreaDBUtils areaDBUtils = new AreaDBUtils(mContext);
        if (!areaDBUtils.getAreaLevel(0).isEmpty() || areaDBUtils.getAreaCount() == 0) {
            areaDBUtils.deleteAll();
            // The stored area version is cleared along with the table, so it no longer describes
            // rows that were deleted.
            User.editAreaVer("");
        }
    }

    @Override
    protected void initData(@Nullable Bundle savedInstanceState) {
        // The title starts empty; getDetailSuccess sets it once the industry is known.
        initDefaultTitleBar("");
        mTitleBar.setLeftClickBack(true);
        mOrgInfoPresenter.getOrgDetail();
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
    public void getDetailSuccess(OrgInfoBean orgInfoBean) {
        // The industry is saved to User before the labels are chosen. "school" selects the school
        // labels, "party" or "dev_test" selects the organization labels, and any other value
        // selects the family labels. Because equals is called on the literal, a null industry also
        // reaches the last branch.
        User.editIndustry(orgInfoBean.getIndustry());

        if ("school".equals(orgInfoBean.getIndustry())) {
            mTitleBar.setTitle("学校信息");
            siOrgQc.setLabel("学校二维码");
            siOrgPic.setLabel("学校头像");
            siOrgName.setLabel("学校名称");
            mTvExitOrg.setText("退出学校");
        } else if ("party".equals(orgInfoBean.getIndustry()) || "dev_test".equals(orgInfoBean.getIndustry())) {
            mTitleBar.setTitle("组织信息");
            siOrgQc.setLabel("组织二维码");
            siOrgPic.setLabel("组织头像");
            siOrgName.setLabel("组织名称");
            mTvExitOrg.setText("退出组织");
        } else {
            mTitleBar.setTitle("家庭信息");
            siOrgQc.setLabel("家庭二维码");
            siOrgPic.setLabel("家庭头像");
            siOrgName.setLabel("家庭名称");
            mTvExitOrg.setText("退出家庭");
        }

        // The logo URL goes through PictureQuality.s100, and the drawable is passed alongside it
        // to setDescIconUrl.
        siOrgPic.setDescIconUrl(PictureQuality.s100(orgInfoBean.getOrg_logo()), R.drawable.set_icon_zztx1);
        siOrgEmail.setDesc(orgInfoBean.getEmail());
        siOrgName.setDesc(orgInfoBean.getOrg_name());
        siOrgAddr.setDesc(orgInfoBean.getAddress());
        siOrgArea.setDesc(orgInfoBean.getArea_name());
        siOrgAdminName.setDesc(orgInfoBean.getAdminName());
        siOrgPhone.setDesc(orgInfoBean.getTel());
        // A null or empty expiry time hides the row; otherwise the time is reformatted from the
        // yyyy-MM-dd pattern to a year/month/day pattern with Chinese unit characters.
        if (orgInfoBean.getExpireTime() != null && !orgInfoBean.getExpireTime().isEmpty()) {
            String expireTime = orgInfoBean.getExpireTime();
            expireTime = TimeUtils.transform(expireTime, "yyyy-MM-dd" , "yyyy年MM月dd号");
            siOrgExpireDate.setDesc(expireTime);
            siOrgExpireDate.setVisibility(View.VISIBLE);
        } else {
            siOrgExpireDate.setVisibility(View.GONE);
        }

        // Runs last, so the arrows reflect the admin flag after every reload.
        setAdminView();
    }

    @Override
    public void getDetailFail(String msg) {
        showTip(msg, false);
    }

    @Override
    public void exitOrgSuccess() {
        // The tip is shown before finish() closes the screen.
        showTip(getString(R.string.tv_exit_success), true);
        finish();
    }

    @Override
    public void exitOrgFail(String msg) {
        Log.e("tip", msg);
        showTip(msg, false);
    }

    /**
     * Replaces this screen with the create-or-join screen; finish() removes this one from the back
     * stack.
     */
    @Override
    public void toJoinOrg() {
        startActivity(CreateOrJoinActivity.initIntent(mContext));
        finish();
    }

    /**
     * The admin name and expiry rows are not listed here: the admin name row has no click action,
     * and the expiry row has its own listener.
     */
    @OnClick({R.id.si_org_qc, R.id.si_org_pic, R.id.si_org_name, R.id.si_org_area, R.id.si_org_address, R.id.si_org_admin_phone, R.id.si_org_admin_email, R.id.tv_exit_org})
    public void onViewClicked(View view) {

        // When the check returns true for this view id, the click is dropped before any action
        // runs.
        if (AntiShake.instance().check(view.getId()))
            return;

        boolean isAdmin = User.isAdmin();
        switch (view.getId()) {
            case R.id.si_org_qc:
                // The QR code item is open to every user; it copies area name, QR data, logo and
                // id from the presenter's current bean.
                QCRBean qcrBean = new QCRBean();
                qcrBean.setArea_name(mOrgInfoPresenter.getmOrgInfoBean().getArea_name());
                qcrBean.setQrcode_data(mOrgInfoPresenter.getmOrgInfoBean().getQrcode());
                qcrBean.setOrg_logo(mOrgInfoPresenter.getmOrgInfoBean().getOrg_logo());
                qcrBean.setOrg_id(mOrgInfoPresenter.getmOrgInfoBean().getId());

                startActivity(OrgQcrActivity.initIntent(mContext, qcrBean));
                break;
            case R.id.si_org_pic:
                // Each edit item opens only for admins, and a click from anyone else does nothing.
                // The same code is passed to the intent and used as the request code, so
                // onActivityResult can match the result.
                if (isAdmin) {
                    startActivityForResult(OrgInfoSettingActivity.initIntent(mContext, 3122, mOrgInfoPresenter.getmOrgInfoBean()), 3122);
                }
                break;
            case R.id.si_org_name:
                if (User.isAdmin()) {
                    startActivityForResult(OrgInfoSettingActivity.initIntent(mContext, 3121, mOrgInfoPresenter.getmOrgInfoBean()), 3121);
                }
                break;
            case R.id.si_org_area:
                if (isAdmin) {
                    startActivityForResult(OrgInfoSettingActivity.initIntent(mContext, 3120, mOrgInfoPresenter.getmOrgInfoBean()), 3120);
                }
                break;
            case R.id.si_org_address:
                if (isAdmin) {
                    startActivityForResult(OrgInfoSettingActivity.initIntent(mContext, 3119, mOrgInfoPresenter.getmOrgInfoBean()), 3119);
                }
                break;
            case R.id.si_org_admin_phone:
                if (isAdmin) {
                    startActivityForResult(OrgInfoSettingActivity.initIntent(mContext, 3118, mOrgInfoPresenter.getmOrgInfoBean()), 3118);
                }
                break;
            case R.id.si_org_admin_email:
                if (isAdmin) {
                    startActivityForResult(OrgInfoSettingActivity.initIntent(mContext, 3117, mOrgInfoPresenter.getmOrgInfoBean()), 3117);
                }
                break;
            case R.id.tv_exit_org:
                // Leaving needs confirmation. The message depends on User.isParty, and quitOrg
                // runs only on the positive button.
                AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                builder.setTitle(R.string.tips);
                if (User.isParty()) {
                    builder.setMessage("您确定要退出该组织吗?");
                } else {
                    builder.setMessage("您确定要退出该学校/家庭吗?");
                }
                builder.setPositiveButton(R.string.confirm, (dialog, which) -> mOrgInfoPresenter.quitOrg());
                builder.setNegativeButton(R.string.cancel, (dialog, which) -> dialog.cancel());
                builder.show();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK with one of the six edit request codes triggers a reload; a cancelled
        // edit leaves the shown values unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 3119:
                case 3122:
                case 3120:
                case 3117:
                case 3121:
                case 3118:
                    mOrgInfoPresenter.getOrgDetail();
                    break;
            }
        }
    }

    /**
     * The arrow is shown on exactly the six items that onViewClicked lets admins edit.
     */
    private void setAdminView() {
        siOrgPic.setShowArrow(User.isAdmin());
        siOrgArea.setShowArrow(User.isAdmin());
        siOrgAddr.setShowArrow(User.isAdmin());
        siOrgPhone.setShowArrow(User.isAdmin());
        siOrgEmail.setShowArrow(User.isAdmin());
        siOrgName.setShowArrow(User.isAdmin());
    }
}
