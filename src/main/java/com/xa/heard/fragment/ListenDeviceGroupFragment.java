/*
 * Shows the devices of one group, taken from ManagerDeviceGroupActivity, as a header row followed
 * by rows from a shared device cache. Each cache change is copied, then filtered to the group's
 * ids on a pool thread, which builds the rows, counts playing, paused and online devices, and
 * formats a summary line. The result goes back through mList2 and a handler message, which caps
 * screen updates at about one per 500 ms, based on the time field. The handler publishes the
 * summary under "key_test" and submits a copy of the rows to the adapter.
 * GroupDeviceListEmpty(true) is posted when the cache or the group is empty, and
 * GroupDeviceListEmpty(false) on the first submit after the view is built or refreshed.
 */
package com.xa.heard.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.xa.heard.R;
import com.xa.heard.ThreadPoolManager2;
import com.xa.heard.activity.ManagerDeviceGroupActivity;
import com.xa.heard.adapter.newadapter.ListenDeviceGroupAdapter;
import com.xa.heard.eventbus.GroupDeviceListEmpty;
import com.xa.heard.model.bean.ListenNewModule;
import com.xa.heard.model.bean.databasebean.DevicesBean;
import com.xa.heard.model.cache.DeviceCache;
import com.xa.heard.utils.LiveDataBus;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import kotlin.Unit;

import org.greenrobot.eventbus.EventBus;

public class ListenDeviceGroupFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {


    ListenDeviceGroupAdapter adapter;


    Unbinder unbinder;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;

    /*
    设备数组
     */
    private List<ListenNewModule> mList = new ArrayList<>();
    /**
     * Written by the pool thread in updateRVData and read by the handler, so it always holds the
     * most recent built list, even when an older message is dropped.
     */
    private List<ListenNewModule> mList2 = new ArrayList<>();
    /**
     * Time of the last initRecyclerView call in milliseconds. The pool thread reads it to choose
     * the delay before the next screen update.
     */
    private long time = 0;
    /**
     * Stays true until a list is submitted, and onRefresh sets it back so that the next submit
     * posts GroupDeviceListEmpty(false) again.
     */
    private boolean isFirst = true;

    @BindView(R.id.srfl)
    SwipeRefreshLayout swipeRefreshLayout;
    private String mDeviceType;
    /**
     * Bound to the Looper of the thread that constructs the fragment, so message 1 runs there.
     * LiveData setValue must run on the main thread, which is why the summary is published here
     * and not on the pool thread.
     */
    private final Handler handler = new Handler(Looper.myLooper()) {
        public void handleMessage(Message msg) {

            if (msg.what == 1) {
                mList = mList2;
                LiveDataBus.get().with("key_test").setValue(mDeviceType);
                // Passes a new ArrayList each time, so the adapter never gets the same list
                // instance it already holds.
                initRecyclerView(new ArrayList<>(mList));

            }

            super.handleMessage(msg);
        }
    };


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_manage_devicegroup_list, container, false);
        unbinder = ButterKnife.bind(this, view);
        // Registered here and removed in onDestroyView, and onHiddenChanged also toggles it, so
        // the cache only drives work while the view exists and is visible.
        DeviceCache.notifyForever(observer);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);
        // On the first call the adapter is still null, so this only sets up the RecyclerView and
        // submits nothing.
        initRecyclerView(mList);


    }

    public void initRecyclerView(List<ListenNewModule> mList) {
        Log.d("ListenDeviceGroup", "上次刷新时间：" + time + "本次刷新时间：" + System.currentTimeMillis() + "|| 间隔：" + (System.currentTimeMillis() - time));
        time = System.currentTimeMillis();
        // The setup runs once per view; every later call submits the list to the adapter instead.
        if (adapter == null || (recyclerView != null && recyclerView.getAdapter() == null)) {
            adapter = new ListenDeviceGroupAdapter(getContext());
            recyclerView.setNestedScrollingEnabled(false);
            recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
            recyclerView.setAdapter(adapter);
            recyclerView.getItemAnimator().setChangeDuration(0);
            // Setting the animator to null drops all item animations, so the change duration set
            // just before has no effect once this line runs.
            recyclerView.setItemAnimator(null);
            swipeRefreshLayout.setOnRefreshListener(this);


        } else {
            // Tells listeners the group list is not empty, only on the first submit since creation
            // or since the last pull-to-refresh.
            if(isFirst){
                EventBus.getDefault().post(new GroupDeviceListEmpty(false));
            }
            adapter.submitList(mList);
            isFirst=false;

        }

    }


    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        if (unbinder != null) {
            unbinder.unbind();
        }
        DeviceCache.removeNotify(observer);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }


    /**
     * The unchecked cast trusts that the cache delivers DevicesBean elements. The copy into a
     * CopyOnWriteArrayList gives the pool thread its own list, separate from the collection passed
     * in.
     */
    Observer<Collection<?>> observer = new Observer<Collection<?>>() {
        @Override
        public void onChanged(Collection<?> it) {
            Log.d("ListenDeviceGroup", "接收到数据");
            List<DevicesBean> list = new CopyOnWriteArrayList<>();
            list.addAll((Collection<? extends DevicesBean>) it);

            // After onDestroyView unbinds, recyclerView is null, so notifications that arrive late
            // stop here before any work is queued.
            if (recyclerView == null) {
                return;
            }
            if (!list.isEmpty()) {
                Log.d("ListenDeviceGroup", "执行1  设备数量：" + ManagerDeviceGroupActivity.getDevicegroups().size());
                // An empty group id set counts as an empty list, even when the cache holds
                // devices.
                if (ManagerDeviceGroupActivity.getDevicegroups().size() == 0) {
                    EventBus.getDefault().post(new GroupDeviceListEmpty(true));
                    return;
                }
                updateRVData(list);
            } else {

                EventBus.getDefault().post(new GroupDeviceListEmpty(true));
            }


        }
    };

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            DeviceCache.notifyForever(observer);
        } else {
            DeviceCache.removeNotify(observer);
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }


    /**
     * Builds row 0 as a header with id 0, the group's id and name, and online state 1. It then
     * adds the group's devices in three blocks: those with a task list, then online ones, then
     * offline ones. For example, five members with two tasks (one PLAYING, one PAUSED), one idle
     * online device and two offline give six rows and the summary "5 devices, 2 playing, 1 idle, 2
     * offline".
     */
    private void updateRVData(List<DevicesBean> it) {
        ThreadPoolManager2.getInstance().execute(() -> {
            Log.d("ListenDeviceGroup", "handleMessage: " + Thread.currentThread().getName());
            long timeA = System.currentTimeMillis();
            List<ListenNewModule> listTmp = new ArrayList<>();
            DevicesBean headerBean = new DevicesBean();
            headerBean.setId(0L);
            headerBean.setOrgId(ManagerDeviceGroupActivity.getGroup_id());
            headerBean.setDeviceName(ManagerDeviceGroupActivity.getGroup_name());
            headerBean.setOnlineState(1);//默认1在线,0代表离线
            ListenNewModule listenNewModule = new ListenNewModule(headerBean, 0);
            listTmp.add(listenNewModule);

            List<ListenNewModule> mlisttaskList = new ArrayList<>();
            List<ListenNewModule> mlistOnlineList = new ArrayList<>();
            List<ListenNewModule> mlistOffLineList = new ArrayList<>();

            int playCount = 0;
            int pauseCount = 0;
            int onlineCount = 0;
            for (DevicesBean devicesBean : it) {
                // Membership is tested by device id, and devices outside the group produce no row.
                if (ManagerDeviceGroupActivity.getDevicegroups().contains(devicesBean.getId())) {
                    // Only the fields copied below reach the row bean, so a field added to
                    // DevicesBean later shows up only if it is also copied here.
                    DevicesBean newBean = new DevicesBean();
                    newBean.setTaskList(devicesBean.getTaskList());
                    newBean.setId(devicesBean.getId());
                    newBean.setDeviceName(devicesBean.getDeviceName());
                    newBean.setVol(devicesBean.getVolume());
                    newBean.setMac(devicesBean.getMac());
                    newBean.setDeviceModel(devicesBean.getDeviceModel());
                    newBean.setDeptId(devicesBean.getDeptId());
                    newBean.setAuthType(devicesBean.getAuthType());
                    newBean.setOnlineState(devicesBean.getOnlineState());//默认1在线,0代表离线
                    newBean.setDeviceIp(devicesBean.getDeviceIp());
                    newBean.setEth_ip(devicesBean.getEth_ip());
                    newBean.setNetType(devicesBean.getNetType());
                    newBean.setSortNum(devicesBean.getSortNum());
                    newBean.setWordMod(devicesBean.getWordMod());
                    newBean.setServerMac(devicesBean.getServerMac());
                    newBean.setServerModel(devicesBean.getServerModel());
                    newBean.setDevice_type(devicesBean.getDevice_type());
                    newBean.setOrgsBean(devicesBean.getOrgsBean());
                    // A device with any task list is placed in the first block and counted as
                    // online, whatever its own online state says.
                    if (devicesBean.getTaskList() != null) {


                        mlisttaskList.add(new ListenNewModule(newBean, 1));
                        Log.d("ListenDeviceGroup", "Status" + devicesBean.getTaskList().getStatus());
                        // Only PLAYING and PAUSED are counted. Any other status leaves the device
                        // counted as online and therefore idle in the summary.
                        switch (devicesBean.getTaskList().getStatus()) {
                            case "PLAYING":
                                playCount++;
                                break;
                            case "PAUSED":
                                pauseCount++;
                                break;
                            default:
                                break;

                        }

                        onlineCount++;

                    } else if (1 == devicesBean.getOnlineState()) {
                        onlineCount++;
                        mlistOnlineList.add(new ListenNewModule(newBean, 1));
                    } else {
                        mlistOffLineList.add(new ListenNewModule(newBean, 1));
                    }

                }
            }
            listTmp.addAll(mlisttaskList);
            listTmp.addAll(mlistOnlineList);
            listTmp.addAll(mlistOffLineList);

            Log.d("ListenDeviceGroup", "play:" + playCount + "|| pause:" + pauseCount + "||onlin:" + onlineCount);
            // The header is marked offline (state 0) only when nothing is playing and at least one
            // device is paused.
            if (playCount == 0 && pauseCount != 0) {
                listTmp.get(0).getDevicesBean().setOnlineState(0);
            }
            // The header row is subtracted from the totals, and idle means online minus playing
            // minus paused.
            mDeviceType = "共 " + ((listTmp.size() - 1)) + " 台设备 | " + (playCount + pauseCount) + " 台播放 | " + ((onlineCount - playCount - pauseCount)) + " 台空闲 | " + ((listTmp.size() - 1 - onlineCount)) + " 台离线";
            mList2 = listTmp;

            // With time at 1000 and now at 1200, any pending message is cleared and a new one is
            // sent after 300 ms. From 1500 on it is sent at once, so a burst of cache changes ends
            // in one screen update carrying the latest mList2.
            if (System.currentTimeMillis() >= (time + 500)) {
                handler.sendEmptyMessage(1);
            } else {
                handler.removeMessages(1);
                handler.sendEmptyMessageDelayed(1, 500 - (System.currentTimeMillis() - time));
            }
            Log.d("ListenDeviceGroup", "执行时间：" + (System.currentTimeMillis() - timeA) + "/ms");
        });

    }

    /**
     * Only resets isFirst and asks the cache to reload. The new rows arrive through the observer,
     * and the callback just stops the spinner, returning Unit because the callback is a Kotlin
     * function.
     */
    @Override
    public void onRefresh() {
        isFirst = true;
        DeviceCache.refresh(deviceLocalBeans -> {
            swipeRefreshLayout.setRefreshing(false);
            return Unit.INSTANCE;
        });


    }
}
