/*
 * Defines an obstacle sprite that starts two screen widths to the right with its bottom on the
 * road line, and moves left 20 pixels on each update.
 */
package mr.paroli.nekonotify.game

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Rect

internal class BadCat(image: Bitmap?, context: Context?, hitbox: Rect, screen: Rect, roadHeight: Int) :
    Sprite(image, context, hitbox, screen) {

    init {
        vx = -20.0
        x = 2.0 * screen.right
        y = roadHeight.toDouble() - height
    }


    /**
     * It is true once the whole sprite, not just its left edge, has passed the screen's left edge.
     */
    val isOffScreen: Boolean
        get() = right < screen!!.left

    companion object {
        val size = Rect(0, 0, 216, 150)
    }
}
