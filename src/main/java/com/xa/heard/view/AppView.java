package com.xa.heard.view;

/**
 * @description 没什么用，就是定义个默认出现和隐藏加载框
 */
public interface AppView {

    //显示加载框
    void showLoadView();

    //隐藏加载框
    void hideLoadView();

}
