/*
 * Carries a single isOpen flag, which defaults to false.
 */
package com.xa.heard.eventbus;

//组详情
public class DeviceGroupOpenListen {
    public boolean isOpen;
}
