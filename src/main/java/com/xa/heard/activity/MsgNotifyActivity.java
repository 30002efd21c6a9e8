/*
 * Shows system notification messages as a paged list with a loading footer, plus a title-bar
 * action that marks all messages read. initView binds the list and adds the presenter as a
 * fragment; initData wraps MsgNotifyAdapter in a FooterRecyclerAdapter, attaches the
 * endless-scroll listener and requests the first page. Reaching the end of the list calls
 * onLoadNextPage, which asks the presenter for more while it reports further pages and otherwise
 * shows the end footer. Each result arrives in getMessageNotifySuccess, which hands the items to
 * the inner adapter and resets the footer to Normal, and a successful mark-all-read reloads the
 * list.
 */
package com.xa.heard.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.xa.heard.AActivity;
import com.xa.heard.R;
import com.xa.heard.adapter.MsgNotifyAdapter;
import com.xa.heard.model.bean.SysMsgBean;
import com.xa.heard.presenter.MsgNotifyPresenter;
import com.xa.heard.view.MsgNotifyView;
import com.xa.heard.widget.recycleview.DiverDecoration;
import com.xa.heard.widget.recycleview.EndlessRecyclerOnScrollListener;
import com.xa.heard.widget.recycleview.FooterRecyclerAdapter;
import com.xa.heard.widget.recycleview.LoadingFooter;
import com.xa.heard.widget.recycleview.RecyclerViewStateUtils;

import java.util.List;

import kotlin.Unit;

public class MsgNotifyActivity extends AActivity implements MsgNotifyView {

    /**
     * The RecyclerView holds this wrapper, not msgNotifyAdapter, so change notifications must go
     * to the wrapper.
     */
    private FooterRecyclerAdapter mFooterRecyclerAdapter;
    private MsgNotifyAdapter msgNotifyAdapter;
    private MsgNotifyPresenter msgNotifyPresenter;

    @BindView(R.id.rc_notify_list)
    RecyclerView mRcNotifyList;


    /**
     * Created with the activity, but its body only runs on scrolling, after initView and initData
     * have set the list and presenter it uses.
     */
    private EndlessRecyclerOnScrollListener mOnScrollListener = new EndlessRecyclerOnScrollListener() {
        @Override
        public void onLoadNextPage(View view) {
            super.onLoadNextPage(view);

            LoadingFooter.State state = RecyclerViewStateUtils.getFooterViewState(mRcNotifyList);
            // A page request is already in flight, so a second one is not started.
            if (state == LoadingFooter.State.Loading) {
                return;
            }

            if (msgNotifyPresenter.isMoreable()) {
                // The presenter's limit is passed as the page size along with the Loading footer
                // state.
                RecyclerViewStateUtils.setFooterViewState(MsgNotifyActivity.this, mRcNotifyList, msgNotifyPresenter.getLimit(), LoadingFooter.State.Loading, null);
                msgNotifyPresenter.getCollectionMore();
            } else {
                // No more pages, so the footer switches to its end state and no request is made.
                RecyclerViewStateUtils.setFooterViewState(MsgNotifyActivity.this, mRcNotifyList, msgNotifyPresenter.getLimit(), LoadingFooter.State.TheEnd, null);
            }
        }
    };

    public static Intent initIntent(Context context) {
        Intent intent = new Intent(context, MsgNotifyActivity.class);
        return intent;
    }

    @Override
    protected void initView() {

        setContentView(R.layout.activity_msg_notify);

        ButterKnife.bind(this);

        msgNotifyPresenter = MsgNotifyPresenter.newInstance(this);
        getSupportFragmentManager().beginTransaction().add(msgNotifyPresenter, "MsgNotifyPresenter").commit();
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

        initDefaultTitleBar(R.string.title_msg_notify);
        mTitleBar.setLeftClickBack(true);
        // The title bar callback is a Kotlin function type, so the lambda must return
        // Unit.INSTANCE.
        mTitleBar.onClick(() -> {
            msgNotifyPresenter.setMsgAllRade();
            return Unit.INSTANCE;
        });
        mTitleBar.setRightText(R.string.all_read);

        msgNotifyAdapter = new MsgNotifyAdapter(mContext, null);
        mRcNotifyList.setLayoutManager(new LinearLayoutManager(mContext));
        mFooterRecyclerAdapter = new FooterRecyclerAdapter(msgNotifyAdapter);
        mRcNotifyList.setAdapter(mFooterRecyclerAdapter);
        mRcNotifyList.addOnScrollListener(mOnScrollListener);
        mRcNotifyList.addItemDecoration(new DiverDecoration(mContext, 1));
        // Starts in Normal so the first scroll to the end is allowed to load.
        RecyclerViewStateUtils.setFooterViewState(mRcNotifyList, LoadingFooter.State.Normal);
        mRcNotifyList.setItemAnimator(new DefaultItemAnimator());

        msgNotifyPresenter.getMsgNotifyList();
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
    public void getMessageNotifySuccess(List<SysMsgBean.ItemsBean> itemsBeans) {
        // The inner adapter gets the items, but the wrapper is the one notified because it is what
        // the list shows.
        msgNotifyAdapter.setmWifiList(itemsBeans);
        mFooterRecyclerAdapter.notifyDataSetChanged();
        // Clearing the Loading state here is what lets onLoadNextPage request the next page.
        RecyclerViewStateUtils.setFooterViewState(mRcNotifyList, LoadingFooter.State.Normal);
    }

    @Override
    public void setMsgReadSuccess(String message) {
        // The message is not used; the list is reloaded so the read state is shown.
        msgNotifyPresenter.reFreshCollection();
    }
}
