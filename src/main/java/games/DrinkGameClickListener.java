package games;

import android.view.View;

import mr.paroli.nekonotify.activities.DrinkGameActivity;

/**
 * 0: the back button finishes the screen; 1 and 2 slide the cursor left and right.
 */
public final class DrinkGameClickListener implements View.OnClickListener {
    private final DrinkGameActivity activity;
    private final int action;

    public DrinkGameClickListener(DrinkGameActivity activity, int action) {
        this.activity = activity;
        this.action = action;
    }

    @Override
    public void onClick(View view) {
        if (action == 0) {
            activity.finish();
        } else {
            activity.slide(action == 1);
        }
    }
}
