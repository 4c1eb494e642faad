// Stand-in for GSYVideoPlayer's Exo2PlayerManager (not served by any registry): the app only passes
// its class to PlayerFactory.setPlayManager.
package tv.danmaku.ijk.media.exo2;

/**
 * Empty here; the GSYVideoPlayer class plays media through ExoPlayer.
 */
public class Exo2PlayerManager {
}
