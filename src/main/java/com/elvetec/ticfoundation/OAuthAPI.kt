/*
 * Base for OAuth APIs: keeps the access token, its expiry date and the refresh token in
 * Preferences.secured under keys built from keychainPrefix, and plugs them into BaseAPI's request
 * flow. A token response from send is decoded into OAuthTokenResult, and the getToken handler
 * stores it. From then on, createRequest adds a Bearer header, shouldAuthenticate asks for
 * authentication when the token is missing or fails its expiry check, and a 401 clears the token
 * that request used. Subclasses supply the URLs, the scope and the authorize, token and refresh
 * calls, and createCode makes the code pair those calls need.
 */
package com.elvetec.ticfoundation

import com.fasterxml.jackson.annotation.JsonProperty
import com.fasterxml.jackson.core.type.TypeReference
import java.security.SecureRandom
import java.util.Date
import okhttp3.Request

abstract class OAuthAPI(dateFormats:List<String>):BaseAPI(dateFormats) {
    abstract val keychainPrefix: String
    abstract val authorizeURL: String
    abstract val scope: String
    abstract val tokenURL: String

    abstract fun createAuthorizeRequest(codeChallenge: String): Request.Builder
    abstract fun getToken(redirectURL: String, codeVerifier: String, completionHandler: Work<APIError?>): (() -> Unit)?
    abstract fun refreshToken(completionHandler: Work<APIError?>): (() -> Unit)?

    private val accessTokenKey: String
        get() {
            // Keys include keychainPrefix, so subclasses with different prefixes keep separate
            // tokens; a prefix "A" gives the key "A Access Token".
            return "$keychainPrefix Access Token"
        }

    open var accessToken: String?
        get() = Preferences.secured.getString(accessTokenKey)
        set(value) {
            if (value != null) {
                Preferences.secured.edit().putString(accessTokenKey, value).apply()
            } else {
                Preferences.secured.edit().remove(accessTokenKey).apply()
            }
        }

    private val accessTokenExpirationDateKey: String
        get() {
            return "$keychainPrefix Access Token Expiration Date"
        }

    open var accessTokenExpirationDate: Date?
        get() {
            // The date is stored as epoch milliseconds, and a null read gives a null date rather
            // than a zero timestamp.
            var time= Preferences.secured.getLong(accessTokenExpirationDateKey)
            return if(time==null)null else Date(time)
        }
        set(value) {
            if (value != null) {
                Preferences.secured.edit().putLong(accessTokenExpirationDateKey,value.time).apply()
            } else {
                Preferences.secured.edit().remove(accessTokenExpirationDateKey).apply()
            }
        }

    private val refreshTokenKey: String
        get() {
            return "$keychainPrefix Refresh Token"
        }

    open var refreshToken: String?
        get() = Preferences.secured.getString(refreshTokenKey)
        set(value) {
            if (value != null) {
                Preferences.secured.edit().putString(refreshTokenKey, value).apply()
            } else {
                Preferences.secured.edit().remove(refreshTokenKey).apply()
            }
        }

    open fun clearToken() {
        accessToken = null
        accessTokenExpirationDate = null
        refreshToken = null
    }

    /**
     * Getter annotations map the snake_case JSON fields; only access_token and token_type are
     * required, and the others default to null.
     */
    data class OAuthTokenResult(@get:JsonProperty("access_token") val accessToken: String,
                                @get:JsonProperty("token_type") val tokenType: String,
                                @get:JsonProperty("expires_in") var expiresIn: Int? = null,
                                @get:JsonProperty("refresh_token") var refreshToken: String? = null,
                                @get:JsonProperty var scope: String? = null) : Codable

    fun getToken(request: Request, completionHandler: (APIError?)->Unit) = send(request, intArrayOf(200), object : TypeReference<OAuthTokenResult>() { }, getToken(completionHandler))
    // The handler getToken(request) sends with: keeps a Bearer token, then calls completionHandler.
    fun getToken(completionHandler: (APIError?)->Unit): (ResponseHeader?, OAuthTokenResult?, APIError?) -> Unit = { _, result, error->
        if (result != null && result.tokenType.equals("Bearer", ignoreCase = true)) {
                accessToken = result.accessToken
                accessTokenExpirationDate = Date().add(SECOND to result.expiresIn)
                // This is assigned even when null, so a response with no refresh_token removes the
                // stored refresh token through the setter.
                refreshToken = result.refreshToken
                completionHandler(null)
        } else {
            completionHandler(error ?: APIError.Other(string(R.string.NoAccessToken)))
        }
    }
    fun revokeToken(request: Request, completionHandler: (APIError?)->Unit) = send(request, intArrayOf(200), object : TypeReference<OAuthTokenResult>() { }) { _, _, error->
        clearToken()
        completionHandler(error)
    }

    override fun shouldAuthenticate(service: String): Boolean {
        // With a token but no stored expiry, the fallback 0 passes the >= 0 check, so the token
        // counts as valid and this returns false.
        if(!(accessToken != null && (accessTokenExpirationDate?.timeIntervalSinceNow ?: 0L) >= 0L)) return true
        else return false
    }

    override fun shouldClearAuthentication(statusCode: Int): Boolean = statusCode == 401

    override fun clearAuthentication(request: Request) {
        // The token is cleared only when the failed request carried the current token, so a late
        // 401 from an older token doesn't drop a newer one.
        if (accessToken != null && request.header("Authorization") == "Bearer $accessToken") accessToken = null
    }


    override fun createRequest(service: String, method: String, queryParameters:MutableMap<String,Any>?):Request.Builder? {
        val request = super.createRequest(service, method,queryParameters)
        request?.addHeader("Authorization", "Bearer $accessToken")
        return request
    }

    @JvmName("sendRequest")
    protected fun <Result : Decodable> Request.send(expectedStatusCodes: IntArray, typeReference: TypeReference<Result>, completionHandler: (ResponseHeader?, Result?, APIError?) -> Unit) =
        send(this, expectedStatusCodes, typeReference, completionHandler)

    // Returns a random base64url code and the base64url SHA-256 of that code.
    fun createCode():Pair<String,String> {
        val data:ByteArray = ByteArray(32)
        SecureRandom().nextBytes(data)
        val random:String = data.base64URLEncodedString()
        val sha:ByteArray = random.toByteArray(Charsets.UTF_8).sha256()!!
        val code:String = sha.base64URLEncodedString()
        return Pair(random,code)
    }
}
