package com.xa.heard.model.cache

import com.xa.heard.utils.rxjava.HttpUtil
import com.xa.heard.utils.rxjava.Request
import com.xa.heard.utils.rxjava.Result
import com.xa.heard.utils.rxjava.response.SearchStudentListResponse
import java.util.concurrent.ConcurrentSkipListMap

object GroupStudentCache {

    /**
     * Keys are group ids as strings, so the skip list orders them as text, e.g. "10" before "9".
     */
    val groups = ConcurrentSkipListMap<String, SearchStudentListResponse.StudentGroup>() // 有序存

    @JvmStatic
    @Synchronized
    fun refreshGroupStudent() {
        // Cleared before the request runs, so readers see an empty map until the response arrives,
        // and it stays empty if ret is false.
        groups.clear()

        Request.request(
            HttpUtil.user().searchStudentList("", "0", "999999"),
            "查询全部学生及分组列表",
            object : Result<SearchStudentListResponse>() {
                override fun get(response: SearchStudentListResponse) {
                    if (response.ret) {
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
     * Returns groups in descending string-key order, as a copy.
     */
    @JvmStatic
    @Synchronized
    fun getGroupsValues() : List<SearchStudentListResponse.StudentGroup> {
        //所有分组，逆序
        return groups.values.reversed()
    }
}
