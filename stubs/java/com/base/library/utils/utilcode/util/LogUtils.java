// Replacement for the maker's library (utilcode part), written from the app's callers.
package com.base.library.utils.utilcode.util;

import android.util.Log;

public final class LogUtils {

    private static final String TAG = "LogUtils";

    private LogUtils() {
    }

    /** Logs the contents, space-separated, at debug level. */
    public static void d(Object... contents) {
        StringBuilder text = new StringBuilder();
        for (Object content : contents) {
            if (text.length() > 0) {
                text.append(' ');
            }
            text.append(content);
        }
        Log.d(TAG, text.toString());
    }
}
