/*
 * Combines the encoding and decoding contracts into one type to implement.
 */
package com.elvetec.ticfoundation

interface Codable: Encodable, Decodable
