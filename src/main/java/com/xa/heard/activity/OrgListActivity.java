/*
 * Lets the user search organisations by keyword, ask to join one with a message, or scan a QR code
 * to apply. A SearchOrgPresenter, added to the fragment manager, does the searching and joining
 * and calls back through the SearchOrgView methods: showLoadView and hideLoadView switch the list
 * footer, searchListSuccess fills the adapter, and getKeyWrods and getApplyWrods supply the typed
 * text. Searches start from the search icon or the Enter key and pass the org_type extra. The
 * title bar's right button asks for camera permission, scans, and opens ApplyQRActivity with the
 * scanned text.
 */
package com.xa.heard.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zennetra.utillib.permission.PermissionHelper;
import com.xa.heard.AActivity;
import com.xa.heard.R;
import com.xa.heard.adapter.OrgSearchListAdapter;
import com.xa.heard.model.bean.OrgSearchBean;
import com.xa.heard.model.bean.ResTopicBean;
import com.xa.heard.presenter.SearchOrgPresenter;
import com.xa.heard.ui.channel.activity.ApplyQRActivity;
import com.xa.heard.ui.special.activity.CaptureHmsActivity;
import com.xa.heard.utils.DeviceUtils;
import com.xa.heard.view.SearchOrgView;
import com.xa.heard.widget.recycleview.DiverDecoration;
import com.xa.heard.widget.recycleview.FooterRecyclerAdapter;
import com.xa.heard.widget.recycleview.LoadingFooter;
import com.xa.heard.widget.recycleview.RecycleItemMoreListener;
import com.xa.heard.widget.recycleview.RecyclerViewStateUtils;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

public class OrgListActivity extends AActivity implements SearchOrgView, RecycleItemMoreListener<OrgSearchBean>, View.OnKeyListener {
    /**
     * Request code that onActivityResult matches to recognise the scanner's result.
     */
    private static final int SCAN_CODE = 3122;
    /*** RecyclerView && adatpter*/
    private OrgSearchListAdapter mOrgListAdapter;
    private LinearLayoutManager mLinearLayoutManager;
    private FooterRecyclerAdapter mFooterRecyclerAdapter;
    @BindView(R.id.et_serach)
    EditText mEtSearch;
    @BindView(R.id.rc_join_org)
    RecyclerView mRcJoinOrg;
    private SearchOrgPresenter mSearchOrgPresenter;
    private String orgType;

    public static Intent initIntent(Context context) {
        return new Intent(context, OrgListActivity.class);
    }

    /**
     * The type stored here is read back as the org_type extra on each search; the one-argument
     * form leaves that extra absent, so searches pass null.
     */
    public static Intent initIntent(Context context, String type) {
        Intent intent = new Intent(context, OrgListActivity.class);
        intent.putExtra("org_type", type);
        return intent;
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_apply_join);
        setStatuBarTran();
        ButterKnife.bind(this);
        //这里的Presenter继承自Fragment;
        mSearchOrgPresenter = SearchOrgPresenter.newInstance(this);
        // The presenter is added with a tag and no container, and it must be attached before a
        // search or join call reaches it.
        getSupportFragmentManager().beginTransaction().add(mSearchOrgPresenter, "SearchOrgPresenter").commit();
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        initDefaultTitleBar(mContext.getString(R.string.apply_join));
        mTitleBar.setRightText(R.string.tv_scan_apply);
        mTitleBar.setLeftClickBack(true);
        // Camera permission is requested first; on denial nothing happens.
        mTitleBar.onClick(() -> {
            PermissionHelper.launchCamera(mContext, new PermissionHelper.RequestPermission() {
                @Override
                public void onRequestPermissionSuccess() {
                    Intent intent = new Intent(OrgListActivity.this, CaptureHmsActivity.class);
                    intent.putExtra("from","");
                    startActivityForResult(intent, SCAN_CODE);
                }

                @Override
                public void onRequestPermissionFailure() {

                }
            });
            return Unit.INSTANCE;
        });
        mEtSearch.setOnKeyListener(this);
        mOrgListAdapter = new OrgSearchListAdapter(mContext, new ArrayList<>());
        mOrgListAdapter.setmRecycleItemMoreListener(this);
        mLinearLayoutManager = new LinearLayoutManager(mContext);
        mRcJoinOrg.setLayoutManager(mLinearLayoutManager);
        mRcJoinOrg.addItemDecoration(new DiverDecoration(mContext, LinearLayoutManager.VERTICAL));
        // The footer adapter wraps the list adapter and carries the loading footer, which is why
        // list changes are notified on the wrapper.
        mFooterRecyclerAdapter = new FooterRecyclerAdapter(mOrgListAdapter);
        mRcJoinOrg.setAdapter(mFooterRecyclerAdapter);
        RecyclerViewStateUtils.setFooterViewState(mRcJoinOrg, LoadingFooter.State.Normal);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful scan result opens ApplyQRActivity, and only with a non-empty result
        // string; an empty one shows the QR error tip instead.
        if (resultCode == RESULT_OK) {
            if (requestCode == SCAN_CODE) {
                String org = data.getStringExtra("result");
                if (!TextUtils.isEmpty(org)) {
                    startActivity(new Intent(this, ApplyQRActivity.class).putExtra("org_info", org));
                } else {
                    showTipDialog(R.string.tips_qcr_error);
                }
            }
        }
    }

    @OnClick(R.id.iv_search_org)
    public void onViewClicked() {
        // The type is read from the intent again on every search, not cached at start.
        orgType = getIntent().getStringExtra("org_type");
        mSearchOrgPresenter.searchOrg(orgType);
    }

    /**
     * Message field of the most recently opened join dialog; it stays null until the first dialog
     * is shown.
     */
    private EditText etMsg;

    @Override
    public void OnItemMoreClick(OrgSearchBean bean) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle(R.string.tv_fill_validate_msg);
        LayoutInflater layoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        @SuppressLint("InflateParams") View view = layoutInflater.inflate(R.layout.dialog_apply_msg, null);
        etMsg = view.findViewById(R.id.et_apply_msg);
        builder.setView(view);
        // Cancel sits on the positive button and Send on the negative one; Send passes the bean's
        // id, parsed as a Long, to joinOrg.
        builder.setPositiveButton(R.string.cancel, (d, w) -> d.cancel());
        builder.setNegativeButton(R.string.tv_send, (d, w) -> mSearchOrgPresenter.joinOrg(Long.valueOf(bean.getId())));
        AlertDialog dialog = builder.create();
        // Opens the soft keyboard on the message field once the dialog is visible.
        dialog.setOnShowListener(dialog1 -> DeviceUtils.showSoftKeyboard(mContext, etMsg));
        dialog.show();
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Acts only on the Enter key-down, so the matching key-up does not search a second time;
        // returning false lets the EditText still handle the key.
        if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
            // 隐藏软键盘
            InputMethodManager imm = ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE));
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            // 搜索机构
            orgType = getIntent().getStringExtra("org_type");
            mSearchOrgPresenter.searchOrg(orgType);
        }
        return false;
    }

    @Override
    public void showLoadView() {
        RecyclerViewStateUtils.setFooterViewState(mRcJoinOrg, LoadingFooter.State.Loading);
    }

    @Override
    public void hideLoadView() {
        RecyclerViewStateUtils.setFooterViewState(mRcJoinOrg, LoadingFooter.State.Normal);
    }

    @Override
    public void getTagsListSuccess(List<ResTopicBean> t) {

    }

    @Override
    public void getUserTagsListSuccess(List<ResTopicBean> t) {

    }

    @Override
    public void searchListSuccess(List<OrgSearchBean> orgSearchList) {
        mOrgListAdapter.setmOrgList(orgSearchList);
        mFooterRecyclerAdapter.notifyDataSetChanged();
    }

    @Override
    public String getKeyWrods() {
        return mEtSearch.getText().toString();
    }

    @Override
    public String getApplyWrods() {
        // Falls back to the search text: with no dialog opened yet, or a blank message, the
        // keyword itself is sent as the apply message.
        if (etMsg == null || TextUtils.isEmpty(etMsg.getText().toString())) {
            return mEtSearch.getText().toString();
        }
        return etMsg.getText().toString();
    }

    @Override
    public void showErrorMsg(String msg) {
        showTip(msg, false);
    }
}
