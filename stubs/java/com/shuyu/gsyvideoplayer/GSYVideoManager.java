// Stand-in for GSYVideoPlayer's GSYVideoManager (not served by any registry), written from the app's
// callers. It tracks the current player and the fullscreen state.
package com.shuyu.gsyvideoplayer;

import android.content.Context;

import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

public class GSYVideoManager {

    private static StandardGSYVideoPlayer current;
    private static boolean pausedHere;
    private static boolean fullScreen;

    /** Called by a player that starts; only one plays at a time, so the previous one pauses. */
    public static void setCurrent(StandardGSYVideoPlayer player) {
        if (current != null && current != player) {
            current.pausePlayback();
        }
        current = player;
        pausedHere = false;
    }

    /** Called by a player that enters fullscreen. */
    public static void setFullScreen(boolean value) {
        fullScreen = value;
    }

    /** Plays the current player again if onPause() paused it. */
    public static void onResume() {
        if (current != null && pausedHere) {
            current.startPlayback();
        }
        pausedHere = false;
    }

    /** Pauses the current player if it is playing. */
    public static void onPause() {
        if (current != null && current.isPlaying()) {
            current.pausePlayback();
            pausedHere = true;
        }
    }

    /** Stops the current player and forgets it, and leaves fullscreen. */
    public static void releaseAllVideos() {
        if (current != null) {
            current.pausePlayback();
        }
        current = null;
        pausedHere = false;
        fullScreen = false;
    }

    /** Back press: leaves fullscreen and returns true when in it, else false. */
    public static boolean backFromWindowFull(Context context) {
        // The context is ignored here and only the flag is read; GSYVideoPlayer's version uses the
        // context to find the fullscreen player view and remove it.
        if (fullScreen) {
            fullScreen = false;
            return true;
        }
        return false;
    }
}
