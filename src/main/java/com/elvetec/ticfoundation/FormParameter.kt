/*
 * Base form field that by default adds nothing to a multipart body.
 */
package com.elvetec.ticfoundation

import okhttp3.MultipartBody

open class FormParameter(val name: String){
    open fun addTo(formBody: MultipartBody.Builder): MultipartBody.Builder { return formBody }
}
