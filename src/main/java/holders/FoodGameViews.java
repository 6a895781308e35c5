/*
 * Carries the food wheel screen's views as public final fields, so FoodGameActivity and its
 * listeners reach them directly. WheelAnimationListener, for one, makes hintImage visible after a
 * losing stop.
 */
package holders;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.cardview.widget.CardView;

import mr.paroli.nekonotify.customs.ImageView;

/**
 * The food wheel screen's views that FoodGameActivity keeps.
 */
public final class FoodGameViews {
    public final RelativeLayout root;
    public final FrameLayout backButton;
    public final View separator;
    public final CardView spinButton;
    public final ImageView wheelOne;
    public final ImageView wheelTwo;
    public final ImageView hintImage;

    /**
     * Assigns each argument unchanged to the field of the same name, with no null checks. The
     * three ImageView parameters are easy to swap.
     */
    public FoodGameViews(RelativeLayout root, FrameLayout backButton, View separator, CardView spinButton,
                         ImageView wheelOne, ImageView wheelTwo, ImageView hintImage) {
        this.root = root;
        this.backButton = backButton;
        this.separator = separator;
        this.spinButton = spinButton;
        this.wheelOne = wheelOne;
        this.wheelTwo = wheelTwo;
        this.hintImage = hintImage;
    }
}
