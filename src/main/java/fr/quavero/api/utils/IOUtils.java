/*
 * Reads a stream fully into a String and stores single Serializable objects in the app's private
 * files. Every failure becomes a null or false result rather than an exception. Objects saved by
 * class use the class's simple name plus .object as the file name, so saving and loading with the
 * same class reach the same file. hasSerializable and deleteSerializable take that name as a plain
 * string. A static block calls QuaveroAPI.validate() when the class first loads.
 */
package fr.quavero.api.utils;

import android.content.Context;
import android.text.TextUtils;

import fr.quavero.api.QuaveroAPI;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.io.StringWriter;

public class IOUtils {

    static {
        QuaveroAPI.validate();
    }

    public static String toString(final InputStream input) {
        return toString(input, "UTF-8");
    }

    /**
     * Returns null when the encoding is unknown or any read fails. The input is closed in every
     * case, so the caller cannot read it afterwards.
     */
    public static String toString(final InputStream input, final String encoding) {
        final StringWriter writer = new StringWriter();
        // Reads in chunks of 1024 chars. The last chunk may be shorter, so only n chars are
        // written each time.
        final char[] buffer = new char[1024];
        String ret = null;
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(input, encoding));
            int n;
            while (-1 != (n = reader.read(buffer))) {
                writer.write(buffer, 0, n);
            }
            writer.flush();
            ret = writer.toString();
        } catch (final Exception ignore) {
        } finally {
            close(input);
            close(reader);
            close(writer);
        }
        return ret;
    }

    public static <T extends Serializable> boolean saveSerializable(final Context context, final Class<T> tClass, final T object) {
        // Two classes with the same simple name in different packages share one file and overwrite
        // each other.
        return saveSerializable(context, tClass.getSimpleName() + ".object", object);
    }

    public static <T extends Serializable> boolean saveSerializable(final Context context, final String fileName, final T object) {
        FileOutputStream fos = null;
        ObjectOutputStream os = null;
        try {
            // MODE_PRIVATE replaces any existing file with the same name.
            fos = context.openFileOutput(fileName, Context.MODE_PRIVATE);
            os = new ObjectOutputStream(fos);
            os.writeObject(object);
            // Closing here flushes the object stream inside the try, so a failure while writing
            // the final bytes returns false. The later close in finally then does nothing harmful.
            os.close();
            return true;
        } catch (final Exception e) {
            return false;
        } finally {
            close(os);
            close(fos);
        }
    }

    public static <T extends Serializable> T loadSerializable(final Context context, final Class<T> tClass) {
        return loadSerializable(context, tClass.getSimpleName() + ".object");
    }

    /**
     * Matches fileName against the app's private file names exactly.
     */
    public static boolean hasSerializable(final Context context, final String fileName) {
        final String[] fileList = context.fileList();
        for (final String file : fileList) {
            if (TextUtils.equals(file, fileName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns null when the file is missing or cannot be deserialized. The cast to T is unchecked,
     * so a stored object of another type fails only where the caller uses it.
     */
    public static <T extends Serializable> T loadSerializable(final Context context, final String fileName) {
        FileInputStream fis = null;
        ObjectInputStream is = null;
        Serializable object = null;
        try {
            fis = context.openFileInput(fileName);
            is = new ObjectInputStream(fis);
            object = (T) is.readObject();
            is.close();
        } catch (final Exception ignore) {
        } finally {
            close(is);
            close(fis);
        }
        return (T) object;
    }

    public static boolean deleteSerializable(final Context context, final String fileName) {
        return context.deleteFile(fileName);
    }

    /**
     * Null is ignored and any exception from close() is dropped, so this can run in finally blocks
     * even when a stream was never opened.
     */
    public static void close(final Closeable closeable) {
        try {
            if (closeable != null) {
                closeable.close();
            }
        } catch (final Exception ignore) {
        }
    }

}
