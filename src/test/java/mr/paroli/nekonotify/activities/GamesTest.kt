/*
 * Plays the food wheel, drink cursor, kawaii reels and ball game through Robolectric and checks
 * how each game ends and what it does to the shared neko. It also checks how the custom image view
 * takes on the neko's colour and how the points bar reads its attributes. runWhile advances timed
 * animations by running the main looper in 100 ms steps until a condition clears or 600 steps
 * pass. Where the outcome is random, the tests accept either branch and check the effects that
 * belong to it, and tearDown resets the default EventBus between tests.
 */
package mr.paroli.nekonotify.activities

import android.graphics.Color
import android.view.View
import android.widget.ImageView
import games.KawaiiTask
import mr.paroli.nekonotify.R
import mr.paroli.nekonotify.adopt
import mr.paroli.nekonotify.app
import mr.paroli.nekonotify.customs.PointsProgressBar
import mr.paroli.nekonotify.find
import mr.paroli.nekonotify.freshEventBus
import mr.paroli.nekonotify.idle
import mr.paroli.nekonotify.master
import mr.paroli.nekonotify.objects.INCREMENT
import mr.paroli.nekonotify.objects.NEKO_COLORS
import mr.paroli.nekonotify.objects.Status
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast
import treats.Treat
import vector.PathVectorDrawable
import mr.paroli.nekonotify.customs.ImageView as NekoImageView

@RunWith(RobolectricTestRunner::class)
class GamesTest {
    private val happy = setOf(Status.Happy, Status.Happy_2, Status.Happy_3, Status.Happy_4)

    @After
    fun tearDown() = freshEventBus()

    /**
     * Builds an activity of the given type and takes it through its full setup.
     */
    private fun <T : android.app.Activity> open(type: Class<T>): T = Robolectric.buildActivity(type).setup().get()

    private fun runWhile(condition: () -> Boolean) {
        var guard = 0
        // The guard ends the loop after 600 steps, or 60 s of looper time, so a stuck animation
        // leads to failed assertions rather than a hang.
        while (condition() && guard++ < 600) idle(100)
    }

    @Test
    fun aSpinOfTheFoodWheelFeedsOnAGoodFoodOrShowsTheHintAgain() {
        adopt()
        val food = open(FoodGameActivity::class.java)
        val spin = food.findViewById<View>(R.id.spin_button)
        // A second click while the wheel is spinning does not add a spin, so steps is expected to
        // be 1.
        spin.performClick()
        spin.performClick()
        assertEquals(1, food.steps)
        runWhile { food.steps > 0 }
        assertEquals(0, food.steps)
        // spinDuration is expected to have settled at 450 ms once the spin ends.
        assertEquals(450L, food.spinDuration)
        // The image under the pointer decides the result: a good food finishes the screen and
        // feeds the neko, and any other food shows the hint again and leaves the status at Quite.
        if (food.wheelImages[food.imageIndex].good) {
            assertTrue(food.isFinishing)
            assertNotEquals(Status.Quite, master.neko!!.status)
        } else {
            assertFalse(food.isFinishing)
            assertEquals(View.VISIBLE, food.findViewById<View>(R.id.wheel_hint).visibility)
            assertEquals(Status.Quite, master.neko!!.status)
        }
        // The back area finishes a fresh screen, and spin(false) then leaves imageIndex at 0.
        val open = open(FoodGameActivity::class.java)
        open.findViewById<View>(R.id.game_back).performClick()
        assertTrue(open.isFinishing)
        open.spin(false)
        assertEquals(0, open.imageIndex)
    }

    @Test
    fun gameImagesTakeTheNekosColourOnTheirBackgroundPaths() {
        // The colour is set on the neko and written back through master.neko before the screen
        // reads it.
        adopt().color = NEKO_COLORS[3]
        master.neko = master.neko
        val wheel = open(FoodGameActivity::class.java).findViewById<NekoImageView>(R.id.wheel_one)
        val renderer = (wheel.drawable as PathVectorDrawable).vectorState.renderer
        // Paths named background_0 take the neko's colour while other paths keep their drawable
        // colours; setImageResourceWithColor uses the given colour for those paths instead.
        assertEquals(Color.parseColor(NEKO_COLORS[3]), renderer.targets["background_0"]!!.fillColor)
        assertEquals(Color.parseColor("#66BB6A"), renderer.paths[1].fillColor)
        wheel.setImageResourceWithColor(R.drawable.ic_cursor, Color.RED)
        assertEquals(Color.RED, (wheel.drawable as PathVectorDrawable).vectorState.renderer.targets["background_0"]!!.fillColor)
    }

    @Test
    fun thePointsBarReadsItsAttributesInOrder() {
        // All attributes are given as strings, so the bar must parse colours, integers and
        // booleans itself.
        val attrs = Robolectric.buildAttributeSet()
            .addAttribute(R.attr.pointsBackground, "#112233")
            .addAttribute(R.attr.pointsProgress, "3")
            .addAttribute(R.attr.pointsProgressColor, "#445566")
            .addAttribute(R.attr.pointsReversed, "true")
            .addAttribute(R.attr.pointsThreshold, "4")
            .build()
        val bar = PointsProgressBar(app, attrs)
        assertEquals(3, bar.progress)
        assertEquals(4, bar.threshold)
        assertTrue(bar.reversed)
        assertEquals(Color.parseColor("#112233"), bar.backgroundPaint.color)
        assertEquals(Color.parseColor("#445566"), bar.progressPaint.color)
        // No divider colour was given, so black is expected.
        assertEquals(Color.BLACK, bar.dividerPaint.color)
        // Setting 5 is refused and progress stays at 3.
        bar.setProgress(5)
        assertEquals(3, bar.progress)
    }

    @Test
    fun theCursorThatFollowsTheDrinkLetsTheNekoDrink() {
        adopt()
        val drink = open(DrinkGameActivity::class.java)
        assertTrue(drink.containerWidth > 0)
        // Each round lines the cursor up with the current startPosition using the arrow buttons
        // before 100 ms of looper time passes, so the cursor keeps following the drink until the
        // activity finishes.
        runWhile {
            while (drink.position < drink.startPosition) drink.findViewById<View>(R.id.drink_right).performClick()
            while (drink.position > drink.startPosition) drink.findViewById<View>(R.id.drink_left).performClick()
            !drink.isFinishing
        }
        assertTrue(drink.isFinishing)
        // A full run is expected to take maxSlots ticks and to change the neko's status.
        assertEquals(drink.maxSlots, drink.tickCount)
        assertNotEquals(Status.Quite, master.neko!!.status)
    }

    @Test
    fun theDrinkCursorStopsAtTheEnds() {
        val drink = open(DrinkGameActivity::class.java)
        // Three presses in each direction from the start show that the cursor is limited to
        // positions 0 through 2.
        repeat(3) { drink.findViewById<View>(R.id.drink_left).performClick() }
        assertEquals(0, drink.position)
        repeat(3) { drink.findViewById<View>(R.id.drink_right).performClick() }
        assertEquals(2, drink.position)
    }

    @Test
    fun theKawaiiReelsStopLeftToRightAndSpinAgainAfterALoss() {
        adopt()
        val kawaii = open(KawaiiActivity::class.java)
        val spin = kawaii.findViewById<View>(R.id.spin_button)
        spin.performClick()
        // The three reels stop after increasing step counts, so they halt left to right, and a
        // click while they spin leaves the counts unchanged.
        val steps = kawaii.stopCounts.toList()
        assertTrue(steps[0] < steps[1] && steps[1] < steps[2])
        spin.performClick()
        assertEquals(steps, kawaii.stopCounts.toList())
        runWhile { kawaii.stopCounts.any { it > 0 } }
        // A win needs all three reels on one treat and leaves the neko happy, playing or What; a
        // loss leaves valid selections that are not all equal, and a new spin restarts every reel.
        if (kawaii.isFinishing) {
            assertEquals(1, kawaii.lastSelection.toSet().size)
            assertTrue(master.neko!!.status in happy + Status.Play + Status.What)
        } else {
            assertTrue(kawaii.lastSelection.all { it >= 0 } && kawaii.lastSelection.toSet().size > 1)
            spin.performClick()
            assertTrue(kawaii.stopCounts.all { it > 0 })
        }
    }

    @Test
    fun thePreviewShowsTheTreatTheScreenChose() {
        // Each screen's preview fill must match the colour of the treat that screen chose; ten
        // fresh screens check this for whichever treats come up.
        val colours = mapOf(Treat.Cone to "#FFB74D", Treat.Ice to "#81D4FA", Treat.Juice to "#FF7043")
        repeat(10) {
            val kawaii = open(KawaiiActivity::class.java)
            val preview = kawaii.findViewById<NekoImageView>(R.id.kawaii_preview).drawable as PathVectorDrawable
            assertEquals(Color.parseColor(colours[kawaii.selectedItem]), preview.vectorState.renderer.targets["item"]!!.fillColor)
        }
    }

    @Test
    fun threeEqualTreatsWinAndTwoDoNot() {
        val outcomes = mutableSetOf<Boolean>()
        var tries = 0
        // The first two selections are fixed to 1, and a KawaiiTask built with 2 and 0 is then run
        // directly, so lastSelection[2] decides the outcome; this repeats until both a win and a
        // loss are seen, up to 60 tries.
        while (outcomes.size < 2 && tries++ < 60) {
            adopt()
            val kawaii = open(KawaiiActivity::class.java)
            kawaii.lastSelection[0] = 1
            kawaii.lastSelection[1] = 1
            KawaiiTask(kawaii, 2, 0).run()
            val won = kawaii.lastSelection[2] == 1
            // Only three equal selections finish the screen and change the status.
            assertEquals(won, kawaii.isFinishing)
            assertEquals(won, master.neko!!.status != Status.Quite)
            outcomes += won
        }
        assertEquals(2, outcomes.size)
    }

    @Test
    fun tappingTheBallEnoughTimesWinsTheRound() {
        // Starting from 100 points makes the expected points after the win exact.
        adopt().points = 100
        master.neko = master.neko
        val play = open(PlayGameActivity::class.java)
        idle()
        // The ball is the first ImageView found in the play fragment's view.
        val ball = play.playFragment!!.requireView().find(ImageView::class.java)!!
        var taps = 0
        while (!play.isFinishing && taps++ < 10) ball.performClick()
        assertTrue(play.playFragment!!.finished)
        val neko = master.neko!!
        assertTrue(neko.status in happy)
        assertEquals(50, neko.play)
        // A win gives a happy status, sets play to 50, adds 2 * INCREMENT to the 100 starting
        // points and shows exactly one toast.
        assertEquals(100L + 2 * INCREMENT, neko.points)
        assertEquals(1, ShadowToast.shownToastCount())
    }

    @Test
    fun aRecreatedPlayScreenKeepsItsOneGame() {
        adopt()
        // Recreating the activity must not add a second play fragment, and finishing the activity
        // ends that fragment's game.
        val play = Robolectric.buildActivity(PlayGameActivity::class.java).setup().recreate().get()
        assertEquals(listOf(play.playFragment), play.supportFragmentManager.fragments)
        play.finish()
        assertTrue(play.playFragment!!.finished)
    }

    @Test
    fun aTapOnTheBackgroundLosesAndPointsStayAtZeroOrMore() {
        // A loss starting from 5 points leaves points at 0 rather than below it, with play at 0
        // and status Sad.
        adopt().points = 5
        master.neko = master.neko
        val play = open(PlayGameActivity::class.java)
        play.findViewById<View>(R.id.game_back).performClick()
        assertTrue(play.isFinishing)
        val neko = master.neko!!
        assertEquals(Status.Sad, neko.status)
        assertEquals(0, neko.play)
        assertEquals(0L, neko.points)
    }

    @Test
    fun runningOutOfTimeLoses() {
        adopt()
        val play = open(PlayGameActivity::class.java)
        // Ten seconds of looper time with no taps lets the round time out.
        idle(10000)
        assertTrue(play.isFinishing)
        assertEquals(Status.Sad, master.neko!!.status)
    }
}
