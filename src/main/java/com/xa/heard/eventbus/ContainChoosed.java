/*
 * Carries a single show flag, which defaults to false.
 */
package com.xa.heard.eventbus;

//包含在其他分类中被选中了
//通知当前界面刷新
public class ContainChoosed {
    public boolean show;
}
