package app.ui;

import android.widget.Toast;

import androidx.annotation.StringRes;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

/**
 * Base activity from which unified error dialogs and toasts messages can be shown.
 */
public class BaseActivity extends AppCompatActivity {

    /**
     * Returns true if not destroyed or finished
     *
     * @return TRUE if alive
     */
    public boolean isAlive() {
        // Both checks are needed: an activity can be finishing before onDestroy, and isDestroyed
        // covers the window after it.
        return !isFinishing() && !isDestroyed();
    }

    /**
     * Shows an error dialog with a given message
     *
     * @param message ID of message
     */
    public void showErrorDialog(@StringRes int message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null);

        // Showing a dialog on a finishing activity can throw a window token error, so the dialog
        // is built but dropped in that case.
        if (!isFinishing()) {
            builder.show();
        }
    }

    /**
     * Shows a toast message
     *
     * @param message ID of message
     */
    public void showToast(@StringRes int message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }
}
