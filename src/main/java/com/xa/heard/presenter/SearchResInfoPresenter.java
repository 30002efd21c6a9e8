/*
 * Loads resource details for a task and turns them into list items, shares a study task, and
 * pushes a listen task to speaker devices. searchResInfo maps each returned resource to a
 * ResBean.ItemsBean whose URLs are built from fixed hosts. When the server reports failure, it
 * shows a notice dialog instead. pushResTask builds the resource list and picks cached devices of
 * the box types, then sends the task to those devices through Speaker. It then records the same
 * task on the server through addListenTask, with a map built by getRequestMap.
 */
package com.xa.heard.presenter;

import android.text.TextUtils;

import com.xa.heard.device.dialog.WiFiTipsDialog;
import com.xa.heard.model.bean.ResultBean;
import com.xa.heard.model.bean.ShareBean;
import com.xa.heard.model.bean.databasebean.DevicesBean;
import com.xa.heard.model.bean.mqttbean.AddTask;
import com.xa.heard.model.cache.DeviceCache;
import com.xa.heard.model.mqtt.MqttUtils;
import com.xa.heard.model.mqtt.Speaker;
import com.xa.heard.model.network.ResBean;
import com.xa.heard.utils.ResUtils;
import com.xa.heard.utils.StandToastUtil;
import com.xa.heard.utils.rxjava.HttpUtil;
import com.xa.heard.utils.rxjava.Request;
import com.xa.heard.utils.rxjava.Result;
import com.xa.heard.utils.rxjava.ToastUtil;
import com.xa.heard.utils.rxjava.response.SearchResInfoResponse;
import com.xa.heard.utils.rxjava.response.ShareStudyTaskResponse;
import com.xa.heard.utils.rxjava.util.RequestMap;
import com.xa.heard.utils.rxjava.util.ShareUtilKt;
import com.xa.heard.view.TaskResView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.joda.time.DateTime;

public class SearchResInfoPresenter extends APresenter<TaskResView> {

    public static SearchResInfoPresenter newInstance(TaskResView mView) {
        SearchResInfoPresenter presenter = new SearchResInfoPresenter();
        presenter.mView = mView;
        return presenter;
    }

    /**
     * Creates a presenter with no view; of the methods here, only shareStudyTask and
     * getRemoteControl never touch mView.
     */
    public static SearchResInfoPresenter newInstance() {
        return new SearchResInfoPresenter();
    }


    public void searchResInfo(String task_res_id, String channel_id, Long channel_id_int) {
        mView.showLoadView();
        Request.request(HttpUtil.resource().searchResInfo(task_res_id, channel_id),
                "根据资源ids获取资源详情",
                new Result<SearchResInfoResponse>() {
                    @Override
                    public void get(SearchResInfoResponse bean) {
                        // The loading view is hidden as soon as a response arrives; an empty data
                        // list then returns without calling the view.
                        mView.hideLoadView();
                        if (bean.getRet()) {
                            if (bean.getData().isEmpty()) {
                                return;
                            }
                            // Builds one item per returned resource, keeping the server's order.
                            ArrayList<ResBean.ItemsBean> list = new ArrayList<>();
                            for (SearchResInfoResponse.ResBean entity : bean.getData()) {
                                ResBean.ItemsBean dataBean = new ResBean.ItemsBean();
                                dataBean.setRes_id(entity.getRes_info().getId());
                                dataBean.setName(entity.getRes_info().getName() == null ? "" : entity.getRes_info().getName());
                                // A poster already starting with "https" is kept; anything else is
                                // treated as a relative path under the fixed image host. The media
                                // URL always joins the fixed media host and file_path.
                                dataBean.setPoster(entity.getRes_info().getPoster().startsWith("https") ? entity.getRes_info().getPoster() : "https://images.example/" + entity.getRes_info().getPoster());
                                dataBean.setDescr(entity.getRes_info().getDescr() == null ? "" : entity.getRes_info().getDescr());
                                dataBean.setUrl("http://media.example/" + entity.getRes_info().getFile_path());
                                dataBean.setSelect(false);
                                dataBean.setSelected(false);
                                // Every item is marked purchased, not free, unselected and from
                                // "L"; the channel is stored both as the Long and as the string
                                // given by the caller.
                                dataBean.setPurchased(1);
                                dataBean.setFree_flag(0);
                                dataBean.setCreate_time(entity.getRes_info().getCreateTime());
                                dataBean.setMime(entity.getRes_info().getMime());
                                dataBean.setSize(entity.getRes_info().getSize());
                                dataBean.setDuration(entity.getRes_info().getDuration());
                                dataBean.setSchedule(entity.getRes_schedule() == null ? "" : entity.getRes_schedule());
                                dataBean.setFrom("L");
                                dataBean.setPlay_times(entity.getRes_info().getPlayTimes());
                                dataBean.setChannel_id(channel_id_int);
                                dataBean.setChannelId(channel_id);
                                list.add(dataBean);
                            }
                            mView.getResDataList(list);
                        } else {
                            // A false ret shows a one-button notice dialog; confirming shows a
                            // toast and closes it, and no list reaches the view.
                            WiFiTipsDialog dialog = new WiFiTipsDialog(mContext);
                            dialog.setRight("确定");
                            dialog.setLeftVisibility(false);
                            dialog.setTitle("提示");
                            dialog.setInfo("该任务已被教师删除暂停");
                            dialog.setCallback(() -> {
                                //执行确认
                                ToastUtil.show("失败");
                                dialog.dismiss();
                            });
                            dialog.show();

                        }
                    }

                    @Override
                    public void over(boolean isError) {
                        // Hides the loading view only when the flag passed to over is false.
                        if (!isError) {
                            mView.hideLoadView();
                        }
                    }
                });
    }

    public void shareStudyTask(Long channelId) {
        Request.request(HttpUtil.resource().getShareTaskData(channelId.toString()),
                "获取分享任务信息",
                new Result<ShareStudyTaskResponse>() {
                    @Override
                    public void get(ShareStudyTaskResponse bean) {
                        // Sharing needs ret true and non-null data. The poster is the head picture
                        // unless that is empty, otherwise the general picture. The share text is
                        // the teacher name and subject name joined by one space.
                        if (bean.getRet() && bean.getData() != null) {
                            ShareBean data = new ShareBean();
                            data.setShareTitle(bean.getData().getTitel());
                            data.setShareText(bean.getData().getTeacherName() + " " + bean.getData().getSubjectName());
                            // getHead_pic() is dereferenced directly here; a null value reaches
                            // isEmpty as is.
                            data.setPoster(bean.getData().getHead_pic().isEmpty() ? bean.getData().getPic() : bean.getData().getHead_pic());
                            data.setUrl(bean.getData().getUrl());
                            ShareUtilKt.share2(mContext, data, data.getShareText(), "");
                        }
                    }

                    @Override
                    public void over(boolean isError) {
                    }
                });
    }

    /**
     * Each resource becomes one AddTask.ResListData, and its id goes into idsArray in the same
     * order as res.
     */
    public void pushResTask(List<ResBean.ItemsBean> res, String name) {
        final List<AddTask.ResListData> array = new ArrayList<>();
        final ArrayList<String> idsArray = new ArrayList<>();
        final ArrayList<String> device_ids = new ArrayList<>();

        for (ResBean.ItemsBean resBean : res) {
            AddTask.ResListData resListData = new AddTask.ResListData();
            resListData.setDur(resBean.getDuration());
            resListData.setEq(resBean.getEq());
            resListData.setId(resBean.getRes_id());
            resListData.setMd5(resBean.getMd5());
            resListData.setPoster(resBean.getPoster());
            resListData.setName(resBean.getName());
            array.add(resListData);
            idsArray.add(resBean.getRes_id());
        }

        List<DevicesBean> devices = new ArrayList<>();
        // Only devices whose type is exactly hlbox or HL-BOX-F002 are chosen; with none matching,
        // the device lists stay empty and the server record is still requested.
        for (DevicesBean devicesBean : DeviceCache.getAllDevicesDis()) {
            if (TextUtils.equals(devicesBean.getDevice_type(), "hlbox") || TextUtils.equals(devicesBean.getDevice_type(), "HL-BOX-F002")) {
                devices.add(devicesBean);
                device_ids.add(devicesBean.getId().toString());
            }
        }

        // One unid ties the device-side task to the server record built below.
        String taskUnid = ResUtils.getResTaskUnid();

        final Speaker.Control speaker = Speaker.with(devices);
        // The start date and time are taken from the current moment in yyyy-MM-dd and HH:mm:ss
        // form; the 30 here is also passed to RequestMap.addTask in getRequestMap.
        speaker.addTask("听学任务", array, 30, 0,
                0, 0, 0,
                DateTime.now().toString("yyyy-MM-dd"), DateTime.now().toString("HH:mm:ss"), "", taskUnid);

        final HashMap<String, String> requestMap = getRequestMap(taskUnid, "", 0, idsArray, device_ids, devices, name);
        addListenTask(requestMap);
    }


    /**
     * pushListenTaskSuccess is called from get regardless of ret, and again from over when its
     * flag is false; the success toast needs ret true.
     */
    public void addListenTask(HashMap<String, String> requestMap) {
        Request.request(HttpUtil.device().addTask(requestMap),
                "添加听学任务记录", new Result<ResultBean<String>>() {
                    @Override
                    public void get(ResultBean<String> bean) {
                        if (bean.getRet()) {
                            StandToastUtil.showMsg("添加任务成功");
                        }
                        mView.pushListenTaskSuccess();
                    }

                    @Override
                    public void over(boolean isError) {
                        if (!isError) {
                            mView.pushListenTaskSuccess();
                        }
                    }
                });
    }

    private HashMap<String, String> getRequestMap(String taskUnid, String task_remark, int playNum, ArrayList<String> idsArray, ArrayList<String> device_ids, List<DevicesBean> devices, String name) {
        String playtime = DateTime.now().toString("yyyy-MM-dd");
        String old_res_list = "";
        // The title sent is "听学任务-" followed by name, with zones from MqttUtils.getItcZones for
        // the chosen devices and today's date as the play date.
        HashMap<String, String> map = RequestMap.addTask(taskUnid, "听学任务-" + name, idsArray, old_res_list, device_ids, 0, 0, 30, 0, playtime, "", "", MqttUtils.getItcZones(devices));
        // These puts replace anything RequestMap.addTask set under the same keys. With
        // pushResTask's playNum of 0, duration-INT becomes "0", and device_ids and device_groups
        // end up as empty strings.
        map.put("duration-INT", playNum + "");
        map.put("conflict-INT", "0");
        map.put("is_conflict", "no");
        map.put("device_groups", "");
        map.put("device_ids", "");
        return map;
    }

    /**
     * Maps 2, 3 and 4 to the Chinese, English and encyclopedia listening labels; every other value
     * falls through to null.
     */
    public String getRemoteControl(int types) {
        switch (types) {

            case 2:
                return "语文听学";
            case 3:
                return "英语听学";
            case 4:
                return "百科听学";

        }
        return null;
    }




}
