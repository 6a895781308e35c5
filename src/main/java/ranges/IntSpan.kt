package ranges

/**
 * Whole numbers from first to last, both included, step apart.
 */
class IntSpan(val first: Int, val last: Int, val step: Int)
