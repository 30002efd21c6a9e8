/*
 * Accessibility service that runs in the foreground and forwards every key event it receives to a
 * lazily built RemoteControlEngine, leaving the key unconsumed. On create it syncs the engine's
 * current remote control once, then registers on the default EventBus so later
 * UpdateCurrentRemoteControl and StopRemoteAccessibilityServiceEvent posts reach it on the main
 * thread; onDestroy undoes both. Companion helpers check whether the service is enabled, open the
 * settings screen, or ask a running instance to stop.
 */
package com.xa.heard.utils.remotecontrol.accessibility

import android.accessibilityservice.AccessibilityService
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.os.Build
import android.provider.Settings
import android.view.KeyEvent
import android.view.accessibility.AccessibilityEvent
import com.xa.heard.AApplication
import com.xa.heard.utils.remotecontrol.Foreground
import com.xa.heard.utils.remotecontrol.engine.RemoteControlEngine
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class RemoteAccessibilityService : AccessibilityService() {

    companion object {

        private const val NOTIFICATION_ID = 10001

        private val CHANNEL_ID = RemoteAccessibilityService::class.java.name

        private val CHANNEL_NAME = "晴川遥控器无障碍服务"

        @JvmStatic
        fun isAccessibilityServiceEnabled(context: Context): Boolean {
            val cn = ComponentName(context, RemoteAccessibilityService::class.java)
            val settingValue =
                Settings.Secure.getString(context.contentResolver, Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES)
            return settingValue?.split(":")?.any {
                val componentName = ComponentName.unflattenFromString(it)
                componentName != null && componentName == cn
            } ?: false
        }

        @JvmStatic
        fun startRemoteAccessibilityService(context: Context) {
            val intent = Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }

        @JvmStatic
        fun stopRemoteAccessibilityService(context: Context) {
            EventBus.getDefault().post(StopRemoteAccessibilityServiceEvent())
        }
    }

    private val remoteControlEngine: RemoteControlEngine by lazy {
        RemoteControlEngine()
    }

    override fun onCreate() {
        super.onCreate()
        Foreground.startForeground(
            applicationContext,
            this,
            NOTIFICATION_ID,
            CHANNEL_NAME,
            CHANNEL_ID,
            true,
            CHANNEL_NAME
        )
        // Called directly before registering, so the engine is synced even if no update event is
        // ever posted.
        receiveUpdateCurrentRemoteControl(UpdateCurrentRemoteControl)
        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        Foreground.stopForeground(this)
        EventBus.getDefault().unregister(this)
        remoteControlEngine.unregisterCallback()
    }

    override fun onAccessibilityEvent(event: AccessibilityEvent) {

    }

    override fun onInterrupt() {

    }

    /**
     * By default super returns false, so the key still reaches the foreground app.
     */
    override fun onKeyEvent(event: KeyEvent): Boolean {
        remoteControlEngine.onKeyEvent(event)
        return super.onKeyEvent(event)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun receiveStopRemoteAccessibilityServiceEvent(event: StopRemoteAccessibilityServiceEvent) {
        // disableSelf exists only from API 24; older versions can only send the user to settings.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            disableSelf()
        } else {
            val intent = Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            AApplication.context.startActivity(intent)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun receiveUpdateCurrentRemoteControl(event: UpdateCurrentRemoteControl) {
        remoteControlEngine.updateCurrentRemoteControl()
    }

}
