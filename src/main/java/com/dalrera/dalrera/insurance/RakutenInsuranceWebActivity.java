/*
 * WebView screen that logs the URL of every request the page makes. It finishes with RESULT_OK as
 * soon as the page requests one fixed image URL, which it treats as the sign that the flow is
 * complete.
 */
package com.dalrera.dalrera.insurance;

import android.os.Build;
import android.os.Bundle;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.RequiresApi;

import com.dalrera.dalrera.activities.WebActivity;

import logging.core.AppLog;

public class RakutenInsuranceWebActivity extends WebActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webView.setWebViewClient(new WebViewClient() {
            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                AppLog.log("shouldInterceptRequest: " + request.getUrl().toString());
                if ("https://images.typeform.com/images/aZiizXsawWj9/image/default".equals(request.getUrl().toString())) {
                    setResult(RESULT_OK);
                    finish();
                }
                // Returning null leaves every request, including the fixed image, to load
                // normally.
                return null;
            }
        });
    }

}
