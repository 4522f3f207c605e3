/*
 * Receives the agreement document download from OkHttp and copies the body into a fixed file in
 * the app cache directory. It then opens the agreement screen on the UI thread. A failed call or
 * an unsuccessful status only posts a toast. The fields carry submission state through to
 * LaunchAgreementActivityRunnable.
 */
package com.dalrera.dalrera.activities;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import logging.core.AppLog;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class AgreementDownloadCallback implements Callback {

    public final FlightBriefActivity activity;
    public final boolean skipVerification;
    /**
     * Unagreed agreement ids collected by handleAgreements; the document fetched is the one for
     * the last element.
     */
    public final ArrayList urls;

    public AgreementDownloadCallback(FlightBriefActivity activity, boolean skipVerification, ArrayList urls) {
        this.activity = activity;
        this.skipVerification = skipVerification;
        this.urls = urls;
    }

    @Override
    public void onFailure(Call call, final IOException e) {
        activity.runOnUiThread(new ShowDownloadFailureRunnable(this));
    }

    @Override
    public void onResponse(Call call, final Response response) throws IOException {

        if (!response.isSuccessful()) {
            // The body is never read on this path, so the response is closed here.
            response.close();
            activity.runOnUiThread(new ShowDownloadFailureRunnable(this));
            return;
        }

        // Both streams close when the block ends, which is before the launch below, so the file is
        // complete when the agreement screen opens; FileOutputStream without append replaces any
        // earlier download.
        try (InputStream is = response.body().byteStream();
             FileOutputStream output = new FileOutputStream(new File(activity.getCacheDir(), "dalrera-processing-notice.pdf"))) {
            is.available();

            byte data[] = new byte[2048];

            int count;
            while ((count = is.read(data)) != -1) {
                AppLog.info("Downloading pdf..");
                output.write(data, 0, count);
            }

            AppLog.info("Done downloading pdf");
        }

        activity.runOnUiThread(new LaunchAgreementActivityRunnable(this));
    }
}
