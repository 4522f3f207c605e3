/*
 * Lets an object attach itself to a RecyclerView and report whether it is active.
 */
package app.util2;

import androidx.recyclerview.widget.RecyclerView;

public interface RecyclerAttachable {

    boolean isActive();

    void attachTo(RecyclerView parent);

}
