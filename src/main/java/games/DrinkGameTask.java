package games;

import mr.paroli.nekonotify.activities.DrinkGameActivity;
import mr.paroli.nekonotify.customs.ImageView;
import mr.paroli.nekonotify.utilities.NekoApplication;

import kotlin.random.Random;
import kotlin.ranges.RangesKt;

/**
 * One hop of the drink. The drink's slot is kept in startPosition and the catches in tickCount: a
 * hop while the cursor stands under the drink is a catch, and maxSlots catches let the neko drink.
 */
public final class DrinkGameTask implements Runnable {
    private final DrinkGameActivity activity;

    public DrinkGameTask(DrinkGameActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.finished) {
            return;
        }
        if (activity.position == activity.startPosition) {
            activity.tickCount++;
        }
        if (activity.tickCount >= activity.maxSlots) {
            ((NekoApplication) activity.getApplication()).master.drink();
            activity.finish();
            return;
        }
        activity.startPosition = RangesKt.random(RangesKt.until(0, activity.slotCount), Random.Default);
        ImageView drink = activity.binding.drink;
        int slotWidth = activity.containerWidth / activity.slotCount;
        drink.animate().translationX(slotWidth * activity.startPosition + slotWidth / 2 - drink.getLeft() - drink.getWidth() / 2);
        activity.scheduleSpin();
    }
}
