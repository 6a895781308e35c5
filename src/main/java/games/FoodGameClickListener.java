package games;

import android.view.View;

import mr.paroli.nekonotify.activities.FoodGameActivity;

/**
 * 0: the back button finishes the screen; 1: the spin card starts a run, unless one is going.
 */
public final class FoodGameClickListener implements View.OnClickListener {
    private final FoodGameActivity activity;
    private final int action;

    public FoodGameClickListener(FoodGameActivity activity, int action) {
        this.activity = activity;
        this.action = action;
    }

    @Override
    public void onClick(View view) {
        if (action == 0) {
            activity.finish();
        } else if (activity.steps == 0) {
            activity.steps = 1;
            activity.spin(true);
        }
    }
}
