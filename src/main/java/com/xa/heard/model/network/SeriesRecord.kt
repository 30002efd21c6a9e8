/*
 * Stores an album-list click record in the current user's box, looked up by using seriesId as the
 * box key; version and channel default to -1.
 */
package com.xa.heard.model.network

import com.xa.heard.utils.BoxFactory

/**
 * 专辑点列表点击记录
 */
class SeriesRecord @JvmOverloads constructor(var seriesId: Long, var versionId: Long = -1, var channelId: Long = -1) {
    /**
     * No-arg form: seriesId 0 and -1 for the others.
     */
    constructor() : this(0, -1, -1)

    fun saveToDB() {
        seriseBoxStore.put(this)
    }
    companion object {
        @JvmStatic
        private val seriseBoxStore get() = BoxFactory.currentUserBox().boxFor(SeriesRecord::class.java)
        @JvmStatic
        fun getRecordFromDB(seriesId: Long):SeriesRecord? {

            return try {
                seriseBoxStore.get(seriesId)
            } catch (e: Exception) {
                // Any lookup error is printed and then yields null.
                e.printStackTrace()
                null
            }

        }
    }
}
