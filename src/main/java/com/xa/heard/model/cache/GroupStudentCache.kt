package com.xa.heard.model.cache

import com.xa.heard.utils.rxjava.HttpUtil
import com.xa.heard.utils.rxjava.Request
import com.xa.heard.utils.rxjava.Result
import com.xa.heard.utils.rxjava.response.SearchStudentListResponse
import java.util.concurrent.ConcurrentSkipListMap

object GroupStudentCache {

    /**
     * Keys are group ids as strings; the skip list orders them by numeric value, e.g. "9" before "10".
     */
    val groups = ConcurrentSkipListMap<String, SearchStudentListResponse.StudentGroup>(compareBy<String>({ it.toLongOrNull() }, { it })) // 有序存

    @JvmStatic
    @Synchronized
    fun refreshGroupStudent() {
        // Cleared only when a successful response arrives, so readers keep the previous groups
        // until then, and if ret is false.
        Request.request(
            HttpUtil.user().searchStudentList("", "0", "999999"),
            "查询全部学生及分组列表",
            object : Result<SearchStudentListResponse>() {
                override fun get(response: SearchStudentListResponse) {
                    if (response.ret) {
                        groups.clear()
                        //所有分组，逆序
                        val data = response.data
                        val list = data?.group_list ?: arrayListOf()
                        // Insertion order has no effect here; the map's key order decides
                        // iteration.
                        list.reversed().forEach {
                            groups[it.id.toString()] = it
                        }
                    }
                }
                override fun over(success: Boolean) {

                }
            })
    }

    /**
     * Returns groups in descending numeric id order, as a copy.
     */
    @JvmStatic
    @Synchronized
    fun getGroupsValues() : List<SearchStudentListResponse.StudentGroup> {
        //所有分组，逆序
        return groups.values.reversed()
    }
}
