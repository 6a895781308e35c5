/*
 * Home-screen widget that shows only the pet's status image; tapping it opens NekoActivity. Every
 * broadcast it receives redraws the image. While Master.needsRefresh is true, it also schedules a
 * new broadcast to itself one second later, which keeps the image current until no refresh is
 * needed. onUpdate only redraws.
 */
package mr.paroli.nekonotify.widgets

import android.app.AlarmManager
import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.os.SystemClock
import android.widget.RemoteViews
import mr.paroli.nekonotify.R
import mr.paroli.nekonotify.activities.NekoActivity
import mr.paroli.nekonotify.utilities.Master
import mr.paroli.nekonotify.utilities.NekoApplication

/**
 * Implementation of App Widget functionality.
 */
class NekoSmallWidget : AppWidgetProvider() {
    override fun onReceive(context: Context, intent: Intent) {
        super.onReceive(context, intent)

        val appWidgetManager = AppWidgetManager.getInstance(context)
        // Redraws for every broadcast, before checking whether another refresh is needed.
        updateSmallViews(context, appWidgetManager)

        val app: NekoApplication = context.applicationContext as NekoApplication
        val state: Master = app.master

        if (state.needsRefresh()) {
            // The identical intent and request code make FLAG_UPDATE_CURRENT reuse one
            // PendingIntent, so each new alarm replaces the pending one rather than adding to it.
            val pendingUpdate = PendingIntent.getBroadcast(
                context.applicationContext,
                0, Intent(context.applicationContext, NekoSmallWidget::class.java),
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            )

            // Elapsed time since boot plus one second, waking the device if it is asleep.
            val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
            alarmManager[AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + 1000L] = pendingUpdate
        }
    }

    override fun onUpdate(context: Context, appWidgetManager: AppWidgetManager, appWidgetIds: IntArray) {
        updateSmallViews(context, appWidgetManager)
    }

    companion object {
        /**
         * Builds fresh views on each call and applies them to every instance of this provider.
         */
        internal fun updateSmallViews(context: Context, appWidgetManager: AppWidgetManager) {
            // Create an intent to launch NekoActivity
            val mainActivityIntent: Intent = Intent(context, NekoActivity::class.java)

            // Create a PendingIntent that will perform the launch when its clicked
            val pendingActivityIntent = PendingIntent.getActivity(
                context,
                0, mainActivityIntent, PendingIntent.FLAG_IMMUTABLE
            )

            val appContext = context.applicationContext as NekoApplication
            val state = appContext.master

            val views = RemoteViews(context.packageName, R.layout.neko_small_widget)
            // The image always comes from Master.statusImage, so it follows the pet's current
            // state.
            views.setImageViewResource(R.id.petGraphic, state.statusImage)
            views.setOnClickPendingIntent(R.id.petGraphic, pendingActivityIntent)

            // Instruct the widget manager to update the widget
            val thisWidget = ComponentName(context, NekoSmallWidget::class.java)
            appWidgetManager.updateAppWidget(thisWidget, views)
        }
    }
}
