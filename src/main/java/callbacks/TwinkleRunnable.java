/*
 * Picks one random star from those the rating lights, plays a brief swell on it, and then calls
 * scheduleTwinkle so the row keeps twinkling.
 */
package callbacks;

import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;

import mr.paroli.nekonotify.customs.Stars;

import kotlin.random.Random;
import kotlin.ranges.RangesKt;

/**
 * Makes one of the shown stars twinkle, then asks the row for the next twinkle.
 */
public final class TwinkleRunnable implements Runnable {
    private final Stars stars;

    public TwinkleRunnable(Stars stars) {
        this.stars = stars;
    }

    @Override
    public void run() {
        // Clamping to the list size keeps the random index valid when the rating exceeds the star
        // views. With a rating of 0, no star animates, but the next twinkle is still scheduled.
        int shown = Math.min(stars.rating, stars.starViews.size());
        if (shown > 0) {
            ImageView star = stars.starViews.get(RangesKt.random(RangesKt.until(0, shown), Random.Default));
            // Scales to 130% about the star's centre over 300 ms. The one reversed repeat brings
            // it back, so each twinkle lasts 600 ms.
            Animation twinkle = new ScaleAnimation(1f, 1.3f, 1f, 1.3f,
                    Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            twinkle.setDuration(300L);
            twinkle.setRepeatMode(Animation.REVERSE);
            twinkle.setRepeatCount(1);
            star.startAnimation(twinkle);
        }
        stars.scheduleTwinkle();
    }
}
