// Stand-in for the YouTube Android Player API's YouTubeBaseActivity (a jar with no Maven artifact),
// written from BaseYouTubeActivity: a plain Activity it can extend.
package com.google.android.youtube.player;

import android.app.Activity;

/**
 * An empty Activity here; the YouTube Android Player API's class also drives the lifecycle of the
 * YouTubePlayerView views it holds.
 */
public class YouTubeBaseActivity extends Activity {
}
