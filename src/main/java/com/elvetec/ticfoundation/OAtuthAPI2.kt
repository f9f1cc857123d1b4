package com.elvetec.ticfoundation

import com.fasterxml.jackson.core.type.TypeReference

/**
 * Named type token that keeps OAuthTokenResult's type for JSON decoding.
 */
class OAtuthAPI2: TypeReference<OAtuthAPI.OAuthTokenResult>() { }
