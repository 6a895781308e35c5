/*
 * Checks where SplashActivity leads: with no neko it opens TutorialActivity, and once a neko is
 * adopted it opens NekoActivity. The splash starts nothing at first, and only after 800 ms of
 * looper time does it finish and start the next screen.
 */
package mr.paroli.nekonotify

import mr.paroli.nekonotify.activities.NekoActivity
import mr.paroli.nekonotify.activities.SplashActivity
import mr.paroli.nekonotify.activities.TutorialActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class StartTest {
    @After
    fun tearDown() = freshEventBus()

    private fun nextAfterSplash(): String {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        assertEquals(null, shadowOf(splash).nextStartedActivity)
        // Advancing 800 ms runs the splash's delayed start; the earlier check that nothing had
        // started shows the move is delayed.
        idle(800)
        assertTrue(splash.isFinishing)
        return shadowOf(splash).nextStartedActivity.component!!.className
    }

    @Test
    fun splashOpensTheTutorialWithoutANekoAndTheNekoWithOne() {
        assertEquals(TutorialActivity::class.java.name, nextAfterSplash())
        adopt()
        assertEquals(NekoActivity::class.java.name, nextAfterSplash())
    }
}
