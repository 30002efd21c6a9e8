package com.xa.heard.view;

/**
 * Screen contract for the user's verification result; exactly one of the three callbacks is
 * expected.
 */
public interface UserIsConfirmView extends AppView {

    /**
     * @功能描述 用户认证为老师
     */
    void isSchool();

    /**
     * @功能描述 用户认证为家长
     */
    void isFamily();

    /**
     * @功能描述 用户未认证
     */
    void unIsConfirm();

}
