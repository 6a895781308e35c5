/*
 * Checks the Neko rules for feeding, drinking, playing, the periodic update, danger risk, age
 * text, weight and level, and then Master's stored statuses and cemetery. Each case builds a Neko
 * directly with chosen fields, makes one call and asserts on the fields afterwards. Calls whose
 * result is random are repeated twenty times and checked only against the set of allowed outcomes.
 * The last test writes through master and then reads a new Master on the same application, which
 * shows the data was stored and not only held in memory.
 */
package mr.paroli.nekonotify

import mr.paroli.nekonotify.objects.Neko
import mr.paroli.nekonotify.objects.Risk
import mr.paroli.nekonotify.objects.Status
import mr.paroli.nekonotify.utilities.Master
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.Calendar
import java.util.Date
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class NekoRulesTest {
    /**
     * Play at a middle level may end in any of these four statuses, so the tests compare against
     * the set rather than one value.
     */
    private val happy = setOf(Status.Happy, Status.Happy_2, Status.Happy_3, Status.Happy_4)

    /**
     * Steps back from now by whole days, so the risk boundaries at 2, 3, 7 and 8 days fall exactly
     * on the day counts passed in.
     */
    private fun daysAgo(days: Long) = Date(System.currentTimeMillis() - TimeUnit.DAYS.toMillis(days))

    @Test
    fun feedingClampsRepeatsAndClearsTheDanger() {
        // Food 55 is already past the full line, so the expected result is status What, food
        // clamped to 50 and the danger date cleared.
        Neko("a", food = 55, dangerdate = Date()).apply { feedme() }.let {
            assertEquals(Status.What, it.status); assertEquals(50, it.food); assertNull(it.dangerdate)
        }
        // Below full, food rises by 10 (10 to 20), the status becomes Eating and the earlier
        // StillHungry is kept in oldstatus.
        Neko("b", food = 10, status = Status.StillHungry).apply { feedme() }.let {
            assertEquals(Status.Eating, it.status); assertEquals(20, it.food); assertEquals(Status.StillHungry, it.oldstatus)
        }
        // From zero, one feeding is not enough, so the neko stays StillHungry.
        Neko("c", food = 0).apply { feedme() }.let { assertEquals(Status.StillHungry, it.status) }
        // Feeding at 30 has a random outcome, so twenty runs check only the allowed statuses: a
        // Vomit takes food from 30 down to 20, and points never go below zero.
        repeat(20) {
            Neko("d", food = 30).apply { feedme() }.let {
                assertTrue(it.status in setOf(Status.Vomit, Status.Fart, Status.Eating))
                if (it.status == Status.Vomit) assertEquals(20, it.food)
                assertTrue(it.points >= 0)
            }
        }
    }

    @Test
    fun drinkingHasItsOwnFullLine() {
        // Drink has its own full line, also at 50: a full bowl gives What and leaves drink
        // unchanged, mirroring the food rules above.
        Neko("a", drink = 50).apply { quenchmythirst() }.let { assertEquals(Status.What, it.status); assertEquals(50, it.drink) }
        Neko("b", drink = 10, status = Status.StillThristy).apply { quenchmythirst() }.let {
            assertEquals(Status.Drinking, it.status); assertEquals(20, it.drink)
        }
        Neko("c", drink = 0).apply { quenchmythirst() }.let { assertEquals(Status.StillThristy, it.status) }
        repeat(20) {
            Neko("d", drink = 30).apply { quenchmythirst() }.let {
                assertTrue(it.status in setOf(Status.Vomit, Status.Fart, Status.Drinking))
                if (it.status == Status.Vomit) assertEquals(20, it.drink)
                assertTrue(it.points >= 0)
            }
        }
    }

    @Test
    fun playingClampsBothWays() {
        // Play is held at 50 from above with status What and raised from 0 to 20 with status Play,
        // while 30 ends in one of the happy statuses.
        Neko("a", play = 50).apply { havesomefun() }.let { assertEquals(Status.What, it.status); assertEquals(50, it.play) }
        Neko("b", play = 0).apply { havesomefun() }.let { assertEquals(Status.Play, it.status); assertEquals(20, it.play) }
        Neko("c", play = 30).apply { havesomefun() }.let { assertTrue(it.status in happy) }
    }

    @Test
    fun updateLowersANeedAndPicksTheMostPressingStatus() {
        // With food and drink both at zero and a day since the last update, hunger is chosen over
        // thirst, a danger date is set and lastupdate moves forward to now.
        Neko("a", food = 0, drink = 0, lastupdate = daysAgo(1)).apply { update() }.let {
            assertEquals(Status.Hungry, it.status); assertTrue(it.dangerdate != null); assertTrue(it.lastupdate.after(daysAgo(1)))
        }
        // Only drink is low here, so Thristy is chosen; in the next case only play is low, which
        // gives Sad.
        Neko("b", food = 40, drink = 5).apply { update() }.let { assertEquals(Status.Thristy, it.status) }
        Neko("c", food = 40, drink = 40, play = 5).apply { update() }.let { assertEquals(Status.Sad, it.status) }
        Neko("d", food = 40, drink = 40, play = 40).apply { update() }.let {
            assertTrue(it.status !in setOf(Status.Hungry, Status.Thristy, Status.Sad))
            // The needs start at 120 in total and must sum to between 110 and 120 after one
            // update, so one update removes at most 10 overall and none drops low enough to pick a
            // need status.
            assertTrue(it.food + it.drink + it.play in 110..120)
        }
        // Three updates starting from 3 each must stop every need at zero instead of going
        // negative.
        Neko("e", food = 3, drink = 3, play = 3).apply { repeat(3) { update() } }.let {
            assertTrue(it.food >= 0 && it.drink >= 0 && it.play >= 0)
        }
    }

    @Test
    fun riskAgeWeightAndLevel() {
        // Risk depends on how old the danger date is: None with no date or up to 2 days, Risk from
        // 3 through 7 days, and Beyond from 8 days.
        assertEquals(Risk.None, Neko("a").risk)
        assertEquals(Risk.None, Neko("a", dangerdate = daysAgo(2)).risk)
        assertEquals(Risk.Risk, Neko("a", dangerdate = daysAgo(3)).risk)
        assertEquals(Risk.Risk, Neko("a", dangerdate = daysAgo(7)).risk)
        assertEquals(Risk.Beyond, Neko("a", dangerdate = daysAgo(8)).risk)

        // Builds a creation date by stepping back years, months and days on the calendar, so the
        // age text can be checked in exact units.
        fun created(years: Int, months: Int, days: Int) = Calendar.getInstance().apply {
            add(Calendar.YEAR, -years); add(Calendar.MONTH, -months); add(Calendar.DAY_OF_MONTH, -days)
        }.time
        // The age text leaves out zero parts and joins the last two parts with "and", so 2 years,
        // 1 month and 0 days reads "2 years and 1 month".
        assertEquals("Born today", Neko("a").getAge(app))
        assertEquals("1 year, 2 months and 3 days", Neko("a", creationdate = created(1, 2, 3)).getAge(app))
        assertEquals("2 years and 1 month", Neko("a", creationdate = created(2, 1, 0)).getAge(app))
        assertEquals("1 day", Neko("a", creationdate = created(0, 0, 1)).getAge(app))

        // Weight is shown in grams below a kilogram and in Kg with two decimals above it, starting
        // at 120 g for a neko created today.
        assertEquals("120 g", Neko("a").weight)
        assertEquals("3.52 Kg", Neko("a", creationdate = created(0, 8, 0)).weight)
        assertEquals("916 g", Neko("a", creationdate = created(0, 2, 10)).weight)

        // The level changes at 625 points, since 624 is still level 1, and reaches 3 by 2500
        // points.
        assertEquals(1, Neko("a", points = 624).level)
        assertEquals(2, Neko("a", points = 625).level)
        assertEquals(3, Neko("a", points = 2500).level)
        assertEquals(4, Neko("a", food = 49).foodPoints)
    }

    @Test
    fun masterKeepsStatusesOnceAndTheCemetery() {
        // addStatus adds Quite once and returns null on a repeat; the easter egg status Bad
        // follows the same rule.
        adopt()
        assertEquals(Status.Quite, master.addStatus())
        assertNull(master.addStatus())
        assertEquals(Status.Bad, master.addEasterEggStatus())
        assertNull(master.addEasterEggStatus())
        // Deleting the neko should move it to the cemetery and leave no current neko.
        master.deleteNeko()

        // A new Master on the same app must read back both statuses in the order they were added,
        // the dead neko by its name, no current neko, and Quite still refused as a duplicate.
        val reloaded = Master(app)
        assertEquals(listOf(Status.Quite, Status.Bad), reloaded.statuses)
        assertEquals("Tom", reloaded.cemetery!!.single().name)
        assertNull(reloaded.neko)
        assertNull(reloaded.addStatus())
    }
}
