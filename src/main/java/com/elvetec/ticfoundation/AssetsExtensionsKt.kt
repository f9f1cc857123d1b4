/*
 * Copies the asset at path into target by opening it and passing the stream to save.
 */
package com.elvetec.ticfoundation

import android.content.res.AssetManager
import java.io.File
import java.io.IOException

@Throws(IOException::class)
fun AssetManager.copyFile(path: String, target: File) {
    val stream = open(path)
    target.save(stream)
}
