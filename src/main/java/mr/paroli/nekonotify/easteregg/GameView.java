/*
 * Hosts the game on a SurfaceView. surfaceCreated builds a GameEngine sized to the view and starts
 * a GameThread on it, surfaceDestroyed stops and joins that thread, and touches change the
 * engine's state. The game field is set only in surfaceCreated, so touch handling relies on the
 * surface existing first.
 */
package mr.paroli.nekonotify.easteregg;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import game.GameEngine;
import game.GameThread;
import game.Bird;

import util.StateMapper;

public final class GameView extends SurfaceView implements SurfaceHolder.Callback {
    public GameEngine game;
    public GameThread gameThread;

    public GameView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getHolder().addCallback(this);
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        GameEngine game = this.game;

        // Every touch action, down, move and up alike, runs this switch, since the action is never
        // checked.
        switch (StateMapper.ordinal(game.state)) {
            case 0:
            case 1:
                game.state = 3;
                break;
            case 2:
                // jump only while the bird is on the ground
                Bird bird = game.bird;
                double distance = bird.y + bird.size;
                Rect bounds = bird.bounds;
                // The bird counts as grounded when y plus size is within 5 of height minus a tenth
                // of the width, using integer division: with bounds 1000 wide and 2000 high, 1897
                // gives |1897-2000+100| = 3.
                if (Math.abs(distance - (double)bounds.height() + bounds.width() / 10) < (double)5) {
                    bird.fallTime = (double)0;
                    bird.velocity = -70.0;
                }
                break;
            case 3:
                game.restart();
        }

        return true;
    }

    @Override
    public final void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public final void surfaceDestroyed(SurfaceHolder holder) {
        GameThread thread = this.gameThread;
        if (thread != null) {
            // Clearing running asks the thread to finish; the loop then joins it, retrying after
            // any exception, and nulls the field only once join returns.
            thread.running = false;

            while(true) {
                Thread current = this.gameThread;
                if (current == null) {
                    break;
                }

                try {
                    current.join();
                    this.gameThread = null;
                } catch (Exception e) {
                    // retry until the thread has stopped
                }
            }
        }

    }

    @Override
    public final void surfaceCreated(SurfaceHolder holder) {
        Context context = this.getContext();
        GameEngine game = new GameEngine(context, new Rect(0, 0, this.getWidth(), this.getHeight()), holder, this.getResources());
        this.game = game;
        this.gameThread = new GameThread(game);
        GameThread thread = this.gameThread;
        thread.start();
    }
}
