/*
 * Runs a started, unbound service that keeps an ongoing foreground notification showing the
 * Master's status image, the neko's name and the status message, with feed, play and drink
 * buttons. Each button sends a start intent back to this same service, with the button label as
 * its action, and onStartCommand routes that action to the matching Master call. The service
 * registers on the default EventBus in onCreate. An UpdateEvent re-runs startUp, which shows or
 * hides the notification depending on master.notify, and a CloseEvent stops the service. When the
 * task is removed and a neko exists, an alarm is set to start the service again.
 */
package mr.paroli.nekonotify.services

import android.app.AlarmManager
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.IBinder
import android.widget.RemoteViews

import mr.paroli.nekonotify.R
import mr.paroli.nekonotify.activities.NekoActivity
import mr.paroli.nekonotify.objects.Risk
import mr.paroli.nekonotify.utilities.CloseEvent
import mr.paroli.nekonotify.utilities.Master
import mr.paroli.nekonotify.utilities.NekoApplication
import mr.paroli.nekonotify.utilities.UpdateEvent

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class NekoService : Service() {

    /**
     * Returns null because the service is only ever started, never bound.
     */
    override fun onBind(intent: Intent?): IBinder? {
        return null
    }

    override fun onStartCommand(
        intent: Intent?,
        flags: Int,
        startId: Int
    ): Int {

        // A null intent can arrive when the system recreates this START_STICKY service, and then
        // no action runs.
        if (intent != null) {
            val master: Master = (applicationContext as NekoApplication).master

            // A plain start, such as the one from the restart alarm, has a null action and matches
            // no branch.
            val action = intent.action

            // Notification buttons send their label as the intent action
            when {
                action == this.getString(R.string.feed) -> {
                    master.food()
                }
                action == this.getString(R.string.drink) -> {
                    master.drink()
                }
                action == this.getString(R.string.play) -> {
                    master.play()
                }
            }
        }

        // START_STICKY asks the system to recreate the service after it is killed, passing a null
        // intent.
        return START_STICKY
    }

    /**
     * Called when the user removes the app's task, so that a restart can bring the notification
     * back.
     */
    override fun onTaskRemoved(rootIntent: Intent?) {
        super.onTaskRemoved(rootIntent)

        this.restartNow()
    }

    override fun onCreate() {
        super.onCreate()

        // Registering before startUp lets later UpdateEvent and CloseEvent posts reach the
        // handlers below. onDestroy unregisters so a destroyed service stays off the bus.
        EventBus.getDefault().register(this)

        this.startUp()
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    private fun startUp() {
        val master: Master = (application as NekoApplication).master

        // Every call, including each one from an UpdateEvent, either rebuilds the foreground
        // notification from the current Master data or stops the service.
        if (master.notify) {
            this.showNotification()
        } else {
            this.hideNotification()
        }
    }

    private fun restartNow() {
        val master: Master = (application as NekoApplication).master

        // Without a neko there is nothing to show, so no restart is scheduled.
        if (master.neko != null) {
            // The pending intent carries no action, so the restarted service only runs onCreate
            // and its startUp. With ELAPSED_REALTIME, the trigger 1000L is an absolute time one
            // second after boot, which has already passed, so the alarm goes off right away.
            val serviceIntent = PendingIntent.getService(
                applicationContext,
                1007,
                Intent(applicationContext, NekoService::class.java),
                PendingIntent.FLAG_ONE_SHOT
            )

            // Schedule the service to be started again after the task is removed
            (getSystemService(Context.ALARM_SERVICE) as AlarmManager).set(
                AlarmManager.ELAPSED_REALTIME,
                1000L,
                serviceIntent
            )
        }
    }

    private fun showNotification() {
        try {
            val master: Master = (application as NekoApplication).master

            val neko: mr.paroli.nekonotify.objects.Neko? = master.neko

            // A missing neko, or one at Risk.Beyond, gets no notification: the service drops its
            // foreground state and stops.
            if (neko == null || neko.risk == Risk.Beyond) {
                stopForeground(true)
                stopSelf()

                return
            }

            // The channel must exist before the Oreo builder posts to it. Calling this again with
            // the same id does not add a second channel.
            this.createNotificationChannel()

            val intent: Intent = Intent(application, NekoActivity::class.java)

            // Tapping the notification body opens NekoActivity.
            val pendingIntent: PendingIntent = PendingIntent.getActivity(
                application,
                0, intent, 0
            )

            val remoteViews: RemoteViews = RemoteViews(
                packageName,
                R.layout.notification_neko
            )

            // Image, name and message are read from Master at build time, so the notification
            // changes only when showNotification runs again.
            remoteViews.setImageViewResource(R.id.img, master.statusImage)

            remoteViews.setTextViewText(R.id.name, neko.name)

            remoteViews.setTextViewText(R.id.text, master.statusMessage)

            // The drawable id is used as the request code, so the three button intents stay
            // distinct alongside their different actions.
            remoteViews.setOnClickPendingIntent(
                R.id.b_food, getPendingIntent(
                    getString(R.string.feed),
                    R.drawable.ic_food
                )
            )

            remoteViews.setOnClickPendingIntent(
                R.id.b_play, getPendingIntent(
                    getString(R.string.play),
                    R.drawable.ic_play
                )
            )

            remoteViews.setOnClickPendingIntent(
                R.id.b_drink, getPendingIntent(
                    getString(R.string.drink),
                    R.drawable.ic_drink
                )
            )

            // The builder is created with channel id Foreground, but setChannelId then switches it
            // to Neko, the channel created above.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                val builder_oreo: Notification.Builder = Notification.Builder(
                    applicationContext,
                    "Foreground"
                )
                builder_oreo.setOngoing(true)
                    .setOnlyAlertOnce(true)
                    .setSmallIcon(R.drawable.ic_neko_bold)
                    .setContentTitle(applicationContext.getString(R.string.app_name))
                    .setContentText((application as NekoApplication).master.statusMessage)
                    .setChannelId("Neko")
                    .setCustomBigContentView(remoteViews)
                    .setContentIntent(pendingIntent)

                // The id is fixed at 107, so each call replaces the same notification instead of
                // adding another.
                startForeground(107, builder_oreo.build())
            } else {
                // Before Oreo there are no channels, and the custom layout is set with setContent.
                val builder: Notification.Builder = Notification.Builder(
                    applicationContext
                )
                builder.setOngoing(true)
                    .setOnlyAlertOnce(true)
                    .setSmallIcon(R.drawable.ic_neko_bold)
                    .setContentTitle(applicationContext.getString(R.string.app_name))
                    .setContentText((application as NekoApplication).master.statusMessage)
                    .setContent(remoteViews)
                    .setContentIntent(pendingIntent)

                startForeground(107, builder.build())
            }
        } catch (e: Exception) {
            stopForeground(true)
            stopSelf()
        }
    }

    private fun hideNotification() {
        // We need to cancel all displayed Notifications and then call stopSelf()
        (applicationContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
            .cancelAll()
        // Stopping here leads to onDestroy, which takes the service off the EventBus.
        stopForeground(true)
        stopSelf()
    }

    private fun createNotificationChannel() {
        // Notification channels only exist from Oreo on
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val manager = getSystemService(NOTIFICATION_SERVICE) as NotificationManager
            val name = getString(R.string.app_name)
            val description = getString(R.string.app_description)
            val importance = NotificationManager.IMPORTANCE_LOW

            // Low importance, with lights and vibration off, keeps the ongoing notification quiet.
            // The id Neko matches the one passed to setChannelId.
            val channel = NotificationChannel("Neko", name, importance)
            channel.description = description
            channel.enableLights(false)
            channel.enableVibration(false)

            manager.createNotificationChannel(channel)
        }
    }

    /**
     * Builds the intent a notification button sends back to this service. The name becomes the
     * action that onStartCommand compares with the same string resources, and id becomes the
     * request code.
     */
    private fun getPendingIntent(name: String, id: Int): PendingIntent {
        val intent = Intent(this, NekoService::class.java)
        intent.action = name
        return PendingIntent.getService(this, id, intent, 0)
    }

    /**
     * Delivered on the main thread, so startUp can rebuild or remove the notification directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: UpdateEvent) {
        this.startUp()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: CloseEvent) {
        stopForeground(true)
        stopSelf()
    }
}
