// Stand-in for GSYVideoPlayer's StandardGSYVideoPlayer (not served by any registry), written from the
// app's callers. The real player is a device-level renderer; this one decodes nothing: it inflates
// the subclass's layout and keeps the url, the settings and the playing state it is given.
package com.shuyu.gsyvideoplayer.video;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.shuyu.gsyvideoplayer.GSYVideoManager;

import java.io.File;
import java.util.Map;

public class StandardGSYVideoPlayer extends FrameLayout {

    private String url;
    private boolean playing;
    private boolean looping;
    private boolean showPauseCover;
    private boolean autoFullWithSize;
    private boolean releaseWhenLossAudio;
    private boolean showFullAnimation;

    /** fullFlag marks a fullscreen copy in the real player; the stand-in has no such copy. */
    public StandardGSYVideoPlayer(Context context, Boolean fullFlag) {
        super(context);
        init(context);
    }

    public StandardGSYVideoPlayer(Context context) {
        super(context);
        init(context);
    }

    public StandardGSYVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        int layoutId = getLayoutId();
        if (layoutId != 0) {
            inflate(context, layoutId, this);
        }
    }

    /** The player's own layout; subclasses return theirs, 0 inflates nothing. */
    public int getLayoutId() {
        // Returns 0 here, so a plain instance has no controls; GSYVideoPlayer's standard player
        // returns its own standard layout.
        return 0;
    }

    /** Takes a new source and stops; true when there is something to play. */
    public boolean setUp(String url, boolean cacheWithPlay, File cachePath, Map<String, String> mapHeadData, String title) {
        // The cache flag, cache path, headers and title are ignored here; GSYVideoPlayer uses them
        // to cache the stream, send the request headers and show the title.
        this.url = url;
        playing = false;
        return url != null && !url.isEmpty();
    }

    /** Starts playing and becomes the player GSYVideoManager pauses, resumes and releases. */
    public void startPlayback() {
        playing = true;
        GSYVideoManager.setCurrent(this);
    }

    public void pausePlayback() {
        playing = false;
    }

    public boolean isPlaying() {
        return playing;
    }

    /** The child view tagged "fullscreen" in the layout. */
    public View getFullscreenButton() {
        return findViewWithTag("fullscreen");
    }

    /** Only records the fullscreen state: a back press (GSYVideoManager.backFromWindowFull) leaves it. */
    public void startFullScreen(Context context, boolean actionBar, boolean statusBar) {
        GSYVideoManager.setFullScreen(true);
    }

    public void setLooping(boolean looping) {
        this.looping = looping;
    }

    public void setShowPauseCover(boolean showPauseCover) {
        this.showPauseCover = showPauseCover;
    }

    public void setAutoFullWithSize(boolean autoFullWithSize) {
        this.autoFullWithSize = autoFullWithSize;
    }

    public void setReleaseWhenLossAudio(boolean releaseWhenLossAudio) {
        this.releaseWhenLossAudio = releaseWhenLossAudio;
    }

    public void setShowFullAnimation(boolean showFullAnimation) {
        this.showFullAnimation = showFullAnimation;
    }
}
