/*
 * Defines a drawable object with a position held as doubles, a velocity, an acceleration and
 * optional gravity. The `hitbox` Rect passed in is mutated in place on each move, so it always
 * mirrors the position with truncated integers. The width and height are fixed from the initial
 * hitbox. `update` moves the sprite and `draw` paints it, either as its bitmap or as an outline.
 */
package mr.paroli.nekonotify.game

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect

open class Sprite(
    private var image: Bitmap?,
    var context: Context?, val hitbox: Rect,
    var screen: Rect?
) {
    var ax = 0.0
    var ay = 0.0
    var vx = 0.0
    var vy = 0.0
    val width: Int
    val height: Int
    internal var x = hitbox.left.toDouble()
    internal var y = hitbox.top.toDouble()
    private val grav = 4.0
    private var noAliasPaint = Paint()
    private var borderPaint = Paint()
    private var vectorPaint = Paint()
    var affectedByGrav = false

    init {
        noAliasPaint.isAntiAlias = false
        noAliasPaint.isFilterBitmap = false
        noAliasPaint.isDither = false
        noAliasPaint.color = Color.GREEN

        borderPaint.strokeWidth = 10f
        borderPaint.style = Paint.Style.STROKE

        vectorPaint.style = Paint.Style.STROKE
        vectorPaint.strokeWidth = 8f
        vectorPaint.color = Color.GREEN

        width = hitbox.width()
        height = hitbox.height()
    }

    /**
     * Each call is one fixed step that is not scaled by `elapsed`. Acceleration is added to
     * velocity, gravity adds 4 more, then velocity is added to position.
     */
    open fun update(elapsed: Long?) {
        vx += ax
        vy += ay
        if (affectedByGrav) {
            vy += grav
        }
        setX(x + vx)
        setY(y + vy)
    }

    fun draw(canvas: Canvas) {
        // keep the hitbox in sync with the position
        if (image != null) {
            // The hitbox is refreshed from x and y before drawing, because the bitmap is stretched
            // to fill it.
            setY(y)
            canvas.drawBitmap(image!!, null, hitbox, null)
        } else {
            // Without an image, a magenta outline of the hitbox is drawn.
            drawHitbox(canvas, Color.MAGENTA)
        }
    }

    private fun drawHitbox(canvas: Canvas, color: Int) {
        // keep the hitbox in sync with the position
        borderPaint.color = color
        setY(y)
        canvas.drawRect(hitbox, borderPaint)
    }


    /**
     * `right` and `bottom` come from the double position, not from the truncated hitbox.
     */
    val right: Double
        get() = x + width

    val bottom: Double
        get() = y + height

    private fun setX(x: Double) {
        this.x = x
        // `toInt` truncates toward zero, so x = -3.7 gives a left edge of -3.
        hitbox.set(
            x.toInt(), y.toInt(), x.toInt() + width,
            y.toInt() + height
        )
    }

    private fun setY(y: Double) {
        this.y = y
        hitbox.set(
            x.toInt(), y.toInt(), x.toInt() + width,
            y.toInt() + height
        )
    }

}
