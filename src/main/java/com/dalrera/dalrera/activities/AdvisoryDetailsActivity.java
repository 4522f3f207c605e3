/*
 * Shows a map with a bottom-sheet list of advisories read from the launching Intent, and outlines
 * the selected advisory's polygon on the map. The selection starts from an Intent extra and
 * changes through list clicks. Each change, and the first map load, calls highlightAdvisory, which
 * searches the map's features for a matching airspace_id. Every lifecycle callback is forwarded to
 * the map view, as Mapbox map views require.
 */
package com.dalrera.dalrera.activities;

import android.graphics.RectF;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.ColorRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.BaseActivity;
import app.util3.JsonUtils;
import b.g.d.v.o;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dalrera.dalrera.R;
import com.dalrera.dalrera.adapters.AdvisoryDetailsAdapter;
import com.dalrera.airmapsdk.models.status.DalreRaAdvisory;
import com.dalrera.airmapsdk.ui.views.DalreRaMapView;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.mapbox.geojson.Feature;
import com.mapbox.geojson.Geometry;
import com.mapbox.geojson.Point;
import com.mapbox.geojson.Polygon;
import com.mapbox.mapboxsdk.annotations.PolylineOptions;
import com.mapbox.mapboxsdk.geometry.LatLng;

import java.util.ArrayList;
import java.util.List;

import m.a.a_2;

public class AdvisoryDetailsActivity extends BaseActivity implements AdvisoryDetailsAdapter.AdvisoryClickListener, DalreRaMapView.OnMapLoadListener {

    @BindView(R.id.map_view) public DalreRaMapView mapView;
    @BindView(R.id.bottom_sheet) public FrameLayout frameLayout;
    @BindView(R.id.advisories_list) public RecyclerView recyclerView;
    public BottomSheetBehavior<FrameLayout> bottomSheetBehavior;
    public AdvisoryDetailsAdapter adapter;

    public final void setupAdapter() {
        // Reads both Intent extras. Either can be null if missing, and a null selection means
        // nothing is highlighted on map load.
        adapter = new AdvisoryDetailsAdapter(getAllAdvisories(), getSelectedAdvisory());
        adapter.setListener(this);
    }

    public final void setupBottomSheet() {
        bottomSheetBehavior = BottomSheetBehavior.from(frameLayout);
        bottomSheetBehavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {

            }

            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {
                // Between collapsed (0) and expanded (1), the map moves up by as much as 500
                // pixels; at an offset of 0.5 it sits 250 pixels higher.
                mapView.setTranslationY(-slideOffset * 500);
            }
        });
    }

    public final void setupMap(@Nullable Bundle savedInstanceState) {
        // onCreate is forwarded with the saved state first; the load listener is added last so
        // onMapLoaded can highlight the initial selection.
        mapView.onCreate(savedInstanceState);
        mapView.initialize(null);
        mapView.addOnMapLoadListener(this);
    }

    public final void setupRecyclerView() {
        // Depends on setupAdapter having run, since the adapter field is read here.
        recyclerView.setAdapter(adapter);

        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(AdvisoryDetailsActivity.this, DividerItemDecoration.VERTICAL);
        dividerItemDecoration.setDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.list_divider, null));
        recyclerView.addItemDecoration(dividerItemDecoration);
        recyclerView.setHasFixedSize(true);
    }

    @Override
    public void onAdvisoryClick(DalreRaAdvisory advisory) {
        mapView.getMap().o();
        // The new selection is stored and the whole list rebound before the sheet collapses and
        // the map is redrawn; the list then scrolls back to its first row.
        adapter.setSelectedAdvisory(advisory);
        adapter.notifyDataSetChanged();
        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        highlightAdvisory(advisory);
        recyclerView.scrollToPosition(0);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_advisory_details);
        ButterKnife.bind(this);
        // Order matters: views are bound first, the adapter exists before the RecyclerView is
        // given it, and the bottom sheet is set up last.
        setupMap(savedInstanceState);
        setupAdapter();
        setupRecyclerView();
        setupBottomSheet();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
    }

    @Override
    public void onMapLoaded() {
        // Highlighting waits for the map load so the map has features to search; with no selected
        // advisory nothing is drawn.
        DalreRaAdvisory advisory = adapter.getSelectedAdvisory();
        if (advisory != null) {
            highlightAdvisory(advisory);
        }
    }

    @Override
    public void onMapFailure(DalreRaMapView.MapFailure mapFailure) {
        // do nothing
    }

    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();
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
        mapView.removeOnMapLoadListener(this);
    }

    public ArrayList<DalreRaAdvisory> getAllAdvisories() {
        // Unchecked cast of the Intent extra; returns null when "extra_all_advisories" is absent.
        return (ArrayList<DalreRaAdvisory>) getIntent().getSerializableExtra("extra_all_advisories");
    }

    public DalreRaAdvisory getSelectedAdvisory() {
        return (DalreRaAdvisory) getIntent().getSerializableExtra("extra_selected_advisories");
    }

    public final void highlightAdvisory(@NonNull DalreRaAdvisory advisory) {
        // The search area spans the map view's bounds as reported by getLeft, getTop, getRight and
        // getBottom.
        RectF advisoryRectF = new RectF((float) mapView.getLeft(), (float) mapView.getTop(), (float) mapView.getRight(), (float) mapView.getBottom());

        b.g.d.b0.a.a_2 filter = b.g.d.b0.a.a_2.l("airspace_id");

        List<Feature> results = mapView.getMap().i0(advisoryRectF, filter);
        // Only features whose airspace_id equals the advisory's id count. The first match is drawn
        // and the method returns, so at most one outline is added per call.
        for (Feature feature : results) {
            a_2.a(feature.geometry().getClass().getSimpleName());

            if (feature.hasProperty("airspace_id")) {
                String advisoryId = feature.getStringProperty("airspace_id");
                if (advisoryId.equals(advisory.getId())) {
                    drawPolygon(feature.geometry(), advisory.getColor().getColorRes());
                    return;
                }
            }
        }

        a_2.g("Selected advisory not found");
    }

    /**
     * Draws the outer ring of a polygon geometry on the map as a polyline in the given color.
     *
     */
    public final void drawPolygon(@NonNull Geometry geometry, @ColorRes int color) {
        // Geometries other than a single Polygon are ignored. Only ring 0, the outer boundary, is
        // drawn, so holes are skipped.
        if (geometry instanceof Polygon) {
            Polygon polygon = (Polygon) geometry;

            List<List<Point>> coordinates = polygon.coordinates();
            List<LatLng> mapboxPoints = new ArrayList<>(coordinates.get(0).size());

            for (Point point : coordinates.get(0)) {
                // GeoJSON points hold longitude before latitude, while LatLng takes latitude
                // first, so each coordinate is read by name rather than by position.
                mapboxPoints.add(new LatLng(point.latitude(), point.longitude()));
            }

            o map = mapView.getMap();

            PolylineOptions polylineOptions = new PolylineOptions();
            polylineOptions.b(mapboxPoints);
            polylineOptions.j(JsonUtils.dpToPixels(this, 2));
            // The colour argument is a resource id, resolved here to a colour value with no theme.
            polylineOptions.d(ResourcesCompat.getColor(getResources(), color, null));
            map.j(polylineOptions);

        }
    }
}
