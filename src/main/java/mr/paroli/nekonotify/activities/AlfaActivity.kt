/*
 * Base activity for Google Play Games sign-in and the achievements screen. signIn starts the
 * sign-in intent with request code 101, and onActivityResult handles that code: on success it
 * opens the achievements screen through connectedToGoogle, and on failure it shows a dialog.
 * signInSilently reports through a callback whether an existing account passes the permission
 * check or a silent sign-in succeeded.
 */
package mr.paroli.nekonotify.activities

import android.annotation.SuppressLint
import android.content.Intent
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import com.google.android.gms.auth.api.Auth
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.games.Games
import com.google.android.gms.tasks.Task
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import mr.paroli.nekonotify.R

@SuppressLint("Registered")
open class AlfaActivity : AppCompatActivity() {

    override fun onActivityResult(
            requestCode: Int,
            resultCode: Int,
            data: Intent?
    ) {
        super.onActivityResult(requestCode, resultCode, data)

        // Only the result of the intent started by signIn, which uses 101, is handled here; other
        // codes, such as 9003 from connectedToGoogle, get no handling beyond the superclass.
        if (requestCode == 101) {
            val result = Auth.GoogleSignInApi.getSignInResultFromIntent(data!!)
            if (result!!.isSuccess) {
                connectedToGoogle()
            } else {
                // Uses the status message when it is non-null and non-empty, and otherwise falls
                // back to the localized disconnected string.
                val message =
                        if (result.status.statusMessage != null && result.status.statusMessage!!.isNotEmpty()) result.status.statusMessage else getString(
                                R.string.disconnected_to_google_games
                        )
                AlertDialog.Builder(this)
                        .setTitle(R.string.app_name)
                        .setIcon(R.drawable.ic_neko_line)
                        .setMessage(message)
                        .setPositiveButton(android.R.string.ok, null)
                        .show()
            }
        }
    }

    /**
     * Calls delegate with true at once when the last signed-in account passes hasPermissions;
     * otherwise it attempts a silent sign-in and passes whether that task succeeded.
     */
    fun signInSilently(delegate: (Boolean) -> Unit) {
        val signInOptions = GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN
        val account = GoogleSignIn.getLastSignedInAccount(this)
        if (signInOptions.scopes.isNotEmpty() && GoogleSignIn.hasPermissions(
                        account
                )
        ) {
            delegate.invoke(true)
        } else {
            val signInClient = GoogleSignIn.getClient(this, signInOptions)
            signInClient.silentSignIn().addOnCompleteListener(
                    this
            ) {
                // The delegate is invoked inside a coroutine launched on GlobalScope, not directly
                // in the completion listener.
                task: Task<GoogleSignInAccount?> -> GlobalScope.launch{delegate.invoke(task.isSuccessful)
            }
            }
        }
    }

    fun signIn() {
        val signInClient = GoogleSignIn.getClient(this, GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN)
        val intent = signInClient.signInIntent
        startActivityForResult(intent, 101)
    }

    /**
     * Needs a signed-in account: the last account is force-unwrapped, so a null account throws
     * here.
     */
    fun connectedToGoogle() {
        val account = GoogleSignIn.getLastSignedInAccount(this)
        val achievementsClient = Games.getAchievementsClient(
                this,
                account!!
        )
        // The achievements screen is started with request code 9003, which onActivityResult does
        // not act on.
        achievementsClient.achievementsIntent
                .addOnSuccessListener { intent -> startActivityForResult(intent, 9003) }
    }
}
