/*
 * Pairs a record channel with the resource items listed under it.
 */
package com.xa.heard.model.network

import java.util.ArrayList

class RecordRes(val channel: RecordTopic, val items: ArrayList<ResBean.ItemsBean>)
