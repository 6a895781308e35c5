/*
 * Checks the big and small home-screen widgets: the views they publish, their feed and open
 * actions, the alarms they schedule, and how long Master reports a pending refresh after care.
 * drawn gives a widget an AppWidgetManager backed by a proxy service that keeps the RemoteViews
 * passed to updateAppWidgetProvider, then inflates those views so the tests can read and click
 * real views.
 */
package mr.paroli.nekonotify.widgets

import android.app.AlarmManager
import android.appwidget.AppWidgetManager
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.FrameLayout
import android.widget.RemoteViews
import android.widget.TextView
import com.android.internal.appwidget.IAppWidgetService
import mr.paroli.nekonotify.R
import mr.paroli.nekonotify.activities.NekoActivity
import mr.paroli.nekonotify.adopt
import mr.paroli.nekonotify.app
import mr.paroli.nekonotify.freshEventBus
import mr.paroli.nekonotify.idle
import mr.paroli.nekonotify.master
import mr.paroli.nekonotify.objects.Status
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.lang.reflect.Proxy

@RunWith(RobolectricTestRunner::class)
class WidgetsTest {
    /**
     * A shadow of the alarm service, fetched on each read, used to see whether a widget scheduled
     * an alarm.
     */
    private val alarms get() = shadowOf(app.getSystemService(Context.ALARM_SERVICE) as AlarmManager)

    @After
    fun tearDown() = freshEventBus()

    /**
     * The views a widget hands to the home screen, through a widget service that keeps them.
     */
    private fun drawn(update: (AppWidgetManager) -> Unit): View {
        var views: RemoteViews? = null
        // The proxy answers every service call with null and keeps only the views from
        // updateAppWidgetProvider, whose second argument is the RemoteViews.
        val service = Proxy.newProxyInstance(IAppWidgetService::class.java.classLoader, arrayOf(IAppWidgetService::class.java)) { _, method, args ->
            if (method.name == "updateAppWidgetProvider") views = args[1] as RemoteViews
            null
        } as IAppWidgetService
        // The manager is built by reflection around the proxy, and mService is also set directly
        // so that its calls reach the proxy.
        val manager = AppWidgetManager::class.java.getDeclaredConstructor(Context::class.java, IAppWidgetService::class.java)
            .apply { isAccessible = true }.newInstance(app, service)
        AppWidgetManager::class.java.getDeclaredField("mService").apply { isAccessible = true }.set(manager, service)
        update(manager)
        // Fails with a null error if the update published no views.
        return views!!.apply(app, FrameLayout(app))
    }

    @Test
    fun theBigWidgetShowsTheNekoAndItsButtonsCareForIt() {
        // Without a neko, the big widget shows an empty name.
        assertEquals("", drawn { NekoBigWidget.updateBigViews(app, it) }.findViewById<TextView>(R.id.neko_name).text.toString())

        adopt()
        drawn { NekoBigWidget.updateBigViews(app, it) }.apply {
            assertEquals("Tom", findViewById<TextView>(R.id.neko_name).text.toString())
            assertEquals(app.getString(R.string.quite), findViewById<TextView>(R.id.health).text.toString())
        }

        // A broadcast with the feed action feeds the neko; the widget then shows the new status
        // message, and an alarm has been scheduled.
        NekoBigWidget().onReceive(app, Intent(app, NekoBigWidget::class.java).setAction(app.getString(R.string.feed)))
        val fed = master.neko!!
        assertNotEquals(Status.Quite, fed.status)
        assertEquals(app.getString(fed.statusMessage), drawn { NekoBigWidget.updateBigViews(app, it) }.findViewById<TextView>(R.id.health).text.toString())
        assertNotNull(alarms.nextScheduledAlarm)
    }

    @Test
    fun theSmallWidgetOpensTheNekoAndRefreshesWhileAResetIsPending() {
        adopt()
        // Without recent care, the small widget schedules no alarm; after master.play() it does,
        // because a reset is now pending.
        NekoSmallWidget().onReceive(app, Intent(app, NekoSmallWidget::class.java))
        assertNull(alarms.nextScheduledAlarm)
        master.play()
        NekoSmallWidget().onReceive(app, Intent(app, NekoSmallWidget::class.java))
        assertNotNull(alarms.nextScheduledAlarm)

        // Clicking the pet graphic fires the widget's click intent, which opens NekoActivity.
        drawn { NekoSmallWidget.updateSmallViews(app, it) }.findViewById<View>(R.id.petGraphic).performClick()
        assertEquals(NekoActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
    }

    @Test
    fun aResetIsPendingForFifteenSecondsAfterTheLastCare() {
        adopt()
        assertFalse(master.needsRefresh())
        // The pending window counts from the last care: food at 14 s restarts it, so it is still
        // pending at 28 s and ends at 29 s, 15 s after the food, when the status is back to Quite.
        master.drink()
        assertTrue(master.needsRefresh())
        idle(14000)
        master.food()
        idle(14000)
        assertTrue(master.needsRefresh())
        idle(1000)
        assertFalse(master.needsRefresh())
        assertEquals(Status.Quite, master.neko!!.status)
    }
}
