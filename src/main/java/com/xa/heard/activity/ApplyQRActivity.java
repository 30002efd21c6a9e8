/*
 * Screen shown after scanning a QR code: it parses the scanned text from the org_info extra, loads
 * the organization that text names, and lets the user apply to join. initView creates three
 * presenters as fragments and decodes the code. initData asks for the topic and tag lists used by
 * the filter popup. The join button sends either the raw text or the parsed id, depending on the
 * decoded prefix. The refresh button reloads user info and moves on to the main screen once the
 * stored user belongs to an organization. Most of the other view callbacks are empty or return
 * null.
 */
package com.xa.heard.activity;

import android.content.Intent;
import android.os.Bundle;
import androidx.annotation.Nullable;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.xa.heard.AActivity;
import com.xa.heard.R;
import com.xa.heard.model.bean.OrgInfoBean;
import com.xa.heard.model.bean.OrgSearchBean;
import com.xa.heard.model.bean.ResTopicBean;
import com.xa.heard.ui.setting.presenter.OrgInfoPresenter;
import com.xa.heard.presenter.SearchOrgPresenter;
import com.xa.heard.ui.setting.presenter.UserInfoPresenter;
import com.xa.heard.utils.database.UserDBUtils;
import com.xa.heard.utils.image.ImageLoadUtils;
import com.xa.heard.utils.shared.User;
import com.xa.heard.ui.setting.view.OrgInfoView;
import com.xa.heard.view.SearchOrgView;
import com.xa.heard.ui.setting.view.UserInfoView;
import com.xa.heard.widget.filterpopup.UserFilterPopupWindow;

import java.util.ArrayList;
import java.util.List;

public class ApplyQRActivity extends AActivity implements SearchOrgView, OrgInfoView, UserInfoView, UserFilterPopupWindow.UserFilterPopupWindowListener {

    @BindView(R.id.btn_apply_join)
    Button mBtnApplyJoin;
    @BindView(R.id.btn_refresh)
    Button mBtnRefresh;
    @BindView(R.id.img_icon)
    ImageView imgIcon;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.tv_address)
    TextView tvAddress;
    @BindView(R.id.tv_hint)
    TextView mTvHint;
    @BindView(R.id.ll_content)
    LinearLayout mLlContent;
    @BindView(R.id.tv_result)
    TextView mTvResult;

    private OrgInfoPresenter mOrgInfoPresenter;
    private SearchOrgPresenter mSearchOrgPresenter;
    /**
     * The raw scanned text; it is shown as plain text when it cannot be parsed, and it is sent
     * as-is when joining.
     */
    private String result;
    private List<ResTopicBean> mResTopicBean;

    private String orgIdStr; // 机构ID

    /**
     * The Base64-decoded last path segment; it stays null when the text is not a link with the
     * expected prefix or its segment fails to decode.
     */
    private String decode;
    private Long org_id;

    private List<String> topicList;
    private boolean isShowTopic;
    private OrgSearchBean orgSearchBean;
    // 分类选择
    private UserFilterPopupWindow pw;
    private UserInfoPresenter mUserInfoPresenter;


    @Override
    protected void initView() {
        setContentView(R.layout.activity_apply_qr);
        ButterKnife.bind(this);
        pw = new UserFilterPopupWindow(this);
        mSearchOrgPresenter = SearchOrgPresenter.newInstance(this);
        getSupportFragmentManager().beginTransaction().add(mSearchOrgPresenter, "SearchOrgPresenter").commit();

        mOrgInfoPresenter = OrgInfoPresenter.newInstance(this);
        getSupportFragmentManager().beginTransaction().add(mOrgInfoPresenter, "OrgInfoPresenter").commit();

        mUserInfoPresenter = UserInfoPresenter.newInstance(this);
        getSupportFragmentManager().beginTransaction().add(mUserInfoPresenter, "mUserInfoPresenter").commit();

        Intent intent = getIntent();
        result = intent.getStringExtra("org_info");
        // Only links with this prefix are parsed. Anything else is shown as text, with the
        // organization card hidden.
        if (result.startsWith("http://www.qrcode-host.example/qrcode/")) {
            try {
            // 二维码链接最后一段为Base64编码的机构信息
            String code = result.substring(result.lastIndexOf("/") + 1);
            // A decoded text such as ORG_JOIN.x.42 splits on dots into three fields and yields id
            // 42 from the third field, while ORG.42 yields 42 from the second field.
            decode = new String(Base64.decode(code.getBytes(), Base64.DEFAULT));
            // ORG_JOIN has to be tested before ORG, because every ORG_JOIN text also starts with
            // ORG. Decoded text that matches neither prefix requests nothing and leaves the card
            // visible but unfilled.
            if (decode.startsWith("ORG_JOIN")) {
                orgIdStr = decode.split("\\.")[2];
                Log.i("onActivityResult", "str: " + orgIdStr);
                // A field that is not a number, too few fields or a last segment that is not Base64
                // end in the catch below, which shows the code as plain text.
                org_id = Long.parseLong(orgIdStr);
                mOrgInfoPresenter.getOrgDetail(org_id);
            } else if (decode.startsWith("ORG")) {
                orgIdStr = decode.split("\\.")[1];
                org_id = Long.parseLong(orgIdStr);
                mOrgInfoPresenter.getOrgDetail(org_id);
            }
            } catch (IllegalArgumentException | ArrayIndexOutOfBoundsException e) {
                mLlContent.setVisibility(View.GONE);
                mTvResult.setVisibility(View.VISIBLE);
                mTvResult.setText(result);
            }
        } else {
            mLlContent.setVisibility(View.GONE);
            mTvResult.setVisibility(View.VISIBLE);
            mTvResult.setText(result);
        }

    }


    @Override
    protected void initData(@Nullable Bundle savedInstanceState) {
        initDefaultTitleBar(R.string.tv_scan_apply);
        mTitleBar.setBackgroundC(R.color.white);
        mTitleBar.setLeftClickBack(true);
        // Fetches the topic list and the user's tag list; the two list callbacks below hand such
        // lists to the filter popup.
        mSearchOrgPresenter.getTopics();
        mSearchOrgPresenter.getUserAllTags();
    }

    @OnClick({R.id.btn_apply_join, R.id.btn_refresh})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_apply_join:
                // Checks the prefixes including their dots. An ORG_JOIN code sends only the full
                // scanned text, while an ORG code sends the parsed id along with it.
                if (decode.startsWith("ORG_JOIN.")) {
                    mSearchOrgPresenter.joinOrg(result);
                } else if (decode.startsWith("ORG.")) {
                    mSearchOrgPresenter.joinOrg(org_id, result);
                }
                break;
            case R.id.btn_refresh:
                mUserInfoPresenter.getUserInfo();
                break;
        }
    }

    @Override
    public void showErrorMsg(String msg) {
        showTip(msg, false);
    }

    @Override
    public void getUserTagsListSuccess(List<ResTopicBean> resTopicBeans) {
        pw.setResTopicList(resTopicBeans);
    }

    @Override
    public void getTagsListSuccess(List<ResTopicBean> resTopicBeans) {
        isShowTopic = User.showTopic();
        mResTopicBean = resTopicBeans;
        topicList = new ArrayList<>();

        // Keeps topic names in first-seen order and drops repeats; for example, names A, B, A give
        // A, B. Because contains scans the list, the work grows with the square of the list size.
        for (int i = 0; i < resTopicBeans.size(); i++) {
            if (!topicList.contains(resTopicBeans.get(i).getTopic_name())) {
                topicList.add(resTopicBeans.get(i).getTopic_name());
            }
        }
        pw.setTopicList(topicList);
    }

    @Override
    public void onFilterSelect(List<String> selectList) {

    }

    @Override
    public void toJoinOrg() {

    }

    @Override
    public void searchListSuccess(List<OrgSearchBean> orgInfoBeen) {
    }

    @Override
    public String getApplyWrods() {
        return null;
    }

    @Override
    public String getKeyWrods() {
        return null;
    }

    @Override
    public void showErrorTips(String errorStr) {

    }

    @Override
    public void getDetailSuccess(OrgInfoBean orgInfoBean) {
        // Fills the organization card from the details requested in initView.
        ImageLoadUtils.loadCircleIcon(mContext, orgInfoBean.getOrg_logo(), imgIcon);
        tvName.setText(orgInfoBean.getOrg_name());
        tvAddress.setText(orgInfoBean.getArea_name());
    }

    @Override
    public void getDetailFail(String errorMsg) {

    }


    @Override
    public void getUserInfoSuccess(String userInfo) {
        UserDBUtils dbUtils = new UserDBUtils(mContext);
        // Reads the user record from the local database by the stored uid. Any organization in its
        // list means the user now belongs to one, so the screen opens the main screen and closes.
        if (dbUtils.getById(User.uid()).getOrglist().size() > 0) { // 已加入机构
            // 跳转到主界面
            Intent intent = MainActivity.initIntent(mContext);
            startActivity(intent);
            finish();
        }
    }


    @Override
    public void upLoadUserIconSuccess(String url) {

    }

    @Override
    public void getUserInfoFail(String errorMsg) {

    }

    @Override
    public void submitUserInfoSuccess(String orginfo) {

    }

    @Override
    public void submitUserInfoFail(String errorMsg) {

    }

    @Override
    public String getIconPath() {
        return null;
    }

    @Override
    public String getUsername() {
        return null;
    }

    @Override
    public String getBirthday() {
        return null;
    }

    @Override
    public String getGander() {
        return null;
    }

    @Override
    public String getSubjectName() {
        return null;
    }

    @Override
    public String getStudentClass() {
        return null;
    }

    @Override
    public String getStudentGrade() {
        return null;
    }

    @Override
    public String getClassName() {
        return null;
    }

    @Override
    public String getSubjectId() {
        return null;
    }

    @Override
    public String getDeviceIds() {
        return null;
    }

    @Override
    public void resultBindWx(boolean bResult) {
    }

    @Override
    public void resultUnBindWx(boolean bResult) {
    }

    @Override
    public void exitOrgSuccess() {

    }

    @Override
    public void exitOrgFail(String errorMsg) {

    }

}
