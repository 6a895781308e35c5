/*
 * Holds a Status together with a mutable unlock flag.
 */
package mr.paroli.nekonotify.objects

data class Card(
        val status: Status,
        var unlock: Boolean,
)
