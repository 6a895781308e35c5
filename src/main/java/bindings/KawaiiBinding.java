/*
 * Holds the slot-machine screen's views in public final fields, so the activity reads them
 * directly instead of looking them up again. The constructor sets each field once and none is ever
 * reassigned. Each of the three reels, left, center and right, comes as a frame paired with the
 * image inside it.
 */
package bindings;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.cardview.widget.CardView;

import mr.paroli.nekonotify.customs.ImageView;

/**
 * The kawaii screen's views that KawaiiActivity keeps.
 */
public final class KawaiiBinding {
    public final RelativeLayout root;
    public final FrameLayout backButton;
    public final View separator;
    public final ImageView previewImage;
    public final CardView spinButton;
    public final FrameLayout wheelCenter;
    public final ImageView wheelCenterImage;
    public final FrameLayout wheelLeft;
    public final ImageView wheelLeftImage;
    public final FrameLayout wheelRight;
    public final ImageView wheelRightImage;

    /**
     * Stores every argument as given, in parameter order, with no null checks, so a missing view
     * only shows up when a caller uses that field. Several parameters share a type, so a swapped
     * argument still compiles.
     */
    public KawaiiBinding(RelativeLayout root, FrameLayout backButton, View separator, ImageView previewImage,
                         CardView spinButton, FrameLayout wheelCenter, ImageView wheelCenterImage,
                         FrameLayout wheelLeft, ImageView wheelLeftImage, FrameLayout wheelRight,
                         ImageView wheelRightImage) {
        this.root = root;
        this.backButton = backButton;
        this.separator = separator;
        this.previewImage = previewImage;
        this.spinButton = spinButton;
        this.wheelCenter = wheelCenter;
        this.wheelCenterImage = wheelCenterImage;
        this.wheelLeft = wheelLeft;
        this.wheelLeftImage = wheelLeftImage;
        this.wheelRight = wheelRight;
        this.wheelRightImage = wheelRightImage;
    }
}
