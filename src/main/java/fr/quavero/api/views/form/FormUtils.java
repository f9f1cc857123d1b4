/*
 * Helpers that act on a whole form view tree. They collect visible FormView instances depth first
 * and validate or reset them together. Invalid fields get feedback: the first scroll view found
 * scrolls to the topmost one, each is shaken, and the device vibrates once. Keyboard and focus
 * helpers support the same flow: validate hides the keyboard before checking fields, and
 * clearFocus moves focus to a view with the inputFocuser id when one is found.
 */
package fr.quavero.api.views.form;

import android.content.Context;
import android.os.Vibrator;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.ScrollView;

import androidx.core.widget.NestedScrollView;

import fr.quavero.api.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class FormUtils {


    /**
     * Every field is validated with no early exit, so each invalid one shows its error; returns
     * true only when none failed.
     */
    public static boolean validate(View rootView) {
        hideKeyboard(rootView);
        List<FormView> erroredViews = new ArrayList<>();
        for (FormView child : getFormViews(rootView)) {
            if (child.validate() == false) {
                erroredViews.add(child);
            }
        }

        setInvalidViews(rootView, erroredViews);

        return erroredViews.size() == 0;
    }

    public static void setInvalidView(View rootView, FormView invalidFormView) {
        setInvalidViews(rootView, Collections.singletonList(invalidFormView));
    }


    /**
     * An empty list does nothing: no scroll, no shake, no vibration. Each FormView here must be a
     * View, since it is cast for positioning and animation.
     */
    public static void setInvalidViews(View rootView, List<FormView> invalidFormViews) {
        if (invalidFormViews.size() > 0) {

            // Starts at the largest int so that min keeps the smallest offset: tops of 420 and 180
            // scroll to 180, the highest invalid field.
            int scrollTo = Integer.MAX_VALUE;
            View scrollView = findScrollView(rootView);
            if (scrollView != null) {
                for (FormView formView : invalidFormViews) {
                    if (scrollView != null) {
                        scrollTo = Math.min(getTop(scrollView, (View) formView), scrollTo);
                    }
                }
                // A ScrollView scrolls smoothly, while a NestedScrollView jumps straight to the
                // offset.
                if (scrollView instanceof ScrollView) {
                    ((ScrollView)scrollView).smoothScrollTo(0, scrollTo);

                } else if (scrollView instanceof NestedScrollView) {
                    ((NestedScrollView)scrollView).scrollTo(0, scrollTo);
                }

            }
            for (FormView formView : invalidFormViews) {
                Animation shake = AnimationUtils.loadAnimation(rootView.getContext(), R.anim.shake);
                ((View)formView).startAnimation(shake);
            }
            // Vibrates once per call, however many fields failed.
            vibrate(rootView.getContext());
        }
    }

    /**
     * Clean errors on all views.
     */
    public static void cleanErrors(View rootView) {
        for (FormView child : getFormViews(rootView)) {
            child.cleanError();
        }
    }

    public static boolean isChanged(View rootView) {
        return isChanged(getFormViews(rootView));
    }

    public static boolean isChanged(List<FormView> views) {
        for (FormView view : views) {
            if (view.isChanged()) return true;
        }
        return false;
    }

    public static void setChanged(View rootView, boolean changed) {
        for (FormView child : getFormViews(rootView)) {
            child.setChanged(changed);
        }
    }

    /**
     * Only VISIBLE views are kept or searched, so an INVISIBLE or GONE container hides every field
     * inside it. A FormView is returned without looking at its children, and the order follows
     * child indexes depth first.
     */
    public static List<FormView> getFormViews(View rootView) {
        List<FormView> erroredViews = new ArrayList<>();

        if (rootView.getVisibility() == View.VISIBLE) {
            if (rootView instanceof FormView) {
                final FormView formChild = (FormView) rootView;
                erroredViews.add(formChild);

            } else if (rootView instanceof ViewGroup) {
                ViewGroup parentView = (ViewGroup) rootView;
                for (int i = 0 ; i < parentView.getChildCount() ; i++) {
                    erroredViews.addAll(getFormViews(parentView.getChildAt(i)));
                }
            }
        }

        return erroredViews;
    }

    /**
     * Finds top of specified view in the specified parent.
     * @param parentView The parent to be searched.
     * @param childView The child whose offset to find.
     * @return The top.
     */
    public static int getTop(View parentView, View childView) {
        // Adds each ancestor's top until the direct parent is parentView. A field at 40 inside a
        // container at 300, inside content at 0 in the scroll view, gives 340. If parentView is
        // not an ancestor, the sum runs up to the root.
        int ret = childView.getTop();
        if (parentView == childView.getParent()) {
            return ret;
        } else if (childView.getParent() != null && childView.getParent() instanceof View) {
            return ret + getTop(parentView, (View) childView.getParent());
        } else {
            return ret;
        }
    }


    /**
     * Finds the first scroll view in the view hierarchy.
     * @param rootView The root of the search.
     * @return The first scroll view or null.
     */
    public static View findScrollView(View rootView) {
        // The root itself counts; otherwise the first match in depth-first child order is
        // returned.
        if (rootView instanceof ScrollView || rootView instanceof NestedScrollView) {
            return rootView;
        } else if (rootView instanceof ViewGroup) {
            ViewGroup parent = (ViewGroup)rootView;
            for (int i = 0 ; i < parent.getChildCount() ; i++) {
                View result = findScrollView(parent.getChildAt(i));
                if (result != null) {
                    return result;
                }
            }
        }

        return null;
    }


    public static void showKeyboard(final View view) {
        // Runs 100 ms later on the view's message queue, after the focus request made by focus.
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
            }
        }, 100);
    }

    public static void hideKeyboard(final View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }


    /**
     * Asks to vibrate the phone.
     * @param context Context.
     */
    public static void vibrate(Context context) {
        Vibrator v = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        // Vibrates for 300 ms.
        v.vibrate(300);
    }

    /**
     * The keyboard is hidden in both cases.
     */
    public static void clearFocus(View rootView) {
        View inputViewFocuser = findInputViewFocuser(rootView);
        if (inputViewFocuser != null) {
            inputViewFocuser.requestFocus();
        } else {
            rootView.clearFocus();
        }
        FormUtils.hideKeyboard(rootView);
    }

    /**
     * Find input view focuser to set the focus after hiding the keyboard.
     * @param view View parent for the search.
     * @return The view focuser.
     */
    public static View findInputViewFocuser(View view) {

        // Looks only at the direct children of this view, then moves to its parent and repeats.
        // The closest focuser going up toward the root wins, and the result is null when none is
        // found.
        if (view instanceof ViewGroup) {
            ViewGroup parentView = (ViewGroup) view;
            for (int i = 0 ; i < parentView.getChildCount() ; i++) {
                View child = parentView.getChildAt(i);
                if (child.getId() == R.id.inputFocuser) {
                    return child;
                }
            }
        }

        ViewParent parent = view.getParent();
        if (parent != null && parent instanceof View) {
            return findInputViewFocuser((View)parent);

        } else {
            return null;
        }
    }

    public static boolean match(String text, String pattern) {
        // Applies the same normalisation as FormTextInputLayout.match, then a whole-string regex
        // match.
        String value = Utils.toLowerCaseNoSpecialChars(text);
        return value.matches(pattern);
    }
}
