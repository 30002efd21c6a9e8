/*
 * A presenter that reads its inputs from the attached PushDeviceView and answers through it or
 * through a callback. Requests go through Request.request with a Result whose get receives the
 * parsed response and whose over does nothing here. pushTask turns the view's resources into
 * ResListData entries and sends them to the speakers through Speaker with the view's play
 * settings. It then tells the view which task id was used. Every method dereferences mView, so a
 * view has to be attached before any of them runs.
 */
package com.xa.heard.presenter;

import com.xa.heard.model.bean.ResultBean;
import com.xa.heard.model.bean.mqttbean.AddTask;
import com.xa.heard.model.mqtt.Speaker;
import com.xa.heard.model.network.OrgExpireResponse;
import com.xa.heard.model.network.ResBean;
import com.xa.heard.utils.ResUtils;
import com.xa.heard.utils.rxjava.HttpUtil;
import com.xa.heard.utils.rxjava.Request;
import com.xa.heard.utils.rxjava.Result;
import com.xa.heard.utils.shared.User;
import com.xa.heard.view.PushDeviceView;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * 推送到设备: holds the resources of the task, loads a single resource's detail, checks whether
 * the organisation may still push, and sends the task the screen describes to the chosen speakers.
 */
public class PushDeviceSelectPresenter extends APresenter<PushDeviceView> {
    /**
     * Separate from the view's own list: pushTask reads mView.getTaskList(), not this one.
     */
    private final List<ResBean.ItemsBean> taskList = new ArrayList<>();

    public static PushDeviceSelectPresenter newInstance() {
        return new PushDeviceSelectPresenter();
    }

    public static PushDeviceSelectPresenter newInstance(PushDeviceView view) {
        PushDeviceSelectPresenter presenter = new PushDeviceSelectPresenter();
        presenter.mView = view;
        return presenter;
    }

    public List<ResBean.ItemsBean> getTaskList() {
        return taskList;
    }

    /** 获取单个资源详情 */
    public void getResDetail(String resId) {
        Request.request(HttpUtil.resource().getResById(resId), "获取资源详情", new Result<ResultBean<ResBean.ItemsBean>>() {
            @Override
            public void get(ResultBean<ResBean.ItemsBean> response) {
                // A null response or missing data is dropped, and the view hears nothing.
                if (response != null && response.getData() != null) mView.getResSuccess(response.getData());
            }

            @Override
            public void over(boolean success) {
            }
        });
    }

    /** 校验组织是否过期: hands on the organisation's expiry record; a failed check hands on nothing. */
    public void requestOrgExpire(Function1<OrgExpireResponse.OrgExpireBean, Unit> result) {
        Request.request(HttpUtil.org().orgExpire(User.orgId().toString()), "校验组织是否过期", new Result<OrgExpireResponse>() {
            @Override
            public void get(OrgExpireResponse response) {
                result.invoke(response.getData());
            }

            @Override
            public void over(boolean success) {
            }
        });
    }

    /** 推送任务: the task's settings come from the screen, duration in minutes (0 = not limited). */
    public void pushTask(String taskId, int order, int duration) {
        List<ResBean.ItemsBean> res = mView.getTaskList();
        // With no resources or no selected device, the view gets a failure with an empty message
        // and nothing is sent.
        if (res.isEmpty() || mView.getSelectDevice().isEmpty()) {
            mView.pushDeviceFail("");
            return;
        }
        List<AddTask.ResListData> resList = new ArrayList<>();
        for (ResBean.ItemsBean item : res) {
            AddTask.ResListData data = new AddTask.ResListData();
            data.setId(item.getRes_id());
            data.setName(item.getName());
            data.setDur(item.getDuration());
            data.setEq(item.getEq());
            data.setMd5(item.getMd5());
            data.setPoster(item.getPoster());
            resList.add(data);
        }
        // An empty id is replaced by a fresh one from ResUtils.getResTaskUnid, and a non-empty id
        // is sent as given.
        if (taskId.isEmpty()) {
            taskId = ResUtils.getResTaskUnid();
        }
        // One call covers every selected device. The name, volume, play type, loop mode, date,
        // time and week all come from the view, while order and duration come from the caller.
        Speaker.with(mView.getSelectDevice()).addTask(mView.getTaskName(), resList, mView.getVolume(), mView.getPlayType(),
                mView.getLoopMode(), order, 0, mView.getPlayDate(), mView.getPlayTime(), mView.getPlayWeek(), taskId, duration);
        // The view learns the id actually used, including a newly generated one.
        mView.pushTaskId(taskId);
    }
}
