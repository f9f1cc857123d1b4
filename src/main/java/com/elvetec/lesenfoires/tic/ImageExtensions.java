/*
 * Bitmap helpers for letter avatars, proportional scaling and circular icons. resizedToFit gets
 * its target size from maxProportionalSizeToFit, while resizedToFill picks the opposite scale.
 */
package com.elvetec.lesenfoires.tic;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;

public class ImageExtensions {

    public static Bitmap circle(int size, int color, String letter, int letterSize) {

        // Bitmap par défaut
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);

        // Canvas
        Canvas canvas = new Canvas(bitmap);

        // Dessin - cercle
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(color);

        int centerCoordinate = size / 2;
        canvas.drawCircle(centerCoordinate, centerCoordinate, centerCoordinate, paint);

        // Dessin - lettre
        paint.setColor(Color.WHITE);
        paint.setTextSize(letterSize);
        paint.setTextScaleX(1f);
        Rect bounds = new Rect();
        paint.getTextBounds(letter, 0, letter.length(), bounds);
        // Centres the glyph box: x is half the leftover width and the baseline is half the glyph
        // height below the middle. With size 100 and bounds of 20 by 30, x is 40 and y is 65.
        float dw = ((float) size - bounds.width()) / 2;
        float dh = ((float) size + bounds.height()) / 2;

        canvas.drawText(letter, dw, dh, paint);

        return bitmap;
    }

    public static Rect maxProportionalSizeToFit(Bitmap bitmap, Rect size) {

        Rect s = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());

        double hs = 1, vs = 1;
        if (size.width() > 0)
            hs = (double) s.width() / size.width();
        if (size.height() > 0)
            vs = (double) s.height() / size.height();

        // The larger ratio belongs to the side that overflows most, and dividing both sides by it
        // keeps the aspect ratio. For 400x200 into 100x100, scale is 4, giving 100x50. A zero
        // target side counts as ratio 1.
        double scale = Math.max(hs, vs);

        if (scale > 1) {
            s.right = (int) Math.round(s.width() / scale);
            s.bottom = (int) Math.round(s.height() / scale);
        }

        return s;
    }

    public static Bitmap resizedToFit(Bitmap bitmap, Rect size) {

        if (bitmap.getWidth() > size.width() || bitmap.getHeight() > size.height()) {

            Rect s = maxProportionalSizeToFit(bitmap, size);
            return Bitmap.createScaledBitmap(bitmap, s.width(), s.height(), false);
        }

        return bitmap;
    }

    public static Bitmap resizedToFill(Bitmap bitmap, Rect size) {

        Rect s = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());

        double hs = 1, vs = 1;
        if (size.width() > 0)
            hs = (double) s.width() / size.width();
        if (size.height() > 0)
            vs = (double) s.height() / size.height();

        // The smaller ratio makes the result cover both target sides. For 400x200 into 100x100,
        // scale is 2, giving 200x100. Smaller bitmaps get enlarged.
        double scale = Math.min(hs, vs);

        s.right = (int) Math.round(s.width() / scale);
        s.bottom = (int) Math.round(s.height() / scale);

        return Bitmap.createScaledBitmap(bitmap, s.width(), s.height(), false);
    }

    public static Bitmap circleIcon(Bitmap bitmap) {

        int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
        Bitmap output = Bitmap.createBitmap(size,
                size, Bitmap.Config.ARGB_8888);

        final Canvas canvas = new Canvas(output);
        final Paint paint = new Paint();
        paint.setAntiAlias(true);

        // The source is stretched to a square of its shorter side, so a non-square image is
        // distorted rather than cropped.
        Bitmap resized = Bitmap.createScaledBitmap(bitmap, size, size, false);
        BitmapShader shader = new BitmapShader(resized,  Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        paint.setShader(shader);

        float r = size / 2;
        // The radius stops 4 pixels short of the edge.
        canvas.drawCircle(r, r, r-4.f, paint);

        return output;
    }
}
