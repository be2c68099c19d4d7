package com.ixvofen.nudge;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.widget.Toast;

/** Asks the player to rate the game in the store, counting on the device how often it was called. */
public class Rate {
	/**
	 * Counts this call; at the given count, unless the player has rated, shows the dialog and
	 * returns true. Accept opens the store page and stops the asking; cancel starts the count anew.
	 */
	public static boolean rateWithCounter(final Activity activity, int times, String title, String text, final String unableToReachMarket, String accept, String cancel) {
		// Kept per app on the device, so the count lasts across launches.
		final SharedPreferences prefs = activity.getSharedPreferences("rate", Context.MODE_PRIVATE);
		if (prefs.getBoolean("rated", false)) {
			return false;
		}
		// The count goes up before the check, so with times 5 the fifth call asks. A times of 1 or
		// less asks on every call.
		int count = prefs.getInt("count", 0) + 1;
		prefs.edit().putInt("count", count).apply();
		if (count < times) {
			return false;
		}
		new AlertDialog.Builder(activity).setTitle(title).setMessage(text).setPositiveButton(accept, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// Marked as rated before the store opens, so the asking stops even when no store
				// can open.
				prefs.edit().putBoolean("rated", true).apply();
				try {
					activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName())));
				} catch (ActivityNotFoundException e) {
					Toast.makeText(activity, unableToReachMarket, Toast.LENGTH_LONG).show();
				}
			}
		}).setNegativeButton(cancel, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// Cancel restarts the count, so the next dialog comes after another times calls.
				prefs.edit().putInt("count", 0).apply();
			}
		}).show();
		// True as soon as the dialog shows, before the player answers.
		return true;
	}
}
