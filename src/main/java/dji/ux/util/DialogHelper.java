package dji.ux.util;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.ColorRes;
import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.annotation.StyleableRes;
import androidx.core.graphics.drawable.DrawableCompat;

import dji.ux.R;
import dji.ux.internal.SlidingDialog;

/**
 * A helper class for creating dialogs used throughout the SDK.
 */
public class DialogHelper {

    // region Custom Attribute Utils

    /**
     * Gets an integer from styleable resources.
     *
     * @param context   The context to get the resources from.
     * @param attrs     The attribute set for the styled resources.
     * @param styleable The indexes of the array.
     * @param index     The index of the required value.
     * @param resId     Not used; the default value is always 0.
     * @return The attribute value.
     */
    public static int getStyledInt(Context context, AttributeSet attrs,
                                   @StyleableRes int[] styleable,
                                   int index, int resId) {
        // No default style attribute or style resource is used, so only the attrs and the theme
        // supply values.
        TypedArray array = context.getTheme().obtainStyledAttributes(attrs, styleable, 0, 0);
        try {
            // The resId argument is ignored; a missing attribute always yields 0.
            int ret = array.getInteger(index, 0);
            return ret;
        } finally {
            // The TypedArray is recycled even if the read throws, so the shared array is returned
            // to the pool.
            array.recycle();
        }
    }

    /**
     * Gets a boolean from styleable resources.
     *
     * @param context   The context to get the resources from.
     * @param attrs     The attribute set for the styled resources.
     * @param styleable The indexes of the array.
     * @param index     The index of the required value.
     * @param defValue  The default value.
     * @return The attribute value.
     */
    public static boolean getStyledBoolean(Context context,
                                           AttributeSet attrs,
                                           @StyleableRes int[] styleable,
                                           int index, boolean defValue) {
        TypedArray array = context.getTheme().obtainStyledAttributes(attrs, styleable, 0, 0);
        try {
            boolean ret = array.getBoolean(index, defValue);
            return ret;
        } finally {
            array.recycle();
        }
    }

    // endregion

    // region Dialogs

    /**
     * Shows a dialog with the app's default style of two buttons and a title. The mainMessage
     * parameter is the string that will be displayed in the dialog.
     *
     * @param context     The context to pass to the dialog.
     * @param mainMessage A string value to be displayed in the dialog.
     * @param listener    The event listener to be attached to the SlidingDialog.
     * @return A reference to the {@link SlidingDialog}
     */
    public static SlidingDialog showTipDialog(Context context, String mainMessage,
                                              final SlidingDialog.OnEventListener listener) {
        // The title always comes from the app_tip string resource.
        return showCustomDialog(context, context.getString(R.string.app_tip), mainMessage, listener);
    }

    /**
     * Creates and displays a dialog with a title and main message.
     *
     * @param context   The context to pass to the dialog so it can inflate the xml for the view.
     * @param title     The String value for the title shown at the top of the dialog.
     * @param mainMsg   The String value for the main message to be shown in the dialog.
     * @param listener  The event listener to be attached to the SlidingDialog.
     * @return A reference to the {@link SlidingDialog}
     */
    public static SlidingDialog showCustomDialog(Context context,
                                                 String title,
                                                 String mainMsg,
                                                 final SlidingDialog.OnEventListener listener) {

        // Uses type 1, hides the edit field and checkbox, and shows Yes/No buttons; the listener
        // alone decides what each button does.
        SlidingDialog slidDialog = new SlidingDialog(context);
        slidDialog.setType(1);
        slidDialog.setOnEventListener(listener);
        slidDialog.setEtVisibility(View.GONE, View.VISIBLE)
                .setCbVisibility(View.GONE);
        slidDialog.setLittleTitleStr(View.GONE, "");
        slidDialog.setTitleStr(title);
        slidDialog.setDesc(mainMsg);
        slidDialog.setButtonStyleYesNo();
        slidDialog.show();
        return slidDialog;
    }

    /**
     * Shows a sliding dialog in the specified icon style that prompts a user with title and
     * content. It will also show an error message if the method argument is not null. Prompt
     * strings can be retrieved from String resources via an Integer identifier.
     *
     * @param context       The context to pass to the dialog so it can inflate the xml for the view.
     * @param iconStylePos  The dialog type passed to {@link SlidingDialog#setType(int)}.
     * @param resId         A String resource id to be shown as the main message string.
     * @param errorMsg      An error message to be shown in the dialog.
     */
    public static void showTypedResDialog(Context context, int iconStylePos, @StringRes int resId, String errorMsg) {
        showErrorDialog(context, iconStylePos, context.getString(resId), errorMsg);
    }

    /**
     * Shows a sliding dialog of type 1 that prompts a user with title and content. It will also
     * show an error message if the method argument is not null. Prompt strings can be retrieved
     * from String resources via an Integer identifier.
     *
     * @param context  The context to pass to the dialog so it can inflate the xml for the view.
     * @param resId    A String resource id to be shown as the main message string.
     * @param errorMsg An error message to be shown in the dialog.
     */
    public static void showResDialog(Context context, @StringRes int resId, String errorMsg) {
        showTypedResDialog(context, 1, resId, errorMsg);
    }

    /**
     * Shows a dialog with a title and content.
     *
     * @param context       The context to pass to the dialog so it can inflate the xml for the view.
     * @param iconStylePos  The dialog type passed to {@link SlidingDialog#setType(int)}. Type 4
     *                      hides the left button, any other type hides the right button.
     * @param mainMessage   A string value to be displayed in the dialog.
     * @param errorMsg      An error message to be shown in the dialog.
     */
    public static void showErrorDialog(Context context, int iconStylePos, String mainMessage, String errorMsg) {
        SlidingDialog slidingDialog = new SlidingDialog(context);
        slidingDialog.setType(iconStylePos);
        slidingDialog.setOnEventListener(new DismissDialogListener());
        slidingDialog.setEtVisibility(View.GONE, View.VISIBLE).setCbVisibility(View.GONE);
        slidingDialog.setLittleTitleStr(View.GONE, "");
        slidingDialog.setTitleStr(context.getString(R.string.app_tip));
        // A non-null error is joined to the message with ". ", so an empty errorMsg leaves a
        // trailing ". ".
        slidingDialog.setDesc(errorMsg == null ? mainMessage : mainMessage + ". " + errorMsg);
        // Type 4 keeps only the right button, and every other type keeps only the left, so exactly
        // one button remains and it dismisses the dialog.
        if(iconStylePos == 4) {
            slidingDialog.setLeftBtnVisibility(View.GONE);
        } else {
            slidingDialog.setRightBtnVisibility(View.GONE);
        }
        slidingDialog.show();
    }

    //endregion

    // region View helpers

    /**
     * Helper meant to simplify touches being consumed are not propagated to underlying views.
     *
     * @param glassPane The target view for making touch consumer.
     */
    public static void makeTouchConsumer(final @NonNull View glassPane) {
        // Without clickable, a view can be skipped for touch handling; the pair of calls makes it
        // swallow all touches.
        glassPane.setClickable(true);
        glassPane.setOnTouchListener(new ConsumeTouchListener());
    }

    /**
     * Helper for changing the {@link View#VISIBLE} and {@link View#INVISIBLE} states
     * on a View.
     * <p>
     * Use of this method ensures consistency in the meaning of invisible.
     * </p>
     *
     * @param view    The target view for updating visibility.
     * @param visible <b>true</b> to set visible
     */
    public static void setVisible(final @NonNull View view, boolean visible) {
        // Hidden means INVISIBLE, not GONE, so the view keeps its layout space.
        view.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Tints the given image view with the given color resource.
     *
     * @param imageView The image view to tint
     * @param colorRes The color resource to tint with
     */
    public static void tintImage(final ImageView imageView, @ColorRes int colorRes) {
        if(imageView != null && imageView.getDrawable() != null) {
            // The drawable is wrapped so that the tint works on older API levels. A null view or
            // drawable is a silent no-op.
            Drawable wrappedDrawable = DrawableCompat.wrap(imageView.getDrawable());
            ColorStateList colorStateList = imageView.getResources().getColorStateList(colorRes);
            DrawableCompat.setTintList(wrappedDrawable, colorStateList);
            // SRC_IN replaces the drawable's colour and keeps its alpha shape.
            DrawableCompat.setTintMode(wrappedDrawable, PorterDuff.Mode.SRC_IN);
            imageView.setImageDrawable(wrappedDrawable);
        }
    }

    //endregion
}
