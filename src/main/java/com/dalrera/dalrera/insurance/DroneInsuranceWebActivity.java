/*
 * Shows insurance web pages and watches every request the WebView makes, without changing any of
 * them. A valid bearer token found in a request's Authorization header is stored with
 * DroneInsuranceProvider. If the activity was started with exit_on_login_extra, it finishes and
 * returns the token once a coverages page is requested. GET requests to download URLs go to the
 * system DownloadManager after write-storage permission is confirmed. Main-frame PDF links are
 * also opened in an external viewer, with the app id and token added to the URL.
 */
package com.dalrera.dalrera.insurance;

import android.Manifest;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import app.insurance.DroneInsuranceProvider;
import app.util2.ApiClient;

import com.dalrera.dalrera.activities.WebActivity;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

public class DroneInsuranceWebActivity extends WebActivity {
    /**
     * Keeps the last download request, so onRequestPermissionsResult can start it once permission
     * is granted.
     */
    public WebResourceRequest pendingRequest;

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getSupportActionBar().hide();

        // When true, the activity closes itself and returns the token on the first coverages
        // request that carries a valid token.
        final boolean finishOnLogin = getIntent().getBooleanExtra(
                "exit_on_login_extra", false);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String urlString) {
                HashMap<String, String> headers = new HashMap<>();
                checkForHeaderData(urlString, headers);
                return null;
            }

            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                String urlString = request.getUrl().toString();
                if (request.getMethod().equals("GET")) {
                    // If permission is missing, checkStoragePermission asks for it, and the
                    // download resumes in onRequestPermissionsResult using pendingRequest.
                    if (urlString.contains("/download")) {
                        pendingRequest = request;
                        if (checkStoragePermission()) {
                            downloadDocument(request);
                        }
                    } else if (urlString.contains(".pdf") && request.isForMainFrame()) {
                        openInBrowser(urlString);
                    }
                }

                // Every request is checked for a token, including the download and PDF requests
                // above.
                checkForHeaderData(request.getUrl().toString(), request.getRequestHeaders());

                // Returning null lets the WebView perform every request itself. The interception
                // only observes requests.
                return null;
            }

            // Strips the bearer prefix in either case. For example, "Bearer abc" becomes "abc".
            // Headers without the prefix are used as they are. The token is stored only when it is
            // non-empty and ApiClient does not report it as expired.
            public final void checkForHeaderData(String url, Map<String, String> requestHeaders) {
                String authKey = requestHeaders.get("Authorization");
                if (authKey == null) {
                    return;
                }

                if (authKey.contains("Bearer")) {
                    authKey = authKey.split("Bearer ")[1];
                } else if (authKey.contains("bearer")) {
                    authKey = authKey.split("bearer ")[1];
                }

                if (!TextUtils.isEmpty(authKey) && !ApiClient.isTokenExpired(authKey)) {
                    DroneInsuranceProvider.getInstance().setToken(DroneInsuranceWebActivity.this, authKey);

                    boolean isCoveragePageURL =
                            Pattern.compile("https://.*/api/v1/policies/.*/coverages").matcher(url).matches();

                    if (finishOnLogin && isCoveragePageURL) {
                        Intent intent = new Intent();
                        intent.putExtra("insurance_token_extra", authKey);
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                }
            }
        });
    }

    /**
     * Returns true only when write permission is already granted. Otherwise it requests it with
     * code 1834 and returns false, and the answer arrives in onRequestPermissionsResult.
     */
    public final boolean checkStoragePermission() {
        final int granted = ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);

        if (granted != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    1834);
            return false;
        }

        return true;
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Code 1834 ties this callback to the request made in checkStoragePermission.
        if (requestCode == 1834) {
            for (int i = 0; i < permissions.length; i++) {
                if (permissions[i].equals(Manifest.permission.WRITE_EXTERNAL_STORAGE) &&
                        grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                    downloadDocument(pendingRequest);
                }
            }
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public final void downloadDocument(WebResourceRequest request) {
        // Copies the page's request headers, such as Authorization, onto the download so the
        // server sees the same credentials.
        DownloadManager.Request dr = new DownloadManager.Request(request.getUrl());
        for (String key : request.getRequestHeaders().keySet()) {
            dr.addRequestHeader(key, request.getRequestHeaders().get(key));
        }
        dr.allowScanningByMediaScanner();
        dr.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);

        String fileName = extractDocumentName(request.getUrl().toString());

        // The file is saved as Downloads/insurance-doc-<name>.pdf.
        dr.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, "insurance-doc-" + fileName + ".pdf");

        DownloadManager manager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
        manager.enqueue(dr);
    }

    /**
     * For example, ".../documents/123/download" gives "123". A URL without "/documents/" gives an
     * empty name, which makes the file "insurance-doc-.pdf".
     */
    public final String extractDocumentName(String url) {
        String fileName = "";
        if (url.contains("/documents/")) {
            fileName = url.split("/documents/")[1];
            fileName = fileName.replace("/download", "");
        }
        return fileName;
    }

    public final void openInBrowser(String url) {
        StringBuilder builder = new StringBuilder(url);

        if (!url.contains("appId")) {
            builder.append(url.contains("?") ? "&appId=" : "?appId=");
            builder.append(DroneInsuranceProvider.getInstance().getAppId());
        }

        String jwt = DroneInsuranceProvider.getInstance().getToken(DroneInsuranceWebActivity.this);
        if (!TextUtils.isEmpty(jwt) && !url.contains("jwt")) {
            builder.append("&jwt=");
            builder.append(jwt);
        }

        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse(builder.toString()));
        startActivity(i);
    }
}
