/*
 * Robolectric tests that drive MainGame through its real frame loop. The loop runs one frame about
 * every 33 ms while the main looper is idled for a span of time. Each test starts the activity and
 * waits until loading is done. Buttons are pressed by sending down and up events at the centre of
 * their Instance to the game's view. Most tests then check the state, score, dialogs and started
 * activities that follow.
 */
package com.ixvofen.planecrash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.ixvofen.nudge.Instance;
import com.ixvofen.nudge.Peek;
import com.ixvofen.nudge.Rate;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainGameTest {
	ActivityController<MainGame> controller;
	MainGame game;

	@Before
	public void start() {
		// Robolectric's MediaPlayer needs media info for each source. This gives every source a
		// 1000 ms length and no preparation delay, so Audio can create its music player.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		// setup creates, starts, resumes and shows the activity, so the view gets its size, Start
		// runs and the frame loop is posted.
		controller = Robolectric.buildActivity(MainGame.class).setup();
		game = controller.get();
		// 500 ms is about fifteen frames, enough for LoadElements to reach 100, as
		// startLoadsToTheMenu checks.
		frames(500);
	}

	void frames(long ms) {
		// Runs every posted task that falls due within the span. At 33 ms a frame, 200 ms is about
		// six frames.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	void touch(int action, Instance button) {
		((ViewGroup) game.findViewById(android.R.id.content)).getChildAt(0).dispatchTouchEvent(Peek.touch(action, button));
	}

	void tap(Instance button) {
		touch(MotionEvent.ACTION_DOWN, button);
		touch(MotionEvent.ACTION_UP, button);
		// Leaves time for release animations, such as the three frames of Instance.expandOnTouch,
		// to finish and call their listeners.
		frames(200);
	}

	void startGame(int plane) {
		game.PlaneMenu();
		tap(game.plane_btn[plane]);
	}

	void gameOverWith(int score) {
		game.score = score;
		// Past the left edge the game ends within a frame or two, as the 40 ms waits further down
		// show. The score set just before is what the game over records as best.
		game.plane.x = -1;
		frames(1000);
	}

	String dialogMessage() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	void clickDialog(int button) {
		((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(button).performClick();
		// AlertDialog buttons deliver their click through a message on the main looper, so the
		// looper must run for the listener to act.
		shadowOf(Looper.getMainLooper()).idle();
	}

	Intent lastStarted() {
		Intent last = null;
		// Empties Robolectric's queue of started activities and keeps only the newest, so a later
		// call sees only starts that came after.
		for (Intent next; (next = shadowOf(game).getNextStartedActivity()) != null;) {
			last = next;
		}
		return last;
	}

	@Test
	public void startLoadsToTheMenu() {
		assertEquals(100, game.getLoadingPercent());
		assertEquals(game.MENU, game.state);
	}

	@Test
	public void playOpensThePlaneMenuAndTheFifthPlayAsksForARating() {
		// The first four plays only open the plane menu. The fifth shows the rating dialog instead
		// and leaves the state at MENU.
		for (int play = 1; play < 5; play++) {
			tap(game.btn_play);
			assertEquals(game.PLANEMENU, game.state);
			game.onBackPressed();
		}
		tap(game.btn_play);
		assertEquals(game.MENU, game.state);
		clickDialog(DialogInterface.BUTTON_POSITIVE);
		// The store link is built from the package name.
		assertEquals(Uri.parse("market://details?id=com.ixvofen.planecrash"), lastStarted().getData());
	}

	@Test
	public void lockedPlanesStartOnlyFromTheirBestScore() {
		// With no best score, planes 2 and 3 are locked, and tapping them leaves the plane menu
		// open.
		startGame(Plane.PLANE2);
		startGame(Plane.PLANE3);
		assertEquals(game.PLANEMENU, game.state);
		startGame(Plane.PLANE1);
		assertEquals(game.GAMEPLAY, game.state);
		// A best of 10 is enough for plane 2 but not plane 3. A best of 100 is enough for plane 3.
		gameOverWith(10);
		startGame(Plane.PLANE3);
		assertEquals(game.PLANEMENU, game.state);
		startGame(Plane.PLANE2);
		assertEquals(game.GAMEPLAY, game.state);
		assertEquals(Plane.PLANE2, game.plane.planeType);
		gameOverWith(100);
		startGame(Plane.PLANE3);
		assertEquals(Plane.PLANE3, game.plane.planeType);
		assertEquals(game.GAMEPLAY, game.state);
	}

	@Test
	public void steeringStarsWallsAndTheScreenEdge() {
		startGame(Plane.PLANE1);
		float x = game.plane.x;
		// The plane moves only while a steering button acts on it. The zero tolerance at the next
		// check shows it does not drift afterwards.
		tap(game.btn_right);
		assertTrue(game.plane.x > x);
		x = game.plane.x;
		frames(100);
		assertEquals(x, game.plane.x, 0);
		frames(1300);
		assertEquals(1, game.score);
		// Without steering the plane hits a wall. It is still inside the screen, so the edge did
		// not end the game, and the best score takes the score.
		frames(3000);
		assertEquals(game.GAMEOVER, game.state);
		assertTrue(game.plane.x > 0 && game.plane.x < game.ScreenWidth());
		assertEquals(game.score, game.best_score);

		tap(game.btn_restart);
		// After a restart, the right edge ends the game as well.
		game.plane.x = game.ScreenWidth() + 1;
		frames(40);
		assertTrue(game.game_over);
	}

	@Test
	public void gameOverReplaysGoesBackAndEveryThirdShowsTheAd() {
		startGame(Plane.PLANE1);
		gameOverWith(0);
		assertEquals(game.GAMEOVER, game.state);
		tap(game.btn_restart);
		assertEquals(game.GAMEPLAY, game.state);
		gameOverWith(0);
		// Back from the game-over screen returns to the menu.
		game.onBackPressed();
		assertEquals(game.MENU, game.state);
		startGame(Plane.PLANE1);
		game.plane.x = -1;
		frames(40);
		assertEquals(game.GAMEOVER, game.state);
		// Three game overs bring gameover_counter round to 0 again.
		assertEquals(0, game.gameover_counter);
	}

	@Test
	public void backDuringPlayAsksWhetherToLeave() {
		startGame(Plane.PLANE1);
		// Back during play opens the RESTART question and pauses the music. No resumes both, and
		// yes leaves for the menu.
		game.onBackPressed();
		assertEquals(game.RESTART, game.state);
		assertFalse(Peek.musicPlaying(game.audio));
		tap(game.btn_no);
		assertEquals(game.GAMEPLAY, game.state);
		assertTrue(Peek.musicPlaying(game.audio));
		game.onBackPressed();
		tap(game.btn_yes);
		assertEquals(game.MENU, game.state);
	}

	void answerPermission(int result) {
		// Answers the last request as the system would. A grant is also recorded on the
		// application, so checkSelfPermission passes when Share tries again.
		ShadowActivity.PermissionsRequest request = shadowOf(game).getLastRequestedPermission();
		assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, request.requestedPermissions[0]);
		if (result == PackageManager.PERMISSION_GRANTED) {
			shadowOf(game.getApplication()).grantPermissions(request.requestedPermissions);
		}
		game.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[] { result });
	}

	void assertScreenshotShared() {
		// The chooser carries the send intent in EXTRA_INTENT, and the PNG it points at must exist
		// and hold data.
		Intent send = lastStarted().getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("image/png", send.getType());
		assertTrue(new File(send.getParcelableExtra(Intent.EXTRA_STREAM, Uri.class).getPath()).length() > 0);
	}

	@Test
	public void shareSendsTheScreenshotOnceStorageIsAllowed() {
		startGame(Plane.PLANE1);
		// The RESTART screen reached by back has the share button.
		game.onBackPressed();
		tap(game.btn_share);
		answerPermission(PackageManager.PERMISSION_DENIED);
		// Robolectric records the permission request as a started activity, so after a denial that
		// request is the last start and nothing was shared.
		assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", lastStarted().getAction());
		tap(game.btn_share);
		answerPermission(PackageManager.PERMISSION_GRANTED);
		assertScreenshotShared();

		tap(game.btn_no);
		// Once allowed, sharing from the game-over screen goes straight out without asking.
		gameOverWith(0);
		tap(game.btn_share);
		assertScreenshotShared();
	}

	@Test
	public void likeOpensThePage() {
		startGame(Plane.PLANE1);
		gameOverWith(0);
		// After 2.5 s the like button has slid to y 0, give or take half a pixel.
		frames(2500);
		assertEquals(0, game.btn_like.y, 0.5);
		tap(game.btn_like);
		// The page name comes from the game's string resources.
		assertEquals(Uri.parse("https://www.facebook.com/" + game.getString(R.string.facebook_page_name)), lastStarted().getData());
	}

	@Test
	public void leaderboardAndAchievementsShowWhatTheGamesReached() {
		startGame(Plane.PLANE1);
		// A best of 75 is what the leaderboard dialog shows. The achievements dialog lists, one
		// per line, what that game reached.
		gameOverWith(75);
		game.onBackPressed();
		tap(game.btn_leaderboard);
		assertEquals("75", dialogMessage());
		tap(game.btn_achievments);
		assertEquals("Fighter jet\nScore 50\nScore 75", dialogMessage());
	}

	@Test
	public void soundButtonMutesAndUnmutes() {
		// Each tap flips the master mute and swaps the button's sprite to match.
		tap(game.btn_sound);
		assertTrue(Peek.muted(game.audio));
		assertSame(game.sound_off_sprite, game.btn_sound.sprite);
		tap(game.btn_sound);
		assertFalse(Peek.muted(game.audio));
		assertSame(game.sound_on_sprite, game.btn_sound.sprite);
	}

	@Test
	public void exitButtonAndBackOnTheMenuFinish() {
		tap(game.btn_exit);
		assertTrue(game.isFinishing());
		// The first activity is already finishing, so a fresh one is needed to test back on the
		// menu.
		game = Robolectric.buildActivity(MainGame.class).setup().get();
		frames(500);
		game.onBackPressed();
		assertTrue(game.isFinishing());
	}

	@Test
	public void leavingTheAppPausesMusicAndFrames() {
		startGame(Plane.PLANE1);
		// Pausing removes the frame loop, so y_offset stays frozen, and it pauses the music.
		// Resuming starts both again.
		controller.pause();
		float y = game.y_offset;
		frames(500);
		assertEquals(y, game.y_offset, 0);
		assertFalse(Peek.musicPlaying(game.audio));
		controller.resume();
		frames(100);
		assertTrue(game.y_offset > y);
		assertTrue(Peek.musicPlaying(game.audio));
	}

	/**
	 * Returns the index of the obstacle row whose holes match these fractions exactly. The loop
	 * has no bound, so a row that does not exist ends in ArrayIndexOutOfBoundsException.
	 */
	int row(float... holes) {
		for (int i = 0;; i++) {
			if (Arrays.equals(holes, Configuration.OBSTACLES[i])) {
				return i;
			}
		}
	}

	/**
	 * Puts the plane at a fraction of the screen width and sets y_offset to bring the given row
	 * level with the plane. It then runs one Step and reports whether that step ended the game.
	 */
	boolean crashes(int row, float x) {
		game.state = game.GAMEPLAY;
		game.game_over = false;
		game.ad_counter = 0;
		// Example: 0.5 on a 480-pixel-wide screen puts the plane at x 240.
		game.plane.x = x * game.ScreenWidth();
		// row + 0.5 aims at the middle of the row's height, shifted by 4% of the screen height.
		game.y_offset = game.plane.y - game.obstacleHeight * (row + 0.5f) - game.ScreenHeight() * 0.04f;
		game.Step();
		return game.game_over;
	}

	@Test
	public void wallsCloseAllButTheHoles() {
		startGame(Plane.PLANE1);
		int oneHole = row(0.5f), twoHoles = row(0.15f, 0.85f), overlappingHoles = row(0.45f, 0.55f);
		// One hole at 0.5 passes only near the middle. Holes at 0.15 and 0.85 close the middle.
		// Holes at 0.45 and 0.55 together leave the middle open. Just left of the screen crashes
		// even at the hole.
		assertFalse(crashes(oneHole, 0.5f));
		assertTrue(crashes(oneHole, 0.2f));
		assertTrue(crashes(oneHole, 0.8f));
		assertTrue(crashes(twoHoles, 0.5f));
		assertFalse(crashes(twoHoles, 0.15f));
		assertFalse(crashes(twoHoles, 0.85f));
		assertFalse(crashes(overlappingHoles, 0.5f));
		assertTrue(crashes(oneHole, -0.01f));
		// ad_counter was reset to 0 for this last call, so one crash adds one.
		assertEquals(1, game.ad_counter);
	}

	@Test
	public void planeCollisionBoxLeavesOutAFifthTopAndBottom() {
		Plane plane = game.plane;
		// For both types, the top is taken as y minus half the height, with an inset of a fifth of
		// the height. A box reaching inset - 1 into the top misses, and inset + 1 hits. The bottom
		// behaves the same way. The sides have no inset, so a box 1 pixel into the left edge hits.
		for (int type : new int[] {Plane.PLANE1, Plane.PLANE3}) {
			plane.setPlaneType(type);
			float top = plane.y - plane.getHeight() / 2f, inset = plane.getHeight() * 0.2f;
			assertFalse(plane.CollidedWith(plane.x, top - 10, 1, 10 + inset - 1, false));
			assertTrue(plane.CollidedWith(plane.x, top - 10, 1, 10 + inset + 1, false));
			assertFalse(plane.CollidedWith(plane.x, top + plane.getHeight() - inset + 1, 1, 10, false));
			assertTrue(plane.CollidedWith(plane.x - plane.getWidth() / 2f - 10, plane.y, 11, 1, false));
		}
	}

	@Test
	public void gameOverComesOnTheTwentyFirstStepOfTheCountdown() {
		startGame(Plane.PLANE1);
		game.startGameOverCountDown();
		// The countdown keeps the state at GAMEPLAY for 20 steps, and the 21st step ends the game.
		for (int step = 0; step < 21; step++) {
			assertEquals(game.GAMEPLAY, game.state);
			game.Step();
		}
		assertEquals(game.GAMEOVER, game.state);
	}

	boolean rate() {
		// Asks at the fifth call, with its own texts.
		return Rate.rateWithCounter(game, 5, "title", "text", "no store", "rate", "later");
	}

	@Test
	public void rateAsksAtTheCountAgainAfterLaterAndNeverAfterRating() {
		// Round 0 answers later, which resets the count, so the fifth call after it asks again.
		// Round 1 rates, and after that no call asks. No toast means the store page opened.
		for (int round = 0; round < 2; round++) {
			for (int call = 1; call < 5; call++) {
				assertFalse(rate());
			}
			assertTrue(rate());
			clickDialog(round == 0 ? DialogInterface.BUTTON_NEGATIVE : DialogInterface.BUTTON_POSITIVE);
		}
		for (int call = 0; call < 10; call++) {
			assertFalse(rate());
		}
		assertNull(ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void rateTellsWhenNoStoreCanOpen() {
		// Makes startActivity throw ActivityNotFoundException for intents that no known activity
		// handles, so the store link fails and Rate shows its toast.
		shadowOf(game.getApplication()).checkActivities(true);
		for (int call = 1; call < 5; call++) {
			rate();
		}
		rate();
		clickDialog(DialogInterface.BUTTON_POSITIVE);
		assertEquals("no store", ShadowToast.getTextOfLatestToast());
	}
}
