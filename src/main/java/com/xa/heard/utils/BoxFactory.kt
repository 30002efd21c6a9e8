/*
 * Supplies ObjectBox stores: one app-wide store built on first use, and one store per key that is
 * cached so later calls with the same key get the same instance.
 */
package com.xa.heard.utils

import com.xa.heard.AApplication
import com.xa.heard.MyObjectBox
import com.xa.heard.utils.shared.User
import io.objectbox.BoxStore

object BoxFactory {

    private val appBox by lazy {
        MyObjectBox.builder()
            .androidContext(AApplication.context)
            .name("zenneTra")
            .build()
    }

    private val userBoxMap = hashMapOf<String, BoxStore>()

    @JvmStatic
    fun appBox() = appBox

    @JvmStatic
    @Synchronized
    fun userBox(userPhone: String) = run {
        if (!userBoxMap.containsKey(userPhone))
            userBoxMap[userPhone] = MyObjectBox.builder()
                .androidContext(AApplication.context)
                .name(userPhone)
                .build()

        userBoxMap[userPhone]!!
    }

    @JvmStatic
    fun currentUserBox(): BoxStore {
        // The key is the user id with "1" appended, so uid 42 opens the store named 421.
        return userBox(User.uid().toString() + "1")
    }

    @JvmStatic
    fun deleteCurrent() {
    }

}
