// Replacement for the maker's library (analytics part), written from the app's callers.
// A plain analytics stand-in: it logs each event and keeps it in memory; nothing is sent anywhere.
package com.base.library.utils;

import android.os.Bundle;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DataReportUtils {

    private static final String TAG = "DataReport";
    private static final DataReportUtils INSTANCE = new DataReportUtils();

    private final List<Event> events = new ArrayList<>();
    private String userId;

    public static DataReportUtils getInstance() {
        return INSTANCE;
    }

    /** Records the event under {@code key} with its parameters (may be null). */
    public synchronized void report(String key, Bundle bundle) {
        Bundle params = bundle == null ? new Bundle() : new Bundle(bundle);
        events.add(new Event(key, params, userId));
        Log.i(TAG, key + " " + params + " user=" + userId);
    }

    public synchronized String getUserId() {
        return userId;
    }

    public synchronized void setUserId(String userId) {
        this.userId = userId;
    }

    /** The events recorded so far, oldest first. */
    public synchronized List<Event> getEvents() {
        return Collections.unmodifiableList(new ArrayList<>(events));
    }

    /** One recorded event. */
    public static final class Event {
        private final String key;
        private final Bundle params;
        private final String userId;

        Event(String key, Bundle params, String userId) {
            this.key = key;
            this.params = params;
            this.userId = userId;
        }

        public String getKey() {
            return key;
        }

        public Bundle getParams() {
            return params;
        }

        /** The user id set when the event was reported, or null. */
        public String getUserId() {
            return userId;
        }
    }
}
