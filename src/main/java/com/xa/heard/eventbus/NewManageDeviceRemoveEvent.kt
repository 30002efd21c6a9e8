/*
 * Holds one mutable ChooseDeviceBean; equality and copy follow that bean's own equals.
 */
package com.xa.heard.eventbus

import com.xa.heard.model.bean.ChooseDeviceBean

data class NewManageDeviceRemoveEvent(var chooseDeviceBean: ChooseDeviceBean){

}
