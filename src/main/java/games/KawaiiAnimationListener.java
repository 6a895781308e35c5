package games;

import android.view.animation.Animation;

import mr.paroli.nekonotify.activities.KawaiiActivity;
import mr.paroli.nekonotify.customs.ImageView;

/**
 * Clears a reel's stop animation once it has played.
 */
public final class KawaiiAnimationListener implements Animation.AnimationListener {
    private final KawaiiActivity activity;
    private final int index;

    public KawaiiAnimationListener(KawaiiActivity activity, int index, int id) {
        this.activity = activity;
        this.index = index;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        ((ImageView) activity.wheelViews.get(index)).clearAnimation();
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
