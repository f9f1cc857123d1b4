/*
 * Builds the app's REST client on BaseAPI, passing it four date patterns and pointing every
 * request at SERVER_URL. Callers go through the lazily created shared instance, and loadPhotos
 * sends its request through shared even when called on another instance. When a request fails,
 * decodeError reads the body as ErrorResult to get a message. defaultSocket creates one socket.io
 * client for SOCKET_URL on first use and keeps it.
 */
package com.elvetec.lesenfoires.managers

import com.fasterxml.jackson.annotation.JsonProperty
import com.fasterxml.jackson.core.type.TypeReference
import com.fasterxml.jackson.databind.ObjectMapper
import com.github.nkzawa.socketio.client.IO
import com.github.nkzawa.socketio.client.Socket
import com.elvetec.ticfoundation.APIError
import com.elvetec.ticfoundation.BaseAPI
import com.elvetec.ticfoundation.Codable
import java.net.URISyntaxException

class API : BaseAPI(
    listOf(
        "yyyy-MM-dd'T'HH:mm:ssZZZZ",
        "yyyy-MM-dd'T'HH:mm:ss'Z'",
        "yyyy-MM-dd'T'HH:mm:ss",
        "yyyy-MM-dd"
    )
) {
    /**
     * The JSON key "file" fills url, and name may be null.
     */
    data class Photo(@get:JsonProperty val id: Long, @get:JsonProperty val name: String?, @get:JsonProperty("file") val url: String): Codable
    data class PhotosWrapper(@get:JsonProperty("results") val photos: List<Photo>): Codable

    override val baseURL: String
        get() = SERVER_URL

    companion object {
        val shared by lazy {
            API()
        }
    }

    private var mSocket: Socket? = null

    @Suppress("unused")
    data class ErrorResult(@get:JsonProperty var error: String): Codable

    /**
     * Returns the body's "error" field, or null when parsing throws, such as for a non-JSON body;
     * the headers are not used.
     */
    override fun decodeError(decoder: ObjectMapper, responseHeader: ResponseHeader?, data: String): String? {
        return try {
            decoder.readValue(data, object: TypeReference<ErrorResult>() {}).also { it.onDecoded() }
        } catch (_: Exception) { null }?.error
    }

    fun loadPhotos(completionHandler: (ResponseHeader?, PhotosWrapper?, APIError?) -> Unit): () -> Unit = shared.call("photos/43fa3b5b40e3cc4e783fdf396f696004", "GET", completionHandler)

    /**
     * A bad SOCKET_URL leaves mSocket null, so every later call tries again and returns null.
     */
    fun defaultSocket(): Socket? {
        if (mSocket == null) {
            try {
                mSocket = IO.socket(SOCKET_URL)
            } catch (_: URISyntaxException) { }
        }

        return mSocket
    }
}
