package com.elvetec.ticfoundation

import android.graphics.Bitmap
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.toRequestBody

/**
 * Parameter that contains a bytearray.
 *
 * @property data Data.
 * @property name Name of the parameter.
 * @property fileName Name of the file.
 * @property mimeType Mimetype.
 *
 * @constructor Constructor that initializes properties.
 */
open class DataFormParameter(name: String, val data: ByteArray, val fileName: String, val mimeType: String) : FormParameter(name) {

    /**
     * Initializes data, file name and mimetype from the data of an image.
     *
     * @param name Name of the parameter.
     * @param image Image.
     * @param format Compression format.
     *
     * @constructor Constructor that initializes properties.
     */
    constructor(name: String, image: Bitmap, format: Bitmap.CompressFormat = Bitmap.CompressFormat.JPEG): this(name, image.encode(format), "image." + if (format == Bitmap.CompressFormat.PNG) "png" else "jpg", "image/" + if (format == Bitmap.CompressFormat.PNG) "png" else "jpeg")

    /**
     * Adds the parameter to a request.
     *
     * @param formBody Request.
     *
     * @return Request with the parameter added.
     */
    override fun addTo(formBody: MultipartBody.Builder): MultipartBody.Builder =
        formBody.addFormDataPart(name, fileName, data.toRequestBody(mimeType.toMediaType()))
}
