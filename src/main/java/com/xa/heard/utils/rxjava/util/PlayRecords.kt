/*
 * Keeps playback progress (resource id, name, position) per channel as ObjectBox rows in the
 * current user's store, looked up by the string id rather than the numeric key. Each row also
 * holds a JSON snapshot in data, which saveDataToDB refreshes before writing and getDataFromDB
 * turns back into the returned object.
 */
package com.xa.heard.utils.rxjava.util

import com.google.gson.annotations.Expose
import com.google.gson.reflect.TypeToken
import com.xa.heard.utils.BoxFactory
import com.xa.heard.utils.ClassOrJsonUtils
import io.objectbox.Box
import io.objectbox.annotation.Entity
import io.objectbox.annotation.Id
import java.io.Serializable

@Entity
class PlayRecords : Serializable {
    @Id var idd: Long = 0//mobj:: 仅主键,用于代码无侵扰设置主键
    var id: String = "0"//mobj :: 栏目主键id
    var resId: String = ""
    var pos: Int = 0
    var resName: String = ""
    @Expose(deserialize = false, serialize = false)
    var data: String = ""//mobj :: 当前完整对象数据--序列化后数据

    fun saveDataToDB() {
        val melon = this
        melon.data = ClassOrJsonUtils.toJson(melon)
        // A row with the same id is updated in place, so saving again for a channel does not add a
        // second row.
        val dbDatas = playRecordStore.query().equal(PlayRecords_.id, melon.id).build().findFirst()
        if(dbDatas!=null){
            dbDatas.resId = this.resId
            dbDatas.resName = this.resName
            dbDatas.pos = this.pos
            // Cleared first so the snapshot below holds an empty data rather than the previous
            // snapshot.
            dbDatas.data = ""
            dbDatas.data = ClassOrJsonUtils.toJson(dbDatas)
            playRecordStore.put(dbDatas)
        }else{
            playRecordStore.put(melon)
        }
    }

    override fun toString(): String {
        return "PlayRecords(idd=$idd, id='$id', resId='$resId', pos=$pos, resName='$resName', data='$data')"
    }

    fun remove() {
        playRecordStore.remove(this)
    }

    companion object {
        /**
         * A getter, so each call asks BoxFactory again and follows the user current at that
         * moment.
         */
        @JvmStatic
        private val playRecordStore: Box<PlayRecords> get() = BoxFactory.currentUserBox().boxFor(PlayRecords::class.java)

        @JvmStatic
        fun getDataFromDB(channelId: String): PlayRecords? {
            // Returns null when no row matches; otherwise the result is built from data, not from
            // the row's columns.
            val dbTempData = playRecordStore.query().equal(PlayRecords_.id, channelId).build().findFirst() ?: return null
            return ClassOrJsonUtils.json2Bean<PlayRecords?>(dbTempData.data, object : TypeToken<PlayRecords>() {}.type)
        }

        @JvmStatic
        fun clear() {
            playRecordStore.removeAll()
        }

        @JvmStatic
        fun remove(channelId: String) {
            // Does nothing when no row matches and removes only the first match.
            val dbTempData = playRecordStore.query().equal(PlayRecords_.id, channelId).build().findFirst() ?: return
            playRecordStore.remove(dbTempData)
        }

        @JvmStatic
        fun getAll(): List<PlayRecords> = playRecordStore.all
    }
}
