/*
 * Main screen for the neko held by the application's Master. onCreate binds fonts and buttons; the
 * feed, drink and play buttons call Master, and update then fills every view from the neko and
 * Master state. The activity is registered on EventBus from onCreate to onDestroy: it redraws on
 * each UpdateEvent and finishes on each CloseEvent. When the neko's risk is Risk.Beyond, a dialog
 * deletes the neko and restarts at SplashActivity; otherwise NekoService is started when
 * master.notify is set. loadAchievements signs in silently and then submits the score and unlocks
 * achievements based on level.
 */
package mr.paroli.nekonotify.activities

import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Typeface
import android.os.Build
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.core.content.ContextCompat
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.games.Games
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.robinhood.ticker.TickerView
import mr.paroli.nekonotify.R
import mr.paroli.nekonotify.customs.Stars
import mr.paroli.nekonotify.customs.TextView
import mr.paroli.nekonotify.objects.Neko
import mr.paroli.nekonotify.objects.Risk
import mr.paroli.nekonotify.services.NekoService
import mr.paroli.nekonotify.utilities.CloseEvent
import mr.paroli.nekonotify.utilities.Master
import mr.paroli.nekonotify.utilities.NekoApplication
import mr.paroli.nekonotify.utilities.UpdateEvent
import mr.paroli.nekonotify.utilities.toastStatus
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class NekoActivity : AlfaActivity() {

    /**
     * Assigned in onCreate only when master.neko is non-null, and the activity finishes otherwise,
     * so update and loadAchievements always run with it set.
     */
    private lateinit var neko: Neko
    private lateinit var master: Master

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_neko)
        // Paired with the unregister call in onDestroy; both @Subscribe handlers below depend on
        // this registration.
        EventBus.getDefault().register(this)
        findViewById<AdView>(R.id.adView).loadAd(AdRequest.Builder().build())
        master = (this.application as NekoApplication).master
        // Without a neko in Master there is nothing to show, so the else branch finishes the
        // activity straight away.
        if (master.neko != null) {
            neko = master.neko!!
            val typeface = Typeface.createFromAsset(
                assets,
                "CabinSketch-Regular.ttf"
            )
            findViewById<TickerView>(R.id.neko_points).typeface = typeface
            findViewById<TickerView>(R.id.neko_level).typeface = typeface
            // The click handlers do not redraw the screen themselves; views change only through
            // update, which runs here in onCreate and on each UpdateEvent.
            findViewById<ImageView>(R.id.feed).setOnClickListener {
                master.food()
            }
            findViewById<ImageView>(R.id.drink).setOnClickListener {
                master.drink()
            }
            findViewById<ImageView>(R.id.play).setOnClickListener {
                master.play()
            }
            findViewById<FrameLayout>(R.id.settings).setOnClickListener {
                startActivity(Intent(this, SettingsActivity::class.java))
            }
            findViewById<FrameLayout>(R.id.stats).setOnClickListener {
                startActivity(Intent(this, StatsActivity::class.java))
            }
            update()
            loadAchievements()

            // addStatus may return null, in which case no toast is shown.
            master.addStatus()?.let {
                toastStatus(
                    this,
                    it
                )
            }
        } else {
            finish()
        }
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    /**
     * Repaints every view from neko and master, and also decides between the farewell dialog and
     * starting the notification service.
     */
    private fun update() {
        if (neko.risk == Risk.Beyond) {
            findViewById<TextView>(R.id.neko_name).setTextColor(
                ContextCompat.getColor(
                    this,
                    R.color.warning
                )
            )
            // Because the dialog cannot be cancelled, the only way out is OK. That button deletes
            // the neko via Master, posts CloseEvent so this activity and any other subscribers
            // finish, and then opens SplashActivity.
            MaterialAlertDialogBuilder(this, R.style.CustomFont)
                .setIcon(R.drawable.ic_neko_line)
                .setTitle(R.string.app_name)
                .setMessage(R.string.bye)
                .setCancelable(false)
                .setPositiveButton(R.string.ok) { _, _ ->
                    master.deleteNeko()
                    EventBus.getDefault().post(CloseEvent())
                    startActivity(Intent(this, SplashActivity::class.java))
                }
                .create()
                .show()
        } else if (master.notify) {
            // From API 26 (O), a service started while the app may be in the background must go
            // through startForegroundService; older versions use plain startService.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                startForegroundService(Intent(applicationContext, NekoService::class.java))
            } else {
                startService(
                    Intent(
                        applicationContext,
                        NekoService::class.java
                    )
                )
            }
        }
        findViewById<TextView>(R.id.neko_name).setTextColor(
            ContextCompat.getColor(
                this,
                R.color.primaryTextColor
            )
        )
        findViewById<TextView>(R.id.neko_name).text = neko.name
        // The name turns to the warning colour for any risk other than Risk.None, and to the
        // primary colour otherwise.
        findViewById<TextView>(R.id.neko_name).setTextColor(
                if (neko.risk != Risk.None) ContextCompat.getColor(
                    this,
                    R.color.warning
                )
                else ContextCompat.getColor(
                    this,
                    R.color.primaryTextColor
                )
            )
        // Text is the age, then " - ", then the weight, for example "2 months - 4".
        findViewById<TextView>(R.id.neko_date).text = StringBuilder().append(neko.getAge(this))
            .append(" - ").append(neko.weight).toString()
        // The whole line is hidden when getAge returns an empty string, even though the weight is
        // set.
        findViewById<TextView>(R.id.neko_date).visibility =
            if (neko.getAge(this).isNotEmpty())
                View.VISIBLE
            else
                View.GONE
        findViewById<TextView>(R.id.neko_status).text = master.statusMessage
        findViewById<ImageView>(R.id.neko_image).setImageResource(master.statusImage)
        findViewById<ImageView>(R.id.neko_image).imageTintList =
            ColorStateList.valueOf(neko.color_2)
        findViewById<TickerView>(R.id.neko_points).text = neko.points_2
        findViewById<TickerView>(R.id.neko_level).text = neko.level.toString()
        findViewById<Stars>(R.id.neko_food).setRating(neko.foodPoints)
        findViewById<Stars>(R.id.neko_drink).setRating(neko.drinkPoints)
        findViewById<Stars>(R.id.neko_play).setRating(neko.playPoints)
    }

    /**
     * Runs after the silent sign-in whatever its outcome, because the callback ignores its
     * Boolean. It checks the last signed-in account again and does nothing when there is none.
     */
    private fun loadAchievements() {
        this.signInSilently {
            val account = GoogleSignIn.getLastSignedInAccount(
                    this
            )
            if (account != null) {
                // Play Games popups are attached to the activity's content view and shown at the
                // top centre.
                Games.getGamesClient(this, account).setViewForPopups(
                        findViewById(
                                android.R.id.content
                        )
                )
                Games.getGamesClient(this, account).setGravityForPopups(Gravity.TOP or Gravity.CENTER_HORIZONTAL)
                Games.getLeaderboardsClient(this, account).submitScore(getString(
                        R.string.leaderboard_neko
                ), neko.points)
                // This achievement is unlocked on every call, while the others depend on level
                // thresholds. For example, level 5 passes the >2 and >4 checks, unlocking
                // live_together and catophilia, but fails >6.
                Games.getAchievementsClient(this, account).unlock(
                    getString(
                        R.string.achievement_a_new_kitty
                ))
                val level = neko.level
                if (level > 2) {
                    Games.getAchievementsClient(this, account).unlock(
                        getString(
                            R.string.achievement_live_together
                        ))
                }
                if (level > 4) {
                    Games.getAchievementsClient(this, account).unlock(
                            getString(
                                    R.string.achievement_catophilia
                            ))
                }
                if (level > 6) {
                    Games.getAchievementsClient(this, account).unlock(
                            getString(
                                    R.string.achievement_sparks_of_love
                            ))
                }
                if (level > 8) {
                    Games.getAchievementsClient(this, account).unlock(
                            getString(
                                    R.string.achievement_forever_together
                            ))
                }
            }
        }
    }

    /**
     * Finishes this screen on the main thread whenever a CloseEvent is posted, including the one
     * from the farewell dialog.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: CloseEvent?) {
        finish()
    }

    /**
     * Re-runs update on the main thread for each posted UpdateEvent.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: UpdateEvent?) {
        update()
    }
}
