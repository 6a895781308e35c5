/*
 * An AppCompat text view that swaps in a font read from the assets folder each time an instance is
 * constructed.
 */
package mr.paroli.nekonotify.customs

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/**
 * A text view in the app's font.
 */
class TextView(context: Context, attrs: AttributeSet?) : AppCompatTextView(context, attrs) {
    init {
        typeface = Typeface.createFromAsset(context.assets, "CabinSketch-Regular.ttf")
    }
}
