/*
 * Fetches a one-hour forecast for a coordinate through ApiClient and writes the first update as
 * text into this view. loadWeather and clearWeather both advance one shared counter, and each
 * callback compares the number it captured with that counter, so only the newest request can
 * write. showWeather reads the unit preference when the answer arrives, not when the request is
 * made.
 */
package com.dalrera.dalrera.views;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.dalrera.airmapsdk.DalreRaException;
import com.dalrera.airmapsdk.models.Coordinate;
import com.dalrera.airmapsdk.models.DalreRaWeather;
import com.dalrera.airmapsdk.models.DalreRaWeatherUpdate;
import com.dalrera.dalrera.R;

import java.util.Date;

import app.util2.UserPreferences;
import app.util3.JsonUtils;
import lib.sdk.core.network.services.ApiClient;
import logging.core.AppLog;
import sdk.network.callback.ApiCallback;

/**
 * Shows the weather at a place for the coming hour: temperature and wind, in the units the user
 * chose. Only the answer to the latest request is shown, so a slow answer for a place the map has
 * left is dropped.
 */
public class WeatherTextView extends AppCompatTextView {

    /**
     * The window is 60 × 60 × 1000 = 3,600,000 ms, so end is start plus exactly one hour.
     */
    private static final long FORECAST_WINDOW_MILLIS = 60 * 60 * 1000L;

    /**
     * The number of the newest request; a callback is current only while this still equals the
     * number it captured.
     */
    private int requestCount;

    public WeatherTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadWeather(Coordinate coordinate) {
        // Pre-increment makes the captured number equal the counter's new value: a second load
        // captures 2, so a late answer from the first load (1) no longer matches.
        final int request = ++requestCount;
        Date start = new Date();
        Date end = new Date(start.getTime() + FORECAST_WINDOW_MILLIS);
        ApiClient.getWeather(coordinate, start, end, new ApiCallback<DalreRaWeather>() {
            @Override
            public void onSuccess(DalreRaWeather weather) {
                // A later load or a clear has moved the counter on, so this answer is stale and
                // the text is left untouched.
                if (request != requestCount) {
                    return;
                }
                // A null or empty result clears the text instead of leaving an earlier place's
                // weather on screen.
                if (weather == null || weather.b() == null || weather.b().isEmpty()) {
                    setText(null);
                } else {
                    showWeather(weather.b().get(0));
                }
            }

            @Override
            public void onError(DalreRaException e) {
                // Errors are logged even when stale, but only the current request may clear the
                // text.
                AppLog.error(e, "Unable to get weather");
                if (request == requestCount) {
                    setText(null);
                }
            }
        });
    }

    public void clearWeather() {
        // Advancing the counter makes every pending callback stale, so none can refill the view
        // after this clear.
        requestCount++;
        setText(null);
    }

    private void showWeather(DalreRaWeatherUpdate update) {
        Context context = getContext();
        boolean metric = UserPreferences.usesMetricSystem();
        // The third argument is true when the user has not chosen metric.
        String temperature = JsonUtils.formatTemperature(context, update.f(), !metric);
        String wind = "";
        DalreRaWeatherUpdate.a_2 windInfo = update.i();
        if (windInfo != null) {
            int speed = metric ? windInfo.c() : JsonUtils.convertToMph(windInfo.c());
            int gusts = metric ? windInfo.a() : JsonUtils.convertToMph(windInfo.a());
            // The comparison uses the raw values before conversion: with metric, c() = 5 and a() =
            // 8 give "5-8", while a() ≤ c() shows only the speed.
            String speeds = windInfo.a() > windInfo.c() ? speed + "-" + gusts : String.valueOf(speed);
            wind = context.getString(metric ? R.string.units_meters_per_second_format
                    : R.string.units_miles_per_hour_format, speeds);
        }
        // Without windInfo the wind argument is the empty string.
        setText(context.getString(R.string.weather_text_format, temperature, wind));
    }
}
