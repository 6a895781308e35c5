/*
 * Shows a food wheel that steps through six images when spun: onCreate checks for every required
 * view, binds the back button, spin button, two wheel image views and a hint image, and wires the
 * two buttons to FoodGameClickListener. spin swaps the visible wheel view, advances imageIndex and
 * animDirection, and plays one slide-in animation whose WheelAnimationListener receives whether
 * the user started the spin. The instance initializer sets the timing fields, and finish sets
 * finished so spin stops changing the wheel.
 */
package mr.paroli.nekonotify.activities;

import holders.FoodGameViews;

import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.cardview.widget.CardView;

import kotlin.jvm.internal.Intrinsics;

import mr.paroli.nekonotify.R;
import mr.paroli.nekonotify.customs.ImageView;
import mr.paroli.nekonotify.customs.SquareFrameLayout;
import mr.paroli.nekonotify.customs.TextView;

import games.FoodItem;
import games.FoodGameClickListener;
import games.WheelAnimationListener;

import viewlookup.ViewFinder;

public final class FoodGameActivity extends AlfaActivity {
    public static final int DEFAULT_STATE = 0;

    /**
     * The six wheel entries, each an image resource plus a flag; spin walks them in order by
     * imageIndex and wraps back to the start.
     */
    public final FoodItem[] wheelImages = {
            new FoodItem(2131165397, true),
            new FoodItem(2131165374, false),
            new FoodItem(2131165399, true),
            new FoodItem(2131165384, false),
            new FoodItem(2131165370, true),
            new FoodItem(2131165440, false),
    };
    /**
     * Matches the length of wheelImages; spin itself wraps with wheelImages.length.
     */
    public final int wheelCount = 6;

    /**
     * Starts at 6 from the instance initializer below.
     */
    public int stopCount;
    /**
     * Steps taken in the current run; 0 while the wheel stands still.
     */
    public int steps;
    /**
     * Set to 50 ms in the instance initializer; spin does not read it.
     */
    public final long baseDuration;
    /**
     * Duration given to each slide-in animation; starts at 450 ms and is not changed inside this
     * class.
     */
    public long spinDuration;

    public FoodGameViews binding;
    /**
     * Index of the image last shown; starts at 0, so the first spin shows entry 1.
     */
    public int imageIndex;
    /**
     * Cycles 0, 1, 2, 3 and picks both the animation and which of the two wheel views is shown.
     */
    public int animDirection;
    public boolean finished;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The same lookup chain as the other game screens: missingId records the id being checked,
        // and the first absent view ends in the exception below.
        View root = getLayoutInflater().inflate(2131492893, null, false);
        // Id of the first required child view that turns out to be missing
        int missingId = 2131296344;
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
                                missingId = 2131296648;
                                if ((ImageView) ViewFinder.findChildViewById(root, 2131296648) != null) {
                                    missingId = 2131296664;
                                    if ((RelativeLayout) ViewFinder.findChildViewById(root, 2131296664) != null) {
                                        missingId = 2131296665;
                                        if ((TextView) ViewFinder.findChildViewById(root, 2131296665) != null) {
                                            missingId = 2131296730;
                                            CardView spinButton = (CardView) ViewFinder.findChildViewById(root, 2131296730);
                                            if (spinButton != null) {
                                                missingId = 2131296788;
                                                if ((TextView) ViewFinder.findChildViewById(root, 2131296788) != null) {
                                                    missingId = 2131296834;
                                                    if ((SquareFrameLayout) ViewFinder.findChildViewById(root, 2131296834) != null) {
                                                        missingId = 2131296837;
                                                        ImageView wheelOne = (ImageView) ViewFinder.findChildViewById(root, 2131296837);
                                                        if (wheelOne != null) {
                                                            missingId = 2131296840;
                                                            ImageView wheelTwo = (ImageView) ViewFinder.findChildViewById(root, 2131296840);
                                                            if (wheelTwo != null) {
                                                                missingId = 2131296841;
                                                                ImageView hintImage = (ImageView) ViewFinder.findChildViewById(root, 2131296841);
                                                                if (hintImage != null) {
                                                                    RelativeLayout rootLayout = (RelativeLayout) root;
                                                                    // Seven views are kept in the binding; the rest were
                                                                    // only checked for presence.
                                                                    binding = new FoodGameViews(rootLayout, backButton, separator,
                                                                            spinButton, wheelOne, wheelTwo, hintImage);
                                                                    setContentView(rootLayout);
                                                                    // The int argument separates the two buttons: 0 for
                                                                    // back, 1 for spin.
                                                                    binding.backButton.setOnClickListener(
                                                                            new FoodGameClickListener(this, DEFAULT_STATE));
                                                                    binding.spinButton.setOnClickListener(
                                                                            new FoodGameClickListener(this, DEFAULT_STATE + 1));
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
        String message = "Missing required view with ID: ".concat(root.getResources().getResourceName(missingId));
        throw new NullPointerException(message);
    }

    {
        // Instance initializers run before any constructor body, so these timings are set before
        // onCreate or spin can read them.
        this.baseDuration = 50L;
        this.spinDuration = 450L;
        this.stopCount = 6;
    }
    /**
     * Plays one wheel step; clickedFromUser is passed through to the animation listener.
     */
    public final void spin(final boolean clickedFromUser)  {
        FoodGameViews bind = binding;
        if (bind == null) {
            Intrinsics.throwUninitializedPropertyAccessException("bind");
            throw null;
        }
        // Clearing the spin button's foreground happens before the finished check, so it runs even
        // on a closed activity.
        bind.spinButton.setForeground(null);

        if (finished) return;

        // The hint is hidden from the first spin onward; nothing in this class shows it again.
        bind.hintImage.setVisibility(View.GONE);

        int animRes;
        int i = animDirection;
        // Maps the current direction to an animation: 0 right, 1 top, 2 bottom, and any other
        // value (3 in practice) left.
        if (i == 0) {
            animRes = R.anim.spin_in_right;
        } else if (i != 1) {
            animRes = i != 2 ? R.anim.spin_in_left : R.anim.spin_in_bottom;
        } else {
            animRes = R.anim.spin_in_top;
        }

        // Even directions show wheelOne and odd ones wheelTwo, so consecutive spins alternate
        // between the two views.
        if (animDirection % 2 == 0) {
            bind.wheelOne.setVisibility(View.VISIBLE);

            bind.wheelTwo.setVisibility(View.GONE);
        } else {
            bind.wheelOne.setVisibility(View.GONE);

            bind.wheelTwo.setVisibility(View.VISIBLE);
        }

        ImageView wheelView = (animDirection % 2 == 0)
                ? bind.wheelOne
                : bind.wheelTwo;

        // Wraps with the array length; from index 5 the next step is (5 + 1) % 6 = 0.
        imageIndex = (imageIndex + 1) % wheelImages.length;
        wheelView.setImageResource(wheelImages[imageIndex].imageRes);
        // The animation and view were chosen from the old direction; advancing it now prepares the
        // next spin, e.g. direction 0 plays the right animation on wheelOne and leaves 1.
        animDirection = (animDirection + 1) % 4;

        // A fresh Animation is loaded each call so its duration and listener belong to this step
        // only.
        Animation anim = AnimationUtils.loadAnimation(this, animRes);
        anim.setDuration(spinDuration);
        anim.setAnimationListener(new WheelAnimationListener(this, clickedFromUser));
        wheelView.startAnimation(anim);
    }

    @Override
    public final void finish() {
        // Sets the flag before closing so any spin still arriving skips the wheel update.
        finished = true;
        super.finish();
    }
}
