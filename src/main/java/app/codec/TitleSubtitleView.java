/*
 * Builds a vertical two-line header with a black title and a half-transparent subtitle, each
 * single-line, ellipsized at the end and hidden until text is given. setTitle shows its text as
 * is. setSubtitle shows only the host of a URL and marks https addresses with a padlock icon that
 * is loaded lazily.
 */
package app.codec;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

@TargetApi(19)
public final class TitleSubtitleView
  extends LinearLayout
{
  private TextView subtitleView;
  private Drawable securityIcon;
  private TextView titleView;
  
  public TitleSubtitleView(Context context)
  {
    super(context);
    // Converts dp to pixels: with density 2.0, the 5dp icon padding becomes 10 px.
    float density = getResources().getDisplayMetrics().density;
    setOrientation(1);
    titleView = new TextView(getContext());
    // -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height.
    Object layoutParams = new LinearLayout.LayoutParams(-1, -2);
    // -16777216 is 0xFF000000, opaque black, and the size unit 2 is sp.
    titleView.setTextColor(-16777216);
    titleView.setTextSize(2, 20.0F);
    titleView.setEllipsize(TextUtils.TruncateAt.END);
    titleView.setSingleLine(true);
    titleView.setVisibility(8);
    addView(titleView, (ViewGroup.LayoutParams)layoutParams);
    subtitleView = new TextView(getContext());
    layoutParams = new LinearLayout.LayoutParams(-1, -2);
    subtitleView.setAlpha(0.5F);
    subtitleView.setTextColor(-16777216);
    subtitleView.setTextSize(2, 15.0F);
    subtitleView.setCompoundDrawablePadding((int)(5.0F * density));
    subtitleView.setEllipsize(TextUtils.TruncateAt.END);
    subtitleView.setSingleLine(true);
    subtitleView.setVisibility(8);
    addView(subtitleView, (ViewGroup.LayoutParams)layoutParams);
  }
  
  public final void setTitle(String title)
  {
    // A null or empty title both clear the text and set GONE (8), so the view takes no space.
    if (TextUtils.isEmpty(title))
    {
      titleView.setText(null);
      titleView.setVisibility(8);
      return;
    }
    titleView.setText(title);
    titleView.setVisibility(0);
  }
  
  public final void setSubtitle(String url)
  {
    if (TextUtils.isEmpty(url))
    {
      subtitleView.setText(null);
      subtitleView.setVisibility(8);
      return;
    }
    Uri uri = Uri.parse(url);
    subtitleView.setText(uri.getHost());
    Drawable drawable;
    if ("https".equals(uri.getScheme()))
    {
      // The padlock bitmap is loaded at most once per view and reused for later https subtitles.
      if (securityIcon == null)
      {
        Context context = getContext();
        securityIcon = new BitmapDrawable(context.getResources(), IconLoader.loadBitmap(context, PngIcon.BROWSER_PADLOCK));
      }
      drawable = securityIcon;
    }
    else
    {
      // Any other scheme, including http or none, removes a padlock left by an earlier https
      // subtitle.
      drawable = null;
    }
    subtitleView.setCompoundDrawablesRelativeWithIntrinsicBounds(drawable, null, null, null);
    subtitleView.setVisibility(0);
  }
}
