/*
 * Web page screen that supplies an id and the current URL and receives resource details and a flag
 * for hiding the bottom area.
 */
package com.xa.heard.view;

import com.xa.heard.model.network.ResBean;

public interface WebActivityView extends AppView {

    /**
     * @description 获取ID
     **/
    String getId();

    void hidenBottom(Boolean isAdmin);

    /**
     * @description 获取资源详情成功
     **/
    void getResDetialSuccess(ResBean.ItemsBean item);

    /**
     * @description 获取当前Url
     **/
    String getCurrentUrl();
}
