/*
 * Caches one channel page response per classify value in the current user's ObjectBox store.
 * saveDataToDB keys the object by its first classify and copies its own JSON into data.
 * getDataFromDB then rebuilds a fresh object from that stored JSON.
 */
package com.xa.heard.model.network

import com.google.gson.annotations.Expose
import com.google.gson.reflect.TypeToken
import com.xa.heard.utils.BoxFactory
import com.xa.heard.utils.ClassOrJsonUtils
import io.objectbox.Box
import kotlin.jvm.JvmStatic

/**
 * @desc :回调频道数据
 */
data class ChannelResData(var page: ChannelResPage?, var needRefresh: Int, var timestampLast: String, var id: Long = 0) {

    /**
     * Gives a no-argument constructor with page null, needRefresh 0 and timestampLast "0".
     */
    private constructor() : this(null, 0, "0", 0)

    @Expose(serialize = false, deserialize = false)
    var data = ""

    /**
     * 保存数据到数据库
     */
    fun saveDataToDB() {
        // The key is the first classify entry, or 1 when page, params or the list is missing or
        // empty; classify [7, 3] gives id 7.
        id = page?.params?.classify?.firstOrNull() ?: 1L
        data = ClassOrJsonUtils.toJson(this)
        // Saving again for the same classify reuses the same id.
        channelResBoxStore.put(this)
    }

    companion object {


        @JvmStatic
        private val channelResBoxStore: Box<ChannelResData>

            // Looked up on each use so it always belongs to the current user's store.
            get() = BoxFactory.currentUserBox().boxFor(ChannelResData::class.java)

        @JvmStatic
        fun getDataFromDB(classify: Long): ChannelResData? {

            // Only the stored data string is used; the result is parsed from it, not taken from
            // the loaded entity.
            val data = channelResBoxStore.get(classify)
            if (data == null) {
                return null
            } else {
                val json = data.data
                val typ = object : TypeToken<ChannelResData>() {}.type
                return ClassOrJsonUtils.json2Bean(json, typ) as ChannelResData?
            }
        }

        @JvmStatic
        fun clear() {

            channelResBoxStore.removeAll()
        }

    }


    data class ChannelResPage(var total: Int, var start: Int, var limit: Int, var totalPage: Int, var currentPage: Int,
                              var params: Params, var items: ArrayList<ChannelItem> = arrayListOf()) {
        data class Params(var classify: ArrayList<Long>)
    }



}
