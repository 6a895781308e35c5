/*
 * Hosts the game on a SurfaceView. When the surface exists, it builds a Game sized to the view and
 * starts a GameThread. When the surface is destroyed, it stops the thread and waits for it to end,
 * so nothing draws on a surface that is gone. Touches are passed to the game.
 */
package mr.paroli.nekonotify.game

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.SurfaceHolder
import android.view.SurfaceView

class GameView(context: Context?, attrs: AttributeSet?) : SurfaceView(context, attrs), SurfaceHolder.Callback {
    private var game: Game? = null
    private var gameThread: GameThread? = null

    init {
        holder.addCallback(this)
    }

    override fun surfaceCreated(holder: SurfaceHolder) {
        game = Game(context, Rect(0, 0, width, height), holder, resources)
        gameThread = GameThread(game!!)
        gameThread!!.start()
    }

    override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {

    }

    override fun surfaceDestroyed(holder: SurfaceHolder) {
        if (gameThread != null) {
            gameThread!!.shutdown()
            // Joining is retried after every interruption until the thread has really finished.
            while (gameThread != null) {
                try {
                    gameThread!!.join()
                    gameThread = null
                } catch (e: InterruptedException) {
                    // interrupted, try joining again
                }
            }
        }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        game!!.onTouchEvent(event)
        // Returning true takes every touch event, so the rest of each gesture keeps arriving.
        return true
    }
}
