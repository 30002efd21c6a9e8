/*
 * Sends a teacher's school and personal details to the audit API, either as a new audit submission
 * or as a confirm-or-edit request, and passes the server's ret flag to TeacherInfoDataView.
 * Neither call shows a loading view, and both over callbacks do nothing.
 */
package com.xa.heard.presenter;

import androidx.annotation.NonNull;

import com.xa.heard.model.network.HttpResponse;
import com.xa.heard.utils.rxjava.HttpUtil;
import com.xa.heard.utils.rxjava.Request;
import com.xa.heard.utils.rxjava.Result;
import com.xa.heard.utils.shared.User;
import com.xa.heard.view.TeacherInfoDataView;

/*
 * 描述:老师信息Presenter
 */
public class TeacherInfoDataPresenter extends APresenter<TeacherInfoDataView> {
    public static TeacherInfoDataPresenter newInstance(@NonNull TeacherInfoDataView mView){
        TeacherInfoDataPresenter presenter = new TeacherInfoDataPresenter();
        presenter.mView = mView;
        return presenter;
    }

    /**
     *   上传院校信息和老师姓名
     * */
    public void pushDataToAudit(Long userId,String teacherName,String orgName,String subject,String schoolTitle,String school_addr,String temp_id){
        Request.request(HttpUtil.userAuditApi()
                        .userPushAudit(userId,
                                teacherName,
                                orgName,
                                subject,
                                schoolTitle,
                                school_addr,
                                temp_id),
                "审核列表", new Result<HttpResponse>() {
                    @Override
                    public void get(HttpResponse response) {

                        // Only the boolean ret flag is passed on; nothing else from the response
                        // reaches the view.
                        mView.getPushType(response.getRet());


                    }
                    @Override
                    public void over(boolean isOK) {

                    }
                });
    }
    /**
     *   老师确认或编辑信息
     * */
    public void editInfoTeacherData(String teacherName,String schoolName,String schoolNumber){
        // The user id sent is the stored phone number parsed as a long, so a null or non-numeric
        // phone throws before any request is made. The organisation id is sent in its string form
        // and must not be null.
        Request.request(HttpUtil.userAuditApi()
                        .editTeacherInfo(Long.parseLong(User.phone()),
                                User.orgId().toString(),
                                teacherName,
                                schoolName,
                                schoolNumber),
                "教师确认或编辑信息", new Result<HttpResponse>() {
                    @Override
                    public void get(HttpResponse response) {
                        mView.getTeacherEditInfo(response.getRet());
                    }
                    @Override
                    public void over(boolean isOK) {

                    }
                });
    }
}
