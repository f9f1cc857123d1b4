/*
 * Builds HTTP requests against a subclass-supplied base URL, sends them through
 * URLSession.DataTask and decodes JSON responses into typed results, which reach a completion
 * handler through uiThread. The typed call overloads wrap the request building (JSON body, form
 * body, or query only) in a provider closure and pass it to the generic call. That call first
 * waits for prepareCall, which can run one authentication shared by all queued callers, then hands
 * the request to send. send adds If-None-Match for GET requests from the stored ETags, caches
 * bodies per ETag and replays them on 304, then decodes with the configured date formats tried in
 * order. On a status that shouldClearAuthentication accepts, call clears authentication and
 * retries once, and every call returns a closure that cancels the attempt in progress.
 */
package com.elvetec.ticfoundation

import com.fasterxml.jackson.core.type.TypeReference
import com.fasterxml.jackson.databind.ObjectMapper
import com.fasterxml.jackson.databind.util.StdDateFormat
import com.fasterxml.jackson.module.kotlin.jacksonTypeRef
import java.nio.charset.Charset
import java.text.SimpleDateFormat
import java.util.Date
import java.util.TimeZone
import java.util.concurrent.CancellationException
import kotlin.reflect.KClass
import okhttp3.Headers
import okhttp3.HttpUrl
import okhttp3.Request

/**
 * Each pattern in dateFormats becomes one formatter; order matters, since the first formatter is
 * used for encoding and all of them are tried in list order when decoding.
 */
open class BaseAPI(dateFormats: List<String>) {
    open var dateFormatters: List<SimpleDateFormat> = ArrayList()
    open val baseURL: String
        get() {
            // The base getter always throws, so a subclass must override baseURL before any
            // request is created.
            throw Exception()
        }

    init {
        // All formatters are pinned to GMT, so encoded and parsed dates do not depend on the
        // device time zone.
        dateFormatters = dateFormats.map { SimpleDateFormat(it).apply { timeZone = TimeZone.getTimeZone("GMT") } }
    }

    /**
     * The URL is plain string concatenation with no separator added; for example baseURL ".../v1/"
     * plus service "users" gives ".../v1/users". This version never returns null, but overrides
     * may, and every call overload turns null into APIError.Encoding.
     */
    open fun createRequest(service: String, method: String, queryParameters: MutableMap<String, Any>? = null): Request.Builder? =
            Request.Builder().url(HttpUrl.Builder().url(baseURL + service).addQueryParameters(queryParameters))
                    .method(method).header("Accept", "application/json")

    open fun <Parameters : Encodable> updateRequest(request: Request.Builder, method: String, parameters: Parameters?): Request.Builder {
        // The shared encoder keeps this date format after the call; with no formatters it keeps
        // whatever format it already had.
        dateFormatters.firstOrNull()?.let { encoder.setDateFormat(it) }
        request.createJSONBody(method, parameters, encoder)
        return request
    }

    // Case-insensitive header lookup
    private fun Headers.header(name: String): String? {
        for ((key, value) in this) {
            if (key.toLowerCase() == name.toLowerCase()) {
                return value
            }
        }
        return null
    }

    /**
     * A non-numeric value makes toInt throw; inside send that exception is caught and reported as
     * APIError.Network.
     */
    private fun Headers.intHeader(name: String): Int? = header(name)?.toInt()

    /**
     * The encoder is a separate mapper from the private decoder, so setting its date format does
     * not affect response parsing.
     */
    val encoder: ObjectMapper by lazy { Json.mapper() }

    inline fun <Parameters : Encodable, reified Result : Decodable> call(service: String, method: String, queryParameters: Map<String, Any>? = null, bodyParameters: Parameters? = null, bodyParametersType: KClass<Parameters>, expectedStatusCodes: IntArray, noinline completionHandler: (ResponseHeader?, Result?, APIError?) -> Unit = { _, _, _ -> }): () -> Unit =
            call(service, {
                // A null request is reported with the query map's text. Any exception while
                // encoding the JSON body becomes APIError.Encoding carrying the body's toString.
                val request = createRequest(service, method, queryParameters as MutableMap<String, Any>?) ?: throw APIError.Encoding(queryParameters.toString(), APIError.APIContext(service, method = method))
                try {
                    updateRequest(request, method, bodyParameters)
                } catch (e: Exception) {
                    throw APIError.Encoding(bodyParameters.toString(), APIError.APIContext(service, method = method))
                }
            }, expectedStatusCodes, typeReference = jacksonTypeRef<Result>(), completionHandler = completionHandler)

    inline fun <reified Result : Decodable> call(service: String, method: String, queryParameters: MutableMap<String, Any>? = null, bodyQueryParameters: MutableMap<String, Any>, expectedStatusCodes: IntArray, noinline completionHandler: (ResponseHeader?, Result?, APIError?) -> Unit = { _, _, _ -> }): () -> Unit =
            call(service, {
                val request = createRequest(service, method, queryParameters) ?: throw APIError.Encoding(queryParameters.toString(), APIError.APIContext(service, method = method))
                // The form body is encoded with defaultEncoding; exceptions here are not wrapped,
                // so the generic call reports them as APIError.Other unless they are already an
                // APIError.
                request.createFormBody(method, bodyQueryParameters, defaultEncoding)
                request
            }, expectedStatusCodes, typeReference = jacksonTypeRef<Result>(), completionHandler = completionHandler)

    inline fun <reified Result : Decodable> call(service: String, method: String, queryParameters: MutableMap<String, Any>? = null, formParameters: List<FormParameter>, expectedStatusCodes: IntArray, noinline completionHandler: (ResponseHeader?, Result?, APIError?) -> Unit = { _, _, _ -> }): () -> Unit =
            call(service, {
                val request = createRequest(service, method, queryParameters) ?: throw APIError.Encoding(queryParameters.toString(), APIError.APIContext(service, method = method))
                try {
                    // Any failure while building the form body is reported as APIError.Encoding
                    // carrying the parameter list's text.
                    request.createFormBody(method, formParameters)
                    request
                } catch (e: Exception) {
                    throw APIError.Encoding(formParameters.toString(), APIError.APIContext(service, method = method))
                }
            }, expectedStatusCodes, typeReference = jacksonTypeRef<Result>(), completionHandler = completionHandler)

    /**
     * This overload sends no query or body and accepts only status 200.
     */
    inline fun <reified Result : Decodable> call(service: String, method: String, noinline completionHandler: (ResponseHeader?, Result?, APIError?) -> Unit): () -> Unit =
            call(service, { createRequest(service, method) }, intArrayOf(200), typeReference = jacksonTypeRef<Result>(), completionHandler = completionHandler)

    inline fun <reified Result : Decodable> call(service: String, method: String, queryParameters: MutableMap<String, Any>?, expectedStatusCodes: IntArray, noinline completionHandler: (ResponseHeader?, Result?, APIError?) -> Unit): () -> Unit =
            call(service, { createRequest(service, method, queryParameters) }, expectedStatusCodes, typeReference = jacksonTypeRef<Result>(), completionHandler = completionHandler)

    /**
     * Charset used for form bodies built from a map.
     */
    open val defaultEncoding: Charset = Charsets.UTF_8

    /**
     * Maps a full request URL to the last ETag received for it; read and written only inside
     * synchronized(this).
     */
    protected var ETags: MutableMap<String, String?> = HashMap()

    /**
     * Maps an ETag to the status code and body stored with it, so a 304 can be answered from
     * memory.
     */
    protected var cache: MutableMap<String, Pair<Int, String>?> = HashMap()

    // MARK: - Authentication

    open fun clearAuthentication(request: Request) {
    }

    /**
     * The default needs no authentication, so prepareCall completes at once.
     */
    protected open fun shouldAuthenticate(service: String) = false

    /**
     * The default never triggers the clear-and-retry path in call.
     */
    protected open fun shouldClearAuthentication(statusCode: Int) = false

    /**
     * The default reports success immediately without doing anything.
     */
    protected open fun authenticate(completionHandler: (APIError?) -> Unit) =
            completionHandler(null)

    private val prepareQueue = ArrayList<(APIError?) -> Unit>()

    /**
     * For example, if three calls arrive while authentication is pending, the first starts
     * authenticate, the other two only queue, and all three get the same error value when it
     * finishes.
     */
    protected open fun prepareCall(service: String, completionHandler: (APIError?) -> Unit) {
        if (shouldAuthenticate(service)) {
            prepareQueue.add(completionHandler)
            // Only the first queued caller starts authentication; every queued caller gets its result
            if (prepareQueue.size == 1) {
                authenticate { error ->
                    val waiting = ArrayList(prepareQueue)
                    prepareQueue.clear()
                    waiting.forEach { it(error) }
                }
            }
        } else {
            completionHandler(null)
        }
    }

    // MARK: - API Calls
    fun <Result : Decodable> call(service: String, requestProvider: () -> Request.Builder?, expectedStatusCodes: IntArray, retryIfAuthenticationExpired: Boolean = true, typeReference: TypeReference<Result>, completionHandler: (ResponseHeader?, Result?, APIError?) -> Unit = { _, _, _ -> }): () -> Unit {
        // The cancel flag and handler are captured by the closure returned below, so cancelling
        // before preparation finishes is noticed once prepareCall calls back.
        var isCancelled = false
        var currentCancellationHandler: (() -> Unit)? = null
        prepareCall(service) { prepareCallError ->
            if (isCancelled) {
                completionHandler(null, null, APIError.Cancelled());
            } else if (prepareCallError != null) {
                completionHandler(null, null, prepareCallError)
            } else {
                try {
                    // The provider runs only after preparation succeeds, and runs again on a
                    // retry, so each attempt builds a new Request. A null provider result fails
                    // the !! and is reported as APIError.Other.
                    val request = requestProvider()!!.build()
                    currentCancellationHandler = this.send(request, expectedStatusCodes, typeReference, completionHandler = { responseHeader, result, error ->
                        if (error is APIError.UnexpectedStatusCode && error.statusCode != null && this.shouldClearAuthentication(error.statusCode!!) && retryIfAuthenticationExpired) {
                            // The retry passes retryIfAuthenticationExpired = false, so
                            // authentication is cleared at most once per call. Its cancel handler
                            // replaces the current one so that cancelling reaches the retry.
                            this.clearAuthentication(request)
                            currentCancellationHandler = this.call(
                                    service = service,
                                    requestProvider = requestProvider,
                                    expectedStatusCodes = expectedStatusCodes,
                                    retryIfAuthenticationExpired = false,
                                    typeReference = typeReference,
                                    completionHandler = completionHandler
                            )
                        } else {
                            completionHandler(responseHeader, result, error)
                        }
                    })
                } catch (error: APIError) {
                    // Encoding errors thrown by the provider arrive here unchanged.
                    completionHandler(null, null, error)
                } catch (error: Exception) {
                    completionHandler(null, null, APIError.Other(error.localizedMessage ?: "Error"))
                }
            }
        }
        // Cancelling marks the call and cancels whichever send is in flight; preparation itself is
        // not interrupted.
        return {
            isCancelled = true
            currentCancellationHandler?.invoke()
        }
    }

    /**
     * Sends one request and decodes its response; every outcome, including cancellation, goes to
     * completionHandler inside uiThread.
     */
    protected open fun <Result : Decodable> send(request: Request, expectedStatusCodes: IntArray, typeReference: TypeReference<Result>, completionHandler: (ResponseHeader?, Result?, APIError?) -> Unit = { _, _, _ -> }): () -> Unit {
        var currentRequest = request
        // Only GET requests look up an ETag, keyed by the full URL string including the query.
        val eTag = if (currentRequest.method == "GET") synchronized(this@BaseAPI) { ETags[currentRequest.url.toString()] } else null
        if (eTag != null) {
            currentRequest = currentRequest.newBuilder().header("If-None-Match", eTag).build()
        }
        var isCancelled = false
        val task = URLSession.DataTask(currentRequest) { _, task, httpResponse, httpError ->
            if (isCancelled || task.isCanceled() || httpResponse == null || httpError != null) {
                // On failure the body is closed before reporting, so the response is released.
                httpResponse?.body?.close()
                // A CancellationException from the task is treated the same as a user cancel and
                // reported as APIError.Cancelled.
                if (httpError is CancellationException) {
                    isCancelled = true
                }
                uiThread {
                    val myhttperror = if (isCancelled) null else httpError;
                    when {
                        isCancelled -> completionHandler(null, null, APIError.Cancelled())
                        myhttperror is APIError -> completionHandler(null, null, myhttperror)
                        else -> completionHandler(null, null, APIError.Network(myhttperror?.localizedMessage, APIError.APIContext(url = currentRequest.url.toString(), method = currentRequest.method, request = currentRequest.body?.toString())))
                    }
                }
            } else {
                try {
                    if (httpResponse == null)
                        throw NullPointerException()
                    val response = httpResponse?.let {
                        // The status and ETag come from the response; the pagination fields are
                        // null when their headers are absent.
                        ResponseHeader(it.code, it.headers.header("ETag"), it.headers.intHeader("X-Pagination-Total"),
                                it.headers.intHeader("X-Pagination-Total-Pages"), it.headers.intHeader("X-Pagination-Next-Page"))
                    }
                    // A missing body throws here and, not being an APIError, is reported as
                    // APIError.Network.
                    var data = httpResponse.body?.string() ?: throw NullPointerException()
                    // Example: the stored ETag "abc" maps to (200, body); the server answers 304,
                    // so the status becomes 200 and the cached body is decoded. If no cache entry
                    // exists, the status stays 304.
                    if (response?.statusCode == 304 && eTag != null) {
                        synchronized(this@BaseAPI) { cache[eTag] }?.let {
                            response.statusCode = it.first
                            data = it.second
                        }
                    }
                    // When the ETag changes, the old cache entry is dropped, the new body is
                    // stored, and the URL's ETag is replaced. A response without an ETag sets the
                    // URL's entry to null, so the next GET sends no If-None-Match.
                    synchronized(this@BaseAPI) { if (response?.ETag != eTag) {
                        eTag?.let {
                            cache[it] = null
                        }
                        response?.ETag?.let { cache[it] = Pair(response.statusCode, data) }
                        ETags[currentRequest.url.toString()] = response?.ETag
                    } }
                    // Context attached to decoding and status errors; the status is -1 only if no
                    // header was built.
                    val context = APIError.APIContext(url = currentRequest.url.toString(), method = currentRequest.method, request = currentRequest.body?.toString(), statusCode = response?.statusCode
                            ?: -1, response = data)
                    // The shared decoder's date format is replaced on every response, so the lock
                    // covers both setting it and decoding with it.
                    synchronized(decoder) {
                    decoder.setDateFormat(object : SimpleDateFormat() {
                        // Each configured formatter is tried in order, then Jackson's standard
                        // format; if all fail, the error is APIError.DateFormat with the raw
                        // string.
                        open override fun parse(string: String): Date {
                            for (f in dateFormatters) {
                                try {
                                    return f.parse(string)
                                } catch (err: Exception) { }
                            }
                            try {
                                return StdDateFormat.instance.parse(string)
                            }catch (err: Exception) {
                                throw APIError.DateFormat(string, context)
                            }
                        }
                    } )
                    if (response != null && expectedStatusCodes.contains(response.statusCode)) {
                        // EmptyData results skip parsing entirely, so any body, even an empty one,
                        // is accepted.
                        val object_ = if (typeReference.type == EmptyData::class.java) {
                            EmptyData() as Result
                        } else {
                            try {
                                // A null decoded value fails the !! and becomes APIError.Decoding;
                                // APIErrors thrown during decoding, such as DateFormat, pass
                                // through unchanged.
                                decoder.decode(data, typeReference)!!
                            } catch (e: APIError) {
                                throw e
                            } catch (e: Exception) {
                                throw APIError.Decoding(e.localizedMessage, context)
                            }
                        }
                        val result = Pair(response, object_)
                        uiThread {
                            // The cancel flag is checked again on the UI thread, so a cancel made
                            // after decoding still yields Cancelled.
                            val myresult = if (isCancelled) null else result;
                            when {
                                isCancelled -> completionHandler(null, null, APIError.Cancelled())
                                myresult != null -> {
                                    val (header, data) = myresult
                                    completionHandler(header, data, null)
                                }
                                else -> completionHandler(null, null, APIError.Network(null, APIError.APIContext(url = currentRequest.url.toString(), method = currentRequest.method, request = currentRequest.body?.toString())))
                            }
                        }
                    } else {
                        var message: String? = null
                        try {
                             // Failures in the subclass error decoder are ignored and leave the
                             // message null.
                             message = decodeError(decoder, response, data);
                        } catch (err: Exception) {}
                        // This is caught below and delivered as an APIError, which is what lets
                        // call's clear-and-retry check see the status code.
                        throw APIError.UnexpectedStatusCode(statusCode = response?.statusCode, message = message, context = context)
                    }
                    }
                } catch (httperror: Exception) {
                    uiThread {
                        val myhttperror = if (isCancelled) null else httperror;
                        when {
                            isCancelled -> completionHandler(null, null, APIError.Cancelled())
                            myhttperror is APIError -> completionHandler(null, null, myhttperror)
                            else -> completionHandler(null, null, APIError.Network(myhttperror?.localizedMessage, APIError.APIContext(url = currentRequest.url.toString(), method = currentRequest.method, request = currentRequest.body?.toString())))
                        }
                    }
                }
            }
        }
        // The closure returned below sets the flag and cancels the task; the callback then reports
        // Cancelled.
        task.enqueue()
        return {
            isCancelled = true
            task.cancel()
        }
    }

    /**
     * Hook for subclasses to pull an error message out of an unexpected response; the default
     * returns null.
     */
    @Throws(Exception::class)
    open fun decodeError(decoder: ObjectMapper, responseHeader: ResponseHeader?, data: String): String? {
        return null;
    }

    // MARK: - Response types

    data class ResponseHeader(var statusCode: Int, val ETag: String?, val numberOfItems: Int?, val numberOfPages: Int?, val nextPage: Int?)

    /**
     * Marker result type: send returns a new instance without reading the body.
     */
    class EmptyData : Codable

    /**
     * The decoder is only ever used while its own monitor is held.
     */
    private val decoder: ObjectMapper by lazy { Json.mapper() }

    /**
     * Recipients are kept in the companion, so all instances share one list.
     */
    protected companion object {
        // Log
        var logRecipients: ArrayList<String> = arrayListOf()
    }
}
