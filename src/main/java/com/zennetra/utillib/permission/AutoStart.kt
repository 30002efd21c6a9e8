/*
 * Tries the maker-specific auto-start screens in list order and starts the first one the package
 * manager can resolve. When none resolves, it opens this app's details page in system settings.
 */
package com.zennetra.utillib.permission

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.Settings

/**
 * Opens the phone maker's screen where an app may be allowed to start by itself; where there is
 * none, the app's own settings screen.
 */
object AutoStart {
    private val SCREENS = listOf(
        ComponentName("com.miui.securitycenter", "com.miui.permcenter.autostart.AutoStartManagementActivity"),
        ComponentName("com.huawei.systemmanager", "com.huawei.systemmanager.startupmgr.ui.StartupNormalAppListActivity"),
        ComponentName("com.coloros.safecenter", "com.coloros.safecenter.permission.startup.StartupAppListActivity"),
        ComponentName("com.vivo.permissionmanager", "com.vivo.permissionmanager.activity.BgStartUpManagerActivity")
    )

    @JvmStatic
    fun startToAutoStartSetting(context: Context) {
        for (screen in SCREENS) {
            // FLAG_ACTIVITY_NEW_TASK lets a context that is not an activity, such as the
            // application, start the screen.
            val intent = Intent().setComponent(screen).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            // resolveActivity gives null when no installed app has this component, so a missing
            // screen is skipped and startActivity is never called for it.
            if (intent.resolveActivity(context.packageManager) != null) {
                context.startActivity(intent)
                return
            }
        }
        // The package: URI selects this app's own details page.
        context.startActivity(
            Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + context.packageName))
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        )
    }
}
