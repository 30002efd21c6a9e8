// Stand-in for Anko (org.jetbrains.anko, not served): findViewById with the type given.
package org.jetbrains.anko

import android.app.Activity
import android.view.View

inline fun <reified T : View> View.find(id: Int): T = findViewById<T>(id) as T
inline fun <reified T : View> Activity.find(id: Int): T = findViewById<T>(id) as T
