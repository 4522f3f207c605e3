package dji.ux.expandable;

import dji.ux.internal.SeekBar;

/**
 * The one seek-bar listener of an ExpandableAdapter's seek-bar rows. The adapter keeps which child
 * a bar stands for (and its action listener) to itself, so when a drag ends this listener redraws
 * the rows, which puts every bar back on its child's value.
 */
public class SeekBarListener implements SeekBar.OnSeekBarChangeListener {

    private final ExpandableAdapter adapter;

    public SeekBarListener(ExpandableAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress) {
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar, int progress) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar, int progress) {
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onPlusClicked(SeekBar seekBar) {
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onMinusClicked(SeekBar seekBar) {
        adapter.notifyDataSetChanged();
    }
}
