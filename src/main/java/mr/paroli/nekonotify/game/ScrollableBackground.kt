package mr.paroli.nekonotify.game

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Rect

internal class ScrollableBackground(
    image: Bitmap?,
    context: Context?,
    hitbox: Rect,
    screen: Rect?,
    private var speed: Int
) {
    private var sprites: Array<Sprite> = arrayOf(
        Sprite(image, context, hitbox, screen),
        Sprite(image, context, hitbox, screen)
    )

    init {
        sprites[0].x = 0.0
        // The second copy starts at the first one's right edge, so the pair tiles without a gap.
        sprites[1].x = sprites[0].right

    }

    fun update() {
        for (s in sprites) {
            s.x -= speed.toDouble()
            // A copy that has left the screen moves behind the other. When s is the first copy,
            // minus speed offsets the shift the other copy still gets later in this pass; the
            // first copy has already moved when s is the second.
            if (s.right < 0) {
                var copy = sprites[1]
                if (s === sprites[1]) {
                    copy = sprites[0]
                }
                s.x = copy.right - if (copy === sprites[1]) speed else 0
            }
        }
    }

    fun draw(canvas: Canvas) {
        for (s in sprites) {
            s.draw(canvas)
        }
    }

}
