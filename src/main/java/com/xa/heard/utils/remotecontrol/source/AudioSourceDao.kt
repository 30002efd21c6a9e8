/*
 * Wraps an ObjectBox box of AudioSource entities and looks rows up by their string id field, not
 * by the numeric ObjectBox key. The companion lazily opens a box from BoxFactory.currentUserBox().
 */
package com.xa.heard.utils.remotecontrol.source

import com.xa.heard.utils.BoxFactory
import io.objectbox.Box
import kotlin.jvm.JvmStatic

class AudioSourceDao(private val box: Box<AudioSource>) {
    
    fun findByBusinessId(id: String): AudioSource? {
        // findFirst returns null when no row matches. If several rows share the id, only the first
        // is returned.
        return box.query().equal(AudioSource_.id, id).build().findFirst()
    }
    
    fun put(entity: AudioSource) {
        box.put(entity)
    }
    
    fun remove(entity: AudioSource) {
        box.remove(entity)
    }
    
    fun removeByBusinessId(id: String) {
        // Does nothing when no row has this id, and removes at most one matching row.
        findByBusinessId(id)?.let { box.remove(it) }
    }
    
    fun removeAll() {
        box.removeAll()
    }

    fun getAll(): List<AudioSource> = box.all

    fun findByBusinessIds(ids: List<String>): List<AudioSource> {
        return box.query().`in`(AudioSource_.id, ids.toTypedArray()).build().find()
    }

    fun putAll(list: List<AudioSource>) {
        box.put(list)
    }

    companion object {
        // 伴生对象只创建一个实例
        @JvmStatic
        val boxStore: Box<AudioSource> by lazy {
            BoxFactory.currentUserBox().boxFor(AudioSource::class.java)
        }
    }

}
