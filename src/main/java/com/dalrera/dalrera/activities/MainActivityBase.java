/*
 * Abstract base for the map screens. It forwards each lifecycle event to the bound map view,
 * registers two flight marker icons, creates the deep-link handler and fetches Firebase Remote
 * Config. The activity is its own completion listener: a successful fetch activates the values and
 * then runs the update check, but only while the activity is active. remoteConfigFetched is set by
 * the fetch in onCreate so the first onResume skips a duplicate fetch. onPause clears the flag, so
 * every later resume fetches again.
 */
package com.dalrera.dalrera.activities;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.drawerlayout.widget.DrawerLayout;

import app.util.AppUtils;
import app.ui.BaseActivity;
import app.util2.DeepLinkHandler;
import app.util2.UserPreferences;

import com.mapbox.mapboxsdk.annotations.IconFactory;
import b.g.d.v.o;

import butterknife.BindView;

import com.dalrera.dalrera.R;
import com.dalrera.dalrera.UpdateChecker;
import com.dalrera.dalrera.views.BottomDrawer;
import com.dalrera.airmapsdk.ui.views.DalreRaMapView;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

import logging.core.AppLog;

import rx.Subscription;

public abstract class MainActivityBase extends BaseActivity implements OnCompleteListener<Void> {

    public enum Mode {
        Discover,
        Draw,
        InFlight
    }

    @BindView(R.id.drawer_layout) public DrawerLayout navDrawer;
    @BindView(R.id.nav_view) public NavigationView navigationView;
    @BindView(R.id.avatar_image_view) public ImageView avatarImageView;
    @BindView(R.id.map_view) public DalreRaMapView mapView;
    @BindView(R.id.map_dalrera_logo) public TextView dalreraMapLogo;
    @BindView(R.id.sliding_layout) public BottomDrawer bottomDrawer;

    public FirebaseRemoteConfig remoteConfig;
    public BroadcastReceiver broadcastReceiver;
    public DeepLinkHandler helper;
    public Mode mode;
    public Subscription subscription;
    /**
     * True from fetchRemoteConfig until the next onPause. onResume reads it so that it does not
     * fetch again right after onCreate.
     */
    public boolean remoteConfigFetched;
    public boolean loaded;

    public void showIntroIfNeeded() {
        if (UserPreferences.isFirstStart()) {
            startActivityForResult(new Intent(this, IntroActivity.class), 2);
        }
    }

    public @Nullable
    o currentMap() {
        // Null when the map view is not bound.
        return mapView == null ? null : mapView.getMap();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Register the flight marker icons
        IconFactory.getInstance(this).fromBitmap(AppUtils.getBitmapFromDrawable(this, R.drawable.current_flight_marker_icon));
        IconFactory.getInstance(this).fromBitmap(AppUtils.getBitmapFromDrawable(this, R.drawable.future_flight_marker_icon));

        helper = new DeepLinkHandler(this);
        // Sets remoteConfig before the first onResume, so the null check there only matters if
        // this call is skipped.
        fetchRemoteConfig();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // These lifecycle forwards assume mapView is bound; each one dereferences it without a
        // check.
        mapView.onDestroy();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mapView.onLowMemory();
    }

    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
        // Cleared so the next onResume fetches again, for example when returning from another
        // screen.
        remoteConfigFetched = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();
        if (!remoteConfigFetched && remoteConfig != null) {
            // The activity-scoped overload drops the listener when the activity stops, so
            // onComplete is not delivered to a stopped screen. The value 300 is the minimum fetch
            // interval in seconds, so a fetch within that window can be served from the cache.
            remoteConfig.fetch(300L).addOnCompleteListener(this, this);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    @Override
    public void onStart() {
        super.onStart();
        mapView.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        mapView.onStop();
    }

    @Override
    public DalreRaMapView getMapView() {
        return mapView;
    }

    public void checkForUpdates() {
        // A fetch can complete after the screen has left the foreground; in that case the check is
        // skipped.
        if (!isActive())
            return;

        UpdateChecker.checkForUpdate(this);
    }

    public void fetchRemoteConfig() {
        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                .build();

        remoteConfig = FirebaseRemoteConfig.getInstance();
        remoteConfig.setConfigSettingsAsync(configSettings);
        remoteConfig.setDefaultsAsync(R.xml.remote_config_defaults);
        // Defaults are registered before the fetch, so the keys have values even if the fetch
        // fails.
        remoteConfig.fetch(300L).addOnCompleteListener(this, this);
        remoteConfigFetched = true;
    }

    @Override
    public void onComplete(@NonNull Task<Void> task) {
        if (task.isSuccessful()) {
            // Fetched values take effect only once activated; until then getters return the
            // defaults or the earlier activated values.
            remoteConfig.activate().addOnCompleteListener(this, new OnCompleteListener<Boolean>() {
                @Override
                public void onComplete(@NonNull Task<Boolean> activateTask) {
                    checkForUpdates();
                }
            });
        } else {
            // Both failure paths only log; nothing retries until the next resume after a pause.
            if (task.getException() != null) {
                AppLog.logError(task.getException(), "Failed to get firebase config");
            } else {
                AppLog.logInfo("Failed to get firebase config for unknown reason");
            }
        }
    }
}
