/*
 * Caches a collection-list HTTP response in an ObjectBox box and restores it from a JSON snapshot
 * kept in the same row. saveDataToDB stamps the group id, serialises the whole object into
 * jsonString and puts it. getDataFromDB reads the row by that id and returns a new object parsed
 * from jsonString, not the stored row itself. The box getter is evaluated on every access, so each
 * call fetches the box from BoxFactory.currentUserBox() anew. The nested DataBean, ItemsBean and
 * DataContentBean classes mirror the response body.
 */
package com.xa.heard.utils.rxjava.response

import com.google.gson.reflect.TypeToken
import com.xa.heard.model.network.HttpResponse
import com.xa.heard.utils.BoxFactory
import com.xa.heard.utils.ClassOrJsonUtils
import io.objectbox.Box
import java.lang.reflect.Type

class CollectListResponse : HttpResponse() {
    /**
     * Set by saveDataToDB to the group id; getDataFromDB looks the box up by this same value, so
     * saving with groupId 7 makes the data readable through getDataFromDB(7).
     */
    var id:Long=0
    var data: DataBean? = null
    var jsonString:String=""
    /**
     * Overwrites id with groupId before storing, so any id that came with the response is
     * replaced.
     */
    fun saveDataToDB(groupId: Long) {
        this.id=groupId
        // Serialised before put so the stored row carries its own JSON; jsonString is emptied
        // first so no earlier value is nested inside the new string.
        jsonString=""
        jsonString=ClassOrJsonUtils.toJson(this)
        box.put(this)
    }
    companion object {
        /**
         * Because this is a getter and not a stored field, every use of box calls
         * BoxFactory.currentUserBox() again.
         */
        @JvmStatic
        private val box:Box<CollectListResponse>
            get() = BoxFactory.currentUserBox().boxFor(CollectListResponse::class.java)

        @JvmStatic
        fun clear() {
            // Drops every cached row in the box, not just the rows of one group.
            box.removeAll()
        }

        @JvmStatic
        fun getDataFromDB(id:Long):CollectListResponse?{
            // Returns null when no row has this id, so callers must handle the case where nothing
            // was cached yet.
            val dataBase=  box[id]?: return null
            val jsonString=dataBase.jsonString
            // The anonymous TypeToken subclass keeps the full generic type so the JSON parser can
            // rebuild the class.
            val jsonType: Type =object : TypeToken<CollectListResponse>() {}.type
            // The result is a fresh object built from the snapshot; that snapshot was taken while
            // jsonString was empty.
            return ClassOrJsonUtils.json2Bean(jsonString,jsonType);
        }
    }
    /**
     * Paging fields and the item list of the response; needRefresh starts at 1 when the body
     * leaves it out.
     */
    class DataBean {
        /**
         * total
         */
        var total = 0
        /**
         * start
         */
        var start = 0
        /**
         * limit
         */
        var limit = 0
        /**
         * timestampLast
         */
        var timestampLast: Long = 0
        /**
         * needRefresh
         */
        var needRefresh = 1

        /**
         * items
         */
        var items: ArrayList<ItemsBean>? = null

        /**
         * One collected entry; the nullable ids and strings start at 0 or empty and may become
         * null if the body sends null.
         */
        class ItemsBean {
            /**
             * id
             */
            var id: Long? = 0L
            /**
             * user_id
             */
            var user_id: Long? = 0L
            /**
             * group_id
             */
            var group_id: Long? = 0L
            /**
             * coll_type
             */
            var coll_type: String? = ""
            /**
             * data_id
             */
            var data_id: String? = ""
            /**
             * data_name
             */
            var data_name: String? = ""
            /**
             * sort_num
             */
            var sort_num:Int = 0

            /**
             * create_time
             */
            var create_time: String? = ""
            /**
             * data_content
             */
            var data_content: DataContentBean? = null

            /**
             * Media details of the collected entry, each with a non-null default.
             */
            class DataContentBean {
                /**
                 * descr
                 */
                var descr = ""
                /**
                 * play_times
                 */
                var play_times = 0
                /**
                 * comment_times
                 */
                var comment_times = 0
                /**
                 * name
                 */
                var name = ""
                /**
                 * res_id
                 */
                var res_id = ""
                /**
                 * poster
                 */
                var poster = ""
                /**
                 * coll_times
                 */
                var coll_times = 0
                /**
                 * duration
                 */
                var duration = 0
                /**
                 * url
                 */
                var url = ""
                /**
                 * size
                 */
                var size=0
                /**
                 * file_path
                 */
                var file_path: String = ""

                /**
                 * bucket_name
                 */
                var bucket_name: String = ""

                /**
                 * endpoint
                 */
                var endpoint: String = ""

                /**
                 * org_id
                 */
                var org_id: Long = 0


                var upload_source =""

                var download_flag:Int = 0

                var eq =""


                /**
                 * Defaults to false and is not set by anything in this class.
                 */
                var isSelect=false

            }
        }
    }
}
