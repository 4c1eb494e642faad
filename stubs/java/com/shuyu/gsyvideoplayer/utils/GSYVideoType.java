// Stand-in for GSYVideoPlayer's GSYVideoType (not served by any registry): a global show-type
// setting made before any player exists.
package com.shuyu.gsyvideoplayer.utils;

public class GSYVideoType {

    private static int showType;

    /**
     * Stored and never read here, while GSYVideoPlayer's render views size video by it.
     */
    public static void setShowType(int type) {
        showType = type;
    }
}
