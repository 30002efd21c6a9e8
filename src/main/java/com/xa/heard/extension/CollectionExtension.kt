package com.xa.heard.extension

import com.xa.heard.AApplication
import com.xa.heard.R

/**
 * The lock is held on this collection, so other writers synchronizing on the same instance are
 * held off during the update. Each item that filter takes is changed by function (as receiver)
 * and by handle (as argument); a trailing lambda is handle.
 */
fun <T> Collection<T>.update(filter: (T) -> Boolean = { true }, function: (T.() -> Unit)? = null, handle: ((T) -> Unit)? = null) {
    synchronized(this) { for (item in this) if (filter(item)) { function?.invoke(item); handle?.invoke(item) } }
}

/**
 * An empty list throws IllegalStateException with a localized message.
 */
fun <T> List<T>.last(): T =
    if (isNotEmpty()) this[size - 1] else throw IllegalStateException(AApplication.getTxtString(R.string.list_is_no_element))

inline fun <reified T> Collection<T>.arrayList(): ArrayList<T> = ArrayList<T>().also { it.addAll(this) }
