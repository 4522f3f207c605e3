/*
 * Shows a web page in a WebView inside an activity whose toolbar has an up arrow. onCreate takes
 * the toolbar title from the intent's EXTRA_TITLE, enables JavaScript and DOM storage, and
 * installs two clients: one logs load failures and the other drives the progress bar. onPostCreate
 * runs after onCreate, reads the "url_extra" string, rewrites PDF links to the viewer URL and
 * starts the load. onDestroy destroys the WebView.
 */
package com.dalrera.dalrera.activities;

import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.dalrera.dalrera.R;
import com.google.android.material.snackbar.Snackbar;

import logging.core.AppLog;

public class WebActivity extends AppCompatActivity {

  /**
   * These fields are assigned in onCreate, and the anonymous clients below read them through the
   * enclosing activity.
   */
  public ProgressBar progressBar;
  public Toolbar toolbar;
  public WebView webView;

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.activity_web);

    toolbar = findViewById(R.id.toolbar);
    setSupportActionBar(toolbar);
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    getSupportActionBar().setTitle(getIntent().getStringExtra(Intent.EXTRA_TITLE));

    progressBar = (ProgressBar) findViewById(R.id.progress_bar);
    webView = (WebView) findViewById(R.id.web_view);

    // A maximum of 100 matches the 0 to 100 range that WebChromeClient reports in
    // onProgressChanged, so each reported value is set on the bar unchanged.
    progressBar.setMax(100);
    webView.getSettings().setJavaScriptEnabled(true);
    webView.getSettings().setDomStorageEnabled(true);

    webView.setWebViewClient(new WebViewClient() {

      // Of the error callbacks here, only this one shows a snackbar; HTTP and SSL errors are only
      // logged.
      @Override public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        AppLog.error("onReceivedError: " + error.toString());
        if (webView != null) {
          Snackbar.make(webView, R.string.error, Snackbar.LENGTH_SHORT).show();
        }
      }

      @Override public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
        AppLog.error("onReceivedHttpError: " + errorResponse);
      }

      @Override public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        AppLog.error("onReceivedSslError: " + error);
      }
    });

    webView.setWebChromeClient(new WebChromeClient() {

      @Override public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        return super.onConsoleMessage(consoleMessage);
      }

      // The bar is hidden once progress reaches 100, and nothing in this activity makes it visible
      // again.
      @Override public void onProgressChanged(WebView view, int newProgress) {
        if (progressBar != null) {
          progressBar.setProgress(newProgress);
          if (newProgress == 100) {
            progressBar.setVisibility(View.GONE);
          }
        }
      }
    });
  }

  @Override
  public void onDestroy() {
    super.onDestroy();

    // Releases the WebView's resources after the activity itself has been torn down.
    if (webView != null) {
      webView.destroy();
    }
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    // The up arrow enabled in onCreate arrives as android.R.id.home and acts like the back button.
    if (item.getItemId() == android.R.id.home) {
      onBackPressed();
      return true;
    }

    return super.onOptionsItemSelected(item);
  }

  @Override
  public void onPostCreate(Bundle savedInstanceState) {
    super.onPostCreate(savedInstanceState);

    // Loading starts here, after onCreate has set up the views and both clients. The extra must be
    // present, because endsWith is called on it directly.
    String url = getIntent().getStringExtra("url_extra");
    // PDFs are shown through the Google Docs viewer
    if (url.endsWith(".pdf")) {
      url = "https://docs.google.com/viewer?url=" + url;
      url = Uri.parse(url).toString();
    }

    webView.loadUrl(url);
  }
}
