/*
 * Carries one online-task DataBean in a public field.
 */
package com.xa.heard.eventbus;

import com.xa.heard.utils.rxjava.response.OnlineTaskListResponse;

public class DeleteOnlineTask {
    public OnlineTaskListResponse.DataBean dataBean;
}
