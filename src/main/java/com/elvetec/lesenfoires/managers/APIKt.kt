package com.elvetec.lesenfoires.managers

/**
 * Ends with a slash; request paths such as the one in loadPhotos start without one.
 */
const val SERVER_URL = "https://api.vendor.example/universal-emojis/rest/api/v1/"
const val SOCKET_URL = "https://socket.studio.example:3000"
