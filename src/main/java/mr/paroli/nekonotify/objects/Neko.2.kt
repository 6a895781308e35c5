package mr.paroli.nekonotify.objects

import mr.paroli.nekonotify.R

/**
 * These are compile-time constants, so their values are inlined wherever they are read; changing
 * one means rebuilding every reader.
 */
const val POINTS: Int = 200
const val INIT: Int = 20
const val RISK_LOW: Int = 3
const val RISK_HIGH: Int = 7
const val STARS: Int = 5
const val INCREMENT: Int = 10
const val SADNESS: Int = 20
const val EMPY: Int = 0
/**
 * Each entry is a "#RRGGBB" string, the form Color.parseColor accepts.
 */
val NEKO_COLORS = arrayOf("#6D4C41", "#4A4A4A", "#DA9320", "#C8172D", "#2068BB")
const val HUNGRY: Int = 20
const val THIRSTY: Int = 20
const val FULL: Int = 50

/**
 * The when has no else branch, so every Status must map to a drawable; adding a constant breaks
 * compilation until a branch is added here.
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
        // Attack uses the ic_fly drawable, not an image named after the status.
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
 * Like nekoStatusImage, this when must cover every Status, and the two mappings are kept separate.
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
        // Both sleep states show the same text; only their images differ.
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
