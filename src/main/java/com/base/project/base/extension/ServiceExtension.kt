/*
 * Service helpers for Android 8.0 (API 26) and later. startServiceCompat starts a service with
 * startForegroundService on O and above and with startService below, then returns the intent it
 * built. The started service can then call startForegroundNotification to create a high-importance
 * channel and go foreground.
 */
package com.base.project.base.extension

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.Build

/*
 * service 有关的扩展方法
 */
/**
 * Put the service in the foreground with a notification channel, 8.0 and above
 */
fun Service.startForegroundNotification(channelId: String, notificationId: Int) {
    // Below O this returns without creating a channel or calling startForeground.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return
    val channel = NotificationChannel(channelId, "This is a background service, please do not stop this service. Thanks.",
            NotificationManager.IMPORTANCE_HIGH)
    val manager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
    // Creating a channel whose id already exists does not fail, so repeated calls with the same
    // channelId are allowed.
    manager.createNotificationChannel(channel)
    val builder = Notification.Builder(applicationContext, channelId)
    startForeground(notificationId, builder.build())
}

/**
 * Open Service from a Context
 *
 * @param context
 * @param cls
 * @return Intent
 */
fun startServiceCompat(context: Context, cls: Class<*>): Intent =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val intent = Intent(context, cls)
            // A service started this way must call startForeground soon after, for example through
            // startForegroundNotification.
            context.startForegroundService(intent)
            intent
        } else {
            val intent = Intent(context, cls)
            context.startService(intent)
            intent
        }
