/*
 * Screen callbacks for loading, moving and removing department members, with a failure message
 * only for the load.
 */
package com.xa.heard.view;

import com.xa.heard.model.bean.DeptUserBean;

import java.util.List;

public interface MoveMemberView extends AppView {

    /**
     * @description 获取部门成员列表
     **/
    void getMemberSuccess(List<DeptUserBean.ItemsBean> data);

    /**
     * @description 获取部门成员失败
     **/
    void getMemberFail(String msg);

    /**
     * @description 移动部门成员成功
     **/
    void moveMemberSuccess();

    /**
     * @description 移除用户
     **/
    void removeMemberSuccess();

    /**
     * Supplies the id of the organisation now in view, as a boxed Long that can hold null.
     */
    Long getCurrentOrg();
}
