package fr.quavero.api.utils;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;
import android.webkit.URLUtil;

import androidx.core.content.FileProvider;

import fr.quavero.api.QuaveroAPI;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class FileUtils {

    static {
        QuaveroAPI.validate();
    }

    ////////////////////////////////////////////////////////////////////////
    //
    //	Names
    //

    /**
     * The text after the last '.' of the last path segment, without the dot, or "" when there is
     * none. Null gives null.
     */
    public static String getExtension(String fileName) {
        if (fileName == null) {
            return null;
        }
        String name = URLUtils.getFileName(fileName);
        int dotIndex = name.lastIndexOf('.');
        return dotIndex != -1 ? name.substring(dotIndex + 1) : "";
    }

    /**
     * The last segment of a path or URL, without its query or fragment.
     */
    public static String getFileName(String path) {
        String filePath = Uri.parse(path).getPath();
        return URLUtils.getFileName(filePath != null ? filePath : path);
    }

    /**
     * The MIME type registered for the extension of the path or URL, or null when it is unknown.
     */
    public static String getMimeType(String url) {
        String extension = getExtension(getFileName(url));
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase(Locale.US));
    }

    /**
     * Anything that is not an http or https URL is local.
     */
    public static boolean isLocal(String path) {
        return !TextUtils.isEmpty(path) && !URLUtil.isNetworkUrl(path);
    }

    ////////////////////////////////////////////////////////////////////////
    //
    //	Uris
    //

    /**
     * The file system path behind a document, content or file Uri, or null when it cannot be
     * found.
     */
    public static String getPath(Context context, Uri uri) {
        if (DocumentsContract.isDocumentUri(context, uri)) {
            final String documentId = DocumentsContract.getDocumentId(uri);
            if ("com.android.externalstorage.documents".equals(uri.getAuthority())) {
                // "primary:DCIM/a.jpg" is DCIM/a.jpg on the primary external storage
                final String[] split = documentId.split(":");
                if ("primary".equalsIgnoreCase(split[0])) {
                    return Environment.getExternalStorageDirectory() + File.separator + split[1];
                }
            } else if ("com.android.providers.downloads.documents".equals(uri.getAuthority())) {
                try {
                    final Uri contentUri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.parseLong(documentId));
                    return getDataColumn(context, contentUri, null, null);
                } catch (NumberFormatException e) {
                    return null;
                }
            } else if ("com.android.providers.media.documents".equals(uri.getAuthority())) {
                // "image:42" is row 42 of the images table
                final String[] split = documentId.split(":");
                Uri contentUri = null;
                if ("image".equalsIgnoreCase(split[0])) {
                    contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                } else if ("video".equalsIgnoreCase(split[0])) {
                    contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                } else if ("audio".equalsIgnoreCase(split[0])) {
                    contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                }
                if (contentUri != null) {
                    return getDataColumn(context, contentUri, "_id=?", new String[]{split[1]});
                }
            }
            return null;
        } else if ("content".equalsIgnoreCase(uri.getScheme())) {
            if ("com.google.android.apps.photos.content".equals(uri.getAuthority())) {
                return uri.getLastPathSegment();
            }
            return getDataColumn(context, uri, null, null);
        } else if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        return null;
    }

    private static String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
        final String column = MediaStore.MediaColumns.DATA;
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, new String[]{column}, selection, selectionArgs, null);
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(cursor.getColumnIndexOrThrow(column));
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    ////////////////////////////////////////////////////////////////////////
    //
    //	Files
    //

    /**
     * Replaces the content of destination with the content of source.
     */
    public static void copyFileTo(File source, File destination) throws IOException {
        saveToFile(new FileInputStream(source), destination);
    }

    /**
     * Writes the whole stream into file, replacing its content, and closes the stream.
     */
    public static void saveToFile(InputStream inputStream, File file) throws IOException {
        OutputStream outputStream = null;
        try {
            outputStream = new FileOutputStream(file);
            final byte[] buffer = new byte[8192];
            int count;
            while ((count = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, count);
            }
            outputStream.flush();
        } finally {
            IOUtils.close(inputStream);
            IOUtils.close(outputStream);
        }
    }

    public static boolean deleteFile(String path) {
        return new File(path).delete();
    }

    /**
     * Creates the folder and its missing parents. True when the folder exists afterwards.
     */
    public static boolean ensureDirExist(File folder) {
        return folder.isDirectory() || folder.mkdirs();
    }

    /**
     * A content Uri for the file from the app's FileProvider, whose authority is packageName +
     * ".fileprovider", so that other apps can be granted access to it.
     */
    public static Uri getSharedUri(Context context, File file) {
        return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
    }

    /**
     * A path for a new JPEG in the app's own picture folder (in subFolderName when it is not
     * empty). The folder is created; the file is not.
     */
    public static String newPictureFilePath(Context context, String subFolderName) {
        File folder = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (folder == null) {
            folder = new File(context.getFilesDir(), Environment.DIRECTORY_PICTURES);
        }
        return newPictureFilePath(folder, subFolderName);
    }

    /**
     * A path for a new JPEG in the shared picture folder (in subFolderName when it is not empty).
     * The folder is created; the file is not.
     */
    public static String newPublicPictureFilePath(Context context, String subFolderName) {
        return newPictureFilePath(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), subFolderName);
    }

    private static String newPictureFilePath(File folder, String subFolderName) {
        if (!TextUtils.isEmpty(subFolderName)) {
            folder = new File(folder, subFolderName);
        }
        ensureDirExist(folder);
        String name = "IMG_" + new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(new Date()) + ".jpg";
        return new File(folder, name).getAbsolutePath();
    }
}
