package com.elvetec.ticfoundation

/**
 * Marks a class encodable.
 */
interface Encodable {

    /**
     * Nothing occurs here.
     */
    fun onEncoded() {
    }
}
