/*
 * Converts between dp and pixels with the display density taken from the context's resources, and
 * maps a Rect by converting each of its edges. Both directions truncate toward zero rather than
 * round.
 */
package fr.quavero.api.utils;

import android.content.Context;
import android.graphics.Rect;
import android.util.DisplayMetrics;

public class DimensionUtils {
    // MARK: - DPI / Pixels methods


    public static int getPixelsFromDps(Context context, int dps) {
        return getPixelsFromDps(context, (float)dps);
    }


    public static int getPixelsFromDps(Context context, float dps) {
        // Pixel value is truncated toward zero
        float densityFactor = getMetrics(context).density;
        return (int)(dps * densityFactor);
    }


    public static Rect getPixelsFromDps(Context context, Rect dpsFrame) {
        // Each edge goes through the int overload and is truncated on its own.
        Rect result = new Rect(
                DimensionUtils.getPixelsFromDps(context, dpsFrame.left),
                DimensionUtils.getPixelsFromDps(context, dpsFrame.top),
                DimensionUtils.getPixelsFromDps(context, dpsFrame.right),
                DimensionUtils.getPixelsFromDps(context, dpsFrame.bottom)
        );

        return result;
    }


    public static int getDpsFromPixels(Context context, int pixels) {
        return getDpsFromPixels(context, (float)pixels);
    }


    public static int getDpsFromPixels(Context context, float pixels) {
        // Dp value is truncated toward zero
        float densityFactor = getMetrics(context).density;
        // At density 1.5, 3 dp becomes 4 px (4.5 truncated), and 4 px converts back to 2 dp (2.67
        // truncated), so a round trip can lose a unit.
        return (int)(pixels / densityFactor);
    }


    public static DisplayMetrics getMetrics(Context context) {
        return context.getResources().getDisplayMetrics();
    }
}
