/*
 * Robolectric tests that build the tutorial, main and stats activities through their lifecycles,
 * click their views, and check text, visibility, toasts, started activities and the neko kept on
 * master. tutorialPage moves the pager and finds the fragment behind a page by its position
 * argument. tearDown resets the event bus after every test.
 */
package mr.paroli.nekonotify

import android.content.DialogInterface
import android.view.View
import android.widget.ImageView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.robinhood.ticker.TickerView
import mr.paroli.nekonotify.activities.NekoActivity
import mr.paroli.nekonotify.activities.SettingsActivity
import mr.paroli.nekonotify.activities.SplashActivity
import mr.paroli.nekonotify.activities.StatsActivity
import mr.paroli.nekonotify.activities.TutorialActivity
import mr.paroli.nekonotify.customs.EditText
import mr.paroli.nekonotify.customs.Stars
import mr.paroli.nekonotify.customs.TextView
import mr.paroli.nekonotify.objects.Status
import org.junit.After
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.util.Date
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class MainScreensTest {
    /**
     * Runs after each test, including a failing one.
     */
    @After
    fun tearDown() = freshEventBus()

    /**
     * Sets the pager's page and runs idle before looking for the page, so the page's fragment
     * exists by then. first throws NoSuchElementException if no fragment carries that position.
     */
    private fun tutorialPage(tutorial: TutorialActivity, position: Int): View {
        tutorial.findViewById<ViewPager>(R.id.pager).currentItem = position
        idle()
        // The fragment list can also hold neighbouring pages, which is why the fragment is matched
        // by its argument rather than taken by index.
        return tutorial.supportFragmentManager.fragments
            .first { it.requireArguments().getInt("position") == position }.requireView()
    }

    @Test
    fun theLastTutorialPageAdoptsANekoByName() {
        val tutorial = Robolectric.buildActivity(TutorialActivity::class.java).setup().get()
        // Without a neko, the pager holds the four lessons plus the adoption page, and the back
        // control is hidden.
        assertEquals(5, tutorial.findViewById<ViewPager>(R.id.pager).adapter!!.count)
        assertEquals(View.GONE, tutorial.findViewById<View>(R.id.back_container).visibility)
        // Index 4 is the page after the lessons, where the name field is shown.
        val page = tutorialPage(tutorial, 4)

        // Clicking with the name field empty must leave no neko and show exactly one error toast.
        page.findViewById<View>(R.id.adopt_button).performClick()
        assertNull(master.neko)
        assertEquals(1, ShadowToast.shownToastCount())

        page.findViewById<EditText>(R.id.name).setText("Tom")
        page.findViewById<View>(R.id.adopt_button).performClick()
        assertEquals("Tom", master.neko!!.name)
        // nextStartedActivity hands back the latest start and consumes it, so each later check
        // sees only the starts made after it.
        assertEquals(NekoActivity::class.java.name, shadowOf(tutorial).nextStartedActivity.component!!.className)
        assertTrue(tutorial.isFinishing)
    }

    @Test
    fun withANekoTheTutorialHasFourPagesAndABackButton() {
        adopt()
        val tutorial = Robolectric.buildActivity(TutorialActivity::class.java).setup().get()
        // With a neko already adopted, the adoption page is dropped, leaving four pages, and the
        // back control shows.
        assertEquals(4, tutorial.findViewById<ViewPager>(R.id.pager).adapter!!.count)
        assertEquals(View.VISIBLE, tutorial.findViewById<View>(R.id.back_container).visibility)
    }

    @Test
    fun theMainScreenShowsTheNekoAndItsCareChangesIt() {
        // These values fix the figures asserted below, such as the 2,500 ticker, level 3 and three
        // food stars.
        adopt().apply { food = 30; points = 2500 }
        master.neko = master.neko
        val screen = Robolectric.buildActivity(NekoActivity::class.java).setup().get()
        assertEquals("Tom", screen.findViewById<TextView>(R.id.neko_name).text.toString())
        assertEquals("Born today - 130 g", screen.findViewById<TextView>(R.id.neko_date).text.toString())
        assertEquals(screen.getString(R.string.quite), screen.findViewById<TextView>(R.id.neko_status).text.toString())
        // The neko picture is tinted with color_2, checked through the default colour of its tint
        // list.
        assertEquals(master.neko!!.color_2, screen.findViewById<ImageView>(R.id.neko_image).imageTintList!!.defaultColor)
        assertEquals("2,500", screen.findViewById<TickerView>(R.id.neko_points).text)
        assertEquals("3", screen.findViewById<TickerView>(R.id.neko_level).text)
        assertEquals(3, screen.findViewById<Stars>(R.id.neko_food).rating)
        assertEquals(2, screen.findViewById<Stars>(R.id.neko_drink).rating)
        // the first status met is toasted as a new card, once
        assertEquals(1, ShadowToast.shownToastCount())
        // A second screen showing the same status must not toast again, so the count stays at 1.
        Robolectric.buildActivity(NekoActivity::class.java).setup()
        assertEquals(1, ShadowToast.shownToastCount())

        // Feeding must move the status away from Quite, and the status line must follow the neko's
        // statusMessage.
        screen.findViewById<View>(R.id.feed).performClick()
        val fed = master.neko!!
        assertNotEquals(Status.Quite, fed.status)
        assertEquals(screen.getString(fed.statusMessage), screen.findViewById<TextView>(R.id.neko_status).text.toString())
        screen.findViewById<View>(R.id.play).performClick()
        // Either outcome passes: play rose above 20, or the status became Play.
        assertTrue(master.neko!!.play > 20 || master.neko!!.status == Status.Play)
        screen.findViewById<View>(R.id.drink).performClick()
        assertTrue(master.neko!!.drink >= 20)

        screen.findViewById<View>(R.id.settings).performClick()
        // Each nav button starts its own screen, and the intent is consumed before the next click
        // is checked.
        assertEquals(SettingsActivity::class.java.name, shadowOf(screen).nextStartedActivity.component!!.className)
        screen.findViewById<View>(R.id.stats).performClick()
        assertEquals(StatsActivity::class.java.name, shadowOf(screen).nextStartedActivity.component!!.className)
        // Running the full lifecycle through destroy must leave the activity unregistered from the
        // default EventBus.
        val closed = Robolectric.buildActivity(NekoActivity::class.java).setup().pause().stop().destroy().get()
        assertFalse(EventBus.getDefault().isRegistered(closed))
    }

    @Test
    fun theClockAgesTheNekoAndDangerEndsInTheCemetery() {
        val neko = adopt()
        // Twenty-nine minutes since the last update is not enough for clock to move lastupdate.
        neko.lastupdate = Date(System.currentTimeMillis() - TimeUnit.MINUTES.toMillis(29))
        master.neko = neko
        val before = neko.lastupdate
        master.clock()
        assertEquals(before, master.neko!!.lastupdate)
        // Ninety-five minutes is enough, so lastupdate moves forward.
        neko.lastupdate = Date(System.currentTimeMillis() - TimeUnit.MINUTES.toMillis(95))
        master.clock()
        assertTrue(master.neko!!.lastupdate.after(before))

        // Four days in danger must colour the name with the warning colour.
        neko.dangerdate = Date(System.currentTimeMillis() - TimeUnit.DAYS.toMillis(4))
        master.neko = neko
        val risky = Robolectric.buildActivity(NekoActivity::class.java).setup().get()
        assertEquals(ContextCompat.getColor(risky, R.color.warning), risky.findViewById<TextView>(R.id.neko_name).currentTextColor)

        // Eight days brings up a farewell dialog. Its positive button must clear the neko, move it
        // to the cemetery as the only entry, finish the screen and open SplashActivity.
        neko.dangerdate = Date(System.currentTimeMillis() - TimeUnit.DAYS.toMillis(8))
        master.neko = neko
        val gone = Robolectric.buildActivity(NekoActivity::class.java).setup().get()
        val bye = ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog
        bye.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        assertNull(master.neko)
        assertEquals("Tom", master.cemetery!!.single().name)
        assertTrue(gone.isFinishing)
        assertEquals(SplashActivity::class.java.name, shadowOf(gone).nextStartedActivity.component!!.className)
    }

    @Test
    fun statsShowTheCardsAndTheNekos() {
        adopt()
        // After both status additions, the list has 28 cards, 2 of them met, which the subtitle
        // reports as "2 / 28".
        master.addStatus()
        master.addEasterEggStatus()
        val stats = Robolectric.buildActivity(StatsActivity::class.java).setup().get()
        val cards = stats.findViewById<RecyclerView>(R.id.cards)
        assertEquals(28, cards.adapter!!.itemCount)
        assertEquals("2 / 28", stats.findViewById<TextView>(R.id.stats_subtitle).text.toString())
        val first = cards.findViewHolderForAdapterPosition(0)!!.itemView
        // A met card shows its number on top and its status name below.
        assertEquals("1", first.findViewById<TextView>(R.id.card_label_top).text.toString())
        assertEquals(stats.getString(R.string.quite), first.findViewById<TextView>(R.id.card_label_bottom).text.toString())
        val locked = cards.findViewHolderForAdapterPosition(1)!!.itemView
        // A locked card leaves its top label empty.
        assertEquals("", locked.findViewById<TextView>(R.id.card_label_top).text.toString())

        // The renamed neko is deleted and a new one adopted, so the neko list should hold two, the
        // deleted one first.
        master.neko = master.neko!!.copy(name = "Kiki")
        master.deleteNeko()
        adopt("Tom")
        // The stats button switches the same RecyclerView between the neko list and the cards; the
        // second click restores the 28 cards.
        stats.findViewById<View>(R.id.stats).performClick()
        idle()
        assertEquals(stats.getString(R.string.nekos), stats.findViewById<TextView>(R.id.stats_title).text.toString())
        assertEquals(2, cards.adapter!!.itemCount)
        assertEquals("Kiki", cards.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<TextView>(R.id.neko_name).text.toString())
        assertEquals("Tom", cards.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<TextView>(R.id.neko_name).text.toString())
        stats.findViewById<View>(R.id.stats).performClick()
        assertEquals(28, cards.adapter!!.itemCount)
    }
}
