/*
 * Receives whether a family is created by a teacher or by the user, and whether the user follows a
 * teacher.
 */
package com.xa.heard.view;

public interface UserCreateFamilyView extends AppView {


    /**
     * @功能描述 创建家庭由老师帮助还是用户自己
     */
    void isCreateType(boolean isTeacher);

    /**
     * @功能描述 告诉UI用户是否关注了老师
     */
    void resultUserHasCollectionTeacher(boolean hasCollection);
}
