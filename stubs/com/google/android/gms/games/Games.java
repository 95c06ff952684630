// Stand-in for Play Games: leaderboards keep each one's best submitted score in memory.
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.HashMap;
import java.util.Map;

public class Games {

    public static class Leaderboards {

        private static final Map<String, Long> best = new HashMap<>();

        public static void submitScore(GoogleApiClient client, String leaderboardId, long score) {
            Long old = best.get(leaderboardId);
            if (old == null || score > old) best.put(leaderboardId, score);
        }

        /** A plain Intent naming the leaderboard and the best score it holds. */
        public static Intent getLeaderboardIntent(GoogleApiClient client, String leaderboardId) {
            return new Intent("com.google.android.gms.games.VIEW_LEADERBOARD")
                    .putExtra("LEADERBOARD_ID", leaderboardId)
                    .putExtra("BEST", best.get(leaderboardId));
        }
    }
}
