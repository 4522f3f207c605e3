package com.dalrera.dalrera.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dalrera.dalrera.R;

import app.util2.UserPreferences;
import app.util3.JsonUtils;

/**
 * A slider that picks the buffer around a flight area from the app's buffer steps (metric or
 * imperial, as the user chose), with the chosen buffer shown beside it. The listener hears every
 * move (isDragging tells whether the user is still dragging) and the final value when the user
 * lets go.
 */
public class BufferSliderView extends LinearLayout {

    public interface OnBufferChangeListener {
        void onBufferSet(double buffer);

        void onBufferChanging(double buffer, boolean isDragging);
    }

    private final SeekBar seekBar;
    private final TextView valueTextView;
    private double[] distances;
    private OnBufferChangeListener listener;

    public BufferSliderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);

        TextView labelTextView = new TextView(context);
        labelTextView.setText(R.string.dalrera_buffer);
        addView(labelTextView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        seekBar = new SeekBar(context);
        addView(seekBar, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));

        valueTextView = new TextView(context);
        addView(valueTextView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        distances = UserPreferences.usesMetricSystem() ? JsonUtils.getMetricBufferDistances()
                : JsonUtils.getImperialBufferDistances();
        seekBar.setMax(distances.length - 1);
        showValue(0);

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                showValue(progress);
                if (listener != null) {
                    listener.onBufferChanging(distances[progress], fromUser);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (listener != null) {
                    listener.onBufferSet(distances[seekBar.getProgress()]);
                }
            }
        });
    }

    /** Moves the slider to the step nearest the given buffer, in metres. */
    public void setBuffer(double buffer) {
        int index = JsonUtils.findNearestIndex(buffer, distances);
        seekBar.setProgress(index);
        showValue(index);
    }

    public void setListener(OnBufferChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        seekBar.setEnabled(enabled);
    }

    private void showValue(int index) {
        valueTextView.setText(JsonUtils.formatBufferLabel(getContext(), distances[index],
                UserPreferences.usesMetricSystem()));
    }
}
