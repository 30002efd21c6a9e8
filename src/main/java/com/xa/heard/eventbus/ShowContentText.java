/*
 * Carries a resource id string that defaults to "-1" when not set.
 */
package com.xa.heard.eventbus;

public class ShowContentText {

    //点击小程序内容之后，是否查看文案，点击查看文案后是否打开主页面
    public String resId = "-1";
}
