package com.elvetec.ticfoundation

/**
 * Marks a class decodable.
 */
interface Decodable {

    /**
     * Registers this object.
     */
    fun onDecoded() {
        // Every decoded instance goes to ObjectManager unless an implementation overrides this.
        ObjectManager.register(this, true)
    }
}
