package fr.quavero.api.utils;

import android.graphics.Color;

import fr.quavero.api.QuaveroAPI;

public class ColorUtils {
    static {
        QuaveroAPI.validate();
    }


    /**
     * Returns an ARGB color from alpha, red, green and blue components expressed between 0 and 1
     */
    public static int argbPercent(float alpha, float red, float green, float blue) {
        // Components are truncated, not rounded: 0.5 gives 127. Values outside 0 to 1 give
        // components outside 0 to 255.
        return android.graphics.Color.argb((int)(255.0f * alpha), (int)(255.0f * red), (int)(255.0f * green), (int)(255.0f * blue));
    }


    public static int setAlphaComponentPercent(int color, float percent) {
        int alpha = (int) (percent * 255);
        // androidx rejects an alpha outside 0 to 255, so percent must stay between 0 and 1.
        return androidx.core.graphics.ColorUtils.setAlphaComponent(color, alpha);
    }


    public static boolean isColorDark(int color) {
        // Weighted luminance: pure red gives 1 - 0.299 = 0.701 and counts as dark; mid grey 128
        // gives about 0.498 and counts as light.
        double darkness = 1 - (0.299 * android.graphics.Color.red(color) + 0.587 * android.graphics.Color.green(color) + 0.114 * android.graphics.Color.blue(color)) / 255;

        if (darkness < 0.5) {
            // It's a light color
            return false;
        }

        // It's a dark color
        return true;
    }
}
