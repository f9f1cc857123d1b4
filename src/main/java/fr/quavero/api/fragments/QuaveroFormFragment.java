/*
 * Gives form screens validation helpers: checking, marking, collecting and shaking invalid fields
 * are delegated to FormUtils, passing this fragment, a view or the activity.
 */
package fr.quavero.api.fragments;

import android.view.View;

import fr.quavero.api.utils.FormUtils;

import java.util.List;

public abstract class QuaveroFormFragment extends QuaveroFragment {

    @Override
    protected void afterViews() {
        super.afterViews();
    }

    public boolean validate() {
        return FormUtils.validate(this);
    }

    public void setValid(View view, boolean valid) {
        FormUtils.setValid(this, view, valid);
    }

    public void applyValidation() {
        FormUtils.applyValidation(this);
    }

    public List<View> validateViews() {
        return FormUtils.validateViews(this);
    }

    public List<View> getInvalidViews(View view) {
        return FormUtils.getInvalidViews(view);
    }

    public void shakeViews(List<View> invalidViews) {
        // Passes the host activity, which is null while the fragment is not attached.
        FormUtils.shakeViews(getActivity(), invalidViews);
    }
}
