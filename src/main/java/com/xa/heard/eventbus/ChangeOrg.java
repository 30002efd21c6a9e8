/*
 * Carries one needTeacherBack flag that defaults to false. The no-argument constructor leaves it
 * false, and the setter can change it afterwards.
 */
package com.xa.heard.eventbus;

//做个通知
public class ChangeOrg {

    //当用户修改切换组织时，需要刷新用户信息
    //需要回调教师，表示是否私有定制，和专题
    boolean needTeacherBack = false;

    public ChangeOrg() {
    }

    public ChangeOrg(boolean needTeacherBack) {
        this.needTeacherBack = needTeacherBack;
    }

    public boolean isNeedTeacherBack() {
        return needTeacherBack;
    }

    public void setNeedTeacherBack(boolean needTeacherBack) {
        this.needTeacherBack = needTeacherBack;
    }
}
