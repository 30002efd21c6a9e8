/*
 * Holds a tree of school type entries from a network reply and caches it in an ObjectBox store.
 * saveToDb serializes the whole object to JSON in dataString and puts it under the given id.
 * getDataFromDB loads that row and parses dataString back into a new instance. The box getter
 * calls BoxFactory.currentUserBox() on every access.
 */
package com.xa.heard.utils.rxjava.response

import com.google.gson.reflect.TypeToken
import com.xa.heard.model.network.HttpResponse
import com.xa.heard.utils.BoxFactory
import com.xa.heard.utils.ClassOrJsonUtils
import io.objectbox.Box

class SchoolTypeResponse : HttpResponse() {
    var id: Long = 0
    var needRefresh: Int = 0
    var data: ArrayList<DataBean>? = arrayListOf()
    var timestampLast: String? = "0"
    // JSON snapshot of the whole response, read back by getDataFromDB
    var dataString: String = ""

    fun saveToDb(id: Long) {
        // The id is set before serializing and storing, so both the JSON and the stored row carry
        // it.
        this.id = id
        dataString = ClassOrJsonUtils.toJson(this)
        SchoolTypeResponse.box.put(this)
    }

    class DataBean {
        var id: Long = 0
        var level: Int = 0
        var parentId: Long = 0
        var type: Int = 0
        var label: String? = ""
        /**
         * Nests the same type, so entries form a tree of any depth.
         */
        var children: ArrayList<DataBean>? = arrayListOf()
    }

    companion object {
        @JvmStatic
        private val box: Box<SchoolTypeResponse>
            get() = BoxFactory.currentUserBox().boxFor(SchoolTypeResponse::class.java)

        @JvmStatic
        fun clear() {
            box.removeAll()
        }

        @JvmStatic
        fun getDataFromDB(id: Long): SchoolTypeResponse? {
            // An id of 0 returns null without reading the box.
            if (id == 0L) return null
            val data = box.get(id) ?: return null
            // The result comes from the JSON snapshot, not the loaded row's fields, so nested
            // children are restored from the string.
            return ClassOrJsonUtils.json2Bean(data.dataString, object :
                TypeToken<SchoolTypeResponse>() {}.type)
        }
    }
}
