/*
 * Models API failures as an Exception with nested error kinds. The kinds tied to an HTTP exchange
 * carry an APIContext that records the service, URL, method, request, status and response. The
 * context getter picks that record out by kind, and log builds a readable report from the
 * localized message, a detail specific to the kind and the context's own log.
 */
package com.elvetec.ticfoundation

import android.text.TextUtils

open class APIError : Exception() {
    val isCancel: Boolean
        get() = this is Cancelled

    /**
     * Every field is mutable and optional, so a context can be filled in step by step as a call
     * proceeds; being a data class gives equality and copy over all six fields.
     */
    data class APIContext(
            var service: String? = null,
            var url: String? = null,
            var method: String? = null,
            var request: String? = null,
            var statusCode: Int? = null,
            var response: String? = null
    ) {

        // string describing the whole context
        val log: String
            get() {
                // Missing values are shown as null, except request and response, which are left
                // empty.
                val components = arrayOf("Service : $service",
                        "URL : $url",
                        "Method : $method",
                        "Request\n" + (request ?: ""),
                        "Status : $statusCode",
                        "Response\n" + (response ?: "")
                )
                return TextUtils.join("\n", components.asList())
            }
    }

    open val context: APIContext?
        get() {
            // Each kind declares its own context property, so the smart cast in each branch reads
            // that subclass's value; Cancelled, Other and InvalidCall have none and yield null.
            return when(this) {
                is Network -> context
                is Encoding -> context
                is Decoding -> context
                is DateFormat -> context
                is UnexpectedStatusCode -> context
                else -> null
            }
        }

    val log: String
        get() {
            // The detail is appended after the localized message, on a new line for message or
            // parameters and in parentheses for a date string or status code; for example, an
            // UnexpectedStatusCode with status 404 gives the message followed by " (404)".
            var log = localizedMessage
            this.let {
                if (it is Network) {
                    it.message?.also { log += "\n$it" }
                } else if (it is Encoding) {
                    it.parameters?.also { log += "\n$it" }
                } else if (it is Decoding) {
                    it.message?.also { log += "\n$it" }
                } else if (it is DateFormat) {
                    it.string?.also { log += " ($it)" }
                } else if (it is UnexpectedStatusCode) {
                    it.statusCode?.also { log += " ($it)" }
                }

            }

            // The context report follows after a blank line and is added only for kinds that carry
            // a context.
            this.context?.log?.also {
                log += "\n\n$it"
            }

            return log
        }

    class Cancelled : LocalizedError()

    class Network(override var message: String?, override var context: APIContext) : LocalizedError()

    class Encoding(var parameters: String?, override var context: APIContext) : LocalizedError()

    class Decoding(override var message: String?, override var context: APIContext) : LocalizedError()

    class DateFormat(var string: String, override var context: APIContext) : LocalizedError()

    class UnexpectedStatusCode(var statusCode: Int?, override var message: String?, override var context: APIContext) : LocalizedError()

    class Other(override var message: String) : LocalizedError()

    object InvalidCall : LocalizedError()
}
