/*
 * Supplies an expandable settings list: each ExpandableGroupItem becomes a header view, and its
 * children are drawn in one of four layouts chosen by the group's childType. Value, image and
 * button children are packed three to a row, so getChildrenCount reports rows and the holders'
 * bind methods map a row back to a range of children. Seek bar children get one row each. Each
 * layout has a holder stored as the view's tag, which lets recycled views be reused and rebound.
 * Selection and enabled state live on the group items, and every mutator calls
 * notifyDataSetChanged so the list redraws from them.
 */
package dji.ux.expandable;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import dji.ux.R;
import dji.ux.view.ChildButtonView;
import dji.ux.view.ChildImageView;
import dji.ux.view.ChildSeekBarView;
import dji.ux.view.ChildValuesView;
import dji.ux.view.GroupHeaderView;
import dji.ux.model.ExpandableChildItem;
import dji.ux.model.ExpandableGroupItem;
import dji.ux.util.DialogHelper;
import dji.ux.internal.SeekBar;
import dji.ux.internal.SwitchButton;

import java.util.List;

/**
 * This adapter is to show the group items and their children items.
 */
public class ExpandableAdapter extends BaseExpandableListAdapter {

    /**
     * VALUE_IDS and TAG_IDS line up by index: the value view found with VALUE_IDS[i] has its
     * subtitle in the view found with TAG_IDS[i]. Each id array holds three entries, so each count
     * below is 3, and that count sets how many children share one child row.
     */
    private static final int[] VALUE_IDS;
    private static final int[] TAG_IDS;
    private static final int VALUE_COUNT;
    private static final int[] IMAGE_IDS;
    private static final int[] BUTTON_IDS;
    private static final int IMAGE_COUNT;
    private static final int BUTTON_COUNT;
    static {
        VALUE_IDS = new int[] {
                R.id.child_value1,
                R.id.child_value2,
                R.id.child_value3};
        TAG_IDS = new int[] {
                R.id.child_tag1,
                R.id.child_tag2,
                R.id.child_tag3};
        VALUE_COUNT = VALUE_IDS.length;
        IMAGE_IDS = new int[] {
                R.id.child_image1,
                R.id.child_image2,
                R.id.child_image3};
        BUTTON_IDS = new int[] {
                R.id.child_button1,
                R.id.child_button2,
                R.id.child_button3};
        IMAGE_COUNT = IMAGE_IDS.length;
        BUTTON_COUNT = BUTTON_IDS.length;
    }

    /**
     * The groups shown by the adapter. It is null until setItems is called, and every read below
     * treats null as having no groups.
     */
    private List<ExpandableGroupItem> items = null;

    /**
     * The one group currently flagged as selected. Only selectGroup changes it.
     */
    private ExpandableGroupItem selectedItem;
    private boolean enabled;
    /**
     * This listener is attached to each value, image and button cell only when that cell's view is
     * first built. It must therefore be set before children first render, because views already
     * built keep the listener they got.
     */
    private View.OnClickListener childClickListener = null;

    private ChildActionListener actionListener = null;

    /**
     * Callback for actions on the child items of a group.
     */
    public interface ChildActionListener{
        void onValueClicked(ExpandableGroupItem groupItem, ExpandableChildItem childItem);
        void onTagClicked(ExpandableGroupItem groupItem, ExpandableChildItem childItem);
        void onImageClicked(ExpandableGroupItem groupItem, ExpandableChildItem childItem);
        void onButtonClicked(ExpandableGroupItem groupItem, ExpandableChildItem childItem);
        void onChildSelected(ExpandableGroupItem groupItem, ExpandableChildItem childItem);
    }

    /**
     * A single listener, created in the constructor with this adapter, is shared by every seek bar
     * child view.
     */
    private SeekBar.OnSeekBarChangeListener seekBarListener = null;

    public ExpandableAdapter(Context context) {
        seekBarListener = new SeekBarListener(this);
    }

    /**
     * Scans the list in order and compares item.id, not the position. It returns the first match,
     * or null when items is null or no group has that id.
     */
    public ExpandableGroupItem findItem(int groupId) {
        ExpandableGroupItem result = null;

        if (null != items) {
            for (ExpandableGroupItem item : items) {
                if (item.id == groupId) {
                    result = item;
                    break;
                }
            }
        }

        return result;
    }

    public void setChildClickListener(View.OnClickListener clickListener) {
        childClickListener = clickListener;
    }

    public void setActionListener(ChildActionListener listener) {
        actionListener = listener;
    }

    /**
     * Keeps a single selection by clearing the previous group's flag before setting the new one. A
     * null item, or the group that is already selected, is ignored and causes no redraw.
     */
    public void selectGroup(ExpandableGroupItem groupItem) {
        if (null != groupItem && groupItem != selectedItem) {
            if (null != selectedItem) {
                selectedItem.setSelected(false);
            }
            groupItem.setSelected(true);
            selectedItem = groupItem;

            notifyDataSetChanged();
        }
    }

    /**
     * Stores the given list itself, so later edits to that list appear only after another
     * notifyDataSetChanged.
     */
    public void setItems(List<ExpandableGroupItem> items) {
        this.items = items;

        notifyDataSetChanged();
    }

    /**
     * Calls setEnabled(checked) on every group, and the bind methods read that value to enable or
     * disable names, values and cells. It then redraws.
     */
    public void setAllChecked(boolean checked) {
        if (null != items) {
            for (ExpandableGroupItem expandItem : items) {
                expandItem.setEnabled(checked);
            }
        }
        notifyDataSetChanged();
    }

    public List<ExpandableGroupItem> getItems() {
        return items;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return null;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids are positional. For example, group 2, child 5 gives 2 * 1000 + 5 = 2005.
        return groupPosition * 1000 + childPosition;
    }

    /**
     * For value, image and button groups, childPosition is a row index and not an index into
     * children, and each holder turns it into the first child of that row. A recycled view is
     * reused only if its tag is the holder type for this group's childType; otherwise a fresh view
     * is built. For a missing group or any other childType, convertView is returned as it was
     * given.
     */
    @Override
    public View getChildView(int groupPosition, final int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {
        Object obj = getGroup(groupPosition);

        if (obj instanceof ExpandableGroupItem) {

            ExpandableGroupItem groupItem = (ExpandableGroupItem)obj;
            // 1: values, 2: seek bar, 3: images, 4: buttons
            int childType = groupItem.childType;

            if (1 == childType) {
                ValueViewHolder valueHolder = null;
                if (null != convertView && convertView.getTag() instanceof ValueViewHolder) {
                    valueHolder = (ValueViewHolder)convertView.getTag();
                } else {
                    valueHolder = new ValueViewHolder();
                    ChildValuesView valuesView = new ChildValuesView(parent.getContext());

                    valueHolder.layout = valuesView.findViewById(R.id.expandable_child_layout);
                    for (int index = 0; index < VALUE_COUNT; ++index) {
                        valueHolder.values[index] = (TextView)valuesView.findViewById(VALUE_IDS[index]);
                        valueHolder.tags[index] = (TextView)valuesView.findViewById(TAG_IDS[index]);

                        valueHolder.values[index].setOnClickListener(childClickListener);
                    }
                    convertView = valuesView;
                    convertView.setTag(valueHolder);
                }
                valueHolder.bind(groupItem, childPosition);

            } else if (2 == childType) {
                // In seek bar groups each row holds one child, so childPosition indexes children
                // directly.
                ExpandableChildItem childItem = groupItem.children.get(childPosition);
                SeekBarViewHolder sbHolder = null;
                if (null != convertView && convertView.getTag() instanceof SeekBarViewHolder) {
                    sbHolder = (SeekBarViewHolder)convertView.getTag();
                } else {
                    sbHolder = new SeekBarViewHolder();
                    ChildSeekBarView seekBarView = new ChildSeekBarView(parent.getContext());

                    sbHolder.seekBar = (SeekBar)seekBarView.findViewById(R.id.expandable_child_sb);

                    seekBarView.setTag(sbHolder);

                    convertView = seekBarView;

                    sbHolder.seekBar.setOnSeekBarChangeListener(seekBarListener);

                    sbHolder.seekBar.setMinusVisibility(true);
                    sbHolder.seekBar.setPlusVisibility(true);
                    sbHolder.seekBar.setMinValueVisibility(false);
                    sbHolder.seekBar.setMaxValueVisibility(false);
                    // The max set here applies only to a newly built view. bind replaces it with
                    // max minus min on every call.
                    sbHolder.seekBar.setMax(childItem.max);
                    sbHolder.seekBar.setBaselineVisibility(false);

                    sbHolder.seekBar.enable(true);
                }
                // bind runs for new and recycled views alike, so all per-child state has to be set
                // there rather than in the creation branch.
                sbHolder.bind(groupItem, groupPosition, childPosition);

            } else if (3 == childType) {
                ImageViewHolder holder = null;
                if (null != convertView && convertView.getTag() instanceof ImageViewHolder) {
                    holder = (ImageViewHolder)convertView.getTag();
                } else {
                    holder = new ImageViewHolder();
                    ChildImageView childView = new ChildImageView(parent.getContext());

                    holder.layout = childView.findViewById(R.id.expandable_child_image_layout);
                    for (int index = 0; index < IMAGE_COUNT; ++index) {
                        holder.images[index] = (ImageView)childView.findViewById(IMAGE_IDS[index]);
                        holder.images[index].setOnClickListener(childClickListener);
                    }
                    convertView = childView;
                    convertView.setTag(holder);
                }
                holder.bind(groupItem, childPosition);
            } else if (4 == childType) {
                ButtonViewHolder holder = null;
                if (null != convertView && convertView.getTag() instanceof ButtonViewHolder) {
                    holder = (ButtonViewHolder)convertView.getTag();
                } else {
                    holder = new ButtonViewHolder();
                    ChildButtonView childView = new ChildButtonView(parent.getContext());

                    holder.layout = childView.findViewById(R.id.expandable_child_button_layout);
                    for (int index = 0; index < BUTTON_COUNT; ++index) {
                        holder.buttons[index] = (TextView)childView.findViewById(BUTTON_IDS[index]);
                        holder.buttons[index].setOnClickListener(childClickListener);
                    }
                    convertView = childView;
                    convertView.setTag(holder);
                }
                holder.bind(groupItem, childPosition);
            }
        }

        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        int result = 0;
        if (null != items && !items.isEmpty()
            && groupPosition >= 0 && groupPosition < items.size()) {
            ExpandableGroupItem groupItem = items.get(groupPosition);
            // For seek bar groups, and any other type, the child count is the row count.
            result = groupItem.children.size();

            // Value, image and button children are laid out several to a row
            if (0 != result
                && (1 == groupItem.childType
                || 3 == groupItem.childType
                || 4 == groupItem.childType)) {

                if (1 == groupItem.childType) {
                    // Rounds up without floating point. For example, 7 children at 3 per row give
                    // (7 - 1) / 3 + 1 = 3 rows. The zero check above is needed because (0 - 1) / 3
                    // + 1 is 1 in Java integer division, which would add an empty row.
                    result = (result - 1) / VALUE_COUNT + 1;

                } else if (3 == groupItem.childType) {
                    result = (result - 1) / IMAGE_COUNT + 1;
                } else if (4 == groupItem.childType) {
                    result = (result - 1) / BUTTON_COUNT + 1;
                }
            }
        }
        return result;
    }

    @Override
    public Object getGroup(int groupPosition) {
        Object result = null;
        // A position out of range, or a null or empty list, yields null, and both view methods
        // then draw nothing new for it.
        if (null != items && !items.isEmpty()
            && groupPosition >= 0 && groupPosition < items.size()) {
            result = items.get(groupPosition);
        }
        return result;
    }

    @Override
    public int getGroupCount() {
        int result = 0;
        if (null != items) {
            result = items.size();
        }
        return result;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
                             ViewGroup parent) {
        Object obj = getGroup(groupPosition);
        if (obj instanceof ExpandableGroupItem) {
            GroupViewHolder holder = null;
            ExpandableGroupItem groupItem = (ExpandableGroupItem)obj;
            // Any view with a tag is reused as a group header here. The switch style is applied
            // on every call, so a reused header matches the group it now shows.
            if (null != convertView && null != convertView.getTag()) {
                // This cast, and the GroupHeaderView cast further down, rely on every tagged view
                // handed back here having been built by this method.
                holder = (GroupViewHolder)convertView.getTag();
            } else {
                holder = new GroupViewHolder();
                GroupHeaderView headerView = new GroupHeaderView(parent.getContext());
                convertView = headerView;
                holder.layout = convertView.findViewById(R.id.expendable_group_layout);
                holder.icon = (ImageView)convertView.findViewById(R.id.expandable_group_icon);
                holder.nameView = (TextView)convertView.findViewById(R.id.expandable_group_name);
                holder.valueView = (TextView)convertView.findViewById(R.id.expandable_group_value);
                holder.valueBackground = convertView.findViewById(R.id.expandable_group_value_bg);
                holder.switchButton = (SwitchButton)convertView.findViewById(R.id.expandable_group_switch_button);
                // The switch is left disabled here, and bind also makes it unclickable, so it only
                // displays the group's checked state.
                holder.switchButton.setEnabled(false);

                convertView.setTag(holder);
            }

            // Group type 2 is a switch item
            ((GroupHeaderView)convertView).setSwitchTypeItem(groupItem.groupType == 2);
            holder.bind(groupItem);
        }

        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        // Ids come from positions, so they shift whenever the list changes.
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * The internal class is to hold the group item view for recycling.
     */
    public static final class GroupViewHolder{
        public View layout = null;
        public ImageView icon = null;
        public TextView nameView = null;
        public TextView valueView = null;
        public View valueBackground = null;
        public SwitchButton switchButton = null;

        /**
         * Name text and enabled state are set for every group type. The other views are set only
         * for types 1 and 2, and each of those branches hides whatever the other type showed.
         */
        public void bind(ExpandableGroupItem item) {
            nameView.setText(item.name);
            nameView.setEnabled(item.isEnabled());

            // Group type 1 is a button item, 2 is a switch item
            if (item.groupType == 1) {
                layout.setSelected(item.isSelected());
                switchButton.setVisibility(View.GONE);
                // The value badge appears only for the selected group whose children are values
                // and whose valueText is non-empty.
                if (item.isSelected() && null != item.valueText && !item.valueText.isEmpty()
                    && item.childType == 1) {
                    valueView.setVisibility(View.VISIBLE);
                    valueBackground.setVisibility(View.VISIBLE);
                    valueBackground.setEnabled(item.isEnabled());

                } else {
                    // INVISIBLE keeps the value text's space in the header, while GONE removes the
                    // background from layout entirely.
                    valueView.setVisibility(View.INVISIBLE);
                    valueBackground.setVisibility(View.GONE);
                }

                // An icon resource of 0 means there is no icon, so the view is hidden. Otherwise
                // the image is set, tinted and given the group's enabled state.
                if (0 == item.icon) {
                    icon.setVisibility(View.GONE);
                }  else {
                    icon.setVisibility(View.VISIBLE);
                    icon.setImageResource(item.icon);
                    DialogHelper.tintImage(icon, R.color.camera_settings_text_color);
                    icon.setEnabled(item.isEnabled());
                }

                valueView.setText(item.valueText);
                valueView.setEnabled(item.isEnabled());
            } else if (item.groupType == 2) {
                switchButton.setVisibility(View.VISIBLE);
                switchButton.setChecked(item.isChecked());
                switchButton.setClickable(false);
                icon.setVisibility(View.GONE);
                valueView.setVisibility(View.GONE);
                valueBackground.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The internal class is to hold the child item view for recycling.
     */
    public final class SeekBarViewHolder {
        private SeekBar seekBar = null;
        /**
         * The positional id of the child this view currently shows, refreshed on each bind.
         */
        private long childId = 0;

        public void bind(ExpandableGroupItem groupItem, int groupPosition, int childPosition) {
            childId = getChildId(groupPosition, childPosition);
            ExpandableChildItem childItem = groupItem.children.get(childPosition);
            // Tags the seek bar with this holder, so anything reading the tag reaches the current
            // childId.
            seekBar.setTag(this);

            // The bar works in an offset from min. For example, min 10, max 50 and value 30 give
            // the bar max 40 and progress 20, while the text still reads 30.
            seekBar.setMax(childItem.max - childItem.min);
            seekBar.setProgress(childItem.value - childItem.min);

            String valueText;
            // A String tag is appended to the number as a suffix, and any other tag is ignored.
            if (childItem.tag instanceof String) {
                valueText = String.valueOf(childItem.value) + (String) childItem.tag;
                seekBar.setText(valueText);
            } else {
                seekBar.setText(String.valueOf(childItem.value));
            }

            seekBar.setEnabled(groupItem.isEnabled());
        }
    }

    public static final class ValueViewHolder {
        public View layout = null;
        public final TextView[] values = new TextView[VALUE_COUNT];
        public final TextView[] tags = new TextView[VALUE_COUNT];

        /**
         * The second argument is the row index passed as childPosition by getChildView.
         * Multiplying it by three gives the first child shown, so row 1 starts at child 3.
         */
        public void bind(ExpandableGroupItem groupItem, int groupPosition) {
            int pos = groupPosition * VALUE_COUNT;
            List<ExpandableChildItem> childItems = groupItem.children;
            for (int index = 0; index < ExpandableAdapter.VALUE_COUNT; ++index) {
                // Every cell is hidden first, so a recycled row never keeps cells from its
                // previous row. INVISIBLE rather than GONE keeps the remaining cells in their
                // columns.
                values[index].setVisibility(View.INVISIBLE);
                tags[index].setVisibility(View.INVISIBLE);
            }

            int col = 0;
            // The loop stops at the end of the children or after three cells. With 7 children, row
            // 2 starts at child 6 and fills only column 0, leaving columns 1 and 2 hidden.
            while (pos + col < childItems.size() && col < VALUE_COUNT) {
                ExpandableChildItem childItem = childItems.get(pos + col);

                // The cell carries its child item as its view tag, so a click on it can be traced
                // to the item.
                values[col].setTag(childItem);
                values[col].setVisibility(View.VISIBLE);
                values[col].setSelected(childItem.selected);
                values[col].setEnabled(groupItem.isEnabled());
                values[col].setText(childItem.title);

                // A tag view stays hidden unless the child has a non-empty subtitle.
                if (!TextUtils.isEmpty(childItem.subtitle)) {
                    tags[col].setSelected(childItem.selected);
                    tags[col].setEnabled(groupItem.isEnabled());
                    tags[col].setVisibility(View.VISIBLE);
                    tags[col].setText(childItem.subtitle);
                }

                col += 1;
            }
        }
    }

    public static final class ImageViewHolder {
        public View layout = null;
        public final ImageView[] images = new ImageView[ExpandableAdapter.IMAGE_COUNT];

        public void bind(ExpandableGroupItem groupItem, int groupIndex) {
            // Uses the same row arithmetic as the value holder: row r shows children 3r to 3r + 2,
            // where those exist.
            int pos = groupIndex * ExpandableAdapter.IMAGE_COUNT;
            List<ExpandableChildItem> childItems = groupItem.children;
            for (int index = 0; index < ExpandableAdapter.IMAGE_COUNT; ++index) {
                images[index].setVisibility(View.INVISIBLE);
            }

            int col = 0;
            while (pos + col < childItems.size() && col < IMAGE_COUNT) {
                ExpandableChildItem childItem = childItems.get(pos + col);

                images[col].setTag(childItem);
                images[col].setVisibility(View.VISIBLE);
                images[col].setSelected(childItem.selected);
                images[col].setEnabled(groupItem.isEnabled());
                // childItem.icon is loaded as a drawable resource id, and the image is tinted
                // after it is set.
                images[col].setImageDrawable(images[col].getContext().getResources().getDrawable(childItem.icon));
                DialogHelper.tintImage(images[col], R.color.camera_settings_text_color);
                col += 1;
            }
        }
    }

    public static final class ButtonViewHolder {
        public View layout = null;
        public final TextView[] buttons = new TextView[ExpandableAdapter.BUTTON_COUNT];

        public void bind(ExpandableGroupItem groupItem, int groupIndex) {
            // Uses the same row arithmetic as the value holder, with three buttons per row and
            // unused buttons left invisible.
            int pos = groupIndex * ExpandableAdapter.BUTTON_COUNT;
            List<ExpandableChildItem> childItems = groupItem.children;
            for (int index = 0; index < ExpandableAdapter.BUTTON_COUNT; ++index) {
                buttons[index].setVisibility(View.INVISIBLE);
            }

            int col = 0;
            while (pos + col < childItems.size() && col < BUTTON_COUNT) {
                ExpandableChildItem childItem = childItems.get(pos + col);

                // As with values and images, the child item rides on the button as its tag for the
                // shared click listener.
                buttons[col].setTag(childItem);
                buttons[col].setVisibility(View.VISIBLE);
                buttons[col].setSelected(childItem.selected);
                buttons[col].setEnabled(groupItem.isEnabled());
                buttons[col].setText(childItem.title);
                col += 1;
            }
        }
    }
}
