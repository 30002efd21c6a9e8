/*
 * Callbacks a follow-status screen implements: the queried data, and whether an update succeeded.
 */
package com.xa.heard.abandoned;

import com.xa.heard.utils.rxjava.response.QueryFollowStatusResponse;
import com.xa.heard.view.AppView;

public interface FollowStatusView extends AppView {

    void queryFollowStatus(QueryFollowStatusResponse.DataBean data);

    void updateFollowStatus(boolean flag);
}
