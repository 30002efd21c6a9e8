/*
 * Carries one public code string, which stays null until assigned.
 */
package com.xa.heard.eventbus;

public class UserInfoBindWx {
    public UserInfoBindWx() {

    }

    public String code;
}
