// Stand-in for Zendesk's zendesk.chat.ChatConfiguration (Zendesk chat SDK, not served by any registry).
package zendesk.chat;

/** Options of the chat screen: only whether the pre-chat form is shown. */
public final class ChatConfiguration {
    public final boolean preChatFormEnabled;

    private ChatConfiguration(boolean preChatFormEnabled) {
        this.preChatFormEnabled = preChatFormEnabled;
    }

    public static Builder builder() {
        return new Builder();
    }

    public static final class Builder {
        private boolean preChatFormEnabled = true;

        public Builder withPreChatFormEnabled(boolean enabled) {
            preChatFormEnabled = enabled;
            return this;
        }

        public ChatConfiguration build() {
            return new ChatConfiguration(preChatFormEnabled);
        }
    }
}
