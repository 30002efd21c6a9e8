/*
 * Shows an organisation's details and lets an admin open editors for single fields. initView
 * creates the presenter and attaches it as a tagged fragment, and initData then asks it for
 * details, so initView must run first. getDetailSuccess fills the rows and relabels them by
 * industry. Admin taps on six rows open OrgInfoSettingActivity with a request code that doubles as
 * the edit type. A RESULT_OK for any of those codes refetches the whole record. The exit button
 * confirms in a dialog before asking the presenter to quit.
 */
package com.xa.heard.abandoned;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.xa.heard.AActivity;
import com.xa.heard.R;
import com.xa.heard.activity.CreateOrJoinActivity;
import com.xa.heard.activity.ExpireInfoActivity;
import com.xa.heard.activity.OrgQcrActivity;
import com.xa.heard.model.bean.OrgInfoBean;
import com.xa.heard.model.bean.QCRBean;
import com.xa.heard.ui.setting.presenter.OrgInfoPresenter;
import com.xa.heard.ui.setting.view.OrgInfoView;
import com.xa.heard.utils.PictureQuality;
import com.xa.heard.utils.TimeUtils;
import com.xa.heard.utils.database.AreaDBUtils;
import com.xa.heard.utils.rxjava.util.AntiShake;
import com.xa.heard.utils.shared.User;
import com.xa.heard.widget.menu.SettingItem;

/**
 * 组织信息页面
 */
public class OrgInfoActivity extends AActivity implements OrgInfoView {
    
    /**
     * Created in initView and used by every later callback, so none of them may run before
     * initView.
     */
    private OrgInfoPresenter mOrgInfoPresenter;
    @BindView(R.id.si_org_qc)
    SettingItem siOrgQc;//二维码
    @BindView(R.id.si_org_pic)
    SettingItem siOrgPic;//图标
    @BindView(R.id.si_org_name)
    SettingItem siOrgName;//名字
    @BindView(R.id.si_org_area)
    SettingItem siOrgArea;//地区
    @BindView(R.id.si_org_addr)
    SettingItem siOrgAddr;//地址
    @BindView(R.id.si_org_admin_name)
    SettingItem siOrgAdminName;//管理员
    @BindView(R.id.si_org_phone)
    SettingItem siOrgPhone;//电话
    @BindView(R.id.si_org_email)
    SettingItem siOrgEmail;//邮箱
    @BindView(R.id.si_org_expire_date)
    SettingItem siOrgExpireDate;//过期时间
    @BindView(R.id.tv_exit_org)
    TextView mTvExitOrg;//退出组织
    
    /**
     * Carries no extras: the page loads everything through the presenter.
     */
    public static Intent initIntent(Context context) {
        Intent intent = new Intent(context, OrgInfoActivity.class);
        return intent;
    }
    
    @Override
    protected void initView() {
        setContentView(R.layout.activity_org_info);
        ButterKnife.bind(this);
        mOrgInfoPresenter = OrgInfoPresenter.newInstance(this);
        // Added through the fragment manager with the tag "OrgInfoPresenter" and no container, so
        // the presenter gets fragment lifecycle without showing any view.
        getSupportFragmentManager().beginTransaction().add(mOrgInfoPresenter, "OrgInfoPresenter").commit();
        mOrgInfoPresenter.setmContext(this);
        siOrgExpireDate.setOnClickListener(v -> {
            startActivity(new Intent(this, ExpireInfoActivity.class));
        });
        // 存在第0级地区或地区db为空时，清空地区数据并重置地区版本号
        AreaDBUtils dbUtils = new AreaDBUtils(mContext);
        if (!dbUtils.getAreaLevel(0).isEmpty() || dbUtils.getAreaCount() == 0) {
            dbUtils.deleteAll();
            User.editAreaVer("");
        }
    }
    
    @Override
    protected void initData(Bundle bundle) {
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
        // 缓存行业
        User.editIndustry(orgInfoBean.getIndustry());
        // "school" gets school wording, and "party" and "dev_test" share organisation wording. Any
        // other value, including null (equals(null) is false), falls to family wording.
        if ("school".equals(orgInfoBean.getIndustry())) {
            mTitleBar.setTitle("学校信息");
            siOrgQc.setLabel("学校二维码");
            siOrgPic.setLabel("学校头像");
            siOrgName.setLabel("学校名称");
            mTvExitOrg.setText("退出学校");
        } else if ("party".equals(orgInfoBean.getIndustry())) {
            mTitleBar.setTitle("组织信息");
            siOrgQc.setLabel("组织二维码");
            siOrgPic.setLabel("组织头像");
            siOrgName.setLabel("组织名称");
            mTvExitOrg.setText("退出组织");
        } else if ("dev_test".equals(orgInfoBean.getIndustry())) {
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
        siOrgPic.setDescIconUrl(PictureQuality.s100(orgInfoBean.getOrg_logo()), R.drawable.set_icon_zztx1);
        siOrgEmail.setDesc(orgInfoBean.getEmail());
        siOrgName.setDesc(orgInfoBean.getOrg_name());
        siOrgAddr.setDesc(orgInfoBean.getAddress());
        siOrgArea.setDesc(orgInfoBean.getArea_name());
        siOrgAdminName.setDesc(orgInfoBean.getAdminName());
        siOrgPhone.setDesc(orgInfoBean.getTel());
        // A null or empty expiry hides the row. Otherwise the pattern changes from yyyy-MM-dd to
        // yyyy年MM月dd号, and the row is shown again, since an earlier reload may have hidden it.
        if (orgInfoBean.getExpireTime() != null && !orgInfoBean.getExpireTime().isEmpty()) {
            String expireTime = TimeUtils.transform(orgInfoBean.getExpireTime(), "yyyy-MM-dd", "yyyy年MM月dd号");
            siOrgExpireDate.setDesc(expireTime);
            siOrgExpireDate.setVisibility(View.VISIBLE);
        } else {
            siOrgExpireDate.setVisibility(View.GONE);
        }
        // Runs after every successful load, so the arrows follow the current admin flag each time
        // the record is refreshed.
        setAdminView();
    }
    
    @Override
    public void getDetailFail(String msg) {
        showTip(msg, false);
    }
    
    @Override
    public void exitOrgSuccess() {
        showTip(getString(R.string.tv_exit_success), true);
        // The page closes after a successful exit, because its data no longer belongs to this
        // user.
        finish();
    }
    
    @Override
    public void exitOrgFail(String msg) {
        Log.e("tip", msg);
        showTip(msg, false);
    }
    
    @Override
    public void toJoinOrg() {
        // finish() removes this page, so Back from the create-or-join screen does not return to an
        // organisation the user has left.
        startActivity(CreateOrJoinActivity.initIntent(mContext));
        finish();
    }
    
    
    @OnClick({R.id.si_org_qc,
            R.id.si_org_pic,
            R.id.si_org_name,
            R.id.si_org_area,
            R.id.si_org_addr,
            R.id.si_org_phone,
            R.id.si_org_email,
            R.id.tv_exit_org})
    public void onViewClicked(View view) {
        // A repeated tap on the same view id is dropped when AntiShake reports it, which stops two
        // editors or two dialogs from opening.
        if (AntiShake.instance().check(view.getId())) return;
        // The admin flag is read once per tap. Non-admins get no response on the editable rows,
        // while the QR row and the exit button work for everyone.
        boolean mIsOrgAdmin = User.isAdmin();
        // 请求码同时作为OrgInfoSettingActivity的编辑类型
        switch (view.getId()) {
            // Request codes by row: email 3117, phone 3118, address 3119, area 3120, name 3121,
            // picture 3122. onActivityResult must list the same codes.
            case R.id.si_org_pic://组织头像
                if (mIsOrgAdmin) {
                    startActivityForResult(OrgInfoSettingActivity.initIntent(mContext, 3122, mOrgInfoPresenter.getmOrgInfoBean()), 3122);
                }
                break;
            case R.id.si_org_name://组织名字
                if (User.isAdmin()) {
                    startActivityForResult(OrgInfoSettingActivity.initIntent(mContext, 3121, mOrgInfoPresenter.getmOrgInfoBean()), 3121);
                }
                break;
            case R.id.si_org_area://地区
                if (mIsOrgAdmin) {
                    startActivityForResult(OrgInfoSettingActivity.initIntent(mContext, 3120, mOrgInfoPresenter.getmOrgInfoBean()), 3120);
                }
                break;
            case R.id.si_org_addr://地址
                if (mIsOrgAdmin) {
                    startActivityForResult(OrgInfoSettingActivity.initIntent(mContext, 3119, mOrgInfoPresenter.getmOrgInfoBean()), 3119);
                }
                break;
            case R.id.si_org_email://邮箱
                if (mIsOrgAdmin) {
                    startActivityForResult(OrgInfoSettingActivity.initIntent(mContext, 3117, mOrgInfoPresenter.getmOrgInfoBean()), 3117);
                }
                break;
            case R.id.si_org_phone://电话
                if (mIsOrgAdmin) {
                    startActivityForResult(OrgInfoSettingActivity.initIntent(mContext, 3118, mOrgInfoPresenter.getmOrgInfoBean()), 3118);
                }
                break;
            case R.id.si_org_qc://组织二维码
                // The QR page gets a QCRBean copied from the presenter's cached record: area name,
                // QR data, logo and id.
                QCRBean qcrBean = new QCRBean();
                OrgInfoBean mOrgInfoBean = mOrgInfoPresenter.getmOrgInfoBean();
                qcrBean.setArea_name(mOrgInfoBean.getArea_name());
                qcrBean.setQrcode_data(mOrgInfoBean.getQrcode());
                qcrBean.setOrg_logo(mOrgInfoBean.getOrg_logo());
                qcrBean.setOrg_id(mOrgInfoBean.getId());
                startActivity(OrgQcrActivity.initIntent(mContext, qcrBean));
                break;
            case R.id.tv_exit_org:// 退出组织
                AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                builder.setTitle(R.string.tips);
                // The wording follows User.isParty rather than the industry read in
                // getDetailSuccess.
                if (User.isParty()) {
                    builder.setMessage("您确定要退出该组织吗?");
                } else {
                    builder.setMessage("您确定要退出该学校/家庭吗?");
                }
                // Only the positive button calls quitOrg. Its outcome surfaces through the view
                // callbacks exitOrgSuccess, exitOrgFail and toJoinOrg.
                builder.setPositiveButton(R.string.confirm, (dialog, which) -> mOrgInfoPresenter.quitOrg());
                builder.setNegativeButton(R.string.cancel, (dialog, which) -> dialog.cancel());
                builder.show();
                break;
        }
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled editor leaves the screen unchanged. A success for any of the six codes
        // reloads the full record instead of patching one row. For example, returning from the
        // phone editor with 3118 triggers getOrgDetail.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 3121:
                case 3120:
                case 3119:
                case 3117:
                case 3118:
                case 3122:
                    mOrgInfoPresenter.getOrgDetail();
                    break;
            }
        }
    }
    
    /**
     * 若身份是管理员，显示箭头。
     */
    private void setAdminView() {
        // The QR, admin-name and expiry rows are left without arrows.
        siOrgPic.setShowArrow(User.isAdmin());
        siOrgArea.setShowArrow(User.isAdmin());
        siOrgAddr.setShowArrow(User.isAdmin());
        siOrgPhone.setShowArrow(User.isAdmin());
        siOrgEmail.setShowArrow(User.isAdmin());
        siOrgName.setShowArrow(User.isAdmin());
    }
}
