package com.elvetec.ticfoundation

/**
 * Base class for implementing TicAPI by wrapping API errors into TicError
 */
abstract class BaseAPI {

    /**
     * Builds or logins the route and returns all information (including status info)
     */
    protected fun <T: Decodable> perform(call: TicCall, block: (T) -> Unit) {
        // The error goes to the same callback as successful data, so the callback can receive a
        // TicError in place of T.
        call.enqueue { data, error ->
            if (error != null) {
                // An existing TicError passes through unchanged. A body that is not JSON becomes
                // code "-2", and any other failure becomes "-1".
                val ticError =
                        if (error is TicError) {
                            error
                        }
                        else if (error is MalformedJsonException) {
                            TicError("-2", "Response not JSON", error)
                        } else {
                            TicError("-1", "API call error", error)
                        }
                block(ticError as T)
                // Returning here keeps the callback from running twice for a failed call.
                return@enqueue
            }
            // On success, data is cast to the requested type.
            block(data as T);
        }
    }

    /**
     * Makes a GET call to APIs and returns all information (including status info)
     */
    protected fun <T: Decodable> get(url: String, block: (T) -> Unit) {
        val builder = TicCall.Builder(url, "GET")
        val call = builder.create()

        perform(call, block)
    }

    /**
     * Makes a POST call to APIs and returns all information (including status info)
     */
    protected fun <T: Decodable> post(url: String, body: Encodable, block: (T) -> Unit) {
        val builder = TicCall.Builder(url, "POST")
        builder.body = body
        val call = builder.create()

        perform(call, block)
    }

    /**
     * Makes a PUT call to APIs and returns all information (including status info)
     */
    protected fun <T: Decodable> put(url: String, body: Encodable, block: (T) -> Unit) {
        val builder = TicCall.Builder(url, "PUT")
        builder.body = body
        val call = builder.create()

        perform(call, block)
    }

    /**
     * Makes a PATCH call to APIs and returns all information (including status info)
     */
    protected fun <T: Decodable> patch(url: String, body: Encodable, block: (T) -> Unit) {
        val builder = TicCall.Builder(url, "PATCH")
        builder.body = body
        val call = builder.create()

        perform(call, block)
    }
}
