/*
 * Organisation creation screen, from which a presenter reads the name, address, area, industry and
 * icon path, and to which it sends industry and area choices, tag lists, icon upload results and
 * the create outcome.
 */
package com.xa.heard.view;

import com.xa.heard.model.bean.DictsBean;
import com.xa.heard.model.bean.ResTopicBean;
import com.xa.heard.model.bean.databasebean.AreaBean;

import java.util.List;

public interface OrgCreateView extends AppView {

    String getOrgName();

    String getAddress();

    AreaBean getArea();

    DictsBean getIndustry();

    String getIconPath();

    void getIndustrySuccess(List<DictsBean> data);

    void getAreaSuccess(List<AreaBean> data);

    /**
     * Receives the new organisation's id on success.
     */
    void createOrgSuccess(Long data);

    void createOrgFail(String msg);

    /**
     * @方法描述：上传头像成功
     **/
    void upLoadIconSuccess(String data);

    /**
     * @方法描述：上传头像失败
     **/
    void upLoadIconFail(String msg);

    void getTagsListSuccess(List<ResTopicBean> data);

    void getUserTagsListSuccess(List<ResTopicBean> data);
}
