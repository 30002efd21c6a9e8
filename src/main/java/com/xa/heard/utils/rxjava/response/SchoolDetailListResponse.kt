/*
 * Caches a school detail response in ObjectBox by serializing the whole object to JSON in
 * jsonString under a caller-chosen id, and restores it by parsing that JSON back. saveDataToDB and
 * getDataFromDB must be given the same id, and clear empties the box.
 */
package com.xa.heard.utils.rxjava.response

import com.google.gson.reflect.TypeToken
import com.xa.heard.model.network.HttpResponse
import com.xa.heard.utils.BoxFactory
import com.xa.heard.utils.ClassOrJsonUtils
import io.objectbox.Box
import io.objectbox.annotation.Entity
import io.objectbox.annotation.Id

@Entity
class SchoolDetailListResponse : HttpResponse() {
    @Id
    var id: Long = 0

    var jsonString: String = ""
    fun saveDataToDB(id: Long) {
        this.id = id
        // jsonString is blanked before serializing, so the stored JSON does not carry the previous
        // snapshot inside itself.
        jsonString = ""
        jsonString = ClassOrJsonUtils.toJson(this)
        box.put(this)
    }

    class DataBean {
        var needRefresh = 0
        var timestampLast: String? = "0"
        var last_play_res_id: String = ""
        var res_list: ArrayList<ModulesBean>? = ArrayList()

        class ModulesBean {
            var file_path: String? = ""
            var id: String? = ""
            var name: String? = ""
            var descr: String? = ""
            var icon = ""
            var schedule = ""
            var md5 = ""
            var select = false
            var duration = 0
            var play_times = 0
            var comment_times = 0
            var coll_times = 0
            var poster: String? = ""
        }
    }

    var data: DataBean? = null


    var schedules= mutableMapOf<String, String>()

    companion object {
        @JvmStatic
        private val box: Box<SchoolDetailListResponse>
            get() = BoxFactory.currentUserBox().boxFor(SchoolDetailListResponse::class.java)

        @JvmStatic
        fun getDataFromDB(id: Long): SchoolDetailListResponse? {
            // An id of 0 returns null without touching the box.
            if (id == 0L) {
                return null
            }
            // The stored entity is only a carrier: the returned object is parsed from its
            // jsonString, so data and schedules come from the JSON.
            val get = box.get(id)
            return if (get == null) null else ClassOrJsonUtils.json2Bean(
                get.jsonString,
                object : TypeToken<SchoolDetailListResponse>() {}.type
            ) as SchoolDetailListResponse?
        }

        @JvmStatic
        fun clear() {
            box.removeAll()
        }
    }
}
