/*
 * Stand-in for the Mapbox places plugin's search screen: Mapbox's geocoding service can't be had,
 * so the typed text is matched (case-insensitive, name prefixes first) against the places of
 * places.json beside this file, nearest to the options' proximity first. Picking one returns it as
 * CarmenFeature JSON under PlaceAutocomplete.EXTRA_PLACE with RESULT_OK.
 */
package com.mapbox.mapboxsdk.plugins.places.autocomplete.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import com.dalrera.dalrera.R;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.mapbox.api.geocoding.v5.models.CarmenFeature;
import com.mapbox.geojson.Point;
import com.mapbox.mapboxsdk.plugins.places.autocomplete.PlaceAutocomplete;
import com.mapbox.turf.TurfMeasurement;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class PlaceAutocompleteActivity extends Activity {

    private final List<CarmenFeature> places = new ArrayList<>();
    private final List<CarmenFeature> results = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    private Point proximity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_place_autocomplete);
        // The plugin asks the geocoding service as the user types, but here every place is read
        // once before the screen is set up, and a missing or unreadable places.json throws
        // IllegalStateException out of onCreate.
        loadPlaces();
        Intent intent = getIntent();
        String proximityJson = intent.getStringExtra(PlaceAutocomplete.EXTRA_PROXIMITY);
        proximity = proximityJson == null ? null : Point.fromJson(proximityJson);
        if (intent.hasExtra(PlaceAutocomplete.EXTRA_BACKGROUND_COLOR)) {
            findViewById(R.id.place_search_bar).setBackgroundColor(intent.getIntExtra(PlaceAutocomplete.EXTRA_BACKGROUND_COLOR, 0));
        }

        EditText query = findViewById(R.id.place_search_query);
        if (intent.getStringExtra(PlaceAutocomplete.EXTRA_HINT) != null) {
            query.setHint(intent.getStringExtra(PlaceAutocomplete.EXTRA_HINT));
        }
        ListView list = findViewById(R.id.place_search_results);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                setResult(RESULT_OK, new Intent().putExtra(PlaceAutocomplete.EXTRA_PLACE, results.get(position).toJson()));
                finish();
            }
        });
        query.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                search(s.toString());
            }
        });
    }

    private void loadPlaces() {
        try (InputStream in = PlaceAutocompleteActivity.class.getResourceAsStream("places.json")) {
            if (in == null) {
                throw new IllegalStateException("places.json is not on the class path");
            }
            for (JsonElement feature : JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8))
                    .getAsJsonObject().getAsJsonArray("features")) {
                places.add(CarmenFeature.fromJson(feature.toString()));
            }
        } catch (IOException e) {
            throw new IllegalStateException("Cannot read places.json", e);
        }
    }

    /** Places whose name holds the text; names starting with it first, then the nearest. */
    private void search(String text) {
        final String needle = text.trim().toLowerCase(Locale.ROOT);
        results.clear();
        if (!needle.isEmpty()) {
            for (CarmenFeature place : places) {
                if (place.placeName().toLowerCase(Locale.ROOT).contains(needle)) {
                    results.add(place);
                }
            }
        }
        Collections.sort(results, new Comparator<CarmenFeature>() {
            @Override
            public int compare(CarmenFeature a, CarmenFeature b) {
                int prefix = Boolean.compare(!startsWith(a, needle), !startsWith(b, needle));
                return prefix != 0 || proximity == null ? prefix
                        : Double.compare(TurfMeasurement.distance(proximity, a.center()),
                        TurfMeasurement.distance(proximity, b.center()));
            }
        });
        adapter.clear();
        for (CarmenFeature place : results) {
            adapter.add(place.placeName());
        }
        findViewById(R.id.place_search_empty).setVisibility(!needle.isEmpty() && results.isEmpty() ? View.VISIBLE : View.GONE);
    }

    private static boolean startsWith(CarmenFeature place, String needle) {
        return place.text().toLowerCase(Locale.ROOT).startsWith(needle);
    }
}
