/*
 * Shows the current organization's management screen: a header with name, logo, blurred backdrop,
 * member total and an optional authorization-expiry banner, above a list of departments. Two
 * presenters, added as fragments, do the network work and report back through the OrgInfoView and
 * OrgManageView callbacks implemented here. onResume asks both presenters for fresh data, and each
 * change (create, delete, member move) ends by calling getDeptList again. The latest department
 * list is kept in the static mDeptList, which OnItemClick reads to pass a count to
 * MoveMemberActivity. Member-move results arrive over EventBus, registered in initView and
 * unregistered in onDestroy.
 */
package com.xa.heard.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.xa.heard.AActivity;
import com.xa.heard.R;
import com.xa.heard.ui.setting.activity.SwitchOrgActivity;
import com.xa.heard.adapter.OrgListAdapter;
import com.xa.heard.eventbus.MoveMemberSuccess;
import com.xa.heard.model.bean.OrgInfoBean;
import com.xa.heard.model.bean.QCRBean;
import com.xa.heard.model.bean.databasebean.DeptsStructureBean;
import com.xa.heard.model.bean.databasebean.OrgStructureBean;
import com.xa.heard.model.bean.databasebean.UserStructureBean;
import com.xa.heard.ui.setting.presenter.OrgInfoPresenter;
import com.xa.heard.presenter.OrgManagePresenter;
import com.xa.heard.utils.DensityUtils;
import com.xa.heard.utils.DeviceUtils;
import com.xa.heard.utils.TimeUtils;
import com.xa.heard.utils.image.ImageLoadUtils;
import com.xa.heard.utils.image.ImageUtils;
import com.xa.heard.utils.rxjava.util.GlideBlurformation;
import com.xa.heard.utils.shared.User;
import com.xa.heard.ui.setting.view.OrgInfoView;
import com.xa.heard.view.OrgManageView;
import com.xa.heard.widget.recycleview.RecycleItemDeleteListener;
import com.xa.heard.widget.recycleview.RecycleItemListener;
import com.xa.heard.widget.scrollview.OnChangeScorllView;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Serves as the view for both presenters, as the scroll listener behind the title fade, and as the
 * click and delete listener for list rows.
 */
public class OrgManageActivity extends AActivity implements OrgInfoView, OrgManageView
        , OnChangeScorllView.ScrollListener, RecycleItemListener, RecycleItemDeleteListener {

    @BindView(R.id.container)
    LinearLayout mLlContainer;
    @BindView(R.id.rc_org_list)
    RecyclerView mRcOrgList;
    @BindView(R.id.img_top_bac)
    ImageView mImgTopBac;
    @BindView(R.id.tv_total_member)
    TextView mTvTotalMember;
    @BindView(R.id.id_tl_tabs)
    LinearLayout mIdTlTabs;
    @BindView(R.id.img_school)
    ImageView mImgSchool;
    @BindView(R.id.tv_school)
    TextView mTvSchool;
    @BindView(R.id.rl_topic_bac)
    RelativeLayout mRlTopicBac;
    @BindView(R.id.org_manager)
    TextView mOrgManager;
    @BindView(R.id.tv_member)
    TextView mTvMember;
    @BindView(R.id.ll_school_manage_expired)
    LinearLayout mExpired;
    @BindView(R.id.tv_school_manage_expire_info)
    TextView mExpiredInfo;
    @BindView(R.id.tv_school_manage_expire_detail)
    TextView mExpiredBtn;

    private OrgListAdapter mOrgListAdapter;
    private OrgManagePresenter mOrgManagePresenter;
    private OrgInfoPresenter mOrgInfoPresenter;
    /**
     * Static, so it is shared by every instance and outlives the activity; it holds only the
     * server's departments, without the ungrouped row that getDeptListSuccess appends.
     */
    public static List<DeptsStructureBean> mDeptList = new ArrayList<>();


    /**
     * Builds a plain explicit intent; the screen reads no extras.
     */
    public static Intent initIntent(Context context) {
        Intent it = new Intent(context, OrgManageActivity.class);
        return it;
    }

    @Override
    protected void initView() {
        // The content view must be set and ButterKnife bound before any @BindView field, such as
        // mExpiredBtn below, is touched.
        setContentView(R.layout.activity_org_manage);
        ButterKnife.bind(this);
        // Pairs with the unregister in onDestroy; without it moveMemberSuccess never fires.
        EventBus.getDefault().register(this);
        setStatuBarTran();
        //init mOrgManagePresenter
        mOrgManagePresenter = OrgManagePresenter.newInstance(this);
        mOrgManagePresenter.setmContext(mContext);
        // The presenters are attached to this activity's fragment manager under a tag, so they
        // follow its lifecycle; commit is asynchronous, so the attach happens when the transaction
        // runs, not on this line.
        getSupportFragmentManager().beginTransaction().add(mOrgManagePresenter
                , "OrgManagePresenter").commit();
        //init mOrgInfoPresenter
        mOrgInfoPresenter = OrgInfoPresenter.newInstance(this);
        getSupportFragmentManager().beginTransaction().add(mOrgInfoPresenter, "OrgInfoPresenter").commit();
        mOrgInfoPresenter.setmContext(this);
        mExpiredBtn.setOnClickListener(view ->
                startActivity(new Intent(mContext, ExpireInfoActivity.class)));
    }

    @Override
    public void onScrollChanges(int x, int y, int oldx, int oldy) {

        // Fades the title bar over the first fifth of the screen height. With heightPixels 2000
        // the divisor is 400, so y = 200 gives alpha 0.5 and y = 400 gives 0. The float divisor
        // keeps this from being integer division.
        float al = 1.0f - y / (getResources().getDisplayMetrics().heightPixels / 5.0f);
        mTitleBar.setAlpha(al);
    }


    @Override
    protected void initData(@Nullable Bundle bundle) {
        initTransparentTitleBar("");
        mTitleBar.setBackgroundC(R.color.color_clear);
        mTitleBar.setBackgroundResource(R.color.color_clear);
        // The first callback does nothing; the second opens CreateOrJoinActivity and closes this
        // screen. Both return Unit because the title bar takes Kotlin function types.
        mTitleBar.onClick(
                () -> Unit.INSTANCE,
                () -> {
                    startActivity(CreateOrJoinActivity.initIntent(mContext));
                    finish();
                    return Unit.INSTANCE;
                }
        );
        //init recycleview && set adapter && set recycle Listener && delete Listener
        mOrgListAdapter = new OrgListAdapter(mContext, null);
        mRcOrgList.setLayoutManager(new LinearLayoutManager(mContext));
        mRcOrgList.setAdapter(mOrgListAdapter);
        // With nested scrolling off, the list does not scroll on its own inside the page, and the
        // surrounding layout scrolls as one.
        mRcOrgList.setNestedScrollingEnabled(false);
        mOrgListAdapter.setmRecycleItemListener(this);
        mOrgListAdapter.notifyDataSetChanged();
        mOrgListAdapter.setRecycleItemDeleteListener(this);
        // Starts fully opaque; onScrollChanges lowers it as the page scrolls.
        mTitleBar.setAlpha(1f);
    }

    @Override
    public void showLoadView() {
        showLoadingDialog();
    }

    @Override
    public void hideLoadView() {
        hideLoadingDialog();
    }

    @OnClick({R.id.si_add_member, R.id.si_audit_msg, R.id.tv_add_org, R.id.img_back,
            R.id.tv_org_change, R.id.img_school, R.id.tv_total_member})
    public void onViewClicked(View v) {
        // tv_total_member is routed here too, but it falls to default and does nothing.
        switch (v.getId()) {
            case R.id.si_add_member:
                // Only requests the QR data; the next screen opens in getQcrSuccess.
                mOrgManagePresenter.getOrgQCR();
                break;
            case R.id.si_audit_msg:
                startActivity(MsgListActivity.initIntent(mContext));
                break;
            case R.id.tv_add_org:
                final AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                builder.setTitle(R.string.tv_fill_dept_name);
                LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View layout = inflater.inflate(R.layout.dialog_apply_msg, null);
                final EditText editText = (EditText) layout.findViewById(R.id.et_apply_msg);
                builder.setView(layout);
                // Cancel sits in the positive button slot and send sits in the negative slot; only
                // send triggers a request.
                builder.setPositiveButton(R.string.cancel, (dialog, which) -> {
                    dialog.cancel();
                });
                builder.setNegativeButton(R.string.tv_send, (dialog1, which) -> {
                    // Sends the text as typed, even when empty; the outcome comes back through
                    // createDeptSuccess or createDeptFail.
                    mOrgManagePresenter.createDept(editText.getText().toString());
                });
                AlertDialog dialog = builder.create();
                // The keyboard is requested once the dialog is showing, so the EditText is already
                // attached to a window.
                dialog.setOnShowListener(dialogInterface -> {
                    //show soft keyboard
                    DeviceUtils.showSoftKeyboard(mContext, editText);
                });
                dialog.show();
                break;
            case R.id.img_back:
                finish();
                break;
            case R.id.tv_org_change:
                // Finishing here removes this screen from the back stack, so leaving the switch
                // screen does not return here.
                startActivity(SwitchOrgActivity.Companion.initIntent(mContext));
                finish();
                break;
            case R.id.img_school:
                startActivity(OrgInfoActivity.initIntent(mContext));
                break;
            default:
                break;
        }
    }

    @Override
    public void toJoinOrg() {

    }

    @Override
    public void getDeptListSuccess(OrgStructureBean bean) {
        // Copies the items before the ungrouped row is appended below, so mDeptList.size() counts
        // only the server's departments.
        mDeptList.clear();
        mDeptList.addAll(bean.getItems());
        // Shows the organization total as "共N人" (N people in total).
        mTvTotalMember.setText("共" + bean.getOrg_user_total() + "人");
        // A synthetic ungrouped-members row with id 0 and the server's no-group count. It is
        // appended to the bean's own list, so it always shows last.
        DeptsStructureBean myDepart = new DeptsStructureBean();
        myDepart.setId(0L);
        myDepart.setGroup_name("未分组人员");
        myDepart.setUser_count(bean.getNo_groupuser_total());
        bean.getItems().add(myDepart);
        mOrgListAdapter.setOrgStructureList(bean.getItems());
        mOrgListAdapter.notifyDataSetChanged();
    }

    @Override
    public void getDeptListFail(String msg) {
        showTip(msg, false);
    }

    @Override
    public void getQcrSuccess(QCRBean qcrBean) {
        startActivity(OrgQcrActivity.initIntent(mContext, qcrBean));
    }

    @Override
    public void getQcrFail(String msg) {
        showTip(msg, false);
    }

    @Override
    public void createDeptSuccess() {
        // Reloads the list so the new department appears.
        mOrgManagePresenter.getDeptList();
    }

    @Override
    public void createDeptFail(String msg) {
        showTip(msg, false);
    }

    @Override
    public void OnItemClick(Object object) {
        // Copies getUserList into a fresh list set as users, so a null list becomes an empty one.
        // The count passed on comes from mDeptList and excludes the ungrouped row.
        List<UserStructureBean> users = new ArrayList<>();
        DeptsStructureBean bean = (DeptsStructureBean) object;
        if (bean.getUserList() != null) {
            for (UserStructureBean item : bean.getUserList()) {
                users.add(item);
            }
        }
        bean.setUsers(users);
        startActivity(MoveMemberActivity.initIntent(mContext, bean, mDeptList.size()));
    }

    @Override
    public void OnItemClick(Object object, int p) {

    }

    /**
     * Delivered on the main thread after members are moved; it refreshes both the header details
     * and the department list.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void moveMemberSuccess(MoveMemberSuccess move) {
        mOrgInfoPresenter.getOrgDetail();
        mOrgManagePresenter.getDeptList();
    }


    @Override
    public void onDeleteClick(Object object) {
        // The cast relies on the adapter reporting only DeptsStructureBean rows; on success
        // deleteDeptSuccess reloads the list.
        mOrgManagePresenter.deleDept((DeptsStructureBean) object);
    }

    @Override
    public void deleteDeptSuccess() {
        mOrgManagePresenter.getDeptList();
    }

    @Override
    public void exitOrgSuccess() {

    }

    @Override
    public void exitOrgFail(String msg) {

    }

    @SuppressLint("SetTextI18n")
    @Override
    public void getDetailSuccess(OrgInfoBean bean) {
        // Saves the industry before the labels are chosen. Any value other than school, party or
        // dev_test, null included, gets the family labels.
        User.editIndustry(bean.getIndustry());
        if ("school".equals(bean.getIndustry())) {
            mOrgManager.setText("学校管理");
            mTvMember.setText("学校成员");
        } else if ("party".equals(bean.getIndustry())) {
            mOrgManager.setText("组织管理");
            mTvMember.setText("组织成员");
        } else if ("dev_test".equals(bean.getIndustry())) {
            mOrgManager.setText("组织管理");
            mTvMember.setText("组织成员");
        } else {
            mOrgManager.setText("家庭管理");
            mTvMember.setText("家庭成员");
        }
        setOrgInfo(bean);
        // 过期显示

        if (bean.getExpireTime() == null || bean.getExpireTime().isEmpty()) {
            mExpired.setVisibility(View.GONE);
        } else {
            String date = TimeUtils.transform(bean.getExpireTime(), "yyyy-MM-dd", "yyyy年MM月dd号");
            mExpiredInfo.setText("您所在的【" + bean.getOrg_name() + "】授权到期时间为" + date);
            mExpired.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void getDetailFail(String msg) {

    }

    private void setOrgInfo(OrgInfoBean bean) {
        // Without a logo, a 45 dp circular icon is drawn from the first character of the org name,
        // which must therefore be non-empty. With a logo, both the circle icon and the blurred
        // header backdrop load from the same URL.
        mTvSchool.setText(bean.getOrg_name());
        //设置头像
        if (TextUtils.isEmpty(bean.getOrg_logo())) {
            //不存在头像
            mImgSchool.setImageBitmap(ImageUtils.createCircleIcon(mContext, DensityUtils.dp2px(mContext, 45)
                    , DensityUtils.dp2px(mContext, 45), bean.getOrg_name().substring(0, 1)));
        } else {//更换头像
            // Glide refuses to start a load for a destroyed activity, and this callback can arrive
            // after destruction.
            if (!isDestroyed()) {
                ImageLoadUtils.loadCircleIcon(mContext, bean.getOrg_logo(), mImgSchool);
                Glide.with(this).load(bean.getOrg_logo())
                        .apply(RequestOptions.bitmapTransform(new GlideBlurformation(this))).into(mImgTopBac);
            }
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Runs on each return to the screen, so changes made elsewhere show up without an event.
        mOrgInfoPresenter.getOrgDetail();
        mOrgManagePresenter.getDeptList();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register in initView, so EventBus drops its reference to this activity.
        EventBus.getDefault().unregister(this);
    }

}
