/*
 * Maps several response beans and the player's Song onto the two shared resource shapes, BaseRes
 * and ResBean.ItemsBean. Each function reads only its receiver and builds a new object, so no
 * state is kept between calls. Several replace null text with an empty string, and some ids are
 * turned into strings. Arguments a source lacks are left out, so BaseRes falls back on its own
 * defaults for them.
 */
package com.xa.heard.extension

import com.xa.heard.model.bean.DeviceResentBean
import com.xa.heard.model.bean.ResentPlayBean
import com.xa.heard.model.network.BaseRes
import com.xa.heard.model.network.ChannelInfo
import com.xa.heard.model.network.ResBean
import com.xa.heard.model.network.ResCollInfo
import com.xa.heard.utils.player.model.Song
import com.xa.heard.utils.rxjava.response.DayListAll
import com.xa.heard.utils.rxjava.response.MsgListResponse
import com.xa.heard.utils.rxjava.response.ResInDirResponse
import com.xa.heard.utils.rxjava.response.SchoolDetailListResponse
import com.xa.heard.utils.rxjava.response.StudentApplyListResponse
import com.xa.heard.utils.rxjava.response.TodayUpdateResponse

/**
 * group_id is turned into text by a string template before it goes into the collection info.
 */
fun ResBean.ItemsBean.asBaseRes(): BaseRes {
    return BaseRes(
        res_id,
        name,
        descr ?: "",
        poster ?: "",
        duration,
        ResCollInfo(collectId ?: "", groupId = "$group_id"),
        ChannelInfo(channelId, channel_name),
        url ?: ""
    )
}

/**
 * url is passed by name, so the collection and channel slots are skipped and take BaseRes
 * defaults.
 */
fun DayListAll.DataBean.DailyListBean.ListBean.asBaseRes(): BaseRes {
    return BaseRes(
        "$res_id",
        name ?: "",
        descr ?: "",
        poster ?: "",
        duration,
        url = url ?: ""
    )
}

fun DeviceResentBean.ItemsBean.asBaseRes(): BaseRes {
    return BaseRes(
        res_id ?: "",
        name ?: "",
        descr ?: "",
        poster ?: "",
        duration,
        ResCollInfo(collect_id ?: ""),
        url = url ?: ""
    )
}

/**
 * The description is always empty, and no url is passed, so BaseRes uses its default.
 */
fun ResentPlayBean.ItemsBean.asBaseRes(): BaseRes {
    return BaseRes(
        res_id ?: "",
        res_name ?: "",
        "",
        res_poster ?: "",
        file_duration,
        ResCollInfo(collect_id ?: "")
    )
}

fun SchoolDetailListResponse.DataBean.ModulesBean.asBaseRes(): BaseRes {
    return BaseRes(
        id ?: "",
        name ?: "",
        descr ?: "",
        poster ?: "",
        duration
    )
}

/**
 * Fields go through unchanged, with no empty-string fallback for nulls.
 */
fun ResInDirResponse.DataBean.ResListBean.asBaseRes(): BaseRes {
    return BaseRes(
        id,
        name,
        descr,
        poster,
        duration
    )
}

/**
 * Sets file_path but no url, unlike the student-apply mapping below.
 */
fun ResInDirResponse.DataBean.ResListBean.asResBeanItem(): ResBean.ItemsBean {
    return ResBean.ItemsBean().also {
        it.res_id = id
        it.name = name
        it.descr = descr
        it.poster = poster
        it.duration = duration
        it.file_path = file_path
    }
}

/**
 * The request's message becomes the item's descr.
 */
fun StudentApplyListResponse.DataBean.asResBeanItem(): ResBean.ItemsBean {
    return ResBean.ItemsBean().also {
        it.res_id = res_id
        it.name = res_name
        it.descr = message
        it.poster = poster
        it.duration = duration
        it.url = url
    }
}

fun MsgListResponse.DataBean.asResBeanItem(): ResBean.ItemsBean {
    return ResBean.ItemsBean().also {
        it.res_id = res_id
        it.name = res_name
        it.descr = message
        it.poster = poster
        it.duration = duration
    }
}

/**
 * The channel gets its id only; its name is always empty.
 */
fun TodayUpdateResponse.DataBean.ItemsBean.asBaseRes(): BaseRes {
    return BaseRes(
        id.toString(),
        name,
        descr,
        poster,
        duration,
        channelInfo = ChannelInfo(channel_id.toString(),"")
    )
}

/**
 * The description and channel name are always empty.
 */
fun Song.asBaseRes(): BaseRes {
    return BaseRes(
        id.toString(),
        title ?: "",
        "",
        file_poster ?: "",
        duration,
        ResCollInfo(collect_id ?: ""),
        ChannelInfo(channelId, ""),
    )
}
