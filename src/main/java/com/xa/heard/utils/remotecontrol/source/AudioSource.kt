/*
 * Defines the ObjectBox entity for one audio entry, whose auto-assigned numeric key is separate
 * from its string id.
 */
package com.xa.heard.utils.remotecontrol.source

import io.objectbox.annotation.Entity
import io.objectbox.annotation.Id

@Entity
data class AudioSource(
    @Id var ojId: Long = 0,
    var id: String = "",
    var url: String = "",
    var md5: String = "",
    var path: String = "",
    var name: String = "",
    var size: Long = 0,
    var updateTime: Long = System.currentTimeMillis(),
    var errorMsg: String = "",
)
