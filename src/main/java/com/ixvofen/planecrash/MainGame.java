/*
 * Runs a vertically scrolling obstacle game on an engine screen, with one state machine (MENU,
 * PLANEMENU, GAMEPLAY, RESTART, GAMEOVER) shared by Step, Draw, onTouch and BackPressed. The
 * engine calls LoadElements repeatedly with the percentage it last returned, and until that
 * reaches 100 Step does nothing and Draw shows only the loading bar. During play each step moves a
 * block of obstacle rows and stars down the screen, tests the plane against the solid parts of
 * each row and against each star's box, and on a hit starts a countdown that ends in GameOver,
 * which saves the score and unlocks achievements. Step and Draw compute the same row rectangles
 * and star positions from Configuration, so geometry changes must be made in both.
 */
package com.ixvofen.planecrash;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.StaticLayout;
import android.view.MotionEvent;
import android.widget.Toast;

import com.android.vending.billing.IabHelper;
import com.android.vending.billing.IabResult;
import com.android.vending.billing.Inventory;
import com.android.vending.billing.Purchase;
import com.ixvofen.nudge.AdvertHelper;
import com.ixvofen.nudge.Animator;
import com.ixvofen.nudge.Audio;
import com.ixvofen.nudge.BillingHelper;
import com.ixvofen.nudge.Callback;
import com.ixvofen.nudge.Instance;
import com.ixvofen.nudge.LeaderboardManager;
import com.ixvofen.nudge.LoadingBar;
import com.ixvofen.nudge.MessageManager;
import com.ixvofen.nudge.Rate;
import com.ixvofen.nudge.Screen;
import com.ixvofen.nudge.Share;
import com.ixvofen.nudge.SingleScore;
import com.ixvofen.nudge.Sprite;
import com.ixvofen.nudge.Text;
import com.ixvofen.nudge.Timer;

/**
 * Inherits from Screen the fields used here without a declaration (state, activity, advertHelper,
 * analyticsHelper, ad_counter, cameraY, wait_dont_show_adbanner_now) and the lifecycle callbacks
 * overridden below.
 */
public class MainGame extends Screen {
	SingleScore ScoreManager;
	Audio audio;
	int sound_button, sound_reject, sound_levelloose, sound_star;
	Sprite sound_off_sprite, sound_on_sprite;
	/**
	 * Values stored in the inherited state field; RESTART is the exit dialog drawn over the frozen
	 * play field.
	 */
	final int MENU = 1, GAMEPLAY = 2, GAMEOVER = 3, RESTART = 4, PLANEMENU = 5;
	Instance btn_play,btn_restart;
	/**
	 * Counts consecutive GAMEPLAY steps since game_over was set; Step resets it to 0 while
	 * game_over is false.
	 */
	int gameover_counter = 0;
	boolean game_over = false;
	long gameStartTime = 0;
	/**
	 * best_score is re-read from the leaderboard's top score in PlaneMenu, StartGame and GameOver,
	 * and gates plane buttons 1 and 2.
	 */
	int score = 0,best_score = 0;
	Plane plane;
	/**
	 * Sized from Plane.PLANE_IMG_REFERENCE so index i of a button matches Plane.plane_sprite[i]
	 * and the plane type passed to setPlaneType.
	 */
	Instance[] plane_btn = new Instance[Plane.PLANE_IMG_REFERENCE.length];
	/**
	 * Pixel y of the top edge of obstacle row 0; row i spans obstacleHeight*i + y_offset to
	 * obstacleHeight*(i+1) + y_offset, so increasing it moves every row and star down.
	 */
	float y_offset = 100;
	/**
	 * Half a gap width as a fraction of screen width; a gap centred at fraction h is open from (h
	 * - halfHoleSize)*width to (h + halfHoleSize)*width.
	 */
	float halfHoleSize = Configuration.HOLE_SIZE / 2;
	/**
	 * Both heights are in pixels and are set in Start from the screen height; they stay 0 before
	 * Start runs.
	 */
	int obstacleHeight = 0;
	int totalObstacleHeight = 0;
	/**
	 * One flag per entry of Configuration.STARS; a popped star is neither drawn nor collectable
	 * until the block wraps or StartGame clears the flags.
	 */
	boolean[] starPopped = new boolean[Configuration.STARS.length];
	Sprite star;
	Instance btn_leaderboard, btn_like, btn_achievments, btn_exit, btn_no, btn_yes, btn_sound, btn_share,btn_buy_ads,btn_left,btn_right;
	Screen screen;
	Typeface mainFont, seconderyFont;
	/**
	 * All paints are configured in Start from colour and dimension resources.
	 */
	Paint Title_Paint = new Paint(), gameover_Paint = new Paint(),Instruction_Paint = new Paint(), subTitle_Paint = new Paint(), menu_background_Paint = new Paint(), restart_Paint = new Paint(), score_Paint = new Paint(),  top_score_Paint = new Paint(), your_score_Paint = new Paint(), game_over_win_overlay_Paint = new Paint(),obstacle_Paint=new Paint(),buttonPaint=new Paint();
	LeaderboardManager leaderboardmanager;
	LoadingBar loadingBar;
	BillingHelper billingHelper;
	/**
	 * Drives the delayed slide-in of the like button scheduled in GameOver; it is advanced only in
	 * the GAMEOVER branch of Step.
	 */
	Timer timerLike = new Timer();
	MessageManager messageManager = new MessageManager();
	Share sharer = new Share();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		setDebugMode(Configuration.DEBUG_MODE);
		super.onCreate(savedInstanceState);
		// Alias of this, passed to helpers and used inside anonymous listeners.
		screen = this;

		// Force portrait orientation
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		// init leaderboard
		leaderboardmanager = new LeaderboardManager(this, getResources().getString(R.string.app_id), new String[] { getResources().getString(R.string.leaderboard_id) }, getResources().getString(R.string.google_Play_signed_in_successfully), getResources().getString(R.string.google_Play_signed_in_error));

		// set state to menu
		state = MENU;

		// initialize
		ScoreManager = new SingleScore(screen);
	}

	@Override
	public void Start() {
		super.Start();

		// init fonts
		mainFont = Typeface.createFromAsset(getAssets(), "RobotoThin.ttf");
		seconderyFont = Typeface.createFromAsset(getAssets(), "RobotoBold.ttf");

		// Text sizes come from dimension resources and are truncated to whole pixels by the int
		// cast.
		Title_Paint.setTextSize((int) getResources().getDimension(R.dimen.title));
		Title_Paint.setTextScaleX(1.2f);
		Title_Paint.setAntiAlias(true);
		Title_Paint.setColor(getColorRef(R.color.color_title));
		Title_Paint.setTypeface(mainFont);

		subTitle_Paint.setTextSize((int) getResources().getDimension(R.dimen.subtitle));
		subTitle_Paint.setAntiAlias(true);
		subTitle_Paint.setColor(getColorRef(R.color.color_title));
		subTitle_Paint.setTypeface(mainFont);

		gameover_Paint.setTextSize((int) getResources().getDimension(R.dimen.game_over_title));
		gameover_Paint.setAntiAlias(true);
		gameover_Paint.setColor(getColorRef(R.color.color_game_over_title));
		gameover_Paint.setTypeface(mainFont);
		
		Instruction_Paint.setTextSize((int) getResources().getDimension(R.dimen.instruction));
		Instruction_Paint.setAntiAlias(true);
		Instruction_Paint.setColor(getColorRef(R.color.color_instructions));
		Instruction_Paint.setTypeface(mainFont);

		score_Paint.setTextSize((int) getResources().getDimension(R.dimen.score));
		score_Paint.setTextScaleX(1.2f);
		score_Paint.setAntiAlias(true);
		score_Paint.setColor(getColorRef(R.color.color_title));
		score_Paint.setTypeface(mainFont);
		
		top_score_Paint.setTextSize((int) getResources().getDimension(R.dimen.top_score));
		top_score_Paint.setTextScaleX(1.2f);
		top_score_Paint.setAntiAlias(true);
		top_score_Paint.setColor(getColorRef(R.color.color_title));
		top_score_Paint.setTypeface(mainFont);

		your_score_Paint.setTextSize((int) getResources().getDimension(R.dimen.your_score));
		your_score_Paint.setAntiAlias(true);
		your_score_Paint.setColor(getColorRef(R.color.color_your_score));
		your_score_Paint.setTypeface(mainFont);

		restart_Paint.setTextSize((int) getResources().getDimension(R.dimen.yes_no));
		restart_Paint.setAntiAlias(true);
		restart_Paint.setColor(getColorRef(R.color.color_restart_text));
		restart_Paint.setTypeface(mainFont);
		
		obstacle_Paint.setAntiAlias(true);
		obstacle_Paint.setColor(getColorRef(R.color.color_obstacles));

		// init paints
		menu_background_Paint.setColor(getColorRef(R.color.color_trans_white_background));
		menu_background_Paint.setAntiAlias(true);
		game_over_win_overlay_Paint.setColor(getColorRef(R.color.color_game_over_overlay));
		game_over_win_overlay_Paint.setAntiAlias(true);
		
		// Alpha 80 of 255; Draw uses this paint to show locked plane buttons dimmed.
		buttonPaint.setAlpha(80);
		
		// CREATE LOADING BAR
		loadingBar = new LoadingBar(this, getColorRef(R.color.color_scorebar_background), getColorRef(R.color.color_scorebar_foreground), getColorRef(R.color.color_scorebar_overlay), 0, 0);
		// The bar is 70% of the screen width and centred, e.g. on a 1080 by 1920 screen it is 756
		// px wide at x 540, y 960.
		loadingBar.setWidth((int) (ScreenWidth() * .70f));
		loadingBar.x = ScreenWidth() / 2;
		loadingBar.y = ScreenHeight() * .5f;

		// init buttons
		initButtons();

		// if the plane menu was open, refresh it
		if (state == PLANEMENU) {
			// PlaneMenu re-reads best_score, so the lock state of the plane buttons is current
			// after Start runs again.
			PlaneMenu();
		}
		
		// Example: an OBSTACLE_HEIGHT fraction of 0.1 on a 1920 px screen gives rows 192 px tall,
		// and 20 rows give a 3840 px block.
		obstacleHeight=(int) (Configuration.OBSTACLE_HEIGHT*ScreenHeight());
		totalObstacleHeight=Configuration.OBSTACLES.length*obstacleHeight;
	}

	/**
	 * Rebuilds every button from screen-relative sizes, so it must run after the screen dimensions
	 * are known; each call replaces the previous Instance objects.
	 */
	public void initButtons() {
		// Start Button
		Sprite btn_start_sprite = new Sprite(BitmapFactory.decodeResource(getResources(), R.drawable.play), ScreenWidth() * .20f);
		btn_start_sprite.addBackground(1, getColorRef(R.color.color_buttons), (int) (ScreenWidth() * .4f), (int) (ScreenWidth() * .4f));
		btn_play = new Instance(btn_start_sprite, ScreenWidth() / 2, ScreenHeight() / 2, this, false);
		btn_play.setAnchor(.5f, .5f);
		if (state != MENU) {
			// Outside the menu the play button starts at scale 0; MainMenu animates its scale
			// again when the menu is reopened.
			btn_play.setScale(0);
		}

		// Leaderboard Button
		Sprite btn_leaderboard_sprite = new Sprite(BitmapFactory.decodeResource(getResources(), R.drawable.highscore), ScreenWidth() * .07f);
		btn_leaderboard_sprite.addBackground(1, getColorRef(R.color.color_buttons), ScreenWidth() / 8, ScreenWidth() / 4);
		btn_leaderboard = new Instance(btn_leaderboard_sprite, 0, 0, this, false);
		// Leaderboard sits just left of centre and achievements just right of it, both on the
		// bottom edge.
		btn_leaderboard.y = ScreenHeight() - (btn_leaderboard.getHeight() * 1f);
		btn_leaderboard.x = ScreenWidth() / 2 - btn_leaderboard.getWidth() * 1.1f;

		// Achievments Button
		Sprite btn_achievments_sprite = new Sprite(BitmapFactory.decodeResource(getResources(), R.drawable.achievments), ScreenWidth() * .05f);
		btn_achievments_sprite.addBackground(1, getColorRef(R.color.color_buttons), ScreenWidth() / 8, ScreenWidth() / 4);
		btn_achievments = new Instance(btn_achievments_sprite, 0, 0, this, false);
		btn_achievments.y = ScreenHeight() - (btn_achievments.getHeight() * 1f);
		btn_achievments.x = ScreenWidth() / 2 + btn_achievments.getWidth() * .1f;

		// Sound off Button
		sound_off_sprite = new Sprite(BitmapFactory.decodeResource(getResources(), R.drawable.sound_off), ScreenWidth() * .1f);
		sound_off_sprite.addBackground(1, getColorRef(R.color.color_buttons), ScreenWidth() / 5, ScreenWidth() / 5);

		// Sound on Button
		sound_on_sprite = new Sprite(BitmapFactory.decodeResource(getResources(), R.drawable.sound_on), ScreenWidth() * .1f);
		sound_on_sprite.addBackground(1, getColorRef(R.color.color_buttons), ScreenWidth() / 5, ScreenWidth() / 5);

		// Sound Button
		btn_sound = new Instance(sound_on_sprite, 0, 0, this, false);
		btn_sound.y = ScreenHeight() - (btn_sound.getHeight() * 1.2f);
		// Sound goes left of the leaderboard/achievements pair; exit goes right of it, and restart
		// below takes the same spot because exit is drawn only in MENU and restart only in
		// GAMEOVER.
		btn_sound.x = ScreenWidth() / 2 - btn_leaderboard.getWidth() / 2 - btn_sound.getWidth() * 1.5f;

		// Exit Button
		Sprite btn_exit_sprite = new Sprite(BitmapFactory.decodeResource(getResources(), R.drawable.exit), ScreenWidth() * .1f);
		btn_exit_sprite.addBackground(1, getColorRef(R.color.color_buttons), ScreenWidth() / 5, ScreenWidth() / 5);
		btn_exit = new Instance(btn_exit_sprite, 0, 0, this, false);
		btn_exit.y = ScreenHeight() - (btn_exit.getHeight() * 1.2f);
		btn_exit.x = ScreenWidth() / 2 + btn_leaderboard.getWidth() / 2 + btn_sound.getWidth() * .5f;

		// Yes Button
		btn_yes = new Instance(new Sprite(getResources().getString(R.string.Yes), (int) getResources().getDimension(R.dimen.yes_no), mainFont, getResources().getColor(R.color.color_restart_text)), 0, 0, this, false);
		btn_yes.y = ScreenHeight() * .55f;
		btn_yes.x = ScreenWidth() / 2 - btn_yes.getWidth() * 2;

		// No Button
		btn_no = new Instance(new Sprite(getResources().getString(R.string.No), (int) getResources().getDimension(R.dimen.yes_no), mainFont, getResources().getColor(R.color.color_restart_text)), 0, 0, this, false);
		btn_no.y = ScreenHeight() * .55f;
		btn_no.x = ScreenWidth() / 2 + btn_no.getWidth() * 1;

		// Replay Button
		Sprite btn_restart_sprite = new Sprite(BitmapFactory.decodeResource(getResources(), R.drawable.replay), ScreenWidth() * .1f);
		btn_restart_sprite.addBackground(1, getColorRef(R.color.color_buttons), ScreenWidth() / 5, ScreenWidth() / 5);
		btn_restart = new Instance(btn_restart_sprite, 0, 0, this, false);
		btn_restart.y = ScreenHeight() - (btn_restart.getHeight() * 1.2f);
		btn_restart.x = ScreenWidth() / 2 + btn_leaderboard.getWidth() / 2 + btn_restart.getWidth() * .5f;

		// Share Button
		btn_share = new Instance(new Sprite(BitmapFactory.decodeResource(getResources(), R.drawable.share), ScreenWidth() * .3f), 0, 0, this, false);
		btn_share.y = ScreenHeight() * .65f + (btn_share.getHeight() / 2);
		btn_share.x = ScreenWidth() / 2 - btn_share.getWidth() / 2;

		Sprite btn_like_sprite = new Sprite(BitmapFactory.decodeResource(getResources(), R.drawable.like), ScreenWidth() * .3f);
		btn_like = new Instance(btn_like_sprite, 0, 0, this, false);
		btn_like.x = ScreenWidth() / 2;
		btn_like.setAnchor(.5f, 0);
		// Starts fully above the top edge; GameOver resets it there and slides it down to y 0
		// after a delay.
		btn_like.y = -btn_like.getHeight();

		// Remove Ads Button
 		if ("".length() > 1) {
			Sprite btn_buy_ads_sprite = new Sprite(BitmapFactory.decodeResource(getResources(), R.drawable.no_ads), ScreenWidth() * .08f);
			btn_buy_ads_sprite.addBackground(1, getColorRef(R.color.color_buttons), ScreenWidth() / 5, ScreenWidth() / 5);
			btn_buy_ads = new Instance(btn_buy_ads_sprite, ScreenWidth() * .5f, 0, this, false);
			btn_buy_ads.y = ScreenHeight() - (btn_achievments.getHeight()) - (btn_buy_ads.getHeight() * 0.5f);
			btn_buy_ads.setAnchor(.5f, .5f);
		}
 		
 		// Right Button
 		Sprite btn_right_sprite = new Sprite(BitmapFactory.decodeResource(getResources(), R.drawable.right), ScreenWidth() * .3f);
 		btn_right = new Instance(btn_right_sprite, 0, 0, this, false);
 		// Left and right steering buttons are centre-anchored at 20% and 80% of the width near the
 		// bottom edge.
 		btn_right.y = ScreenHeight() -(btn_right.getHeight() * 0.7f);
 		btn_right.x =(ScreenWidth()  * 0.8f);
 		btn_right.setAnchor(0.5f, 0.5f);
 		
 		// Left Button
 		Sprite btn_left_sprite = new Sprite(BitmapFactory.decodeResource(getResources(), R.drawable.left), ScreenWidth() * .3f);
 		btn_left = new Instance(btn_left_sprite, 0, 0, this, false);
 		btn_left.y = ScreenHeight() -(btn_left.getHeight() * 0.7f);
 		btn_left.x =(ScreenWidth()  * 0.2f);
 		btn_left.setAnchor(0.5f, 0.5f);
	}

	/**
	 * Creates the music player and loads the four effect sounds into its pool; the returned ids
	 * are what playSoundFX is called with later.
	 */
	public void initAudio() {
		// init audio
		audio = new Audio(screen, R.raw.music);
		sound_button = audio.sp.load(activity, R.raw.button, 1);
		sound_reject = audio.sp.load(activity, R.raw.reject, 1);
		sound_levelloose = audio.sp.load(activity, R.raw.levelloose, 1);
		sound_star = audio.sp.load(activity, R.raw.star, 1);
	}

	@Override
	public int LoadElements(int loadingPercent) {
		// Each call runs one stage and returns the next percentage (0, 30, 50, 80, 100); the
		// engine passes the returned value back in, and 100 runs no stage.
		switch (loadingPercent) {
		case 0:
			initAudio();
			initAds(Configuration.BannerAd_unit_id, Configuration.InterstitialAd_unit_id);
			initAnalytics(Configuration.trackingId);
			analyticsHelper.AnalyticsView();
			loadingPercent = 30;
			break;
		case 30:
			// Create star
			star = new Sprite(BitmapFactory.decodeResource(getResources(), R.drawable.star), halfHoleSize * ScreenWidth());
			star.setAnchor(.5f, .5f);

			// generateSprites must run first because it fills Plane.plane_sprite, which the
			// buttons below read.
			Plane.generateSprites(screen);
			plane = new Plane(screen, ScreenWidth() * .5f, ScreenHeight() * .7f, 0);
			for (int i = 0; i < plane_btn.length; i++) {
				// Buttons are centred and stacked 1.5 times the first sprite's height apart, e.g.
				// height 200 on a 1920 px screen puts them at y 960, 1260 and 1560.
				plane_btn[i] = new Instance(Plane.plane_sprite[i], ScreenWidth() * .5f, ScreenHeight() * .5f + Plane.plane_sprite[0].getHeight() * i * 1.5f, this, false);
			}
			loadingPercent = 50;
			break;
		case 50:
			loadingPercent = 80;
			break;
		case 80:
			if ("".length() > 1) {
				// create a billing helper listener to get notified with refreshed purchases
				billingHelper = new BillingHelper(activity, new BillingHelper.RefreshListener() {
					public void onRefresh(boolean isPremium, Inventory inventory) {

					}
				}, new IabHelper.OnIabPurchaseFinishedListener() {
					public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
						System.out.println("Purchase successful " + result);
					}
				}, new IabHelper.OnConsumeFinishedListener() {
					@Override
					public void onConsumeFinished(Purchase purchase, IabResult result) {
					}
				}, "");
				// put here your product id,also add it to the developer console
				billingHelper.SKU_PREMIUM = "your_premium_upgrade_sku_here";
			}
			loadingPercent = 100;
			break;
		case 100:
			break;
		}
		// set progress of loading bar
		loadingBar.setProgress(loadingPercent);
		return loadingPercent;
	}

	@Override
	public synchronized void Step() {
		// The engine's own step runs before any game logic.
		super.Step();

		// wait for loading to finish before processing the screen
		if (getLoadingPercent() == 100) {
			
			// if premium is activated hide banners
			if("".length() > 1 && advertHelper.isBannerShown() && billingHelper.isPremium())
				advertHelper.hideBanner();
			
			// update buttons

			btn_play.Update();
			if ("".length() > 1 && !billingHelper.isPremium()) {
				btn_buy_ads.Update();
			}
				
			

			// check game state

			if (state == MENU) {
				btn_leaderboard.Update();
				btn_achievments.Update();
				btn_sound.Update();
				btn_exit.Update();
			} else if (state == GAMEPLAY) {
				messageManager.update();
				
				// game_over only starts a countdown. The final GameOver runs after more than
				// GAME_OVER_DELAY consecutive steps, which gives time for the loss sound and the
				// interstitial. Outside game over the counter stays at 0.
				if (game_over) {
					gameover_counter++;
				} else {
					gameover_counter = 0;
				}
				
				// GameOver sets state to GAMEOVER, so this branch and the counter stop running
				// after it is called once.
				if (gameover_counter > Configuration.GAME_OVER_DELAY) {
					GameOver();
				}

				if (!game_over) {
					//---------cotrols processing---------
					btn_left.Update();
					btn_right.Update();
					plane.Update();
					
					//---------leaving the screen ends the game---------
					if(plane.x > ScreenWidth() || plane.x <0) {
						startGameOverCountDown();
						return;
					}
					
					//---------update objects---------
					//up obstacles and collectibles
					y_offset += ScreenHeight() * Configuration.PLANE_SPEED;
					//if offset is out of screen reset
					if (y_offset >= ScreenHeight()) {
						// When the top row has reached the bottom edge the block is placed wholly
						// above the screen, its bottom at y 0, e.g. -3840 for 20 rows of 192 px;
						// stars reappear only at this wrap.
						y_offset = -totalObstacleHeight;
						//reset poped stars
						for(int i=0;i<Configuration.STARS.length;i++) {
							starPopped[i]=false;
						}
					}

					//---------check collision with stars---------
					for (int i = 0; i < Configuration.STARS.length; i++) {
						if (!starPopped[i]) {
							if (plane.CollidedWith((int) (Configuration.STARS[i][0] * ScreenWidth() - star.getWidth()/2),
									(int)((Configuration.OBSTACLES.length-Configuration.STARS[i][1])*obstacleHeight+y_offset+obstacleHeight/2-star.getHeight()/2), star.getWidth(), star.getHeight(), false)) {
								// Each star adds 1 to the score at most once per pass of the
								// block.
								score++;
								starPopped[i] = true;
								audio.playSoundFX(sound_star);
							}
						}
					}

					//---------check collision with obstacles---------
					boolean collision=false;
					for (int i = 0; i < Configuration.OBSTACLES.length; i++) {
						float holes[] = Configuration.OBSTACLES[i];
						// Solid parts are left of the first gap, between neighbouring gaps and
						// right of the last gap; e.g. width 1080, half size 0.15 and holes {0.3,
						// 0.7} give segments 0 to 162, 486 to 594 and 918 to 1080.
						if (plane.CollidedWith(0, (int) (obstacleHeight * i + y_offset), (int) (ScreenWidth() * (holes[0] - halfHoleSize)), obstacleHeight, false)) {
							collision=true;
						}
						for(int hole_i=1;hole_i<holes.length;hole_i++) {
							if((int) (ScreenWidth() * (holes[hole_i] - halfHoleSize) - ScreenWidth() * (holes[hole_i-1] + halfHoleSize)) > 0) {
								if (plane.CollidedWith((int) (ScreenWidth() * (holes[hole_i-1] + halfHoleSize)), 
										(int) (obstacleHeight * i + y_offset), 
										(int) (ScreenWidth() * (holes[hole_i] - halfHoleSize) - ScreenWidth() * (holes[hole_i-1] + halfHoleSize)), 
										obstacleHeight, false)) {
									collision=true;
								}
							}
						}
						int last_i=holes.length - 1;
						// Width is whatever remains from the end of the last gap to the right
						// edge.
						if (plane.CollidedWith((int) (ScreenWidth() * (holes[last_i] + halfHoleSize)), (int) (obstacleHeight * i + y_offset), (int) (ScreenWidth() - ScreenWidth() * (holes[last_i] + halfHoleSize)), obstacleHeight, false)) {
							collision=true;
						}
						if(collision) {
							// The first row with a hit starts the countdown, and returning skips
							// the rows below.
							startGameOverCountDown();
							return;
						}
					}
					
					
				}
			} else if (state == PLANEMENU) {
				// Only the plane buttons react in the selection menu.
				for (int i = 0; i < plane_btn.length; i++) {
					plane_btn[i].Update();
				}
			} else if (state == RESTART) {
				btn_share.Update();
			} else if (state == GAMEOVER) {
				btn_restart.Update();
				btn_share.Update();
				btn_leaderboard.Update();
				btn_achievments.Update();
				btn_sound.Update();
				btn_like.Update();
				// Advancing the timer only here means the like button's delay can only elapse
				// while the game over screen is stepped.
				timerLike.update();
			}
		}
	}

	@Override
	public synchronized void BackPressed() {
		// In GAMEPLAY, back opens the exit dialog, which also stops the game logic and any pending
		// countdown because Step handles only the GAMEPLAY branch; a second back resumes.
		if (state == MENU) {
			// exit program
			Exit();
		} else if (state == PLANEMENU) {
			// go back to menu
			MainMenu();
		} else if (state == GAMEPLAY) {
			// open exit dialog
			state = RESTART;
			audio.StopMusic();
		} else if (state == RESTART) {
			// cancel exit dialog
			state = GAMEPLAY;
			audio.PlayMusic();
		} else if (state == GAMEOVER) {
			// cancel game over menu
			MainMenu();
			// Clears the flag that StartGame sets for the duration of a run.
			wait_dont_show_adbanner_now=false;
		}
	}

	@Override
	public synchronized void onTouch(float TouchX, float TouchY, MotionEvent event) {
		// Each state reacts only to its own buttons; expandOnTouch calls its listener after the
		// button's touch animation.
		if (state == MENU) {
			if ("".length() > 1 && !billingHelper.isPremium()) {
				btn_buy_ads.expandOnTouch(event, new Animator.AnimationReadyListener() {
					public void onReady() {
						audio.playSoundFX(sound_button);
						billingHelper.purchasePremium();
					}
				});
			}

			btn_play.expandOnTouch(event, new Animator.AnimationReadyListener() {
				public void onReady() {
					audio.playSoundFX(sound_button);
					//---rateWithCounter will return true if it will show the rate dialog and false if it won't
					//---and then will open the menu normally
					if (!Rate.rateWithCounter(activity, Configuration.SHOW_RATE_AFTER_X_GAMEPLAYS, getResources().getString(R.string.rate_title), getResources().getString(R.string.rate_text), getResources().getString(R.string.unable_to_reach_market), getResources().getString(R.string.Alert_accept), getResources().getString(R.string.Alert_cancel))) {
						PlaneMenu();
					}
				}
			});

			btn_sound.expandOnTouch(event, new Animator.AnimationReadyListener() {
				public void onReady() {
					// toggleMasterMute returns true when sound is now muted, so the button shows
					// the matching icon.
					if (audio.toggleMasterMute()) {
						btn_sound.sprite = sound_off_sprite;
					} else {
						btn_sound.sprite = sound_on_sprite;
					}
				}
			});
			
			// With an empty app_id the leaderboard and achievement buttons neither react nor are
			// drawn, matching the same check in Draw.
			if (getResources().getString(R.string.app_id).length() > 0) {
				btn_leaderboard.expandOnTouch(event, new Animator.AnimationReadyListener() {
					public void onReady() {
						audio.playSoundFX(sound_button);
						leaderboardmanager.OpenLeaderboard(getResources().getString(R.string.leaderboard_id));
					}
				});
			}
			
			if (getResources().getString(R.string.app_id).length() > 0) {
				btn_achievments.expandOnTouch(event, new Animator.AnimationReadyListener() {
					public void onReady() {
						audio.playSoundFX(sound_button);
						leaderboardmanager.OpenAchievements();
					}
				});
			}

			btn_exit.expandOnTouch(event, new Animator.AnimationReadyListener() {
				public void onReady() {
					Exit();
				}
			});
		} else if (state == PLANEMENU) {
			for (int i = 0; i < plane_btn.length; i++) {
				// Copied into a final local because the anonymous listener captures it.
				final int i_const=i;
				plane_btn[i].expandOnTouch(event, new Animator.AnimationReadyListener() {
					public void onReady() {
						// The second plane unlocks at a best score of 10 and the third at 100. These
						// thresholds must match the dimmed buttons and info text in Draw.
						if (i_const == 1) {//---unlockable part 1
							if (best_score >= 10) {
								audio.playSoundFX(sound_button);
								plane.setPlaneType(i_const);
								StartGame();
							} else {
								audio.playSoundFX(sound_reject);
							}
						} else if (i_const == 2) {//---unlockable part 2
							if (best_score >= 100) {
								audio.playSoundFX(sound_button);
								plane.setPlaneType(i_const);
								StartGame();
							} else {
								audio.playSoundFX(sound_reject);
							}
						} else {//---default part
							audio.playSoundFX(sound_button);
							plane.setPlaneType(i_const);
							StartGame();
						}
					}
				});
			}
		} else if (state == GAMEPLAY) {
			if (!game_over) {
				
				// Both steering listeners stop sideways movement; the isTouched checks below run
				// after them in the same event and set the speed again while a button is held.
				btn_right.expandOnTouch(event, new Animator.AnimationReadyListener() {
					public void onReady() {
						plane.speedx=0;
					}
				});
				
				btn_left.expandOnTouch(event, new Animator.AnimationReadyListener() {
					public void onReady() {
						plane.speedx=0;
					}
				});
				
				//---pressing the left button moves the plane left
				if(btn_left.isTouched(event)){
					// Example: a PLANE_SPEED_SIDE of 0.01 on a 1080 px screen gives a speedx of
					// -10.8 to the left or 10.8 to the right.
					plane.speedx=-(ScreenWidth()*Configuration.PLANE_SPEED_SIDE);
				}
				//---pressing the right button moves the plane right
				if(btn_right.isTouched(event)){
					plane.speedx=(ScreenWidth()*Configuration.PLANE_SPEED_SIDE);
				}
			}
		} else if (state == RESTART) {
			btn_share.expandOnTouch(event, new Animator.AnimationReadyListener() {
				public void onReady() {
					audio.playSoundFX(sound_button);
					share();
				}
			});

			// No resumes the run and its music; Yes below returns to the menu without GameOver, so
			// the abandoned run's score is not submitted.
			btn_no.highlightOnTouch(event, getColorRef(R.color.color_restart_text_highlight), new Animator.AnimationReadyListener() {
				public void onReady() {
					audio.playSoundFX(sound_button);
					state = GAMEPLAY;
					audio.PlayMusic();
				}
			});

			btn_yes.highlightOnTouch(event, getColorRef(R.color.color_restart_text_highlight), new Animator.AnimationReadyListener() {
				public void onReady() {
					audio.playSoundFX(sound_button);
					MainMenu();
					wait_dont_show_adbanner_now=false;
				}
			});
		} else if (state == GAMEOVER) {
			btn_like.expandOnTouch(event, new Animator.AnimationReadyListener() {
				public void onReady() {
					openFacebookPage(activity, getResources().getString(R.string.facebook_page_name), getResources().getString(R.string.facebook_page_id), getResources().getString(R.string.unable_to_reach_page));
				}
			});

			if (getResources().getString(R.string.app_id).length() > 0) {
				btn_leaderboard.expandOnTouch(event, new Animator.AnimationReadyListener() {
					public void onReady() {
						audio.playSoundFX(sound_button);
						leaderboardmanager.OpenLeaderboard(getResources().getString(R.string.leaderboard_id));
					}
				});
			}
			
			if (getResources().getString(R.string.app_id).length() > 0) {
				btn_achievments.expandOnTouch(event, new Animator.AnimationReadyListener() {
					public void onReady() {
						audio.playSoundFX(sound_button);
						leaderboardmanager.OpenAchievements();
					}
				});
			}

			
			// Restarting keeps the plane type chosen last, since StartGame does not change it.
			btn_restart.expandOnTouch(event, new Animator.AnimationReadyListener() {
				public void onReady() {
					StartGame();
					audio.playSoundFX(sound_button);
				}
			});

			btn_share.expandOnTouch(event, new Animator.AnimationReadyListener() {
				public void onReady() {
					audio.playSoundFX(sound_button);
					share();
				}
			});

			btn_sound.expandOnTouch(event, new Animator.AnimationReadyListener() {
				public void onReady() {
					if (audio.toggleMasterMute()) {
						btn_sound.sprite = sound_off_sprite;
					} else {
						btn_sound.sprite = sound_on_sprite;
					}
				}
			});
		}
	}

	/**
	 * best_score is refreshed before the menu opens so the unlock checks in onTouch and the
	 * dimming in Draw use the current top score.
	 */
	public void PlaneMenu() {
		//---update best_score for unlockables
		best_score = leaderboardmanager.getTopScore(getResources().getString(R.string.leaderboard_id));
		state = PLANEMENU;
	}

	/**
	 * Restarts the play button's scale animation, since outside the menu initButtons leaves it at
	 * scale 0.
	 */
	public void MainMenu() {
		state = MENU;
		btn_play.animateScale(100, 20);
	}

	/**
	 * Resets every per-run value; a run can start from the plane menu or from the game over
	 * restart button.
	 */
	public void StartGame() {
		//---reset stars
		for(int i=0;i<Configuration.STARS.length;i++) {
			starPopped[i]=false;
		}
		//---reset game positions
		y_offset = ScreenHeight() * 0.5f-totalObstacleHeight;
		plane.speedx = 0;
		plane.accelerationx = 0;
		plane.x = ScreenWidth() * 0.5f;
		messageManager.removeAllMessages();
		// Stays true for the whole run and is cleared by GameOver or by leaving to the menu.
		wait_dont_show_adbanner_now=true;
		//---load best_score
		best_score = leaderboardmanager.getTopScore(getResources().getString(R.string.leaderboard_id));
		audio.PlayMusic();
		game_over = false;
		state = GAMEPLAY;
		score = 0;
		gameStartTime = SystemClock.elapsedRealtime();
	}

	

	/**
	 * Reached from Step after the countdown and from the interstitial's close listener;
	 * synchronized like Step, onTouch and BackPressed, so it shares their lock.
	 */
	public synchronized void GameOver() {
		audio.StopMusic();
		// save highscore
		leaderboardmanager.updateScore(score, true, getResources().getString(R.string.leaderboard_id));

		// reload best score
		best_score = leaderboardmanager.getTopScore(getResources().getString(R.string.leaderboard_id));

		// unlock achievements
		if (best_score >= 10) {
			leaderboardmanager.unlockAchievement(getResources().getString(R.string.Achievement_fighter_jet));
		}
		if (best_score >= 50) {
			leaderboardmanager.unlockAchievement(getResources().getString(R.string.Achievement_score_50));
		}
		if (best_score >= 75) {
			leaderboardmanager.unlockAchievement(getResources().getString(R.string.Achievement_score_75));
		}
		if (best_score >= 100) {
			leaderboardmanager.unlockAchievement(getResources().getString(R.string.Achievement_stealth_jet));
		}
		if (best_score >= 200) {
			leaderboardmanager.unlockAchievement(getResources().getString(R.string.Achievement_score_200));
		}
		if (best_score >= 1000) {
			leaderboardmanager.unlockAchievement(getResources().getString(R.string.Achievement_score_1000));
		}

		// animate like button
		btn_like.y = -btn_like.getHeight();
		timerLike.delay(2000, new Callback() {
			public void onReady(Object returnObj) {
				btn_like.animatePosition(ScreenWidth() / 2, 0, 20, null);
			}
		});

		state = GAMEOVER;
		wait_dont_show_adbanner_now=false;
	}
	
	/**
	 * Called once per run, because after game_over is set Step no longer runs the out-of-screen
	 * and collision checks that call it.
	 */
	public void startGameOverCountDown() {
		if ("".length() > 1) {
			if (!billingHelper.isPremium())
				loadInterstitial();
		} else
			loadInterstitial();

		game_over = true;
		audio.playSoundFX(sound_levelloose);
	}
	
	public void loadInterstitial() {
		// ad_counter counts game overs across runs; e.g. with a threshold of 3 it goes 1, 2, 3,
		// the interstitial opens and the counter returns to 0.
		ad_counter++;
		// show an interstitial every third game over
		if (ad_counter >= Configuration.ad_shows_every_X_gameovers) {
			advertHelper.openInterstitialAd(new AdvertHelper.InterstitialListener() {
				@Override
				public void onClosed() {
					// Closing the interstitial goes straight to the game over screen.
					GameOver();
				}

				@Override
				public void onNotLoaded() {
				}
			});
			ad_counter = 0;
		}
	}

	public void share() {
		// take screenshot from the game render
		Bitmap screenshot = Bitmap.createBitmap(ScreenWidth(), ScreenHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas();
		canvas.setBitmap(screenshot);
		int temp_state = state;
		// Draw renders the play field for GAMEPLAY without the exit or game over overlays; the
		// previous state is restored right after.
		state = GAMEPLAY;
		Draw(canvas);
		state = temp_state;

		// share the screenshot
		sharer.share_screenshot(this, screenshot);
	}

	/**
	 * Static, so it needs the activity passed in for the package manager, intents and toast.
	 */
	public static void openFacebookPage(Activity activity, String fbPageName, String fbPageId, String unable_to_reach_page_error) {
		Intent goToFB;
		try {
			// check if facebook app is installed
			activity.getPackageManager().getPackageInfo("com.facebook.katana", 0);
			goToFB = new Intent(Intent.ACTION_VIEW, Uri.parse("fb://page/" + fbPageId));
		} catch (Exception e) {
			goToFB = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/" + fbPageName));
		}
		// open facebook page
		try {
			// If no activity can handle the chosen intent, a long toast with the given message is
			// shown instead.
			activity.startActivity(goToFB);
		} catch (ActivityNotFoundException ex) {
			Toast.makeText(activity, unable_to_reach_page_error, Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public void Draw(Canvas canvas) {
		if (getLoadingPercent() == 100) {
			Rect bounds = new Rect();
			canvas.drawColor(getColorRef(R.color.color_background));

			if (state == MENU) {
				// Title is centred by subtracting half its measured width and is shifted by the
				// inherited cameraY.
				canvas.drawText(getResources().getString(R.string.Title), ScreenWidth() / 2 - (Title_Paint.measureText(getResources().getString(R.string.Title)) / 2), (ScreenHeight() * .15f) - cameraY, Title_Paint);

				// The title's text bounds place the subtitle below it: 10% of the height plus
				// twice the title's bound height.
				Title_Paint.getTextBounds(getResources().getString(R.string.Title), 0, getResources().getString(R.string.Title).length(), bounds);
				canvas.drawText(getResources().getString(R.string.Subtitle), ScreenWidth() / 2 - (subTitle_Paint.measureText(getResources().getString(R.string.Subtitle)) / 2), (ScreenHeight() * .1f) + bounds.height() * 2 - cameraY, subTitle_Paint);

				btn_play.draw(canvas);
				if (getResources().getString(R.string.app_id).length() > 0) {
					btn_leaderboard.draw(canvas);
				}
				if (getResources().getString(R.string.app_id).length() > 0) {
					btn_achievments.draw(canvas);
				}
				btn_sound.draw(canvas);
				btn_exit.draw(canvas);

				if ("".length() > 1 && !billingHelper.isPremium()) {
					btn_buy_ads.draw(canvas);
				}
				
			} else if (state==PLANEMENU) {
				Text.drawText(canvas, gameover_Paint, getResources().getString(R.string.SelectPlane), 0, (0.1f * ScreenHeight()), ScreenWidth(), 0.7f, Text.ALIGN_CENTER);
				
				
				//---draw plane 2 must reach info
				if(best_score<10) {
					Text.drawText(canvas, Instruction_Paint, getResources().getString(R.string.Plane2_info),ScreenWidth()*0.3f, plane_btn[1].y-plane_btn[1].getHeight()*0.5f, ScreenWidth()*0.4f, 0.7f, Text.ALIGN_CENTER);
				}
				
				//---draw plane 3 must reach info
				if(best_score<100) {
					Text.drawText(canvas, Instruction_Paint, getResources().getString(R.string.Plane3_info),ScreenWidth()*0.3f, plane_btn[2].y-plane_btn[2].getHeight()*0.5f, ScreenWidth()*0.4f, 0.7f, Text.ALIGN_CENTER);
				}
				
				for (int i = 0; i < plane_btn.length; i++) {
					if (i == 1) {
						if (best_score >= 10) {
							plane_btn[i].draw(canvas);
						} else {
							// Locked planes are drawn with buttonPaint at alpha 80.
							plane_btn[i].draw(canvas,buttonPaint);
						}
					} else if (i == 2) {
						if (best_score >= 100) {
							plane_btn[i].draw(canvas);
						} else {
							plane_btn[i].draw(canvas,buttonPaint);
						}
					} else {
						plane_btn[i].draw(canvas);
					}
				}
			} else if (state == GAMEPLAY || state == RESTART || state == GAMEOVER) {
				// draw obstacles
				for (int i = 0; i < Configuration.OBSTACLES.length; i++) {
					float holes[] = Configuration.OBSTACLES[i];
					canvas.drawRect(0, obstacleHeight * i + y_offset, ScreenWidth() * (holes[0] - halfHoleSize), obstacleHeight * (i + 1) + y_offset, obstacle_Paint);
					for(int hole_i=1;hole_i<holes.length;hole_i++) {
						if((int) (ScreenWidth() * (holes[hole_i] - halfHoleSize) - ScreenWidth() * (holes[hole_i-1] + halfHoleSize)) > 0) {
							canvas.drawRect(ScreenWidth() * (holes[hole_i-1] + halfHoleSize), obstacleHeight * i + y_offset, ScreenWidth() * (holes[hole_i] - halfHoleSize), obstacleHeight * (i + 1) + y_offset, obstacle_Paint);
						}
					}
					int last_i=holes.length - 1;
					canvas.drawRect(ScreenWidth() * (holes[last_i] + halfHoleSize), obstacleHeight * i + y_offset, ScreenWidth(), obstacleHeight * (i + 1) + y_offset, obstacle_Paint);
				}
				
				//---draw stars
				for (int i = 0; i < Configuration.STARS.length; i++) {
					if (!starPopped[i]) {
						// The star sprite is centre-anchored, so this passes its centre, while
						// Step offsets by half its size to get the box corner.
						star.draw(canvas, Configuration.STARS[i][0] * ScreenWidth(), (Configuration.OBSTACLES.length-Configuration.STARS[i][1])*obstacleHeight+y_offset+obstacleHeight/2);
					}
				}
				
				
				//---draw score
				if (state != GAMEOVER) {
					// Under GAMEOVER the score is shown inside the overlay instead.
					Text.drawText(canvas, score_Paint, score + "", 0, (0.15f * ScreenHeight()), ScreenWidth(), Text.ALIGN_CENTER);
				}
				
				
				//---draw plane
				plane.draw(canvas);
				
				
				//---draw UI buttons
				btn_left.draw(canvas);
				btn_right.draw(canvas);
				
				//--draw messages
				messageManager.draw(canvas);

				// Overlays are drawn after the play field so they cover it.
				if (state == RESTART) {
					//---draw popup menu overlay
					canvas.drawRect(0, 0, ScreenWidth(), ScreenHeight(), menu_background_Paint);
					canvas.drawText(getResources().getString(R.string.exit_question), ScreenWidth() / 2 - (restart_Paint.measureText(getResources().getString(R.string.exit_question)) / 2), (ScreenHeight() * .45f), restart_Paint);
					btn_no.draw(canvas);
					btn_yes.draw(canvas);
					btn_share.draw(canvas);
				}

				if (state == GAMEOVER) {
					//---draw game over menu overlay
					canvas.drawRect(0, 0, ScreenWidth(), ScreenHeight(), game_over_win_overlay_Paint);
					Text.drawText(canvas, gameover_Paint, getResources().getString(R.string.game_over_loose), 0, (0.1f * ScreenHeight()), ScreenWidth(), 0.7f, Text.ALIGN_CENTER);
					Text.drawText(canvas, your_score_Paint, getResources().getString(R.string.your_score), 0, (ScreenHeight() * .45f), ScreenWidth(), Text.ALIGN_CENTER);
					// The returned layout's height places the top score line directly below the
					// score.
					StaticLayout scoreLayout = Text.drawText(canvas, score_Paint, score + "", 0, (ScreenHeight() * .5f), ScreenWidth(), Text.ALIGN_CENTER);
					Text.drawText(canvas, top_score_Paint, "(" + getResources().getString(R.string.top) + best_score + ")", 0, (ScreenHeight() * .5f)+(scoreLayout.getHeight()), ScreenWidth(), Text.ALIGN_CENTER);
					btn_restart.draw(canvas);
					if (getResources().getString(R.string.app_id).length() > 0) {
						btn_leaderboard.draw(canvas);
					}
					if (getResources().getString(R.string.app_id).length() > 0) {
						btn_achievments.draw(canvas);
					}
					btn_share.draw(canvas);
					btn_like.draw(canvas);
					btn_sound.draw(canvas);
				}
			}
		} else {
			// Until loading reaches 100 only the background and the progress bar are drawn.
			canvas.drawColor(getResources().getColor(R.color.color_background));
			loadingBar.draw(canvas);
		}
		// The engine's drawing runs last, on top of the game's.
		super.Draw(canvas);
	}
	
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// Forwarded so the sharer can continue after the user answers a permission request.
		sharer.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Results are forwarded to the leaderboard manager on every call.
		leaderboardmanager.onActivityResult(requestCode, resultCode, data);

		if (billingHelper != null)
			if (billingHelper.onActivityResult(requestCode, resultCode, data)) {
			}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Music resumes only during play; onPause pauses it in every state.
		if (state == GAMEPLAY)
			audio.unPauseMusic();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onPause() {
		// audio is created in the first loading stage, so it can still be null if the activity
		// pauses or is destroyed before that.
		if (audio != null) {
			audio.PauseMusic();
		}
		super.onPause();
	}

	@Override
	public void onDestroy() {
		if (audio != null) {
			audio.StopMusic();
		}
		super.onDestroy();
		if (billingHelper != null)
			billingHelper.onDestroy();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// The leaderboard manager is started and stopped together with the activity.
		leaderboardmanager.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
		leaderboardmanager.onStop();
	}
}
