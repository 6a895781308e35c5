/*
 * Stand-in for Google Play Games' achievements: nothing is unlocked, and the achievements screen
 * can't be had, so its Task fails.
 */
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class AchievementsClient {
    AchievementsClient() {
    }

    public Task<Intent> getAchievementsIntent() {
        return Tasks.forException(new UnsupportedOperationException("Play Games is not available"));
    }

    public void unlock(String id) {
    }
}
