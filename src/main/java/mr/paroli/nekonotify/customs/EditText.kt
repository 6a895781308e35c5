/*
 * An AppCompat edit text whose init replaces the typeface with one loaded from the app's assets
 * for every instance.
 */
package mr.paroli.nekonotify.customs

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatEditText

/**
 * A text field in the app's font.
 */
class EditText(context: Context, attrs: AttributeSet?) : AppCompatEditText(context, attrs) {
    init {
        typeface = Typeface.createFromAsset(context.assets, "CabinSketch-Regular.ttf")
    }
}
