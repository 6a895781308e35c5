package games;

import android.view.View;

import mr.paroli.nekonotify.activities.KawaiiActivity;

/**
 * 0: the back button finishes the screen; 1: spin sets the three reels spinning, unless a reel is
 * still turning. The left reel spins fewest steps and the right one most, so they stop in order.
 */
public final class KawaiiClickListener implements View.OnClickListener {
    private static final int STEPS = 3;

    private final KawaiiActivity activity;
    private final int action;

    public KawaiiClickListener(KawaiiActivity activity, int action) {
        this.activity = activity;
        this.action = action;
    }

    @Override
    public void onClick(View view) {
        if (action == 0) {
            activity.finish();
            return;
        }
        for (Integer steps : activity.stopCounts) {
            if (steps > 0) {
                return;
            }
        }
        for (int index = 0; index < activity.stopCounts.length; index++) {
            activity.stopCounts[index] = STEPS + index;
            activity.spinWheel(index);
        }
    }
}
