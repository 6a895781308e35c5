/*
 * Holds the single pet's state, a cemetery of removed pets, the set of collected statuses and a
 * notify flag. Each is cached in memory and persisted to the "Neko" SharedPreferences file, as
 * Gson JSON or as comma-separated names. food, drink and play change the neko in place, then
 * assign it to its own property so the setter writes it back. They then post an UpdateEvent and
 * arm a 15-second timer that sets the status to Quite. clock() must be started once; it catches up
 * on elapsed half-hour periods through tick() and reschedules itself every 30 minutes on the
 * calling thread's looper.
 */
package mr.paroli.nekonotify.utilities

import android.content.Context
import android.os.Handler
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import mr.paroli.nekonotify.R
import mr.paroli.nekonotify.objects.Neko
import mr.paroli.nekonotify.objects.Status
import org.greenrobot.eventbus.EventBus
import java.util.Date
import java.util.StringTokenizer

class Master(private val context: Context) {

    /**
     * Loaded lazily on first read. If parsing yields null, the field stays null and the load is
     * retried on the next read. A missing lastupdate is set to now so that tick() can dereference
     * it with !!.
     */
    var neko: Neko? = null
        get() {
            if (field == null) {
                val sp = context.getSharedPreferences(SHARED_PREF, Context.MODE_PRIVATE)
                field = Gson().fromJson(sp.getString(SHARED_PREF, ""), Neko::class.java)

                field?.let {
                    if (it.lastupdate == null)
                        it.lastupdate = Date()
                }
            }

            return field
        }
        set(value) {
            context.getSharedPreferences(SHARED_PREF, Context.MODE_PRIVATE).edit().putString(SHARED_PREF, Gson().toJson(value)).apply()
            field = value
        }

    /**
     * Removed nekos, read from the "Cemetery" key with "[]" as the default, so a first read with
     * nothing stored gives an empty list rather than null.
     */
    var cemetery: ArrayList<Neko>? = null
        get() {
            if (field == null) {
                val sp = context.getSharedPreferences(
                    SHARED_PREF,
                    Context.MODE_PRIVATE
                )
                val type = object : TypeToken<List<Neko>>() {}.type
                field = Gson().fromJson(sp.getString("Cemetery", "[]"), type)

            }

            return field
        }
        set(value) {
            context.getSharedPreferences(SHARED_PREF, Context.MODE_PRIVATE)
                .edit().putString("Cemetery", Gson().toJson(value)).apply()
            field = value
        }

    /**
     * Handler bound to the looper of the thread that constructs Master; it only holds the pending
     * reset-to-Quite runnable, which needsRefresh() inspects.
     */
    private val resetState = Handler()

    fun food() {
        neko?.let {
            it.feedme()
            // Assigning the property to itself runs the setter, which persists the in-place change
            // made by feedme().
            neko = neko
            EventBus.getDefault().post(UpdateEvent())
            resetState()
        }
    }

    fun drink() {
        neko?.let {
            it.quenchmythirst()
            neko = neko
            EventBus.getDefault().post(UpdateEvent())
            resetState()
        }
    }

    fun play() {
        neko?.let {
            // Keeps the previous status before havesomefun() replaces it.
            it.oldstatus = it.status
            it.havesomefun()
            neko = neko
            EventBus.getDefault().post(UpdateEvent())
            resetState()
        }
    }

    /**
     * Always re-read from preferences with true as the default, so the backing field only mirrors
     * the stored value.
     */
    var notify: Boolean = true
        get() {
            val sp = context.getSharedPreferences(SHARED_PREF, Context.MODE_PRIVATE)
            field = sp.getBoolean("Notify", true)
            return field
        }
        set(value) {
            context.getSharedPreferences( SHARED_PREF, Context.MODE_PRIVATE).edit().putBoolean("Notify", value).apply()
            field = value
        }

    /**
     * Each call runs one tick and schedules the next call UPDATE_TIME later, so a second call
     * would start a second, parallel loop; postDelayed keeps the repetition from growing the
     * stack.
     */
    fun clock() {
        tick()
        EventBus.getDefault().post(UpdateEvent())
        Handler().postDelayed({ clock() }, UPDATE_TIME.toLong())
    }

    val statusMessage: String get() {
        var result = ""

        neko?.let {
            result = context.getString(it.statusMessage)
        }

        return result
    }

    val statusImage: Int get() {
        return if (neko != null)
            neko!!.statusImage
        else
            R.drawable.ic_neko
    }

    /**
     * Parsed lazily whenever the cached list is empty, so an empty collection is re-read on every
     * access. A stored name that does not match a Status makes valueOf throw.
     */
    var statuses: ArrayList<Status> = ArrayList()
        get() {
            if (field.isEmpty()) {
                val statuses = ArrayList<Status>()
                val sp = context.getSharedPreferences(SHARED_PREF, Context.MODE_PRIVATE)
                val st = StringTokenizer(sp.getString("statuses", ""), ",")

                while (st.hasMoreTokens()) {
                    val status = st.nextToken()

                    statuses.add(Status.valueOf(status))
                }

                field = statuses
            }
            return field
        }
        set(value) {
            val sp = context.getSharedPreferences(SHARED_PREF, Context.MODE_PRIVATE)
            val str = StringBuilder()
            for (status in value) {
                str.append(status.name)
                // Every name is followed by a comma, so [Bad, Quite] becomes "Bad,Quite,";
                // StringTokenizer skips the empty token after the last comma when the list is read
                // back.
                str.append(",")
            }

            sp.edit().putString("statuses", str.toString()).apply()
            field = value
        }

    /**
     * Requires both a current neko and a cemetery, or !! throws. The pending reset is cancelled,
     * and setting neko to null is persisted through the setter.
     */
    fun deleteNeko() {
        cemetery!!.add(neko!!)
        cemetery = cemetery
        resetState.removeCallbacksAndMessages(null)
        neko = null
    }

    /**
     * Adds the current status to the collection at most once. Returns the status when it was newly
     * added, and null when it was already present or there is no neko.
     */
    fun addStatus(): Status? {
        if (neko != null) {
            if (!statuses.contains(neko!!.status)) {
                statuses.add(neko!!.status)
                statuses = statuses
                return neko!!.status
            }
        }
        return null
    }

    fun addEasterEggStatus(): Status? {
        if (!statuses.contains(Status.Bad)) {
            statuses.add(Status.Bad)
            statuses = statuses
            return Status.Bad
        }
        return null
    }

    /**
     * True while the 15-second reset to Quite is pending; posted runnables carry message what 0.
     */
    fun needsRefresh(): Boolean = resetState.hasMessages(0)

    private fun resetState() {
        // Cancelling first means only the timer from the most recent action fires, 15 seconds
        // after that action.
        resetState.removeCallbacksAndMessages(null)
        resetState.postDelayed({
            neko?.let {
                it.oldstatus = it.status
                it.status = Status.Quite
                EventBus.getDefault().post(UpdateEvent())
            }
        }, RESET_STATE)
    }

    private fun tick() {
        neko?.let {
            val now =  Date().time
            val dif = now - it.lastupdate!!.time

            // Runs one update per full UPDATE_TIME elapsed since lastupdate. For example, 65
            // minutes gives 3,900,000 / 1,800,000 = 2 updates. Less than 30 minutes, or a negative
            // difference, gives an empty range and no update.
            for (i in 1..dif / UPDATE_TIME) {
                it.update()
            }
            neko = neko
        }
    }
}

const val SHARED_PREF = "Neko"
/**
 * Thirty minutes in milliseconds: the clock period and the unit of catch-up in tick().
 */
const val UPDATE_TIME = 1000L * 60 * 30
const val RESET_STATE = 15000L
