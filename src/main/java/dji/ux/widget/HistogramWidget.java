package dji.ux.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;

import dji.common.error.DJIError;
import dji.keysdk.CameraKey;
import dji.keysdk.DJIKey;
import dji.keysdk.KeyManager;
import dji.keysdk.callback.SetCallback;
import dji.sdk.base.BaseProduct;
import dji.sdk.camera.Camera;
import dji.sdk.sdkmanager.DJISDKManager;
import dji.ux.R;
import dji.ux.base.FrameLayoutWidget;
import dji.ux.camera.appearance.HistogramWidgetAppearances;
import dji.ux.internal.LineChartView;
import dji.ux.model.base.BaseWidgetAppearances;

/**
 * The histogram widget is shown when the histogram is enabled, it will draw the histogram lines
 * received from the camera.
 *
 * @see dji.keysdk.CameraKey#HISTOGRAM_ENABLED
 */
public class HistogramWidget extends FrameLayoutWidget implements View.OnTouchListener, View.OnClickListener {

    private static final boolean SUPPORT_DRAG = true;

    private static final String TAG = "HistogramWidget";
    private static final int INDEX_START = 3;
    private static final int INDEX_END = 3;

    private HistogramWidgetAppearances widgetAppearances;
    private LineChartView chartView;
    private DJIKey histogramEnabledKey;
    private ImageView closeButton;
    private Camera camera;
    private boolean isVisible;
    /**
     * Holds the 58 histogram bins kept after trimming 3 from each end of a 64-bin buffer (64 - 3 -
     * 3 = 58), so the chart receives only the middle range.
     */
    private final float[] data = new float[64 - INDEX_START - INDEX_END];
    private boolean mIsDragging = false;
    private int mDeltaX = 0;
    private int mDeltaY = 0;

    public HistogramWidget(Context context) {
        this(context, null, 0);
    }

    public HistogramWidget(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HistogramWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Copies buf[3..60] into data[0..57], e.g. buf[3] lands in data[0] and buf[60] in data[57].
     * The buffer must hold at least 61 entries or this throws; entries past index 60 are ignored.
     */
    private static void copyData(float[] data, short[] buf) {
        for (int i = INDEX_START; i < 64 - INDEX_END; i++) {
            data[i - INDEX_START] = buf[i];
        }
    }

    /**
     * 获取Camera实例
     *
     * @return Camera
     */
    private Camera getCameraInstance() {
        // Caches the camera after the first successful lookup, so later calls skip the SDK. It
        // stays null while no product is connected, and callers must handle that.
        if (camera == null && DJISDKManager.getInstance() != null) {
            BaseProduct product = DJISDKManager.getInstance().getProduct();

            if (product != null) camera = product.getCamera();
        }
        return camera;
    }

    /**
     * Initializes the camera object and sets the histogram callback to receive data.
     */
    private void initCamera() {
        camera = getCameraInstance();

        if (camera != null) {
            // The callback writes into the shared data array and then hands that same array to the
            // chart. An update arriving mid-draw can therefore change values the chart is reading.
            camera.setHistogramCallback(new Camera.HistogramCallback() {

                @Override
                public void onUpdate(short[] buf) {
                    copyData(data, buf);
                    chartView.setData(data);
                }
            });
        }
    }

    @ColorInt
    public int getHistogramBackgroundColor() {
        return chartView.getBackgroundColor();
    }

    @ColorInt
    public int getHistogramFillColor() {
        return chartView.getFillColor();
    }

    @ColorInt
    public int getHistogramGridColor() {
        return chartView.getGridColor();
    }

    /**
     * Get the line color
     * @return line color of the histogram
     */
    @ColorInt
    public int getHistogramLineColor() {
        return chartView.getLineColor();
    }

    @Override
    public BaseWidgetAppearances getWidgetAppearances() {
        if (widgetAppearances == null) {
            widgetAppearances = new HistogramWidgetAppearances();
        }
        return widgetAppearances;
    }

    @Override
    public void initKey() {
        histogramEnabledKey = CameraKey.create(CameraKey.HISTOGRAM_ENABLED);
        addDependentKey(histogramEnabledKey);
    }

    @Override
    public void initView(Context context, AttributeSet attrs, int defStyleAttr) {
        super.initView(context, attrs, defStyleAttr);
        chartView = findViewById(R.id.fpv_camera_chart_line);
        closeButton = findViewById(R.id.close_btn);
        closeButton.setOnClickListener(this);

        if (SUPPORT_DRAG) {
            setOnTouchListener(this);
        }

        // Skips SDK access in the layout editor, where no product or camera exists.
        if (!isInEditMode()) {
            initCamera();
        }
    }

    @Override
    public void onClick(View view) {
        if (KeyManager.getInstance() == null) {
            return;
        }

        // Hides the widget at once, before the camera confirms. If setting the key fails, the
        // widget is restored to the state last reported by the key.
        setWidgetState(!isVisible);

        KeyManager.getInstance()
                .setValue(histogramEnabledKey, false, new SetCallback() {
                    @Override
                    public void onSuccess() {
                    }

                    @Override
                    public void onFailure(@NonNull DJIError error) {
                        setWidgetState(isVisible);
                    }
                });
    }

    @Override
    public void onDetachedFromWindow() {
        // Detaches the histogram callback so the camera stops pushing data into a chart that is no
        // longer on screen.
        if (camera != null) {
            camera.setHistogramCallback(null);
        }
        super.onDetachedFromWindow();
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        if (!SUPPORT_DRAG) {
            return true;
        }

        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mIsDragging = true;
                // Records where the finger touched inside the widget, so the same point stays
                // under the finger while dragging.
                mDeltaX = (int) motionEvent.getX();
                mDeltaY = (int) motionEvent.getY();
                // Keeps the parent from taking over the gesture, which would cancel the drag
                // partway through.
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                if (mIsDragging) {
                    // Raw coordinates are screen-based while the offsets are view-local. The
                    // result places the view's origin at the finger minus the grab offset.
                    setX(motionEvent.getRawX() - mDeltaX);
                    setY(motionEvent.getRawY() - mDeltaY);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                if (mIsDragging) {
                    mIsDragging = false;
                }
                break;
            default:
                break;
        }

        // Always consumes the event, so the widget itself never receives click or long-press
        // events.
        return true;
    }

    /**
     * Set the background color
     * @param color ARGB value for the background color
     */
    public void setHistogramBackgroundColor(@ColorInt int color) {
        chartView.setBackgroundColor(color);
    }

    /**
     * Set the fill color
     * @param color ARGB value for the fill color
     */
    public void setHistogramFillColor(@ColorInt int color) {
        chartView.setFillColor(color);
    }

    /**
     * Set the grid color
     * @param color ARGB value for the grid color
     */
    public void setHistogramGridColor(@ColorInt int color) {
        chartView.setGridColor(color);
    }

    /**
     * Set the line color
     * @param color ARGB value for the line color
     */
    public void setHistogramLineColor(@ColorInt int color) {
        chartView.setLineColor(color);
    }

    /**
     * Specify whether to use cubic lines when drawing
     * @param shouldDrawCubic True for cubic lines, False for linear lines.
     */
    public void setShouldDrawCubic(boolean shouldDrawCubic) {
        chartView.setDrawCubic(shouldDrawCubic);
    }

    /**
     * Specify whether to draw grid lines in the histogram when drawing
     * @param shouldDrawGrid True for showing the grid, False for hiding the grid.
     */
    public void setShouldDrawGrid(boolean shouldDrawGrid) {
        chartView.setDrawGrid(shouldDrawGrid);
    }

    /**
     * Specify whether to show the button to close the histogram widget.
     * @param shouldShow True for showing the button, False for hiding the button.
     */
    public void setShouldShowCloseButton(boolean shouldShow){
        closeButton.setVisibility(shouldShow ? VISIBLE : GONE);
    }

    /**
     * Returns whether cubic lines are being drawn
     * @return True is the drawn lines are cubic, False otherwise.
     */
    public boolean shouldDrawCubic() {
        return chartView.getDrawCubic();
    }

    /**
     * Returns whether grid lines are being drawn
     * @return True is the grid lines are being drawn, False otherwise.
     */
    public boolean shouldDrawGrid() {
        return chartView.getDrawGrid();
    }

    /**
     * Returns whether the close button is being shown
     * @return True is the close button is shown, False otherwise.
     */
    public boolean shouldShowCloseButton(){
        return closeButton.getVisibility() == VISIBLE;
    }

    @Override
    public void updateWidget(DJIKey key) {
        // Visibility follows the enabled flag cached earlier by transformValue.
        if (key.equals(histogramEnabledKey)) {
            setWidgetState(isVisible);
        }
    }

    private void setWidgetState(boolean isShow) {
        int visibility;
        if (isShow) {
            // Retries camera setup on show, in case the product was not connected when the view
            // was created.
            if (camera == null) {
                initCamera();
            }
            visibility = VISIBLE;
        } else {
            visibility = GONE;
        }
        setVisibility(visibility);
    }

    @Override
    public void transformValue(Object newValue, DJIKey key) {
        if (key.equals(histogramEnabledKey)) {
            // Assumes the key always delivers a Boolean; any other type throws here.
            isVisible = (boolean) newValue;
        }
    }
}
