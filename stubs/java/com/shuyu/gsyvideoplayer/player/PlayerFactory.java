// Stand-in for GSYVideoPlayer's PlayerFactory (not served by any registry): keeps the chosen player
// manager class. The stand-in player decodes nothing, so the class is only recorded.
package com.shuyu.gsyvideoplayer.player;

public class PlayerFactory {

    private static Class<?> playManager;

    /**
     * Any class is accepted here; GSYVideoPlayer's version takes only player manager
     * implementations.
     */
    public static void setPlayManager(Class<?> manager) {
        playManager = manager;
    }
}
