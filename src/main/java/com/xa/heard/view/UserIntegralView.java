/*
 * Receives a user's points history together with the current points and a scene count in one
 * callback.
 */
package com.xa.heard.view;

import com.xa.heard.utils.rxjava.response.UserIntegralResponse;

import java.util.List;

public interface UserIntegralView  extends AppView {

    void onUserIntegralDataBack(List<UserIntegralResponse.IntegralBean> integral, int currentIntegral, int sceneNum);
}
