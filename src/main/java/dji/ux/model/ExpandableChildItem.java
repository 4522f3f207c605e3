package dji.ux.model;

/**
 * A child of an expandable settings group: a value cell (title, subtitle), an image (icon), a
 * button (title) or a seek bar (value within min..max, shown with tag as its unit when tag is a
 * String), and whether it is the selected one.
 */
public class ExpandableChildItem {
    public String title;
    public String subtitle;
    public int icon;
    public int value;
    public int min;
    public int max;
    public Object tag;
    public boolean selected;
}
