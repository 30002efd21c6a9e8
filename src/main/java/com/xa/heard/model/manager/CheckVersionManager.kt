/*
 * Asks the server about this app's version and, if the reply carries a server address, stores it
 * as the new host. checkVersion sends a fixed version string through Request, and the anonymous
 * Result turns the reply into one CheckVersionCallback.changeIP answer: true after the host was
 * saved through User.editHost, false when the reply lacks the address or the request fails.
 */
package com.xa.heard.model.manager

import android.content.Context
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.util.Log
import com.xa.heard.model.bean.CheckVersionBean
import com.xa.heard.utils.AppLog
import com.xa.heard.utils.rxjava.HttpUtil
import com.xa.heard.utils.rxjava.Request
import com.xa.heard.utils.rxjava.Result
import com.xa.heard.utils.shared.User

object CheckVersionManager {
    private const val TAG: String = "CheckVersionManager"

    /**
     * 取得APP版本号
     */
    private fun getAppVersionCode(context: Context): Int {
        // Returns the installed package's versionCode, or 0 when the package lookup throws; the
        // failure is logged.
        try {
            val packageInfo: PackageInfo = context.packageManager
                .getPackageInfo(context.packageName, PackageManager.GET_CONFIGURATIONS)
            return packageInfo.versionCode
        } catch (e: Exception) {
            AppLog.e(e.message, e)
        }
        return 0
    }

    fun checkVersion(context: Context, checkVersionCallback: CheckVersionCallback) {
        // The fixed version string loses its V prefix before it is sent, so "V3.1.4" goes out as
        // "3.1.4".
        val appVer: String = "V3.1.4".replace("V", "")
        Log.d(TAG, "appVer:$appVer")
        Request.request(
            HttpUtil.help().checkVersion(appVer),
            "版本审核",
            object : Result<CheckVersionBean>() {


                override fun get(response: CheckVersionBean?) {
                    // A null response makes no changeIP call from get.
                    response?.let {
                        val json: String = it.data.toString()
                        Log.d(TAG, "json:$json")
                        // The host is cut from the data's text form rather than read as a field:
                        // for {server_url=abc, k=1} the value runs from after the first = that
                        // follows the key to the next comma, giving abc; with no later comma it
                        // ends at the next }.
                        val serverUrlIndex = json.indexOf("server_url")
                        if (serverUrlIndex != -1) {
                            val commaIndex = json.indexOf(',', serverUrlIndex)
                            val endIndex = if (commaIndex == -1) {
                                json.indexOf('}', serverUrlIndex)
                            } else {
                                commaIndex
                            }
                            val equalsIndex = json.indexOf('=', serverUrlIndex)
                            val url = json.substring(equalsIndex + 1, endIndex)
                            Log.d(TAG, "url:$url")
                            User.editHost(url)
                            checkVersionCallback.changeIP(true)
                        } else {
                            checkVersionCallback.changeIP(false)
                        }
                    }
                }

                // Only a failed request reaches the callback from here; success leaves the answer
                // to get.
                override fun over(success: Boolean) {
                    Log.d(TAG, "success:$success")
                    if (!success) {
                        checkVersionCallback.changeIP(false)
                    }
                }

            }
        )
    }

    interface CheckVersionCallback {
        fun changeIP(can: Boolean)
    }
}
