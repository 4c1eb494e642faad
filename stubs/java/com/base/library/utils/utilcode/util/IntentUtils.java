// Replacement for the maker's library (utilcode part), written from the app's callers.
package com.base.library.utils.utilcode.util;

import android.content.Intent;

public final class IntentUtils {

    private IntentUtils() {
    }

    /** An ACTION_SEND intent sharing the text as text/plain. */
    public static Intent getShareTextIntent(String content) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, content);
        return intent;
    }
}
