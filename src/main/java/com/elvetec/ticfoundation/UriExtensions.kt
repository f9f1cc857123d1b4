/*
 * Provides String helpers for file names, extensions and path joining, plus Uri helpers that try
 * to turn a Uri into a local filesystem path. localPath first handles document URIs from the
 * external storage, downloads and media providers, then content and file schemes. Several of those
 * branches end in dataColumn, which reads the DATA column of the first matching content resolver
 * row. localFile turns that path into a File only when the Uri is not a network URL.
 */
package com.elvetec.ticfoundation

import android.content.ContentUris
import android.database.Cursor
import android.net.Uri
import android.os.Environment
import android.provider.DocumentsContract
import android.provider.MediaStore
import android.webkit.URLUtil
import androidx.core.net.toUri
import java.io.File

fun String.toFile(): File = File(this)

val String.filename: String
    get() = URLUtil.guessFileName(this, null, null)

/**
 * Takes the text after the last dot, so "b.tar.gz" gives "gz"; with no dot the result is empty.
 */
val String.extension: String
    get() = lastIndexOf('.').takeIf { it != -1 }?.let { substring(it + 1) } ?: ""

/**
 * Cuts at the last dot, so "b.tar.gz" gives "b.tar"; with no dot the string comes back unchanged.
 */
val String.deleteExtension: String
    get() = lastIndexOf('.').takeIf { it != -1 }?.let { substring(0, it) } ?: this

fun String.appendingPathComponent(path: String): String {
    val base = plusIf({ !it.endsWith("/") }, "/")
    return base + path
}

val Uri.verifiyPath: String
    get() = (if (scheme == null) "file:///" else "") + toString()

val Uri.localFile: File?
    get() = if (isLocal) localPath?.toFile() else null

val Uri.isLocal: Boolean
    get() = !URLUtil.isNetworkUrl(toString())

val Uri.localPath: String?
    get() = when {
        isDocument -> when {
            // Ids look like "primary:DCIM/x.jpg": the part before the colon names the volume and
            // the rest is the relative path. Only the primary volume maps to the external storage
            // directory; any other volume gives null.
            isExternalStorageDocument -> documentId.split(":").let {
                when (it[0].lowercase()) {
                    "primary" -> "${Environment.getExternalStorageDirectory()}${File.separator}${it[1]}"
                    else -> null
                }
            }
            isDownloadsDocument -> {
                val id = documentId
                // "raw:" ids already hold a path and are returned without the prefix. Numeric ids
                // are looked up as a row of public downloads, and any other id gives null.
                if (id.startsWith("raw:")) {
                    id.removePrefix("raw:")
                } else {
                    id.toLongOrNull()?.let { rowId ->
                        val contentUri = ContentUris.withAppendedId(
                            "content://downloads/public_downloads".toUri(),
                            rowId
                        )

                        contentUri.dataColumn()
                    }
                }
            }
            isMediaDocument -> {
                // Ids take the form "type:rowId". The type picks the MediaStore collection and the
                // row id filters on _id; an unknown type gives null.
                val split = documentId.split(":")
                when (split[0].lowercase()) {
                    "image" -> MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                    "video" -> MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                    "audio" -> MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
                    else -> null
                }?.let { contentUri ->
                    contentUri.dataColumn("_id=?", arrayOf(split[1]))
                }
            }
            else -> null
        }

        "content".equals(scheme, ignoreCase = true) -> if (isGooglePhotosUri) {
            // For this authority the last path segment is returned as the path, with no query.
            lastPathSegment
        } else {
            dataColumn()
        }

        "file".equals(scheme, ignoreCase = true) -> path
        else -> null
    }

val Uri.isDocument: Boolean
    get() = DocumentsContract.isDocumentUri(context, this)

val Uri.isExternalStorageDocument: Boolean
    get() = "com.android.externalstorage.documents" == authority

val Uri.isDownloadsDocument: Boolean
    get() = "com.android.providers.downloads.documents" == authority

val Uri.isMediaDocument: Boolean
    get() = "com.android.providers.media.documents" == authority

val Uri.isGooglePhotosUri: Boolean
    get() = "com.google.android.apps.photos.content" == authority

val Uri.documentId: String
    get() = DocumentsContract.getDocumentId(this)

/**
 * Queries only the DATA column, with an optional selection. It returns the value from the first
 * row, or null when the cursor is null or empty; the finally block closes the cursor on every exit
 * path.
 */
fun Uri.dataColumn(
    selection: String? = null,
    selectionArgs: Array<String>? = null
): String? {
    var cursor: Cursor? = null
    val column = MediaStore.MediaColumns.DATA
    try {
        cursor = context.contentResolver.query(
            this, arrayOf(column), selection, selectionArgs, null
        )
        if (cursor == null || !cursor.moveToFirst()) {
            return null
        }
        // getColumnIndexOrThrow throws if the provider's result lacks the column.
        return cursor.getString(cursor.getColumnIndexOrThrow(column))
    } finally {
        cursor?.close()
    }
}

val String.lastPathComponent: String?
    get() = this.toUri().lastPathSegment
