package com.xa.heard.model.network

import java.util.ArrayList

/**
 * @param timestampLast 最后更新时间戳
 */
class OrgThemeData(var timestampLast: String = "",var needRefresh:Int = 1,var style:String = "standard",var pages: ArrayList<OrgThemePage> = ArrayList())
