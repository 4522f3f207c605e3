/*
 * Connects a ProfileActivity to the views of its inflated layout and later releases them. The
 * constructor fills thirteen of the activity's fields, from the toolbar and profile header through
 * the editable name and phone inputs to the save button. Each field is assigned from c_2.c, given
 * the root view, a layout id, a field description and the expected view class. unbind clears the
 * same fields again, so the pair is meant to run once each, in that order.
 */
package com.dalrera.dalrera.activities;

import a.c.c_2;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;

import com.dalrera.dalrera.R;

/**
 * Butterknife generated class
 *
 * @see ProfileActivity
 */
public class ProfileActivity_ViewBinding implements Unbinder {
    public ProfileActivity target;

    /**
     * Annotated for the UI thread; the target reference is kept so unbind can later clear exactly
     * the fields set here.
     */
    @UiThread
    public ProfileActivity_ViewBinding(ProfileActivity target, View source) {
        this.target = target;

        // The text passed alongside each id names the activity field being assigned.
        target.toolbar = c_2.c(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        target.profileImageView = c_2.c(source, R.id.profile_image, "field 'profileImageView'", ImageView.class);
        target.nameTextView = c_2.c(source, R.id.name, "field 'nameTextView'", TextView.class);
        target.usernameTextView = c_2.c(source, R.id.username, "field 'usernameTextView'", TextView.class);
        target.flightCounterTextView = c_2.c(source, R.id.flight_counter_text, "field 'flightCounterTextView'", TextView.class);
        target.aircraftCounterTextView = c_2.c(source, R.id.aircraft_counter_text, "field 'aircraftCounterTextView'", TextView.class);
        target.personalInfoHeader = c_2.c(source, R.id.personal_info_header, "field 'personalInfoHeader'", TextView.class);
        target.firstNameEditText = c_2.c(source, R.id.first_name_edit_text, "field 'firstNameEditText'", EditText.class);
        target.lastNameEditText = c_2.c(source, R.id.last_name_edit_text, "field 'lastNameEditText'", EditText.class);
        target.emailHeader = c_2.c(source, R.id.email_header, "field 'emailHeader'", TextView.class);
        target.emailTextView = c_2.c(source, R.id.email_text, "field 'emailTextView'", TextView.class);
        target.phoneEditText = c_2.c(source, R.id.phone_edit_text, "field 'phoneEditText'", EditText.class);
        target.saveButton = c_2.c(source, R.id.save, "field 'saveButton'", Button.class);
    }

    /**
     * Callable only once, because the target reference is what records whether the bindings are
     * still live.
     */
    @Override
    @CallSuper
    public void unbind() {
        ProfileActivity target = this.target;
        // A second call finds the reference already null and throws IllegalStateException instead
        // of touching the activity again.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Cleared before the fields so the binding itself stops holding the activity.
        this.target = null;

        // Every field set in the constructor is nulled here; a new binding needs a matching line
        // in both places.
        target.toolbar = null;
        target.profileImageView = null;
        target.nameTextView = null;
        target.usernameTextView = null;
        target.flightCounterTextView = null;
        target.aircraftCounterTextView = null;
        target.personalInfoHeader = null;
        target.firstNameEditText = null;
        target.lastNameEditText = null;
        target.emailHeader = null;
        target.emailTextView = null;
        target.phoneEditText = null;
        target.saveButton = null;
    }
}
