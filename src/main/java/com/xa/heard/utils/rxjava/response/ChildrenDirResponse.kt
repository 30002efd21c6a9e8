/*
 * Reply model for a list of classification entries: the nullable data payload holds classify_list,
 * with one ClassifyListBean per entry, each pointing to its parent_id. Each entry keeps its id,
 * parent_id, org_id and count as strings, with count defaulting to "0" and the others to empty.
 * classify_type, is_open, level and state are Ints defaulting to 0.
 */
package com.xa.heard.utils.rxjava.response

import com.xa.heard.model.network.HttpResponse

class ChildrenDirResponse : HttpResponse() {

    var data: DataBean? = null

    class DataBean {
        var classify_list: List<ClassifyListBean> = ArrayList()

        class ClassifyListBean {
            /**
             * classify_type : 0
             * is_open : 0
             * level : 0
             * state : 1
             * descr :
             * update_time : 2018-11-27 11:44:09
             * create_time : 2018-11-27 11:44:09
             * classify_name : 章测试3
             * parent_id : 17
             * poster :
             * org_id : 1
             * count : 5
             * id : 1
             */

            var classify_type: Int = 0
            var is_open: Int = 0
            var level: Int = 0
            var state: Int = 0
            var descr: String = ""
            var update_time: String = ""
            var create_time: String = ""
            var classify_name: String = ""
            var parent_id: String = ""
            var poster: String = ""
            var org_id: String = ""
            var count: String = "0"
            var id: String = ""
            var type: String = ""
        }
    }

}
