/*
 * Drives NekoService through Robolectric's service controller and checks its foreground
 * notification, its reaction to notification actions and EventBus events, and the boot receiver
 * that starts it. The tests share the app's master, so a test adopts a neko first wherever the
 * service needs one. tearDown replaces the default EventBus so that services left registered by
 * one test do not receive the next test's events.
 */
package mr.paroli.nekonotify

import android.app.Notification
import android.content.Intent
import android.widget.FrameLayout
import android.widget.TextView
import mr.paroli.nekonotify.objects.Status
import mr.paroli.nekonotify.services.NekoService
import mr.paroli.nekonotify.utilities.CloseEvent
import mr.paroli.nekonotify.utilities.UpdateEvent
import org.greenrobot.eventbus.EventBus
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.util.Date
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class ServiceTest {
    @After
    fun tearDown() = freshEventBus()

    /**
     * Reads the notification's main text from its extras, which is where the status message
     * appears.
     */
    private fun Notification.text() = extras.getCharSequence(Notification.EXTRA_TEXT).toString()

    @Test
    fun theNotificationShowsTheNekoAndItsButtonsCareForIt() {
        adopt()
        val controller = Robolectric.buildService(NekoService::class.java).create()
        val service = controller.get()
        val shown = shadowOf(service).lastForegroundNotification
        assertEquals(app.getString(R.string.quite), shown.text())
        // Inflates the expanded RemoteViews into a real view tree so that the name TextView can be
        // read.
        val views = shown.bigContentView.apply(app, FrameLayout(app))
        assertEquals("Tom", views.findViewById<TextView>(R.id.name).text.toString())

        // An intent whose action is the feed string acts as the notification's feed button;
        // afterwards the status changes and the notification text follows the new status message.
        controller.withIntent(Intent(app, NekoService::class.java).setAction(app.getString(R.string.feed))).startCommand(0, 1)
        assertNotEquals(Status.Quite, master.neko!!.status)
        assertEquals(app.getString(master.neko!!.statusMessage), shadowOf(service).lastForegroundNotification.text())

        // With notifications turned off, an UpdateEvent makes the service stop itself and leave
        // the foreground.
        master.notify = false
        EventBus.getDefault().post(UpdateEvent())
        assertTrue(shadowOf(service).isStoppedBySelf)
        assertTrue(shadowOf(service).isForegroundStopped)
    }

    @Test
    fun theServiceStopsWithoutANekoPastRiskOrOnClose() {
        // Without any neko, the service stops itself right after create.
        assertTrue(shadowOf(Robolectric.buildService(NekoService::class.java).create().get()).isStoppedBySelf)

        // A danger date 8 days back is past the Beyond line, so the service stops again; assigning
        // master.neko to itself runs its setter after the object was changed in place.
        adopt().dangerdate = Date(System.currentTimeMillis() - TimeUnit.DAYS.toMillis(8))
        master.neko = master.neko
        assertTrue(shadowOf(Robolectric.buildService(NekoService::class.java).create().get()).isStoppedBySelf)

        master.neko!!.dangerdate = null
        master.neko = master.neko
        val service = Robolectric.buildService(NekoService::class.java).create().get()
        assertFalse(shadowOf(service).isStoppedBySelf)
        // A CloseEvent stops a running service, and a destroyed service must have unregistered
        // from the EventBus.
        EventBus.getDefault().post(CloseEvent())
        assertTrue(shadowOf(service).isStoppedBySelf)
        val destroyed = Robolectric.buildService(NekoService::class.java).create().destroy().get()
        assertFalse(EventBus.getDefault().isRegistered(destroyed))
    }

    @Test
    fun afterABootTheReceiverStartsTheServiceWhenWanted() {
        adopt()
        // The boot broadcast starts NekoService when a neko exists and notify is on; later, the
        // package-replaced broadcast with notify off starts nothing.
        app.sendBroadcast(Intent(Intent.ACTION_BOOT_COMPLETED))
        // Runs the main looper so that the receiver's work has happened before the check.
        idle()
        assertEquals(NekoService::class.java.name, shadowOf(app).nextStartedService.component!!.className)
        master.notify = false
        app.sendBroadcast(Intent(Intent.ACTION_MY_PACKAGE_REPLACED))
        idle()
        assertNull(shadowOf(app).nextStartedService)
    }
}
