/*
 * Stand-in for Google Play services' open-source licences screen (the registry does not serve the
 * library): shows the title the app sets and the libraries the app is built with.
 */
package com.google.android.gms.oss.licenses;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class OssLicensesMenuActivity extends Activity {

    private static String activityTitle = "Open source licenses";

    public static void setActivityTitle(String title) {
        activityTitle = title;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(activityTitle);
        TextView text = new TextView(this);
        text.setText("AndroidX, Material Components, ButterKnife, Glide, Gson, OkHttp, RxJava, Joda-Time, "
                + "jose4j, libphonenumber, Mapbox GeoJSON and Turf, SlidingUpPanel, ProcessPhoenix");
        setContentView(text);
    }
}
