/*
 * Lists DalreRaAircraft entries in the platform's two-line list row, putting each aircraft's g()
 * on the first line and the string form of its f() on the second.
 */
package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.dalrera.airmapsdk.models.aircraft.DalreRaAircraft;

import java.util.List;

public class AircraftAdapter extends ArrayAdapter<DalreRaAircraft> {

    public AircraftAdapter(Context context, List<DalreRaAircraft> aircraft) {
        super(context, android.R.layout.simple_list_item_2, aircraft);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DalreRaAircraft aircraft = getItem(position);

        // Inflate only when the list offers no row to reuse; a reused row already holds both
        // TextViews, so only their text is replaced.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(android.R.layout.simple_list_item_2, parent, false);
        }

        ((TextView) convertView.findViewById(android.R.id.text1)).setText(aircraft.g());
        ((TextView) convertView.findViewById(android.R.id.text2)).setText(aircraft.f().toString());

        return convertView;
    }
}
