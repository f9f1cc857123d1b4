/*
 * Helpers for view animations. One applies a layout animation to a container's children. The
 * others fade views in or out with the view property animator and set the final visibility when
 * the fade ends.
 */
package fr.quavero.api.utils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LayoutAnimationController;

import fr.quavero.api.QuaveroAPI;
import fr.quavero.api.R;

public class AnimationUtils
{

    static
    {
        QuaveroAPI.validate();
    }

    public enum Direction
    {
        IN, OUT
    }

    public enum LayoutAnimation
    {
        SLIDE_IN_FROM_BOTTOM
    }

    public static void setLayoutAnimation(Context context, ViewGroup container, LayoutAnimation layoutAnimation)
    {
        switch (layoutAnimation)
        {
            case SLIDE_IN_FROM_BOTTOM :
                Animation animation = android.view.animation.AnimationUtils.loadAnimation(context, R.anim.slide_in_from_bottom);
                LayoutAnimationController controller = new LayoutAnimationController(animation);
                controller.setInterpolator(new DecelerateInterpolator());
                // The delay between successive children is a tenth of the animation's duration.
                controller.setDelay(0.1f);
                container.setLayoutAnimation(controller);
                break;

            default:
                break;
        }
    }

    public static void alphaSwitchVisibility(View fromView, View toView, int duration)
    {
        // Both fades start together with the same duration, so the two views cross-fade.
        AnimationUtils.alphaVisibility(fromView, View.GONE, duration);
        AnimationUtils.alphaVisibility(toView, View.VISIBLE, duration);
    }

    public static void alphaVisibility(final View view, final int toVisibility, int duration)
    {
        // Made visible first so that a fade-in from a hidden view can be seen; a fade-out starts
        // from the view's current alpha.
        view.setVisibility(View.VISIBLE);
        view.animate()
                .setDuration(duration)
                .alpha(toVisibility == View.VISIBLE ? 1 : 0)
                .setListener(new AnimatorListenerAdapter()
                {
                    @Override
                    public void onAnimationEnd(Animator animation)
                    {
                        // Applied at the end, so a view fading to GONE keeps its space until the
                        // fade finishes.
                        view.setVisibility(toVisibility);
                    }
                });
    }

}
