package mr.paroli.nekonotify

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import mr.paroli.nekonotify.objects.Neko
import mr.paroli.nekonotify.utilities.Master
import mr.paroli.nekonotify.utilities.NekoApplication
import org.greenrobot.eventbus.EventBus
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

val app: NekoApplication get() = RuntimeEnvironment.getApplication() as NekoApplication
val master: Master get() = app.master

fun adopt(name: String = "Tom"): Neko {
    master.neko = Neko(name)
    return master.neko!!
}

fun idle(millis: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

/**
 * Screens and services a test leaves open stay registered on the default EventBus; a fresh bus
 * per test keeps one test's screens from hearing the next one's events.
 */
fun freshEventBus() {
    EventBus::class.java.getDeclaredField("defaultInstance").apply { isAccessible = true }.set(null, null)
}

fun <T : View> View.find(type: Class<T>): T? = if (type.isInstance(this)) type.cast(this) else
    (this as? ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { group.getChildAt(it).find(type) } }
