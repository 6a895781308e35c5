/*
 * Shows a splash layout for 800 ms, then opens NekoActivity if master holds a neko, or
 * TutorialActivity if it does not, and finishes itself.
 */
package mr.paroli.nekonotify.activities

import android.content.Intent
import android.os.Bundle
import android.os.Handler

import mr.paroli.nekonotify.R
import mr.paroli.nekonotify.utilities.NekoApplication

class SplashActivity : AlfaActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        // The theme is set before super.onCreate so that it applies when the window is created.
        setTheme(R.style.AppTheme)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)
        Handler().postDelayed({
            if ((application as NekoApplication).master.neko != null) {
                startActivity(Intent(this, NekoActivity::class.java))
            } else {
                startActivity(Intent(this, TutorialActivity::class.java))
            }
            // Finishing removes the splash from the back stack.
            finish()
        }, 800)
    }
}
