/*
 * Carries one DevicesBean item in a public field.
 */
package com.xa.heard.eventbus;

import com.xa.heard.model.bean.databasebean.DevicesBean;

public class DeviceManageRemove {
    public DevicesBean item;
}
