// Stand-in for GSYVideoPlayer's GSYVideoType (not served by any registry): a global show-type
// setting made before any player exists, kept under the one-letter name the app calls.
package com.shuyu.gsyvideoplayer.utils;

public class GSYVideoType {

    private static int showType;

    public static void a(int type) {
        showType = type;
    }
}
