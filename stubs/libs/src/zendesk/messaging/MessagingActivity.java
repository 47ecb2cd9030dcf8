// Stand-in for Zendesk's zendesk.messaging.MessagingActivity (Zendesk messaging SDK, not served by any registry).
package zendesk.messaging;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

/** A plain screen in place of the chat: it says that chat is not available here. */
public class MessagingActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setPadding(48, 48, 48, 48);
        text.setText("Chat is not available in this build.");
        setContentView(text);
    }

    public static Builder builder() {
        return new Builder();
    }

    public static final class Builder {
        public Builder withEngines(Object... engines) {
            return this;
        }

        public void show(Context context, Object... configurations) {
            // Engines and configurations are ignored, and a notice opens instead of the SDK's chat
            // conversation.
            context.startActivity(new Intent(context, MessagingActivity.class));
        }
    }
}
