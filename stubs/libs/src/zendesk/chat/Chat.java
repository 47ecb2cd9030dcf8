// Stand-in for Zendesk's zendesk.chat.Chat (Zendesk chat SDK, not served by any registry).
package zendesk.chat;

import android.content.Context;

/** Chat entry point: after init with an account key it offers the providers; the visitor info is kept. */
public enum Chat {
    INSTANCE;

    private Providers providers;

    public synchronized void init(Context context, String accountKey) {
        // The context and account key are ignored, so any key gives providers.
        providers = new Providers();
    }

    /** Null until init. */
    public synchronized Providers providers() {
        return providers;
    }

    public static final class Providers {
        private final ProfileProvider profileProvider = new ProfileProvider();

        public ProfileProvider profileProvider() {
            return profileProvider;
        }
    }

    public static final class ProfileProvider {
        private VisitorInfo visitorInfo;

        public void setVisitorInfo(VisitorInfo visitorInfo, Object callback) {
            // The callback is never called, unlike in the SDK.
            this.visitorInfo = visitorInfo;
        }

        public VisitorInfo getVisitorInfo() {
            return visitorInfo;
        }
    }
}
