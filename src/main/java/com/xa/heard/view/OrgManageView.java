package com.xa.heard.view;

import com.xa.heard.model.bean.QCRBean;
import com.xa.heard.model.bean.databasebean.OrgStructureBean;

/**
 * Screen contract for the organisation page: QR code, department list, and department create and
 * delete.
 */
public interface OrgManageView extends AppView {

    /**
     * @description 获取二维码成功
     **/
    void getQcrSuccess(QCRBean data);

    /**
     * @description 获取二维码失败
     **/
    void getQcrFail(String msg);

    /**
     * @description 获取部门列表失败
     **/
    void getDeptListFail(String msg);

    /**
     * @description 获取部门列表成功
     **/
    void getDeptListSuccess(OrgStructureBean data);

    /**
     * @description 删除部门成功
     **/
    void deleteDeptSuccess();

    /**
     * @description 创建部门成功
     **/
    void createDeptSuccess();

    /**
     * @description 创建部门失败
     **/
    void createDeptFail(String msg);
}
