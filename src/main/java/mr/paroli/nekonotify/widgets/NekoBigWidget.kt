/*
 * Home-screen widget that shows the pet image, name and status message, with feed, play and drink
 * buttons. Each button sends a broadcast back to this provider whose action is a localized string.
 * onReceive matches the action against those strings, applies the Master action and redraws. While
 * needsRefresh is true, it schedules another broadcast one second later, so onReceive keeps
 * repeating until no refresh is needed. onUpdate only redraws.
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
import mr.paroli.nekonotify.utilities.Master
import mr.paroli.nekonotify.utilities.NekoApplication

/**
 * Implementation of App Widget functionality.
 */
class NekoBigWidget : AppWidgetProvider() {
    override fun onReceive(context: Context, intent: Intent) {
        // super passes standard widget broadcasts to onUpdate, so an update broadcast is drawn
        // there and again below.
        super.onReceive(context, intent)

        val app: NekoApplication = context.applicationContext as NekoApplication
        val state: Master = app.master

        // Actions are compared with getString results, so createActionIntent must use the same
        // strings. Any other action, including the alarm's intent that has no action, matches
        // nothing and only redraws.
        when (intent.action) {
            context.getString(R.string.feed) -> state.food()
            context.getString(R.string.drink) -> state.drink()
            context.getString(R.string.play) -> state.play()
        }

        val appWidgetManager = AppWidgetManager.getInstance(context)
        updateBigViews(context, appWidgetManager)
        if ((context.applicationContext as NekoApplication).master.needsRefresh()) {
            // Same request code, target and flags each time, so one PendingIntent is reused and
            // the alarm set below replaces any earlier one instead of stacking.
            val pendingUpdate = PendingIntent.getBroadcast(
                context.applicationContext,
                0, Intent(context.applicationContext, NekoBigWidget::class.java),
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            )

            val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
            // Elapsed time since boot plus one second; the WAKEUP type fires even while the device
            // sleeps.
            alarmManager[AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + 1000L] = pendingUpdate
        }
    }

    override fun onUpdate(
        context: Context, appWidgetManager: AppWidgetManager, appWidgetIds: IntArray
    ) {
        updateBigViews(context, appWidgetManager)
    }

    companion object {
        /**
         * Rebuilds the whole RemoteViews each time and pushes it to every instance of this
         * provider through its ComponentName.
         */
        internal fun updateBigViews(context: Context, appWidgetManager: AppWidgetManager) {
            val appContext = context.applicationContext as NekoApplication
            val state = appContext.master
            val pet = state.neko

            val views = RemoteViews(context.packageName, R.layout.neko_big_widget)
            views.setImageViewResource(R.id.petGraphic, state.statusImage)
            // With no pet, null is passed as the name text.
            views.setTextViewText(R.id.neko_name, pet?.name)
            views.setTextViewText(R.id.health, state.statusMessage)

            var pendingIntent = createActionIntent(context, context.getString(R.string.feed))
            views.setOnClickPendingIntent(R.id.feedButton, pendingIntent)

            pendingIntent = createActionIntent(context, context.getString(R.string.play))
            views.setOnClickPendingIntent(R.id.playButton, pendingIntent)

            pendingIntent = createActionIntent(context, context.getString(R.string.drink))
            views.setOnClickPendingIntent(R.id.drinkButton, pendingIntent)

            val thisWidget = ComponentName(context, NekoBigWidget::class.java)
            appWidgetManager.updateAppWidget(thisWidget, views)
        }

        /**
         * All three buttons share request code 0 but differ by action, which PendingIntent
         * matching takes into account, so they stay distinct.
         */
        private fun createActionIntent(
            context: Context,
            action: String
        ): PendingIntent {
            val i = Intent(context, NekoBigWidget::class.java)
            i.action = action
            return PendingIntent.getBroadcast(
                context,
                0,
                i,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            )
        }
    }
}
