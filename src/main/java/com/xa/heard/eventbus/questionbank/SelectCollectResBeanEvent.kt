package com.xa.heard.eventbus.questionbank

import com.xa.heard.utils.rxjava.response.CollectListResponse

/**
 * 传递收藏列表中被选中的资源 Bean 的 Event
 */
data class SelectCollectResBeanEvent(var resBean: CollectListResponse.DataBean.ItemsBean.DataContentBean)
