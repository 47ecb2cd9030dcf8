// Stand-in for Zendesk's zendesk.chat.ChatEngine (Zendesk chat SDK, not served by any registry).
package zendesk.chat;

/** The chat engine the messaging screen is opened with. */
public final class ChatEngine {
    public static ChatEngine engine() {
        return new ChatEngine();
    }
}
