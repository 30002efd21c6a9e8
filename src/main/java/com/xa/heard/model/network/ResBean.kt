/*
 * Models a resource list response with its items, and caches a whole response in an ObjectBox box
 * keyed by a channel id. saveDataToDB sets id to the channel id, turns the bean into JSON held in
 * data, and puts it into the box from BoxFactory.currentUserBox(). getDataFromDB reads the record
 * with that id and parses data back into a new ResBean. The box is looked up again on every
 * access, so it follows whatever BoxFactory returns at that moment.
 */
package com.xa.heard.model.network

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.google.gson.reflect.TypeToken
import com.xa.heard.model.bean.BaseBean
import com.xa.heard.utils.BoxFactory
import com.xa.heard.utils.ClassOrJsonUtils
import io.objectbox.Box
import java.io.Serializable

class ResBean : BaseBean() {
    /**
     * Reads never yield null: when the field is null the getter returns a new empty list that is
     * not stored in the field, so items added to that list are not kept.
     */
    var items: MutableList<ItemsBean>? = null
        get() {
            return field ?: mutableListOf()
        }
    @Deprecated("v2版本使用缓存,不在使用分页")
    var limit = 0
    /**
     * 1,可以加载下一页数据,0加载完毕
     */
    var needRefresh = 0

    /**
     * 开始页,用于下一页起始页,翻页使用
     */
    @Deprecated("v2版本使用缓存,不在使用分页")
    var start = 0
    /**
     * 数据总数
     */
    @Deprecated("v2版本使用缓存,不在使用分页")
    var total = 0

    /**
     * Holds the JSON copy of this whole bean, written by saveDataToDB and parsed back by
     * getDataFromDB.
     */
    @Expose(deserialize = false, serialize = false)
    var data: String = ""

    /**
     * 是否购买 0 没有  1  有
     */
    var purchased = 1
        set(value) {
            field = value
        }

    var timestampLast = "0"

    class ItemsBean : Serializable {
        var res_id: String = ""
        var schedule: String = ""
        var ifContinue: Boolean = false
        var from: String = ""
        var channelId: String = "0"
        var channel_poster: String = ""
        var channel_click_times = 0
        var channel_id: Long =0
        var group_id: Long =0
        /**
         * A null value is read back as an empty string, and poster below works the same way.
         */
        var descr: String? = null
            get() = field ?: ""
        var name: String = ""
        var poster: String? = null
            get() = field ?: ""
        var content_descr: String = ""

        var url: String? = ""
        var endpoint: String? = null
        var file_path: String? = null
        var bucket_name: String? = null
        var eq: String? = null
        var size: Int = 0
        var duration: Int = 0
        var mime: String? = null
        var play_times = 0
        var md5: String = ""
        var comment_times = 0  //评论数
        var coll_times = 0     //收藏数
        @SerializedName("coll_state")
        var collState = 0     //收藏状态
        var create_time: String? = null
        var upload_source: String? = null
        var download_flag: Int = 0  //下载状态
        var sort = 0  //排序
        var isSelect = false
        @SerializedName("collect_id")
        var collectId: String? = null //收藏id

        var isSelected: Boolean = false

        var channel_name: String = ""
            get() = field ?: ""
        var taskFinishCount = 0
        var purchased: Int = 0
        var free_flag: Int = 0

        /**
         * True only when the item is not purchased and not free: purchased 0 with free_flag 1
         * gives true, while purchased 1 gives false whatever free_flag is.
         */
        fun needMoney(): Boolean {
            return (purchased != 1) && free_flag != 0
        }

        override fun toString(): String {
            return "ItemsBean(res_id='$res_id', schedule='$schedule', ifContinue=$ifContinue, from='$from', channelId='$channelId', channel_id=$channel_id, channel_poster='$channel_poster', channel_click_times=$channel_click_times, group_id=$group_id, name='$name', content_descr='$content_descr', url=$url, endpoint=$endpoint, file_path=$file_path, bucket_name=$bucket_name, eq=$eq, size=$size, duration=$duration, mime=$mime, play_times=$play_times, md5='$md5', comment_times=$comment_times, coll_times=$coll_times, create_time=$create_time, upload_source=$upload_source, download_flag=$download_flag, sort=$sort, isSelect=$isSelect, collectId=$collectId, collState=$collState, isSelected=$isSelected, purchased=$purchased, free_flag=$free_flag)"
        }


    }

    companion object {

        @JvmStatic
        fun getDataFromDB(channelId: Long): ResBean? {
            // Returns null when no record is stored under this channel id, before any JSON
            // parsing.
            val r = resBoxStore[channelId]?:return null
            return ClassOrJsonUtils.json2Bean(r.data,
                object : TypeToken<ResBean>() {}.type) as ResBean?
        }

        @JvmStatic
        fun clear() {
            // Removes every cached response from the box that BoxFactory currently returns.
            resBoxStore.removeAll()
        }

        @JvmStatic
        private val resBoxStore: Box<ResBean>
            get() = BoxFactory.currentUserBox().boxFor(ResBean::class.java)
    }

    var id: Long = 0

    /**
     * The id must be set before put so the record is stored under channelId, the same key that
     * getDataFromDB reads.
     */
    fun saveDataToDB(channelId: Long) {
        id = channelId
        data = ClassOrJsonUtils.toJson(this)
        resBoxStore.put(this)
    }
}
