package games;

import mr.paroli.nekonotify.activities.KawaiiActivity;
import mr.paroli.nekonotify.utilities.NekoApplication;

import kotlin.random.Random;

import treats.PetColors;

/**
 * 2: a reel's spin step has ended: it spins again, or stops on its last step. 0: a stopping reel
 * settles on one of the items; once the third has settled, three equal treats win and the neko plays.
 */
public final class KawaiiTask implements Runnable {
    private final KawaiiActivity activity;
    private final int index;
    private final int kind;

    public KawaiiTask(KawaiiActivity activity, int index, int kind) {
        this.activity = activity;
        this.index = index;
        this.kind = kind;
    }

    @Override
    public void run() {
        if (activity.finished) {
            return;
        }
        if (kind == 2) {
            if (activity.stopCounts[index] > 1) {
                activity.stopCounts[index]--;
                activity.spinWheel(index);
            } else {
                activity.stopWheel(index);
            }
            return;
        }
        int selection = Random.Default.nextInt(activity.items.length);
        activity.lastSelection[index] = selection;
        activity.wheelViews.get(index).setImageResource(PetColors.drawableFor(activity.items[selection]));
        activity.stopCounts[index] = 0;
        if (index == activity.lastSelection.length - 1
                && activity.lastSelection[0].equals(activity.lastSelection[1])
                && activity.lastSelection[1].equals(activity.lastSelection[2])) {
            ((NekoApplication) activity.getApplication()).master.play();
            activity.finish();
        }
    }
}
