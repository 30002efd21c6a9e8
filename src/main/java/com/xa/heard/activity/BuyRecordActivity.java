/*
 * Loads the purchase records once at start and again on each retry, and shows them either in a
 * list or as an empty-state message. mList is handed to the adapter, which is created on the first
 * reply that has records.
 */
package com.xa.heard.activity;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.xa.heard.AActivity;
import com.xa.heard.R;
import com.xa.heard.adapter.BuyRecordAdapter;
import com.xa.heard.utils.RvUtil;
import com.xa.heard.utils.rxjava.HttpUtil;
import com.xa.heard.utils.rxjava.Request;
import com.xa.heard.utils.rxjava.Result;
import com.xa.heard.utils.rxjava.response.BuyRecordResponse;
import com.xa.heard.widget.EmptyLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * desc：购买记录 (the settings' purchase records of a test user; other users see FlowBuyRecordActivity)
 */
public class BuyRecordActivity extends AActivity implements EmptyLayout.EmptyRetry {

    private BuyRecordAdapter mAdapter;
    private final List<BuyRecordResponse.DataBean> mList = new ArrayList<>();

    @Override
    protected void initView() {
        super.initView();
        setContentView(R.layout.activity_buy_record);
        initDefaultTitleBar(R.string.buy_record);
    }

    @Override
    protected void initData(@Nullable Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // The no-network message is put up before the request, with this activity as its retry
        // target, so it stays up unless get replaces it.
        emptyLayout.showNoNet(mContext.getString(R.string.no_internet), this);
        getData();
    }

    private void getData() {
        Request.request(HttpUtil.pay().buyRecord(), "购买记录", new Result<BuyRecordResponse>() {
            @Override
            public void get(BuyRecordResponse data) {
                // A null reply is ignored; an empty record list shows the no-data message instead
                // of the list.
                if (data == null) return;
                if (data.getData().isEmpty()) {
                    emptyLayout.showNoData(mContext.getString(R.string.not_buy_record_data));
                    return;
                }
                emptyLayout.show();
                mList.clear();
                mList.addAll(data.getData());
                // The adapter and layout manager are set up only once; later replies with records
                // refill mList and just notify.
                if (mAdapter == null) {
                    RecyclerView recyclerView = findViewById(R.id.recyclerView);
                    mAdapter = new BuyRecordAdapter(R.layout.adapter_buy_record, mList);
                    RvUtil.initRvLinear(recyclerView, mContext);
                    recyclerView.setAdapter(mAdapter);
                } else {
                    mAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void over(boolean isSuccessful) {
            }
        });
    }

    @Override
    public void retry() {
        // Retry repeats the same request.
        getData();
    }
}
