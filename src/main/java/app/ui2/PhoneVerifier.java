/*
 * Runs phone-number verification as a chain of dialogs on the held activity. showPhoneDialog
 * collects a number and submitPhone sends it with updatePhoneNumber. PhoneUpdateCallback and
 * TokenSendCallback then open showTokenEntryDialog, whose token goes to checkVerificationToken. A
 * confirmed token reaches successListener; a rejected one opens showMismatchDialog, whose OK
 * button resends a token through ResendClickListener and ResendTokenCallback and reopens token
 * entry. The chained setters are read when the phone dialog is built, so they take effect only if
 * called before show().
 */
package app.ui2;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.InputType;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.StringRes;
import androidx.appcompat.app.AlertDialog;

import app.util.AppUtils;
import app.util3.JsonUtils;

import sdk.network.callback.ApiCallback;
import lib.sdk.core.network.services.ApiClient;

import com.dalrera.dalrera.R;
import com.dalrera.airmapsdk.DalreRaException;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import java.util.Locale;

public class PhoneVerifier {
    /**
     * Shared with the callback classes, which read it for liveness checks and toasts.
     */
    public Activity activity;

    /**
     * Any listener may be null; every call site checks before invoking it.
     */
    public SuccessListener successListener;
    public ErrorListener errorListener;
    public CancelListener cancelListener;

    /**
     * Only prefills the phone dialog; submitPhone formats its own local copy and never writes it
     * back here.
     */
    public String phoneNumber;

    /**
     * Zero means unset, in which case the negative button uses the platform cancel label.
     */
    @StringRes
    public int cancelButtonRes;

    public PhoneVerifier(Activity activity, SuccessListener successListener, ErrorListener errorListener, CancelListener cancelListener) {
        this.activity = activity;
        this.successListener = successListener;
        this.errorListener = errorListener;
        this.cancelListener = cancelListener;
    }

    /**
     * Needs a non-null activity. The callbacks call this before touching the UI, because network
     * results can arrive after the screen has started finishing.
     */
    public final boolean isActivityAlive() {
        return !activity.isFinishing() && !activity.isDestroyed();
    }

    public final void submitPhone(TextInputLayout tvPhone) {
        // The entered text is formatted with the default locale's country; a null or empty result
        // shows an error dialog instead of sending a request.
        String phoneNumber = AppUtils.formatPhoneE164(Locale.getDefault().getCountry(), tvPhone.getEditText().getText().toString());

        if (TextUtils.isEmpty(phoneNumber)) {
            showErrorMessage(R.string.valid_phone_required_message);
            return;
        }

        // The callback keeps the formatted number, so later steps use the same value that was
        // sent.
        ApiClient.updatePhoneNumber(phoneNumber, new PhoneUpdateCallback(this, phoneNumber));
    }

    public final void checkVerificationToken(final String phoneNumber, String token) {
        ApiClient.verifyToken(token, new ApiCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean response) {
                // Both branches return early once the activity is finishing or destroyed, so no
                // dialog or listener runs for a closed screen.
                if (!isActivityAlive()) return;

                // false means the token did not match; the mismatch dialog offers a resend instead
                // of reporting an error.
                if (response) {
                    if (successListener != null) {
                        successListener.onSuccess(phoneNumber);
                    }
                } else {
                    showMismatchDialog(phoneNumber);
                }
            }

            @Override
            public void onError(DalreRaException exception) {
                if (!isActivityAlive()) return;

                // Only token-check failures reach errorListener; failures in the update and send
                // steps are shown as toasts by their callbacks.
                if (errorListener != null) {
                    errorListener.onError(exception);
                }
            }
        });
    }

    /**
     * Builder-style; returns this for chaining before show().
     */
    public PhoneVerifier setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
        return this;
    }

    public PhoneVerifier setCancelButtonRes(@StringRes int cancelButtonRes) {
        this.cancelButtonRes = cancelButtonRes;
        return this;
    }

    public void show() {
        showPhoneDialog();
    }

    public final void showErrorMessage(@StringRes int messageRes) {
        // Shows nothing when there is no activity or it is finishing.
        if (activity == null || activity.isFinishing()) return;

        new AlertDialog.Builder(activity)
          .setMessage(messageRes)
          .setPositiveButton(android.R.string.ok, null)
          .show();
    }

    public final void showPhoneDialog() {

        // 16 dp converted to pixels and truncated to int, used for left, top and right padding
        // with none at the bottom.
        int padding = JsonUtils.dpToPixels(activity, 16).intValue();

        final TextInputLayout tvPhone = new TextInputLayout(activity);
        tvPhone.setHint(activity.getString(R.string.phone_number));

        final EditText et = new TextInputEditText(activity);
        et.setInputType(InputType.TYPE_CLASS_PHONE);
        et.setMaxLines(1);
        et.setSingleLine();
        et.setImeOptions(EditorInfo.IME_ACTION_DONE);

        if (phoneNumber != null) {
            et.setText(phoneNumber);
        }

        tvPhone.addView(et);
        tvPhone.setPadding(padding, padding, padding, 0);

        // The views are built before this check, so a finishing activity simply drops them.
        if (activity == null || activity.isFinishing()) return;

        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
          .setMessage(R.string.dalrera_phone_number_disclaimer)
          .setTitle(activity.getString(R.string.phone_number))
          .setView(tvPhone)
          .setNegativeButton(cancelButtonRes == 0 ? android.R.string.cancel : cancelButtonRes, new DialogInterface.OnClickListener() {
              @Override
              public void onClick(DialogInterface dialogInterface, int i) {
                  if (cancelListener != null) {
                      cancelListener.onCancel();
                  }
              }
          })
          .setPositiveButton(R.string.submit, new DialogInterface.OnClickListener() {
              @Override
              public void onClick(DialogInterface dialogInterface, int i) {
                  // Submission is asynchronous; this dialog closes at once, and later steps open
                  // new dialogs.
                  submitPhone(tvPhone);

                  dialogInterface.dismiss();
              }
          });

        final AlertDialog dialog = builder.show();

        // Lets the keyboard's Done action submit the same way as the Submit button; returning true
        // marks the action as handled.
        et.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                if (i == EditorInfo.IME_ACTION_DONE) {
                    submitPhone(tvPhone);
                    dialog.dismiss();
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * The number is passed on so a resend reopens token entry for the same number.
     */
    public final void showMismatchDialog(String phoneNumber) {
        if (activity == null || activity.isFinishing()) return;

        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
          .setTitle(R.string.error_verifying_number)
          .setMessage(R.string.phone_verification_mismatch)
          .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
              @Override
              public void onClick(DialogInterface dialogInterface, int i) {
                  dialogInterface.dismiss();
              }
          })
          .setPositiveButton(android.R.string.ok, new ResendClickListener(this, phoneNumber));

        builder.show();
    }

    public final void showTokenEntryDialog(final String phoneNumber) {
        int padding = JsonUtils.dpToPixels(activity, 16).intValue();

        final TextInputLayout tvPhone = new TextInputLayout(activity);
        tvPhone.setPadding(padding, padding, padding, 0);

        final EditText et = new TextInputEditText(activity);
        // A numeric keyboard is used for the token, but the text is sent as typed, including an
        // empty string.
        et.setInputType(InputType.TYPE_CLASS_NUMBER);
        et.setMaxLines(1);
        et.setSingleLine();
        et.setImeOptions(EditorInfo.IME_ACTION_DONE);

        tvPhone.addView(et);

        if (activity == null || activity.isFinishing()) return;

        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
          .setView(tvPhone)
          .setMessage(R.string.enter_verification_token)
          .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
              @Override
              public void onClick(DialogInterface dialogInterface, int i) {
                  dialogInterface.dismiss();
              }
          })
          .setPositiveButton(R.string.verify, new DialogInterface.OnClickListener() {
              @Override
              public void onClick(DialogInterface dialogInterface, int i) {
                  // The positive button of an AlertDialog closes it by itself, so no dismiss is
                  // needed here.
                  checkVerificationToken(phoneNumber, tvPhone.getEditText().getText().toString());
              }
          });

        final AlertDialog dialog = builder.show();

        et.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                if (i == EditorInfo.IME_ACTION_DONE) {
                    // Dismissed before the check here, the reverse of the phone dialog, but either
                    // way the dialog is gone before any network result arrives.
                    dialog.dismiss();
                    checkVerificationToken(phoneNumber, tvPhone.getEditText().getText().toString());
                    return true;
                }
                return false;
            }
        });
    }

    public interface SuccessListener {
        void onSuccess(String phoneNumber);
    }

    public interface ErrorListener {
        void onError(Exception e);
    }

    public interface CancelListener {
        void onCancel();
    }
}
