/*
 * Reports whether any item has free_flag 1 and purchased 0, after logging every item.
 */
package com.xa.heard.model.network

import android.util.Log

fun hasResVip(list: MutableList<ResBean.ItemsBean>) : Boolean{

    Log.d("Test_VIP", list.joinToString(",\n"))
    return list.firstOrNull { it.free_flag == 1 && it.purchased ==0 } != null
}
