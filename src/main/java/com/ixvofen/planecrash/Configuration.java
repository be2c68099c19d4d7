/*
 * Gathers the game's tuning values as package-visible static final constants: a debug switch,
 * rating and ad intervals, plane speeds, obstacle and hole sizes, a game-over delay, advertising,
 * billing and tracking identifiers, and two float tables. The class declares only fields and no
 * methods, so each value is read straight from these fields.
 */
package com.ixvofen.planecrash;

public class Configuration {
    static final boolean DEBUG_MODE = false;
    static final int SHOW_RATE_AFTER_X_GAMEPLAYS = 5;//Show a dilog to rate the game after X plays (user can also tap "Later" so the question will happen more than once)

    //Sizes
    static final float PLANE_SPEED = 0.04f;
    /**
     * At 0.01 this is a quarter of PLANE_SPEED's 0.04, and it is a float fraction like the sizes
     * below.
     */
    static final float PLANE_SPEED_SIDE = 0.01f;
    static final float OBSTACLE_HEIGHT = 0.2f;
    static final float HOLE_SIZE = 0.35f;
    /**
     * Unlike the float sizes above, this is a whole-number count.
     */
    static final int GAME_OVER_DELAY = 20;

    //Publicity
    static final String BannerAd_unit_id = "YOUR_BANNER_AD_UNIT_ID";
    static final String InterstitialAd_unit_id = "YOUR_INTERSTITIAL_AD_UNIT_ID";//full screen
    static final int ad_shows_every_X_gameovers = 3;//Every how many plays the ad should show

    //Billing
    static final String PUBLIC_KEY="";//Get this from Google Play
    static final String SKU_PREMIUM = "your_premium_upgrade_sku_here";//Configure this on Google Play

    //Tracking
    static final String trackingId = "";//Id for Google Analytics

    /**
     * Each row holds one or two fractions between 0.15 and 0.85, and most rows come in equal
     * neighbouring pairs. Single-value rows open and close the table, and the two-value rows sit
     * between them. In every two-value row the values mirror around 0.5, so they always add up to
     * 1 (for example {0.3f, 0.7f}, since 0.3 + 0.7 = 1).
     */
    static final float[][] OBSTACLES = {
            {0.5f}, {0.5f}, {0.4f}, {0.4f}, {0.3f}, {0.3f}, {0.2f}, {0.2f},
            {0.3f}, {0.3f}, {0.4f}, {0.4f}, {0.5f}, {0.5f},
            {0.4f}, {0.4f}, {0.3f}, {0.3f}, {0.2f}, {0.2f},
            {0.3f}, {0.3f}, {0.4f}, {0.4f}, {0.5f}, {0.5f},
            {0.6f}, {0.6f}, {0.7f}, {0.7f}, {0.6f}, {0.6f}, {0.5f}, {0.5f},
            {0.6f}, {0.6f}, {0.7f}, {0.7f}, {0.6f}, {0.6f}, {0.5f}, {0.5f},
            {0.6f}, {0.6f}, {0.7f}, {0.7f}, {0.6f}, {0.6f}, {0.5f}, {0.5f},
            {0.5f}, {0.5f}, {0.45f}, {0.41f}, {0.38f},
            {0.35f}, {0.3f}, {0.3f}, {0.34f}, {0.36f}, {0.38f},
            {0.4f}, {0.42f}, {0.45f}, {0.45f}, {0.45f, 0.55f},
            {0.4f, 0.6f}, {0.4f, 0.6f}, {0.35f, 0.65f}, {0.35f, 0.65f},
            {0.3f, 0.7f}, {0.3f, 0.7f}, {0.25f, 0.75f}, {0.25f, 0.75f},
            {0.2f, 0.8f}, {0.2f, 0.8f}, {0.15f, 0.85f}, {0.15f, 0.85f},
            {0.2f, 0.8f}, {0.2f, 0.8f}, {0.25f, 0.75f}, {0.25f, 0.75f},
            {0.3f, 0.7f}, {0.3f, 0.7f}, {0.35f, 0.65f}, {0.35f, 0.65f},
            {0.4f, 0.6f}, {0.4f, 0.6f}, {0.45f, 0.55f}, {0.45f, 0.55f},
            {0.4f, 0.6f}, {0.4f, 0.6f}, {0.35f, 0.65f}, {0.35f, 0.65f},
            {0.3f, 0.7f}, {0.3f, 0.7f}, {0.25f, 0.75f}, {0.25f, 0.75f},
            {0.2f, 0.8f}, {0.2f, 0.8f}, {0.15f, 0.85f}, {0.15f, 0.85f},
            {0.2f, 0.8f}, {0.2f, 0.8f}, {0.25f, 0.75f}, {0.25f, 0.75f},
            {0.3f, 0.7f}, {0.3f, 0.7f}, {0.35f, 0.65f}, {0.35f, 0.65f},
            {0.4f, 0.6f}, {0.4f, 0.6f}, {0.45f, 0.55f},
            {0.5f}, {0.5f}, {0.5f}, {0.5f}, {0.45f}, {0.45f}, {0.4f}, {0.4f}, {0.35f}, {0.35f}, {0.3f}, {0.3f}, {0.25f}, {0.25f},
            {0.3f}, {0.3f}, {0.35f}, {0.35f}, {0.4f}, {0.4f}, {0.45f}, {0.45f}, {0.5f}, {0.5f}, {0.55f}, {0.55f}, {0.6f}, {0.6f},
            {0.65f}, {0.65f}, {0.7f}, {0.7f}, {0.75f}, {0.75f}, {0.8f}, {0.8f}, {0.75f}, {0.75f}, {0.7f}, {0.7f}, {0.65f}, {0.65f},
            {0.6f}, {0.6f}, {0.6f}, {0.6f}, {0.6f}, {0.6f}, {0.55f}, {0.55f}, {0.5f}, {0.5f}, {0.5f}, {0.5f}, {0.5f}, {0.5f},
            {0.5f}, {0.5f}, {0.5f}, {0.5f},
    };
    /**
     * Each row is a pair whose first value lies between 0.2 and 0.8. The second value never
     * decreases, running from 5 to 170, and two rows share 102 ({0.3f, 102f} and {0.7f, 102f}).
     */
    static final float[][] STARS = {{0.5f, 5f}, {0.55f, 11f}, {0.7f, 20f}, {0.8f, 25f}, {0.65f, 30f}, {0.55f, 35f}, {0.45f, 38f},
            {0.35f, 42f}, {0.3f, 48f}, {0.4f, 53f}, {0.5f, 59f}, {0.35f, 63f}, {0.75f, 68f}, {0.2f, 70f}, {0.2f, 74f},
            {0.35f, 80f}, {0.6f, 82f}, {0.4f, 85f}, {0.35f, 88f}, {0.7f, 90f}, {0.2f, 94f}, {0.8f, 97f}, {0.25f, 100f},
            {0.3f, 102f}, {0.7f, 102f}, {0.45f, 108f}, {0.38f, 112f}, {0.3f, 115f}, {0.38f, 118f}, {0.6f, 125f},
            {0.6f, 130f}, {0.7f, 135f}, {0.5f, 140f}, {0.6f, 145f}, {0.4f, 150f}, {0.3f, 155f}, {0.5f, 160f},
            {0.2f, 166f}, {0.4f, 170f},
    };
}
