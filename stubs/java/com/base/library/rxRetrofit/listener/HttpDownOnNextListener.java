// Replacement for the maker's library (rxRetrofit part), written from the app's callers.
package com.base.library.rxRetrofit.listener;

import android.util.Log;

/** Callbacks of one download started by HttpDownManager, all on the main thread. */
public abstract class HttpDownOnNextListener<T> {

    /** The download, with its progress so far; called as it progresses and once at the end. */
    public abstract void onNext(T t);

    /** Called before anything is fetched. */
    public abstract void onStart();

    /** Called when the whole file is written. */
    public abstract void onComplete();

    public void onError(Throwable e) {
        Log.w("HttpDownOnNextListener", "download failed", e);
    }

    /** Bytes written so far and the total size (-1 when the server does not say). */
    public void updateProgress(long readLength, long countLength) {
    }
}
