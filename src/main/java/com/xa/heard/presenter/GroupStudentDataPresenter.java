/*
 * Fetches the students of one group and hands the view two lists from the reply: the study list
 * and the existing study list. The loading view is hidden in get whenever a reply arrives, and in
 * over only on failure.
 */
package com.xa.heard.presenter;

import com.xa.heard.utils.rxjava.HttpUtil;
import com.xa.heard.utils.rxjava.Request;
import com.xa.heard.utils.rxjava.Result;
import com.xa.heard.utils.rxjava.response.QueryStudentDatasResponse;
import com.xa.heard.view.GroupStudentDataView;

import java.util.ArrayList;

public class GroupStudentDataPresenter extends APresenter<GroupStudentDataView> {

    public static GroupStudentDataPresenter newInstance(GroupStudentDataView mView) {
        GroupStudentDataPresenter groupStudentDataPresenter = new GroupStudentDataPresenter();
        groupStudentDataPresenter.mView = mView;
        return groupStudentDataPresenter;
    }

    public void getStudentData(String deptId) {
        mView.showLoadView();
        Request.request(
                HttpUtil.user().queryStudentDatas(deptId),
                "查询分组下学生列表",
                new Result<QueryStudentDatasResponse>() {
                    @Override
                    public void get(QueryStudentDatasResponse response) {
                        mView.hideLoadView();
                        // Both lists are passed only when ret is true and data is present; the raw
                        // ArrayList casts require the reply's lists to be ArrayList instances.
                        if (response.getRet() && response.getData() != null) {
                            mView.getStudyList((ArrayList) response.getData().getStudy_list());
                            mView.getExistStudypList((ArrayList) response.getData().getExist_study_list());
                        }


                    }

                    @Override
                    public void over(boolean success) {
                        // On success get has already hidden the loading view, so over hides it
                        // only when the request failed.
                        if (!success) {
                            mView.hideLoadView();
                        }
                    }
                }
        );
    }
}
