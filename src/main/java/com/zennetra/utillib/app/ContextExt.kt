/*
 * Extensions that start the activity class T after copying each key/value pair into the Intent as
 * an extra. Each value goes through the when branches in order, and the first type that fits picks
 * the putExtra overload, so branch order decides how a value is stored. An unsupported value
 * throws before anything starts.
 */
package com.zennetra.utillib.app

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import java.io.Serializable

/**
 * Inline with a reified T so T::class.java is known at each call site, e.g.
 * startActivity<SomeActivity>("id" to 5) adds an int extra "id" and launches SomeActivity.
 */
inline fun <reified T : Activity> Context.startActivity(vararg params: Pair<String, Any?>) {
    val intent = Intent(this, T::class.java)
    params.forEach { (key, value) ->
        when (value) {
            // A bare null fits several overloads; the cast picks the Serializable one and stores a
            // null extra under the key.
            null -> intent.putExtra(key, null as Serializable?)
            is Int -> intent.putExtra(key, value)
            is Long -> intent.putExtra(key, value)
            is CharSequence -> intent.putExtra(key, value)
            is String -> intent.putExtra(key, value)
            is Float -> intent.putExtra(key, value)
            is Double -> intent.putExtra(key, value)
            is Char -> intent.putExtra(key, value)
            is Short -> intent.putExtra(key, value)
            is Boolean -> intent.putExtra(key, value)
            is Serializable -> intent.putExtra(key, value)
            is Bundle -> intent.putExtra(key, value)
            is Parcelable -> intent.putExtra(key, value)
            is Array<*> -> {
                if (value.javaClass.componentType == String::class.java) {
                    intent.putExtra(key, value as Array<String>)
                } else if (Parcelable::class.java.isAssignableFrom(value.javaClass.componentType)) {
                    intent.putExtra(key, value as Array<Parcelable>)
                } else {
                    throw IllegalArgumentException("Unsupported extra array type: ${value.javaClass}")
                }
            }
            else -> throw IllegalArgumentException("Unsupported extra type: ${value.javaClass}")
        }
    }
    startActivity(intent)
}

/**
 * Repeats startActivity's extra handling, so a change to the type dispatch belongs in both; the
 * started activity's result comes back to this Activity tagged with requestCode.
 */
inline fun <reified T : Activity> Activity.startActivityForResult(
    requestCode: Int,
    vararg params: Pair<String, Any?>
) {
    val intent = Intent(this, T::class.java)
    params.forEach { (key, value) ->
        when (value) {
            null -> intent.putExtra(key, null as Serializable?)
            is Int -> intent.putExtra(key, value)
            is Long -> intent.putExtra(key, value)
            is CharSequence -> intent.putExtra(key, value)
            is String -> intent.putExtra(key, value)
            is Float -> intent.putExtra(key, value)
            is Double -> intent.putExtra(key, value)
            is Char -> intent.putExtra(key, value)
            is Short -> intent.putExtra(key, value)
            is Boolean -> intent.putExtra(key, value)
            is Serializable -> intent.putExtra(key, value)
            is Bundle -> intent.putExtra(key, value)
            is Parcelable -> intent.putExtra(key, value)
            is Array<*> -> {
                if (value.javaClass.componentType == String::class.java) {
                    intent.putExtra(key, value as Array<String>)
                } else if (Parcelable::class.java.isAssignableFrom(value.javaClass.componentType)) {
                    intent.putExtra(key, value as Array<Parcelable>)
                } else {
                    throw IllegalArgumentException("Unsupported extra array type: ${value.javaClass}")
                }
            }
            else -> throw IllegalArgumentException("Unsupported extra type: ${value.javaClass}")
        }
    }
    startActivityForResult(intent, requestCode)
}
