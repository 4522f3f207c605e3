/*
 * Stand-in for ButterKnife's debouncing click listener under its obfuscated name (a.c.b_2): the
 * real butterknife.internal.DebouncingOnClickListener drops the second of two quick clicks and
 * passes the click on to a(View).
 */
package a.c;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

public abstract class b_2 extends DebouncingOnClickListener {

    public abstract void a(View view);

    @Override
    public final void doClick(View view) {
        a(view);
    }
}
