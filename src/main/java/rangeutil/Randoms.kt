package rangeutil

import ranges.IntSpan
import java.util.Random

/**
 * One of the span's values, each as likely as the others.
 */
fun randomIn(random: Random, span: IntSpan): Int =
    span.first + span.step * random.nextInt((span.last - span.first) / span.step + 1)

/**
 * The indices 0 until n.
 */
fun rangeUntil(n: Int): IntSpan = IntSpan(0, n - 1, 1)
