// Stand-in for Zendesk's zendesk.chat.VisitorInfo (Zendesk chat SDK, not served by any registry).
package zendesk.chat;

/** Name and e-mail of the member who opens the chat. */
public final class VisitorInfo {
    public final String name;
    public final String email;

    private VisitorInfo(String name, String email) {
        this.name = name;
        this.email = email;
    }

    public static Builder builder() {
        return new Builder();
    }

    public static final class Builder {
        private String name;
        private String email;

        public Builder withName(String name) {
            this.name = name;
            return this;
        }

        public Builder withEmail(String email) {
            this.email = email;
            return this;
        }

        public VisitorInfo build() {
            return new VisitorInfo(name, email);
        }
    }
}
