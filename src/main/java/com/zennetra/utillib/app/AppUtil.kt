/*
 * Thin wrappers that register the Application with the utility library, then hand it back or
 * report whether the app is in the foreground.
 */
package com.zennetra.utillib.app

import android.app.Application
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.Utils

object AppUtil {

    @JvmStatic
    fun init(app: Application) {
        Utils.init(app)
    }

    @JvmStatic
    fun getApp(): Application {
        return Utils.getApp()
    }

    @JvmStatic
    fun isAppForeground(): Boolean {
        return AppUtils.isAppForeground()
    }

}
