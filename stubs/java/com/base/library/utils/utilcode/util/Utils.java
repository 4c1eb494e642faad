// Replacement for the maker's library (utilcode part), written from the app's callers.
package com.base.library.utils.utilcode.util;

import android.app.Application;

/** Holds the Application, which the other utilities use as their Context. */
public final class Utils {

    private static Application app;

    private Utils() {
    }

    /** Call once, first thing in Application.onCreate. */
    public static void init(Application application) {
        app = application;
    }

    public static Application getApp() {
        if (app == null) {
            throw new IllegalStateException("Utils.init(Application) has not been called");
        }
        return app;
    }
}
