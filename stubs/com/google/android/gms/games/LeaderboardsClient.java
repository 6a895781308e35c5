/*
 * Stand-in for Google Play Games' leaderboards: no score is sent.
 */
package com.google.android.gms.games;

public final class LeaderboardsClient {
    LeaderboardsClient() {
    }

    public void submitScore(String leaderboardId, long score) {
    }
}
