/*
 * Holds a school resource response, with its modules and their items, and caches it per
 * organisation in the current user's box. saveDataToDB keys the record by the user's org id and
 * stores a JSON copy of the whole object in jsonString. getDataFromDB looks the record up by that
 * id and returns an object rebuilt from the stored JSON, not the stored fields.
 */
package com.xa.heard.model.network

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.google.gson.annotations.SerializedName
import com.google.gson.reflect.TypeToken
import com.xa.heard.utils.BoxFactory
import com.xa.heard.utils.ClassOrJsonUtils
import com.xa.heard.utils.shared.User

class SchoolResResponse : HttpResponse() {
    var id: Long = 0
    /**
     * Full JSON snapshot of this object. It is the only field getDataFromDB reads back, so nested
     * data survives a round trip only through it.
     */
    var jsonString: String = ""
    var data: DataBean? = null

    class DataBean {
        var needRefresh = 0
        var timestampLast: String? = ""

        var id: Long = 0
        var oldSchoolRes = "no"
        var modules: ArrayList<ModulesBean>? = ArrayList()

        class ModulesBean : MultiItemEntity {
            var item_type: Int = 0
            // Returns item_type so a multi-type list adapter can pick a layout for each module.
            override fun getItemType() = item_type

            var name: String? = ""
            var type: String? = ""
            @SerializedName("more_data")
            var moreData: String = ""
            var numMax = 0
            var items: MutableList<ItemsBean>? = ArrayList()

            class ItemsBean {
                var org_id: String? = ""

                var head_pic: String? = ""

                var teacher_name: String? = ""

                var classify_id: String? = ""

                var id: Long = 0

                var name: String? = ""
                var descr = ""
                var icon: String? = ""
                var poster: String? = ""
                var data: DataBean? = null
                var type: String? = ""
                var teacher_id: String = ""
                var click_times = 0
                var count = 0
                var res_count: Int = 0


                class DataBean {
                    var classify_id: Long = 0
                    var classify_res_id: Long = 0
                    var is_top = 0
                    var is_add_home = 0
                }


            }
        }


    }

    fun saveDataToDB() {
        // The org id is the box key, so a later save for the same organisation reuses the same
        // key.
        id = User.orgId()
        // Serialised after id is set, so the JSON carries the id; jsonString is emptied first so
        // no earlier value is nested inside the new string.
        jsonString = ""
        jsonString = ClassOrJsonUtils.toJson(this)
        box.put(this)

    }

    companion object {
        @JvmStatic
        private val box get() = BoxFactory.currentUserBox().boxFor(SchoolResResponse::class.java)

        @JvmStatic
        fun clear() {
            box.removeAll()

        }

        @JvmStatic
        fun getDataFromDB(orgId: Long): SchoolResResponse? {
            // An org id of 0 returns null without touching the box.
            if (orgId == 0L) return null
            var dataSource: SchoolResResponse?
            try {
                // A missing record or any exception during lookup gives null.
                dataSource = box.get(orgId) ?: return null
            } catch (e: Exception) {
                return null
            }
            val chatNeedRefreshResBeanType = object : TypeToken<SchoolResResponse>() {}.type
            // Fields absent from the JSON keep their defaults. A null parse result is returned as
            // null.
            dataSource = ClassOrJsonUtils.json2Bean(
                    dataSource.jsonString,
                    chatNeedRefreshResBeanType
            ) as SchoolResResponse?
            return dataSource
        }
    }
}
