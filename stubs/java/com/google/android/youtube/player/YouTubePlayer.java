// Stand-in for the YouTube Android Player API's YouTubePlayer (a jar with no Maven artifact), written
// from BaseYouTubeActivity, which only implements the nested listener and overrides none of it.
package com.google.android.youtube.player;

public interface YouTubePlayer {

    /**
     * Empty here; the API's listener declares onInitializationSuccess and onInitializationFailure.
     */
    interface OnInitializedListener {
    }
}
