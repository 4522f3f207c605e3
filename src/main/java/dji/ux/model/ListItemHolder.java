package dji.ux.model;

/**
 * One row of a settings list: its type, title, value text and icon, the int value it stands for,
 * and the state of its control (switch, seek bar, segments, edit field). The list adapter
 * (dji.ux.expandable.ExpandableListAdapter) draws rows from these holders.
 */
public class ListItemHolder {

    /** Kinds of row, each drawn with its own controls. */
    public enum SettingItemType {
        /** Title, value text or icon and an arrow; a tap opens a child list. */
        PARENT_TYPE,
        /** Section header: title only, not tappable. */
        SECTION_TYPE,
        /** Title only; a tap runs an action. */
        BUTTON_TYPE,
        /** Title (and value text); a tap picks it, and the picked row shows as selected. */
        TEXT_TYPE,
        /** Title and an on/off switch (switchState 1 or 0). */
        SWITCH_BUTTON_TYPE,
        /** Title and a seek bar with minus and plus buttons. */
        SEEK_BAR_TYPE,
        /** Title and a segmented choice (choices, selectedIndex). */
        SEGMENTED_TYPE,
        /** Title, range text, an edit field holding the value text, and a unit. */
        SINGLE_EDIT_TEXT_BIG_TYPE
    }

    /** What a settings list adds as a row: the title's string resource and the row type. */
    public static class SettingItem {
        public final int titleResId;
        public final SettingItemType type;

        public SettingItem(int titleResId, SettingItemType type) {
            this.titleResId = titleResId;
            this.type = type;
        }
    }

    public SettingItemType type = SettingItemType.TEXT_TYPE;
    /**
     * The int value of the row: the setting value a choice row stands for (found again by the
     * adapter's findPosition), and 1 or 0 for an on or off switch row.
     */
    public int switchState;

    private String title;
    private String valueText;
    private int valueIcon;
    private String rangeText;
    private String unitText;
    private String[] choices;
    private int selectedIndex;
    private int max;
    private int progress;
    private boolean enabled = true;
    private boolean showArrow = true;
    private boolean checked;

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    /** Same as setTitle: a text row's content is its title. */
    public void setContent(String content) {
        setTitle(content);
    }

    public void setValueText(String valueText) {
        this.valueText = valueText;
    }

    public String getValueText() {
        return valueText;
    }

    /** Same as setValueText. */
    public void setValue(String value) {
        setValueText(value);
    }

    public void setValueIcon(int valueIcon) {
        this.valueIcon = valueIcon;
    }

    public int getValueIcon() {
        return valueIcon;
    }

    public void setRangeText(String rangeText) {
        this.rangeText = rangeText;
    }

    public String getRangeText() {
        return rangeText;
    }

    public void setUnitText(String unitText) {
        this.unitText = unitText;
    }

    public String getUnitText() {
        return unitText;
    }

    public void setChoices(String[] choices) {
        this.choices = choices;
    }

    public String[] getChoices() {
        return choices;
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public void setMax(int max) {
        this.max = max;
    }

    public int getMax() {
        return max;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public int getProgress() {
        return progress;
    }

    /** A disabled row is drawn dimmed and takes no input. */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    /** Same as setEnabled: a row that is not available is shown dimmed. */
    public void setVisible(boolean visible) {
        setEnabled(visible);
    }

    /** Whether a tap on the row acts on it (a parent row then shows its arrow). */
    public void setShowArrow(boolean showArrow) {
        this.showArrow = showArrow;
    }

    public boolean isShowArrow() {
        return showArrow;
    }

    /** Same as setShowArrow. */
    public void setSelectable(boolean selectable) {
        setShowArrow(selectable);
    }

    /** Whether this row is the picked one of its list. */
    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
