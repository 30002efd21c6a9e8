/*
 * Shows a list of purchased items fetched from the server, either the viewer's own or, when the
 * launching intent carries a non-zero "userId", those of that user. initView reads the id, and
 * initData then picks the title bar and which of the two requests to send. Either response handler
 * fills the shared mList, keeps the response, and builds or refreshes the RecyclerView, or shows
 * the no-data message when the data list is empty. onResume puts the no-network state up with this
 * activity as its retry handler, and retry calls getData.
 */
package com.xa.heard.activity;

import android.os.Bundle;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.xa.heard.AActivity;
import com.xa.heard.R;
import com.xa.heard.adapter.AlreadyBuyAdapter;
import com.xa.heard.utils.RvUtil;
import com.xa.heard.utils.rxjava.HttpUtil;
import com.xa.heard.utils.rxjava.Request;
import com.xa.heard.utils.rxjava.Result;
import com.xa.heard.utils.rxjava.response.AlreadyBuyResponse;
import com.xa.heard.widget.EmptyLayout;
import com.xa.heard.widget.TitleBar;

import java.util.ArrayList;
import java.util.List;

/**
 * 已经购买页面
 */
public class AlreadyBuyActivity extends AActivity implements EmptyLayout.EmptyRetry {
    @BindView(R.id.title_bar)
    TitleBar titleBar;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;

    private AlreadyBuyAdapter mAdapter;
    /**
     * Backing list handed to the adapter once; it is cleared and refilled in place so the same
     * adapter keeps seeing current data.
     */
    private List<AlreadyBuyResponse.DataBean> mList;
    private AlreadyBuyResponse mAlreadyBuyResponse;
    /**
     * Boxed so initData can compare it with compareTo; it is never null after initView because
     * getLongExtra returns a primitive.
     */
    private  Long userId ;

    public AlreadyBuyActivity() {
        this.mList = new ArrayList<>();
    }

    @Override
    protected void initView() {
        super.initView();
        setContentView(R.layout.activity_already_buy);
        ButterKnife.bind(this);
        // A missing extra yields 0, which initData treats as the viewer's own purchases.
        userId = getIntent().getLongExtra("userId", 0);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // userId 为 0 时查看自己的已购，否则查看家庭成员的已购
        if (userId.compareTo(0L) == 0) {
            initTitleBar1();
            getData();
        } else {
            initTitleBar(mContext.getString(R.string.already_buy_res));
            getFamilyData();
        }
    }

    private void getData() {
        Request.request(HttpUtil.pay().alreadyBuy(), "已经购买", new Result<AlreadyBuyResponse>() {
            @Override
            public void get(AlreadyBuyResponse alreadyBuyResponse) {
                if (null != alreadyBuyResponse) {
                    if (alreadyBuyResponse.getData().isEmpty()) {
                        emptyLayout.showNoData(mContext.getString(R.string.already_by_now));
                    } else {
                        emptyLayout.show();
                        // Clearing before addAll makes a reload replace the old rows instead of
                        // appending to them.
                        mList.clear();
                        mList.addAll(alreadyBuyResponse.getData());
                        mAlreadyBuyResponse = alreadyBuyResponse;
                        initRecyclerView();
                    }
                }
            }

            @Override
            public void over(boolean success) {
            }
        });
    }

    private void getFamilyData() {
        Request.request(HttpUtil.pay().alreadyBuy(userId), "家庭已经购买", new Result<AlreadyBuyResponse>() {
            @Override
            public void get(AlreadyBuyResponse alreadyBuyResponse) {
                if (null != alreadyBuyResponse) {
                    if (alreadyBuyResponse.getData().isEmpty()) {
                        emptyLayout.showNoData(mContext.getString(R.string.already_by_now));
                    } else {
                        emptyLayout.show();
                        mList.clear();
                        mList.addAll(alreadyBuyResponse.getData());
                        mAlreadyBuyResponse = alreadyBuyResponse;
                        initRecyclerView();
                    }
                }
            }

            @Override
            public void over(boolean success) {
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        emptyLayout.showNoNet(mContext.getString(R.string.school_my_resource_not_network), this);
    }

    /**
     * First call creates the adapter over mList and sets up a linear layout; later calls only
     * notify, since mList was already updated in place.
     */
    private void initRecyclerView() {
        if (mAdapter == null) {
            mAdapter = new AlreadyBuyAdapter(R.layout.adapter_already_buy, mList);
            RvUtil.initRvLinear(recyclerView, this);
            recyclerView.setAdapter(mAdapter);
        } else {
            mAdapter.notifyDataSetChanged();
        }
    }

    private void initTitleBar1() {
        titleBar.setTitle(R.string.already_buy);
        titleBar.setBackgroundC(R.color.white);
        titleBar.setLeftImage(R.drawable.nav_btn_back_black);
        titleBar.findViewById(R.id.lin_leftImage).setOnClickListener(v -> finish());
    }

    /**
     * Called from the no-network layout shown in onResume; it sends the own-purchase request.
     */
    @Override
    public void retry() {
        getData();
    }
}
