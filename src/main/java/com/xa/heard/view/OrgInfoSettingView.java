package com.xa.heard.view;

import com.xa.heard.model.bean.OrgInfoBean;

/**
 * Screen contract for editing organisation information and its image.
 */
public interface OrgInfoSettingView extends AppView {
    /**
     * @description 更新机构信息成功
     **/
    void saveOrgInfoSuccess();

    /**
     * @description 更新机构信息失败
     **/
    void saveOrgInfoFail(String msg);

    /**
     * @description 获取机构信息
     **/
    OrgInfoBean getOrgInfo();


    /**
     * @description 更新机构图片成功
     **/
    void upLoadImageSuccess(String data);

    /**
     * @description 更新机构图片失败
     **/
    void upLoadImageFail(String msg);

    /**
     * @description 获取机构图标地址
     **/
    String getIconPath();

}
