package com.xa.heard.extension

import com.xa.heard.AApplication
import com.xa.heard.R

/**
 * The lock is held on this collection, so other writers synchronizing on the same instance are
 * held off during the update.
 */
inline fun <T> Collection<T>.update(predicate: (T) -> Boolean = { true }, change: (T) -> Unit) {
    synchronized(this) { filter(predicate).forEach(change) }
}

/**
 * An empty list throws IllegalStateException with a localized message.
 */
fun <T> List<T>.last(): T =
    if (isNotEmpty()) this[size - 1] else throw IllegalStateException(AApplication.getTxtString(R.string.list_is_no_element))

inline fun <reified T> Collection<T>.arrayList(): ArrayList<T> = ArrayList<T>().also { it.addAll(this) }
