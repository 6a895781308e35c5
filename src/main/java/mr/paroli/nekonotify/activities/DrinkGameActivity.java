/*
 * Runs a three-slot cursor game: onCreate builds the screen, wires the back, left and right
 * buttons plus a layout callback on the track, and starts the first delayed DrinkGameTask. slide
 * moves the cursor one slot at a time, bounded to slots 0 to 2, and places it from containerWidth
 * and position. scheduleSpin posts the next task on the main looper after a random delay. The
 * finished flag, set in finish, stops any later scheduleSpin call from posting.
 */
package mr.paroli.nekonotify.activities;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.cardview.widget.CardView;

import callbacks.LayoutCallback;

import kotlin.jvm.internal.Intrinsics;
import kotlin.random.Random;
import kotlin.ranges.IntRange;
import kotlin.ranges.RangesKt;

import widgets.DrinkGameViews;

import mr.paroli.nekonotify.customs.ImageView;
import mr.paroli.nekonotify.customs.TextView;

import games.DrinkGameClickListener;
import games.DrinkGameTask;

import viewlookup.ViewFinder;

public final class DrinkGameActivity extends AlfaActivity {
    public static final int DEFAULT_STATE = 0;
    /**
     * Number of slots on the track; valid positions run from 0 to slotCount - 1, so 0, 1 and 2.
     */
    public final int slotCount = 3;
    public final int maxSlots = slotCount + 1;
    public final long baseDelay = 500L;

    public DrinkGameViews binding;
    public int pendingTicks;
    public int pendingCount;
    public int tickCount;
    /**
     * Current cursor slot, starting at 1, the middle of the three slots.
     */
    public int position = DEFAULT_STATE + 1;
    public int startPosition = DEFAULT_STATE + 1;
    /**
     * Track width in pixels used by slide to size each slot; while it is 0 every slot width is 0
     * and the cursor lands at minus half its own width.
     */
    public int containerWidth;
    /**
     * Set by finish and checked by scheduleSpin so a closed activity posts no further task.
     */
    public boolean finished;

    /**
     * Shifts the cursor one slot left or right and animates it to the centre of the new slot; a
     * move past slot 0 or slot 2 returns with no change.
     */
    public final void slide(boolean moveLeft) {
        if (moveLeft && position == 0) {
            return;
        }
        if (!moveLeft && position == slotCount - 1) {
            return;
        }

        // position changes before binding is checked, so a call made before onCreate still moves
        // the index and then throws.
        position = moveLeft ? position - 1 : position + 1;
        DrinkGameViews bind = binding;
        // binding is only assigned in onCreate once every required view is found.
        if (bind == null) {
            Intrinsics.throwUninitializedPropertyAccessException("bind");
            throw null;
        }

        // View.animate() hands back the same animator for this view, so the 100 ms duration set
        // here also applies to the translation started below.
        bind.cursor.animate().setDuration(100L);
        // Centres the cursor inside a slot: half a slot minus half the cursor; with containerWidth
        // 300 and a 40 px cursor this is 50 - 20 = 30, and slot 2 then lands at 30 + 100 * 2 =
        // 230. Integer division drops remainders, so a width of 301 still gives 100 px slots.
        int pillOffset = (containerWidth / slotCount / 2)
                - bind.cursor.getWidth() / 2;
        bind.cursor.animate().translationX(pillOffset + containerWidth / slotCount * position);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflated with no parent and not attached, so the root only becomes the screen through
        // setContentView below.
        View root = getLayoutInflater().inflate(2131492892, null, false);
        // Id of the first required child view that turns out to be missing
        int missingId = 2131296344;
        // Each nested lookup first sets missingId to the id it is about to check; the first null
        // lookup falls out of the nesting to the exception at the end, naming that id. Some views
        // are looked up only to prove they exist and are never kept.
        FrameLayout backButton = (FrameLayout) ViewFinder.findChildViewById(root, 2131296344);
        if (backButton != null) {
            missingId = 2131296345;
            if ((CardView) ViewFinder.findChildViewById(root, 2131296345) != null) {
                missingId = 2131296355;
                if ((TextView) ViewFinder.findChildViewById(root, 2131296355) != null) {
                    missingId = 2131296364;
                    if ((LinearLayout) ViewFinder.findChildViewById(root, 2131296364) != null) {
                        missingId = 2131296431;
                        ImageView leftButton = (ImageView) ViewFinder.findChildViewById(root, 2131296431);
                        if (leftButton != null) {
                            missingId = 2131296432;
                            ImageView rightButton = (ImageView) ViewFinder.findChildViewById(root, 2131296432);
                            if (rightButton != null) {
                                missingId = 2131296433;
                                FrameLayout track = (FrameLayout) ViewFinder.findChildViewById(root, 2131296433);
                                if (track != null) {
                                    missingId = 2131296453;
                                    View separator = ViewFinder.findChildViewById(root, 2131296453);
                                    if (separator != null) {
                                        missingId = 2131296477;
                                        if ((ImageView) ViewFinder.findChildViewById(root, 2131296477) != null) {
                                            missingId = 2131296486;
                                            if ((ImageView) ViewFinder.findChildViewById(root, 2131296486) != null) {
                                                missingId = 2131296525;
                                                ImageView cursor = (ImageView) ViewFinder.findChildViewById(root, 2131296525);
                                                if (cursor != null) {
                                                    missingId = 2131296662;
                                                    if ((LinearLayout) ViewFinder.findChildViewById(root, 2131296662) != null) {
                                                        missingId = 2131296663;
                                                        if ((RelativeLayout) ViewFinder.findChildViewById(root, 2131296663) != null) {
                                                            missingId = 2131296664;
                                                            if ((CardView) ViewFinder.findChildViewById(root, 2131296664) != null) {
                                                                missingId = 2131296665;
                                                                if ((TextView) ViewFinder.findChildViewById(root, 2131296665) != null) {
                                                                    missingId = 2131296680;
                                                                    ImageView drink = (ImageView) ViewFinder.findChildViewById(root,
                                                                            2131296680);
                                                                    if (drink != null) {
                                                                        // The inflated root itself is used as the content
                                                                        // view and the binding's root.
                                                                        LinearLayout rootLayout = (LinearLayout) root;
                                                                        // Only the eight views the game drives are kept in
                                                                        // the binding; the other found views are dropped.
                                                                        binding = new DrinkGameViews(rootLayout, backButton, leftButton,
                                                                                rightButton, track, separator, cursor, drink);
                                                                        setContentView(rootLayout);
                                                                        // One listener class serves all three buttons; the
                                                                        // second argument tells them apart: 0 for back, 1
                                                                        // for left, 2 for right.
                                                                        binding.backButton.setOnClickListener(
                                                                                new DrinkGameClickListener(this, DEFAULT_STATE));
                                                                        binding.leftButton.setOnClickListener(
                                                                                new DrinkGameClickListener(this, DEFAULT_STATE + 1));
                                                                        binding.rightButton.setOnClickListener(
                                                                                new DrinkGameClickListener(this, DEFAULT_STATE + 2));
                                                                        // The callback is registered on the track's view
                                                                        // tree, so it runs on layout passes after the view
                                                                        // has been measured.
                                                                        binding.track.getViewTreeObserver()
                                                                                .addOnGlobalLayoutListener(new LayoutCallback(this));
                                                                        // Starts the timed loop only after the binding and
                                                                        // listeners exist.
                                                                        scheduleSpin();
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
        // Reached only when some required view is missing; the message uses the resource name of
        // the id that failed.
        String message = "Missing required view with ID: ".concat(root.getResources().getResourceName(missingId));
        throw new NullPointerException(message);
    }

    /**
     * Posts one DrinkGameTask on the main looper after a random wait of 500 to 1500 ms, both ends
     * included; once finished is set it posts nothing.
     */
    public final void scheduleSpin() {
        if (finished) return;
        // A new Handler is created on each call; no reference to the posted task is kept, so
        // finish does not take back a task already queued.
        new Handler(Looper.getMainLooper()).postDelayed(new DrinkGameTask(this), RangesKt.random(new IntRange(500, 1500), Random.Default));
    }

    @Override
    public final void finish() {
        // The flag is set before the activity closes so that any later scheduleSpin call returns
        // at once.
        finished = true;
        super.finish();
    }
}
