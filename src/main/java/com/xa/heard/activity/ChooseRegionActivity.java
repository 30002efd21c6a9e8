/*
 * At start the last saved area timestamp is sent to the server. A reply flagged for refresh
 * replaces the whole local store and saves the new timestamp, and the first level is then read
 * from the store. The start-up load, drilling down and the search button all go through show,
 * which refills mList. mList is both the list the adapter draws and the list that tap positions
 * index. Choosing a leaf saves its code and name to User before the event is posted.
 */
package com.xa.heard.activity;

import android.os.Bundle;
import android.text.TextUtils;

import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.xa.heard.AActivity;
import com.xa.heard.R;
import com.xa.heard.adapter.ChooseCityAdapter;
import com.xa.heard.eventbus.ChooseRegion;
import com.xa.heard.model.network.AreaListResponse;
import com.xa.heard.model.network.DataBean;
import com.xa.heard.utils.rxjava.HttpUtil;
import com.xa.heard.utils.rxjava.Request;
import com.xa.heard.utils.rxjava.Result;
import com.xa.heard.utils.shared.User;
import com.xa.heard.widget.TitleBar;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

import butterknife.ButterKnife;

/**
 * The home tab's region: the server's areas (kept in the area store, refreshed when the server says
 * so), province first; an area with sub-areas opens them, one without is chosen (ChooseRegion).
 */
public class ChooseRegionActivity extends AActivity {
    TitleBar titleBar;
    RecyclerView recyclerView;
    TextView tvCityName;
    EditText etSearch;

    private final List<DataBean> mList = new ArrayList<>();
    private ChooseCityAdapter mAdapter;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_choose_region);
        ButterKnife.bind(this);
        titleBar.setTitle(R.string.choose_region);
        titleBar.setLeftImage(R.drawable.nav_btn_back_black);
        titleBar.setLeftClickBack(true);
        // The header shows the area name already saved before any choice is made.
        tvCityName.setText(User.areaName());
        mAdapter = new ChooseCityAdapter(R.layout.adapter_choose_city, mList);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(mAdapter);
        // The tapped position indexes mList, so it refers to whichever level or search result is
        // on screen.
        mAdapter.setOnItemClickListener((adapter, view, position) -> onAreaClick(mList.get(position)));
    }

    @Override
    protected void initData(@Nullable Bundle savedInstanceState) {
        Request.request(HttpUtil.user().areaList(User.lastCityTime()), "", new Result<AreaListResponse>() {
            @Override
            public void get(AreaListResponse response) {
                AreaListResponse.Data data = response.getData();
                // The store is replaced only when needRefresh is 1 and the item list is non-null;
                // for example, needRefresh 0 keeps the store and the saved timestamp unchanged.
                if (data != null && data.getNeedRefresh() == 1 && data.getItems() != null) {
                    DataBean.deleteAllDataFromDB();
                    DataBean.saveAllDataToDB(data.getItems());
                    // The timestamp is saved last, so it only moves forward once the new items are
                    // stored.
                    User.editLastCityTime(data.getTimestampLast());
                }
            }

            @Override
            public void over(boolean success) {
                // The first level (level 1) is read from the store here, so it shows whatever the
                // store holds at this point.
                show(DataBean.getDataFromDBByLevel(1));
            }
        });
    }

    private void show(List<DataBean> areas) {
        mList.clear();
        mList.addAll(areas);
        mAdapter.notifyDataSetChanged();
    }

    private void onAreaClick(DataBean area) {
        List<DataBean> children = DataBean.getDataFromDBByParentCode(area.getArea_code());
        if (!children.isEmpty()) {
            show(children);
            return;
        }
        User.editAreaId(area.getArea_code());
        User.editAreaName(area.getArea_name());
        EventBus.getDefault().post(new ChooseRegion());
        finish();
    }

    /** 搜索: the areas whose name holds the text typed. */
    public void onViewClicked() {
        String key = etSearch.getText().toString().trim();
        // An empty box goes back to the first level; otherwise the store's matches for the text
        // replace the list.
        show(TextUtils.isEmpty(key) ? DataBean.getDataFromDBByLevel(1) : DataBean.getDataFromDBByKey(key));
    }
}
