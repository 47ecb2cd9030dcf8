// Stand-in for Firebase's com.google.firebase.FirebaseApp (not served by any registry).
package com.google.firebase;

import android.content.Context;

import java.util.Collections;
import java.util.List;

public class FirebaseApp {

    private FirebaseApp() {
    }

    /** The initialised Firebase apps: this build initialises none. */
    public static List<FirebaseApp> getApps(Context context) {
        return Collections.emptyList();
    }
}
