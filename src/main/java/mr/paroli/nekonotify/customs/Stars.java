/*
 * Shows a row of five star images whose visible count follows the rating, and keeps a main-thread
 * timer that posts a TwinkleRunnable at random intervals. The constructor inflates the layout,
 * applies an optional shared drawable and starts the first timer. onDetachedFromWindow clears
 * running so scheduleTwinkle posts nothing further.
 */
package mr.paroli.nekonotify.customs;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.content.res.AppCompatResources;

import callbacks.TwinkleRunnable;

import java.util.ArrayList;

import mr.paroli.nekonotify.R;

import kotlin.random.Random;
import kotlin.ranges.IntRange;
import kotlin.ranges.RangesKt;

public final class Stars extends LinearLayout {
    public boolean running;
    public int rating;
    public final ArrayList<ImageView> starViews;

    public final static int DEFAULT_RATING = 0;

    public Stars(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.running = true;
        this.starViews = new ArrayList<>();
        // The list order, star1 to star5, is the order setRating counts in.
        var view = inflate(getContext(), R.layout.stars, this);
        this.starViews.add(view.findViewById(R.id.star1));
        this.starViews.add(view.findViewById(R.id.star2));
        this.starViews.add(view.findViewById(R.id.star3));
        this.starViews.add(view.findViewById(R.id.star4));
        this.starViews.add(view.findViewById(R.id.star5));

        TypedArray typedArray = this.getContext().obtainStyledAttributes(attrs, R.styleable.Stars);

        try {
            var resourceId = typedArray.getResourceId(0, 0);
            // A zero id means the attribute is absent, so the layout's own images stay.
            if (resourceId != 0) {
                var drawable = AppCompatResources.getDrawable(this.getContext(), resourceId);
                int index = 0;

                for(int size = this.starViews.size(); index < size; ++index) {
                    this.starViews.get(index).setImageDrawable(drawable);
                }
            }

        } finally {
            typedArray.recycle();
        }

        scheduleTwinkle();
    }

    public final int getRating() {
        return this.rating;
    }

    public final void setRating(int rating) {
        this.rating = rating;
        int index = 0;

        int size;
        for(size = this.starViews.size(); index < size; ++index) {
            // For rating 3, indices 0 to 2 become visible with any animation cleared and 3 and 4
            // become invisible; a rating of 0 or less hides all, and above 5 shows all.
            if (index < rating) {
                this.starViews.get(index).clearAnimation();
            }

            this.starViews.get(index).setVisibility(index < rating ? VISIBLE : INVISIBLE);
        }
    }

    public final void scheduleTwinkle() {
        if (this.running) {
            // next twinkle after a random delay
            Handler handler = new Handler(Looper.getMainLooper());
            Runnable twinkleRunnable = new TwinkleRunnable(this);
            // The range is inclusive, so the delay is 4000 to 12000 milliseconds; each call
            // creates a new Handler.
            IntRange intRange = new IntRange(4000, 12000);
            handler.postDelayed(twinkleRunnable, RangesKt.random(intRange, Random.Default));
        }

    }

    @Override
    public final void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // This only blocks future posts; a runnable already posted is not removed.
        this.running = false;
    }
}
