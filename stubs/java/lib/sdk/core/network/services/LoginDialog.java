/*
 * Part of the stand-in for the product SDK's sign-in: the SDK's hosted login page can't be had, so
 * a plain dialog asks for the email (and, for a new pilot, the name) and hands them to the facade.
 */
package lib.sdk.core.network.services;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.InputType;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.dalrera.dalrera.R;

final class LoginDialog {

    interface Listener {
        void onSignIn(String email, String firstName, String lastName);

        void onCancel();
    }

    private LoginDialog() {
    }

    static AlertDialog show(final Activity activity, String lastEmail, final Listener listener) {
        int padding = (int) (16 * activity.getResources().getDisplayMetrics().density);
        LinearLayout fields = new LinearLayout(activity);
        fields.setOrientation(LinearLayout.VERTICAL);
        fields.setPadding(padding, padding / 2, padding, 0);
        final EditText email = field(activity, fields, R.id.sdk_login_email_field, R.string.sdk_login_email,
                InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        final EditText firstName = field(activity, fields, R.id.sdk_login_first_name_field, R.string.sdk_login_first_name,
                InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_WORDS);
        final EditText lastName = field(activity, fields, R.id.sdk_login_last_name_field, R.string.sdk_login_last_name,
                InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_WORDS);
        if (lastEmail != null) {
            email.setText(lastEmail);
        }
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle(R.string.sdk_login_title)
                .setMessage(R.string.sdk_login_message)
                .setView(fields)
                .setPositiveButton(R.string.sdk_login_button, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String address = email.getText().toString().trim();
                        if (address.isEmpty()) {
                            Toast.makeText(activity, R.string.sdk_login_no_email, Toast.LENGTH_LONG).show();
                            listener.onCancel();
                            return;
                        }
                        listener.onSignIn(address, firstName.getText().toString(), lastName.getText().toString());
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        listener.onCancel();
                    }
                })
                .create();
        dialog.show();
        return dialog;
    }

    private static EditText field(Activity activity, LinearLayout parent, int id, int hint, int inputType) {
        EditText field = new EditText(activity);
        field.setId(id);
        field.setHint(hint);
        field.setInputType(inputType);
        field.setSingleLine(true);
        parent.addView(field, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        return field;
    }
}
