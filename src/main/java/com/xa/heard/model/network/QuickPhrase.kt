/*
 * ObjectBox entity holding one saved phrase per row, tagged with its owner's userId. Saving,
 * removing and the userId query all go through a box fetched from the current user's store at the
 * moment of the call.
 */
package com.xa.heard.model.network

import com.xa.heard.utils.BoxFactory
import io.objectbox.Box
import io.objectbox.annotation.Entity
import io.objectbox.annotation.Id

@Entity
@Suppress("KDocUnresolvedReference")
class QuickPhrase(@Id var id: Long = 0, var userId: Long = 0, var phrase: String = "") {

    fun saveToDb() {
        quickPhraseBox.put(this)
    }

    fun removeFromDb() {
        quickPhraseBox.remove(this)
    }

    /**
     * An id of 0 tells ObjectBox to assign a new id when the object is first put.
     */
    constructor(userId: Long, phrase: String) : this(0, userId, phrase)

    companion object {

        // Looked up on each use, so the box always belongs to the current user's store.
        private val quickPhraseBox: Box<QuickPhrase> get() = BoxFactory.currentUserBox().boxFor(QuickPhrase::class.java)

        @JvmStatic
        fun getDataFromDb(userId: Long): List<QuickPhrase> {
            // This returns only the rows whose userId equals the argument, and an empty list when
            // there are none.
            return quickPhraseBox.query().equal(QuickPhrase_.userId, userId).build().find()
        }
    }
}
