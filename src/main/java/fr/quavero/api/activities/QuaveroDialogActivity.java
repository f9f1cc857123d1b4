/*
 * Dialog-style activity with optional negative and positive buttons. After views are ready,
 * afterViews shows each button when text or a string resource has been set and hides it otherwise.
 * The negativeButton and positiveButton handlers finish with RESULT_CANCELED or RESULT_OK only
 * when the overridable hook, the registered listener and a listening fragment all agree. Both
 * button views must already be bound when afterViews runs.
 */
package fr.quavero.api.activities;

import android.app.Dialog;
import android.view.View;
import android.widget.Button;

import androidx.annotation.Nullable;

public class QuaveroDialogActivity extends QuaveroAbstractFragmentActivity {
    public static final int REQUEST_CODE = 1005;

    public interface QuaveroDialogListener {
        boolean onClick(int id);
    }

    /**
     * -1 means no resource; when a text is also set, the text takes precedence.
     */
    protected int negativeButtonRes = -1;
    protected CharSequence negativeButtonText;
    @Nullable
    protected Button negativeButton;
    public QuaveroDialogListener mNegativeButtonListener;
    protected int positiveButtonRes = -1;
    protected CharSequence positiveButtonText;
    @Nullable
    protected Button positiveButton;
    public QuaveroDialogListener mPositiveButtonListener;

    @Override
    protected void afterViews() {
        super.afterViews();
        if (negativeButtonText != null) {
            // The listener argument is null, so any listener assigned before afterViews is cleared
            // here.
            setNegativeButton(negativeButtonText, null);
        } else if (negativeButtonRes != -1) {
            setNegativeButton(negativeButtonRes, null);
        } else {
            //noinspection ConstantConditions
            negativeButton.setVisibility(View.GONE);
        }
        if (positiveButtonText != null) {
            setPositiveButton(positiveButtonText, null);
        } else if (positiveButtonRes != -1) {
            setPositiveButton(positiveButtonRes, null);
        } else {
            //noinspection ConstantConditions
            positiveButton.setVisibility(View.GONE);
        }
    }

    public QuaveroDialogActivity setNegativeButton(CharSequence text, @Nullable QuaveroDialogListener listener) {
        //noinspection ConstantConditions
        negativeButton.setText(text);
        negativeButton.setVisibility(View.VISIBLE);
        mNegativeButtonListener = listener;
        return this;
    }

    public QuaveroDialogActivity setNegativeButton(int res, @Nullable QuaveroDialogListener listener) {
        return setNegativeButton(getString(res), listener);
    }

    public QuaveroDialogActivity setPositiveButton(CharSequence text, @Nullable QuaveroDialogListener listener) {
        //noinspection ConstantConditions
        positiveButton.setText(text);
        positiveButton.setVisibility(View.VISIBLE);
        mPositiveButtonListener = listener;
        return this;
    }

    public QuaveroDialogActivity setPositiveButton(int res, @Nullable QuaveroDialogListener listener) {
        return setPositiveButton(getString(res), listener);
    }

    protected boolean onNegativeButtonClick() {
        return true;
    }

    public void negativeButton() {
        // Checks run in order and stop at the first false: hook, then listener (absent counts as
        // yes), then the fragment if it implements QuaveroDialogListener. Any refusal keeps the
        // activity open.
        if (onNegativeButtonClick() && (mNegativeButtonListener == null || mNegativeButtonListener.onClick(Dialog.BUTTON_NEGATIVE)) &&
                (!(getFragment() instanceof QuaveroDialogListener) || ((QuaveroDialogListener) getFragment()).onClick(Dialog.BUTTON_NEGATIVE))) {
            // This plain setResult leaves mResultCode and mResultData untouched, so
            // OnFinishListeners receive whatever those fields already held.
            setResult(RESULT_CANCELED, getIntent());
            finish();
        }
    }

    protected boolean onPositiveButtonClick() {
        return true;
    }

    public void positiveButton() {
        // Same three-step agreement as negativeButton, with BUTTON_POSITIVE passed to each
        // listener.
        if (onPositiveButtonClick() && (mPositiveButtonListener == null || mPositiveButtonListener.onClick(Dialog.BUTTON_POSITIVE)) &&
                (!(getFragment() instanceof QuaveroDialogListener) || ((QuaveroDialogListener) getFragment()).onClick(Dialog.BUTTON_POSITIVE))) {
            setResult(RESULT_OK, getIntent());
            finish();
        }
    }
}
