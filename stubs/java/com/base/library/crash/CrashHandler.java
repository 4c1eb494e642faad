// Replacement for the maker's library (crash part), written from the app's callers.
package com.base.library.crash;

import android.app.Application;
import android.content.Intent;
import android.util.Log;

/**
 * On an uncaught exception: logs it, starts the given activity again in a fresh task, then hands
 * the exception on to the handler that was installed before.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private static final CrashHandler INSTANCE = new CrashHandler();

    private Application app;
    private Class<?> restartActivity;
    private Thread.UncaughtExceptionHandler previous;

    public static CrashHandler getInstance() {
        return INSTANCE;
    }

    public void init(Application application, Class<?> activity) {
        app = application;
        restartActivity = activity;
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        // A second init must not make this handler its own predecessor.
        if (current != this) {
            previous = current;
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        Log.e("CrashHandler", "Uncaught exception in " + thread.getName(), throwable);
        try {
            Intent intent = new Intent(app, restartActivity);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            app.startActivity(intent);
        } catch (RuntimeException e) {
            Log.e("CrashHandler", "Cannot restart " + restartActivity, e);
        }
        if (previous != null) {
            previous.uncaughtException(thread, throwable);
        }
    }
}
