/*
 * Carries the drink game's views as public final fields, read directly by DrinkGameActivity's
 * helpers: LayoutCallback uses track and cursor, and DrinkGameTask moves drink.
 */
package widgets;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import mr.paroli.nekonotify.customs.ImageView;

/**
 * The drink slots screen's views that DrinkGameActivity keeps.
 */
public final class DrinkGameViews {
    public final LinearLayout root;
    public final FrameLayout backButton;
    public final ImageView leftButton;
    public final ImageView rightButton;
    public final FrameLayout track;
    public final View separator;
    public final ImageView cursor;
    public final ImageView drink;

    /**
     * Assigns each argument unchanged to its same-named field. Five parameters share a type or a
     * close supertype, so the order matters.
     */
    public DrinkGameViews(LinearLayout root, FrameLayout backButton, ImageView leftButton, ImageView rightButton,
                          FrameLayout track, View separator, ImageView cursor, ImageView drink) {
        this.root = root;
        this.backButton = backButton;
        this.leftButton = leftButton;
        this.rightButton = rightButton;
        this.track = track;
        this.separator = separator;
        this.cursor = cursor;
        this.drink = drink;
    }
}
