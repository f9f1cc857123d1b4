/*
 * Talks to the YouTube Data API v3 through an OAuth base class. It builds Google's
 * authorization-code sign-in with a PKCE challenge, then trades the returned code, or a stored
 * refresh token, for tokens. API error bodies are reduced to their message, and every request
 * built through createRequest gets the API key appended. getVideosForUser chains a channels lookup
 * into getVideosForPlaylist. The nested data classes mirror the JSON bodies that Jackson reads and
 * writes for playlist videos, channels, live broadcasts and live streams.
 */
package com.elvetec.ticfoundation

import android.net.Uri

import com.fasterxml.jackson.annotation.JsonProperty
import com.fasterxml.jackson.core.type.TypeReference
import com.fasterxml.jackson.databind.ObjectMapper

import java.util.Date

import okhttp3.HttpUrl
import okhttp3.Request

/**
 * The single date pattern is handed to the superclass. All three constructor values default to
 * null.
 */
class YouTubeAPI(val clientID:String? = null, val redirectURL:String?=null, val key:String?=null) :
    OAuthAPI(listOf("yyyy-MM-dd'T'HH:mm:ss.SSSZ")) {
    companion object {
        /**
         * Created on first access with no client id, redirect address or key.
         */
        val shared by lazy { YouTubeAPI() }

        /**
         * Embed player address of a video, formatted with the video id, then the player width and
         * height.
         */
        const val playbackURL = "https://www.youtube.com/embed/%s?width=%d&height=%d"
    }

    override fun decodeError(decoder: ObjectMapper, responseHeader: BaseAPI.ResponseHeader?, data: String):String {
        // The body is parsed as ErrorResult, and onDecoded runs on it before the message is read.
        val result = decoder.readValue(data, object : TypeReference<ErrorResult>() {})
        result.onDecoded()
        return result.error.message
    }
    /**
     * Adds the API key as the "key" query parameter. A null map is replaced by a new one, while a
     * caller's map is changed in place. The cast allows the nullable key to be stored in a map
     * typed for non-null values.
     */
    override fun createRequest(service: String, method: String, queryParameters: MutableMap<String, Any>?) =
        super.createRequest(service, method, (queryParameters ?: mutableMapOf()).apply {
            (this as MutableMap<String, Any?>)["key"] = key
        })

    override val keychainPrefix get() = "YouTube"
    override val baseURL get() = "https://www.googleapis.com/youtube/v3/"
    override val authorizeURL get() = "https://accounts.google.com/o/oauth2/v2/auth"
    override val scope get() = "https://www.googleapis.com/auth/youtube"
    override val tokenURL get() = "https://oauth2.googleapis.com/token"

    /**
     * Builds the GET request for the consent page. The PKCE challenge comes from the caller, and
     * S256 declares it to be the hashed form of the verifier that is later passed to getToken.
     */
    override fun createAuthorizeRequest(codeChallenge: String) = Request.Builder().url(
        HttpUrl.Builder().url(authorizeURL).apply {
            addQueryParameters(
                mutableMapOf(
                    "response_type" to "code",
                    "client_id" to clientID,
                    "redirect_uri" to redirectURL,
                    "scope" to scope,
                    "code_challenge_method" to "S256",
                    "code_challenge" to codeChallenge
                )
            )
        }
    ).method("GET")

    /**
     * Takes the authorization code from the redirect the browser landed on. The body uses
     * this.redirectURL, the configured address, rather than the parameter, because OAuth requires
     * it to match the address sent in the authorize request. If the redirect has no code, the
     * handler gets a login error and null is returned.
     */
    override fun getToken(redirectURL:String, codeVerifier: String, completionHandler: Work<APIError?>): (() -> Unit)? =
        Uri.parse(redirectURL).getQueryParameter("code")?.let { code ->
            val builder = Request.Builder().url(tokenURL).method("POST")
                .addHeader("Content-Type", "application/x-www-form-urlencoded")
            builder.httpBody(mutableMapOf<String,String?>(
                    "grant_type" to "authorization_code",
                    "client_id" to clientID,
                    "redirect_uri" to this.redirectURL,
                    "code" to code,
                    "code_verifier" to codeVerifier
                ).toRequestBody(defaultEncoding).build())
            // Only a 200 reply is accepted. The body is read through OAuthTokenReference, and the
            // result goes to the getToken overload built from completionHandler.
            builder.build()
                .send(
                    intArrayOf(200), OAuthTokenReference(),
                    getToken(completionHandler)
                )
        } ?: run {
            completionHandler(APIError.Other(R.string.YouTubeLoginError.string()))
            null
        }
    /**
     * Uses the stored refresh token. Without one, nothing is sent and the handler receives the
     * login error at once. Unlike the code exchange, this request carries no redirect_uri or code
     * verifier.
     */
    override fun refreshToken(completionHandler: Work<APIError?>): (() -> Unit)? = refreshToken?.let { refreshToken->
        val builder = Request.Builder().url(tokenURL).method("POST")
            .header("Content-Type", "application/x-www-form-urlencoded")
        builder.httpBody(mutableMapOf<String,String?>(
                "grant_type" to "refresh_token",
                "client_id" to clientID,
                "refresh_token" to refreshToken
            ).toRequestBody(defaultEncoding).build())
        builder.build()
            .send(
                intArrayOf(200), OAuthRefreshTokenReference(),
                getToken(completionHandler)
            )
    } ?: run {
        completionHandler(APIError.Other(R.string.YouTubeLoginError.string()))
        null
    }

    /**
     * Mirrors the error envelope of an API reply; decodeError reads only its message.
     */
    data class ErrorResult(@JsonProperty val error: Error) : Codable {
        data class Error(@JsonProperty val code: Int, @JsonProperty val message: String): Codable
    }

    /**
     * One playlist item. id is the item's own id, while the playable video id is in
     * snippet.resourceId.
     */
    data class Video(@JsonProperty val id:String, @JsonProperty val snippet: Snippet):Codable {
        /**
         * The JSON field publishedAt is mapped to date.
         */
        data class Snippet(
            @JsonProperty("publishedAt") val date:Date,
            @JsonProperty val title: String?,
            @JsonProperty val description: String?,
            @JsonProperty val thumbnails: Thumbnails,
            @JsonProperty val resourceId: ResourceId
        ):Codable {
            /**
             * Any of the four sizes may be absent, in which case it decodes as null.
             */
            data class Thumbnails(
                @JsonProperty val default: Thumbnail?,
                @JsonProperty val medium: Thumbnail?,
                @JsonProperty val high: Thumbnail?,
                @JsonProperty val standard: Thumbnail?
            ):Codable {
                data class Thumbnail(@JsonProperty val url: String, @JsonProperty val width:Int, @JsonProperty val height: Int):Codable
            }
            data class ResourceId(@JsonProperty val kind:String, @JsonProperty val videoId:String):Codable
        }

        /**
         * Uses resourceId.videoId, not the item id. Example: videoId abc, width 640 and height 360
         * give an embed address ending in abc?width=640&height=360.
         */
        fun url(width:Int, height:Int) = playbackURL.format(snippet.resourceId.videoId,width,height)
    }
    /**
     * Requests one page of at most 40 items with their snippets; no further pages are fetched. On
     * failure or an empty body, the handler gets an empty list with the error, or with InvalidCall
     * if no error was given.
     */
    fun getVideosForPlaylist(id:String,
                             completionHandler: (List<Video>?, APIError?) -> Unit
    ) = call(service="playlistItems", method = "GET",
        queryParameters=mutableMapOf<String,Any>("playlistId" to id, "part" to "snippet","maxResults" to 40),
        expectedStatusCodes=intArrayOf(200)) { _, value: VideosWrapper?, error: APIError? ->
            if (value != null && error == null)
        completionHandler(value.videos, null)
    else
        completionHandler(listOf(), error ?: APIError.InvalidCall)
    }

    data class VideosWrapper(@JsonProperty("items") val videos: List<Video>):Codable

    // Looks up the user's uploads playlist, then loads its videos; the returned function cancels whichever request is running.
    fun getVideosForUser(user:String,
                         completionHandler: (List<Video>?, APIError?) -> Unit
    ): () -> Unit {
        // Declared before the call so that the channels completion can replace it. Because the
        // variable is captured, the lambda returned at the end sees the replacement.
        var cancel: (() -> Unit)? = null
        cancel = call(service="channels", method = "GET",
            queryParameters=mutableMapOf<String,Any>("forUsername" to user, "part" to "contentDetails"),
            expectedStatusCodes=intArrayOf(200)) completionHandler@{ _, value: ChannelsWrapper?, error: APIError? ->
                if (error != null || value == null)
                    return@completionHandler completionHandler(listOf(), error ?: APIError.InvalidCall)
                // A user name with no channel, or a channel without an uploads playlist, is not an
                // error: the handler gets an empty list and a null error.
                val channel = value.channels.firstOrNull() ?: return@completionHandler completionHandler(listOf(), null)
                val playlist = channel.contentDetails.relatedPlaylists.uploads ?: return@completionHandler completionHandler(listOf(), null)
                cancel = getVideosForPlaylist(playlist, completionHandler)
        }
        return { cancel?.invoke() }
    }

    data class Channel(@JsonProperty val id:String, @JsonProperty val contentDetails: ContentDetails):Codable {
        data class ContentDetails(@JsonProperty val relatedPlaylists: RelatedPlaylists):Codable {
            /**
             * Only uploads is read here; each entry may be missing.
             */
            data class RelatedPlaylists(@JsonProperty val uploads:String?, @JsonProperty val watchHistory:String?, @JsonProperty val watchLater:String?):Codable
        }
    }
    data class ChannelsWrapper(@JsonProperty("items") val channels: List<Channel>):Codable

    /**
     * Body for a live broadcast. Status and contentDetails have defaults, so a new broadcast needs
     * only a snippet.
     */
    data class LiveBroadcast(@JsonProperty val id:String?, @JsonProperty var snippet: Snippet, @JsonProperty var status: Status = Status(), @JsonProperty var contentDetails: ContentDetails = ContentDetails()):Codable {

        /**
         * A new broadcast has no id yet. Everything else comes from Snippet(title) and the
         * defaults.
         */
        constructor(title: String) : this(null, Snippet(title))

        data class Snippet(
            @JsonProperty var title: String,
            @JsonProperty var scheduledStartTime: Date = Date(),
            @JsonProperty val liveChatID: String?):Codable {
            // scheduledStartTime defaults to the moment of construction, and liveChatID starts as
            // null.
            constructor(title: String):this(title, liveChatID = null)
        }
        /**
         * A new broadcast starts as created, unlisted and not recording.
         */
        data class Status(
            @JsonProperty var lifeCycleStatus: LifeCycleStatus = LifeCycleStatus.created,
            @JsonProperty var privacyStatus: PrivacyStatus = PrivacyStatus.unlisted,
            @JsonProperty var recordingStatus: RecordingStatus = RecordingStatus.notRecording):Codable {

            /**
             * The constant names are the wire values, because Jackson reads and writes enums by
             * name by default. Renaming a constant therefore changes the JSON.
             */
            enum class LifeCycleStatus:Codable {
                complete,
                created,
                live,
                liveStarting,
                ready,
                revoked,
                testStarting,
                testing
            }
            enum class PrivacyStatus:Codable {
                /**
                 * Backticks let the keywords private and public serve as constant names.
                 */
                `private`,
                `public`,
                unlisted
            }
            enum class RecordingStatus:Codable {
                notRecording,
                recorded,
                recording
            }
        }
        /**
         * Defaults turn embedding on, DVR off and automatic start on, with ultra-low latency.
         */
        data class ContentDetails (
            @JsonProperty var monitorStream: MonitorStream = MonitorStream(),
            @JsonProperty var enableEmbed: Boolean = true,
            @JsonProperty var enableDvr: Boolean = false,
            @JsonProperty var latencyPreference: LatencyPreference = LatencyPreference.ultraLow,
            @JsonProperty var enableAutoStart: Boolean = true
        ):Codable {
            data class MonitorStream(
                @JsonProperty var enableMonitorStream: Boolean = true,
                @JsonProperty var broadcastStreamDelayMs: Int = 0,
                @JsonProperty val embedHtml: String?):Codable {
                /**
                 * Enables the monitor stream with no delay and leaves embedHtml null.
                 */
                constructor():this(embedHtml = null)
            }
            enum class LatencyPreference:Codable {
                normal,
                low,
                ultraLow
            }
        }
    }

    /**
     * Body for an ingest stream; status is null when the stream is built from a title.
     */
    data class LiveStream (
        @JsonProperty val id:String?,
        @JsonProperty var snippet: Snippet,
        @JsonProperty val status: Status?) : Codable {
        data class Snippet(
            @JsonProperty var title: String,
            @JsonProperty var isDefaultStream: Boolean  = true,
            @JsonProperty var cdn: CDN = CDN()):Codable
        /**
         * Defaults ask for 1080p at 30fps over rtmp.
         */
        data class CDN(
            @JsonProperty var format: String = "1080p",
            @JsonProperty var ingestionType: String = "rtmp",
            @JsonProperty val ingestionInfo: IngestionInfo?,
            @JsonProperty var resolution: String = "1080p",
            @JsonProperty var frameRate:String = "30fps"):Codable {
            /**
             * ingestionInfo starts null in a stream built locally.
             */
            constructor():this(ingestionInfo = null)

            /**
             * Holds the stream name together with a primary and a backup ingestion address.
             */
            data class IngestionInfo(
                @JsonProperty val streamName: String,
                @JsonProperty val ingestionAddress: String,
                @JsonProperty val backupIngestionAddress: String):Codable
        }

        /**
         * Builds a stream with no id and no status around Snippet(title).
         */
        constructor(title: String) : this(null, Snippet(title), null)
        data class Status(
            @JsonProperty val streamStatus:StreamStatus,
            @JsonProperty val healthStatus:HealthStatus
            ):Codable {
            enum class StreamStatus:Codable {
                active,
                created,
                error,
                inactive,
                ready
            }
            // lastUpdateTimeSeconds and configurationIssues may be missing, in which case they
            // decode as null.
            data class HealthStatus(@JsonProperty val status: HealthState,
                               @JsonProperty val lastUpdateTimeSeconds:Int?,
                               @JsonProperty val configurationIssues:List<ConfigurationIssue>?):Codable {
                enum class HealthState:Codable {
                    good,
                    ok,
                    bad,
                    noData
                }
                /**
                 * Each issue is kept as plain strings; type and severity are not mapped to enums.
                 */
                data class ConfigurationIssue(@JsonProperty val type:String, @JsonProperty val severity:String, @JsonProperty val reason:String, @JsonProperty val description:String):Codable
            }
        }
    }


}
