/*
 * Extension helpers for java.io.File that create files and directories (optionally replacing what
 * exists), write a stream to a file, move a file by copy-then-delete, and unpack a zip archive
 * into a directory. save and move create their target with deletePrevious set, so an existing
 * target is deleted before it is written; unzip does the same for each entry.
 */
package com.elvetec.ticfoundation

import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.InputStream
import java.util.zip.ZipInputStream

/**
 * Inside, the no-argument createNewFile() call resolves to the File member method, not back to
 * this extension, and missing parent directories are created first.
 */
fun File.createNewFile( deletePrevious: Boolean = false) {
    if ( exists() && deletePrevious ) delete()
    if ( ! exists() ) {
        parentFile?.mkdirs()
        createNewFile()
    }
}


fun File.mkdirs( deletePrevious: Boolean = false) {
    if ( exists() && deletePrevious ) deleteRecursively()
    if ( ! exists() ) mkdirs()
}

/**
 * Takes ownership of inputStream, which is closed here even if copying fails.
 */
fun File.save(inputStream: InputStream) {
    createNewFile(true)
    var outputStream: FileOutputStream? = null
    try {
        outputStream = FileOutputStream(this)
        inputStream.copyTo(outputStream)
        outputStream.flush()
    } finally {
        inputStream.close()
        outputStream?.close()
    }
}


/**
 * Any failure is printed and swallowed; if the copy fails, the source is left in place.
 */
fun File.move(target: File) {
    try {
        target.createNewFile(true)
        copyTo( target, true)
        delete()
    } catch ( e: Exception) {
        println(e)
    }
}

fun File.unzip(target: File) {
    target.mkdirs()
    val fileInputStream = FileInputStream(this)
    val zipInputStream = ZipInputStream(fileInputStream)
    try {
        do { val entry = zipInputStream.nextEntry; if (entry == null) break
            val file = File(target, entry.name)
            // refuse entries that would be written outside the target directory
            val targetPath = target.canonicalPath
            val filePath = file.canonicalPath
            // The entry passes if its path equals the target or lies under it.
            if ( filePath != targetPath && !filePath.startsWith(targetPath + File.separator) ) {
                throw SecurityException("Zip entry outside target directory: ${entry.name}")
            }
            if (entry.isDirectory) { file.mkdirs(true) } else {
                file.createNewFile(true)
                try {
                    val fileOutputStream = FileOutputStream(file, false)
                    try {
                        zipInputStream.copyTo(fileOutputStream)
                        zipInputStream.closeEntry()
                    } finally {
                        fileOutputStream.close()
                    }
                } catch (e: Throwable) {
                    throw e
                }
            }
        } while (true)
    } finally {
        zipInputStream.close()
    }
}
