/*
 * Shows the current task list of a device passed in the launching intent, and lets admins clear
 * it. initData sends a "curr" task-list request. Replies arrive on observed message topics and are
 * filtered to this device before updateTaskList rebuilds the list, the title-bar action and the
 * adapter. Task-status pings trigger a fresh request, and ChangeRes events mark the resource now
 * playing on every held task. Deleting the last task, pressing back or using the title-bar close
 * action ends the activity.
 */
package com.xa.heard.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.xa.heard.AActivity;
import com.xa.heard.R;
import com.xa.heard.adapter.MyAdapter;
import com.xa.heard.eventbus.ChangeRes;
import com.xa.heard.model.bean.databasebean.DevicesBean;
import com.xa.heard.model.bean.mqttbean.GetTaskListRespBean;
import com.xa.heard.model.mqtt.MqttUtils;
import com.xa.heard.model.mqtt.Speaker;
import com.xa.heard.utils.shared.User;
import com.xa.heard.widget.recycleview.DiverDecoration;
import com.xa.heard.widget.recycleview.RecycleItemDeleteListener;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 开启活动的方式:  initIntent()
 */
public class DevicePlayListActivity extends AActivity implements RecycleItemDeleteListener {
    @BindView(R.id.rc_device_list)
    RecyclerView mRcDeviceList;

    /**
     * Holds only tasks that are not stopped. It is rebuilt in place on each update and shared with
     * the adapter, so removals and flag changes show after a notify.
     */
    private ArrayList<GetTaskListRespBean.TaskListBean> taskLists = new ArrayList<>();
    /**
     * Stays null until a non-empty task list arrives, which is why changeRes and setResult check
     * it.
     */
    MyAdapter mMyAdapter;


    /**
     * @param devices 包含设备资料
     */
    public static Intent initIntent(Context context, DevicesBean devices, String resid) {
        // getDevice() reads the "device" extra back, and updateTaskList reads "currentResId".
        Intent intent = new Intent(context, DevicePlayListActivity.class);
        intent.putExtra("device", devices);
        intent.putExtra("currentResId", resid);
        return intent;
    }

    /**
     * The same observer serves two topics, and a null bean shows the empty message. An ITC device
     * accepts only messages whose mac equals its server mac; any other device accepts only those
     * matching its zone. For example, an ITC device with server mac "X" applies a bean with mac
     * "X" and ignores every other bean.
     */
    private Observer<GetTaskListRespBean> getTaskListObserver = bean -> {
        if (bean == null) {
            emptyLayout.showNoData("当前没有任务");
            return;
        }
        emptyLayout.show();
        String mac = bean.getMac();
        if (MqttUtils.isItc(getDevice()) && mac.equals(getDevice().getServerMac())) {
            updateTaskList(bean);
            return;
        }
        if (mac.equals(MqttUtils.getZone(getDevice())))
            updateTaskList(bean);
    };

    /**
     * A status ping for this device, matched by the same ITC and zone rules, only requests a new
     * "curr" list. The list itself is updated when getTaskListObserver receives the reply.
     */
    private Observer<String> getTaskStatusObserver = s -> {
        if (s == null || s.isEmpty()) return;
        if (MqttUtils.isItc(getDevice()) && s.equals(getDevice().getServerMac())) {
            Speaker.with(getDevice()).getTaskList("curr");
            return;
        }
        if(s.equals(MqttUtils.getZone(getDevice()))){
            Speaker.with(getDevice()).getTaskList("curr");
        }

    };

    @Override
    protected void initView() {
        setContentView(R.layout.activity_device_playlist);
        // Paired with the unregister call in onDestroy.
        EventBus.getDefault().register(this);
        ButterKnife.bind(this);
        Speaker.observed("/task/list/put", GetTaskListRespBean.class).observe(this, getTaskListObserver);
        Speaker.observed("/status/task/list", GetTaskListRespBean.class).observe(this, getTaskListObserver);
        Speaker.observed("/status/task", String.class).observe(this, getTaskStatusObserver);


    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // The screen stays empty until an observed message for this device arrives.
        Speaker.with(getDevice()).getTaskList("curr");
        initDefaultTitleBar(R.string.title_play_list);
        mRcDeviceList.addItemDecoration(new DiverDecoration(mContext, RecyclerView.VERTICAL));
    }
    private String currentResId;
    /**
     * When the event carries a non-empty id, every held task gets that id. An empty id leaves the
     * tasks untouched, but the adapter is still refreshed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void changeRes(ChangeRes res){
        currentResId = res.currentResId;

        if(!TextUtils.isEmpty(currentResId)){
            for (GetTaskListRespBean.TaskListBean taskListBean : taskLists) {
                taskListBean.setCurrentResId(currentResId);
            }
        }
        if(mMyAdapter!=null){
            mMyAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Detaches all three observers from the shared topics. onDestroy calls it.
     */
    public void removeObserver() {
        Speaker.observed("/task/list/put", GetTaskListRespBean.class).removeObserver(getTaskListObserver);
        Speaker.observed("/status/task/list", GetTaskListRespBean.class).removeObserver(getTaskListObserver);
        Speaker.observed("/status/task", String.class).removeObserver(getTaskStatusObserver);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        removeObserver();
    }

    @Override
    public void onDeleteClick(Object o) {
        // Other object types are ignored. Removing the last task finishes the activity directly,
        // without going through setResult().
        if (o instanceof GetTaskListRespBean.TaskListBean) {
            GetTaskListRespBean.TaskListBean bean = (GetTaskListRespBean.TaskListBean) o;
            taskLists.remove(bean);
            mMyAdapter.notifyDataSetChanged();
            if(taskLists.size()<=0)
                finish();
        }
    }

    @Override
    public void showLoadView() {
        showLoadingDialog();
    }

    @Override
    public void hideLoadView() {
        hideLoadingDialog();
    }

    /**
     * Stopped tasks are dropped, but each task still counts toward editable. For example, with
     * types [0, 2] where the type-2 task is stopped, only the type-0 task is listed, yet editable
     * is true.
     */
    public void updateTaskList(GetTaskListRespBean bean){
        List<GetTaskListRespBean.TaskListBean> taskList = bean.getTaskList();
        taskLists.clear();
        boolean editable = false;
        for (int i = 0; i < taskList.size(); i++) {
            GetTaskListRespBean.TaskListBean taskListBean = taskList.get(i);
            if (!MqttUtils.isStopped(taskListBean)) {
                taskLists.add(taskListBean);
            }
            if(taskListBean.getType() != 0 ){
                editable = true;
            }
        }

        if(editable && User.isAdmin()){
            mTitleBar.setRightText("清空任务");
            mTitleBar.findViewById(R.id.btmTvRight).setVisibility(View.GONE);
        }else{
            mTitleBar.setRightText("");
        }
        // Captures the flag in a final copy so that the lambda below can use it.
        boolean finalEditable = editable;

        // The first callback checks the admin rule again and, once confirmed, sends delAllTask.
        // The displayed list changes only when a later task-list message arrives. The second
        // callback goes through setResult(), which also finishes the activity.
        mTitleBar.onClick(() -> {
            if(finalEditable && User.isAdmin()){
                new AlertDialog.Builder(this)
                        .setTitle("清空任务列表")
                        .setMessage("确定要清空任务列表吗?")
                        .setNegativeButton("取消", ((dialog, which) -> {
                            dialog.dismiss();
                        }))
                        .setPositiveButton("清空", ((dialog, which) -> {
                            Speaker.with(getDevice()).delAllTask();
                        }))
                        .show();
            }
            return Unit.INSTANCE;
        }, ()->{
            setResult();
            return Unit.INSTANCE;
        });

        // 已经是空的
        if (taskLists.isEmpty()) {
            emptyLayout.showNoData("当前没有任务");
            return;
        }

        // Reads the intent extra on every update, which overwrites any id set earlier by
        // changeRes.
        if(!TextUtils.isEmpty(currentResId = getIntent().getStringExtra("currentResId"))){
            for (GetTaskListRespBean.TaskListBean taskListBean : taskLists) {
                taskListBean.setCurrentResId(currentResId);
            }
        }
        emptyLayout.show();

        // Each update creates a new adapter over the same shared list.
        mMyAdapter = new MyAdapter(
                mContext, getDevice(), taskLists);

        mMyAdapter.setmRecycleItemDeleteListener(this);
        LinearLayoutManager manager = new LinearLayoutManager(mContext);
        mRcDeviceList.setLayoutManager(manager);
        mRcDeviceList.setAdapter(mMyAdapter);
        mMyAdapter.notifyDataSetChanged();

    }

    /**
     * Unparcels the "device" extra on each call and returns null if initIntent was not used to
     * launch the activity.
     */
    public DevicesBean getDevice() {
        return getIntent().getParcelableExtra("device");

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Shows the empty message whenever the device carries no task list, even while a request
        // is still pending.
        if (getDevice().getTaskList() == null)
            emptyLayout.showNoData("当前没有任务");
    }

    /**
     * 设置返回结果并关闭
     */
    private void setResult() {
        // The result is CANCELED only when an adapter exists with zero items. If no list ever
        // arrived, mMyAdapter is null and the result is OK.
        if (mMyAdapter != null && mMyAdapter.getItemCount() == 0)
            setResult(Activity.RESULT_CANCELED);
        else
            setResult(Activity.RESULT_OK);
        finish();
    }

    @Override
    public void onBackPressed() {
        // setResult() already calls finish(), and super.onBackPressed() then runs as well.
        setResult();
        super.onBackPressed();
    }
}
