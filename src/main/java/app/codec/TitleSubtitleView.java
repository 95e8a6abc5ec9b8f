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

/**
 * Uses setCompoundDrawablesRelativeWithIntrinsicBounds, which needs API 17 or higher.
 */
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
    // density turns dp into pixels; for example, at density 2.0 the 5 dp padding is 10 px.
    float f = getResources().getDisplayMetrics().density;
    // 1 is VERTICAL, so the title sits above the subtitle.
    setOrientation(1);
    titleView = new TextView(getContext());
    // -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height.
    Object localObject = new LinearLayout.LayoutParams(-1, -2);
    // -16777216 is opaque black, 0xFF000000.
    titleView.setTextColor(-16777216);
    titleView.setTextSize(2, 20.0F);
    titleView.setEllipsize(TextUtils.TruncateAt.END);
    titleView.setSingleLine(true);
    // 8 is GONE; both lines stay hidden until text is set.
    titleView.setVisibility(8);
    addView(titleView, (ViewGroup.LayoutParams)localObject);
    subtitleView = new TextView(getContext());
    localObject = new LinearLayout.LayoutParams(-1, -2);
    subtitleView.setAlpha(0.5F);
    subtitleView.setTextColor(-16777216);
    subtitleView.setTextSize(2, 15.0F);
    subtitleView.setCompoundDrawablePadding((int)(5.0F * f));
    subtitleView.setEllipsize(TextUtils.TruncateAt.END);
    subtitleView.setSingleLine(true);
    subtitleView.setVisibility(8);
    addView(subtitleView, (ViewGroup.LayoutParams)localObject);
  }
  
  public final void setTitle(String paramString)
  {
    // Null or empty text hides the title, so it takes no space.
    if (TextUtils.isEmpty(paramString))
    {
      titleView.setText(null);
      titleView.setVisibility(8);
      return;
    }
    titleView.setText(paramString);
    titleView.setVisibility(0);
  }
  
  public final void setSubtitle(String paramString)
  {
    if (TextUtils.isEmpty(paramString))
    {
      subtitleView.setText(null);
      subtitleView.setVisibility(8);
      return;
    }
    // The subtitle is treated as a URL and only its host is shown; input with no host shows empty
    // text.
    Uri uri = Uri.parse(paramString);
    subtitleView.setText(uri.getHost());
    TextView localTextView = subtitleView;
    Drawable drawable;
    if ("https".equals(uri.getScheme()))
    {
      // The padlock bitmap is loaded once and reused for later https subtitles.
      if (securityIcon == null)
      {
        Context localContext = getContext();
        PngIcon localPngIcon = PngIcon.BROWSER_PADLOCK;
        securityIcon = new BitmapDrawable(localContext.getResources(), IconLoader.loadBitmap(localContext, localPngIcon));
      }
      drawable = securityIcon;
    }
    else
    {
      // Non-https subtitles clear any padlock set earlier.
      drawable = null;
    }
    localTextView.setCompoundDrawablesRelativeWithIntrinsicBounds(drawable, null, null, null);
    subtitleView.setVisibility(0);
  }
}
