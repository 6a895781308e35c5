/*
 * Runs the runner Game directly on a 1000 by 2000 rectangle with a plain SurfaceView holder and
 * reads its private fields by reflection to check jumping, scoring, losing and restarting. Each
 * update(16) advances one frame, and onTouchEvent(null) acts as a tap. The best score is read back
 * from the Neko shared preferences under MaxEasterEgg.
 */
package mr.paroli.nekonotify.game

import android.content.Context
import android.graphics.Rect
import android.view.SurfaceView
import mr.paroli.nekonotify.app
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class EasterEggTest {
    /**
     * Reads a private Game field by name, and the caller's type argument decides the cast.
     */
    @Suppress("UNCHECKED_CAST")
    private fun <T> Game.read(name: String): T =
        Game::class.java.getDeclaredField(name).apply { isAccessible = true }.get(this) as T

    private fun record() = app.getSharedPreferences("Neko", Context.MODE_PRIVATE).getInt("MaxEasterEgg", 0)

    @Test
    fun theRunnerJumpsOnlyFromTheRoadScoresAndLoses() {
        val game = Game(app, Rect(0, 0, 1000, 2000), SurfaceView(app).holder, app.resources)
        val player = game.read<Player>("player")
        var jumped = false
        while (game.read<Int>("count") == 0) {
            val cat = game.read<BadCat>("badCat")
            // Jumps once the cat is within 420 of the left edge: the tap on the road gives vy -66,
            // and a second tap in the air adds nothing, so gravity brings vy to -62 after one more
            // 16 ms frame.
            if (!jumped && cat.x <= 420) {
                game.onTouchEvent(null)
                game.update(16)
                assertEquals(-66.0, player.vy, 0.0)
                // a tap in the air adds no force
                game.onTouchEvent(null)
                game.update(16)
                assertEquals(-62.0, player.vy, 0.0)
                jumped = true
            }
            game.update(16)
            // Until the score first rises, the state must stay RUNNING, which shows the jump
            // cleared the cat.
            assertEquals("RUNNING", game.read<Any>("state").toString())
        }
        // One point is scored and stored as the record, and the cat is already past the right
        // edge.
        assertEquals(1, record())
        assertTrue(game.read<BadCat>("badCat").x > 1000)

        // With no more jumps the next cat ends the run; a tap after losing restarts with count 0,
        // and the record of 1 is kept.
        while (game.read<Any>("state").toString() == "RUNNING") game.update(16)
        assertEquals("LOST", game.read<Any>("state").toString())
        game.onTouchEvent(null)
        assertEquals("RUNNING", game.read<Any>("state").toString())
        assertEquals(0, game.read<Int>("count"))
        assertEquals(1, record())
    }
}
