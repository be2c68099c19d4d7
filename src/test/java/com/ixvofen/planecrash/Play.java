/*
 * Runs MainGame under Robolectric and carries out the commands in the play system property, or
 * waits 2000 ms when there are none. After each command it prints what a host would see: newly
 * started activities, toasts, dialogs, permission requests, and the game's state, score and best.
 * Native graphics mode makes the view draw real pixels, so shot can save a true screenshot. The
 * fields keep what has already been printed, so each report lists only what is new.
 */
package com.ixvofen.planecrash;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

/**
 * Starts the game as Android does, with Robolectric as the host, and plays the host's part: the
 * screen and the player's fingers. Run: mvn -q test -Dtest=Play -Dplay="wait 2000; shot menu.png"
 * Commands, separated by ';': wait MS, tap X Y, hold X Y MS (X and Y fractions of the screen),
 * back, dialog yes|no, allow, shot FILE.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Play {
	MainGame game;
	View view;
	/**
	 * The last dialog, toast count and permission request already printed.
	 */
	AlertDialog dialog;
	int toasts;
	Object asked;

	@Test
	public void play() throws Exception {
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		game = Robolectric.buildActivity(MainGame.class).setup().get();
		view = ((ViewGroup) game.findViewById(android.R.id.content)).getChildAt(0);
		for (String command : System.getProperty("play", "wait 2000").split(";")) {
			String[] word = command.trim().split("\\s+");
			switch (word[0]) {
			case "wait":
				frames(Long.parseLong(word[1]));
				break;
			case "tap":
				// Down and up go back to back. A button that waits for its release animation acts
				// only during a later wait.
				touch(MotionEvent.ACTION_DOWN, word);
				touch(MotionEvent.ACTION_UP, word);
				break;
			case "hold":
				touch(MotionEvent.ACTION_DOWN, word);
				// The pointer stays down for MS milliseconds of frames.
				frames(Long.parseLong(word[3]));
				touch(MotionEvent.ACTION_UP, word);
				break;
			case "back":
				game.onBackPressed();
				break;
			case "dialog":
				ShadowAlertDialog.getLatestAlertDialog().getButton(word[1].equals("yes") ? DialogInterface.BUTTON_POSITIVE : DialogInterface.BUTTON_NEGATIVE).performClick();
				// Runs the click message the dialog posted on the looper.
				frames(0);
				break;
			case "allow":
				// Grants the last requested permission on the application, then hands the game a
				// granted result for that request.
				String permission = shadowOf(game).getLastRequestedPermission().requestedPermissions[0];
				shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(permission);
				game.onRequestPermissionsResult(shadowOf(game).getLastRequestedPermission().requestCode, new String[] { permission }, new int[] { PackageManager.PERMISSION_GRANTED });
				break;
			case "shot":
				// The bitmap takes the view's size. The file path is relative to the working
				// directory.
				Bitmap shot = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
				view.draw(new Canvas(shot));
				try (FileOutputStream out = new FileOutputStream(word[1])) {
					shot.compress(Bitmap.CompressFormat.PNG, 100, out);
				}
				break;
			// An unknown command stops the run with an exception.
			default:
				throw new IllegalArgumentException("unknown command: " + command);
			}
			report(command.trim());
		}
	}

	void frames(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	void touch(int action, String[] word) {
		// The fractions scale to the view. Example: on a 480 by 800 view, 0.5 0.25 lands at 240,
		// 200.
		float x = Float.parseFloat(word[1]) * view.getWidth(), y = Float.parseFloat(word[2]) * view.getHeight();
		view.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, x, y, 0));
		// idle runs only tasks due now, so no frame passes during a touch.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** What the host sees after a command. */
	void report(String command) {
		System.out.println("> " + command);
		// A chooser carries its real intent in EXTRA_INTENT, so the report shows the inner action,
		// data, type, stream and text.
		for (Intent started; (started = shadowOf(game).getNextStartedActivity()) != null;) {
			Intent shown = started.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
			Intent inner = shown != null ? shown : started;
			System.out.println("  started: " + started.getAction() + (shown != null ? " of " + inner.getAction() : "") + " data=" + inner.getData() + " type=" + inner.getType()
					+ " stream=" + inner.getParcelableExtra(Intent.EXTRA_STREAM, android.net.Uri.class) + " text=" + inner.getStringExtra(Intent.EXTRA_TEXT));
		}
		// Only a rise in the toast count since the last report is printed.
		if (ShadowToast.shownToastCount() > toasts) {
			toasts = ShadowToast.shownToastCount();
			System.out.println("  toast: " + ShadowToast.getTextOfLatestToast());
		}
		AlertDialog latest = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		// A dialog is printed only when it is a different object from the last one printed.
		if (latest != null && latest != dialog) {
			dialog = latest;
			System.out.println("  dialog: " + shadowOf(latest).getTitle() + ": " + shadowOf(latest).getMessage());
		}
		// Comparing with the last request printed shows a new request once.
		if (shadowOf(game).getLastRequestedPermission() != asked) {
			asked = shadowOf(game).getLastRequestedPermission();
			System.out.println("  permission asked: " + shadowOf(game).getLastRequestedPermission().requestedPermissions[0]);
		}
		// The state is printed as the game's number for it.
		System.out.println("  state " + game.state + ", score " + game.score + ", best " + game.best_score + (game.isFinishing() ? ", finished" : ""));
	}
}
