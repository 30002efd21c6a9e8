/*
 * Static helpers that read screen size, a device identifier, brand and locale data, and join
 * several of these with fixed app details into one report string. getIMEI feeds that report, so
 * the identifier in the report follows the same version and permission rules.
 */
package com.xa.heard.utils

import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.provider.Settings
import android.telephony.TelephonyManager
import android.util.DisplayMetrics
import android.util.Log
import java.util.Locale

class SystemUtil{
    companion object {
        fun getDeviceWidth(context: Context): Int {
            val dm: DisplayMetrics = context.getResources().getDisplayMetrics()
            val screenWidth: Int = dm.widthPixels
            return screenWidth
        }

        fun getDeviceHeight(context: Context): Int {
            val dm: DisplayMetrics = context.getResources().getDisplayMetrics()
            val screenHeight: Int = dm.heightPixels
            return screenHeight
        }
        /*获取设备唯一识别码*/
        fun getIMEI(context: Context): String {
            val deviceId: String
            //获取设备id
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID)
            } else {
                val tm =  context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // Without READ_PHONE_STATE the method returns an empty string, and that empty
                    // value then appears as-is in the report.
                    if (context.checkSelfPermission(android.Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                        return ""
                    }
                }
                if (tm.deviceId != null) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        deviceId = tm.getImei()
                    } else {
                        deviceId = tm.deviceId
                    }
                } else {
                    // When telephony reports no identifier, ANDROID_ID is used, just as on newer
                    // versions.
                    deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID)
                }
            }
            Log.d("deviceId", deviceId)
            return deviceId
        }

        /**
         * 获取设备品牌
         */
        fun getDeviceBrand(): String {
            return android.os.Build.BRAND
        }
        /**
         * 设备默认语言
         */
         fun getDeviceDefaultLanguage(): String {
           return Locale.getDefault().language
        }
        /**
         * 设备支持语言
         */
        fun getDeviceSupportLanguage(): String {
           // contentToString renders every available locale in bracketed, comma-separated form.
           return Locale.getAvailableLocales().contentToString()
        }
        /**
         * 获取设备相关信息
         */
        fun getDeviceAppointInfo(context: Context,info:String):String{
            // App name and version are fixed literals here and are not read from the installed
            // package.
            val APP_NAME="com.xa.heard"
            val APP_VERSION_CODE = 300100400
            val APP_VERSION_NAME= "V3.1.4"
            // Fields are comma-separated inside "SystemData:[...]"; the caller's info text is
            // appended last, unchanged, under ERRORINFO.
            return "SystemData:[" +
                    ","+"IMEI:" + getIMEI(context) +
                    "," + "MODEL:" + android.os.Build.MODEL +
                    "," + "Android RELEASE:" + android.os.Build.VERSION.RELEASE +
                    "," + "Android SDK_INT:" + Build.VERSION.SDK_INT +
                    "," + "APP_NAME：" + APP_NAME +
                    "," + "APP_VERSION_NAME：" + APP_VERSION_NAME +
                    "," + "APP_VERSION_CODE：" + APP_VERSION_CODE +
                    "," + "ERRORINFO：" + info +
                    "]"
        }
    }
}
