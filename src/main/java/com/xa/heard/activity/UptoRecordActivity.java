/*
 * Displays the user's recharge records in a RecyclerView. initView sets the layout and binds the
 * views, and initData sets up the title bar and starts the request. The request's callback either
 * shows a no-data view or fills the shared list and builds or refreshes the adapter. While no
 * response has arrived, onResume shows a no-network placeholder, and its retry callback sends the
 * same request again.
 */
package com.xa.heard.activity;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.xa.heard.AActivity;
import com.xa.heard.R;
import com.xa.heard.adapter.UptoRecordAdapter;
import com.xa.heard.utils.RvUtil;
import com.xa.heard.utils.rxjava.HttpUtil;
import com.xa.heard.utils.rxjava.Request;
import com.xa.heard.utils.rxjava.Result;
import com.xa.heard.utils.rxjava.response.UptoRecordResponse;
import com.xa.heard.widget.EmptyLayout;
import com.xa.heard.widget.TitleBar;

import java.util.ArrayList;
import java.util.List;

/**
 * desc：充值记录
 */

public class UptoRecordActivity extends AActivity implements EmptyLayout.EmptyRetry {

    @BindView(R.id.mRecyclerView)
    RecyclerView mRecyclerView;
    @BindView(R.id.title_bar)
    TitleBar mTitleBar;


    private UptoRecordAdapter mAdapter;
    /**
     * The adapter is built over this same list instance, so later loads clear and refill it in
     * place instead of assigning a new list, and then notify the adapter.
     */
    private List<UptoRecordResponse.DataBean> mList=new ArrayList<>();
    /**
     * Set to true on the first non-null response, whether that response is empty or not; onResume
     * reads it to decide whether to show the no-network state.
     */
    private boolean mLoaded;

    @Override
    protected void initView() {
        super .initView();
        setContentView(R.layout.activity_upto_record);
        ButterKnife.bind(this);
    }

    @Override
    protected void initData(@Nullable Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        initTitleBar1();

        getData();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The no-network state is shown on resume, with this activity as the retry handler,
        // until a load has replaced it with show or no-data.
        if (!mLoaded) {
            emptyLayout.showNoNet(mContext.getString(R.string.no_internet), this);
        }
    }

    private void getData() {
        Request.request(HttpUtil.pay().uptoRecord("AN"), "充值记录", new Result<UptoRecordResponse>() {
            @Override
            public void get(UptoRecordResponse data) {
                // A null response leaves mLoaded false and the layout untouched, so the next
                // onResume still shows the no-network state with retry.
                if(data!=null){
                    mLoaded = true;
                    // An empty result returns before mList is cleared, so rows from an earlier
                    // load stay in the adapter behind the no-data view.
                    if(data.getData().isEmpty()){
                        emptyLayout.showNoData(mContext.getString(R.string.not_recharge_record_data));
                        return;
                    }
                    emptyLayout.show();
                    mList.clear();
                    mList.addAll(data.getData());
                    initRecyclerView();
                }
            }
            @Override
            public void over(boolean isSuccessful) {
            }
        });
    }

    private void initRecyclerView() {
        // The first load that has data creates the adapter and sets the linear layout via RvUtil;
        // later loads, such as those started by retry, only call notifyDataSetChanged on the
        // existing adapter.
        if (mAdapter==null){
            mAdapter=new UptoRecordAdapter(R.layout.adapter_upto_record,mList);
            RvUtil.initRvLinear(mRecyclerView,this);
            mRecyclerView.setAdapter(mAdapter);
        }else{
            mAdapter.notifyDataSetChanged();
        }
    }

    //设置titleBar
    private void initTitleBar1() {
        mTitleBar.setTitle(mContext.getString(R.string.recharge_record_title));
        mTitleBar.setBackgroundC(R.color.white);
        mTitleBar.setLeftImage(R.drawable.nav_btn_back_black);
        mTitleBar.findViewById(R.id.titlebar_icon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void retry() {
        // Sends the same request again; the result goes through the same callback as the first
        // load.
        getData();
    }
}
