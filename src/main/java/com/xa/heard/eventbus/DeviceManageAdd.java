/*
 * Carries one addable-device DataBean item in a public field.
 */
package com.xa.heard.eventbus;

import com.xa.heard.utils.rxjava.response.CanAddDevieResponse;

public class DeviceManageAdd {
    public CanAddDevieResponse.DataBean item;
}
