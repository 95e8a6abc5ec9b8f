/*
 * Holds an outgoing mail: a send intent that the Builder prepares, the chooser title and the
 * context that will start it. The Builder's intent and title are filled in by the caller before
 * build copies all three fields.
 */
package app.codec;

import android.content.Context;
import android.content.Intent;

/**
 * A mail to send: the intent, the chooser's title and the context that starts it.
 */
public final class EmailIntent {

    public final Context context;
    public final Intent intent;
    public final String title;

    private EmailIntent(Builder builder) {
        this.context = builder.context;
        this.intent = builder.intent;
        this.title = builder.title;
    }

    public static final class Builder {
        final Context context;
        /**
         * ACTION_SEND with the "message/rfc822" type limits the choice to apps that handle that
         * type. Callers add the extras to this same instance.
         */
        public final Intent intent = new Intent(Intent.ACTION_SEND).setType("message/rfc822");
        public String title;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * Copies the builder's fields as they are at call time. A title left unset stays null.
         */
        public EmailIntent build() {
            return new EmailIntent(this);
        }
    }
}
