/*
 * A ball-tapping minigame. onCreateView builds a frame holding a 64 dp ball, and onViewCreated
 * starts the jumping and a PLAY_TIME timeout. One main-thread handler carries the jump loop and
 * the timeout, so onDestroyView cancels both together. Reaching the tap goal reports a Play win to
 * the hosting PlayGameActivity, and the timeout reports a Sad loss. The three subclasses differ
 * only in how long the ball stays put and how many taps win.
 */
package minigames

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.fragment.app.Fragment
import mr.paroli.nekonotify.R
import mr.paroli.nekonotify.activities.PlayGameActivity
import mr.paroli.nekonotify.objects.Status
import mr.paroli.nekonotify.utilities.dpToPixel
import kotlin.random.Random

/**
 * The ball shows at a random place in the game frame and jumps to another after stayMillis;
 * tapping it tapsToWin times before PLAY_TIME runs out wins. Nothing runs once finished is set.
 */
abstract class PlayFragment(private val stayMillis: Long, private val tapsToWin: Int) : Fragment() {
    /**
     * This class only reads the flag, before each tap, jump and timeout, so whatever sets it stops
     * the game.
     */
    var finished = false
    private var taps = 0
    private lateinit var frame: FrameLayout
    private lateinit var ball: ImageView
    private val handler = Handler(Looper.getMainLooper())
    /**
     * A single instance lets jump repost itself, forming a loop that runs until finished is set or
     * the view is destroyed.
     */
    private val jump = Runnable { jump() }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        frame = FrameLayout(requireContext())
        ball = ImageView(requireContext())
        ball.setImageResource(R.drawable.ic_play_with_ball)
        val size = dpToPixel(resources, 64)
        frame.addView(ball, FrameLayout.LayoutParams(size, size))
        ball.setOnClickListener {
            // The pre-increment counts this tap before comparing, so with tapsToWin 3 the third
            // tap reports the win.
            if (!finished && ++taps >= tapsToWin) {
                (requireActivity() as PlayGameActivity).finishWithResult(Status.Play, true, 5, 10)
            }
        }
        return frame
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Posted through the frame's queue rather than run at once, so the first placement happens
        // after this method returns.
        frame.post(jump)
        handler.postDelayed({
            if (!finished) {
                (requireActivity() as PlayGameActivity).finishWithResult(Status.Sad, false, 5, 10)
            }
        }, PLAY_TIME)
    }

    override fun onDestroyView() {
        // Drops the pending jump and timeout, so neither calls requireActivity or moves the ball
        // after the view is gone.
        handler.removeCallbacksAndMessages(null)
        super.onDestroyView()
    }

    private fun jump() {
        if (finished) {
            return
        }
        // maxOf(1, ...) keeps nextInt's bound positive. Before layout, or when the ball fills the
        // frame, the difference is 0 or less and the ball sits at 0. For example, a 300 px frame
        // and a 168 px ball give x from 0 to 131.
        ball.x = Random.nextInt(maxOf(1, frame.width - ball.width)).toFloat()
        ball.y = Random.nextInt(maxOf(1, frame.height - ball.height)).toFloat()
        handler.postDelayed(jump, stayMillis)
    }

    companion object {
        /**
         * Ten seconds, in milliseconds, the same for every difficulty.
         */
        const val PLAY_TIME = 10000L
    }
}

class BasicPlayFragment : PlayFragment(1500L, 3)

class StandardPlayFragment : PlayFragment(1000L, 5)

class AdvancedPlayFragment : PlayFragment(700L, 7)
