/*
 * Hosts one randomly chosen minigame fragment inside the game frame of the inflated layout, after
 * checking that each required child view exists and throwing with the resource name of the first
 * one that is missing. When the game ends, finishWithResult shows a toast, changes the pet held by
 * the application's Master (status, play and points), assigns it back, posts a sticky UpdateEvent
 * and closes the screen. Tapping the background ends the game as a loss. finish marks the fragment
 * as finished before the activity closes.
 */
package mr.paroli.nekonotify.activities

import android.os.Bundle
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.cardview.widget.CardView
import androidx.fragment.app.commit
import core.GameState
import minigames.AdvancedPlayFragment
import minigames.BasicPlayFragment
import minigames.PlayFragment
import minigames.StandardPlayFragment
import mr.paroli.nekonotify.R
import mr.paroli.nekonotify.customs.ImageView
import mr.paroli.nekonotify.customs.TextView
import mr.paroli.nekonotify.objects.INCREMENT
import mr.paroli.nekonotify.objects.Status
import mr.paroli.nekonotify.objects.nekoStatusMessage
import mr.paroli.nekonotify.utilities.Master
import mr.paroli.nekonotify.utilities.NekoApplication
import mr.paroli.nekonotify.utilities.UpdateEvent
import mr.paroli.nekonotify.utilities.toast
import org.greenrobot.eventbus.EventBus
import viewlookup.ViewFinder

class PlayGameActivity : AlfaActivity() {
    /**
     * Set only after every required view has been found, so reading it before onCreate completes
     * throws UninitializedPropertyAccessException.
     */
    lateinit var bind: GameState
    /**
     * Null until onCreate either restores a game or picks a new one.
     */
    var playFragment: PlayFragment? = null

    /**
     * Every way out, including finishWithResult, passes through here, so the fragment is always
     * flagged before the activity goes away.
     */
    override fun finish() {
        if (playFragment != null) {
            playFragment!!.finished = true
        }
        super.finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val view = layoutInflater.inflate(2131492896, null, false)
        // id of the first required view that is missing, reported in the error below
        var missingId = 2131296344
        // Each level stores the next id in missingId before looking it up, so when a lookup
        // returns null, missingId still names that view. For example, if the background is found
        // but the card lookup returns null, the error reports the card's id.
        val background = ViewFinder.findChildViewById(view, 2131296344) as FrameLayout?
        if (background != null) {
            missingId = 2131296345
            if ((ViewFinder.findChildViewById(view, 2131296345) as CardView?) != null) {
                missingId = 2131296453
                val separator = ViewFinder.findChildViewById(view, 2131296453)
                if (separator != null) {
                    missingId = 2131296486
                    if ((ViewFinder.findChildViewById(view, 2131296486) as ImageView?) != null) {
                        missingId = 2131296663
                        val gameFrame = ViewFinder.findChildViewById(view, 2131296663) as FrameLayout?
                        if (gameFrame != null) {
                            missingId = 2131296664
                            if ((ViewFinder.findChildViewById(view, 2131296664) as CardView?) != null) {
                                missingId = 2131296665
                                if ((ViewFinder.findChildViewById(view, 2131296665) as TextView?) != null) {
                                    val root = view as LinearLayout
                                    bind = GameState(root, background, separator, gameFrame)
                                    setContentView(root)

                                    // Picks 0, 1 or 2 with equal chance, so the else branch below
                                    // is never taken; it exists only because a when on Int needs
                                    // one.
                                    val randomGame = (0..2).random()
                                    // A recreated screen keeps the game the fragment manager restored.
                                    val restored = supportFragmentManager.findFragmentById(2131296663) as PlayFragment?
                                    playFragment = restored ?: when (randomGame) {
                                        0 -> BasicPlayFragment()
                                        1 -> StandardPlayFragment()
                                        2 -> AdvancedPlayFragment()
                                        else -> BasicPlayFragment()
                                    }

                                    // Adding a game only when nothing was restored keeps the
                                    // container from holding two game fragments after recreation.
                                    if (restored == null) supportFragmentManager.commit {
                                        add(2131296663, playFragment!!)
                                    }

                                    // A tap outside the game counts as a loss: Sad status with won
                                    // set to false.
                                    bind.background.setOnClickListener {
                                        finishWithResult(Status.Sad, false, 5, 10)
                                    }
                                    return
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when some lookup returned null; the id is turned into its resource name for
        // the message.
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    /**
     * The mood's own message is shown only for a win with a non-null mood; every other case shows
     * the Sad toast.
     */
    fun finishWithResult(mood: Status?, won: Boolean, coins: Int, happiness: Int) {
        val app: NekoApplication = application as NekoApplication
        val state: Master = app.master
        if (won && mood != null) {
            toast(this, mood, nekoStatusMessage(mood))
        } else {
            toast(this, Status.Sad, R.string.sad)
        }

        if (state.neko != null) {
            val pet = state.neko!!
            // Points move by twice INCREMENT. If INCREMENT were 5, a win adds 10, and a loss from
            // 4 points gives -6, which the check below raises to 0.
            val commonHappiness = INCREMENT
            var change = commonHappiness * 2
            if (won) {
                // Draws 0 to 3; a 3 falls to the else branch and selects Happy_4.
                val random = (0..3).random()
                pet.status = when (random) {
                    0 -> Status.Happy
                    1 -> Status.Happy_2
                    2 -> Status.Happy_3
                    else -> Status.Happy_4
                }
                pet.play = 50
                pet.points += change.toLong()
            } else {
                pet.status = Status.Sad
                pet.play = 0
                pet.points -= change.toLong()
                // Keeps points from going below zero after a loss.
                if (pet.points < 0L) {
                    pet.points = 0L
                }
            }
            // Saves first, then posts the update event.
            state.neko = state.neko

            // A sticky post is kept by EventBus, so subscribers that register later still receive
            // the latest update.
            EventBus.getDefault().postSticky(UpdateEvent())
        }
        // Runs whether or not a pet exists, so the screen always closes.
        finish()
    }

    companion object {
        const val NONE: Int = 0x0
    }
}
