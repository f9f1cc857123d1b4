/*
 * Wraps Jackson so that decoded values implementing Decodable get onDecoded() after parsing, and
 * values implementing Encodable get onEncoded() after serialization. The Json object holds one
 * lazily built shared mapper, and the String and Any extensions route through it. decode lets
 * parse errors reach the caller, while decodeOr, encode and string catch every exception and
 * return a default or null.
 */
package com.elvetec.ticfoundation

import com.fasterxml.jackson.core.JsonProcessingException
import com.fasterxml.jackson.core.type.TypeReference
import com.fasterxml.jackson.databind.DeserializationFeature
import com.fasterxml.jackson.databind.JsonNode
import com.fasterxml.jackson.databind.MapperFeature
import com.fasterxml.jackson.databind.ObjectMapper
import com.fasterxml.jackson.databind.SerializationFeature
import com.fasterxml.jackson.module.kotlin.jacksonObjectMapper
import com.fasterxml.jackson.module.kotlin.jacksonTypeRef

/**
 * The anonymous TypeReference subclass keeps the full reified type, so a generic target such as a
 * list of a data class keeps its element type.
 */
inline fun <reified T : Any> ObjectMapper.decode(content: String): T {
    val ret = readValue(content, object : TypeReference<T>() {})
    // The hook runs only after Jackson has filled every property, so onDecoded can rely on the
    // decoded state.
    if (ret is Decodable) {
        ret.onDecoded()
    }
    return ret
}

fun <T> ObjectMapper.decode(content: String, valueTypeRef: TypeReference<T>): T {
    val ret = readValue(content, valueTypeRef)
    if (ret is Decodable) {
        ret.onDecoded()
    }
    return ret
}

fun <T> ObjectMapper.decodeOr(
    content: String?,
    valueTypeRef: TypeReference<T>,
    defaultValue: T? = null
): T? {
    return try {
        // A null content throws here and is caught below, as are parse errors and exceptions from
        // onDecoded, so each of these returns defaultValue.
        decode(content!!, valueTypeRef)
    } catch (ignored: Exception) {
        defaultValue
    }
}

fun <T : Any> ObjectMapper.encode(fromValue: T): JsonNode? {
    val node: JsonNode? = try {
        valueToTree(fromValue)
    } catch (ignored: Exception) {
        null
    }
    // onEncoded runs even when valueToTree threw and node is null.
    if (fromValue is Encodable) {
        fromValue.onEncoded()
    }
    return node
}

fun <T> ObjectMapper.string(fromValue: T): String? {
    val text: String? = try {
        writeValueAsString(fromValue)
    } catch (ignored: Exception) {
        null
    }
    if (fromValue is Encodable) {
        fromValue.onEncoded()
    }
    return text
}

inline fun <reified T> String.jsonDecode(defaultValue: T? = null): T? {
    return Json.decodeOr<T>(this, defaultValue)
}

val String.json: JsonNode
    /**
     * Unlike the other helpers, this lets parse errors reach the caller and never calls onDecoded,
     * because it builds only a tree.
     */
    @Throws(JsonProcessingException::class)
    get() {
        return Json.defaultMapper.readTree(this)
    }

val Encodable.jsonString: String?
    get() {
        return Json.string(this)
    }

val Any.jsonString: String?
    get() {
        return Json.string(this)
    }

val Encodable.json: JsonNode?
    get() {
        return Json.encode(this)
    }

object Json {
    /**
     * The mapper is built once, on first access, and every helper in this file shares it.
     */
    val defaultMapper: ObjectMapper by lazy { mapper() }

    /**
     * Each call returns a new mapper, so a caller can change its settings without affecting
     * defaultMapper.
     */
    fun mapper(): ObjectMapper {
        val mapper = jacksonObjectMapper()
        // JSON keys with no matching property are ignored instead of failing the decode.
        mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
        mapper.configure(MapperFeature.USE_STD_BEAN_NAMING, true)
        // A value with no serializable members is written as an empty object instead of throwing.
        mapper.disable(SerializationFeature.FAIL_ON_EMPTY_BEANS)
        // With these four kinds of auto-detection off, creators, fields and getters are used only
        // when annotated, for example with @JsonProperty or @JsonCreator. Setters are not in this
        // list.
        mapper.disable(
                MapperFeature.AUTO_DETECT_CREATORS,
                MapperFeature.AUTO_DETECT_FIELDS,
                MapperFeature.AUTO_DETECT_GETTERS,
                MapperFeature.AUTO_DETECT_IS_GETTERS
        )
        return mapper
    }

    fun <T> decode(content: String, valueTypeRef: TypeReference<T>): T =
            defaultMapper.decode(content, valueTypeRef)

    inline fun <reified T : Any> decode(content: String): T = defaultMapper.decode<T>(content)

    fun <T> decodeOr(
            content: String,
            valueTypeRef: TypeReference<T>,
            defaultValue: T? = null
    ): T? = defaultMapper.decodeOr(content, valueTypeRef, defaultValue)

    /**
     * jacksonTypeRef builds the TypeReference from the reified T, so callers pass only the content
     * and the default.
     */
    inline fun <reified T> decodeOr(content: String, defaultValue: T? = null): T? =
            decodeOr(content, jacksonTypeRef<T>(), defaultValue)

    fun <T : Any> encode(fromValue: T): JsonNode? = defaultMapper.encode(fromValue)

    fun <T> string(fromValue: T): String? = defaultMapper.string(fromValue)
}
