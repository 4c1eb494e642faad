// Replacement for the maker's library (utilcode part), written from the app's callers.
package com.base.library.utils.utilcode.util;

import android.os.Handler;
import android.os.Looper;
import android.support.annotation.StringRes;
import android.widget.Toast;

/** Short toasts from any thread, shown on the main thread. */
public final class ToastUtils {

    private ToastUtils() {
    }

    public static void showShort(@StringRes int resId) {
        showShort(Utils.getApp().getString(resId));
    }

    public static void showShort(final CharSequence text) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(Utils.getApp(), text, Toast.LENGTH_SHORT).show();
        } else {
            new Handler(Looper.getMainLooper()).post(
                    () -> Toast.makeText(Utils.getApp(), text, Toast.LENGTH_SHORT).show());
        }
    }
}
