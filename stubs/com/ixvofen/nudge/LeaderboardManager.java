package com.ixvofen.nudge;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.Set;
import java.util.TreeSet;

/**
 * Stand-in for Google Play Games, which can't be had here: nobody signs in; the best score of each
 * leaderboard and the unlocked achievements are kept on the device and shown in a plain dialog.
 */
public class LeaderboardManager {
	final Activity activity;
	final SharedPreferences prefs;

	public LeaderboardManager(Activity activity, String appId, String[] leaderboardIds, String signedInMessage, String signInErrorMessage) {
		this.activity = activity;
		prefs = activity.getSharedPreferences("games_" + appId, Context.MODE_PRIVATE);
	}

	/** Keeps the score when it beats the best; there is no service to publish it to. */
	public void updateScore(int score, boolean publish, String leaderboardId) {
		if (score > getTopScore(leaderboardId)) {
			prefs.edit().putInt(leaderboardId, score).apply();
		}
	}

	public int getTopScore(String leaderboardId) {
		return prefs.getInt(leaderboardId, 0);
	}

	Set<String> achievements() {
		return new TreeSet<String>(prefs.getStringSet("achievements", new TreeSet<String>()));
	}

	public void unlockAchievement(String achievementId) {
		Set<String> unlocked = achievements();
		unlocked.add(achievementId);
		prefs.edit().putStringSet("achievements", unlocked).apply();
	}

	public void OpenLeaderboard(String leaderboardId) {
		show(leaderboardId, String.valueOf(getTopScore(leaderboardId)));
	}

	public void OpenAchievements() {
		show("Achievements", TextUtils.join("\n", achievements()));
	}

	void show(String title, String message) {
		new AlertDialog.Builder(activity).setTitle(title).setMessage(message).setPositiveButton(android.R.string.ok, null).show();
	}

	public void onStart() {
	}

	public void onStop() {
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}
}
