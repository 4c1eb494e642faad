// Replacement for the maker's library (rxbus part), written from the app's callers.
package com.base.library.rxbus.thread;

/** Where RxBus calls a subscriber method. */
public enum EventThread {
    /** On the main thread: at once when posted from it, else posted to the main Looper. */
    MAIN_THREAD,
    /** On the posting thread, at once. */
    IMMEDIATE
}
