package com.belvofen.vpn.core.security

/**
 * Seals and opens stored strings, and tells whether a stored string is sealed.
 */
interface Sealer {
    /**
     * The answer decides whether SealedFields asks open() for the value or keeps it as plaintext.
     */
    fun isSealed(stored: String): Boolean

    /**
     * The plaintext, or null when it can't be opened.
     * `slot` is the name of the stored field; implementations may key their
     * caches by it.
     */
    fun open(stored: String, slot: String = ""): String?

    /** The blob, or null when sealing is declined or fails. */
    fun seal(plain: String, slot: String = ""): String?
}
