package com.elvetec.ticextensions

import android.content.res.AssetManager

import java.io.InputStream
import java.nio.charset.Charset
import java.util.Locale

/**
 * Any read failure gives null instead of throwing, and use closes the reader either way.
 */
fun InputStream.readText(charset: Charset = Charsets.UTF_8): String? {
    return try {
        this.bufferedReader(charset).use { it.readText() }
    } catch (e: Exception) {
        null
    }
}

fun AssetManager.fileContent(fileName: String,  localized: Boolean = true) : String? {
    return this.open(fileName, localized).use { it.readText() }
}

fun AssetManager.open(fileName: String, localized: Boolean = true) : InputStream {
    return this.open(this.filePath(fileName, localized))
}

fun AssetManager.fileUrl(fileName: String,  localized: Boolean = true) : String {
    return "file:///android_asset/" + this.filePath(fileName, localized)
}

fun AssetManager.filePath(fileName: String,  localized: Boolean = true) : String {
    if (localized) {
        val locale = Locale.getDefault()
        // With language "de", "a.html" resolves to "de/a.html" if that asset opens.
        val localizedPath = locale.language + "/" + fileName
        // Falls back to the unlocalized path when no asset exists for the current language
        try {
            this.open(localizedPath).close()
            return localizedPath
        } catch (e: Exception) {
            return fileName
        }
    } else {
        return fileName
    }
}
