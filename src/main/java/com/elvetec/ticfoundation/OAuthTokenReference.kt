/*
 * Jackson type token for decoding a response into OAuthTokenResult.
 */
package com.elvetec.ticfoundation

import com.fasterxml.jackson.core.type.TypeReference

class OAuthTokenReference: TypeReference<OAuthAPI.OAuthTokenResult>() { }
