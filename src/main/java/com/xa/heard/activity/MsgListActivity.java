/*
 * Shows the list of apply messages waiting for audit and lets the user approve or ignore each one.
 * initView binds the list view and adds the presenter as a fragment; initData sets an empty
 * adapter and asks the presenter for the messages. The presenter answers through the MsgListView
 * callbacks: on success the list gets a new adapter holding the items and this activity as its
 * item listener, and on failure a tip shows the error. Item clicks go back to the presenter as
 * approve or ignore requests.
 */
package com.xa.heard.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.xa.heard.AActivity;
import com.xa.heard.R;
import com.xa.heard.adapter.MsgListAdapter;
import com.xa.heard.model.bean.ApplyBean;
import com.xa.heard.presenter.MsgListPresenter;
import com.xa.heard.view.MsgListView;
import com.xa.heard.widget.recycleview.DiverDecoration;
import com.xa.heard.widget.recycleview.RecycleItemMoreAndDetialListener;

import java.util.List;

public class MsgListActivity extends AActivity implements MsgListView, RecycleItemMoreAndDetialListener {

    private MsgListAdapter msgListAdapter;
    private MsgListPresenter msgListPresenter;

    /**
     * Filled by ButterKnife.bind in initView, so it is null before that call.
     */
    @BindView(R.id.rc_msg_list)
    RecyclerView mRcMsgList;

    public static Intent initIntent(Context context) {
        Intent intent = new Intent(context, MsgListActivity.class);
        return intent;
    }

    @Override
    protected void initView() {

        setContentView(R.layout.activity_msg_list);

        ButterKnife.bind(this);

        // The presenter is a fragment, so it is added to the fragment manager below without a
        // container.
        msgListPresenter = MsgListPresenter.newInstance(this);

        msgListPresenter.setmContext(mContext);

        getSupportFragmentManager().beginTransaction().add(msgListPresenter, "LoginPresenter").commit();
    }


    @Override
    protected void initData(Bundle savedInstanceState) {

        initDefaultTitleBar(R.string.title_audit_msg);

        // Placeholder adapter with no data, so the list has an adapter before the first load
        // finishes.
        msgListAdapter = new MsgListAdapter(mContext, null);
        mRcMsgList.setLayoutManager(new LinearLayoutManager(mContext));
        mRcMsgList.setAdapter(msgListAdapter);
        // The divider is added only here; later adapter swaps keep this one decoration.
        mRcMsgList.addItemDecoration(new DiverDecoration(mContext, 1));
        msgListAdapter.notifyDataSetChanged();
        //加载数据
        msgListPresenter.getMsgList();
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
    public void getMessageListSuccess(List<ApplyBean.ItemsBean> itemsBeans) {

        // Each successful load replaces the adapter and layout manager instead of updating the old
        // adapter's data.
        msgListAdapter = new MsgListAdapter(mContext, itemsBeans);
        mRcMsgList.setLayoutManager(new LinearLayoutManager(mContext));
        mRcMsgList.setAdapter(msgListAdapter);

        // Only adapters built from loaded data get the click listener; the empty placeholder never
        // does.
        msgListAdapter.setmRecycleItemMoreAndDetialListener(this);

        msgListAdapter.notifyDataSetChanged();
    }

    @Override
    public void getMessageListFail(String message) {
        showTip(message, false);
    }

    @Override
    public void reviewFail(String message) {
        showTip(message, false);
    }

    @Override
    public void reviewSuccess(String message) {
        // The server message is not shown; a fixed success text is used instead.
        showTip(mContext.getString(R.string.audit_success), true);
    }

    @Override
    public void OnItemMoreClick(Object t) {
        //审核确认
        msgListPresenter.reviewApplyMsg((ApplyBean.ItemsBean) t);
    }

    @Override
    public void OnItemDetailClick(Object t) {
        //忽略审核
        msgListPresenter.ignoreApplyMsg((ApplyBean.ItemsBean) t);
    }
}
