/*
 * On each layout callback, it stores the track's measured width on the activity and centers the
 * cursor over the slot at the activity's current position.
 */
package callbacks;

import android.view.ViewTreeObserver;

import mr.paroli.nekonotify.activities.DrinkGameActivity;
import mr.paroli.nekonotify.customs.ImageView;

/**
 * Once the track is laid out: its width, and the cursor over its slot.
 */
public final class LayoutCallback implements ViewTreeObserver.OnGlobalLayoutListener {
    private final DrinkGameActivity drinkGame;

    public LayoutCallback(DrinkGameActivity drinkGame) {
        this.drinkGame = drinkGame;
    }

    @Override
    public void onGlobalLayout() {
        drinkGame.containerWidth = drinkGame.binding.track.getWidth();
        ImageView cursor = drinkGame.binding.cursor;
        int slotWidth = drinkGame.containerWidth / drinkGame.slotCount;
        // Uses integer division throughout. For example, a 600 px track with 5 slots gives 120 px
        // slots, so a 40 px cursor at position 2 moves to 60 - 20 + 240 = 280.
        cursor.setTranslationX(slotWidth / 2 - cursor.getWidth() / 2 + slotWidth * drinkGame.position);
    }
}
