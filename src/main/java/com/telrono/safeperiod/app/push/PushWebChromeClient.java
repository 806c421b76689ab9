/*
 * Mirrors the WebView's loading progress on the owning PushWebActivity's progress bar, reading
 * that activity's package-visible field directly.
 */
package com.telrono.safeperiod.app.push;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

final class PushWebChromeClient
  extends WebChromeClient
{
  final PushWebActivity activity;
  
  PushWebChromeClient(PushWebActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public final void onProgressChanged(WebView view, int newProgress)
  {
    // At 99 or 100 the bar is hidden; a lower value shows the bar and sets it, e.g. 40 shows it at
    // 40.
    if (newProgress >= 99) {
      activity.progressBar.setVisibility(View.GONE);
    } else {
      activity.progressBar.setVisibility(View.VISIBLE);
      activity.progressBar.setProgress(newProgress);
      activity.progressBar.postInvalidate();
    }
    super.onProgressChanged(view, newProgress);
  }
}
