/*
 * Hosts the settings screen for the neko held by NekoApplication's master, and closes at once when
 * there is none. The activity copies the neko's name into the default shared preferences, mounts
 * SettingsFragment, and listens on the default EventBus for close and Google sign-in events. The
 * fragment maps each preference key to a dialog, an intent or an event. Changes to the name, color
 * or notify flag are written to master and followed by an UpdateEvent for other subscribers. Reset
 * deletes the neko, posts CloseEvent so this screen finishes, and starts SplashActivity again.
 */
package mr.paroli.nekonotify.activities

import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.text.Html
import android.text.Spanned
import android.view.LayoutInflater
import android.widget.FrameLayout

import androidx.core.app.ShareCompat
import androidx.core.text.HtmlCompat
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import androidx.preference.PreferenceManager

import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.play.core.review.ReviewManagerFactory

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import mr.paroli.nekonotify.R
import mr.paroli.nekonotify.customs.Colors
import mr.paroli.nekonotify.customs.EditText
import mr.paroli.nekonotify.utilities.CloseEvent
import mr.paroli.nekonotify.utilities.LoginGoogleEvent
import mr.paroli.nekonotify.utilities.NekoApplication
import mr.paroli.nekonotify.utilities.UpdateEvent
import mr.paroli.nekonotify.utilities.toastStatus

class SettingsActivity : AlfaActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_settings)
        // Registration is paired with the unregister in onDestroy, so CloseEvent and
        // LoginGoogleEvent reach this activity only while it exists.
        EventBus.getDefault().register(this)

        val master = (application as NekoApplication).master
        // SettingsFragment reads master.neko with !!, so the fragment is added only when a neko
        // exists; otherwise the activity just finishes.
        if (master.neko != null) {

            PreferenceManager.getDefaultSharedPreferences(
                this
            ).apply {
                // The stored "name" value is kept equal to the current neko name before the
                // preference screen is inflated from it.
                edit().putString("name", master.neko!!.name).apply()
            }

            supportFragmentManager
                .beginTransaction()
                .replace(R.id.container, SettingsFragment())
                .commit()

            supportActionBar?.setDisplayHomeAsUpEnabled(true)
            // The custom back view finishes the activity, the same as leaving the screen.
            findViewById<FrameLayout>(R.id.back).setOnClickListener {
                finish()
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
     * CloseEvent comes from the reset action, so any open settings screen closes once the neko is
     * deleted.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: CloseEvent) {
        finish()
    }

    /**
     * The fragment posts this event instead of signing in itself. signInSilently reports a
     * Boolean: on true connectedToGoogle runs, and on false the interactive signIn is started.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: LoginGoogleEvent) {
        signInSilently {
            if (it) {
                connectedToGoogle()
            } else {
                signIn()
            }
        }
    }

    class SettingsFragment : PreferenceFragmentCompat() {
        override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
            setPreferencesFromResource(R.xml.settings_preferences, rootKey)
            val neko =
                (requireActivity().application as NekoApplication).master.neko!!
            // The summary shows the current name. The name dialog later updates it directly,
            // because it does not re-read the preferences.
            findPreference<Preference>("name")!!.apply {
                summary = neko.name
            }
        }

        /**
         * Shared by both failure paths of the review flow. It has only a dismiss button and
         * changes no state.
         */
        private fun error() {
            MaterialAlertDialogBuilder(requireActivity(), R.style.CustomFont)
                .setIcon(R.drawable.ic_neko_line)
                .setTitle(R.string.settings)
                .setMessage(R.string.error)
                .setCancelable(true)
                .setPositiveButton(R.string.ok) { _, _ ->
                }
                .create().show()
        }

        /**
         * Returns true only for "settings". Every other key falls through to false, which leaves
         * the preference's default click handling in place.
         */
        override fun onPreferenceTreeClick(preference: Preference): Boolean {
            val activity = requireActivity()
            val master =
                (activity.application as NekoApplication).master
            when (preference.key) {

                "name" -> {
                    val view =
                        LayoutInflater.from(context).inflate(R.layout.view_name, null)
                    val text =
                        view.findViewById<EditText>(R.id.name)
                    // Prefills the field so that OK with no edits keeps the name unchanged.
                    text.setText(master.neko!!.name)
                    MaterialAlertDialogBuilder(activity, R.style.CustomFont)
                        .setIcon(R.drawable.ic_name)
                        .setTitle(R.string.name)
                        .setView(view)
                        .setCancelable(true)
                        .setNegativeButton(R.string.cancel) { _, _ -> }
                        .setPositiveButton(R.string.ok) { _, _ ->
                            master.neko!!.name = text.text.toString()
                            // Reassigning neko to itself runs the property's setter again with the
                            // changed object, so whatever that setter does also applies to the
                            // in-place name change.
                            master.neko = master.neko
                            findPreference<Preference>("name")!!.apply {
                                summary = text.text.toString()
                            }
                            EventBus.getDefault().post(UpdateEvent())
                        }.create().show()
                }

                "color" -> {

                    val view =
                        LayoutInflater.from(context).inflate(R.layout.view_colors, null)
                    // The dialog is built before the delegate is set, so that the delegate can
                    // dismiss it. The dialog has no OK button, and picking a color both applies
                    // the color and closes it.
                    val alert = MaterialAlertDialogBuilder(activity, R.style.CustomFont)
                        .setIcon(R.drawable.ic_zampy)
                        .setTitle(R.string.choose_color)
                        .setView(view)
                        .setCancelable(true)
                        .setNegativeButton(R.string.cancel) { _, _ -> }
                        .create()

                    view.findViewById<Colors>(R.id.colors).setDelegate {

                        // The chosen value is written in place, then reassigned through the
                        // setter, as in the name case.
                        master.neko!!.color = it
                        master.neko = master.neko
                        EventBus.getDefault().post(UpdateEvent())
                        alert.dismiss()

                    }
                    alert.show()

                }

                "notify" -> {

                    // Yes and No both set master.notify and post UpdateEvent. Cancelling with back
                    // or an outside tap leaves the flag as it was.
                    MaterialAlertDialogBuilder(
                        requireActivity(),
                        R.style.CustomFont
                    )
                        .setIcon(R.drawable.ic_notify)
                        .setTitle(R.string.notify)
                        .setMessage(R.string.want_to_show_notify)
                        .setCancelable(true)
                        .setPositiveButton(R.string.yes) { _, _ ->
                            master.notify = true
                            EventBus.getDefault().post(UpdateEvent())
                        }
                        .setNegativeButton(R.string.no) { _, _ ->
                            master.notify = false
                            EventBus.getDefault().post(UpdateEvent())
                        }
                        .create()
                        .show()

                }

                "info" -> {

                    val html: Spanned
                    // The two-argument fromHtml overload only exists from API 24 (N), so older
                    // devices use the one-argument form.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                        @Suppress("DEPRECATION")
                        html = Html.fromHtml(
                            getString(R.string.info_text)
                        )
                    } else {
                        html = Html.fromHtml(
                            getString(R.string.info_text),
                            HtmlCompat.FROM_HTML_MODE_LEGACY
                        )
                    }

                    MaterialAlertDialogBuilder(requireActivity(), R.style.CustomFont)
                        .setIcon(R.drawable.ic_info)
                        .setTitle(getString(R.string.app_name) + " // 15.2 // Nekomata")
                        .setMessage(html)
                        .setCancelable(true)
                        .setPositiveButton(R.string.ok) { _, _ -> }
                        .setNeutralButton(R.string.do_not_tap) { _, _ ->

                            MaterialAlertDialogBuilder(
                                requireActivity(),
                                R.style.CustomFont
                            )
                                .setIcon(R.drawable.ic_info)
                                .setTitle(getString(R.string.app_name))
                                .setCancelable(true)
                                .setView(R.layout.view_game)
                                .setOnDismissListener {
                                    // This runs on every dismissal of the game dialog. A toast
                                    // appears only when addEasterEggStatus returns a non-null
                                    // status.
                                    master.addEasterEggStatus()?.let {
                                        toastStatus(
                                            requireActivity(), it
                                        )
                                    }
                                }.create().show()

                        }.create().show()

                }

                "about" -> {

                    // Opens the store developer page in whatever app handles ACTION_VIEW for that
                    // URI.
                    startActivity(
                        Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse("http://play.google.com/store/apps/dev?id=YOUR_DEVELOPER_ID")
                        )
                    )

                }

                "settings" -> {

                    val intent = Intent()
                    // Opens the system app-details page for this package, where permissions and
                    // notifications can be changed.
                    intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                    intent.data = Uri.fromParts("package", requireActivity().packageName, null)
                    startActivity(intent)

                    return true

                }

                "share" -> {

                    // Opens a share chooser with the app link as plain text.
                    ShareCompat.IntentBuilder.from(requireActivity())
                        .setType("text/plain")
                        .setChooserTitle(getString(R.string.app_name))
                        .setText(getString(R.string.app_link))
                        .startChooser()

                }

                "review" -> {

                    // The review is two asynchronous steps: request the flow, then launch it with
                    // the returned info. A failure at either step shows the error dialog.
                    val manager = ReviewManagerFactory.create(requireActivity())
                    val request = manager.requestReviewFlow()
                    request.addOnCompleteListener { task ->
                        if (task.isSuccessful) {
                            manager.launchReviewFlow(
                                requireActivity(),
                                task.result
                            ).addOnCompleteListener { task ->
                                if (!task.isSuccessful) {
                                    error()
                                }
                            }
                        } else {
                            error()
                        }
                    }

                }

                "google" -> {

                    // Delivered to SettingsActivity.onMessageEvent on the main thread.
                    EventBus.getDefault().post(LoginGoogleEvent())

                }

                "tutorial" -> {

                    startActivity(Intent(requireActivity(), TutorialActivity::class.java))

                }

                "reset" -> {

                    MaterialAlertDialogBuilder(activity, R.style.CustomFont)
                        .setIcon(R.drawable.ic_reset)
                        .setTitle(R.string.reset)
                        .setMessage(R.string.are_you_sure)
                        .setCancelable(true)
                        .setNegativeButton(R.string.cancel) { _, _ -> }
                        .setPositiveButton(R.string.reset) { _, _ ->

                            master.deleteNeko()

                            // The close is posted before the splash is started, so this settings
                            // screen finishes. SplashActivity then decides where to go based on
                            // whether master.neko is still set.
                            EventBus.getDefault().post(CloseEvent())
                            startActivity(Intent(requireActivity(), SplashActivity::class.java))

                        }.create().show()

                }

            }
            return false
        }
    }
}
