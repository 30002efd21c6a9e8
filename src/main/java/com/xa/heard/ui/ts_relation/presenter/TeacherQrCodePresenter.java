/*
 * Fetches a teacher's QR code data for the attached view and builds a share from content the
 * server provides. Each method issues one request through Request and acts only when the response
 * reports success. Failed responses reach no view callback. newInstance attaches the given view as
 * mView.
 */
package com.xa.heard.ui.ts_relation.presenter;

import com.xa.heard.model.bean.ShareBean;
import com.xa.heard.presenter.APresenter;
import com.xa.heard.ui.ts_relation.view.TeacherQrCodeView;
import com.xa.heard.utils.rxjava.HttpUtil;
import com.xa.heard.utils.rxjava.Request;
import com.xa.heard.utils.rxjava.Result;
import com.xa.heard.utils.rxjava.response.ShareTeacherResponse;
import com.xa.heard.utils.rxjava.response.TeacherQrCodeResponse;
import com.xa.heard.utils.rxjava.util.ShareUtilKt;

public class TeacherQrCodePresenter extends APresenter<TeacherQrCodeView> {
    /**
     * Creates the presenter and assigns the view straight to mView.
     */
    public static TeacherQrCodePresenter newInstance(TeacherQrCodeView teacherQrCodeView) {
        TeacherQrCodePresenter teacherQrCodePresenter = new TeacherQrCodePresenter();
        teacherQrCodePresenter.mView = teacherQrCodeView;
        return teacherQrCodePresenter;
    }

    public void queryTeacherQrCode() {
        Request.request(HttpUtil.user().getTeacherQrCode(), "获取教师二维码信息", new Result<TeacherQrCodeResponse>() {
            @Override
            public void get(TeacherQrCodeResponse teacherQrCodeResponse) {
                // A false ret leaves the view untouched, and no error callback exists.
                if (teacherQrCodeResponse.getRet()) {
                    mView.queryTeacherQrCode(teacherQrCodeResponse.getData());
                }
            }

            @Override
            public void over(boolean success) {

            }
        });
    }

    public void shareTeacher(String teacherName, String subjectName) {
        Request.request(HttpUtil.share().shareTeacher(), "分享教师", new Result<ShareTeacherResponse>() {
            @Override
            public void get(ShareTeacherResponse shareTeacherResponse) {
                // Requires both a true ret and a data object, because every share field below is
                // read from data.
                if (shareTeacherResponse.getRet() && shareTeacherResponse.getData() != null) {
                    ShareBean shareBean = new ShareBean();
                    shareBean.setShareTitle(shareTeacherResponse.getData().getTitle());
                    // The server's picture becomes the poster image; teacherName and subjectName
                    // go to share2 along with the bean.
                    shareBean.setPoster(shareTeacherResponse.getData().getPic());
                    shareBean.setUrl(shareTeacherResponse.getData().getUrl());
                    ShareUtilKt.share2(mContext, shareBean, teacherName, subjectName);
                }
            }

            @Override
            public void over(boolean success) {

            }
        });
    }
}
