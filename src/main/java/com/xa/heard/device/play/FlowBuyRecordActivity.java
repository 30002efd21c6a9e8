/*
 * Shows the user's flow purchase records in a vertical list, and its title-bar action opens the
 * device picker to start a new recharge. initView sets the content, binds the views and connects
 * the adapter to the shared items list, then calls getRecord. The request callback refills that
 * same list in place and switches between the list and the empty layout, so the adapter always
 * shows whatever items currently holds.
 */
package com.xa.heard.device.play;

import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.xa.heard.AActivity;
import com.xa.heard.R;
import com.xa.heard.device.adapter.FlowBuyRecordAdapter;
import com.xa.heard.utils.rxjava.HttpUtil;
import com.xa.heard.utils.rxjava.Request;
import com.xa.heard.utils.rxjava.Result;
import com.xa.heard.utils.rxjava.response.FlowRecordResponse;
import com.xa.heard.widget.TitleBar;

import java.util.ArrayList;
import java.util.List;

/**
 * 流量购买记录
 */
public class FlowBuyRecordActivity extends AActivity {

    @BindView(R.id.title_bar)
    TitleBar titleBar;
    @BindView(R.id.flowbuy_recycler)
    RecyclerView recyclerView;
    @BindView(R.id.flowbuy_empty)
    RelativeLayout emptyLayout;

    /**
     * Created once in initView around items and keeps that reference, which is why getRecord
     * changes items in place instead of assigning a new list.
     */
    FlowBuyRecordAdapter adapter;

    /**
     * Backing list shared with the adapter: clear, addAll, then notifyDataSetChanged keeps the
     * list and the adapter in step.
     */
    List<FlowRecordResponse.RecordItem> items = new ArrayList<>();

    @Override
    protected void initView() {
        super.initView();
        setContentView(R.layout.activity_flowbuy_record);
        // Binding must follow setContentView, because the lookups search the content just set;
        // binding earlier would not find title_bar, flowbuy_recycler or flowbuy_empty.
        ButterKnife.bind(this);
        titleBar.setTitle(mContext.getString(R.string.bug_record));
        titleBar.setLeftImage(R.drawable.btn_black_return);
        titleBar.setLeftClickBack(true);
        titleBar.setBackgroundC(R.color.white);
        titleBar.setRightTextC(R.color.black);
        titleBar.setRightText(mContext.getString(R.string.traffic_recharge));
        // The right-hand title text opens FlowPayDeviceActivity, where a device is chosen before
        // the pay screen.
        titleBar.setRightOnclick(new TitleBar.RightCallBack() {
            @Override
            public void onClick() {
                Intent intent = new Intent(FlowBuyRecordActivity.this, FlowPayDeviceActivity.class);
                startActivity(intent);
            }
        });
        adapter = new FlowBuyRecordAdapter(items);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        recyclerView.setAdapter(adapter);

        // Called last so the adapter and views already exist when the request callback touches
        // them.
        getRecord();
    }

    /**
     * 获取购买记录
     */
    void getRecord() {
        // Fetches one window with the fixed arguments 0 and 100; no further pages are requested by
        // this screen.
        Request.request(HttpUtil.pay().recordQuery(0, 100), "", new Result<FlowRecordResponse>() {
            @Override
            public void get(FlowRecordResponse response) {
                // A non-empty reply replaces the list contents; an empty reply only swaps
                // visibility and leaves items and the adapter as they were.
                if(response.getData().getItems().size() > 0){
                    recyclerView.setVisibility(View.VISIBLE);
                    emptyLayout.setVisibility(View.GONE);
                    items.clear();
                    items.addAll(response.getData().getItems());
                    adapter.notifyDataSetChanged();
                }else {
                    recyclerView.setVisibility(View.GONE);
                    emptyLayout.setVisibility(View.VISIBLE);
                }
            }

            // over is empty, so a failed request changes nothing on screen.
            @Override
            public void over(boolean ret) {
            }
        });
    }
}
