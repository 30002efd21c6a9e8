/*
 * Reads a string meta-data value declared on the application in the manifest and logs it.
 */
package com.xa.heard.utils

import android.content.Context
import android.content.pm.PackageManager
import android.util.Log

object ManifestMetaDataUtil {
    private const val TAG = "MetaDataUtil"

    @Throws(PackageManager.NameNotFoundException::class)
    fun getMetaDataInApplication(context: Context, metaDataName: String): String {
        val packageManager: PackageManager = context.packageManager
        val appInfo = packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
        var value: String? = appInfo.metaData.getString(metaDataName)
        // Bundle.getString returns null for a missing key or a non-string value, and that becomes
        // an empty string here.
        if (value == null) {
            value = ""
        }
        Log.d(TAG, value)
        return value
    }
}
