/*
 * Carries one ClassifyListBean item in a public field.
 */
package com.xa.heard.eventbus;

import com.xa.heard.utils.rxjava.response.FamilyResResponse;

//做个通知
public class NextDirectory {

    public FamilyResResponse.DataBean.ClassifyListBean item;
}
