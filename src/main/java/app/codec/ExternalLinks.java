package app.codec;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens web and market pages.
 */
public final class ExternalLinks {

    private ExternalLinks() {
    }

    /**
     * Views the url; when nothing can show it, the fallback url (if any).
     */
    public static void open(Context context, String url, String fallbackUrl) {
        try {
            // A context that is not an activity needs the new-task flag, which is not set here.
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
            if (fallbackUrl != null) {
                // Not caught: if nothing shows the fallback either, ActivityNotFoundException
                // propagates.
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(fallbackUrl)));
            }
        }
    }
}
