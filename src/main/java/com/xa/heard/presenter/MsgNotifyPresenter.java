/*
 * Loads the user's system messages page by page into one list and marks messages as read.
 * reFreshCollection restarts at offset 0 with an empty list, getCollectionMore moves to the next
 * page, and getMsgNotifyList appends each page and decides whether more may follow. setMsgRead
 * sends one id and hands the reply data to the view, and setMsgAllRade reuses it with a fixed id.
 * initStart must run first to create the list.
 */
package com.xa.heard.presenter;

import com.xa.heard.model.bean.ResultBean;
import com.xa.heard.model.bean.SysMsgBean;
import com.xa.heard.utils.rxjava.HttpUtil;
import com.xa.heard.utils.rxjava.Request;
import com.xa.heard.utils.rxjava.Result;
import com.xa.heard.view.MsgNotifyView;

import java.util.ArrayList;
import java.util.List;

public class MsgNotifyPresenter extends APresenter<MsgNotifyView> {

    /**
     * Offset of the next page; each reply overwrites it with the start the server returns, and
     * getCollectionMore adds limit to that value.
     */
    private int start=0;
    private int limit=10;
    private boolean isMoreable=true;

    private List<SysMsgBean.ItemsBean> itemsBeanList;

    public static MsgNotifyPresenter newInstance(MsgNotifyView mView){
        MsgNotifyPresenter collectionPresenter=new MsgNotifyPresenter();
        collectionPresenter.mView=mView;
        return collectionPresenter;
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


    public void reFreshCollection(){
        start=0;
        itemsBeanList.clear();
        getMsgNotifyList();
    }

    public void getCollectionMore() {
        // The next page starts where the last one ended and is appended.
        start+=limit;
        getMsgNotifyList();
    }

    public void getMsgNotifyList(){
        mView.showLoadView();
        // Unlike the other list presenters, this request takes no user or organisation id from
        // User.
        Request.request(
                HttpUtil.user().getUserMsg(start,limit),
                "",
                new Result<ResultBean<SysMsgBean>>() {
                    @Override
                    public void get(ResultBean<SysMsgBean> bean) {
                        if(bean!=null && bean.getRet()){
                            SysMsgBean data=bean.getData();
                            // A full page keeps loading open; with limit 10, a page of 10 items
                            // leaves isMoreable true and a page of 3 sets it false.
                            isMoreable=data.getItems().size()>=limit;
                            itemsBeanList.addAll(data.getItems());
                            start=data.getStart();
                            mView.getMessageNotifySuccess(itemsBeanList);

                        }
                    }

                    @Override
                    public void over(boolean success) {
                            mView.hideLoadView();
                    }
                }
        );
    }

    public void setMsgRead(String msgId){
        mView.showLoadView();
        Request.request(
                HttpUtil.user().setMsgRead(msgId),
                "",
                new Result<ResultBean<String>>() {
                    @Override
                    public void get(ResultBean<String> bean) {
                        if(bean!=null && bean.getRet()){
                            // The reply's data is passed to the view unchanged, and only when ret
                            // is true.
                            mView.setMsgReadSuccess(bean.getData());
                        }
                    }

                    @Override
                    public void over(boolean success) {
                        mView.hideLoadView();
                    }
                }
        );

    }

    public  void setMsgAllRade() {
             // Delegates to setMsgRead with the literal id "-1", so it shares that method's
             // loading view and callbacks.
             setMsgRead("-1");
    }
}
