/*
 * Declares suspend operations for reading locally stored audio entries and reconciling them
 * against server ids.
 */
package com.xa.heard.utils.remotecontrol.source

interface AudioRepository {
    suspend fun getLocalAudio(id: String): AudioSource?
    suspend fun getAllLocalAudios(): List<AudioSource>
    suspend fun syncFromServer(ids: List<String>)
    suspend fun cleanup(serverIds: List<String>)
}
