/*
 * Builds grouped notifications and uses them to move a service into or out of the foreground
 * state. startForeground gets its notification from createNotification and hands it to the
 * service. On API 26 and later, createNotification first registers a channel with the given id and
 * name; older versions build without a channel. Every notification from createNotification joins
 * the GROUP_ID group, and groupSummary marks the one that summarizes it. notify posts a plainer
 * notification with only text and icon.
 */
package com.xa.heard.utils.remotecontrol

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.Context
import android.os.Build
import androidx.annotation.RequiresApi
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import com.xa.heard.R

object Foreground {

    /**
     * Group key shared by every notification from createNotification, so the system can bundle
     * them under one summary.
     */
    const val GROUP_ID = "TingJianShiDai"
    fun startForeground(
        context: Context,
        service: Service,
        notificationId: Int,
        channelName: String,
        channelId: String,
        groupSummary: Boolean = false,
        content: String = ""
    ) {
        // No title is passed on, so the foreground notification shows only the content text, with
        // the title left at its empty default.
        val appContext = context.applicationContext
        service.startForeground(
            notificationId,
            createNotification(appContext, channelName, channelId, groupSummary, content = content)
        )
    }

    fun stopForeground(service: Service) {
        // Passing true also removes the notification that startForeground posted.
        service.stopForeground(true)
    }

    fun createNotification(
        appContext: Context,
        channelName: String,
        channelId: String,
        groupSummary: Boolean = false,
        title: String = "", content: String = ""
    ): Notification {
        // Channels exist only from API 26, so only that branch needs a channel id; below it,
        // channelId and channelName are not used.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel with an id that already exists does not add a second channel, and
            // the returned id is the same string that was passed in.
            val channelId = createNotificationChannel(appContext, channelName, channelId)
            val builder =
                NotificationCompat.Builder(appContext, channelId).setContentTitle(title)
                    .setSmallIcon(R.mipmap.ic_launcher).setContentText(content)
                    .setGroup(GROUP_ID)
            // With groupSummary true, this notification stands as the summary for the GROUP_ID
            // group. For example, it can sit as one summary over several grouped service
            // notifications.
            builder.setGroupSummary(groupSummary)
            builder.build()
        } else {
            val builder =
                NotificationCompat.Builder(appContext).setContentTitle(title)
                    .setSmallIcon(R.mipmap.ic_launcher).setContentText(content)
                    .setGroup(GROUP_ID)
            builder.setGroupSummary(groupSummary)
            builder.build()
        }
    }

// 创建通知渠道
    @RequiresApi(Build.VERSION_CODES.O)
    private fun createNotificationChannel(
        appContext: Context,
        channelName: String, channelId: String
    ): String {
        // IMPORTANCE_DEFAULT lets the notification make sound without popping up, and the user can
        // change it once the channel exists.
        val notificationChannel =
            NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_DEFAULT)
        val service = appContext.getSystemService(Context.NOTIFICATION_SERVICE)
        val notificationManager =
            service as NotificationManager?
        notificationManager!!.createNotificationChannel(notificationChannel)
        return notificationChannel.id
    }

    /**
     * Posts the notification, or replaces an earlier one that has the same notificationId. On API
     * 26 and later, channelId must name a channel that was already created, as
     * createNotificationChannel does, or the notification is not shown.
     */
    fun notify(
        appContext: Context,
        notificationId: Int,
        channelId: String, content: String = ""
    ) {
        val notification =
            NotificationCompat.Builder(appContext, channelId).setContentText(content)
                .setSmallIcon(R.mipmap.ic_launcher).build()
        val notificationManagerCompat = NotificationManagerCompat.from(appContext)
        notificationManagerCompat.notify(notificationId, notification)
    }

}
