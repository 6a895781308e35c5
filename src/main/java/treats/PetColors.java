/*
 * Maps a Treat to its drawable: Cone and Ice get their own images, and Juice or any other constant
 * gets the juice image. A null treat makes the switch throw NullPointerException.
 */
package treats;

import mr.paroli.nekonotify.R;

public final class PetColors {
    private PetColors() {
    }

    public static int drawableFor(Treat treat) {
        switch (treat) {
            case Cone:
                return R.drawable.treat_cone;
            case Ice:
                return R.drawable.treat_ice;
            default:
                return R.drawable.treat_juice;
        }
    }
}
