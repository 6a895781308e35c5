/*
 * Models a virtual cat whose food, drink and play meters, points and shown status change through
 * random care actions and periodic decay. The top-level functions map every Status to a drawable
 * and a string resource, which statusImage and statusMessage expose for the current status.
 * feedme, quenchmythirst and havesomefun raise a meter and adjust points, while update lowers one
 * meter at random and picks a new status; all of them draw their amounts from getPTS and getINCR.
 * update sets dangerdate once food and drink both reach 0, the eating and drinking actions clear
 * it, and risk turns its age into a Risk. getAge and weight derive display text from the calendar
 * days since creationdate.
 */
package mr.paroli.nekonotify.objects

import android.content.Context
import android.graphics.Color
import android.os.Build
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import java.text.DecimalFormat
import java.time.LocalDate
import java.time.Period
import java.util.Calendar
import java.util.Date
import java.util.concurrent.TimeUnit
import kotlin.math.sqrt
import mr.paroli.nekonotify.R

const val POINTS: Int = 200
const val INIT: Int = 20
const val RISK_LOW: Int = 3
const val RISK_HIGH: Int = 7
const val STARS: Int = 5
const val INCREMENT: Int = 10
const val SADNESS: Int = 20
const val EMPY: Int = 0
/**
 * Hex color strings that color_2 parses with Color.parseColor; the first entry is the default
 * color of a new Neko and the fallback in color_2.
 */
val NEKO_COLORS = arrayOf("#6D4C41", "#4A4A4A", "#DA9320", "#C8172D", "#2068BB")
const val HUNGRY: Int = 20
const val THIRSTY: Int = 20
const val FULL: Int = 50

/**
 * Returns the drawable for a Status; the when has no else branch, so a new Status value fails to
 * compile until it is mapped here and in nekoStatusMessage.
 */
fun nekoStatusImage(status: Status): Int {
    return when (status) {
        mr.paroli.nekonotify.objects.Status.Quite -> R.drawable.ic_quite
        mr.paroli.nekonotify.objects.Status.Vomit -> R.drawable.ic_vomit
        mr.paroli.nekonotify.objects.Status.Happy -> R.drawable.ic_happy_1
        mr.paroli.nekonotify.objects.Status.Happy_2 -> R.drawable.ic_happy_2
        mr.paroli.nekonotify.objects.Status.Happy_3 -> R.drawable.ic_happy_3
        mr.paroli.nekonotify.objects.Status.Happy_4 -> R.drawable.ic_happy_4
        mr.paroli.nekonotify.objects.Status.Sad -> R.drawable.ic_sad
        mr.paroli.nekonotify.objects.Status.Hungry -> R.drawable.ic_hungry
        mr.paroli.nekonotify.objects.Status.StillHungry -> R.drawable.ic_still_hungry
        mr.paroli.nekonotify.objects.Status.Thristy -> R.drawable.ic_thristy
        mr.paroli.nekonotify.objects.Status.StillThristy -> R.drawable.ic_still_thristy
        mr.paroli.nekonotify.objects.Status.Fart -> R.drawable.ic_fart
        mr.paroli.nekonotify.objects.Status.Sleep_1 -> R.drawable.ic_sleep_1
        mr.paroli.nekonotify.objects.Status.Sleep_2 -> R.drawable.ic_sleep_2
        mr.paroli.nekonotify.objects.Status.Butterfly -> R.drawable.ic_butterfly
        mr.paroli.nekonotify.objects.Status.Wool -> R.drawable.ic_wool
        mr.paroli.nekonotify.objects.Status.Mouse -> R.drawable.ic_mouse
        mr.paroli.nekonotify.objects.Status.Hot -> R.drawable.ic_hot
        mr.paroli.nekonotify.objects.Status.Cold -> R.drawable.ic_cold
        mr.paroli.nekonotify.objects.Status.Attack -> R.drawable.ic_fly
        mr.paroli.nekonotify.objects.Status.Stand -> R.drawable.ic_stand
        mr.paroli.nekonotify.objects.Status.Play -> R.drawable.ic_play_with_ball
        mr.paroli.nekonotify.objects.Status.Eating -> R.drawable.ic_croquettes
        mr.paroli.nekonotify.objects.Status.Drinking -> R.drawable.ic_drinking
        mr.paroli.nekonotify.objects.Status.What -> R.drawable.ic_what
        mr.paroli.nekonotify.objects.Status.Dance -> R.drawable.ic_dance
        mr.paroli.nekonotify.objects.Status.Confused -> R.drawable.ic_confused
        mr.paroli.nekonotify.objects.Status.Bad -> R.drawable.ic_bad_cat
    }
}

/**
 * Returns the string resource for a Status; Sleep_1 and Sleep_2 share one text while each has its
 * own image.
 */
fun nekoStatusMessage(status: Status): Int {
    return when (status) {
        mr.paroli.nekonotify.objects.Status.Quite -> R.string.quite
        mr.paroli.nekonotify.objects.Status.Vomit -> R.string.vomit
        mr.paroli.nekonotify.objects.Status.Happy -> R.string.happy_1
        mr.paroli.nekonotify.objects.Status.Happy_2 -> R.string.happy_2
        mr.paroli.nekonotify.objects.Status.Happy_3 -> R.string.happy_3
        mr.paroli.nekonotify.objects.Status.Happy_4 -> R.string.happy_4
        mr.paroli.nekonotify.objects.Status.Sad -> R.string.sad
        mr.paroli.nekonotify.objects.Status.Hungry -> R.string.hungry
        mr.paroli.nekonotify.objects.Status.StillHungry -> R.string.still_hungry
        mr.paroli.nekonotify.objects.Status.Thristy -> R.string.thristy
        mr.paroli.nekonotify.objects.Status.StillThristy -> R.string.still_thristy
        mr.paroli.nekonotify.objects.Status.Fart -> R.string.fart
        mr.paroli.nekonotify.objects.Status.Sleep_1 -> R.string.ronfy
        mr.paroli.nekonotify.objects.Status.Sleep_2 -> R.string.ronfy
        mr.paroli.nekonotify.objects.Status.Butterfly -> R.string.a_butterfly
        mr.paroli.nekonotify.objects.Status.Wool -> R.string.mao_mao_mao
        mr.paroli.nekonotify.objects.Status.Mouse -> R.string.a_mouse
        mr.paroli.nekonotify.objects.Status.Hot -> R.string.hot
        mr.paroli.nekonotify.objects.Status.Cold -> R.string.cold
        mr.paroli.nekonotify.objects.Status.Attack -> R.string.attack
        mr.paroli.nekonotify.objects.Status.Stand -> R.string.stand
        mr.paroli.nekonotify.objects.Status.Play -> R.string.play_ball
        mr.paroli.nekonotify.objects.Status.Eating -> R.string.eating
        mr.paroli.nekonotify.objects.Status.Drinking -> R.string.drinking
        mr.paroli.nekonotify.objects.Status.What -> R.string.what
        mr.paroli.nekonotify.objects.Status.Dance -> R.string.dance
        mr.paroli.nekonotify.objects.Status.Confused -> R.string.what_who_when
        mr.paroli.nekonotify.objects.Status.Bad -> R.string.bad
    }
}

/**
 * Meters start at 20; the actions cap them at 50 and update floors them at 0. points is raised
 * back to 0 after every action that could make it negative. oldstatus receives the replaced status
 * in feedme, quenchmythirst and update.
 */
data class Neko(
        var name: String,
        var creationdate: Date = Date(),
        var lastupdate: Date = Date(),
        var dangerdate: Date? = null,
        var food: Int = 20,
        var drink: Int = 20,
        var play: Int = 20,
        var points: Long = 0,
        var status: Status = Status.Quite,
        var oldstatus: Status = Status.Quite,
        var color: String = NEKO_COLORS[0]
) {

    /**
     * Color.parseColor throws IllegalArgumentException for a string it cannot parse, so color must
     * hold a valid color string.
     */
    val color_2: Int get() {
        return Color.parseColor(color ?:NEKO_COLORS[0])
    }

    /**
     * Scales a 0..50 meter to 0..5 with integer division: food 29 gives 145 / 50 = 2, and only a
     * full 50 gives 5; drinkPoints and playPoints use the same scale.
     */
    val foodPoints: Int get() {
        return food*5/50
    }
    val drinkPoints: Int get() {
        return drink*5/50
    }
    val playPoints: Int get() {
        return play*5/50
    }
    /**
     * Grows with the square root of points, truncated: 0 points is level 1, 625 points is level 2
     * (25 × 0.04 = 1) and 10000 points is level 5.
     */
    val level: Int get() {
        return (sqrt(points.toDouble())*0.04+1.0).toInt()
    }
    /**
     * Formats points with the default locale's grouping, e.g. 12345 as 12,345 in an English
     * locale.
     */
    val points_2: String get() {
        return DecimalFormat().format(points)

    }

    /**
     * The StillHungry check below reads the status left by the previous call, because status is
     * only reassigned after it.
     */
    fun feedme() {
        var number = getPTS()
        oldstatus = this.status
        food += getINCR()
        dangerdate = null

        // Overfed: food is capped at 50 and no points are earned.
        if (food > 50) {
            food = 50
            this.status = Status.What

        } else if (this.status == Status.StillHungry) { // si tenia hambre la anterior
            // A meal after StillHungry sets food to exactly 20, which lowers it when this meal
            // pushed it above 20, and adds the drawn points.
            food = 20
            this.status = Status.Eating
            points += number
        } else if (food < 20) {
            this.status = Status.StillHungry
        } else {
            // Outcomes: 1 in 5 vomits, resetting food to 20 and losing twice the drawn points; 1
            // in 5 farts with no change; 3 in 5 eat and gain the points.
            when ((0..4).random()) {
                0 -> {
                    this.status = Status.Vomit
                    food = 20
                    points -= number * 2
                }
                1 -> this.status = Status.Fart
                else -> {
                    this.status = Status.Eating
                    points += number
                }
            }
        }


        // Vomiting can push points below zero, e.g. 100 - 2 × 150 = -200, which is raised to 0.
        if (points < 0) {
            points = 0
        }
    }

    /**
     * Works like feedme for drink, except that reaching exactly 50 already counts as too much.
     */
    fun quenchmythirst() {
        var number = getPTS()
        oldstatus = this.status
        drink += getINCR()
        dangerdate = null

        if (drink >= 50) {
            drink = 50
            this.status = Status.What

        } else if (this.status == Status.StillThristy) { // si tenia sed la anterior
            // Same reset to 20 as in feedme after a StillThristy status.
            drink = 20
            this.status = Status.Drinking
            points += number
        } else if (drink < 20) {
            this.status = Status.StillThristy
        } else {
            when ((0..4).random()) {
                0 -> {
                    this.status = Status.Vomit
                    drink = 20
                    points -= number * 2
                }
                1 -> this.status = Status.Fart
                else -> {
                    this.status = Status.Drinking
                    points += number
                }
            }
        }

        if (points < 0) {
            points = 0
        }
    }

    /**
     * Unlike feedme and quenchmythirst, this leaves oldstatus and dangerdate untouched; the Happy
     * variant drawn first survives only when play ends between 21 and 49.
     */
    fun havesomefun() {
        var number = getPTS()

        play += getINCR()
        when ((0..3).random()) {
            0 -> this.status = Status.Happy
            1 -> this.status = Status.Happy_2
            2 -> this.status = Status.Happy_3
            else -> this.status = Status.Happy_4
        }
        if (play >= 50) {
            play = 50
            this.status = Status.What
        } else if (play <= 20) {
            // A low meter is lifted to 20, e.g. play 5 plus 3 becomes 20, and the cat shows Play.
            play = 20
            this.status = Status.Play

            points += number
        } else {
            points += number
        }

        if (points < 0) {
            points = 0
        }

    }

    /**
     * Decay step: lowers one meter chosen at random by 0..10, floors all three at 0, then picks
     * the status.
     */
    fun update() {
        lastupdate = Date()
        oldstatus = this.status
        this.status = Status.Quite
        when ((0..2).random()) {
            0 -> food -= getINCR()
            1 -> drink -= getINCR()
            else -> play -= getINCR()
        }

        if (food <= 0) {
            food = 0
        }
        if (drink <= 0) {
            drink = 0
        }
        if (play <= 0) {
            play = 0
        }


        // Needs are checked in the order food, drink, play, so a cat that is both hungry and
        // thirsty shows Hungry.
        if (food < 20) {
            this.status = Status.Hungry
        } else if (drink < 20) {
            this.status = Status.Thristy
        } else if (play < 20) {
            this.status = Status.Sad
        }


        // With no unmet need, one of 13 idle statuses is drawn with equal chance, so Quite stays
        // only when 0 comes up.
        if (this.status == Status.Quite) {
            when ((0..12).random()) {
                0 -> this.status = Status.Quite
                1 -> this.status = Status.Sleep_1
                2 -> this.status = Status.Sleep_2
                3 -> this.status = Status.Fart

                4 -> this.status = Status.Butterfly
                5 -> this.status = Status.Wool
                6 -> this.status = Status.Mouse

                7 -> this.status = Status.Hot
                8 -> this.status = Status.Cold
                9 -> this.status = Status.Attack

                10 -> this.status = Status.Stand
                11 -> this.status = Status.Dance
                else -> this.status = Status.Confused
            }
        }


        // starving and dehydrated: remember when the danger started
        if (dangerdate == null && drink <= 0 && food <= 0) {
            // The null check keeps the earliest time across later updates; feedme and
            // quenchmythirst clear it, which restarts the count that risk uses.
            dangerdate = Date()
        }

    }


    /**
     * Resource id for the current status via nekoStatusImage; statusMessage below does the same
     * via nekoStatusMessage.
     */
    @get:DrawableRes
    val statusImage: Int get() = nekoStatusImage(this.status)

    @get:StringRes
    val statusMessage: Int get() = nekoStatusMessage(this.status)

    // Risk between 3 and 7 days in danger, Beyond after that
    val risk: Risk get() {
        // Counts whole days since dangerdate, rounded down: 80 hours is 3 days and gives Risk, 8
        // days gives Beyond, and fewer than 3 days or no dangerdate gives None.
        if (dangerdate != null) {
            val dif = dangerdate!!.time
            val now = Calendar.getInstance().timeInMillis
            val days = TimeUnit.MILLISECONDS.toDays(now - dif)
            if (3L <= days && days <= 7L) {
                return Risk.Risk
            } else if (days > 7L) {
                return Risk.Beyond
            }

        }
        return Risk.None

    }

    /**
     * Below API 26 (Android O), where LocalDate and Period are unavailable, this returns an empty
     * string; any exception is swallowed, and the text built up to that point is returned.
     */
    fun getAge(context: Context): String {
        var str = ""
        try {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {

                val res = context.resources

                val calender = Calendar.getInstance()
                val calReg = Calendar.getInstance()
                calReg.time = creationdate

                // Both dates are cut down to calendar days in the default time zone, and Calendar
                // months start at 0, hence the + 1.
                val d1 = LocalDate.of(calender.get(Calendar.YEAR), calender.get(Calendar.MONTH) + 1, calender.get(Calendar.DAY_OF_MONTH))
                val d2 = LocalDate.of(calReg.get(Calendar.YEAR), calReg.get(Calendar.MONTH) + 1, calReg.get(Calendar.DAY_OF_MONTH))

                val period = Period.between(d2, d1)

                // getQuantityString picks the plural form for each count and fills the count in.
                val years = res.getQuantityString(R.plurals.years, period.years, period.years)
                val months = res.getQuantityString(R.plurals.months, period.months, period.months)
                val days = res.getQuantityString(R.plurals.days, period.days, period.days)

                if (period.years > 0) {
                    str += years
                }

                // Months follow years with a comma when days come next, else with the localized
                // "and"; days always join with "and", so years, months and days read as a comma
                // list ending in "and".
                if (period.months > 0) {
                    if (str.isNotEmpty()) {
                        if (period.days == 0) {
                            str += " " + res.getString(R.string.and) + " "
                        } else {
                            str += ", "
                        }
                    }

                    str += months
                }
                if (period.days > 0) {
                    if (str.isNotEmpty()) {
                        str += " " + res.getString(R.string.and) + " "
                    }
                    str += days
                }

                // A zero period, meaning the cat was created today, shows the born text instead of
                // an empty string.
                if (period.years == 0 && period.months == 0 && period.days == 0) {
                    str = res.getString(R.string.born)
                }
            }
        } catch (e : Exception){
        }
        return str

    }

    /**
     * Returns grams or kilograms from the age in months plus the food meter, or an empty string
     * below API 26 or on any exception.
     */
    val weight: String get() {
        try {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {

                val currentDate = Calendar.getInstance()
                val calReg = Calendar.getInstance()
                calReg.time = creationdate

                val d1 = LocalDate.of(currentDate.get(Calendar.YEAR), currentDate.get(Calendar.MONTH) + 1,currentDate.get(Calendar.DAY_OF_MONTH))
                val d2 = LocalDate.of(calReg.get(Calendar.YEAR), calReg.get(Calendar.MONTH) + 1, calReg.get(Calendar.DAY_OF_MONTH))

                val period = Period.between(d2, d1)

                val days = period.days
                // months is the total number of whole months, and days is the leftover days of the
                // unfinished month.
                val months = period.years*12 + period.months

                var weight = 0
                weight += 100

                // The current stage adds a share of its amount for the days into the month, a
                // passed one the full amount, and one not yet reached nothing. After 7 months the
                // stages sum to 3400, so the total is 3500 plus food.
                weight += if(months<1) days *400/31 else 400 // 400

                weight += if(months<1) 0 else if(months<2) days *300/31 else 300 // 300
                // Example: 2 months and 10 days with food 30 gives 100 + 400 + 300 + 10 × 300 / 31
                // (96) + 30 = 926, shown as 926 g.
                weight += if(months<2) 0 else if(months<3) days *300/31 else 300 // 300

                weight += if(months<3) 0 else if(months<4) days *900/31 else 900 // 900
                weight += if(months<4) 0 else if(months<5) days *600/31 else 600 // 600

                weight += if(months<5) 0 else if(months<6) days *300/31 else 300 // 300
                weight += if(months<6) 0 else if(months<7) days *600/31 else 600 // 600

                weight += food

                // Under 1000 the whole grams are shown; above that, kilograms with at most two
                // decimals, so 3550 becomes 3.55 Kg with the locale's separators.
                return if(weight<1000) "$weight g" else DecimalFormat("#,###.##").format(weight/1000.0)+" Kg"
            }
        } catch (e : Exception){ }
        return ""
    }

    /**
     * Draws an integer from 0 to 200 inclusive and scales it back by 200, giving points in that
     * same range.
     */
    private fun getPTS(): Int {
        return (200 * ((0..200).random() / 200.0)).toInt()
    }

    /**
     * Meter change from 0 to 10 inclusive, so an action can change a meter by nothing.
     */
    private fun getINCR(): Int {
        return ((0..10).random() * 10 / 10.0).toInt()
    }

}
