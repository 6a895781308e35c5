/*
 * Application subclass that builds the process-wide Master and starts its 30-minute clock. It then
 * initializes Google Mobile Ads and registers NekoReceiver at runtime for boot-completed and
 * package-replaced broadcasts.
 */
package mr.paroli.nekonotify.utilities

import android.app.Application
import android.content.Intent
import android.content.IntentFilter
import com.google.android.gms.ads.MobileAds

class NekoApplication : Application() {

    lateinit var master: Master

    override fun onCreate() {
        super.onCreate()
        master = Master(this)
        master.clock()
        MobileAds.initialize(this)

        startReceiver()
    }

    private fun startReceiver() {
        // Any exception from registration is swallowed, so app startup continues.
        try {
            val filter = IntentFilter()
            filter.addAction(Intent.ACTION_BOOT_COMPLETED)
            filter.addAction(Intent.ACTION_MY_PACKAGE_REPLACED)

            val receiver = NekoReceiver()
            registerReceiver(receiver, filter)
        } catch (ignored: Exception) {
        }
    }
}
