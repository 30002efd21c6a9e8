/*
 * Shows push records for a device picked from a title-bar spinner, with paged loading as the list
 * scrolls. The devices come from DeviceCache. The initial selection comes from a mac in the intent
 * or from the last saved device id, and each selection is saved before the presenter is asked to
 * refresh. The presenter reads the chosen id through getDevcieId and reports back through
 * deviceRecomSuccess or deviceRecomFail. Endless scrolling asks it for more pages until it reports
 * none. PlayDeviceHistory events fetch a resource by id and hand it on for playback.
 */
package com.xa.heard.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.xa.heard.AActivity;
import com.xa.heard.R;
import com.xa.heard.adapter.IndexDevicePushAdapter;
import com.xa.heard.adapter.SpinnerDeviceSelectAdapter;
import com.xa.heard.eventbus.PlayDeviceHistory;
import com.xa.heard.model.bean.DeviceResentBean;
import com.xa.heard.model.bean.ResultBean;
import com.xa.heard.model.bean.databasebean.DevicesBean;
import com.xa.heard.model.cache.DeviceCache;
import com.xa.heard.model.network.ResBean;
import com.xa.heard.presenter.DeviceRecomPresenter;
import com.xa.heard.utils.rxjava.HttpUtil;
import com.xa.heard.utils.rxjava.Request;
import com.xa.heard.utils.rxjava.Result;
import com.xa.heard.utils.rxjava.util.Res2List;
import com.xa.heard.utils.shared.User;
import com.xa.heard.view.DeviceRecomView;
import com.xa.heard.widget.EmptyLayout;
import com.xa.heard.widget.layoutManager.CLinearLayoutManager;
import com.xa.heard.widget.recycleview.DiverDecoration;
import com.xa.heard.widget.recycleview.EndlessRecyclerOnScrollListener;
import com.xa.heard.widget.recycleview.FooterRecyclerAdapter;
import com.xa.heard.widget.recycleview.LoadingFooter;
import com.xa.heard.widget.recycleview.RecyclerViewStateUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 设备相关推荐信息
 */
public class DeviceRecomActivity extends AActivity implements DeviceRecomView, AdapterView.OnItemSelectedListener, EmptyLayout.EmptyRetry {
    private final static String TAG = "DeviceRecomActivity";
    /**
     * Bound by ButterKnife.bind in initView.
     */
    @BindView(R.id.rc_recom_list)
    RecyclerView mRcRecomList;
    private SpinnerDeviceSelectAdapter mSpinnerDeviceSelectAdapter;
    /**
     * Replaced with the cache's list in getDeviceListSuccess, and indexed by spinner position in
     * onItemSelected.
     */
    private List<DevicesBean> mDevicelist = new ArrayList<>();
    private DeviceRecomPresenter mDeviceRecomPresenter;
    private IndexDevicePushAdapter mDevicePushAdapter;
    private FooterRecyclerAdapter mFooterRecyclerAdapter;

    public static Intent initIntent(Context context) {
        Intent intent = new Intent(context, DeviceRecomActivity.class);
        return intent;

    }
    /**
     * The "deviceId" value is compared with each device's mac, not its id.
     */
    public static Intent initIntent(Context context,String deviceId) {
        Intent intent = new Intent(context, DeviceRecomActivity.class);
        intent.putExtra("deviceId",deviceId);
        return intent;

    }
    public static Intent initIntent(Context context, DevicesBean devicesBean) {
        Intent intent = new Intent(context, DeviceRecomActivity.class);
        intent.putExtra("device",devicesBean);
        return intent;
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_device_recomlist);
        ButterKnife.bind(this);
        EventBus.getDefault().register(this);
        // The presenter is added as a fragment, and commit() runs asynchronously. The context is
        // set directly so that it is available before the fragment is attached.
        mDeviceRecomPresenter = DeviceRecomPresenter.newInstance(this);
        getSupportFragmentManager()
                .beginTransaction()
                .add(mDeviceRecomPresenter, "PushDeviceSelectPresenter")
                .commit();
        mDeviceRecomPresenter.setmContext(this);

    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // The title is left empty because the middle spinner takes its place.
        initDefaultTitleBar("");
        mTitleBar.setMiddleSpinner(true);
        mSpinnerDeviceSelectAdapter = new SpinnerDeviceSelectAdapter(mContext);
        mTitleBar.getMiddleSpinner().setAdapter(mSpinnerDeviceSelectAdapter);
        mTitleBar.getMiddleSpinner().setOnItemSelectedListener(this);
        mTitleBar.setBackgroundC(R.color.white);
        mTitleBar.setLeftClickBack(true);
        /*设备信息初始化*/
        getDeviceListSuccess(DeviceCache.getAllDevices());
    }

    /**
     * Converts the fetched item through Res2List and passes it to sendMsg. over() ignores the
     * outcome, so a failed fetch shows nothing here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void playDeviceHistory(PlayDeviceHistory playDeviceHistory) {
        // 点击尝试播放
        Request.request(HttpUtil.resource().getResById(playDeviceHistory.id), "通过ID获取资源", new Result<ResultBean<ResBean.ItemsBean>>() {
            @Override
            public void get(ResultBean<ResBean.ItemsBean> itemsBeanResultBean) {
                ResBean.ItemsBean data = itemsBeanResultBean.getData();
                sendMsg(Res2List.to(data));

            }

            @Override
            public void over(boolean success) {

            }
        });
    }

    /**
     * Every touch goes to bottomPlayView first. If dispatch throws, the stack trace is printed and
     * the event is reported as consumed.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        bottomPlayView.setTouchEvent(event);
        try {
            return super.dispatchTouchEvent(event);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        bottomPlayView.setResume();
        // Shows the no-network state on a resume without network; retry() refreshes the device cache.
        if (!isOnline()) emptyLayout.showNoNet(mContext.getString(R.string.no_internet), this);
    }

    /**
     * The choice is saved first. All flags are then cleared and one is set, so exactly one device
     * is marked before the presenter refreshes. The spinner reports the selections made by
     * setSelection in getDeviceListSuccess here too.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        User.editLastSelectedDevice(mDevicelist.get(position).getId());
        for (DevicesBean device : mDevicelist) {
            device.setSelected(false);
        }
        mDevicelist.get(position).setSelected(true);
        mSpinnerDeviceSelectAdapter.notifyDataSetChanged();
        mDeviceRecomPresenter.reFreshRes();
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    @Override
    public void deviceRecomFail(String mString) {
        // Resets the footer to Normal so that the scroll listener can request pages again, then
        // hides the list behind the no-data view.
        RecyclerViewStateUtils.setFooterViewState(mRcRecomList, LoadingFooter.State.Normal);
        showTip(mString, false);
        mRcRecomList.setVisibility(View.GONE);
        emptyLayout.showNoData(mContext.getString(R.string.no_push_record));
    }

    @Override
    public void showLoadView() {
    }

    @Override
    public void hideLoadView() {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            EventBus.getDefault().unregister(this);
        } catch (Exception e) {
            Log.e(TAG, "onDestroy: "+e);
        }
    }

    @Override
    public void deviceRecomSuccess(List<DeviceResentBean.ItemsBean> deviceResentBeans) {
        RecyclerViewStateUtils.setFooterViewState(mRcRecomList, LoadingFooter.State.Normal);
        // An empty result shows the no-data view on white. Otherwise the list is made visible and
        // the items are handed to the adapter.
        if (deviceResentBeans.size() == 0) {
            emptyLayout.showNoData(mContext.getString(R.string.no_push_record_and_symbol));
            emptyLayout.setBackgroundColor(Color.WHITE);
        } else {
            emptyLayout.show();
            mRcRecomList.setVisibility(View.VISIBLE);
            mDevicePushAdapter.setmNavList(deviceResentBeans);
            mDevicePushAdapter.notifyDataSetChanged();
        }

    }

    @Override
    public Long getDevcieId() {
        // With no selection, the id is null.
        if (mTitleBar.getMiddleSpinner().getSelectedItem() == null) {
            return null;

        }
        // The selected item id is used as a position in the adapter, so this relies on the
        // adapter's getItemId returning the position. For example, a selected id of 2 reads
        // getItem(2).
        Long id = mTitleBar.getMiddleSpinner().getSelectedItemId();
        return ((DevicesBean) mSpinnerDeviceSelectAdapter.getItem(id.intValue())).getId();
    }

    @Override
    public String getDeviceName() {
        // Always returns null.
        return null;
    }

    /**
     * An empty device list shows no-data and returns before the record adapter is created, so
     * mDevicePushAdapter stays null.
     */
    public void getDeviceListSuccess(List<DevicesBean> devicesBeans) {
        this.mDevicelist = devicesBeans;

        if (devicesBeans.isEmpty()) {

            emptyLayout.showNoData(mContext.getString(R.string.no_push_record_and_symbol));
            emptyLayout.setBackgroundColor(Color.WHITE);
            return;
        }
        emptyLayout.show();
        mSpinnerDeviceSelectAdapter.setDeviceList(this.mDevicelist);

        // 标记上次选中的设备
        Long lastSelectedId = User.lastSelectDevice();
        // Marks only the first device whose id equals the saved id. Devices with a null id are
        // skipped.
        for (DevicesBean deviceInfo : this.mDevicelist)
            if (deviceInfo.getId() != null)
                if (lastSelectedId.compareTo(deviceInfo.getId()) == 0) {
                    deviceInfo.setSelected(true);
                    break;
                }
        mSpinnerDeviceSelectAdapter.notifyDataSetChanged();

        //如果intent里有deviceId值
        boolean deviceIdFound = false;
        if (!TextUtils.isEmpty(getIntent().getStringExtra("deviceId"))) {
            // Every device whose mac matches is selected in turn, so the last matching position
            // wins.
            for (int i = 0; i < mDevicelist.size(); i++) {
                if (getIntent().getStringExtra("deviceId").equals(mDevicelist.get(i).getMac())) {
                    mTitleBar.getMiddleSpinner().setSelection(i);
                    deviceIdFound = true;
                }
            }
        }

        // Only when the mac pass found no device does a device matching the saved id take the
        // spinner selection.
        for (int i = 0; !deviceIdFound && i < this.mDevicelist.size(); i++) {
            if(this.mDevicelist.get(i).getId()!=null)
            if (lastSelectedId.compareTo(this.mDevicelist.get(i).getId()) == 0) {
                mTitleBar.getMiddleSpinner().setSelection(i);
                break;
            }
        }

        // Created with a null list, so records arrive later through deviceRecomSuccess.
        mDevicePushAdapter = new IndexDevicePushAdapter(mContext, null);
        mRcRecomList.setLayoutManager(new CLinearLayoutManager(mContext));
        mRcRecomList.setAdapter(mDevicePushAdapter);
        mRcRecomList.addItemDecoration(new DiverDecoration(this, RecyclerView.VERTICAL));
        mRcRecomList.addOnScrollListener(mOnScrollListener);
        // The footer wrapper replaces the plain adapter set above, so the list shows the loading
        // footer that the scroll listener drives.
        mFooterRecyclerAdapter = new FooterRecyclerAdapter(mDevicePushAdapter);
        mRcRecomList.setAdapter(mFooterRecyclerAdapter);
        RecyclerViewStateUtils.setFooterViewState(mRcRecomList, LoadingFooter.State.Normal);

        mDevicePushAdapter.notifyDataSetChanged();
    }

    private EndlessRecyclerOnScrollListener mOnScrollListener = new EndlessRecyclerOnScrollListener() {
        @Override
        public void onLoadNextPage(View view) {
            super.onLoadNextPage(view);
            LoadingFooter.State state = RecyclerViewStateUtils.getFooterViewState(mRcRecomList);
            // Returns while a page is already loading, so scrolling cannot start overlapping
            // requests.
            if (state == LoadingFooter.State.Loading) {
                return;
            }

            // The presenter decides whether more pages exist. The footer then shows either
            // Loading, while getResMore runs, or TheEnd.
            if (mDeviceRecomPresenter.isMoreable()) {
                // loading more
                RecyclerViewStateUtils.setFooterViewState(DeviceRecomActivity.this, mRcRecomList, mDeviceRecomPresenter.getLimit(), LoadingFooter.State.Loading, null);
                mDeviceRecomPresenter.getResMore();
            } else {
                // the end
                RecyclerViewStateUtils.setFooterViewState(DeviceRecomActivity.this, mRcRecomList, mDeviceRecomPresenter.getLimit(), LoadingFooter.State.TheEnd, null);
            }
        }
    };

    @Override
    public void retry() {
        // Only refreshes DeviceCache. The no-network view shown in onResume calls this method.
        DeviceCache.refresh();
    }
}
