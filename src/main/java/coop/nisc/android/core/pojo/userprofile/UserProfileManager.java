/*
 * Fetches a user profile from the server through UserProfileProvider and keeps it as Gson JSON
 * under the userProfile key of the current co-op's preferences. initUserProfile must run before
 * getUserProfile returns real data. Until then, or once the key is gone, readers get an empty
 * Profile and never null.
 */
package coop.nisc.android.core.pojo.userprofile;

import com.google.gson.Gson;

import coop.nisc.android.core.preference.PreferenceManager;
import coop.nisc.android.core.server.provider.UserProfileProvider;
import coop.nisc.android.core.server.response.DataProviderException;

import javax.inject.Inject;

/**
 * Keeps the signed-in user's {@link Profile} in the provider preferences as JSON.
 */
public class UserProfileManager {

    /**
     * The key lives in the provider preferences, which are per co-op, so each co-op keeps its own
     * profile.
     */
    public static final String USER_PROFILE = "userProfile";

    private final UserProfileProvider userProfileProvider;
    private final PreferenceManager preferenceManager;
    private final Gson gson;

    @Inject
    public UserProfileManager(UserProfileProvider userProfileProvider, PreferenceManager preferenceManager, Gson gson) {
        this.userProfileProvider = userProfileProvider;
        this.preferenceManager = preferenceManager;
        this.gson = gson;
    }

    /**
     * Fetches the profile of the given e-mail address from the server and stores it.
     */
    public void initUserProfile(String emailAddress) throws DataProviderException {
        Profile profile = userProfileProvider.getUserProfile(emailAddress);
        // apply() writes to disk asynchronously, but the in-memory preferences change at once, so
        // a following getUserProfile already sees the new JSON.
        preferenceManager.getProviderPreferences().edit().putString(USER_PROFILE, gson.toJson(profile)).apply();
    }

    /**
     * The stored profile, or an empty one when none was stored yet.
     */
    public Profile getUserProfile() {
        String json = preferenceManager.getProviderPreferences().getString(USER_PROFILE, null);
        Profile profile = json == null ? null : gson.fromJson(json, Profile.class);
        // Also covers stored text that Gson parses to null, such as "null", which falls back to an
        // empty Profile.
        return profile == null ? new Profile() : profile;
    }
}
