// Stand-in for GSYVideoPlayer's ExoPlayerCacheManager (not served by any registry): the app only
// passes its class to CacheFactory.setCacheManager.
package tv.danmaku.ijk.media.exo2;

/**
 * Empty here; the GSYVideoPlayer class caches media through ExoPlayer.
 */
public class ExoPlayerCacheManager {
}
