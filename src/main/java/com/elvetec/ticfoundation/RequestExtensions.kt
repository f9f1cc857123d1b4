/*
 * Extensions on OkHttp's Request.Builder that set the URL, the method and a JSON, url-encoded or
 * multipart form body. Each body builder sets the method together with the body and returns the
 * same builder for chaining. Maps become form bodies through toRequestBody, with null values sent
 * as empty strings.
 */
package com.elvetec.ticfoundation

import com.fasterxml.jackson.databind.ObjectMapper
import java.nio.charset.Charset
import okhttp3.FormBody
import okhttp3.HttpUrl
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.internal.http.HttpMethod

fun Request.Builder.url(urlBuilder: HttpUrl.Builder): Request.Builder = url(
  urlBuilder.build()
)

/**
 * Methods other than GET and HEAD get an empty form body, since OkHttp rejects a body-requiring
 * method such as POST without one.
 */
fun Request.Builder.method(
  method: String
): Request.Builder = method(
  method,
  if (HttpMethod.permitsRequestBody(method)) FormBody.Builder().build() else null
)

fun <Parameters: Encodable> Request.Builder.createJSONBody(
  method: String = "POST", parameters: Parameters?, encoder: ObjectMapper = Json.mapper()
): Request.Builder {
  // When parameters is null, only this header is set and the builder's method is left unchanged.
  header("Content-Type", "application/json")
  parameters?.run {
    method(
      method,
      encoder.string(this)?.toRequestBody("application/json".toMediaType())
    )
  }
  return this
}

fun Request.Builder.httpBody(
  httpBody: FormBody,
  method: String = "POST"
): Request.Builder {
  method(method, httpBody)
  return this
}

fun Request.Builder.createFormBody(
  method: String = "POST", parameters: Map<String, *>? = null, encoding: Charset? = null
): Request.Builder {
  header("Content-Type", "application/x-www-form-urlencoded")
  // Null parameters produce an empty form body.
  httpBody(
    (parameters?.toRequestBody(encoding) ?: FormBody.Builder()).build(), method
  )
  return this
}

fun Request.Builder.createFormBody(
  method: String = "POST", parameters: List<FormParameter>
): Request.Builder {
  // Builds a multipart form, and each parameter adds its own part to the builder.
  MultipartBody.Builder().setType(MultipartBody.FORM).let { builder ->
    parameters.forEach {
      it.addTo(builder)
    }
    method(method, builder.build())
  }
  return this
}

fun Map<String, *>.toRequestBody(encoding: Charset? = null): FormBody.Builder {
  val builder = FormBody.Builder(encoding)
  forEach {
    // A null value is sent as an empty string rather than dropped.
    builder.add(it.key, it.value?.toString().orEmpty())
  }
  return builder
}
