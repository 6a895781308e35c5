package core

import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout

/**
 * The play screen's views that PlayGameActivity keeps.
 */
class GameState(val root: LinearLayout, val background: FrameLayout, val separator: View, val gameFrame: FrameLayout)
