/*
 * Moves and removes members of organisation groups and loads the members of the group the view
 * currently shows. Removing from a group and moving each send the selected entries as one JSON
 * array. Removing from the whole organisation sends comma-joined user ids with the stored
 * organisation id. Every call shows the loading view and hides it in over, and success callbacks
 * run only when the reply's ret is true.
 */
package com.xa.heard.presenter;

import com.xa.heard.R;
import com.xa.heard.model.bean.DeptUserBean;
import com.xa.heard.model.bean.MovetoDeptBean;
import com.xa.heard.model.bean.QuitDeptBean;
import com.xa.heard.model.bean.ResultBean;
import com.xa.heard.utils.ClassOrJsonUtils;
import com.xa.heard.utils.rxjava.HttpUtil;
import com.xa.heard.utils.rxjava.Request;
import com.xa.heard.utils.rxjava.Result;
import com.xa.heard.utils.shared.User;
import com.xa.heard.view.MoveMemberView;

import java.util.List;

public class MoveMemeberPresenter extends APresenter<MoveMemberView> {

    public static MoveMemeberPresenter newInstance(MoveMemberView mView) {
        MoveMemeberPresenter manageGroupPresenter = new MoveMemeberPresenter();
        manageGroupPresenter.mView = mView;
        return manageGroupPresenter;
    }

    public void removeMember(List<QuitDeptBean> data) {
        mView.showLoadView();

        // The whole list is turned into one JSON string, so a single request covers all selected
        // members.
        String json = ClassOrJsonUtils.Companion.toJson(data);

        Request.request(
                HttpUtil.org().removeDeptMemeber(json),
                "",
                new Result<ResultBean<String>>() {
                    @Override
                    public void get(ResultBean<String> bean) {
                        if (bean != null && bean.getRet()) {
                            mView.removeMemberSuccess();
                        }
                    }

                    @Override
                    public void over(boolean success) {
                        mView.hideLoadView();
                    }
                }
        );
    }

    public void removeFromOrg(List<QuitDeptBean> data) {
        mView.showLoadView();

        // Builds a comma list of user ids: for ids 5 and 9 the loop yields "5,9," and the
        // substring drops the last comma to give "5,9". The list must not be empty, since the cut
        // assumes a trailing comma.
        String userIds="";
        for (int i = 0; i <data.size(); i++) {
            userIds=userIds+data.get(i).getUser_id()+",";
        }
        userIds=userIds.substring(0,userIds.length()-1);
        Request.request(
                HttpUtil.org().orgQuit(User.orgId(), userIds),
                "",
                new Result<ResultBean<String>>() {
                    @Override
                    public void get(ResultBean<String> bean) {
                        if (bean != null && bean.getRet()) {
                            // Removal from the organisation reuses removeMemberSuccess, so the
                            // view sees it the same way as removal from a group.
                            mView.removeMemberSuccess();
                        }
                    }

                    @Override
                    public void over(boolean success) {
                        mView.hideLoadView();
                    }
                }
        );
    }

    public void changeMemeberGroup(List<MovetoDeptBean> data) {
        mView.showLoadView();

        String json = ClassOrJsonUtils.Companion.toJson(data);

        Request.request(
                HttpUtil.org().moveDeptMemeber(json),
                "",
                new Result<ResultBean<String>>() {
                    @Override
                    public void get(ResultBean<String> bean) {
                        if (bean != null && bean.getRet()) {
                            mView.moveMemberSuccess();
                        }
                    }

                    @Override
                    public void over(boolean success) {
                        mView.hideLoadView();
                    }
                }
        );
    }



    public void getMemberList() {

        // A zero user id fails here, before the loading view is shown or any request is made.
        if (User.uid() == 0) {
            mView.getMemberFail(mContext.getString(R.string.user_error));
            return;

        }
        Long orgId = User.orgId();

        mView.showLoadView();

        // Requests up to 1000 members of the view's current group in one call with both filter
        // arguments null; this method does no paging.
        Request.request(
                HttpUtil.org().getDeptMember(orgId, mView.getCurrentOrg(),null,null,1000),
                "",
                new Result<ResultBean<DeptUserBean>>() {
                    @Override
                    public void get(ResultBean<DeptUserBean> bean) {
                        if (bean != null && bean.getRet()) {
                            DeptUserBean data = bean.getData();
                            mView.getMemberSuccess(data.getItems());

                        }
                    }

                    @Override
                    public void over(boolean success) {
                        mView.hideLoadView();
                    }
                }
        );
    }



}
