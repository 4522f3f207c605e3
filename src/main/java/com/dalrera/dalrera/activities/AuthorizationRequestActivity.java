/*
 * Shows one flight authorization passed in through the launching intent. onCreate fills the
 * header, status and message views and picks a status color, then prepares the map view, whose
 * load callback draws the authorization's polygon and recolors it with that color. The color is
 * kept in a field because the map finishes loading after onCreate has returned. The other
 * lifecycle callbacks each call the map view after the superclass call. A menu action downloads a
 * LAANC report PDF through the system download manager when the authorization qualifies.
 */
package com.dalrera.dalrera.activities;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import app.util2.UserPreferences;
import com.app.core.ErrorReporter;
import app.util3.ApiConfig;
import b.g.d.b0.b.c_2;
import b.g.d.q.b_2;
import b.g.d.v.o;
import b.g.d.v.s;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dalrera.dalrera.R;
import com.dalrera.airmapsdk.models.Coordinate;
import com.dalrera.airmapsdk.models.rules.DalreRaAuthorization;
import com.dalrera.airmapsdk.models.shapes.DalreRaGeometry;
import com.dalrera.airmapsdk.models.shapes.DalreRaPoint;
import com.dalrera.airmapsdk.models.shapes.DalreRaPolygon;
import com.dalrera.airmapsdk.networking.services.MappingService;
import com.dalrera.airmapsdk.ui.views.DalreRaMapView;
import com.mapbox.geojson.Feature;
import com.mapbox.geojson.Polygon;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.geometry.LatLngBounds;
import com.mapbox.mapboxsdk.style.layers.FillLayer;
import com.mapbox.mapboxsdk.style.layers.LineLayer;
import com.mapbox.mapboxsdk.style.sources.GeoJsonSource;

import java.util.ArrayList;
import java.util.List;

import m.a.a_2;

/**
 * Registered as the map view's load listener at the end of setupMapView, so onMapLoaded runs only
 * after onCreate has set the status color.
 */
public class AuthorizationRequestActivity extends AppCompatActivity implements DalreRaMapView.OnMapLoadedListener {

    @BindView(R.id.auth_request_airspace_type_identifier)
    public TextView airspaceTypeTextView;
    @BindView(R.id.auth_request_facility_title)
    public TextView facilityTitleTextView;
    @BindView(R.id.auth_request_status_text)
    public TextView statusTextView;
    @BindView(R.id.auth_request_message_text)
    public TextView messageTextView;
    @BindView(R.id.auth_request_map_view)
    public DalreRaMapView dalreRaMapView;

    // -1 means no status color has been set
    @ColorInt
    public int statusColor = -1;

    /**
     * Read from the intent in onCreate; onCreate, onMapLoaded and the download action all
     * dereference it without a null check.
     */
    public DalreRaAuthorization authorization;
    /**
     * Null when the extra is absent; it is used both as the flightID query parameter and inside
     * the downloaded file's title.
     */
    public String flightPlanId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_authorization_request);
        ButterKnife.bind(this);

        getSupportActionBar().setTitle(R.string.authorization_request_activity_title);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        Intent intent = getIntent();
        // These keys must match the extra names the launching intent uses, or both fields come
        // back null.
        authorization = (DalreRaAuthorization) intent.getSerializableExtra("DalreRaAuthorization");
        flightPlanId = intent.getStringExtra("FlightPlanID");

        // The raw category string is mapped through fromString to an airspace type, and that
        // type's title is shown.
        airspaceTypeTextView.setText(MappingService.DalreRaAirspaceType.fromString(authorization.getAirspaceCategory()).getTitle());
        if (authorization.getAuthority() != null) {
            // The authority's name and short name are joined, e.g. name "City Tower" and short
            // name "CT" show "City Tower (CT)"; without an authority the view keeps its layout
            // text.
            facilityTitleTextView.setText(authorization.getAuthority().getName() + " (" + authorization.getAuthority().getShortName() + ")");
        }
        messageTextView.setText(authorization.getMessage());
        // Hidden when the message is null or empty. This runs before the switch so that the
        // rejection cases can make the view visible again with default text.
        messageTextView.setVisibility(TextUtils.isEmpty(authorization.getMessage()) ? View.GONE : View.VISIBLE);

        // A null status skips every case, so statusColor stays -1 and updatePolygonColor later
        // leaves the fill in the accent color.
        if (authorization.getStatus() != null) {
            switch (authorization.getStatus()) {
                case NOT_REQUESTED:
                    airspaceTypeTextView.setBackgroundColor(ContextCompat.getColor(AuthorizationRequestActivity.this, R.color.status_orange));
                    statusColor = ContextCompat.getColor(AuthorizationRequestActivity.this, R.color.status_orange);
                    statusTextView.setText(R.string.authorization_not_requested);
                    break;
                case REJECTED_UPON_SUBMISSION:
                    airspaceTypeTextView.setBackgroundColor(ContextCompat.getColor(AuthorizationRequestActivity.this, R.color.status_red));
                    statusColor = ContextCompat.getColor(AuthorizationRequestActivity.this, R.color.status_red);
                    statusTextView.setText(R.string.rejected_upon_submission);
                    // A rejection with no server message still explains itself by showing the
                    // default rejection text.
                    if (TextUtils.isEmpty(authorization.getMessage())) {
                        messageTextView.setText(R.string.default_authorization_rejection_message);
                        messageTextView.setVisibility(View.VISIBLE);
                    }
                    break;
                case AUTHORIZED_PENDING_SUBMISSION:
                    airspaceTypeTextView.setBackgroundColor(ContextCompat.getColor(AuthorizationRequestActivity.this, R.color.status_green));
                    statusColor = ContextCompat.getColor(AuthorizationRequestActivity.this, R.color.status_green);
                    statusTextView.setText(R.string.authorized_pending_submission);
                    break;
                case MANUAL_AUTHORIZATION:
                    airspaceTypeTextView.setBackgroundColor(ContextCompat.getColor(AuthorizationRequestActivity.this, R.color.status_yellow));
                    statusColor = ContextCompat.getColor(AuthorizationRequestActivity.this, R.color.status_yellow);
                    statusTextView.setText(R.string.manual_authorization);
                    break;
                case PENDING:
                    airspaceTypeTextView.setBackgroundColor(ContextCompat.getColor(AuthorizationRequestActivity.this, R.color.status_yellow));
                    statusColor = ContextCompat.getColor(AuthorizationRequestActivity.this, R.color.status_yellow);
                    statusTextView.setText(R.string.authorization_pending);
                    break;
                case ACCEPTED:
                    airspaceTypeTextView.setBackgroundColor(ContextCompat.getColor(AuthorizationRequestActivity.this, R.color.status_green));
                    statusColor = ContextCompat.getColor(AuthorizationRequestActivity.this, R.color.status_green);
                    statusTextView.setText(R.string.authorization_accepted);
                    break;
                case CANCELLED:
                    airspaceTypeTextView.setBackgroundColor(ContextCompat.getColor(AuthorizationRequestActivity.this, R.color.status_red));
                    statusColor = ContextCompat.getColor(AuthorizationRequestActivity.this, R.color.status_red);
                    statusTextView.setText(R.string.authorization_cancelled);
                    break;
                case REJECTED:
                    airspaceTypeTextView.setBackgroundColor(ContextCompat.getColor(AuthorizationRequestActivity.this, R.color.status_red));
                    statusColor = ContextCompat.getColor(AuthorizationRequestActivity.this, R.color.status_red);
                    statusTextView.setText(R.string.authorization_rejected);
                    if (TextUtils.isEmpty(authorization.getMessage())) {
                        messageTextView.setText(R.string.default_authorization_rejection_message);
                        messageTextView.setVisibility(View.VISIBLE);
                    }
                    break;
            }
        }

        // The map is set up last so that statusColor already holds its final value when the load
        // callback reads it.
        setupMapView(savedInstanceState);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_auth_request, menu);
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        dalreRaMapView.L();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        dalreRaMapView.M();
    }

    @Override
    public void onMapLoaded() {
        // Drawing happens only when a map exists and the check on the fill layer's id returns
        // null, which keeps the source and layers from being added twice if loading is reported
        // again.
        if(dalreRaMapView.getMap() != null && dalreRaMapView.getMap().K().j("auth_polygon_layer") == null) {
            DalreRaPolygon dalreRaPolygon = null;
            // Only polygon geometry is drawn. Any other geometry is cast to a point and the method
            // returns without drawing anything.
            if(authorization.getGeometry() instanceof DalreRaPolygon) {
                dalreRaPolygon = (DalreRaPolygon)authorization.getGeometry();
                a_2.i("polygon");
            } else {
                DalreRaPoint dalreRaPoint = (DalreRaPoint)authorization.getGeometry();
                a_2.i("how a point");
                return;
            }

            List<LatLng> coordinateList = new ArrayList<>();
            for(Coordinate coordinate : dalreRaPolygon.getCoordinates()) {
                coordinateList.add(coordinate.toMapboxLatLng());
            }
            // The bounds cover every polygon vertex and are used as the final camera target.
            LatLngBounds.Builder builder = new LatLngBounds.Builder();
            builder.includes(coordinateList);
            LatLngBounds bounds = builder.build();

            // The polygon goes through GeoJSON text to become a Mapbox Polygon, which is wrapped
            // as a single Feature for the source.
            Polygon mapboxPolygon = Polygon.fromJson(DalreRaGeometry.toGeoJson(dalreRaPolygon).toString());

            GeoJsonSource geoJsonSource = new GeoJsonSource("auth_polygon_source", Feature.fromGeometry(mapboxPolygon));
            // The source must be added before both layers, because each layer refers to it by the
            // id "auth_polygon_source".
            dalreRaMapView.getMap().K().g(geoJsonSource);

            // The fill starts in the accent color at 0.5; updatePolygonColor below may replace the
            // color.
            FillLayer fillLayer = new FillLayer("auth_polygon_layer", "auth_polygon_source");
            fillLayer.w(c_2.k(ContextCompat.getColor(AuthorizationRequestActivity.this, R.color.colorAccent)),
                    c_2.n(0.5f));
            dalreRaMapView.getMap().K().c(fillLayer);

            // The outline layer shares the same source, so it traces the same polygon in the
            // primary color.
            LineLayer lineLayer = new LineLayer("auth_outline_layer", "auth_polygon_source");
            lineLayer.x(c_2.O(ContextCompat.getColor(AuthorizationRequestActivity.this, R.color.colorPrimary)),
                    c_2.W(0.75f));
            dalreRaMapView.getMap().K().c(lineLayer);

            // Called only after the fill layer exists, because updatePolygonColor does nothing
            // when that layer is absent.
            updatePolygonColor(statusColor);

            dalreRaMapView.getMap().q(b_2.d(bounds, 500));

        } else {
            a_2.i("map null");
        }
    }

    @Override
    public void onMapFailed(DalreRaMapView.MapFailure mapFailure) {

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // After the download branch, the method falls through to the super call instead of
        // returning true.
        if (item.getItemId() == R.id.action_auth_request_download) {
            // The request must be accepted and have laanc in the authority id for the pdf to be available
            if (authorization.getStatus() == DalreRaAuthorization.Status.ACCEPTED) {
                // A PDF is offered only for an accepted authorization whose authority id contains
                // "laanc" and whose message has text after a colon. For example, a message of
                // "ID:" splits to a single part and yields "No pdf available."
                if (authorization.getAuthority() != null && authorization.getAuthority().getId().contains("laanc")
                        && authorization.getMessage() != null && authorization.getMessage().split(":").length > 1) {
                    downloadLaancPdf(this, authorization);
                    Toast.makeText(this, "Downloading...", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(this, "No pdf available.", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(this, "No pdf available.", Toast.LENGTH_SHORT).show();
            }
        }

        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
        dalreRaMapView.N();
    }

    @Override
    public void onResume() {
        super.onResume();
        dalreRaMapView.O();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        dalreRaMapView.P(outState);
    }

    @Override
    public void onStart() {
        super.onStart();
        dalreRaMapView.Q();
    }

    @Override
    public void onStop() {
        super.onStop();
        dalreRaMapView.R();
    }


    /**
     * Steps run in order: the map view gets the saved state, then the unit system from user
     * preferences, then an empty callback, and finally this activity as the load listener.
     */
    public final void setupMapView(Bundle savedInstanceState) {

        dalreRaMapView.K(savedInstanceState);
        dalreRaMapView.setMeasurementSystem(UserPreferences.usesMetricSystem());
        // The callback body is empty; all drawing is done in onMapLoaded.
        dalreRaMapView.C(new s() {
            @Override
            public void i(@NonNull o mapboxMap) {
            }
        });
        dalreRaMapView.addOnMapLoadedListener(this);
    }

    public final void downloadLaancPdf(Context context, DalreRaAuthorization authorization) {
        // The event is logged before the URL is built, so a tap is recorded even if the download
        // later fails.
        ErrorReporter.logEvent("flight_plan_brief", "tap", "Share Authorization Button");
        String host;
        // Each known environment name selects its own host; an unrecognised name falls to the
        // default host.
        switch (ApiConfig.getEnvironment()) {
            case "test":
                host = "https://test.api.flightservice.example";
                break;
            case "che":
                host = "https://che.api.flightservice.example";
                break;
            case "asp":
                host = "https://asp.api.flightservice.example";
                break;
            case "stage":
                host = "https://stage.api.flightservice.example";
                break;
            case "stage1":
                host = "https://stage1.api.flightservice.example";
                break;
            case "":
            default:
                host = "https://api.flightservice.example";
                break;
        }

        // the authorization id follows the colon in the message
        String laanc = authorization.getMessage().split(":")[1].replace(" ", "");
        // Both values are added as encoded query parameters on host + "/report/laanc". For
        // example, the message "ID: AB 12" gives authorizationID "AB12". Only the text between the
        // first and second colon is used, with every space removed.
        String url = Uri.parse(host + "/report/laanc").buildUpon()
                .appendQueryParameter("flightID", flightPlanId)
                .appendQueryParameter("authorizationID", laanc)
                .build().toString();

        Uri uri = Uri.parse(url);
        DownloadManager.Request request = new DownloadManager.Request(uri);
        request.setDescription("LAANC Authorization");
        // The system notification stays visible while the file downloads and after it completes.
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        request.setVisibleInDownloadsUi(true);
        // The flight plan id is URI-encoded, so characters it contains cannot break the file name.
        request.setTitle("LAANC-Authorization-" + Uri.encode(flightPlanId) + ".pdf");
        DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        // The returned download id is not kept; the system service runs the download independently
        // of this activity.
        downloadManager.enqueue(request);
    }

    /**
     * Replaces the fill color, keeping the fill value at 0.5. It does nothing when no map exists
     * yet, when color is the unset value -1, or before onMapLoaded has added the layer.
     */
    public final void updatePolygonColor(@ColorInt int color) {
        o mapboxMap = dalreRaMapView.getMap();
        if (mapboxMap != null && color != -1 && mapboxMap.K().j("auth_polygon_layer") != null) {
            mapboxMap.K().j("auth_polygon_layer").k(c_2.k(color),
                    c_2.n(0.5f));
        }
    }
}
