/*
 * A row of swatches, one per NEKO_COLORS entry, each painted with Color.parseColor of that string.
 * Each click reads the delegate at tap time, so setDelegate may come after the swatches exist, and
 * a tap before it is set does nothing.
 */
package mr.paroli.nekonotify.customs

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import mr.paroli.nekonotify.objects.NEKO_COLORS
import mr.paroli.nekonotify.utilities.dpToPixel

/**
 * One swatch per neko colour; a tap hands the swatch's "#RRGGBB" to the delegate.
 */
class Colors(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {

    private var delegate: ((String) -> Unit)? = null

    init {
        NEKO_COLORS.forEach { color ->
            val swatch = View(context)
            swatch.setBackgroundColor(Color.parseColor(color))
            swatch.setOnClickListener { delegate?.invoke(color) }
            // Zero width with weight 1 shares the row equally: five colours on a 300 px row get 60
            // px each, all 48 dp tall.
            addView(swatch, LayoutParams(0, dpToPixel(resources, 48), 1f))
        }
    }

    fun setDelegate(delegate: (String) -> Unit) {
        this.delegate = delegate
    }
}
