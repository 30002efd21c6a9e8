/*
 * Wraps one ResBean.ItemsBean together with an integer mod and a flag for showing selection.
 */
package com.xa.heard.model.bean

import com.xa.heard.model.network.ResBean

data class NewSericeDetailModule(
    var mod:Int,
    var data: ResBean.ItemsBean,
    var isShowSelect:Boolean
)
