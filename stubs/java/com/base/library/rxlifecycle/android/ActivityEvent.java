// Replacement for the maker's library (rxlifecycle part), written from the app's callers.
package com.base.library.rxlifecycle.android;

/** Lifecycle events of an RxAppCompatActivity, in the order they happen. */
public enum ActivityEvent {
    CREATE,
    START,
    RESUME,
    PAUSE,
    STOP,
    DESTROY
}
