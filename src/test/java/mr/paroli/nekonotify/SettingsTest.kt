/*
 * Opens SettingsActivity with a neko, clicks each preference by its key through the fragment, and
 * checks the dialog, neko change or started activity that each one produces. click passes the
 * preference to onPreferenceTreeClick, runs the main looper and returns the newest dialog, and
 * press taps a dialog button and runs the looper again, so both must be used only after open. The
 * review and Google sign-in results arrive asynchronously, so those tests alternate advancing the
 * looper with short real sleeps for up to 50 rounds.
 */
package mr.paroli.nekonotify

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.provider.Settings
import androidx.appcompat.app.AlertDialog
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import com.google.android.gms.common.api.CommonStatusCodes
import com.google.android.gms.common.api.Status
import mr.paroli.nekonotify.activities.SettingsActivity
import mr.paroli.nekonotify.activities.SplashActivity
import mr.paroli.nekonotify.activities.TutorialActivity
import mr.paroli.nekonotify.customs.Colors
import mr.paroli.nekonotify.customs.EditText
import mr.paroli.nekonotify.game.GameView
import mr.paroli.nekonotify.objects.NEKO_COLORS
import org.greenrobot.eventbus.EventBus
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class SettingsTest {
    private lateinit var settings: SettingsActivity
    private lateinit var fragment: PreferenceFragmentCompat

    @After
    fun tearDown() = freshEventBus()

    private fun open() {
        adopt()
        settings = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()
        // The preference screen is the fragment in the container; it is kept so that click can
        // find preferences by key.
        fragment = settings.supportFragmentManager.findFragmentById(R.id.container) as PreferenceFragmentCompat
    }

    private fun click(key: String): AlertDialog? {
        fragment.onPreferenceTreeClick(fragment.findPreference<Preference>(key)!!)
        idle()
        // Returns null when no dialog has been shown; for preferences that start an activity, the
        // result is not used.
        return ShadowDialog.getLatestDialog() as AlertDialog?
    }

    private fun AlertDialog.press(button: Int) {
        getButton(button).performClick()
        idle()
    }

    /**
     * Takes the next activity intent started by the settings screen, so each call sees a later
     * one.
     */
    private fun started(): Intent = shadowOf(settings).nextStartedActivity

    @Test
    fun nameColourAndNotifyChangeTheNeko() {
        open()
        // The name dialog's EditText is filled and confirmed, and both the neko and the preference
        // summary must show the new name.
        click("name")!!.apply { findViewById<EditText>(R.id.name)!!.setText("Kiki") }.press(DialogInterface.BUTTON_POSITIVE)
        assertEquals("Kiki", master.neko!!.name)
        assertEquals("Kiki", fragment.findPreference<Preference>("name")!!.summary)

        val colors = click("color")!!
        // Tapping the fourth colour swatch sets NEKO_COLORS[3] and closes the colour dialog
        // without any button.
        colors.findViewById<Colors>(R.id.colors)!!.getChildAt(3).performClick()
        assertEquals(NEKO_COLORS[3], master.neko!!.color)
        assertFalse(colors.isShowing)

        // The notify dialog's negative button turns notifications off and its positive button
        // turns them back on.
        click("notify")!!.press(DialogInterface.BUTTON_NEGATIVE)
        assertFalse(master.notify)
        click("notify")!!.press(DialogInterface.BUTTON_POSITIVE)
        assertTrue(master.notify)
    }

    @Test
    fun theInfoDialogHidesTheEasterEggWhoseClosingAddsTheBadCardOnce() {
        open()
        // The info dialog's neutral button opens a game dialog, recognised by searching its view
        // tree for a GameView; it is opened and dismissed twice.
        repeat(2) {
            click("info")!!.press(DialogInterface.BUTTON_NEUTRAL)
            val game = ShadowDialog.getLatestDialog() as AlertDialog
            assertNotNull(game.window!!.decorView.find(GameView::class.java))
            game.dismiss()
            idle()
        }
        // Closing the game adds Bad to the statuses, and only one toast appears across the two
        // closings, so the addition is reported once.
        assertTrue(master.statuses.contains(mr.paroli.nekonotify.objects.Status.Bad))
        assertEquals(1, ShadowToast.shownToastCount())
    }

    @Test
    fun aboutSettingsShareAndTutorialOpenTheirScreens() {
        open()
        // About starts a VIEW intent, settings opens the app details page for this package, share
        // wraps the app link text in a chooser, and tutorial starts TutorialActivity.
        click("about")
        assertEquals(Intent.ACTION_VIEW, started().action)
        click("settings")
        started().apply {
            assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, action)
            assertEquals("package:mr.paroli.nekonotify", data.toString())
        }
        click("share")
        started().apply {
            assertEquals(Intent.ACTION_CHOOSER, action)
            assertEquals(settings.getString(R.string.app_link), getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getStringExtra(Intent.EXTRA_TEXT))
        }
        click("tutorial")
        assertEquals(TutorialActivity::class.java.name, started().component!!.className)
    }

    @Test
    fun aReviewThatCanNotReachAStoreShowsTheError() {
        open()
        // The review flow fails when no store can be reached; the loop waits up to 50 rounds of
        // 100 ms looper time plus 20 ms real time for the error dialog.
        click("review")
        for (i in 0 until 50) {
            if (ShadowDialog.getLatestDialog() != null) break
            idle(100)
            Thread.sleep(20)
        }
        val error = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals(settings.getString(R.string.error), error.findViewById<android.widget.TextView>(android.R.id.message)!!.text.toString())
    }

    @Test
    fun resetSendsTheNekoToTheCemeteryAndStartsOver() {
        open()
        // Confirming reset moves the neko to the cemetery, finishes the settings screen and starts
        // SplashActivity.
        click("reset")!!.press(DialogInterface.BUTTON_POSITIVE)
        assertNull(master.neko)
        assertEquals("Tom", master.cemetery!!.single().name)
        assertTrue(settings.isFinishing)
        assertEquals(SplashActivity::class.java.name, started().component!!.className)
        // A settings screen taken through its whole lifecycle must have left the EventBus.
        val closed = Robolectric.buildActivity(SettingsActivity::class.java).setup().pause().stop().destroy().get()
        assertFalse(EventBus.getDefault().isRegistered(closed))
    }

    @Test
    fun googleSignsInAndAFailedSignInIsShown() {
        open()
        click("google")
        // The sign-in intent is started for a result only after some asynchronous work, so the
        // loop polls for it; continue keeps waiting while none has been started.
        var signIn: Intent? = null
        for (i in 0 until 50) {
            idle(100)
            Thread.sleep(20)
            signIn = shadowOf(settings).nextStartedActivityForResult?.intent ?: continue
            break
        }
        assertNotNull(signIn)
        // A cancelled result carrying a sign-in status is fed back, and that status's message must
        // appear in the error dialog.
        val failed = Intent().putExtra("googleSignInStatus", Status(CommonStatusCodes.SIGN_IN_REQUIRED, "No account here"))
        shadowOf(settings).receiveResult(signIn, Activity.RESULT_CANCELED, failed)
        idle()
        assertEquals("No account here", (ShadowDialog.getLatestDialog() as AlertDialog).findViewById<android.widget.TextView>(android.R.id.message)!!.text.toString())
    }
}
