/*
 * Carries an isNull flag; the empty constructor leaves it false.
 */
package com.xa.heard.eventbus;

public class GroupDeviceListEmpty {
    public boolean isNull;

    public GroupDeviceListEmpty(){}
    public GroupDeviceListEmpty(boolean isNull){
        this.isNull = isNull;
    }
}
