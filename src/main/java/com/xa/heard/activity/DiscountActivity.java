/*
 * Fetches a list of discounts and shows them, and tapping one opens NewSeriseDetailActivity with
 * that entry's channel id. The layout is set and bound in initData after the superclass runs. The
 * request is sent straight away, and each response refills the shared list and then builds or
 * refreshes the adapter.
 */
package com.xa.heard.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.xa.heard.AActivity;
import com.xa.heard.R;
import com.xa.heard.activity.newactivity.NewSeriseDetailActivity;
import com.xa.heard.adapter.DiscountAdapter;
import com.xa.heard.utils.RvUtil;
import com.xa.heard.utils.rxjava.HttpUtil;
import com.xa.heard.utils.rxjava.Request;
import com.xa.heard.utils.rxjava.Result;
import com.xa.heard.utils.rxjava.response.DiscountResponse;
import com.xa.heard.widget.TitleBar;

import java.util.ArrayList;
import java.util.List;

/**
 * 折扣列表
 */
public class DiscountActivity extends AActivity {

    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;
    @BindView(R.id.title_bar)
    TitleBar mTitleBar;
    /**
     * Shared with the adapter and refilled in place, so a notify shows new content without
     * creating a new adapter.
     */
    private List<DiscountResponse.DataBean> mList = new ArrayList<>();
    private DiscountAdapter mAdapter;

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        setContentView(R.layout.activity_discount);
        ButterKnife.bind(this);
        initTitleBar1();
        getData();
    }

    private void getData() {
        // A null response is ignored, and over() does nothing, so a failed request leaves the list
        // unchanged.
        Request.request(HttpUtil.pay().discount(), mContext.getString(R.string.discount), new Result<DiscountResponse>() {
            @Override
            public void get(DiscountResponse discountResponse) {
                if (discountResponse != null) {
                    mList.clear();
                    mList.addAll(discountResponse.getData());
                    initRecyclerView();
                }
            }

            @Override
            public void over(boolean success) {

            }
        });
    }

    private void initRecyclerView() {
        // The first response builds the adapter and the click handler. Later responses only
        // notify.
        if (mAdapter == null) {
            mAdapter = new DiscountAdapter(R.layout.adapter_discount_item, mList);
            RvUtil.initRvLinear(mRecyclerView, this);
            mRecyclerView.setAdapter(mAdapter);
            mAdapter.setOnItemClickListener((BaseQuickAdapter adapter, View view, int position) -> {
                Intent intent = new Intent(mContext, NewSeriseDetailActivity.class);
                // Reads mList when the click happens, so the position maps to the current
                // contents.
                intent.putExtra("channelId", mList.get(position).getChannel_id());
                startActivity(intent);
            });
        } else {
            mAdapter.notifyDataSetChanged();
        }
    }

    private void initTitleBar1() {
        mTitleBar.setBackgroundC(R.color.white);
        mTitleBar.setTitle(R.string.discount);
        mTitleBar.setLeftImage(R.drawable.nav_btn_back_black);
        // The left back image simply finishes the activity.
        mTitleBar.findViewById(R.id.btmImgLeft).setOnClickListener(v -> finish());
    }
}
