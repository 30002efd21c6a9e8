/*
 * Holds a server reply that lists classification entries. It extends HttpResponse with a nullable
 * DataBean payload that carries timestampLast, a needRefresh value and the entries.
 */
package com.xa.heard.utils.rxjava.response

import com.xa.heard.model.network.HttpResponse

class FamilyResResponse : HttpResponse() {
    var data: DataBean? = null
    /**
     * needRefresh also appears inside DataBean; the two are separate fields, and nothing here
     * links them.
     */
    var needRefresh = 0

    class DataBean {
        var timestampLast: String? = null
        var needRefresh = 0
        var classify_list: List<ClassifyListBean>? = null

        class ClassifyListBean {
            var id: Long = 0
            var classify_name: String? = null
            var classify_type = 0
            var parent_id: Long = 0
            var level = 0
            var org_id: String? = null
            var descr: String? = null
            var poster: String? = null
            var icon: String? = null
            var sort_num = 0
        }
    }
}
