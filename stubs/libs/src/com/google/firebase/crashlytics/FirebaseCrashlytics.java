// Stand-in for Firebase's com.google.firebase.crashlytics.FirebaseCrashlytics (not served by any registry).
package com.google.firebase.crashlytics;

import java.util.HashMap;
import java.util.Map;

/** Records the user id and custom keys it is told, as the real one attaches them to crash reports. */
public class FirebaseCrashlytics {

    private static final FirebaseCrashlytics INSTANCE = new FirebaseCrashlytics();

    private String userId = "";
    private final Map<String, String> customKeys = new HashMap<>();

    public static FirebaseCrashlytics getInstance() {
        return INSTANCE;
    }

    public synchronized void setUserId(String id) {
        userId = id;
    }

    public synchronized void setCustomKey(String key, String value) {
        // Held in memory only, and no crash report is ever sent, unlike the library.
        customKeys.put(key, value);
    }
}
