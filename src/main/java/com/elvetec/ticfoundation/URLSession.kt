/*
 * Runs asynchronous HTTP requests on one shared, lazily built OkHttpClient and reports results
 * through callbacks. DataTask wraps a single OkHttp call and routes both OkHttp callbacks into one
 * completion handler. DownloadTask builds on it: it streams a successful body into a
 * cache-directory file and reports fractional progress along the way. The dataTask and jsonTask
 * factories enqueue at once, process or decode the response off the UI thread, deliver the outcome
 * through uiThread, and return a cancel closure. That closure shares a local isCancelled flag with
 * the callback, so results that arrive after cancellation are delivered as null with isCancelled
 * true.
 */
package com.elvetec.ticfoundation

import com.fasterxml.jackson.core.type.TypeReference
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.util.concurrent.CancellationException
import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

/**
 * Object giving access to OkHttpClient fundamentals.
 */
object URLSession {
    // NOTE: `by lazy` is used to be initialized when needed.
    val httpClient: OkHttpClient by lazy {
        // Built with default settings on first access; each DataTask's call comes from this
        // client.
        OkHttpClient.Builder()
                .build()
    }

    val shared: URLSession by lazy { this }

    open class DataTask(
            val request: Request,
            val completionHandler: ((Request, Call, Response?, Exception?) -> Unit)?
    ) : Callback {
        /**
         * The call is created in the constructor, so each task owns exactly one call, and OkHttp
         * throws if enqueue is called twice on the same task.
         */
        private val call = httpClient.newCall(request)

        fun enqueue() = call.enqueue(this)

        val isCanceled
            get() = call.isCanceled()

        fun cancel() = call.cancel()

        override fun onFailure(call: Call, e: IOException) {
            completionHandler?.invoke(request, call, null, e)
        }

        override fun onResponse(call: Call, response: Response) {
            try {
                // A response that arrives after cancel() is still passed on, with a
                // CancellationException. If the handler throws, it runs a second time for the same
                // response, this time with that exception.
                completionHandler?.invoke(request, call, response, if (!this.call.isCanceled()) null else CancellationException())
            } catch (e: Exception) {
                completionHandler?.invoke(request, call, response, e)
            }
        }
    }

    class DownloadTask(
            request: Request,
            val progressHandler: ((Double) -> Unit)? = null,
            val downloadCompletionHandler: ((Request, Call, File?, Exception?) -> Unit)?
    ) : DataTask(
            request,
            { request, call, response, exception ->
                if (response == null || !response.isSuccessful || exception != null) {
                    response?.body?.close()
                    downloadCompletionHandler?.invoke(request, call, null, exception)
                } else {
                    // An exception thrown while writing escapes to DataTask.onResponse, which
                    // calls this lambda again with it. That call lands in the first branch and
                    // reports a null file plus the exception.
                    try {
                        val body = response.body!!
                        val fileLength = body.contentLength()
                        val source = body.source()
                        // The file name comes from the request URL, so downloads that share a name
                        // replace each other's file.
                        val file = File(context.cacheDir, request.url.filename)
                        file.createNewFile(deletePrevious = true)
                        val output = FileOutputStream(file)
                        try {

                        var totalLengthRead = 0L
                        // Progress example: with contentLength 4096, two full 1024-byte reads give
                        // 2048/4096 = 0.5. When the length is unknown (-1), progress stays at 0.0.
                        val buffer = ByteArray(1024)
                        var bytesRead = source.read(buffer)
                        while (bytesRead >= 0) {
                            output.write(buffer, 0, bytesRead)
                            progressHandler?.also {
                                // The running total only advances when a progressHandler is set.
                                totalLengthRead += bytesRead
                                val progress = if (fileLength > 0) totalLengthRead.toDouble() / fileLength else 0.0
                                it.invoke(progress)
                            }
                            bytesRead = source.read(buffer)
                        }
                        output.flush()
                        } finally {
                            // The stream is closed even when a read or write fails.
                            output.close()
                        }

                        // The exception is always null on this branch, because any exception
                        // routes to the branch above.
                        downloadCompletionHandler?.invoke(request, call, file, exception)
                    } finally {
                        // The body is closed only after the completion handler has returned.
                        response.body?.close()
                    }
                }
            }
    )

    @Throws
    fun downloadTask(
            request: Request,
            progressHandler: ((Double) -> Unit)? = null,
            downloadCompletionHandler: ((Request, Call, File?, Exception?) -> Unit)?
    ): DownloadTask = DownloadTask(request, progressHandler, downloadCompletionHandler)

    @Throws
    fun dataTask(
            request: Request,
            completionHandler: ((Request, Call, Response?, Exception?) -> Unit)?
    ): DataTask = DataTask(request, completionHandler)

    @Throws
    fun <Result> dataTask(
            request: Request,
            processingHandler: (Response) -> Result,
            completionHandler: (result: Result?, isCancelled: Boolean, error: Exception?) -> Unit
    ): () -> Unit {
        // This variable is captured by both the OkHttp callback thread and the returned closure.
        var isCancelled = false
        val task = DataTask(request) { _, call, response, error ->
            if (isCancelled || call.isCanceled() || response == null || error != null) {
                response?.body?.close()
                // The CancellationException from DataTask.onResponse is turned into the cancelled
                // state, so the caller gets isCancelled true with a null error.
                if(error is CancellationException) isCancelled = true
                uiThread {
                    completionHandler(null, isCancelled, if(isCancelled) null else error)
                }
            } else {
                try {  // Here we go to decode data out of the UI thread
                    // Processing still runs after a late cancel, but its result is replaced by
                    // null when the UI-thread block sees the flag.
                    val result = processingHandler(response)
                    uiThread {
                        completionHandler(if(isCancelled) null else result, isCancelled, null)
                    }
                } catch (e: Exception) {
                    uiThread {
                        completionHandler(null, isCancelled, if(isCancelled) null else e)
                    }
                }
            }
        }
        task.enqueue()

        // The flag is set before the call is cancelled, so a callback racing with cancellation
        // reports itself as cancelled.
        return {
            isCancelled = true
            task.cancel()
        }
    }

    /**
     * The status code is not checked: the body of any response is decoded, and the code travels
     * with the result as a pair.
     */
    @Throws
    inline fun <reified Result: Decodable> jsonTask(
            request: Request,
            crossinline completionHandler: (httpStatusCode: Int?, decodedJson: Result?, isCancelled: Boolean, error: Exception?) -> Unit
    ): () -> Unit {
        var isCancelled = false
        val task = DataTask(request, { _, call, response, error ->
            if (isCancelled || call.isCanceled() || response == null || error != null) {
                response?.body?.close()
                if(error is CancellationException) isCancelled = true
                uiThread {
                    completionHandler(null, null, isCancelled, if(isCancelled) null else error)
                }
            } else {
                try {  // NOTE: here we go to decode data out of the UI thread.
                    if(response == null) throw NullPointerException()
                    val result = response.code to response.body!!.string().let {
                        if(it == null) throw NullPointerException()
                        // A non-null decoded value gets onDecoded() before it reaches the UI
                        // thread.
                        Json.mapper().readValue<Result>(it, object : TypeReference<Result>() {})?.also { it.onDecoded() }
                    }
                    uiThread {
                        result.let {
                            completionHandler(
                                    if(isCancelled) null else it.first,
                                    if(isCancelled) null else it.second,
                                    isCancelled,
                                    null
                            )
                        }
                    }
                } catch (e: Exception) {
                    uiThread {
                        // Decoding or read errors are reported unless the task was cancelled, in
                        // which case the error is null.
                        completionHandler(null, null, isCancelled, if(isCancelled) null else e)
                    }
                }
            }
        })
        task.enqueue()

        return {
            isCancelled = true
            task.cancel()
        }
    }
}
