package mr.paroli.nekonotify.utilities

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Build
import mr.paroli.nekonotify.services.NekoService

/**
 * After a boot or an update of the app, brings the notification back when it is wanted.
 */
class NekoReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        val master = (context.applicationContext as NekoApplication).master
        if (master.notify && master.neko != null) {
            val service = Intent(context, NekoService::class.java)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                context.startForegroundService(service)
            } else {
                context.startService(service)
            }
        }
    }
}
