/*
 * Shows a banner image that opens the banner's url in whichever app handles a VIEW intent for it.
 * The lifecycle callbacks need no work, and getType and isAsync return fixed values.
 */
package app.codec;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

public final class LinkBanner
  extends Banner
{
  public LinkBanner(String url)
  {
    super(url);
  }
  
  @Override
  public final int getType()
  {
    return 1;
  }
  
  @Override
  public final boolean isAsync()
  {
    return false;
  }
  
  @Override
  public final void onDestroy() {}
  
  @Override
  public final void onResume() {}
  
  @Override
  public final void onPause() {}
  
  @Override
  protected final void bindView(ViewGroup container)
  {
    final ImageView imageView = (ImageView)container.findViewById(R.id.ad_dradatro_pro);
    imageView.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public final void onClick(View view)
      {
        Context context = view.getContext();
        String url = LinkBanner.this.url;
        try
        {
          // If no app can handle the url, the ActivityNotFoundException is dropped and the click
          // does nothing.
          context.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(url)));
          return;
        }
        catch (ActivityNotFoundException ignored) {}
      }
    });
    // The image becomes VISIBLE (0) only when this queued runnable runs on the container, after
    // bindView has returned.
    container.post(new Runnable()
    {
      @Override
      public final void run()
      {
        imageView.setVisibility(0);
      }
    });
  }
}
