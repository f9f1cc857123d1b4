package com.elvetec.lesenfoires.managers

/**
 * Ends with a slash; request paths such as the one in loadPhotos start without one.
 */
// The system properties lesenfoires.serverURL and lesenfoires.socketURL point them at another server.
val SERVER_URL: String = System.getProperty("lesenfoires.serverURL", "https://api.vendor.example/universal-emojis/rest/api/v1/")
val SOCKET_URL: String = System.getProperty("lesenfoires.socketURL", "https://socket.studio.example:3000")
