/*
 * Shows a single-choice dialog inside the fragment host activity. It falls back to the builder of
 * QuaveroSingleChoiceDialogFragment_ when no builder class was supplied.
 */
package fr.quavero.api.activities;

import fr.quavero.api.fragments.QuaveroSingleChoiceDialogFragment;
import fr.quavero.api.fragments.QuaveroSingleChoiceDialogFragment_;

import java.util.ArrayList;

import org.androidannotations.api.builder.FragmentBuilder;

/**
 * Wrapper to display QuaveroSingleChoiceDialogFragment in QuaveroAbstractFragmentActivity.
 *
 */
public class QuaveroSingleChoiceDialogActivity extends QuaveroAbstractFragmentActivity {

    public static final int REQUEST_CODE = 1981;
    public static final int RESULT_CANCELLED_ALL = 101;
    public static final String EXTRA_CHOICE = "choice";
    public static final String EXTRA_VIEW_ID = "viewId";

    ArrayList<? extends QuaveroSingleChoiceDialogFragment.SingleChoice> choices;

    int viewId;

    @Override
    protected void afterViews() {
        // A builder class passed in the extras takes priority; only a null value gets the default.
        if (fragmentBuilderClass == null) {
            fragmentBuilderClass = (Class<? extends FragmentBuilder>) QuaveroSingleChoiceDialogFragment_.builder()
                    .getClass();
        }
        // The default is set before delegating, so any use of fragmentBuilderClass inside
        // super.afterViews already sees it.
        super.afterViews();
    }

}
