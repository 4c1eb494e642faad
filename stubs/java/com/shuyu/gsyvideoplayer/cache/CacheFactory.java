// Stand-in for GSYVideoPlayer's CacheFactory (not served by any registry): keeps the chosen cache
// manager class. The stand-in player caches nothing, so the class is only recorded.
package com.shuyu.gsyvideoplayer.cache;

public class CacheFactory {

    private static Class<?> cacheManager;

    /**
     * Any class is accepted here; GSYVideoPlayer's version takes only cache manager
     * implementations.
     */
    public static void setCacheManager(Class<?> manager) {
        cacheManager = manager;
    }
}
