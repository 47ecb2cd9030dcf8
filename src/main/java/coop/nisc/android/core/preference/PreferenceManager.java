/*
 * Opens SharedPreferences files: one global file and one per co-op, named from the co-op's domain
 * and cloud environment. Each call to getProviderPreferences records the current provider as Gson
 * JSON in a string set in the global file. getAllProviderPreferences turns that set back into
 * providers and their files. Before a co-op is chosen, provider calls use a file named by the
 * prefix alone, and nothing is recorded.
 */
package coop.nisc.android.core.preference;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

import coop.nisc.android.core.ServiceProviderContext;
import coop.nisc.android.core.pojo.utility.ServiceProvider;

import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import javax.inject.Inject;

/**
 * The app's preferences: global ones, shared by every co-op, and one file per co-op (service
 * provider) holding that co-op's user, tokens and settings. Every co-op whose preferences were
 * opened is remembered, so they can be listed again.
 */
public class PreferenceManager {

    public static final String GLOBAL_PREFERENCES = "global";
    private static final String PROVIDER_PREFERENCES_PREFIX = "provider";
    private static final String KNOWN_PROVIDERS_KEY = "knownServiceProviders";

    private final Context context;
    private final ServiceProviderContext serviceProviderContext;
    private final Gson gson = new Gson();

    @Inject
    public PreferenceManager(Context context, ServiceProviderContext serviceProviderContext) {
        this.context = context;
        this.serviceProviderContext = serviceProviderContext;
    }

    public SharedPreferences getGlobalPreferences() {
        return context.getSharedPreferences(GLOBAL_PREFERENCES, Context.MODE_PRIVATE);
    }

    /** The current co-op's preferences; before a co-op is chosen, a file of their own. */
    public SharedPreferences getProviderPreferences() {
        final ServiceProvider provider = serviceProviderContext.getCurrent();
        if (provider != null) {
            // Copied into a new set because a set returned by getStringSet must not be modified,
            // and writing back a new instance lets the editor see the change.
            final Set<String> known = new HashSet<>(getGlobalPreferences().getStringSet(KNOWN_PROVIDERS_KEY, new HashSet<>()));
            // add returns false when identical JSON for this provider is already recorded, so the
            // global write happens once per provider.
            if (known.add(gson.toJson(provider))) {
                getGlobalPreferences().edit().putStringSet(KNOWN_PROVIDERS_KEY, known).apply();
            }
        }
        return preferencesOf(context, provider);
    }

    /** The preferences of every co-op set up on this device. */
    public Map<ServiceProvider, SharedPreferences> getAllProviderPreferences(Context context) {
        final Map<ServiceProvider, SharedPreferences> all = new LinkedHashMap<>();
        // The LinkedHashMap keeps whatever order the stored set yields.
        for (String json : getGlobalPreferences().getStringSet(KNOWN_PROVIDERS_KEY, new HashSet<>())) {
            // ServiceProvider is a data class, so entries with equal domain and environment fall
            // on one map key.
            final ServiceProvider provider = gson.fromJson(json, ServiceProvider.class);
            all.put(provider, preferencesOf(context, provider));
        }
        return all;
    }

    private static SharedPreferences preferencesOf(Context context, ServiceProvider provider) {
        // For example, domain "abc" with an environment constant named X gives "provider_abc_X", a
        // null environment gives "provider_abc_", and a null domain puts "null" into the name.
        final String name = provider == null ? PROVIDER_PREFERENCES_PREFIX
                : PROVIDER_PREFERENCES_PREFIX + "_" + provider.getDomain() + "_"
                + (provider.getCloudEnvironment() == null ? "" : provider.getCloudEnvironment().name());
        return context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }
}
