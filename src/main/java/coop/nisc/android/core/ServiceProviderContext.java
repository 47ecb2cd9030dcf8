/*
 * Keeps the chosen co-op as one ServiceProvider, stored as Gson JSON under a single key of the
 * global preferences. The constructor restores it, setCurrent replaces the field and the stored
 * JSON together, and the getters derive the domain and cloud from the in-memory copy without
 * reading preferences again.
 */
package coop.nisc.android.core;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

import coop.nisc.android.core.pojo.domain.CloudEnvironment;
import coop.nisc.android.core.pojo.utility.ServiceProvider;
import coop.nisc.android.core.preference.PreferenceManager;

import javax.inject.Inject;

/**
 * The co-op (service provider) the app is set up for: its domain and the cloud environment serving
 * it. Kept in the global preferences, so the choice outlives the process; null until a co-op is
 * chosen.
 */
public class ServiceProviderContext {

    private static final String CURRENT_KEY = "currentServiceProvider";
    private static final String NEGRIL = "negril";

    private final SharedPreferences globalPreferences;
    private final Gson gson = new Gson();
    private ServiceProvider current;

    @Inject
    public ServiceProviderContext(Context context) {
        globalPreferences = context.getSharedPreferences(PreferenceManager.GLOBAL_PREFERENCES, Context.MODE_PRIVATE);
        // Gson returns null for a null string, so on a first run with nothing stored, current
        // stays null.
        current = gson.fromJson(globalPreferences.getString(CURRENT_KEY, null), ServiceProvider.class);
    }

    public ServiceProvider getCurrent() {
        return current;
    }

    /** Chooses the co-op of [domain] in the current cloud environment; null clears the choice. */
    public void setCurrent(String domain) {
        // getCurrentCloud runs before current is reassigned, so a newly chosen domain keeps the
        // previous co-op's cloud, or PROD when there was none.
        current = domain == null ? null : new ServiceProvider(domain, getCurrentCloud());
        // apply writes in the background. Storing null removes the key, so the next start restores
        // no co-op.
        globalPreferences.edit().putString(CURRENT_KEY, current == null ? null : gson.toJson(current)).apply();
    }

    public String getCurrentDomain() {
        return current == null ? null : current.getDomain();
    }

    /** The current co-op's cloud environment; production until a co-op names another. */
    public CloudEnvironment getCurrentCloud() {
        return current == null || current.getCloudEnvironment() == null ? CloudEnvironment.PROD : current.getCloudEnvironment();
    }

    /** Whether the co-op is served from the Negril cloud, the one that holds outage settings. */
    public boolean isNegril() {
        // The comparison ignores case, so any capitalisation of the NEGRIL constant from the
        // environment still matches.
        return NEGRIL.equalsIgnoreCase(getCurrentCloud().getNiscCloudEnvironment());
    }
}
