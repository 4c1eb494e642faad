// Replacement for the maker's library (rxlifecycle part), written from the app's callers.
package com.base.library.rxlifecycle.android;

/** Lifecycle events of an RxFragment, in the order they happen. */
public enum FragmentEvent {
    ATTACH,
    CREATE,
    CREATE_VIEW,
    START,
    RESUME,
    PAUSE,
    STOP,
    DESTROY_VIEW,
    DESTROY,
    DETACH
}
