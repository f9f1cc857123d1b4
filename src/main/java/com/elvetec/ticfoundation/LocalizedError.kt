/*
 * Chooses a key by the runtime subtype and resolves "APIError_<key>" through string(). For
 * example, Network gives "APIError_network". UnexpectedStatusCode with a message, and Other,
 * return their own message instead.
 */
package com.elvetec.ticfoundation

open class LocalizedError : APIError() {
    override fun getLocalizedMessage(): String {
        val key = when (this) {
            is Cancelled -> "cancelled"
            is Network -> "network"
            is Encoding -> "encoding"
            is Decoding -> "decoding"
            is DateFormat -> "dateFormat"
            is UnexpectedStatusCode -> {
                if (message != null) {
                    return message!!
                }
                "unexpectedStatusCode"
            }
            is Other -> return message!!
            else -> "other"
        }
        return "APIError_$key".string()
    }
}
