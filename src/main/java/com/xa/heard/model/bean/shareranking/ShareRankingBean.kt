package com.xa.heard.model.bean.shareranking

/**
 * Plain holder for one ranking row; resNumber is the rank position.
 */
data class ShareRankingBean(
    //1,2,3,4... 按降序排序
    var resNumber : Int,
    //资源id
    var resId : Long,
    //资源名称
    var resName : String,
    //下载量
    var downCount : Long,
    //分享量
    var shareCount : Long

)
