/*
 * Loads a paged history of pushes for the device the view names, within the user's organisation,
 * and gathers the pages into one list that the view redraws each time. reFreshRes restarts at
 * offset 0 with an empty list, and getResMore moves forward one page. Both go through
 * getDeviceLog, whose callback appends the page, records the server's offset and works out whether
 * another page may exist. initStart must run before any of these, since it creates the list.
 */
package com.xa.heard.presenter;

import com.xa.heard.AApplication;
import com.xa.heard.R;
import com.xa.heard.model.bean.DeviceResentBean;
import com.xa.heard.model.bean.ResultBean;
import com.xa.heard.utils.rxjava.HttpUtil;
import com.xa.heard.utils.rxjava.Request;
import com.xa.heard.utils.rxjava.Result;
import com.xa.heard.utils.shared.User;
import com.xa.heard.view.DeviceRecomView;

import java.util.ArrayList;
import java.util.List;

public class DeviceRecomPresenter extends APresenter<DeviceRecomView> {
    /**
     * Offset of the next page; reFreshRes resets it, getResMore adds limit to it, and each reply
     * overwrites it with the start the server reports.
     */
    private int start=0;
    private int limit=10;
    /**
     * True while the last page came back full; with limit 10, a page of 7 items sets it false and
     * a page of 10 keeps it true.
     */
    private boolean isMoreable=true;
    private int sort=0;

    private List<DeviceResentBean.ItemsBean> itemsBeanList;

    public static DeviceRecomPresenter newInstance(DeviceRecomView mView){
        DeviceRecomPresenter deviceRecomPresenter=new DeviceRecomPresenter();
        deviceRecomPresenter.mView=mView;
        return deviceRecomPresenter;
    }

    public boolean isMoreable() {
        return isMoreable;
    }

    public int getLimit() {
        return limit;
    }

    @Override
    protected void initStart() {
        super.initStart();
        itemsBeanList=new ArrayList<>();
    }

    public void reFreshRes(){
        start=0;
        itemsBeanList.clear();
        getDeviceLog();
    }

    public void getResMore() {
        start+=limit;
        getDeviceLog();
    }
    public void getDeviceLog(){
        // A zero user id or a missing or zero organisation id stops here with the view's failure
        // callback and no request, so the loading view is never shown on these paths.
        if(User.uid()==0){
            mView.deviceRecomFail(mContext.getString(R.string.user_error));
            return;
        }

        Long orgId=User.orgId();
        if(orgId == null || orgId == 0 ){
            mView.deviceRecomFail(mContext.getResources().getString(R.string.user_error));
            return;
        }

        mView.showLoadView();

        Request.request(
                HttpUtil.device().getDevicePushV2(String.valueOf(orgId),mView.getDevcieId(),start,limit),
                "获取听学机历史",
                new Result<ResultBean<DeviceResentBean>>() {
                    @Override
                    public void get(ResultBean<DeviceResentBean> bean) {
                        DeviceResentBean data=bean.getData();
                        if(data!=null){
                            isMoreable=data.getItems().size()>=limit;
                            itemsBeanList.addAll(data.getItems());
                            start=data.getStart();
                            mView.deviceRecomSuccess(itemsBeanList);

                        }
                    }

                    @Override
                    public void over(boolean success) {
                        mView.hideLoadView();
                        // The failure message goes out only when the request failed; a successful
                        // reply with no data leaves the list and the view as they were.
                        if(!success){
                            mView.deviceRecomFail(AApplication.getTxtString(R.string.res_not_exist));
                        }
                    }
                }
        );
    }
}
