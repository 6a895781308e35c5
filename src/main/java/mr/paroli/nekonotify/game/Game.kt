/*
 * Runs the jumping game. Touches change the state or make the player jump, `update` advances every
 * sprite and scores each obstacle that leaves the screen, and `draw` paints the layers onto the
 * surface. `restartGame` builds every sprite and runs from `init`, so `update`, `draw` and
 * `onTouchEvent` can dereference those fields. The state goes from RUNNING to LOST on a collision,
 * and a touch while LOST rebuilds everything. The best score is kept in the "Neko" preferences
 * under "MaxEasterEgg".
 */
package mr.paroli.nekonotify.game

import android.content.Context
import android.content.res.Resources
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.Typeface
import android.view.MotionEvent
import android.view.SurfaceHolder

import androidx.core.content.ContextCompat

import mr.paroli.nekonotify.R
import mr.paroli.nekonotify.utilities.drawableToBitmap

internal class Game(
    private val context: Context,
    private val screen: Rect,
    private val holder: SurfaceHolder,
    private val resources: Resources
) {

    private var player: Player? = null
    private var street: ScrollableBackground? = null
    private var skylineMid: ScrollableBackground? = null
    private var skylineFar: ScrollableBackground? = null
    private var badCat: BadCat? = null

    /**
     * The state picks the branch taken by `onTouchEvent`, `update` and `draw`.
     */
    private var state = GameState.START

    private var loseText: Sprite? = null
    private var borderPaint = Paint()
    private var options = BitmapFactory.Options()
    private val textPaint = Paint()

    /**
     * `count` is the score of the current run, and `max` is the best score, cached in its backing
     * field.
     */
    private var count = 0
    private var max = 0
        get() {
            // A cached 0 means the value has not been loaded yet. If the stored best is also 0,
            // preferences are read again on every access until a score is set.
            if (field == 0) {
                val sharedPrefs = context.getSharedPreferences("Neko", Context.MODE_PRIVATE)
                field = sharedPrefs.getInt("MaxEasterEgg", 0)
            }
            return field
        }
        set(value) {
            val sharedPrefs = context.getSharedPreferences("Neko", Context.MODE_PRIVATE)
            // `apply` writes in the background, while the field takes the new value at once.
            sharedPrefs.edit().putInt("MaxEasterEgg", value).apply()
            field = value
        }


    init {
        // With `inScaled` off, decoded bitmaps keep their pixel size instead of being scaled to
        // the screen density.
        options.inScaled = false

        // `restartGame` ends in RUNNING, so play starts as soon as the game is constructed.
        restartGame()
    }


    fun onTouchEvent(event: MotionEvent?) {
        when (state) {
            GameState.START -> state = GameState.RUNNING
            GameState.RUNNING -> player!!.jump()
            GameState.PAUSED -> state = GameState.RUNNING
            GameState.LOST -> restartGame()
        }
    }


    /**
     * Only the RUNNING state advances anything. The other states leave positions and the score
     * unchanged.
     */
    fun update(elapsed: Long?) {
        // update game elements
        if (state == GameState.RUNNING) {
            player!!.update(elapsed)
            street!!.update()
            skylineMid!!.update()
            skylineFar!!.update()
            badCat!!.update(elapsed)
            // An obstacle that has fully passed the left edge scores one point and is replaced by
            // a new one placed off screen to the right, so there is only one obstacle at a time.
            if (badCat!!.isOffScreen) {
                count++
                if (count > max) {
                    max = count
                }
                val cat = ContextCompat.getDrawable(
                    context,
                    R.drawable.ic_bad_cat
                )!!
                // The road height `screen.height() - screen.width() / 10` is the top of the street
                // strip and the line Player stands on.
                badCat = BadCat(
                    drawableToBitmap(cat), context, BadCat.size, screen,
                    screen.height() - screen.width() / 10
                )
            }

            // The test uses the integer hitboxes, so any overlapping area ends the run.
            if (Rect.intersects(badCat!!.hitbox, player!!.hitbox)) {
                loseGame()
            }
        }
    }

    fun draw() {
        // `lockCanvas` returns null when the surface is not available, and that frame is then
        // skipped.
        val canvas = holder.lockCanvas()
        if (canvas != null) {
            // Painting white clears the previous frame before the layers are redrawn.
            canvas.drawColor(Color.WHITE)
            when (state) {
                GameState.START -> {
                    drawGame(canvas)
                }
                GameState.PAUSED -> {
                    // nothing is drawn while paused
                }
                GameState.RUNNING -> {
                    drawGame(canvas)
                }
                GameState.LOST -> {
                    drawGame(canvas)
                    loseText!!.draw(canvas)
                }
            }
            holder.unlockCanvasAndPost(canvas)
        }
    }

    private fun drawGame(canvas: Canvas) {
        // Layers are drawn from back to front, so the player ends up on top of everything else.
        skylineFar!!.draw(canvas)
        skylineMid!!.draw(canvas)
        street!!.draw(canvas)
        badCat!!.draw(canvas)
        player!!.draw(canvas)
        // A score of 3 with a best of 7 shows "3 / 7". When the run equals the best, only the
        // single number is shown.
        val text: String = if (count != max) {
            "$count / $max"
        } else {
            count.toString()
        }
        // The text is centred horizontally by subtracting half its measured width, with its
        // baseline at y = 100.
        canvas.drawText(
            text,
            screen.width() / 2.0f - textPaint.measureText(text) / 2.0f, 100f, textPaint
        )
    }

    /**
     * Creates new sprites and resets the score, and is used both for the first start and after a
     * loss.
     */
    private fun restartGame() {
        val typeFace = Typeface.createFromAsset(
            context.assets,
            "CabinSketch-Regular.ttf"
        )

        textPaint.typeface = typeFace
        textPaint.color = ContextCompat.getColor(context, R.color.primaryTextColor)
        textPaint.textSize = 100f

        count = 0

        val playerCat = ContextCompat.getDrawable(context, R.drawable.ic_player_cat)!!
        val image = drawableToBitmap(playerCat)
        // The player is 130 pixels tall and keeps the bitmap's aspect ratio. For example, a
        // 200×100 bitmap gives a width of 260.
        val playerScaledWidth = 130 * image.width / image.height
        // The player starts at half the screen height and falls to the road under gravity.
        player = Player(
            image, context, Rect(
                150,
                screen.height() / 2, 150 + playerScaledWidth,
                screen.height() / 2 + 130
            ), screen
        )

        // The three layers scroll at 12, 4 and 2 pixels per update, so farther layers move more
        // slowly and give a sense of depth.
        street = ScrollableBackground(
            BitmapFactory.decodeResource(resources, R.drawable.game_street, options),
            context,
            Rect(
                0, screen.height() - screen.width() / 10, screen.width(),
                screen.height()
            ), screen, 12
        )

        val skylineMidBitmap = ContextCompat.getDrawable(context, R.drawable.ic_game_front)!!
        val frontImage =
            drawableToBitmap(skylineMidBitmap)
        skylineMid = ScrollableBackground(
            frontImage, context,
            Rect(
                0,
                screen.height() - frontImage.height, frontImage.width, screen.height() - 10
            ), screen, 4
        )

        skylineFar = ScrollableBackground(
            BitmapFactory.decodeResource(resources, R.drawable.skyline_far, options),
            context,
            Rect(
                0,
                screen.height() / 4, screen.height() * 3,
                screen.height()
            ), screen, 2
        )

        val badCatBitmap = ContextCompat.getDrawable(context, R.drawable.ic_bad_cat)!!
        badCat = BadCat(
            drawableToBitmap(badCatBitmap), context,
            BadCat.size,
            screen,
            screen.height() - screen.width() / 10
        )

        val loseDrawable = ContextCompat.getDrawable(context, R.drawable.ic_vomit)!!
        val loseBitmap = drawableToBitmap(loseDrawable)
        // On a portrait screen the image takes half the screen width, and on a landscape screen
        // half the height, with the other side taken from the aspect ratio. For example, on
        // 1080×1920 a 400×200 image becomes 540×270.
        var loseTextWidth = screen.width() * 50 / 100
        var loseTextHeight = screen.height() * 50 / 100

        if (screen.width() < screen.height()) {
            loseTextHeight = loseBitmap.height * loseTextWidth / loseBitmap.width
        } else {
            loseTextWidth = loseBitmap.width * loseTextHeight / loseBitmap.height
        }

        // The sizes are halved into half-extents so the rectangle can be built around the screen
        // centre. In the example above, that gives 270×135.
        loseTextWidth /= 2
        loseTextHeight /= 2

        loseText = Sprite(
            loseBitmap, context, Rect(
                screen.width() / 2 - loseTextWidth,
                screen.height() / 2 - loseTextHeight,
                screen.width() / 2 + loseTextWidth,
                screen.height() / 2 + loseTextHeight
            ), screen
        )

        borderPaint.strokeWidth = 24f
        borderPaint.color = Color.GREEN
        borderPaint.style = Paint.Style.STROKE

        state = GameState.RUNNING
    }

    private fun loseGame() {
        state = GameState.LOST
    }

    private enum class GameState {
        START, PAUSED, RUNNING, LOST
    }
}
