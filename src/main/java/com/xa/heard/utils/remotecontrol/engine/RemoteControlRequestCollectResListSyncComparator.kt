/*
 * Orders collected items by sort_num, highest first, because compareValues receives the arguments
 * swapped; sort_num 1, 4, 2 sorts as 4, 2, 1.
 */
package com.xa.heard.utils.remotecontrol.engine

import com.xa.heard.utils.rxjava.response.CollectListResponse

class RemoteControlRequestCollectResListSyncComparator :
    Comparator<CollectListResponse.DataBean.ItemsBean> {
    override fun compare(
        o: CollectListResponse.DataBean.ItemsBean,
        o1: CollectListResponse.DataBean.ItemsBean
    ): Int {
        return compareValues(o1.sort_num, o.sort_num)
    }
}
