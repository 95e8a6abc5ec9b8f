/*
 * Gathers what is needed to share text from an Activity: the Builder holds the activity, the text
 * and an ACTION_SEND Intent, and build() copies them into a new ShareIntent.
 */
package app.codec;

import android.app.Activity;
import android.content.Intent;

public final class ShareIntent {
  public String text;
  public Intent intent;
  public Activity activity;
  protected ShareIntent(final Activity activity) {
    this.activity = activity;
    this.intent = null;
  }
  public static final class Builder {
      private Activity activity;
      public String text;
      public Intent intent = 
        new Intent(Intent.ACTION_SEND);
    public Builder(Activity activity) {
  this.activity = activity;
  }
    public final ShareIntent build() {
          ShareIntent shareIntent = new ShareIntent(this.activity);
          // The Builder's own Intent gets its type set and is then handed over as the same object,
          // so every ShareIntent built from one Builder shares it.
          this.intent
          .setType("text/html");
          shareIntent.intent = this.intent;
          shareIntent.text = this.text;
          return shareIntent;
      }
  }
}
