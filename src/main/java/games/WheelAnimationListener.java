package games;

import android.view.View;
import android.view.animation.Animation;

import mr.paroli.nekonotify.activities.FoodGameActivity;
import mr.paroli.nekonotify.utilities.NekoApplication;

import kotlin.random.Random;

/**
 * At the end of each step: the next, slower step, or the stop. Past stopCount steps each step may
 * be the last, so the food the wheel stops on is not fixed. A good food feeds the neko and closes
 * the screen; a bad one shows the hint again.
 */
public final class WheelAnimationListener implements Animation.AnimationListener {
    private final FoodGameActivity activity;

    public WheelAnimationListener(FoodGameActivity activity, boolean clickedFromUser) {
        this.activity = activity;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        if (activity.finished) {
            return;
        }
        if (activity.steps < activity.stopCount || Random.Default.nextInt(activity.wheelCount) != 0) {
            activity.steps++;
            activity.spinDuration += activity.baseDuration;
            activity.spin(false);
            return;
        }
        activity.spinDuration -= activity.baseDuration * (activity.steps - 1);
        activity.steps = 0;
        if (activity.wheelImages[activity.imageIndex].good) {
            ((NekoApplication) activity.getApplication()).master.food();
            activity.finish();
        } else {
            activity.binding.hintImage.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
