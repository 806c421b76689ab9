/*
 * Shows the page from the "url" extra in a WebView. PushWebChromeClient drives the progress bar,
 * and PushWebViewClient keeps link navigation inside the view. Back first steps through the
 * WebView history and leaves the screen only when no history is left.
 */
package com.telrono.safeperiod.app.push;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.alrinor.library.http.RequestResult;
import com.telrono.safeperiod.base.BaseActivity;

public class PushWebActivity
  extends BaseActivity
  implements View.OnClickListener
{
  ProgressBar progressBar;
  private String url;
  private WebView webView;
  
  @Override
  public void onBackPressed()
  {
    if (this.webView.canGoBack())
    {
      this.webView.goBack();
      return;
    }
    super.onBackPressed();
  }
  
  @Override
  public void onClick(View view)
  {
    switch (view.getId())
    {
    // The back control goes through onBackPressed, so it also steps back through page history
    // first.
    case 2131165371: 
      onBackPressed();
      return;
    default: 
      return;
    }
  }
  
  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(2130903108);
    this.url = getIntent().getStringExtra("url");
    findViewById(2131165371).setOnClickListener(this);
    this.progressBar = ((ProgressBar)findViewById(2131165448));
    this.webView = ((WebView)findViewById(2131165447));
    // File access is turned off while JavaScript stays on for the loaded pages.
    this.webView.getSettings().setAllowFileAccess(false);
    this.webView.getSettings().setJavaScriptEnabled(true);
    this.webView.setWebChromeClient(new PushWebChromeClient(this));
    this.webView.setWebViewClient(new PushWebViewClient(this));
    this.webView.loadUrl(this.url);
  }
  
  /**
   * Request results are ignored on this screen.
   */
  @Override
  public final void onResult(RequestResult result) {}
}
