/*
 * Bound to one index into the activity's wheelViews, it acts only when that reel's animation ends,
 * so the ended animation no longer stays attached to the view.
 */
package games;

import android.view.animation.Animation;

import mr.paroli.nekonotify.activities.KawaiiActivity;

/**
 * Clears a reel's stop animation once it has played.
 */
public final class KawaiiAnimationListener implements Animation.AnimationListener {
    private final KawaiiActivity activity;
    private final int index;

    public KawaiiAnimationListener(KawaiiActivity activity, int index) {
        this.activity = activity;
        this.index = index;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // The index must lie inside wheelViews, or get throws.
        activity.wheelViews.get(index).clearAnimation();
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
