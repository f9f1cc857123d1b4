/*
 * Adds its name and string value as one text part to an OkHttp multipart form builder.
 */
package com.elvetec.ticfoundation

import okhttp3.MultipartBody

open class StringFormParameter(name : String, val value : String) : FormParameter(name) {
    override fun addTo(formBody: MultipartBody.Builder)
    : MultipartBody.Builder
    {
        return formBody.addFormDataPart(name, value)
    }

}
