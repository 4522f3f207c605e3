/*
 * Lists weather updates under a fixed header: position 0 is the header and each later position
 * shows updates[position - 1]. Binding reads the unit preference once per row and turns wind,
 * visibility, temperature and pressure into metric or imperial display strings.
 */
package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.util2.UserPreferences;
import app.util3.JsonUtils;

import com.dalrera.dalrera.R;
import com.dalrera.airmapsdk.models.DalreRaWeatherUpdate;

import java.text.SimpleDateFormat;
import java.util.List;

public class WeatherAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public List<DalreRaWeatherUpdate> updates;

    public class HeaderViewHolder extends RecyclerView.ViewHolder {
        public HeaderViewHolder(View view) {
            super(view);

        }
    }

    public class WeatherViewHolder extends RecyclerView.ViewHolder {

        public TextView timeView;
        public TextView windView;
        public TextView visibilityView;
        public TextView tempView;
        public TextView dewPointView;
        public TextView pressureView;

        public WeatherViewHolder(View view) {
            super(view);

            timeView = view.findViewById(R.id.time_text_view);
            windView = view.findViewById(R.id.wind_text_view);
            visibilityView = view.findViewById(R.id.visibility_text_view);
            tempView = view.findViewById(R.id.temp_text_view);
            dewPointView = view.findViewById(R.id.dew_point_text_view);
            pressureView = view.findViewById(R.id.pressure_text_view);
        }
    }

    public WeatherAdapter(List<DalreRaWeatherUpdate> updates) {
        this.updates = updates;
    }

    @Override
    public int getItemCount() {
        // One extra row for the header; a null list gives no rows at all, header included.
        return this.updates != null ? this.updates.size() + 1 : 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The header row has nothing to bind.
        if (getItemViewType(position) == 2) {
            Context context = holder.itemView.getContext();
            final boolean isMetric = UserPreferences.usesMetricSystem();

            // Shifts past the header; e.g. position 1 shows updates[0].
            final DalreRaWeatherUpdate update = updates.get(position - 1);
            WeatherViewHolder weatherViewHolder = (WeatherViewHolder) holder;

            // Prints g() like "3:05 PM" in the device's default time zone.
            SimpleDateFormat dateFormat = new SimpleDateFormat("h:mm a");
            weatherViewHolder.timeView.setText(dateFormat.format(update.g()));

            DalreRaWeatherUpdate.a_2 wind = update.i();

            // c() and a() are converted to mph only for imperial users.
            int windLow = wind.c();
            if (!isMetric) windLow = JsonUtils.convertToMph(windLow);

            int windHigh = wind.a();
            if (!isMetric) windHigh = JsonUtils.convertToMph(windHigh);

            String windRange;
            // The test uses the raw values from before conversion: there is a range only when a()
            // is nonzero and above c(); e.g. c() 5 and a() 9 give "5-9", while a() 0 gives just
            // "5".
            if (wind.a() != 0 && wind.a() > wind.c()) {
                windRange = String.format("%s-%s", windLow, windHigh);
            } else {
                windRange = String.format("%s", windLow);
            }

            windRange = isMetric ? context.getString(R.string.units_meters_per_second_format, windRange) : context.getString(R.string.units_miles_per_hour_format, windRange);
            // Puts b() and a degree sign before the speed text.
            windRange = String.format("%s°/ %s", wind.b(), windRange);
            weatherViewHolder.windView.setText(windRange);

            // The cast drops any fraction before the mile conversion.
            int visibility = (int) update.h();
            if (!isMetric) visibility = JsonUtils.convertToMiles(visibility);
            String distance = context.getString(isMetric ? R.string.kilometers_short : R.string.miles_short, visibility);
            weatherViewHolder.visibilityView.setText(distance);

            // formatTemperature gets the inverse flag, which is true for imperial.
            weatherViewHolder.tempView.setText(JsonUtils.formatTemperature(context, update.f(), !isMetric));
            weatherViewHolder.dewPointView.setText(JsonUtils.formatTemperature(context, update.c(), !isMetric));

            String pressure;
            if (isMetric) {
                pressure = context.getString(R.string.hectopascal, String.format("%.2f", update.e()));
            } else {
                // Imperial scales e() by 0.02953; e.g. 1013.25 becomes "29.92 Hg". Metric prints
                // e() itself with two decimals.
                pressure = String.format("%.2f Hg", update.e() * .02953);
            }
            weatherViewHolder.pressureView.setText(pressure);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Type 1 inflates the header and type 2 an update row; getItemViewType yields only these,
        // so the null return is not reached.
        switch (viewType) {
            case 1: {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_weather_header, parent, false);
                return new HeaderViewHolder(view);
            }

            case 2: {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_weather_update, parent, false);
                return new WeatherViewHolder(view);
            }
        }
        return null;
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? 1 : 2;
    }
}
