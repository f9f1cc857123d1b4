/*
 * Bitmap helpers built on Android's graphics classes: mask compositing, decoding with optional
 * downsampling, PNG encoding, saving to a file, rendering drawable resources to bitmaps, and
 * tinting. Decoding with a target size makes two passes over the same bytes, first for the bounds
 * and then for the scaled pixels. The stream variant reads all of its input into memory to allow
 * those two passes.
 */
package fr.quavero.api.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.VectorDrawable;

import androidx.appcompat.widget.AppCompatDrawableManager;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import fr.quavero.api.QuaveroAPI;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class BitmapUtils
{

    static
    {
        QuaveroAPI.validate();
    }

    /**
     * Uses the mask's size for the output.
     */
    public static Bitmap getMaskedBitmap(Context context, Bitmap src, Bitmap mask, Bitmap destination, boolean keepAspectRatio)
    {
        return getMaskedBitmap(context, src, mask, destination, keepAspectRatio, -1, -1);
    }

    public static Bitmap getMaskedBitmap(Context context, Bitmap src, Bitmap mask, Bitmap destination, boolean keepAspectRatio, int width, int height)
    {

        // Any missing bitmap gives null instead of an exception.
        if (src == null || mask == null || destination == null)
            return null;

        // Both sizes depend on width alone: with width -1, both come from the mask; otherwise
        // height is taken as given, even if it is -1.
        int clipWidth = (width != -1 ? width : mask.getWidth());
        int clipHeight = (width != -1 ? height : mask.getHeight());

        // Recomputes one clip side from the source ratio and keeps the other. For example, with a
        // 100x100 clip, a 200x400 source gives 50x100 and a 400x200 source gives 100x50.
        if (keepAspectRatio)
        {
            if (src.getWidth() < src.getHeight())
                clipWidth = (int) ((float) src.getWidth() / src.getHeight() * (float) clipHeight);
            else
                clipHeight = (int) ((float) src.getHeight() / src.getWidth() * (float) clipWidth);
        }

        Bitmap clipBitmap = Bitmap.createBitmap(clipWidth, clipHeight, Bitmap.Config.ARGB_8888);
        Canvas color = new Canvas(clipBitmap);
        Rect srcRect = new Rect(0, 0, src.getWidth(), src.getHeight());
        Rect colorRect = new Rect(0, 0, clipWidth, clipHeight);
        // The source is stretched to fill the clip area.
        color.drawBitmap(src, srcRect, colorRect, null);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // DST_IN keeps the drawn source only where the mask has alpha, scaled by that alpha, so
        // transparent mask areas become transparent.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        srcRect = new Rect(0, 0, mask.getWidth(), mask.getHeight());
        colorRect = new Rect(0, 0, clipWidth, clipHeight);
        color.drawBitmap(mask, srcRect, colorRect, paint);

        Bitmap output = Bitmap.createBitmap(clipWidth, clipHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        srcRect = new Rect(0, 0, destination.getWidth(), destination.getHeight());
        colorRect = new Rect(0, 0, clipWidth, clipHeight);
        // The destination, stretched to the same size, forms the background; the masked source is
        // drawn over it next.
        canvas.drawBitmap(destination, srcRect, colorRect, null);
        srcRect = new Rect(0, 0, clipBitmap.getWidth(), clipBitmap.getHeight());
        colorRect = new Rect(0, 0, clipWidth, clipHeight);
        canvas.drawBitmap(clipBitmap, srcRect, colorRect, null);

        return output;
    }

    public static Bitmap decodeBitmap(byte[] data)
    {
        return decodeBitmap(data, -1, -1);
    }

    public static Bitmap decodeBitmap(byte[] data, int w, int h) {

        Bitmap p = null;

        // Downsamples only when both target sizes are positive; otherwise it decodes at full size.
        // BitmapFactory returns null for data it cannot decode.
        if ((w > 0) && (h > 0)) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            // This bounds pass fills outWidth and outHeight without allocating pixels.
            BitmapFactory.decodeByteArray(data, 0, data.length, options);

            options.inJustDecodeBounds = false;
            options.inSampleSize = calculateInSampleSize(options, w, h);
            p = BitmapFactory.decodeByteArray(data, 0, data.length, options);
        } else {
            p = BitmapFactory.decodeByteArray(data, 0, data.length);
        }

        return p;
    }

    public static Bitmap decodeBitmap(InputStream input)
    {
        return decodeBitmap(input, -1, -1);
    }

    public static Bitmap decodeBitmap(InputStream input, int w, int h) {

        Bitmap p = null;

        if ((w > 0) && (h > 0)) {
            // A stream cannot be read twice, so all of it is buffered for the two-pass byte-array
            // decode, which holds the whole encoded image in memory.
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            byte[] chunk = new byte[8192];
            int read;
            try {
                while ((read = input.read(chunk)) != -1)
                    buffer.write(chunk, 0, read);
            } catch (IOException e) {
                // A read failure gives null. The stream is not closed in any branch, so the caller
                // keeps ownership of it.
                return null;
            }
            p = decodeBitmap(buffer.toByteArray(), w, h);
        } else {
            p = BitmapFactory.decodeStream(input);
        }

        return p;
    }

    public static byte[] encodeBitmap(Bitmap bitmap) {

        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value 100 has no effect on the output.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
        byte[] data = outputStream.toByteArray();

        return data;
    }

    private static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {

        // Raw height and width of image
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        // Images within both limits decode at full size. Otherwise the shorter side's ratio
        // decides: a 4000x3000 image for 1000x1000 gives round(3000/1000) = 3. The result can
        // round to 0, for example 5000x1200 for 3000x3000 gives round(0.4) = 0.
        if (height > reqHeight || width > reqWidth)
        {

            // Calculate ratios of height and width to requested height and width
            if (width > height)
                inSampleSize = Math.round((float) height / (float) reqHeight);
            else
                inSampleSize = Math.round((float) width / (float) reqWidth);

        }
        return inSampleSize;
    }

    public static void save(Bitmap bitmap, File file, Bitmap.CompressFormat format)
    {
        FileOutputStream out = null;
        try
        {
            // An existing file is deleted and recreated; otherwise, missing parent directories are
            // created first.
            if (file.exists())
                file.delete();
            else if (file.getParentFile() != null && !file.getParentFile().exists())
                file.getParentFile().mkdirs();
            file.createNewFile();
            out = new FileOutputStream(file.getPath());
            // Quality 100 is the highest setting for lossy formats and is ignored for PNG.
            bitmap.compress(format, 100, out);
            out.flush();
        }
        catch (Exception e)
        {
            // Exceptions are printed and out-of-memory errors are ignored. The method returns
            // normally either way, and the stream is closed in finally.
            System.out.println(e);
        }
        catch (OutOfMemoryError e)
        {

        }
        finally
        {
            try
            {
                if (out != null)
                    out.close();
            }
            catch (Exception ee)
            {
            }
        }
    }

    private static Bitmap getBitmap(VectorDrawable vectorDrawable )
    {
        // Draws the vector at its intrinsic size; createBitmap throws if that size is not
        // positive.
        Bitmap bitmap = Bitmap.createBitmap( vectorDrawable.getIntrinsicWidth(), vectorDrawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas( bitmap );
        vectorDrawable.setBounds( 0, 0, canvas.getWidth(), canvas.getHeight() );
        vectorDrawable.draw( canvas );
        return bitmap;
    }

    private static Bitmap getBitmap( VectorDrawableCompat vectorDrawable )
    {
        // Same rendering as the platform VectorDrawable version, for the AndroidX compatibility
        // class.
        Bitmap bitmap = Bitmap.createBitmap( vectorDrawable.getIntrinsicWidth(), vectorDrawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas( bitmap );
        vectorDrawable.setBounds( 0, 0, canvas.getWidth(), canvas.getHeight() );
        vectorDrawable.draw( canvas );
        return bitmap;
    }

    public static Bitmap getBitmap(Context context, int drawableId)
    {
        // VectorDrawableCompat is checked before the platform VectorDrawable. Any other drawable
        // type, such as a shape or a layer list, throws.
        Drawable drawable = AppCompatDrawableManager.get().getDrawable(context, drawableId);
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        } else if (drawable instanceof VectorDrawableCompat) {
            return getBitmap((VectorDrawableCompat) drawable);
        } else if (drawable instanceof VectorDrawable) {
            return getBitmap((VectorDrawable) drawable);
        } else {
            throw new IllegalArgumentException("Unsupported drawable type");
        }
    }

    public static Bitmap tint(Bitmap bitmap, int tintColor)
    {
        Paint mPaint = new Paint();
        // SRC_ATOP paints the tint colour over every pixel while keeping each pixel's alpha, so
        // the shape stays and only the colour changes.
        mPaint.setColorFilter(new PorterDuffColorFilter(tintColor, PorterDuff.Mode.SRC_ATOP));

        // The result is a new ARGB_8888 bitmap of the same size as the input.
        Bitmap tintedBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(tintedBitmap);
        canvas.drawBitmap(bitmap, 0, 0, mPaint);

        return tintedBitmap;
    }

}
