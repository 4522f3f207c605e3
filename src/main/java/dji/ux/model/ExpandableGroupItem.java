package dji.ux.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A group of the expandable settings list: its header (name, value text, icon; groupType 1 is a
 * button group, 2 a switch group) and its children (childType 1 values, 2 seek bars, 3 images,
 * 4 buttons), with its selected, enabled and checked state.
 */
public class ExpandableGroupItem {
    public int id;
    public String name;
    public String valueText;
    public int icon;
    public int groupType;
    public int childType;
    public final List<ExpandableChildItem> children = new ArrayList<>();
    private boolean selected;
    private boolean enabled = true;
    private boolean checked;

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isChecked() {
        return checked;
    }
}
