/*
 * Caches one organization's resource list in the current user's ObjectBox store, keyed by the
 * organization id. saveDataToDB sets the id, writes the object's JSON into data, then stores it.
 * getDataFromDB looks up that id and returns a new object parsed from the stored JSON, not the
 * entity itself. OrgFile groups and their DataItem entries map JSON keys through SerializedName
 * and also carry extra UI flags.
 */
package com.xa.heard.model.network

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.google.gson.reflect.TypeToken
import com.xa.heard.utils.BoxFactory
import com.xa.heard.utils.ClassOrJsonUtils
import com.xa.heard.utils.shared.User
import io.objectbox.Box
import io.objectbox.annotation.Id
import java.util.ArrayList

class OrgResData(
    var orgFile: ArrayList<OrgFile> = ArrayList(),
    var needRefresh: Int = 0,
    var timestampLast: String = "0",
    @Id
    var id: Long = 0,
    ) {

    @Expose(serialize = false, deserialize = false)
    var data = ""

    companion object {

        /**
         * The box is looked up again on every access, so reads and writes go to whichever user's
         * store is current at call time.
         */
        @JvmStatic
        private val orgResBoxStore: Box<OrgResData>
            get() = BoxFactory.currentUserBox().boxFor(OrgResData::class.java)

        @JvmStatic
        fun getDataFromDB(): OrgResData? {
            // Returns null when no entry exists under the current organization id.
            orgResBoxStore.get(User.orgId())?.let {
                return ClassOrJsonUtils.json2Bean(
                    it.data,
                    object : TypeToken<OrgResData>() {}.type
                )
            }
            return null
        }

        @JvmStatic
        fun clear() {
            // Removes every stored organization's entry from the current user's box, not only the
            // current one.
            orgResBoxStore.removeAll()
        }

    }
    fun saveDataToDB() {
        id = User.orgId()
        // The id is set first so the stored JSON includes the organization id.
        data = ClassOrJsonUtils.toJson(this)
        orgResBoxStore.put(this)

    }

    data class OrgFile(
        var total: Int = 0,
        @SerializedName(value = "group_name")
        var groupName: String = "",
        @SerializedName(value = "sort_num")
        var softNum: Long = 0,
        var items: ArrayList<DataItem> = ArrayList(),

    ) {
        var isOpen: Boolean = false
        var state: Int = 1
        data class DataItem(
            @SerializedName(value = "res_id")
            var resId: String,
            @SerializedName(value = "name")
            var resName: String,
            var poster: String = "",
            var duration: Int = 0,
            @SerializedName(value = "play_times")
            var playTimes: Int = 0,
        ) {
            var isSelected: Boolean = false
            var isEdit: Boolean = false//编辑模式标记位
            var parentPos: Int = 0//外部条目的角标
        }
    }
}
