/*
 * Keeps every link inside the same WebView: each requested URL is loaded in place, and returning
 * true tells the WebView the navigation is handled.
 */
package com.telrono.safeperiod.app.push;

import android.webkit.WebView;
import android.webkit.WebViewClient;

final class PushWebViewClient
  extends WebViewClient
{
  final PushWebActivity activity;
  
  PushWebViewClient(PushWebActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public final boolean shouldOverrideUrlLoading(WebView view, String url)
  {
    view.loadUrl(url);
    return true;
  }
}
