/*
 * Reads upgrade settings from Firebase Remote Config, decides whether an update is forced,
 * suggested or not needed, and if needed posts a dialog to the main thread. The force path and the
 * suggest path each chain a runnable, a show listener and a button listener. Those objects reach
 * back through their fields to the shared context and upgrade URL.
 */
package com.dalrera.dalrera;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;

import app.util3.JsonUtils;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

public class UpdateChecker {

    public static class Upgrade {

        public String url;

        public UpgradeType type;

        /**
         * Parameters are (latest, minimum) in that order. Example: latest 270 with minimum 265
         * gives Suggest, and minimum 269 gives Force. When both are at most 268, type stays null,
         * which checkForUpdate treats as no update.
         */
        public Upgrade(String url, int versionStable, int versionGood) {
            this.url = url;
            if (268 < versionGood) {
                type = UpgradeType.Force;
            } else if (268 < versionStable) {
                type = UpgradeType.Suggest;
            }
        }

        public enum UpgradeType {
            Force, Suggest
        }
    }

    public static void openUpdateUrl(Context context, String url) {
        viewUrl(context, url);
    }

    public static void viewUrl(Context context, String url) {
        JsonUtils.resolveAndStart(context, new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    public static void checkForUpdate(Context context) {

        FirebaseRemoteConfig remoteConfig = FirebaseRemoteConfig.getInstance();

        Upgrade upgrade = new Upgrade(
                remoteConfig.getString("app_upgrade_url"),
                (int) remoteConfig.getLong("app_version_latest"),
                (int) remoteConfig.getLong("app_version_minimum")
        );

        if (upgrade.type == Upgrade.UpgradeType.Force || upgrade.type == Upgrade.UpgradeType.Suggest) {

            AlertDialog.Builder builder = new AlertDialog.Builder(context)
                    .setMessage(R.string.update_message)
                    .setPositiveButton(R.string.update, null);

            // Posting to the main looper lets checkForUpdate be called from any thread while the
            // dialog is still created and shown on the UI thread.
            Handler handler = new Handler(Looper.getMainLooper());

            if (upgrade.type == Upgrade.UpgradeType.Force) {

                handler.post(new ForceUpgradeRunnable(builder, context, upgrade));

            } else if (upgrade.type == Upgrade.UpgradeType.Suggest) {

                handler.post(new SuggestUpgradeRunnable(builder, context, upgrade));

            }

        }

    }
}
