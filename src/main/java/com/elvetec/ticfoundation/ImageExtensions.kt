/*
 * Compresses a Bitmap into an in-memory byte array, as PNG at quality 100 unless told otherwise.
 */
package com.elvetec.ticfoundation

import android.graphics.Bitmap

import java.io.ByteArrayOutputStream

fun Bitmap.encode(format: Bitmap.CompressFormat = Bitmap.CompressFormat.PNG, quality: Int = 100) = ByteArrayOutputStream().also { compress(format, quality, it) }.toByteArray()
