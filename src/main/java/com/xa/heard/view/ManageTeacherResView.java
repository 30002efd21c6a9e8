/*
 * Screen callbacks for a teacher's uploaded resources and for the result of a back-end rollback,
 * given as a code plus a show flag.
 */
package com.xa.heard.view;

import com.xa.heard.utils.rxjava.response.QueryTeacherResContentResponse;

import java.util.ArrayList;

public interface ManageTeacherResView extends AppView {

    /**
     * @功能描述 获取老师上传资源
     */
    void queryTeacherContent(ArrayList<QueryTeacherResContentResponse.DataBean> dataBean);

    /**
     * @功能描述 获取后台回退的结果
     */
    void backOperate(String code, Boolean isShow);
}
