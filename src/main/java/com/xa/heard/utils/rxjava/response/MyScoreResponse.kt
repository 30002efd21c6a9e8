/*
 * Models a score response as nested objects. data holds a markTotal and a paged list, and the
 * list's items are single score entries.
 */
package com.xa.heard.utils.rxjava.response

import com.xa.heard.model.network.HttpResponse
import java.util.ArrayList

class MyScoreResponse: HttpResponse() {
    var needRefresh = 0
    /**
     * Both data and its list are nullable, so callers must check each one for null before they
     * reach items.
     */
    var data:DataBean? = null
    class DataBean{

        var markTotal = 0
        var list:ListBean? = null
        class ListBean{

            var total = 0
            var totalPage = 0
            var currentPage = 0
            var start = 0
            var limit = 0
            /**
             * Defaults to an empty list, so a page with no entries still iterates safely.
             */
            var items:List<ItemsBean> = ArrayList()
            class ItemsBean{

                var id:Long = 0
                var dict_code = ""
                var grade = 0
                var user_id:Long = 0
                var create_time = ""
                var handle_type = 0
                var descr = ""
            }
        }
    }
}
