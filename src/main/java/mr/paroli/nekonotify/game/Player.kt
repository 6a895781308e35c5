/*
 * Defines the player sprite, which falls under gravity onto the road line `screen.height() -
 * screen.width() / 10` and can jump only while standing on it.
 */
package mr.paroli.nekonotify.game

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Rect
import kotlin.math.absoluteValue

internal class Player(image: Bitmap?, context: Context?, hitbox: Rect, screen: Rect?) :
    Sprite(image, context, hitbox, screen) {
    init {
        // Player is affected by gravity
        affectedByGrav = true
    }

    override fun update(elapsed: Long?) {
        // Once the hitbox reaches or passes the road, the sprite is snapped to stand on it and its
        // fall stops.
        if (hitbox.bottom >= screen!!.height() - screen!!.width() / 10) {
            y = (screen!!.height() - screen!!.width() / 10).toDouble() - height
            vy = 0.0
        }
        super.update(elapsed!!)
        // Clearing the acceleration means a jump pushes for one update only. The first step gives
        // vy = -70 + 4 = -66.
        ay = 0.0
        ax = 0.0
    }


    fun jump() {
        // A jump works only when the bottom is within 5 pixels of the road, which rules out
        // jumping again in mid-air.
        if ((bottom - screen!!.height()).plus(screen!!.width() / 10).absoluteValue < 5) {
            applyForce(0.0, -70.0)
        }
    }

    private fun applyForce(fax: Double, fay: Double) {
        ax = fax
        ay = fay
    }
}
