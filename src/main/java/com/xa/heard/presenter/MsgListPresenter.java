/*
 * Lists pending applications for the user's organisation page by page and lets the user approve or
 * dismiss them. getMsgList fetches one page in the unread state, reFreshList and getListMore reset
 * or advance the offset, and the callback appends into one shared list. Approving sends the review
 * to the server and then drops the item from that list, while dismissing only drops it locally.
 * initStart must run first, since it creates the list.
 */
package com.xa.heard.presenter;

import com.xa.heard.R;
import com.xa.heard.model.bean.ApplyBean;
import com.xa.heard.model.bean.ResultBean;
import com.xa.heard.utils.rxjava.HttpUtil;
import com.xa.heard.utils.rxjava.Request;
import com.xa.heard.utils.rxjava.Result;
import com.xa.heard.utils.shared.User;
import com.xa.heard.view.MsgListView;

import java.util.ArrayList;
import java.util.List;

public class MsgListPresenter extends APresenter<MsgListView> {
    /**
     * State codes sent to the server: UNREAD_STATE filters the list request, and AUDIT_PASS is the
     * result sent when approving.
     */
    private static final int  UNREAD_STATE =0;
    private static final int  AUDIT_PASS =1;
    private static final int  AUDIT_FAIL =2;
    private static final int  AUDIT_IGNORE=3;
    /**
     * Offset of the next page; getListMore adds limit to it, and each reply replaces it with the
     * server's start.
     */
    private int start=0;
    private int limit=10;
    private boolean isMoreable=true;

    private List<ApplyBean.ItemsBean> itemsBeanList;

    public static MsgListPresenter newInstance(MsgListView mView){
        MsgListPresenter msgListPresenter=new MsgListPresenter();
        msgListPresenter.mView=mView;
        return msgListPresenter;
    }
    @Override
    protected void initStart() {
        super.initStart();
        itemsBeanList=new ArrayList<>();
    }

    public boolean isMoreable() {
        return isMoreable;
    }

    public int getLimit() {
        return limit;
    }

    public void getMsgList(){
        Long orgId= User.orgId();
        if(orgId == null || orgId ==0){
            mView.getMessageListFail(mContext.getResources().getString(R.string.user_error));
            return;
        }
        mView.showLoadView();
        Request.request(
                HttpUtil.user().getApplyList(orgId,null,null,UNREAD_STATE,start,limit),
                "",
                new Result<ResultBean<ApplyBean>>() {
                    @Override
                    public void get(ResultBean<ApplyBean> bean) {
                        if(bean!=null && bean.getRet()){
                            ApplyBean data=bean.getData();
                            // A page shorter than limit means no more pages; with limit 10, a page
                            // of 4 items sets isMoreable false.
                            isMoreable=data.getItems().size()>=limit;
                            itemsBeanList.addAll(data.getItems());
                            start=data.getStart();
                            mView.getMessageListSuccess(itemsBeanList);

                        }
                    }

                    @Override
                    public void over(boolean success) {
                        mView.hideLoadView();
                    }
                }
        );
    }

    public void reFreshList(){
        start=0;
        itemsBeanList.clear();
        getMsgList();
    }

    public void getListMore() {
        start+=limit;
        getMsgList();

    }

    public void reviewApplyMsg(ApplyBean.ItemsBean itemsBean){
        // The reviewer is the current user; a zero id fails before any request is made or the
        // loading view is shown.
        Long uid=User.uid();
        if(uid==0){
            mView.reviewFail(mContext.getResources().getString(R.string.user_error));
            return;
        }
        mView.showLoadView();
        // The item's own review note is sent along with the pass result.
        Request.request(
                HttpUtil.user().reviewApply(itemsBean.getId(),uid,AUDIT_PASS,itemsBean.getReview_note()),
                "",
                new Result<ResultBean<String>>() {
                    @Override
                    public void get(ResultBean<String> bean) {
                        if(bean!=null && bean.getRet()){
                            String data=bean.getData();
                            mView.reviewSuccess(data);
                            // The item is removed only after the server accepts the review, and
                            // the shortened list is then pushed to the view again.
                            itemsBeanList.remove(itemsBean);
                            mView.getMessageListSuccess(itemsBeanList);

                        }
                    }

                    @Override
                    public void over(boolean success) {
                        mView.hideLoadView();
                    }
                }
        );
    }

    public void ignoreApplyMsg( ApplyBean.ItemsBean itemsBean) {
        // Nothing is sent to the server; the item leaves only this local list, which is then
        // pushed to the view.
        itemsBeanList.remove(itemsBean);
        mView.getMessageListSuccess(itemsBeanList);
    }
}
