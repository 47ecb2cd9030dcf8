/*
 * The calls behind signing in to the Wi-Fi service and reading and changing a subscriber's
 * routers. Non-members search for a provider, log in and refresh their token; members log in with
 * their own payload. The router calls take a cpeID. Every call reports failure as
 * DataProviderException.
 */
package coop.nisc.android.core.smarthubwifi.server.provider;

import java.util.List;

import coop.nisc.android.core.pojo.authentication.UssLoginSession;
import coop.nisc.android.core.pojo.utility.CoopDetail;
import coop.nisc.android.core.server.response.DataProviderException;
import coop.nisc.android.core.smarthubwifi.pojo.AccessToken;
import coop.nisc.android.core.smarthubwifi.pojo.CachedDeviceFeatureSetInfo;
import coop.nisc.android.core.smarthubwifi.pojo.DeviceConfiguration;
import coop.nisc.android.core.smarthubwifi.pojo.MemberLoginPayload;
import coop.nisc.android.core.smarthubwifi.pojo.NonMemberLoginPayload;
import coop.nisc.android.core.smarthubwifi.pojo.NonMemberRefreshPayload;
import coop.nisc.android.core.smarthubwifi.pojo.PollableLiveUpdateActionResponse;
import coop.nisc.android.core.smarthubwifi.pojo.SubscriberData;
import coop.nisc.android.core.smarthubwifi.pojo.UpdateDeviceOptionsRequest;

/** Sign-in to the Wi-Fi service and the reads of a subscriber's routers. */
public interface WIFISetupProvider {

    /**
     * Returns the providers that match the query text.
     */
    List<CoopDetail> nonMemberBrandSearch(String query) throws DataProviderException;

    /**
     * Login and refresh both yield an AccessToken, so callers can store either one the same way.
     */
    AccessToken nonMemberLogin(NonMemberLoginPayload nonMemberLoginPayload) throws DataProviderException;

    AccessToken nonMemberRefreshToken(NonMemberRefreshPayload nonMemberRefreshPayload) throws DataProviderException;

    AccessToken memberLogin(MemberLoginPayload memberLoginPayload) throws DataProviderException;

    /**
     * Returns a UssLoginSession for the current session.
     */
    UssLoginSession checkSession() throws DataProviderException;

    SubscriberData getSubscribers() throws DataProviderException;

    /**
     * Returns the feature set stored on the server for the router, not a fresh read from it.
     */
    CachedDeviceFeatureSetInfo getCachedDeviceFeatureSet(String cpeID) throws DataProviderException;

    /**
     * Returns a pollable answer. The change can still be running on the router when this returns.
     */
    PollableLiveUpdateActionResponse updateDeviceFeatureSet(String cpeID, UpdateDeviceOptionsRequest updateDeviceOptionsRequest)
            throws DataProviderException;

    /**
     * Reads the router's configuration by its id.
     */
    DeviceConfiguration getDeviceConfiguration(String cpeID) throws DataProviderException;
}
