// In-memory stand-in for ObjectBox (io.objectbox), whose native library is not served for Linux on
// Arm: the Kotlin form boxFor<T>() of BoxStore.boxFor(T::class.java).
package io.objectbox.kotlin

import io.objectbox.Box
import io.objectbox.BoxStore

inline fun <reified T> BoxStore.boxFor(): Box<T> = boxFor(T::class.java)
