/*
 * Lets the user build a flight area on the map in one of three ways: a freehand path widened by a
 * buffer, a single point with a circular buffer, or a closed polygon. Each result goes to
 * MainActivity as a closed polygon GeoJSON, together with a takeoff coordinate and a buffer.
 * Freehand strokes arrive through onPointsReceived as screen points. They are shifted by the
 * toolbar height and projected to LatLng. Paths are then widened through requestTurfBuffer and
 * turfWebView, and polygons go through setPolygon. Map drags pass through handleMapTouch, which
 * previews vertex moves on the Scratchpad and commits them, or deletes the vertex, on drop. The
 * ToolSelector index decides which of the three drawers each step acts on. mapboxMap must be set
 * before initMap installs the selector and the touch listener and restores any geometry passed in
 * the arguments.
 */
package com.dalrera.dalrera.fragments;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.PointF;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import app.util.AppUtils;
import app.util2.GeometryListener;
import app.util2.UserPreferences;
import com.app.core.ErrorReporter;
import app.flightplan.CircleFlightPlan;
import app.flightplan.IntersectionFlightPlan;
import app.flightplan.PolygonFlightPlan;
import app.util3.JsonUtils;
import app.util3.RouteGeometry;
import b.f.b.a.c_2;
import b.f.b.a.e_2;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dalrera.dalrera.R;
import com.dalrera.dalrera.activities.MainActivity;
import com.dalrera.dalrera.activities.MainActivityBase;
import com.dalrera.dalrera.views.DrawingBoard;
import com.dalrera.dalrera.views.ImageViewSwitch;
import com.dalrera.dalrera.views.Scratchpad;
import com.dalrera.airmapsdk.models.Coordinate;
import com.dalrera.airmapsdk.models.shapes.DalreRaGeometry;
import com.dalrera.airmapsdk.models.shapes.DalreRaPath;
import com.dalrera.airmapsdk.models.shapes.DalreRaPoint;
import com.dalrera.airmapsdk.models.shapes.DalreRaPolygon;
import com.dalrera.airmapsdk.ui.views.DalreRaMapView;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.mapbox.geojson.Point;
import com.mapbox.geojson.Polygon;
import com.mapbox.mapboxsdk.camera.CameraUpdateFactory;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.geometry.LatLngBounds;
import com.mapbox.mapboxsdk.maps.MapboxMap;
import com.mapbox.mapboxsdk.style.layers.Layer;
import com.mapbox.mapboxsdk.style.layers.PropertyFactory;

import java.util.ArrayList;
import java.util.List;

import m.a.a_2;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Displays a drawing interface + other controls for drawing paths, polygons and points.
 */

public class DrawingToolsFragment extends BaseFragment implements GeometryListener, MapboxMap
        .OnCameraMoveListener {
    public static final String TAG = DrawingToolsFragment.class.getSimpleName();

    /**
     * Freehand input surface. onCreateView registers this fragment as its done-drawing callback,
     * so finished strokes come back through onPointsReceived in board coordinates, which sit one
     * toolbar height above map coordinates.
     */
    @BindView(R.id.drawing_board)
    public DrawingBoard drawingBoard;
    /**
     * Overlay for temporary outlines, lines and curves in the coordinates toScreenPoint produces;
     * it is cleared and invalidated whenever a preview ends or a change is committed.
     */
    @BindView(R.id.scratchpad)
    public Scratchpad scratchpad;
    /**
     * Shared by the point buffer slider and the path width slider; each show method detaches the
     * previous listener before reconfiguring the bar.
     */
    @BindView(R.id.seek_bar_container)
    public RelativeLayout seekBarContainer;
    @BindView(R.id.seek_bar)
    public SeekBar seekBar;
    @BindView(R.id.seek_bar_label_tv)
    public TextView seekBarLabelTextView;
    @BindView(R.id.seek_bar_value_tv)
    public TextView seekBarValueTextView;
    @BindView(R.id.tip_tv)
    public TextView tipTextView;
    @BindView(R.id.path_button)
    public ImageButton pathButton;
    @BindView(R.id.point_button)
    public ImageButton pointButton;
    @BindView(R.id.polygon_button)
    public ImageButton polygonButton;
    @BindView(R.id.toolbar)
    public Toolbar toolbar;
    @BindView(R.id.enable_drawing_switch)
    public ImageViewSwitch enableDrawingSwitch;
    /**
     * Acts both as a click target that clears everything and as a drop target: handleMapTouch
     * treats a vertex dropped near it as a delete.
     */
    @BindView(R.id.delete_button)
    public ImageView deleteButton;
    /**
     * Built in initMap with the path, point and polygon buttons in that order, so index 0 is path,
     * 1 is point and 2 is polygon. It stays null until the map is ready, and every method that
     * reads it runs only after that.
     */
    public ToolSelector toolSelector;
    /**
     * Null until the activity has a loaded map; onActivityCreated either takes it at once or picks
     * it up in the map load callback.
     */
    public MapboxMap mapboxMap;
    /**
     * Slider positions index into this table, and each slider's max is set to its last index; the
     * metric or imperial table is chosen once in onActivityCreated.
     */
    public double[] bufferDistances;
    /**
     * One drawer per tool; handleMapTouch, hasActiveGeometry and updateMidpointLayer pick among
     * them by the selected tool index.
     */
    public CircleFlightPlan pointDrawer;
    public PolygonFlightPlan pathDrawer;
    public IntersectionFlightPlan polygonDrawer;
    public DalreRaMapView mapView;
    /**
     * Created the first time the path tool is chosen or when a saved path is restored, then loaded
     * with turf.html; requestTurfBuffer uses it without a null check, so a path can be buffered
     * only after one of those has run.
     */
    public c_2 turfWebView;

    /**
     * Stores the geometry and buffer under the keys initMap reads back. "coordinate_extra" is not
     * set here, so instances made by this factory restore geometry rather than a bare point.
     */
    public static DrawingToolsFragment newInstance(DalreRaGeometry geometry, float buffer) {
        Bundle args = new Bundle();
        args.putSerializable("flight_geometry_extra", geometry);
        args.putFloat("flight_buffer", buffer);
        DrawingToolsFragment fragment = new DrawingToolsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Sends a one-feature GeoJSON FeatureCollection holding a LineString through turfWebView and
     * handles the buffered geometry that comes back in the callback. With forPreview true, the
     * result is only outlined on the scratchpad. With false, the scratchpad is cleared, pathDrawer
     * receives the original points, the buffer and the buffered polygon, and the result is saved
     * through sendPathToMap.
     */
    public void requestTurfBuffer(List<LatLng> points, final double buffer, final boolean
            forPreview) {
        try {
            // Create the FeatureCollection
            JSONArray coordinatesJson = new JSONArray();
            // GeoJSON positions are [longitude, latitude], so LatLng(47.6, -122.3) is written as
            // [-122.3, 47.6]; the parsing in the callback swaps them back.
            for (LatLng coordinate : points) {
                JSONArray coordJson = new JSONArray();
                coordJson.put(coordinate.getLongitude());
                coordJson.put(coordinate.getLatitude());
                coordinatesJson.put(coordJson);
            }
            JSONObject geometryJson = new JSONObject();
            geometryJson.put("type", "LineString");
            geometryJson.put("coordinates", coordinatesJson);
            JSONObject propertiesJson = new JSONObject();
            // The buffer distance travels only inside the feature's properties; the call below
            // passes nothing but the serialized collection.
            propertiesJson.put("buffer", buffer);
            JSONObject feature = new JSONObject();
            feature.put("type", "Feature");
            feature.put("properties", propertiesJson);
            feature.put("geometry", geometryJson);
            JSONArray featuresJson = new JSONArray();
            featuresJson.put(feature);
            JSONObject featureCollection = new JSONObject();
            featureCollection.put("type", "FeatureCollection");
            featureCollection.put("features", featuresJson);
            // Make the call
            turfWebView.j(featureCollection.toString(), new e_2() {
                @Override
                public void a(String buffer_result) {
                    try {
                        // Only the first feature's geometry is read. Polygon and MultiPolygon get
                        // the scratchpad handling below; any other type skips it and goes straight
                        // to the map step.
                        JSONObject geojson = new JSONObject
                                (buffer_result).getJSONArray("features")
                                .getJSONObject(0).getJSONObject("geometry");
                        String type = geojson.getString("type");
                        JSONArray coordinates = geojson.getJSONArray("coordinates");
                        if ("Polygon".equals(type)) {
                            // Parse the exterior ring
                            JSONArray ring = coordinates.getJSONArray(0);
                            List<LatLng> latLngs = new ArrayList<>();
                            for (int i = 0; i < ring.length(); i++) {
                                JSONArray point = ring.getJSONArray(i);
                                LatLng coordinate = new LatLng(point.getDouble(1),
                                        point.getDouble(0));
                                latLngs.add(coordinate);
                            }
                            // The parsed latLngs feed only this preview; the map step further down
                            // rebuilds the polygon from the raw geometry JSON.
                            if (forPreview) {
                                // Show a preview in the scratchpad
                                List<PointF> screenPoints = new ArrayList<>();
                                for (LatLng coordinate : latLngs) {
                                    screenPoints.add(toScreenPoint(coordinate));
                                }
                                scratchpad.setOutline(screenPoints);
                                // Show a preview for the other rings if required
                                if (coordinates.length() > 1) {
                                    // Additional rings
                                    for (int n = 1; n < coordinates.length(); n++) {
                                        JSONArray additionalRing = coordinates.getJSONArray(n);
                                        List<PointF> additionalRingPoints = new ArrayList<>();
                                        for (int j = 0; j < additionalRing.length(); j++) {
                                            JSONArray additionalPoint = additionalRing.getJSONArray
                                                    (j);
                                            LatLng additionalLatLng = new LatLng
                                                    (additionalPoint.getDouble(1), additionalPoint
                                                            .getDouble(0));
                                            additionalRingPoints.add(toScreenPoint
                                                    (additionalLatLng));
                                        }
                                        scratchpad.addRing(additionalRingPoints);
                                    }
                                }
                            }
                        } else if ("MultiPolygon".equals(type)) {
                            // A MultiPolygon clears the scratchpad first, because every ring of
                            // every member polygon, exterior and hole alike, is added through
                            // addRing rather than one setOutline.
                            scratchpad.clear();
                            for (int i = 0; i < coordinates.length(); i++) {
                                JSONArray exterior_polygon = coordinates.getJSONArray(i);
                                for (int n = 0; n < exterior_polygon.length(); n++) {
                                    JSONArray additionalRing = exterior_polygon.getJSONArray(n);
                                    List<LatLng> additionalRingPoints = new ArrayList<>();
                                    for (int j = 0; j < additionalRing.length(); j++) {
                                        additionalRingPoints.add(new LatLng(additionalRing
                                                .getJSONArray(j).getDouble(1), additionalRing
                                                .getJSONArray(j).getDouble(0)));
                                    }
                                    if (forPreview) {
                                        List<PointF> additionalRingScreenPoints = new ArrayList<>();
                                        for (LatLng coordinate : additionalRingPoints) {
                                            additionalRingScreenPoints.add(toScreenPoint
                                                    (coordinate));
                                        }
                                        scratchpad.addRing(additionalRingScreenPoints);
                                    }
                                }
                            }
                        }
                        // Show the result in the mapView
                        if (mapboxMap != null && !forPreview) {
                            scratchpad.clear();
                            scratchpad.invalidate();
                            Polygon polygon = Polygon.fromJson(geojson.toString());
                            pathDrawer.draw(points, buffer, polygon);
                            pathDrawer.redraw();
                            sendPathToMap();
                        }
                    } catch (JSONException e) {
                        // A JSONException from the result, for example a missing features array,
                        // lands here before the map step, so nothing is drawn or saved for that
                        // response.
                        a_2.d(e, "Error parsing turf json");
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Saves the point tool's circle: the outline points become the polygon, the center becomes the
     * takeoff and the radius, narrowed to float, becomes the buffer.
     */
    public final void sendPointToMap() {
        List<Coordinate> coordinates = new ArrayList<>();
        for (LatLng latLng : pointDrawer.getPoints()) {
            coordinates.add(new Coordinate(latLng));
        }
        saveGeometry(new Coordinate(pointDrawer.getCenter()), (float) pointDrawer.getRadius(),
                coordinates);
    }

    /**
     * Flattens every ring of the buffered polygon, holes included, into one coordinate list, and
     * takes the first unbuffered vertex as the takeoff. When pathDrawer reports the shape as
     * large, a toast is shown 208 dp up and nothing is saved.
     */
    public final void sendPathToMap() {
        List<Coordinate> coordinates = new ArrayList<>();
        for (List<Point> loop : pathDrawer.getPolygon().coordinates()) {
            for (Point latLng : loop) {
                coordinates.add(new Coordinate((latLng.latitude()),
                        (latLng.longitude())));
            }
        }
        if (pathDrawer.isLarge()) {
            AppUtils.showToastRes(getActivity(), R.string.flight_geometry_too_complex, JsonUtils
                    .dpToPx(getActivity(), 208).intValue());
        } else {
            saveGeometry(new Coordinate(pathDrawer.getVertices().get(0)), (float) pathDrawer
                    .getRadius(), coordinates);
        }
    }

    /**
     * Works like sendPathToMap but passes buffer 0 and the polygon's center point as the takeoff.
     * Here the too-complex toast is shown when the polygon is large, and the geometry is saved in
     * either case.
     */
    public final void sendPolygonToMap() {
        List<Coordinate> coordinates = new ArrayList<>();
        for (List<Point> loop : polygonDrawer.getPolygon().coordinates()) {
            for (Point latLng : loop) {
                coordinates.add(new Coordinate((latLng.latitude()),
                        (latLng.longitude())));
            }
        }
        if (polygonDrawer.isLarge()) {
            AppUtils.showToastRes(getActivity(), R.string.flight_geometry_too_complex, JsonUtils
                    .dpToPx(getActivity(), 208).intValue());
        }
        saveGeometry(new Coordinate(polygonDrawer.getCenterPoint()), 0, coordinates);
    }

    /**
     * Called on tool change, on trash and on destroy; it clears all three drawers whichever tool
     * is active.
     */
    public void clearAllDrawers() {
        pointDrawer.clear();
        pathDrawer.clear();
        polygonDrawer.clear();
    }

    /**
     * Handles one drag event on the map: position is the finger in screen pixels, startDrag is the
     * vertex being moved and endDrag is the current or drop location. Delete detection runs first
     * because the tool handlers need to know whether the drop landed on the trash button.
     */
    public final void handleMapTouch(PointF position, LatLng startDrag, LatLng endDrag, boolean
            dragEnded) {
        boolean deleting = false;

        // Are we over the Delete button?
        int[] location = new int[2];
        int height = deleteButton.getHeight(), width = deleteButton.getWidth();
        deleteButton.getLocationOnScreen(location);
        // Widens the hit area by half a button on each side: a 40x40 button at (100,200) gives a
        // target from (80,180) to (160,260).
        Rect targetRect = new Rect(location[0] - width / 2, location[1] - height / 2, location[0]
                + (int) (width * 1.5), location[1] + (int) (height * 1.5));
        if (targetRect.contains((int) position.x, (int) position.y)) {
            deleteButton.setSelected(true);
            // Hovering over the button only highlights it; deleting becomes true only when the
            // drag ends inside the area.
            deleting = dragEnded;
            if (dragEnded) {
                deleteButton.setSelected(false);
                showTip(toolSelector.getSelectedIndex() == 2 ? R.string.dalrera_freehand_tip_area :
                        R.string.dalrera_freehand_tip_path);
            }
        } else {
            deleteButton.setSelected(false);
        }

        // With index -1, before any tool button is clicked, no case matches and only the drag-end
        // cleanup runs.
        switch (toolSelector.getSelectedIndex()) {
            case 0:
                // Make sure we have data to work with
                if (pathDrawer.getVertices() == null || pathDrawer.getVertices().isEmpty()) {
                    scratchpad.clear();
                    scratchpad.invalidate();
                    return;
                }
                // Process the position and/or update
                dragPath(startDrag, endDrag, dragEnded, deleting);
                break;
            case 1:
                dragPoint(endDrag, dragEnded);
                break;
            case 2:
                if (polygonDrawer.getVertices() == null || polygonDrawer.getVertices().isEmpty()) {
                    scratchpad.clear();
                    scratchpad.invalidate();
                    return;
                }
                dragPolygon(startDrag, endDrag, dragEnded, deleting);
                break;
        }
        // Clean up drawing on drag end
        if (dragEnded) {
            scratchpad.clear();
            scratchpad.invalidate();
            updateMidpointLayer();
        }
    }

    /**
     * Moves the circle's center on every drag event, but redraws, saves and records the event only
     * on drop.
     */
    public final void dragPoint(LatLng endDrag, boolean dragEnded) {
        pointDrawer.updateCenter(endDrag);
        // If the user has finished adjusting the point, update everything
        if (dragEnded) {
            // Update the map rendering
            pointDrawer.redraw();
            // Send changes to MainActivity
            sendPointToMap();
            ErrorReporter.trackEvent("Create_Flight_Point", "drag", "Drag Point");
        }
    }

    /**
     * While dragging, this only previews on the scratchpad; on drop it commits. A path keeps at
     * least two vertices, so a delete drop with 2 or fewer vertices is ignored and nothing
     * changes. The updated vertex list is buffered again through requestTurfBuffer at the current
     * radius and saved when the result arrives.
     */
    public final void dragPath(LatLng startDrag, LatLng endDrag, boolean dragEnded, boolean deleting) {
        // Update the path
        if (dragEnded) {
            // Handle modifying the path if we're changing or deleting an existing vertex.
            List<LatLng> updatedPath;
            if (deleting) {
                // If there are only 2 points, we don't delete what remains
                if (pathDrawer.getVertices().size() <= 2) {
                    return;
                } else {
                    // Otherwise, we remove the closest vertex to the drop point
                    updatedPath = pathDrawer.withoutPoint(startDrag);
                }
            } else {
                // Update the position of the vertex
                updatedPath = pathDrawer.replaceVertex(startDrag, endDrag);
            }
            // Draw it to the map
            requestTurfBuffer(updatedPath, pathDrawer.getRadius(), false);
            ErrorReporter.trackEvent("Create_Flight_Path", "drag", "Drag Path Point");
        } else {
            // Get the neighbors of the vertex we're dragging
            LatLng[] neighbors = pathDrawer.getNeighbors(startDrag);
            // If only one neighbor, it's an endpoint. Draw a simple line.
            if (neighbors[0] == null) {
                scratchpad.previewLine(toScreenPoint(neighbors[1]), toScreenPoint(endDrag));
            } else if (neighbors[1] == null) {
                scratchpad.previewLine(toScreenPoint(neighbors[0]), toScreenPoint(endDrag));
                // Otherwise, draw a pair of curves
            } else {
                scratchpad.previewCurve(toScreenPoint(neighbors[0]), toScreenPoint(endDrag),
                        toScreenPoint(neighbors[1]));
            }
        }
    }

    /**
     * Same flow as dragPath, but the result is committed through setPolygon without buffering, and
     * deletes are refused while 4 or fewer vertices remain. The closed rings from onPolygonDrawn
     * repeat the start point at the end, so four such entries hold a triangle.
     */
    public final void dragPolygon(LatLng startDrag, LatLng endDrag, boolean dragEnded, boolean deleting) {
        if (dragEnded) {
            List<LatLng> updatedPolygon;
            if (deleting) {
                if (polygonDrawer.getVertices().size() <= 4) {
                    return;
                } else {
                    updatedPolygon = polygonDrawer.withoutPoint(startDrag);
                }
            } else {
                updatedPolygon = polygonDrawer.replaceVertex(startDrag, endDrag);
            }
            setPolygon(updatedPolygon);
            ErrorReporter.trackEvent("Create_Flight_Path", "drag", "Drag Polygon Point");
        } else {
            LatLng[] neighbors = polygonDrawer.getNeighbors(startDrag);
            if (neighbors[0] == null) {
                scratchpad.previewLine(toScreenPoint(neighbors[1]), toScreenPoint(endDrag));
            } else if (neighbors[1] == null) {
                scratchpad.previewLine(toScreenPoint(neighbors[0]), toScreenPoint(endDrag));
            } else {
                scratchpad.previewCurve(toScreenPoint(neighbors[0]), toScreenPoint(endDrag),
                        toScreenPoint(neighbors[1]));
            }
        }
    }

    /**
     * Only updates the drawer's circle; callers decide whether to redraw and save.
     */
    public final void updatePointBuffer(LatLng latLng, double buffer) {
        pointDrawer.draw(latLng, buffer);
    }

    /**
     * Turns a finished freehand stroke into a buffered path at the width the slider currently
     * shows, and commits it directly with forPreview false.
     */
    public void onPathDrawn(List<PointF> points) {
        // Shift the points by the toolbar height so they align with the map
        for (PointF pt : points) {
            // A board y of 100 under a 56 px toolbar becomes map y 156; toScreenPoint reverses
            // this shift.
            pt.offset(0, toolbar.getMeasuredHeight());
        }
        // Apply the selected buffer distance and display it.
        double buffer = bufferDistanceAt(seekBar.getProgress());
        List<LatLng> latLngs = toLatLngs(points);
        // The radius is set before the request so that pathDrawer's radius, later saved as the
        // buffer, matches the width that was sent.
        pathDrawer.setRadius(buffer);
        requestTurfBuffer(latLngs, pathDrawer.getRadius(), false);
    }

    /**
     * Restores a saved path. Its coordinates are treated as the unbuffered line and buffered again
     * at the current slider width. initMap calls this after showWidthSeekBar has moved the slider
     * to the stored buffer.
     */
    public void setPathFromCoordinates(List<Coordinate> coordinates) {
        List<LatLng> latLngs = new ArrayList<>();
        for (Coordinate c : coordinates) {
            a_2.f("path point: %s", c);
            latLngs.add(c.toLatLng());
        }
        double buffer = bufferDistanceAt(seekBar.getProgress());
        pathDrawer.setRadius(buffer);
        requestTurfBuffer(latLngs, pathDrawer.getRadius(), false);
    }

    /**
     * Draws a preview of the outline of a buffer to be applied to a point.
     *
     * @param center Center of the buffered area
     * @param radius Distance to the edges of the buffered area
     */
    public final void showBufferPreview(LatLng center, double radius) {
        // Draws only a scratchpad outline; pointDrawer and the saved geometry stay unchanged until
        // the slider is released.
        scratchpad.clear();
        // Compute a new preview circle
        List<LatLng> points = CircleFlightPlan.computeCircle(center, radius);
        List<PointF> screenPoints = new ArrayList<>();
        for (LatLng coordinate : points) {
            screenPoints.add(toScreenPoint(coordinate));
        }
        // Add the outline of the buffer to the scratchpad
        scratchpad.setOutline(screenPoints);
        scratchpad.invalidate();
    }

    /**
     * Closes a freehand outline. If RouteGeometry.distance puts the last point under 100 px from
     * the first, the last point is replaced by a copy of the first; otherwise a copy is appended.
     * A distance of 94 therefore replaces and 150 appends, and either way the ring ends where it
     * starts.
     */
    public void onPolygonDrawn(List<PointF> points) {
        // Shift the points by the toolbar height so they align with the map
        for (PointF pt : points) {
            pt.offset(0, toolbar.getMeasuredHeight());
        }
        final int start_threshold = 100;
        PointF startPoint = new PointF(points.get(0).x, points.get(0).y);
        PointF endPoint = new PointF(points.get(points.size() - 1).x, points.get(points.size() -
                1).y);
        double distanceBetweenEndPoints = RouteGeometry.distance(startPoint, endPoint);
        if (distanceBetweenEndPoints < start_threshold) {
            points.set(points.size() - 1, startPoint);
        } else {
            points.add(startPoint);
        }
        setPolygon(toLatLngs(points));
    }

    /**
     * Builds a single-ring Mapbox Polygon in longitude/latitude order, draws and redraws it, and
     * then asks the drawer about self-intersections. An overlap shows a red error tip, otherwise
     * the done tip appears, and the polygon is saved in both cases.
     */
    public void setPolygon(List<LatLng> latLngs) {
        List<List<Point>> coordinates = new ArrayList<>();
        List<Point> innerRing = new ArrayList<>();
        for (int i = 0; i < latLngs.size(); i++) {
            LatLng point = latLngs.get((i));
            innerRing.add(Point.fromLngLat(point.getLongitude(), point.getLatitude()));
        }
        coordinates.add(innerRing);
        Polygon polygon = Polygon.fromLngLats(coordinates);
        polygonDrawer.draw(latLngs, polygon);
        polygonDrawer.redraw();
        if (polygonDrawer.updateIntersections()) {
            showTipWithBackground(R.string.dalrera_error_overlap, R.drawable
                    .rounded_corners_red);
        } else {
            showTip(R.string.dalrera_done_drawing_tip);
        }
        sendPolygonToMap();
    }

    /**
     * Needs a non-null mapboxMap, and the points must already be in map coordinates, with the
     * toolbar offset applied.
     */
    public final List<LatLng> toLatLngs(List<PointF> points) {
        // Convert screen points to geocoordinates
        List<LatLng> coordinates = new ArrayList<>();
        for (PointF pt : points) {
            coordinates.add(mapboxMap.getProjection().fromScreenLocation(pt));
        }
        return coordinates;
    }

    /**
     * index must lie in 0..length-1; each slider's max keeps its progress inside that range.
     */
    public final double bufferDistanceAt(int index) {
        return bufferDistances[index];
    }

    /**
     * Reverses the toolbar shift applied to board points: map y 300 under a 56 px toolbar becomes
     * scratchpad y 244.
     */
    public final PointF toScreenPoint(LatLng coordinate) {
        PointF pt = mapboxMap.getProjection().toScreenLocation(coordinate);
        pt.offset(0, toolbar.getMeasuredHeight() * -1);
        return pt;
    }

    /**
     * Any index other than 0 and 2, meaning the point tool or the initial -1, reports
     * pointDrawer's validity.
     */
    public boolean hasActiveGeometry() {
        boolean hasGeometry;
        switch (toolSelector.getSelectedIndex()) {
            case 0:
                hasGeometry = pathDrawer.isValid();
                break;
            case 2:
                hasGeometry = polygonDrawer.isValid();
                break;
            default:
                hasGeometry = pointDrawer.isValid();
                break;

        }
        return hasGeometry;
    }

    /**
     * The listener is detached first so that resetting to 0 cannot fire the previous slider's
     * handler, which would buffer a path again or save a point.
     */
    public final void hideSeekBar() {
        seekBarContainer.setVisibility(View.INVISIBLE);
        seekBar.setOnSeekBarChangeListener(null);
        seekBar.setProgress(0);
    }

    /**
     * Empties all drawers and switches from edit controls back to the drawing switch. The tip and
     * the event label depend on whether the polygon tool is active, and the options menu is
     * invalidated so it is rebuilt against the cleared state.
     */
    public final void onTrashClicked() {
        clearAllDrawers();
        setDrawingControlsVisible(false);
        if (toolSelector.getSelectedIndex() == 2) {
            ErrorReporter.trackEvent("Create_Flight_Polygon", "tap", "Trash Icon");
        } else {
            ErrorReporter.trackEvent("Create_Flight_Path", "tap", "Trash Icon");
        }
        showTip(toolSelector.getSelectedIndex() == 2 ? R.string.dalrera_freehand_tip_area :
                R.string.dalrera_freehand_tip_path);
        getActivity().invalidateOptionsMenu();
    }

    /**
     * Needs at least one coordinate and the host must be MainActivity. An open ring gets a copy of
     * its first point appended, so [A,B,C] becomes [A,B,C,A], while [A,B,C,A] stays as it is. The
     * caller's list itself is modified.
     */
    public final void saveGeometry(Coordinate takeoff, float buffer, List<Coordinate> coordinates) {
        // Make sure the path is closed
        if (!(coordinates.get(0).equals(coordinates.get(coordinates.size() - 1)))) {
            coordinates.add(new Coordinate(coordinates.get(0).getLatitude(), coordinates.get(0)
                    .getLongitude()));
        }
        JSONObject geometry = DalreRaGeometry.toGeoJson(new DalreRaPolygon(coordinates));
        ((MainActivity) getActivity()).forwardFlightDetails(takeoff, buffer, geometry);
        getActivity().invalidateOptionsMenu();
    }

    /**
     * The drawers are built at once even with a null map, then built again in the load callback,
     * so the ones initMap works with are tied to the loaded map. The unit table chosen here holds
     * for the fragment's lifetime.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Add the options menu
        setHasOptionsMenu(true);

        final MainActivityBase activity = (MainActivity) getActivity();
        mapboxMap = activity.currentMap();
        mapView = activity.getMapView();
        bufferDistances = UserPreferences.usesMetricSystem() ? JsonUtils.getMetricBufferDistances
                () : JsonUtils.getImperialBufferDistances();
        pointDrawer = new CircleFlightPlan(getContext(), mapboxMap);
        pathDrawer = new PolygonFlightPlan(getContext(), mapboxMap);
        polygonDrawer = new IntersectionFlightPlan(getContext(), mapboxMap);
        // initMap runs once, either now or from the load callback, because it attaches camera and
        // touch listeners to the map.
        if (mapboxMap != null) {
            initMap();
        } else {
            mapView.addOnMapLoadListener(new DalreRaMapView.OnMapLoadListener() {
                @Override
                public void onMapFailed(
                		DalreRaMapView.MapFailure mapFailure) {

                }

                @Override
                public void onMapLoaded() {
                    mapboxMap = activity.currentMap();
                    pointDrawer = new CircleFlightPlan(getContext(), mapboxMap);
                    pathDrawer = new PolygonFlightPlan(getContext(), mapboxMap);
                    polygonDrawer = new IntersectionFlightPlan(getContext(), mapboxMap);
                    initMap();
                }
            });
        }
    }

    /**
     * Moving the camera changes on-screen vertex spacing, and midpoint visibility depends on that
     * spacing.
     */
    @Override
    public void onCameraMove() {
        updateMidpointLayer();
    }

    /**
     * ButterKnife binding comes first because each setup call uses bound views; the tool selector
     * waits for initMap, since it needs the map.
     */
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle
            savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_drawing_tools, container, false);
        ButterKnife.bind(this, v);
        setupToolbar();
        setupDrawingSwitch();
        setupDeleteButton();
        drawingBoard.setDoneDrawingCallback(this);
        FirebaseCrashlytics.getInstance().setCustomKey("latest-map-fragment", "DrawingToolsFragment");
        return v;
    }

    /**
     * Listeners and drawings are removed only when a map was obtained, which is also the only case
     * in which initMap attached them.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mapboxMap != null) {
            mapboxMap.removeOnCameraMoveListener(this);
            mapView.setOnTouchListener(null);
            clearAllDrawers();
        }
    }

    /**
     * Shows the midpoint layer when any pair of consecutive vertices of the active path or polygon
     * is more than 80 dp apart on screen, and hides it otherwise. The point tool, no selected
     * tool, a missing layer and null vertices all leave the layer unchanged.
     */
    public final void updateMidpointLayer() {
        Layer midpointLayer = mapboxMap.getStyle().getLayer("flight-plan-midpoint-layer");
        if (midpointLayer == null) {
            return;
        }

        List<LatLng> vertices;
        switch (toolSelector.getSelectedIndex()) {
            case 0:
                vertices = pathDrawer.getVertices();
                break;

            case 2:
                vertices = polygonDrawer.getVertices();
                break;

            default:
                // Leave the layer unchanged for any other tool
                return;
        }
        if (vertices == null) {
            return;
        }

        LatLng prevVertex = null;
        boolean showMidpoints = false;
        for (LatLng vertex : vertices) {
            if (prevVertex != null) {
                double dist = RouteGeometry.distance(toScreenPoint(vertex), toScreenPoint
                        (prevVertex));
                // Converting pixels to dp keeps the threshold the same on every screen density:
                // 200 px at density 2.0 is 100 dp, above 80, so midpoints show.
                double dp = dist / getResources().getDisplayMetrics().density;
                if (dp > 80) {
                    showMidpoints = true;
                    // One long segment is enough, so the remaining pairs are not measured.
                    break;
                }
            }
            prevVertex = vertex;
        }

        midpointLayer.setProperties(PropertyFactory.visibility(showMidpoints ? "visible" : "none"));
    }

    public final void setupDeleteButton() {
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onTrashClicked();
            }
        });
    }

    /**
     * Needs a non-null mapboxMap. It creates the tool selector, listens for camera moves and map
     * drags, and then restores a point or geometry from the arguments. Each restore runs 250 ms
     * later in a posted runnable that first selects the tool; a click makes ToolSelector call
     * onToolChanged, which clears the drawers and sets the default UI. The runnable then overrides
     * the UI and loads the shape, so the clear cannot erase it.
     */
    @SuppressLint("ClickableViewAccessibility")
    public void initMap() {
        setupToolSelector();
        // Hook up touch processing on the map
        mapboxMap.addOnCameraMoveListener(this);
        mapView.setOnTouchListener(new DalreRaMapView.DragTouchListener() {
            @Override
            public void onDrag(PointF position, LatLng dragPosition, LatLng dragStart) {
                // The listener gives the drag position before the drag start. handleMapTouch reads
                // its second argument as the vertex being dragged and the third as the drop
                // position.
                handleMapTouch(position, dragStart, dragPosition, false);
            }

            @Override
            public void onDragEnd(PointF position, LatLng dragPosition, LatLng dragStart) {
                // The same order as in onDrag, so drag-in-progress and drag-end reach the same
                // vertex.
                handleMapTouch(position, dragStart, dragPosition, true);
            }
        });
        // Set up initial state
        if (getArguments() != null) {
            // Were we given a point?
            final Coordinate pt = (Coordinate) getArguments().getSerializable("coordinate_extra");
            // Were we given previously drawn geometry?
            final DalreRaGeometry geom = (DalreRaGeometry) getArguments().getSerializable(
                    "flight_geometry_extra");

            // Buffer passed in with the geometry
            final float buffer_extra = getArguments().getFloat("flight_buffer",
                    (float) bufferDistances[3]);
            // A bare coordinate takes precedence, and only one of the two is restored. If no
            // buffer was stored, the fourth distance-table entry is used, the same step
            // showWidthSeekBar picks by default.
            if (pt != null) {
                // Use the click handler to trigger the click.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        pointButton.callOnClick();
                    }
                }, 250);
                // Center the map on the coordinate
                mapboxMap.moveCamera(CameraUpdateFactory.newLatLng(pt.toLatLng()));
            } else if (geom != null) {
                // If the selection was a polygon, display it !
                if (geom instanceof DalreRaPolygon) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            polygonButton.callOnClick();
                            hideSeekBar();
                            setDrawingControlsVisible(true);
                            showTip(R.string.dalrera_done_drawing_tip);
                            drawingBoard.setPolygonMode(true);
                            drawingBoard.setVisibility(View.GONE);
                            enableDrawingSwitch.setVisibility(View.INVISIBLE);
                            enableDrawingSwitch.setChecked(false);
                            // setPolygon comes after the click's clear, so the restored polygon is
                            // drawn and saved again through sendPolygonToMap.
                            List<LatLng> vertices = new ArrayList<>();
                            for (Coordinate coordinate : ((DalreRaPolygon) geom).getCoordinates()) {
                                vertices.add(coordinate.toLatLng());
                            }
                            setPolygon(vertices);
                        }
                    }, 250);
                    LatLngBounds.Builder builder = new LatLngBounds.Builder();
                    for (Coordinate coordinate : ((DalreRaPolygon) geom).getCoordinates()) {
                        builder.include(coordinate.toLatLng());
                    }
                } else if (geom instanceof DalreRaPath) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Creating turfWebView before the click makes onToolChanged skip its
                            // own creation. showWidthSeekBar is then called again with the stored
                            // buffer, overriding the default step that case 0 chose.
                            turfWebView = new c_2(getActivity());
                            turfWebView.setWillNotDraw(true);
                            turfWebView.loadUrl("file:///android_asset/turf.html");
                            pathButton.callOnClick();
                            showWidthSeekBar(buffer_extra);
                            setDrawingControlsVisible(true);
                            showTip(R.string.dalrera_done_drawing_tip);
                            drawingBoard.setPolygonMode(false);
                            drawingBoard.setVisibility(View.GONE);
                            enableDrawingSwitch.setVisibility(View.INVISIBLE);
                            enableDrawingSwitch.setChecked(false);
                            // The stored coordinates are buffered again at the restored width
                            // rather than drawn as saved.
                            setPathFromCoordinates(((DalreRaPath) geom).getCoordinates());
                        }
                    }, 250);
                    LatLngBounds.Builder builder = new LatLngBounds.Builder();
                    for (Coordinate coordinate : ((DalreRaPath) geom).getCoordinates()) {
                        builder.include(coordinate.toLatLng());
                    }
                } else if (geom instanceof DalreRaPoint) {
                    a_2.i("POINT");
                    final LatLng c = ((DalreRaPoint) geom).getCoordinate().toLatLng();
                    mapboxMap.moveCamera(CameraUpdateFactory.newLatLng(c));
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // The point tool is selected by index without a click, so
                            // onToolChanged is not called and the drawers are not cleared. The
                            // lines below repeat case 1 of onToolChanged, but they centre on the
                            // saved coordinate and start the slider from the stored buffer.
                            toolSelector.setSelectedIndex(1);
                            showPointBufferSlider(c, buffer_extra);
                            tipTextView.setVisibility(View.GONE);
                            drawingBoard.setPolygonMode(true);
                            drawingBoard.setClickable(false);
                            drawingBoard.setVisibility(View.GONE);
                            enableDrawingSwitch.setVisibility(View.GONE);
                            deleteButton.setVisibility(View.GONE);
                        }
                    }, 250);
                }
            }
        }
    }

    /**
     * Checking shows the board and a how-to-draw tip for its current mode; unchecking makes the
     * board INVISIBLE and shows the start tip for the selected tool.
     */
    public final void setupDrawingSwitch() {
        enableDrawingSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean checked) {
                drawingBoard.setVisibility(checked ? View.VISIBLE : View.INVISIBLE);
                if (checked) {
                    // user has entered drawing mode
                    showTip(drawingBoard.isPolygonMode() ? R.string.dalrera_draw_freehand_area :
                            R.string.dalrera_draw_freehand_path);
                } else {
                    showTip(toolSelector.getSelectedIndex() == 2 ? R.string
                            .dalrera_freehand_tip_area : R.string.dalrera_freehand_tip_path);
                }
            }
        });
    }

    /**
     * Called by DrawingBoard when a stroke is finished. It moves from drawing to editing, with the
     * delete button shown and the switch unchecked, and then dispatches on the board's polygon
     * mode rather than on the tool index.
     */
    @Override
    public void onPointsReceived(@NonNull List<PointF> points) {
        setDrawingControlsVisible(true);
        // The done tip is set after unchecking so that it replaces the freehand tip the switch
        // listener shows for an unchecked switch.
        enableDrawingSwitch.setChecked(false);
        showTip(R.string.dalrera_done_drawing_tip);
        if (drawingBoard.isPolygonMode()) {
            onPolygonDrawn(points);
            ErrorReporter.trackEvent("Create_Flight_Polygon", "draw", "Draw Polygon");
        } else {
            onPathDrawn(points);
            // Path events also record the stroke's point count.
            ErrorReporter.trackEvent("Create_Flight_Path", "draw", "Draw Path", points.size());
        }
    }

    /**
     * The default index 1 only highlights the point button; selectedIndex stays -1, so the first
     * click on any button, the point button included, fires onToolChanged with oldIndex -1.
     */
    public final void setupToolSelector() {
        toolSelector = new ToolSelector(new ToolChangeListener() {
            @Override
            public void onToolChanged(int newIndex, int oldIndex) {
                // get rid of any drawings on the map
                clearAllDrawers();
                // Select the correct custom UI for the tool
                switch (newIndex) {
                    // One turf view is created and then reused. showWidthSeekBar(0) selects the
                    // default step 3, and drawing mode starts switched on.
                    case 0:
                        if (turfWebView == null) {
                            turfWebView = new c_2(getActivity());
                            turfWebView.setWillNotDraw(true);
                            turfWebView.loadUrl("file:///android_asset/turf.html");
                        }
                        showWidthSeekBar(0);
                        showTip(R.string.dalrera_freehand_tip_path);
                        drawingBoard.setPolygonMode(false);
                        drawingBoard.setVisibility(View.VISIBLE);
                        enableDrawingSwitch.setVisibility(View.VISIBLE);
                        enableDrawingSwitch.setChecked(true);
                        setDrawingControlsVisible(false);
                        ErrorReporter.trackEvent("flight_plan_draw", "tap", "Path Drawing Tools");
                        break;
                    case 1:
                        // The buffer circle is centred on the camera target, and an initial buffer
                        // of 0 selects step 18.
                        showPointBufferSlider(mapboxMap.getCameraPosition().target, 0);
                        tipTextView.setVisibility(View.GONE);
                        drawingBoard.setPolygonMode(true);
                        drawingBoard.setClickable(false);
                        drawingBoard.setVisibility(View.GONE);
                        enableDrawingSwitch.setVisibility(View.GONE);
                        deleteButton.setVisibility(View.GONE);
                        ErrorReporter.trackEvent("flight_plan_draw", "tap", "Point Drawing Tools");
                        break;
                    case 2:
                        // A polygon has no width, so its slider is hidden and reset.
                        hideSeekBar();
                        showTip(R.string.dalrera_freehand_tip_area);
                        drawingBoard.setPolygonMode(true);
                        drawingBoard.setVisibility(View.VISIBLE);
                        enableDrawingSwitch.setVisibility(View.VISIBLE);
                        enableDrawingSwitch.setChecked(true);
                        setDrawingControlsVisible(false);
                        ErrorReporter.trackEvent("flight_plan_draw", "tap", "Polygon Drawing Tools");
                        break;
                    default:
                        break;
                }
                // The menu is rebuilt after every tool change.
                getActivity().invalidateOptionsMenu();
            }
        }, 1, pathButton, pointButton, polygonButton);
    }

    /**
     * Makes the toolbar the support action bar with up navigation, so the host must be an
     * AppCompatActivity.
     */
    public final void setupToolbar() {
        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(R.string.flight_plan);
    }

    /**
     * The delete button and the switch are shown alternately: true means editing an existing
     * shape, false means drawing a new one.
     */
    public final void setDrawingControlsVisible(boolean visible) {
        deleteButton.setVisibility(visible ? View.VISIBLE : View.GONE);
        enableDrawingSwitch.setVisibility(visible ? View.GONE : View.VISIBLE);
    }

    /**
     * The listener is null while max and progress are reset, so no earlier handler fires. The last
     * setProgress notifies the new listener with fromUser false, which applies and saves the
     * buffer, but only when nearestIndex differs from 0, because SeekBar reports changes only.
     */
    public final void showPointBufferSlider(LatLng center, float initialBuffer) {
        // configure seekbar
        seekBarContainer.setVisibility(View.VISIBLE);
        seekBarLabelTextView.setText(R.string.dalrera_buffer);
        seekBar.setOnSeekBarChangeListener(null);
        seekBar.setMax(bufferDistances.length - 1);
        seekBar.setProgress(0);
        // set the center of the pointDrawer
        pointDrawer.setCenter(center);
        scratchpad.clear();
        scratchpad.invalidate();
        // add callback to update the circle
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                double bufferDistance = bufferDistances[progress];
                Context context = getActivity();
                String label = JsonUtils.formatBufferLabel(context, bufferDistance, UserPreferences
                        .usesMetricSystem());
                seekBarValueTextView.setText(label);
                // Programmatic changes commit at once; user drags only preview, and
                // onStopTrackingTouch commits on release. In landscape the redraw is skipped, but
                // the point is still saved.
                if (!fromUser) {
                    scratchpad.clear();
                    scratchpad.invalidate();
                    updatePointBuffer(pointDrawer.getCenter(), bufferDistance);
                    if (getResources().getConfiguration().orientation != Configuration
                            .ORIENTATION_LANDSCAPE) {
                        pointDrawer.redraw();
                    }
                    sendPointToMap();
                } else {
                    showBufferPreview(pointDrawer.getCenter(), bufferDistance);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                scratchpad.clear();
                scratchpad.invalidate();
                double bufferDistance = bufferDistances[seekBar.getProgress()];
                updatePointBuffer(pointDrawer.getCenter(), bufferDistance);
                if (getResources().getConfiguration().orientation != Configuration
                        .ORIENTATION_LANDSCAPE) {
                    pointDrawer.redraw();
                }
                sendPointToMap();
                ErrorReporter.trackEvent("Create_Flight_Point", "slide", "Buffer");
            }
        });

        // initialize the buffer
        int nearestIndex = 18;
        // A buffer of 0 means none was stored, and then step 18 is used; otherwise the step comes
        // from findNearestIndex for that value.
        if (initialBuffer != 0) {
            nearestIndex = JsonUtils.findNearestIndex(initialBuffer, bufferDistances);
        }
        seekBar.setProgress(nearestIndex);
    }

    /**
     * Configures the slider as the path width control. Unlike the point slider, progress is not
     * reset first, so the last setProgress notifies only when the index differs from the current
     * one. Every change, programmatic or not, updates pathDrawer's radius and requests a preview;
     * release requests the committed buffer.
     */
    public final void showWidthSeekBar(float initialBuffer) {
        // configure seekbar
        seekBarContainer.setVisibility(View.VISIBLE);
        seekBarLabelTextView.setText(R.string.dalrera_width);
        seekBar.setOnSeekBarChangeListener(null);
        seekBar.setMax(bufferDistances.length - 1);
        // add callback to update the path width
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                double bufferDistance = bufferDistances[progress];
                Context context = getActivity();
                String label = JsonUtils.formatBufferLabel(context, bufferDistance, UserPreferences
                        .usesMetricSystem());
                pathDrawer.setRadius(bufferDistanceAt(progress));
                seekBarValueTextView.setText(label);
                // Vertices are null before any path exists, so slider moves then only update the
                // radius and the label.
                if (pathDrawer.getVertices() != null) {
                    requestTurfBuffer(pathDrawer.getVertices(), pathDrawer.getRadius(), true);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                scratchpad.clear();
                scratchpad.invalidate();
                if (pathDrawer.getVertices() != null) {
                    requestTurfBuffer(pathDrawer.getVertices(), pathDrawer.getRadius(), false);
                }
                ErrorReporter.trackEvent("Create_Flight_Path", "slide", "Buffer");
            }
        });

        // initialize the buffer
        int nearestIndex = 3;
        // A buffer of 0 means none was given, and then step 3 is used.
        if (initialBuffer != 0) {
            nearestIndex = JsonUtils.findNearestIndex(initialBuffer, bufferDistances);
        }
        seekBar.setProgress(nearestIndex);
    }

    /**
     * Ordinary tips use the gray background; the red one is used only by setPolygon for the
     * overlap error.
     */
    public final void showTip(@StringRes int resId) {
        showTipWithBackground(resId, R.drawable.rounded_corners_gray);
    }

    public final void showTipWithBackground(@StringRes int resId, @DrawableRes int backgroundRes) {
        tipTextView.setVisibility(View.VISIBLE);
        tipTextView.setText(resId);
        tipTextView.setBackgroundResource(backgroundRes);
    }

    /**
     * Receives the new and previous index; the previous one is -1 on the first selection.
     */
    public interface ToolChangeListener {
        void onToolChanged(int newIndex, int oldIndex);
    }

    /**
     * Keeps a group of image buttons with one selected at a time; each button's index is its
     * position in the constructor's varargs.
     */
    public class ToolSelector implements View.OnClickListener {
        public ImageButton[] buttons;
        public int selectedIndex = -1;
        public ToolChangeListener listener;

        public ToolSelector(ToolChangeListener listener, int defaultIndex, ImageButton... buttons) {
            this.listener = listener;
            this.buttons = buttons;
            int n = 0;
            for (ImageButton button : buttons) {
                button.setOnClickListener(this);
                // Only the button's selected state is set; selectedIndex keeps its initial -1.
                if (n == defaultIndex) {
                    button.setSelected(true);
                }
                n++;
            }
        }

        public int getSelectedIndex() {
            return selectedIndex;
        }

        /**
         * Changes the index without touching button states or calling the listener.
         */
        public void setSelectedIndex(int selectedIndex) {
            this.selectedIndex = selectedIndex;
        }

        /**
         * Selects the clicked button and deselects the others. The listener fires only when the
         * index actually changes, and it runs before selectedIndex is updated, so code in the
         * listener that calls getSelectedIndex still sees the previous tool.
         */
        @Override
        public void onClick(View view) {
            int n = 0;
            for (ImageButton button : buttons) {
                if (view.equals(button)) {
                    button.setSelected(true);
                    if (n != selectedIndex) {
                        listener.onToolChanged(n, selectedIndex);
                        selectedIndex = n;
                    }
                } else {
                    button.setSelected(false);
                }
                n++;
            }
        }
    }
}
