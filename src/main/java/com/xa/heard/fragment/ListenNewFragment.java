/*
 * Shows the user's listening devices as one list made of a summary row, one row per device group
 * (admins only) and one row per device, and shows a web page instead when there is nothing to
 * list. selectUserGroupDeviceList loads the groups into deviceGroup and then asks DeviceCache to
 * refresh. DeviceCache delivers device lists to observer, which switches between the list and the
 * page and calls updateRVData. updateRVData builds the rows on a pool thread, stores them in
 * mList2 and posts message 1 to handler, which submits them to the adapter no more than once per
 * 500 ms. The observer is attached on unhide or on a LoadListenNewFragment event, and detached on
 * hide or when the view is destroyed.
 */
package com.xa.heard.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.xa.heard.R;
import com.xa.heard.ThreadPoolManager2;
import com.xa.heard.activity.DetailWebActivity;
import com.xa.heard.activity.newactivity.NewManageDeviceActivity;
import com.xa.heard.adapter.newadapter.ListenNewAdapter2;
import com.xa.heard.eventbus.BindSuccess;
import com.xa.heard.eventbus.ChangeListenTitle;
import com.xa.heard.eventbus.LoadListenNewFragment;
import com.xa.heard.eventbus.UpdateDeviceGroupEvent;
import com.xa.heard.eventbus.UpdateGroup;
import com.xa.heard.model.UrlConstant;
import com.xa.heard.model.bean.GroupTypeBean;
import com.xa.heard.model.bean.ListenNewModule;
import com.xa.heard.model.bean.databasebean.DevicesBean;
import com.xa.heard.model.cache.DeviceCache;
import com.xa.heard.model.mqtt.MqttUtils;
import com.xa.heard.utils.rxjava.HttpUtil;
import com.xa.heard.utils.rxjava.Request;
import com.xa.heard.utils.rxjava.Result;
import com.xa.heard.utils.rxjava.response.CanAddDevieGroupResponse;
import com.xa.heard.utils.shared.User;
import com.xa.heard.utils.webClient.ChromeWebClient;
import com.xa.heard.utils.webClient.WebViewClient;
import com.xa.heard.view.AppView;
import com.xa.heard.viewmodel.OrgThemeViewModel;
import com.xa.heard.widget.recycleview.animator.MyDefaultItemAnimator;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import kotlin.Unit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.joda.time.DateTime;
import org.json.JSONException;
import org.json.JSONObject;

public class ListenNewFragment extends Fragment implements AppView, SwipeRefreshLayout.OnRefreshListener {
    private RecyclerView recyclerView;
    private ListenNewAdapter2 mAdapter2;
    /**
     * Replaced as a whole on the pool thread by updateRVData and read when handler handles message
     * 1, so the latest finished build is the one shown.
     */
    private List<ListenNewModule> mList2 = new ArrayList<>();//显示听学机
    /**
     * Groups from the last group request; cleared on failure, and read by observer and snapshotted
     * by updateRVData.
     */
    private List<CanAddDevieGroupResponse.ItemBean> deviceGroup = new ArrayList<>();
    /**
     * Time of the last initRecyclerView call; used to space list submissions and setAllDevice
     * calls at least 500 ms apart.
     */
    private long time = 0;
    /**
     * Time at which the last accepted pull-to-refresh finished; onRefresh rejects pulls within
     * 3000 ms of it.
     */
    private long mUpdateTime = 0;
    private SwipeRefreshLayout srfl;
    private BridgeWebView wbNoDevice;
    private OrgThemeViewModel orgThemeViewModel;
    /**
     * Default tab title, replaced by the org theme's page text once the theme arrives.
     */
    private String title = "听见";

    /**
     * Bound to the looper of the thread that creates the fragment, so the pool thread in
     * updateRVData hands its result back through here instead of touching the adapter itself.
     */
    private final Handler handler = new Handler(Looper.myLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {//数据处理完成
                initRecyclerView(mList2);
            }
            if (msg.what == 2) {
                DeviceCache.refresh();
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Runs on every DeviceCache notification while attached; returns early if the view has not
     * been created yet.
     */
    Observer<Collection<?>> observer = collection -> {
        List list = (List) collection;
        if (null == recyclerView) {
            return;
        }
        // The no-device page is shown only when the cache has no devices, there are no groups, and
        // the user is either not sampling or the notified list is empty; for example, an admin
        // with two groups and no devices still gets the list.
        if (DeviceCache.getAllDevicesDis().isEmpty() && deviceGroup.size() <= 0 && (!User.isSampling() || collection.isEmpty())) {
            recyclerView.setVisibility(View.GONE);
            wbNoDevice.setVisibility(View.VISIBLE);
            wbNoDevice.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        } else {
            if (recyclerView != null && recyclerView.getVisibility() == View.GONE)
                recyclerView.setVisibility(View.VISIBLE);
            if (wbNoDevice != null && wbNoDevice.getVisibility() == View.VISIBLE)
                wbNoDevice.setVisibility(View.GONE);

            // Skipped when the list was submitted less than 500 ms ago.
            if (System.currentTimeMillis() > time + 500L)
                mAdapter2.setAllDevice(list);

            updateRVData((List<DevicesBean>) list);

            //设置听学机到缓存
            if (User.isSampling()) {
                // For sampling users the notified list is written back into the cache.
                DeviceCache.setDevicesDis(list);
            }
        }
    };

    public ListenNewFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_listen_new2, container, false);
        recyclerView = view.findViewById(R.id.rv_contacts);
        srfl = view.findViewById(R.id.srfl);
        wbNoDevice = view.findViewById(R.id.wb_no_device);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        init();
    }

    /**
     * Called from onActivityCreated, so the views from onCreateView exist; the EventBus
     * registration here is balanced by the unregister in onDestroyView.
     */
    private void init() {
        selectUserGroupDeviceList();
        wbNoDevice.setWebChromeClient(new ChromeWebClient());
        wbNoDevice.setWebViewClient(new WebViewClient(getContext(), wbNoDevice));

        //H5调用原生功能
        registerHandler();

        EventBus.getDefault().register(this);

        srfl.setOnRefreshListener(this);

        // On the first call this only creates and attaches the adapter; the empty list is not
        // submitted.
        initRecyclerView(new ArrayList<>());

        orgThemeViewModel = new ViewModelProvider(this).get(OrgThemeViewModel.class);
        // Observed with the view's lifecycle, so it stops when this view is destroyed.
        orgThemeViewModel.getOrgTheme().observe(getViewLifecycleOwner(), orgTheme -> {
            if (orgTheme != null) {
                // The title comes from the theme's third page entry (index 2).
                int btnTxtPos = 2;
                title = orgTheme.getPages().get(btnTxtPos).getText();
                ChangeListenTitle changeListenTitle = new ChangeListenTitle();
                changeListenTitle.title = title;
                EventBus.getDefault().post(changeListenTitle);
                // A theme change reloads the groups and posts the new title to subscribers of
                // ChangeListenTitle.
                selectUserGroupDeviceList();
                deviceGroup.clear();
            }
        });
    }

    /**
     * Names the bridge functions the embedded page can call into the app.
     */
    private void registerHandler() {
        wbNoDevice.registerHandler("jumpDeviceManageFunc", (data, function) -> {
            Intent intent = new Intent(getContext(), NewManageDeviceActivity.class);
            startActivity(intent);
        });
        // Expects JSON with a relative "url", appended to User.host(), and a "data" object holding
        // "fullscreen" and, when not fullscreen, "title"; a fullscreen page opens with an empty
        // title. A missing key or malformed JSON throws JSONException, which is printed and no
        // page is opened.
        wbNoDevice.registerHandler("openWebviewPage", (data, function) -> {
            try {
                JSONObject jsonObject = new JSONObject(data);
                String url = jsonObject.getString("url");
                String currentUlr = User.host() + url;
                JSONObject dataObject = jsonObject.getJSONObject("data");
                boolean fullscreen = dataObject.getBoolean("fullscreen");
                String title = fullscreen ? "" : dataObject.getString("title");
                startActivity(DetailWebActivity.initIntent(getContext(), currentUlr, title));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        Glide.with(this).resumeRequests();
        // The fallback page is reloaded on every start.
        loadUrl();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void bindSuccess(BindSuccess success) {
        // Goes through onRefresh, so the 3 second guard still applies.
        onRefresh();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateDeviceGroup(UpdateGroup event) {
        Log.d("ListenNewFragment", "updateDeviceGroup()");
        selectUserGroupDeviceList();
    }

    //初始化RecyclerView
    private void initRecyclerView(List<ListenNewModule> list2) {

        // Logs the gap since the previous submission before time is overwritten.
        Log.d("ListenNewFragment", "上次刷新时间：" + time + "本次刷新时间：" + System.currentTimeMillis() + "|| 间隔：" + (System.currentTimeMillis() - time));
        time = System.currentTimeMillis();

        if (null == mAdapter2) {
            mAdapter2 = new ListenNewAdapter2(getContext());
            recyclerView.setNestedScrollingEnabled(false);//禁止 惯性滑动效果
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
            recyclerView.setLayoutManager(linearLayoutManager);
            recyclerView.setAdapter(mAdapter2);
            recyclerView.setItemAnimator(new MyDefaultItemAnimator());
            recyclerView.getItemAnimator().setChangeDuration(0);
        } else {
            mAdapter2.submitList(list2);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        Glide.with(this).pauseRequests();// Glide在App即将退到后台的时候执行 停止网络请求
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
        Glide.with(this).pauseRequests();// Glide在视图销毁的时候执行 暂停网络请求
        DeviceCache.removeNotify(observer);
        // Setting the field to null makes the next initRecyclerView build a fresh adapter for the
        // new view.
        mAdapter2.destroy();
        mAdapter2 = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * The observer is attached only while the fragment is visible, so hidden fragments do not
     * rebuild rows; hiding also stops the refresh spinner.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            DeviceCache.notifyForever(observer);
            loadUrl();
        } else {
            DeviceCache.removeNotify(observer);
            hideLoadView();
        }
    }

    /**
     * School users with authSelf get the manage-device page with their uid and the first character
     * of their name; everyone else gets the no-device page with today's date pattern as query, so
     * the URL differs from one day to the next.
     */
    private void loadUrl() {
        if (User.isSchool() && User.authSelf()) {
            wbNoDevice.loadUrl(UrlConstant.MANAGE_DEVICE + "?user_id=" + User.uid().toString() + "&username=" + User.name().substring(0, 1));
        } else {
            wbNoDevice.loadUrl(UrlConstant.NO_DEVICE + "?" + DateTime.now().toString("YYYYMMDD"));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void load(LoadListenNewFragment load) {
        // Attaches the observer on request; the same call is made when the fragment is unhidden.
        DeviceCache.notifyForever(observer);
    }

    @Override
    public void showLoadView() {

    }

    @Override
    public void hideLoadView() {
        if (null != srfl && srfl.isRefreshing())
            srfl.setRefreshing(false);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The 3 second window is measured from when the last refresh finished, not from when it was
     * pulled: if it finished at t=10000 ms, a pull at 12000 is rejected with a toast and one at
     * 13000 goes ahead.
     */
    @Override
    public void onRefresh() {
        //如果当前刷新时间-上次刷新时间 小于3秒，就直接取消刷新
        if (System.currentTimeMillis() >= mUpdateTime + 3000) {
            DeviceCache.refresh(b -> {
                srfl.setRefreshing(false);
                mUpdateTime = System.currentTimeMillis();
                selectUserGroupDeviceList();
                // The callback is a Kotlin function type, so it must return Unit.INSTANCE.
                return Unit.INSTANCE;
            });
        } else {
            srfl.setRefreshing(false);
            Toast.makeText(getContext(), "请不要频繁刷新", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Non-admins have no groups, so only the device cache is refreshed.
     */
    private void selectUserGroupDeviceList() {
        if (!User.isAdmin()) {
            DeviceCache.refresh();
            return;
        }
        // Admins fetch the org's groups first; both success and failure paths end by refreshing
        // DeviceCache and posting UpdateDeviceGroupEvent, so later device notifications use the
        // updated deviceGroup.
        Request.request(HttpUtil.udg().getUserGroupList(User.orgId().toString()), "确认", new Result<CanAddDevieGroupResponse>() {
            @Override
            public void get(CanAddDevieGroupResponse data) {
                if (data.getRet()) {
                    deviceGroup.clear();
                    // BlankFragment's group count is 0 when the response has no item list.
                    BlankFragment.setGroup_count((data.getData().getItems() == null) ? 0 : data.getData().getItems().size());
                    // Items are added only when the list is present and not empty.
                    if (data.getData().getItems() != null && data.getData().getItems().size() != 0)
                        deviceGroup.addAll(data.getData().getItems());
                } else {
                    deviceGroup.clear();
                }
                DeviceCache.refresh();
                EventBus.getDefault().post(new UpdateDeviceGroupEvent(true));
            }

            @Override
            public void over(boolean success) {
                // Only failures are handled here; success was already handled in get.
                if (!success) {
                    deviceGroup.clear();
                    DeviceCache.refresh();
                    BlankFragment.setGroup_count(0);
                    EventBus.getDefault().post(new UpdateDeviceGroupEvent(true));
                }
            }
        });
    }

    /**
     * Counts the state of the devices in one group. Membership is a whole-id match on the
     * comma-joined ids, so id 12 does not match a list holding 112.
     */
    private GroupTypeBean getGroupType(String strDeviceIds, List<DevicesBean> devicesDis) {
        // Returns zero counts, the zero-count label and empty id strings when the group has no ids
        // or there are no devices.
        if (TextUtils.isEmpty(strDeviceIds) || devicesDis.isEmpty()) {
            return new GroupTypeBean(0, 0, 0, "0 台播放 | 0 台空闲 | 0 台离线", "", "", "", "");
        }
        // strDeviceIds ends with a comma, as built in updateRVData, so after prefixing a comma
        // every id sits between two commas: "5,12," becomes ",5,12," and device 12 matches ",12,".
        String allDeviceIds = strDeviceIds;
        int playing_Count = 0;
        int pause_Count = 0;
        int online_Count = 0;
        String ipStr = ""; //听学机ip地址的
        String mac_Str = ""; //欢乐学习 设备id的
        String itcDeviceId = ""; //ITC医教云 设备id的
        String itcTaskId = ""; //ITC医教云 任务id的
        String defaultTaskId = "";

        int total_count = 0;

        // Iterates a copy of the passed list.
        List<DevicesBean> devicesDis1 = new ArrayList<>(devicesDis);
        for (DevicesBean devicesDi : devicesDis1) {
            if (("," + allDeviceIds).contains("," + devicesDi.getId().toString() + ",")) {

                if (devicesDi.getTaskList() != null) { //拿出状态
                    // Only PLAYING and PAUSED are counted; any other status counts toward neither.
                    switch (devicesDi.getTaskList().getStatus()) {
                        case "PLAYING":
                            playing_Count++;
                            break;
                        case "PAUSED":
                            pause_Count++;
                            break;
                    }
                }

                if (1 == devicesDi.getOnlineState()) {
                    online_Count++;
                }

                // ITC devices contribute their IP and task id, and itcDeviceId ends up holding
                // only the last ITC device's id; other devices contribute their own id to mac_Str.
                if (MqttUtils.isItc(devicesDi)) {
                    ipStr += devicesDi.getDeviceIp() + ",";
                    itcDeviceId = MqttUtils.getDeviceId(devicesDi);
                    // Tasks whose resource name equals the fixed push string are left out of the
                    // task id list.
                    if (devicesDi.getTaskList() != null && !TextUtils.equals(devicesDi.getTaskList().getResName(), "信息推送")) {
                        // The substring check skips task ids already collected. A task id that is
                        // a substring of a collected one is also skipped.
                        if (!itcTaskId.contains(devicesDi.getTaskList().getTaskId()))//去重
                            itcTaskId += devicesDi.getTaskList().getTaskId() + ",";
                    }

                } else {
                    mac_Str += devicesDi.getId().toString() + ",";
                }
                total_count += 1;
            }
        }

        String addString = "";
        String addString1 = "";
        String addString3 = "";
        String addString4 = "";
        // Each collected list drops its trailing comma.
        if (!ipStr.equals("")) addString = ipStr.substring(0, ipStr.length() - 1);
        if (!mac_Str.equals("")) addString1 = mac_Str.substring(0, mac_Str.length() - 1);
        if (!itcTaskId.equals("")) addString3 = itcTaskId.substring(0, itcTaskId.length() - 1);
        if (!TextUtils.isEmpty(defaultTaskId)) {
            addString4 = defaultTaskId;
        } else {
            addString4 = addString3;
        }
        // Paused devices count as playing in the label, idle is online minus playing minus paused,
        // and offline is total minus online: 5 matched devices with 4 online, 1 playing and 1
        // paused give 2 playing, 2 idle and 1 offline.
        return new GroupTypeBean(playing_Count, pause_Count, online_Count, (playing_Count + pause_Count) + " 台播放 | " + (online_Count - playing_Count - pause_Count) + " 台空闲" + " | " + (total_count - online_Count) + " 台离线", addString, addString1, itcDeviceId, addString4);
    }

    /**
     * Turns a device list into the full row list: one summary row (type 0), one row per group
     * (type 1), then the device rows (type 2).
     */
    private void updateRVData(List<DevicesBean> devicesDis) {
        // deviceGroup is copied on the calling thread because selectUserGroupDeviceList can clear
        // or refill the field while the pool thread runs.
        final List<CanAddDevieGroupResponse.ItemBean> deviceGroup = new ArrayList<>(this.deviceGroup);
        ThreadPoolManager2.getInstance().execute(() -> {

            List<DevicesBean> devicesDis1 = new ArrayList<>(devicesDis);
            Log.d("ListenNewFragment", "handleMessage: " + Thread.currentThread().getName());
            long l = System.currentTimeMillis();
            List<ListenNewModule> devicesBeans = new ArrayList<>();

            //添加一个我的听学机设备
            DevicesBean devicesBean0 = new DevicesBean();
            // Placeholder for the summary row; its name is filled in after the device rows are
            // counted.
            devicesBean0.setId(0L);
            devicesBeans.add(new ListenNewModule(devicesBean0, 0));


            //添加所有听学机分组
            if (!deviceGroup.isEmpty()) {
                for (int i = 0; i < deviceGroup.size(); i++) {
                    // Group rows reuse DevicesBean fields: the group name as device name, the
                    // group id as dept id and id, the device count text as auth type, the status
                    // label as device model and the member id list as org id.
                    DevicesBean devicesBean = new DevicesBean();
                    devicesBean.setDeviceName(deviceGroup.get(i).getGroup_name());
                    devicesBean.setDeptId(deviceGroup.get(i).getGroup_id());
                    devicesBean.setAuthType("共 " + deviceGroup.get(i).getDevice_count() + " 台设备");
                    devicesBean.setOnlineState(1);
                    devicesBean.setId(Long.parseLong(deviceGroup.get(i).getGroup_id()));

                    String strDeviceIds = "";
                    if (deviceGroup.get(i).getDeviceItems() != null) {
                        for (CanAddDevieGroupResponse.DeviceItemBean deviceItemBean : deviceGroup.get(i).getDeviceItems()) {
                            strDeviceIds += deviceItemBean.getDevice_id() + ",";
                        }
                    }
                    strDeviceIds = TextUtils.isEmpty(strDeviceIds) ? "" : strDeviceIds;
                    GroupTypeBean type = getGroupType(strDeviceIds, devicesDis1);
                    devicesBean.setDeviceModel(type.getGroupType());
                    //如果没有正在播放，且有暂停的
                    if (type.isPlaying() == 0 && type.isPause() != 0) {
                        devicesBean.setOnlineState(0);
                    }
                    devicesBean.setOrgId(strDeviceIds);
                    devicesBean.setUsers(type.getItcDeviceIds());
                    devicesBean.setWordMod(type.getHlDeviceIds());
                    devicesBean.setServerMac(type.getServerMac());
                    devicesBean.setSoftVersion(type.getTaskIds()); //ITC 任务 taskId list

                    devicesBeans.add(new ListenNewModule(devicesBean, 1));
                }
            }

            //整理数据-终版(所有的听学机各自的属性数据已获取到)
            String allDeviceIds = DeviceCache.getAllDevicesDisIdsToString(); //得到获取详细信息的听学机ids
            //播放中
            List<ListenNewModule> tempArray1 = new ArrayList<>();
            //在线中
            List<ListenNewModule> tempArray2 = new ArrayList<>();
            //离线
            List<ListenNewModule> tempArray3 = new ArrayList<>();

            // Counts devices with a task plus online devices without one; a device with a task
            // counts here whatever its online state.
            int count = 0;//在线台数
            for (int i = 0; i < devicesDis1.size(); i++) {
                if (allDeviceIds.contains(devicesDis1.get(i).getId().toString())) {//建立本地设备列表  获取获取详细信息的 给其赋值
                    DevicesBean devicesBean2 = new DevicesBean();
                    if (devicesDis1.get(i).getTaskList() != null)
                        devicesBean2.setTaskList(devicesDis1.get(i).getTaskList()); // 设置的任务
                    devicesBean2.setId(devicesDis1.get(i).getId());//设置Id
                    devicesBean2.setDeviceName(devicesDis1.get(i).getDeviceName());//设置设备名称
                    devicesBean2.setVol(devicesDis1.get(i).getVolume()); // 设备音量
                    devicesBean2.setMac(devicesDis1.get(i).getMac()); //设备子机mac
                    devicesBean2.setDeviceModel(devicesDis1.get(i).getDeviceModel());//播放状态
                    devicesBean2.setDeptId(devicesDis1.get(i).getDeptId());//设备或分组 id
                    devicesBean2.setAuthType(devicesDis1.get(i).getAuthType());//可管理 可使用 可浏览
                    devicesBean2.setOnlineState(devicesDis1.get(i).getOnlineState());//是否在线
                    devicesBean2.setDeviceIp(devicesDis1.get(i).getDeviceIp()); //设备IP
                    devicesBean2.setEth_ip(devicesDis1.get(i).getEth_ip()); //听学机IP
                    devicesBean2.setNetType(devicesDis1.get(i).getNetType()); //网络类型
                    devicesBean2.setSortNum(devicesDis1.get(i).getSortNum()); //设备别名
                    devicesBean2.setWordMod(devicesDis1.get(i).getWordMod()); //设备所属第三方平台id
                    devicesBean2.setServerMac(devicesDis1.get(i).getServerMac()); //设备与第三方平台的通信id
                    devicesBean2.setServerModel(devicesDis1.get(i).getServerModel()); //设备与第三方平台的连接方式 feige_mqtt
                    devicesBean2.setDevice_type(devicesDis1.get(i).getDevice_type()); // 听学机位置 1(楼内)
                    // Device rows are ordered: devices with a task first, then online ones, then
                    // offline ones, each keeping the input order.
                    if (devicesBean2.getTaskList() != null) {
                        tempArray1.add(new ListenNewModule(devicesBean2, 2));
                        count++;
                    } else if (1 == devicesBean2.getOnlineState()) {
                        count++;
                        tempArray2.add(new ListenNewModule(devicesBean2, 2));
                    } else tempArray3.add(new ListenNewModule(devicesBean2, 2));
                }
            }
            devicesBeans.addAll(tempArray1);
            devicesBeans.addAll(tempArray2);
            devicesBeans.addAll(tempArray3);
            int allCount = tempArray1.size() + tempArray2.size() + tempArray3.size();
            // The summary row shows the total and adds an offline count only when it is nonzero: 3
            // with tasks, 2 online and 1 offline give a total of 6 with 1 offline.
            devicesBeans.get(0).getDevicesBean().setDeviceName("我的听学机" + " 共" +
                    allCount + "台 " +
                    ((allCount - count) == 0 ? "" : "| " + (allCount - count) + "台离线")
            );
            // The summary row is marked selected only for admins.
            devicesBeans.get(0).getDevicesBean().setSelected(User.isAdmin());
            mList2 = devicesBeans;

            // If 500 ms have passed since the last submission the result is posted at once;
            // otherwise any pending message 1 is dropped and a new one is delayed by the
            // remainder, so with time at 1000 and the clock at 1300 it is posted after 200 ms.
            if (System.currentTimeMillis() >= time + 500L) {
                handler.sendEmptyMessage(1);
            } else {
                handler.removeMessages(1);
                handler.sendEmptyMessageDelayed(1, 500L - (System.currentTimeMillis() - time));
            }

            Log.d("ListenNewFragment", "执行时间：" + (System.currentTimeMillis() - l) + "/ms" + "显示听学机：" + mList2.size() + "RecyclerView Visibility:" + recyclerView.getVisibility());
        });
    }
}
