/*
 * Stand-in for the Scoreloop game service, which cannot be had here: it keeps the last submitted
 * score and each award's count in memory.
 */
package com.scoreloop.client.android.ui;

import java.util.HashMap;

public class ScoreloopManagerSingleton {

    private static final ScoreloopManagerSingleton instance = new ScoreloopManagerSingleton();

    private Double score;
    private boolean achievementsLoaded;
    private final HashMap<String, Integer> awards = new HashMap<String, Integer>();

    public static ScoreloopManagerSingleton get() {
        return instance;
    }

    public void onGamePlayEnded(Double score, Integer mode) {
        this.score = score;
    }

    public void loadAchievements() {
        achievementsLoaded = true;
    }

    public boolean hasLoadedAchievements() {
        return achievementsLoaded;
    }

    public void incrementAward(String awardId, boolean showToast, boolean submitNow) {
        awards.put(awardId, getAwardCount(awardId) + 1);
    }

    public Double getScore() {
        return score;
    }

    public int getAwardCount(String awardId) {
        Integer count = awards.get(awardId);
        return count == null ? 0 : count;
    }
}
