/*
 * Runs a three-wheel treat slot screen: the constructor picks a random target treat and sets
 * per-wheel durations, saved selections and stop counts, and onCreate checks the required views,
 * shows the target in the preview image, collects the left, centre and right wheel images in that
 * order, and wires the back and spin buttons to KawaiiClickListener. spinWheel plays one spin pass
 * on a wheel with a random treat image and queues a KawaiiTask for when it ends; stopWheel plays
 * the stop animation with a KawaiiAnimationListener, vibrates, and queues another KawaiiTask after
 * 300 ms. The index given to these methods selects the same wheel in wheelViews, durations,
 * lastSelection and stopCounts. finish sets finished, which makes spinWheel return early.
 */
package mr.paroli.nekonotify.activities;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.cardview.widget.CardView;

import bindings.KawaiiBinding;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import kotlin.collections.ArraysKt;
import kotlin.random.Random;
import kotlin.ranges.IntRange;
import kotlin.ranges.RangesKt;

import mr.paroli.nekonotify.R;
import mr.paroli.nekonotify.customs.ImageView;
import mr.paroli.nekonotify.customs.TextView;
import mr.paroli.nekonotify.utilities.UtilityKt;

import games.KawaiiClickListener;
import games.KawaiiTask;
import games.KawaiiAnimationListener;

import treats.PetColors;

import treats.Treat;

import viewlookup.ViewFinder;

public final class KawaiiActivity extends AlfaActivity {
    public static final int DEFAULT_STATE = 0;

    /**
     * Assigned in onCreate once every required view is found; null before that.
     */
    public KawaiiBinding binding;
    public boolean finished;

    public final long minDelay = 500L;
    /**
     * Base length in ms of a spin pass and of the stop animation, and the starting value of every
     * entry in durations.
     */
    public final long baseDuration = 900;

    /**
     * A random value from the inclusive range 0 to 1, so either 0 or 1.
     */
    public final int initialIndex = RangesKt.random(new IntRange(DEFAULT_STATE, DEFAULT_STATE + 1), Random.Default);

    /**
     * The target treat chosen at random from all Treat values in the constructor; onCreate shows
     * it in the preview image.
     */
    public final Treat selectedItem;

    /**
     * Per-wheel spin pass lengths in ms, one entry each for left, centre and right.
     */
    public final Long[] durations;
    /**
     * Starts at -1 for every wheel.
     */
    public final Integer[] lastSelection;
    /**
     * Starts at 0 for every wheel.
     */
    public final Integer[] stopCounts;
    /**
     * Holds Cone, Ice and Juice; spinWheel picks its images from all Treat values, not from this
     * array.
     */
    public final Treat[] items;
    /**
     * Empty until onCreate fills it with the left, centre and right images, matching indices 0, 1
     * and 2 of the arrays above.
     */
    public ArrayList<ImageView> wheelViews;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Vibrates for 30 ms as soon as the screen is created, before the layout is inflated.
        UtilityKt.vibrate(this, 30L);
        View root = getLayoutInflater().inflate(2131492894, null, false);
        // Id of the first required child view that turns out to be missing
        int missingId = 2131296344;
        // Nested lookups: missingId is set before each check, and the first absent view ends in
        // the exception at the end of the method.
        FrameLayout backButton = (FrameLayout) ViewFinder.findChildViewById(root, 2131296344);
        if (backButton != null) {
            missingId = 2131296345;
            if ((CardView) ViewFinder.findChildViewById(root, 2131296345) != null) {
                missingId = 2131296355;
                if ((TextView) ViewFinder.findChildViewById(root, 2131296355) != null) {
                    missingId = 2131296453;
                    View separator = ViewFinder.findChildViewById(root, 2131296453);
                    if (separator != null) {
                        missingId = 2131296486;
                        if ((ImageView) ViewFinder.findChildViewById(root, 2131296486) != null) {
                            missingId = 2131296511;
                            if ((CardView) ViewFinder.findChildViewById(root, 2131296511) != null) {
                                missingId = 2131296519;
                                ImageView previewImage = (ImageView) ViewFinder.findChildViewById(root, 2131296519);
                                if (previewImage != null) {
                                    missingId = 2131296664;
                                    if ((RelativeLayout) ViewFinder.findChildViewById(root, 2131296664) != null) {
                                        missingId = 2131296730;
                                        CardView spinButton = (CardView) ViewFinder.findChildViewById(root, 2131296730);
                                        if (spinButton != null) {
                                            missingId = 2131296788;
                                            if ((TextView) ViewFinder.findChildViewById(root, 2131296788) != null) {
                                                missingId = 2131296832;
                                                FrameLayout wheelCenter = (FrameLayout) ViewFinder.findChildViewById(root, 2131296832);
                                                if (wheelCenter != null) {
                                                    missingId = 2131296833;
                                                    ImageView wheelCenterImage = (ImageView) ViewFinder.findChildViewById(root, 2131296833);
                                                    if (wheelCenterImage != null) {
                                                        missingId = 2131296835;
                                                        FrameLayout wheelLeft = (FrameLayout) ViewFinder.findChildViewById(root, 2131296835);
                                                        if (wheelLeft != null) {
                                                            missingId = 2131296836;
                                                            ImageView wheelLeftImage = (ImageView) ViewFinder.findChildViewById(root, 2131296836);
                                                            if (wheelLeftImage != null) {
                                                                missingId = 2131296838;
                                                                FrameLayout wheelRight = (FrameLayout) ViewFinder.findChildViewById(root,
                                                                        2131296838);
                                                                if (wheelRight != null) {
                                                                    missingId = 2131296839;
                                                                    ImageView wheelRightImage = (ImageView) ViewFinder.findChildViewById(root,
                                                                            2131296839);
                                                                    if (wheelRightImage != null) {
                                                                        RelativeLayout rootLayout = (RelativeLayout) root;
                                                                        // Eleven views go into the binding, including each
                                                                        // wheel's frame and its image.
                                                                        binding = new KawaiiBinding(rootLayout, backButton, separator,
                                                                                previewImage, spinButton, wheelCenter, wheelCenterImage,
                                                                                wheelLeft, wheelLeftImage, wheelRight, wheelRightImage);
                                                                        setContentView(rootLayout);
                                                                        // The preview shows the treat the constructor selected.
                                                                        int previewRes = PetColors.drawableFor(selectedItem);
                                                                        binding.previewImage.setImageResource(previewRes);
                                                                        // Order here fixes the wheel index used everywhere
                                                                        // else: 0 left, 1 centre, 2 right.
                                                                        ImageView leftImage = binding.wheelLeftImage;
                                                                        ImageView centerImage = binding.wheelCenterImage;
                                                                        ImageView rightImage = binding.wheelRightImage;
                                                                        ImageView[] views = {leftImage, centerImage, rightImage};
                                                                        List<ImageView> wrapped = Arrays.asList(views);
                                                                        // Copied into a new ArrayList, so wheelViews does
                                                                        // not share the fixed-size list that Arrays.asList
                                                                        // returns.
                                                                        wheelViews = new ArrayList<>(wrapped);
                                                                        // The int argument separates the buttons: 0 for
                                                                        // back, 1 for spin.
                                                                        binding.backButton.setOnClickListener(new KawaiiClickListener(this, DEFAULT_STATE));
                                                                        binding.spinButton.setOnClickListener(new KawaiiClickListener(this, DEFAULT_STATE + 1));
                                                                        return;
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when a required view is missing; the message gives that id's resource name.
        String message = "Missing required view with ID: ".concat(root.getResources().getResourceName(missingId));
        throw new NullPointerException(message);
    }

    /**
     * Field initializers such as initialIndex run before this body, and baseDuration is a
     * constant, so every durations entry starts at 900 ms.
     */
    public KawaiiActivity() {
        this.selectedItem = ArraysKt.random(Treat.values(), Random.Default);
        // All three wheels start with the same 900 ms pass length.
        this.durations = new Long[]{this.baseDuration, this.baseDuration, this.baseDuration};
        // -1 marks a wheel with no saved selection yet.
        this.lastSelection = new Integer[]{-1, -1, -1};
        this.stopCounts = new Integer[]{DEFAULT_STATE, DEFAULT_STATE, DEFAULT_STATE};
        this.items = new Treat[]{Treat.Cone, Treat.Ice, Treat.Juice};
        // Starts empty, so stopWheel skips any index until onCreate fills the list.
        this.wheelViews = new ArrayList<>();
    }
    /**
     * Plays one spin pass on a wheel, then queues KawaiiTask with code 2 to run once the pass has
     * had time to finish; after finish it does nothing.
     */
    public final void spinWheel(int index) {
        if (this.finished) return;

        final Animation spinAnimation = AnimationUtils.loadAnimation(this, R.anim.spin_in_top);
        // The pass length comes from this wheel's durations entry; an index above 2 throws here
        // before any view is touched.
        spinAnimation.setDuration(this.durations[index]);
        // Each pass shows a random image from all Treat values, via PetColors.drawableFor.
        this.wheelViews.get(index).setImageResource(PetColors.drawableFor(ArraysKt.random(Treat.values(), Random.Default)));
        this.wheelViews.get(index).startAnimation(spinAnimation);

        // The delay equals the animation length, e.g. 900 ms for a wheel still at its starting
        // duration; the no-argument Handler posts to the looper of the calling thread.
        new Handler().postDelayed(new KawaiiTask(this, index, 2), spinAnimation.getDuration());

    }
    /**
     * Plays the stop animation on one wheel, vibrates, and queues KawaiiTask with code 0 after 300
     * ms; it has no finished check of its own.
     */
    public final void stopWheel(int index) {
        Animation stopAnimation = AnimationUtils.loadAnimation(this, R.anim.spin_stop);
        // The stop animation always lasts baseDuration (900 ms), whatever the wheel's own
        // durations entry holds.
        stopAnimation.setDuration(baseDuration);
        stopAnimation.setAnimationListener(new KawaiiAnimationListener(this, index));

        // An index at or past the list size does nothing at all, no animation, vibration or task;
        // before onCreate the list is empty, so every index is skipped.
        if (index < this.wheelViews.size()) {
            this.wheelViews.get(index).startAnimation(stopAnimation);
            UtilityKt.vibrate(this, 30L);

            // The 300 ms delay is shorter than the 900 ms stop animation, so this task runs while
            // the wheel is still stopping.
            new Handler().postDelayed(new KawaiiTask(this, index, 0), 300L);
        }
    }
    @Override
    public final void finish() {
        // Setting the flag first makes any later spinWheel call return before it starts an
        // animation or queues a task.
        finished = true;
        super.finish();
    }

}
