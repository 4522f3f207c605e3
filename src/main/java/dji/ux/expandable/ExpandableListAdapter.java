/*
 * Holds the rows as ListItemHolder objects, uses each row's SettingItemType ordinal as its view
 * type, and builds one RowHolder per type whose controls are chosen once at creation. bind copies
 * a row's state into those controls with a binding flag raised, so value changes made during bind
 * are not reported back as user input. User input first updates the ListItemHolder and then calls
 * the handler or a listener, so a later rebind shows the same state. select keeps the checked flag
 * of at most one row in step with selectedPosition.
 */
package dji.ux.expandable;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import dji.ux.R;
import dji.ux.internal.SeekBar;
import dji.ux.internal.SegmentedView;
import dji.ux.internal.SwitchButton;
import dji.ux.model.ListItemHolder;
import dji.ux.model.ListItemHolder.SettingItemType;

/**
 * The list adapter of the settings lists and list widgets: it keeps the rows (ListItemHolder), the
 * picked row, and draws each row with the controls of its type (views of layout list_item_view).
 * A tap, a switch flip, a segment pick, a seek-bar plus/minus or an edit reaches the owner's
 * updateSelectedItem(row, view); seek-bar drags, keyboard actions and edit-field focus reach the
 * listeners set for them. Operations the callers use under two names have both.
 */
public class ExpandableListAdapter extends RecyclerView.Adapter<ExpandableListAdapter.RowHolder> {

    /** The owner of the list: told which row (and which control of it) the user acted on. */
    public interface ItemHandler {
        /**
         * Besides user actions, this is also called on every bind of a seek-bar row, so
         * implementations are called even when the user did nothing.
         */
        void updateSelectedItem(ListItemHolder item, View view);
    }

    /** Keyboard actions (e.g. Done) in a row's edit field; index is the row position. */
    public interface ItemListener {
        /**
         * The returned value becomes the editor-action result, where true marks the action as
         * consumed.
         */
        boolean handleKeyboardAction(View view, int index, int actionId, KeyEvent event);
    }

    /** Focus changes of a row's edit field; index is the row position. */
    public interface SelectionListener {
        /**
         * Called both when the field gains focus and when it loses it, because the focus state is
         * not passed on.
         */
        void onEditTextFocus(EditText editText, int index);
    }

    /** Seek-bar drags in a row; position is the row position. */
    public interface ItemSelectedListener {
        /**
         * fromUser is the row's tracking flag: true only between a start and a stop of a touch,
         * not the seek bar's own notion of user input.
         */
        void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser, int position);

        void onStartTrackingTouch(SeekBar seekBar, int progress, int position);

        void onStopTrackingTouch(SeekBar seekBar, int progress, int position);
    }

    /**
     * Alpha given to each child view of a disabled row.
     */
    private static final float DISABLED_ALPHA = 0.4f;

    private final ItemHandler handler;
    private final List<ListItemHolder> items = new ArrayList<>();
    /**
     * -1 means no row is picked.
     */
    private int selectedPosition = -1;
    private ItemListener itemListener;
    private SelectionListener selectionListener;
    private ItemSelectedListener itemSelectedListener;

    public ExpandableListAdapter(ItemHandler handler) {
        this.handler = handler;
    }

    public void setItemListener(ItemListener listener) {
        itemListener = listener;
    }

    public void setItemClickListener(ItemListener listener) {
        setItemListener(listener);
    }

    public void setSelectionListener(SelectionListener listener) {
        selectionListener = listener;
    }

    public void setItemSelectedListener(ItemSelectedListener listener) {
        itemSelectedListener = listener;
    }

    public void addItem(ListItemHolder item) {
        items.add(item);
        // Only the appended position is announced, so rows already on screen are not rebound.
        notifyItemInserted(items.size() - 1);
    }

    public ListItemHolder getItem(int position) {
        // Bad positions throw, as ArrayList.get does.
        return items.get(position);
    }

    public ListItemHolder getItemAt(int position) {
        return getItem(position);
    }

    public ListItemHolder getItemByPosition(int position) {
        return getItem(position);
    }

    /** Position of this row, or -1. */
    public int getPosition(ListItemHolder item) {
        // The first match by equals.
        return items.indexOf(item);
    }

    public int getPositionOf(ListItemHolder item) {
        return getPosition(item);
    }

    public int indexOf(ListItemHolder item) {
        return getPosition(item);
    }

    /** Position of the first row whose value (switchState) is this value, or -1. */
    public int findPosition(int value) {
        for (int i = 0; i < items.size(); i++) {
            // With duplicate values, the lowest position wins.
            if (items.get(i).switchState == value) {
                return i;
            }
        }
        return -1;
    }

    public int findPositionByValue(int value) {
        return findPosition(value);
    }

    /** Makes this row the picked one (the previous one is unpicked); -1 or the same row does nothing. */
    public void select(int position) {
        // Returning on the same row avoids unchecking and rechecking it.
        if (position == -1 || position == selectedPosition) {
            return;
        }
        int previous = selectedPosition;
        selectedPosition = position;
        // Example with six rows, row 2 picked: select(5) unchecks row 2, checks row 5 and redraws
        // both. A position past the end is still stored, but no row is checked.
        if (previous != -1 && previous < items.size()) {
            items.get(previous).setChecked(false);
            notifyItemChanged(previous);
        }
        if (position < items.size()) {
            items.get(position).setChecked(true);
            notifyItemChanged(position);
        }
    }

    public void setSelectedPosition(int position) {
        select(position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // onCreateViewHolder maps this number back through SettingItemType.values(), so type and
        // holder always agree.
        return items.get(position).type.ordinal();
    }

    @NonNull
    @Override
    public RowHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The row is built in code so that its orientation can depend on the type; list_item_view
        // is then inflated into it.
        LinearLayout row = new LinearLayout(parent.getContext());
        row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        SettingItemType type = SettingItemType.values()[viewType];
        // A seek bar takes the row's width, so its title goes above it.
        row.setOrientation(type == SettingItemType.SEEK_BAR_TYPE ? LinearLayout.VERTICAL : LinearLayout.HORIZONTAL);
        // 8 dp converted to pixels: at density 2.0 this is 16 px.
        int padding = Math.round(8 * parent.getResources().getDisplayMetrics().density);
        row.setPadding(padding, padding, padding, padding);
        row.setBackgroundResource(R.drawable.selector_list_item);
        LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_view, row, true);
        return new RowHolder(row, type);
    }

    @Override
    public void onBindViewHolder(@NonNull RowHolder holder, int position) {
        // Holders are reused between rows of the same type, so bind must set every piece of
        // per-row state itself.
        holder.bind(items.get(position));
    }

    /** The views of one row; shows those its type uses and passes the user's input on. */
    public class RowHolder extends RecyclerView.ViewHolder implements View.OnClickListener,
            SwitchButton.OnCheckedChangeListener, SegmentedView.OnSegmentSelectedListener,
            SeekBar.OnSeekBarChangeListener, TextWatcher, TextView.OnEditorActionListener,
            View.OnFocusChangeListener {

        /**
         * Fixed per holder, because a holder only ever binds rows of its view type.
         */
        private final SettingItemType type;
        private final TextView titleView;
        private final TextView valueView;
        private final ImageView valueIconView;
        private final ImageView arrowView;
        private final SwitchButton switchButton;
        private final TextView rangeView;
        private final EditText editText;
        private final TextView unitView;
        private final SegmentedView segmentedView;
        private final SeekBar seekBar;
        private ListItemHolder item;
        /**
         * True while bind writes control values, so that setChecked, setText or setProgress cannot
         * reach the handler as user input.
         */
        private boolean binding;
        /**
         * Set between a touch's start and its stop; it is reported as fromUser.
         */
        private boolean tracking;

        RowHolder(LinearLayout row, SettingItemType type) {
            super(row);
            this.type = type;
            titleView = row.findViewById(R.id.list_item_title);
            valueView = row.findViewById(R.id.list_item_value);
            valueIconView = row.findViewById(R.id.list_item_value_icon);
            arrowView = row.findViewById(R.id.list_item_arrow);
            switchButton = row.findViewById(R.id.list_item_value_switch_button);
            rangeView = row.findViewById(R.id.list_item_range_big);
            editText = row.findViewById(R.id.list_item_edittext);
            unitView = row.findViewById(R.id.list_item_unit);
            segmentedView = row.findViewById(R.id.list_item_segmented);
            seekBar = row.findViewById(R.id.list_item_seek_bar);
            // These views of list_item_view are never used by any row type.
            row.findViewById(R.id.list_item_checkbox).setVisibility(View.GONE);
            row.findViewById(R.id.list_item_title_icon).setVisibility(View.GONE);
            row.findViewById(R.id.list_item_range).setVisibility(View.GONE);
            row.findViewById(R.id.list_item_divider).setVisibility(View.GONE);
            float density = row.getResources().getDisplayMetrics().density;
            if (type != SettingItemType.SEEK_BAR_TYPE) {
                // Width 0 with weight 1 lets the title take the leftover width, which pushes the
                // controls to the row's end.
                titleView.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
            }
            // The switch and the seek bar scale to the space they get, so they get a fixed size.
            switchButton.setLayoutParams(new LinearLayout.LayoutParams(Math.round(48 * density), Math.round(24 * density)));
            seekBar.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Math.round(40 * density)));
            editText.setMinEms(4);
            // Visibility by type is decided only here; bind later changes only the value text
            // between VISIBLE and INVISIBLE, and the icon and arrow.
            show(valueView, type == SettingItemType.PARENT_TYPE || type == SettingItemType.TEXT_TYPE);
            show(switchButton, type == SettingItemType.SWITCH_BUTTON_TYPE);
            show(segmentedView, type == SettingItemType.SEGMENTED_TYPE);
            show(seekBar, type == SettingItemType.SEEK_BAR_TYPE);
            boolean editRow = type == SettingItemType.SINGLE_EDIT_TEXT_BIG_TYPE;
            show(rangeView, editRow);
            show(editText, editRow);
            show(unitView, editRow);
            row.setOnClickListener(this);
            switchButton.setOnCheckedListener(this);
            segmentedView.setOnSegmentSelectedListener(this);
            seekBar.setOnSeekBarChangeListener(this);
            editText.addTextChangedListener(this);
            editText.setOnEditorActionListener(this);
            editText.setOnFocusChangeListener(this);
        }

        void bind(ListItemHolder item) {
            this.item = item;
            binding = true;
            boolean enabled = item.isEnabled();
            // The row's own alpha is the list's to animate (a change animation ends it at 1), so
            // the row's views are dimmed instead.
            for (int i = 0; i < ((ViewGroup) itemView).getChildCount(); i++) {
                ((ViewGroup) itemView).getChildAt(i).setAlpha(enabled ? 1f : DISABLED_ALPHA);
            }
            itemView.setSelected(item.isChecked());
            titleView.setText(item.getTitle());
            titleView.setEnabled(enabled);
            // The check for GONE skips types without a value view. An empty text makes the view
            // INVISIBLE, which keeps its space, and a later rebind still updates it because
            // INVISIBLE is not GONE.
            if (valueView.getVisibility() != View.GONE) {
                valueView.setText(item.getValueText());
                valueView.setVisibility(TextUtils.isEmpty(item.getValueText()) ? View.INVISIBLE : View.VISIBLE);
            }
            // An icon resource of 0 means no icon.
            show(valueIconView, type == SettingItemType.PARENT_TYPE && item.getValueIcon() != 0);
            if (item.getValueIcon() != 0) {
                valueIconView.setImageResource(item.getValueIcon());
            }
            show(arrowView, type == SettingItemType.PARENT_TYPE && item.isShowArrow());
            if (type == SettingItemType.SWITCH_BUTTON_TYPE) {
                // Only switchState 1 means on; any other value shows off.
                switchButton.setChecked(item.switchState == 1);
                switchButton.setEnabled(enabled);
            } else if (type == SettingItemType.SEGMENTED_TYPE) {
                // When choices is null, the segment strings already in the view stay.
                if (item.getChoices() != null) {
                    segmentedView.setSegmentStrings(item.getChoices());
                }
                segmentedView.setSelectedIndex(item.getSelectedIndex());
                segmentedView.setEnabled(enabled);
            } else if (type == SettingItemType.SEEK_BAR_TYPE) {
                seekBar.setMax(item.getMax());
                seekBar.setProgress(item.getProgress());
                // The label starts as the raw progress; the handler call below can replace it.
                seekBar.setText(String.valueOf(item.getProgress()));
                seekBar.enable(enabled);
                // The owner labels the bar (e.g. with the value the progress stands for).
                handler.updateSelectedItem(item, seekBar);
            } else if (type == SettingItemType.SINGLE_EDIT_TEXT_BIG_TYPE) {
                rangeView.setText(item.getRangeText());
                unitView.setText(item.getUnitText());
                editText.setText(item.getValueText());
                editText.setEnabled(enabled);
            }
            // Lowered only after all controls are set, so none of their listener calls counted as
            // input.
            binding = false;
        }

        private boolean acts() {
            // Input counts only on a bound, enabled row, and not during bind.
            return item != null && !binding && item.isEnabled();
        }

        @Override
        public void onClick(View v) {
            // Taps act only on rows showing an arrow, and section rows never act.
            if (!acts() || !item.isShowArrow() || type == SettingItemType.SECTION_TYPE) {
                return;
            }
            if (type == SettingItemType.SWITCH_BUTTON_TYPE) {
                // A tap on a switch row flips its switch.
                switchButton.onClick(switchButton);
            } else {
                handler.updateSelectedItem(item, v);
            }
        }

        @Override
        public void onCheckedChanged(boolean isChecked) {
            if (acts()) {
                // Stored as 1 or 0, matching the switchState == 1 test in bind.
                item.switchState = isChecked ? 1 : 0;
                handler.updateSelectedItem(item, switchButton);
            }
        }

        @Override
        public void onSelectIndex(int index) {
            if (acts()) {
                item.setSelectedIndex(index);
                handler.updateSelectedItem(item, segmentedView);
            }
        }

        @Override
        public void onProgressChanged(SeekBar bar, int progress) {
            if (acts()) {
                // The progress is kept in the row so that a rebind restores it.
                item.setProgress(progress);
                if (itemSelectedListener != null) {
                    itemSelectedListener.onProgressChanged(bar, progress, tracking, getAdapterPosition());
                }
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar bar, int progress) {
            // Set before the acts() check so that the flag follows the touch even on a disabled
            // row.
            tracking = true;
            if (acts() && itemSelectedListener != null) {
                itemSelectedListener.onStartTrackingTouch(bar, progress, getAdapterPosition());
            }
        }

        @Override
        public void onStopTrackingTouch(SeekBar bar, int progress) {
            tracking = false;
            if (acts()) {
                item.setProgress(progress);
                if (itemSelectedListener != null) {
                    itemSelectedListener.onStopTrackingTouch(bar, progress, getAdapterPosition());
                }
            }
        }

        @Override
        public void onPlusClicked(SeekBar bar) {
            if (acts()) {
                // The handler receives the plus image inside the bar, so it can tell plus from
                // minus by the view id.
                handler.updateSelectedItem(item, bar.findViewById(R.id.imageview_plus));
            }
        }

        @Override
        public void onMinusClicked(SeekBar bar) {
            if (acts()) {
                handler.updateSelectedItem(item, bar.findViewById(R.id.imageview_minus));
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (acts()) {
                // Fires on every text change after bind, not only when editing ends.
                handler.updateSelectedItem(item, editText);
            }
        }

        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            // Without a row or a listener this returns false, leaving the default handling.
            return item != null && itemListener != null
                    && itemListener.handleKeyboardAction(v, getAdapterPosition(), actionId, event);
        }

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // Unlike the other inputs there is no enabled check, so focus changes on disabled rows
            // are reported too; only bind and unbound holders are skipped.
            if (item != null && !binding && selectionListener != null) {
                selectionListener.onEditTextFocus(editText, getAdapterPosition());
            }
        }
    }

    private static void show(View view, boolean shown) {
        // GONE rather than INVISIBLE, so hidden controls take no space in the row.
        view.setVisibility(shown ? View.VISIBLE : View.GONE);
    }
}
