/*
 * Collects the FormView descendants of a view tree, reports which of them are invalid, and reacts
 * to a failed check with feedback. The feedback scrolls the first scroll container found to the
 * topmost invalid field, shakes each invalid field and vibrates once. validate runs each field's
 * own validate() check, while applyValidation only reads the isValid() state. So setValid changes
 * one field and then re-applies feedback for the whole tree. Fragment overloads pass the
 * fragment's root view, and validate(QuaveroFragment) hides the keyboard first.
 */
package fr.quavero.api.utils;

import android.content.Context;
import android.os.Vibrator;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.core.widget.NestedScrollView;

import fr.quavero.api.R;
import fr.quavero.api.fragments.QuaveroFragment;
import fr.quavero.api.views.old.FormView;

import java.util.ArrayList;
import java.util.List;

public class FormUtils {

    /**
     * The keyboard is hidden before the root view is checked. If getView() is null, getFormViews
     * finds nothing and the result is true, with no feedback.
     */
    public static boolean validate(final QuaveroFragment base) {
        base.hideKeyboard();
        return validate(base.getView());
    }

    /**
     * Every field's validate() runs, not just those up to the first failure, so all failing fields
     * get feedback together. The result is true only when the list of failures is empty.
     */
    public static boolean validate(final View base) {
        return applyValidation(base, validateViews(base));
    }

    public static void setValid(final QuaveroFragment base, final View view, final boolean valid) {
        setValid(base.getView(), view, valid);
    }

    /**
     * Only a FormView receives the new state, but feedback is re-applied to the whole tree under
     * base. Marking one field valid can therefore still scroll to and shake other fields that
     * remain invalid.
     */
    public static void setValid(final View base, final View view, final boolean valid) {
        if (view instanceof FormView) {
            ((FormView) view).setValid(valid);
        }
        applyValidation(base);
    }

    public static void applyValidation(final QuaveroFragment base) {
        applyValidation(base.getView());
    }

    public static void applyValidation(final View base) {
        applyValidation(base, getInvalidViews(base));
    }

    /**
     * With an empty list nothing is shown and true is returned. Otherwise the view scrolls and
     * shakes, and false is returned.
     */
    private static boolean applyValidation(final View base, final List<View> invalidViews) {
        final boolean ret = invalidViews.size() == 0;
        if (!ret) {
            final View scrollView = findScrollView(base);
            if (scrollView != null) {
                // Starting at Integer.MAX_VALUE means the first offset always replaces it. For
                // example, fields at 420 and 130 give 130, so the view scrolls to the topmost
                // invalid field.
                int minTop = Integer.MAX_VALUE;
                for (final View invalidView : invalidViews) {
                    final int top = getTop(scrollView, invalidView);
                    minTop = Math.min(top, minTop);
                }
                // Only the two scroll types that findScrollView can return are handled.
                if (scrollView instanceof ScrollView) {
                    ((ScrollView) scrollView).smoothScrollTo(0, minTop);
                } else if (scrollView instanceof NestedScrollView) {
                    ((NestedScrollView) scrollView).smoothScrollTo(0, minTop);
                }
            }
            // Shaking and vibration still happen when no scroll container exists.
            shakeViews(base.getContext(), invalidViews);
        }
        return ret;
    }

    /**
     * Adds getTop() of the view and of each ancestor up to, but not including, scrollView, which
     * gives the view's offset within the scroll content. For example, a field at 40 inside a group
     * at 300 that sits directly in the scroll view yields 340. If scrollView is not an ancestor,
     * the sum runs up to the root.
     */
    public static int getTop(final View scrollView, final View view) {
        int top = view.getTop();
        if (scrollView != view.getParent()) {
            // The walk stops at a parent that is not a View, such as the hierarchy's root
            // ViewParent.
            if (view.getParent() != null && view.getParent() instanceof View) {
                top += getTop(scrollView, ((View) view.getParent()));
            }
        }
        return top;
    }

    public static List<View> validateViews(final QuaveroFragment base) {
        return validateViews(base.getView());
    }

    /**
     * Fields are listed in the depth-first order of getFormViews.
     */
    public static List<View> validateViews(final View base) {
        final List<View> invalidViews = new ArrayList<>();
        for (final FormView formView : getFormViews(base)) {
            if (!formView.validate()) {
                invalidViews.add((View) formView);
            }
        }
        return invalidViews;
    }

    public static List<View> getInvalidViews(final QuaveroFragment base) {
        return getInvalidViews(base.getView());
    }

    /**
     * Unlike validateViews, this reads each field's current isValid() state and does not run
     * validate() again.
     */
    public static List<View> getInvalidViews(final View base) {
        final List<View> invalidViews = new ArrayList<>();
        for (final FormView formView : getFormViews(base)) {
            if (!formView.isValid()) {
                invalidViews.add((View) formView);
            }
        }
        return invalidViews;
    }

    /**
     * Searches depth-first in child order. A FormView is collected without searching its own
     * children, so FormViews nested inside it are not returned.
     */
    public static List<FormView> getFormViews(final View base) {
        final List<FormView> formViews = new ArrayList<>();
        if (base instanceof FormView) {
            formViews.add((FormView) base);
        } else if (base instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) base).getChildCount(); i++) {
                formViews.addAll(getFormViews(((ViewGroup) base).getChildAt(i)));
            }
        }
        return formViews;
    }

    /**
     * Returns base itself when it is a ScrollView or NestedScrollView. Otherwise it returns the
     * first match in a depth-first search of the children, or null when there is none. Containers
     * nested inside a found one are never reached.
     */
    public static View findScrollView(final View base) {
        View child = base;
        if (!(child instanceof ScrollView) && !(child instanceof NestedScrollView)) {
            child = null;
            if (base instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) base).getChildCount(); i++) {
                    final View scrollingView = findScrollView(((ViewGroup) base).getChildAt(i));
                    if (scrollingView != null) {
                        return scrollingView;
                    }
                }
            }
        }
        return child;
    }

    /**
     * Focus moves to the nearest inputFocuser view found by findInputViewFocuser. The view's own
     * focus is cleared only when no such view exists.
     */
    public static void clearFocus(final View view) {
        final View focusView = findInputViewFocuser(view);
        if (focusView != null) {
            focusView.requestFocus();
        } else {
            view.clearFocus();
        }
    }

    /**
     * Checks only the direct children of base, then repeats at each ancestor, so the nearest level
     * with a child whose id is inputFocuser wins. Deeper descendants are not searched. The result
     * is null once the walk reaches a parent that is not a View.
     */
    public static View findInputViewFocuser(final View base) {
        if (base instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) base).getChildCount(); i++) {
                final View child = ((ViewGroup) base).getChildAt(i);
                if (child.getId() == R.id.inputFocuser) {
                    return child;
                }
            }
        }
        final ViewParent parent = base.getParent();
        if (parent != null && parent instanceof View) {
            return findInputViewFocuser((View) parent);
        }
        return null;
    }

    /**
     * Every view shakes, but the device vibrates only once for the whole list, even when the list
     * is empty.
     */
    public static void shakeViews(@NonNull final Context context, @NonNull final List<View> views) {
        for (final View view : views) {
            shakeView(context, view);
        }
        vibrate(context);
    }

    /**
     * A view counts as visible only when it and every View ancestor are VISIBLE; INVISIBLE or GONE
     * anywhere up the chain gives false. Window attachment and on-screen position are not checked.
     */
    public static boolean isVisible(@NonNull final View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return false;
        }
        if (view.getParent() != null && view.getParent() instanceof View) {
            return isVisible((View) view.getParent());
        }
        return true;
    }

    public static void shakeView(@NonNull final Context context, @NonNull final View view) {
        view.startAnimation(android.view.animation.AnimationUtils.loadAnimation(context, R.anim.shake));
    }

    /**
     * Vibrates for 300 milliseconds, which needs the VIBRATE permission.
     */
    public static void vibrate(@NonNull final Context context) {
        final Vibrator mVibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        mVibrator.vibrate(300);
    }

}
