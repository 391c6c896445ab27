package com.belvofen.vpn.core.security

/**
 * Seals one store's sensitive fields: `value → prefix+blob`, `blob → value`.
 * Everything else passes through.
 *
 * Saving takes the map that was last written (`stored`), which supplies the
 * blob for values that didn't change, the opening it was read into, and the
 * draft, which holds what ended up on the UI and says what was removed.
 */
class SealedFields(
    private val sensitive: Set<String>,
    private val sealer: Sealer,
) {

    /** One open: plaintext for the UI, what we couldn't read, what was in
     * the clear. */
    class Opened(
        /** Plaintext for the UI. Slots that didn't open are missing from it. */
        val values: Map<String, String>,
        /** Ciphertext that *didn't* open, verbatim, slot → blob. [seal] carries
         * it over unless the draft removed the slot. */
        val unreadable: Map<String, String>,
        /** Sensitive slots that were stored in the clear with a non-empty value. */
        val plaintext: Set<String>,
    ) {
        /**
         * True while some sensitive value is still in the clear. Sealing the same values again
         * encrypts it.
         */
        val needsMigration get() = plaintext.isNotEmpty()
    }

    fun open(stored: Map<String, String>): Opened {
        // With no sensitive slot in the map, it is returned as the plaintext, with nothing
        // unreadable and nothing in the clear.
        if (stored.keys.none(sensitive::contains)) return Opened(stored, emptyMap(), emptySet())
        val values = LinkedHashMap<String, String>(stored.size)
        val unreadable = LinkedHashMap<String, String>()
        val plaintext = mutableSetOf<String>()
        stored.forEach { (slot, value) ->
            if (slot !in sensitive) {
                values[slot] = value
            } else if (!sealer.isSealed(value)) {
                // Stored in the clear. An empty value doesn't go into
                // `plaintext`.
                values[slot] = value
                if (value.isNotEmpty()) plaintext += slot
            } else sealer.open(value, slot).also { opened ->
                if (opened != null) values[slot] = opened
                // Couldn't be opened: kept verbatim.
                else unreadable[slot] = value
            }
        }
        return Opened(values, unreadable, plaintext)
    }

    /**
     * A draft of [opened]'s plaintext for editing. Unreadable slots are not
     * in it, but [Draft.clear] marks them removed as well.
     */
    fun draft(opened: Opened) = Draft(opened.values, opened.unreadable.keys)

    /**
     * The edited plaintext map. It tracks which slots were removed, so that
     * [seal] doesn't carry their unreadable ciphertext over.
     */
    class Draft(
        initial: Map<String, String>,
        private val hidden: Set<String>,
        private val inner: LinkedHashMap<String, String> = LinkedHashMap(initial),
    ) : MutableMap<String, String> by inner {

        private val _removed = HashSet<String>()

        val removed: Set<String> get() = _removed

        // put and putAll bring a removed slot back; remove and clear mark
        // slots removed.
        override fun put(key: String, value: String): String? {
            _removed.remove(key)
            return inner.put(key, value)
        }

        override fun remove(key: String): String? {
            _removed += key
            return inner.remove(key)
        }

        override fun putAll(from: Map<out String, String>) {
            // These keys leave `removed` before they are put, so a slot added back after remove()
            // is treated as present.
            _removed -= from.keys
            inner.putAll(from)
        }

        override fun clear() {
            _removed += inner.keys
            // Hidden slots had unreadable ciphertext. Marking them removed makes a cleared draft
            // drop that ciphertext on save instead of carrying it over.
            _removed += hidden
            inner.clear()
        }

        // Equality and hash follow the entries only, so a Draft equals a plain map with the same
        // contents whatever it has removed.
        override fun equals(other: Any?): Boolean = inner == other

        override fun hashCode(): Int = inner.hashCode()

        override fun toString(): String = inner.toString()
    }

    /**
     * @param stored the map that was last written
     * @param before the opening that [stored] was read into
     * @param draft the edited plaintexts from the UI
     */
    fun seal(stored: Map<String, String>, before: Opened, draft: Draft): Map<String, String> =
        seal(stored, before, draft, draft.removed)

    fun seal(
        stored: Map<String, String>,
        before: Opened,
        after: Map<String, String>,
        removed: Set<String>,
    ): Map<String, String> {
        // Sized for every edited slot plus every unreadable blob that may be carried over.
        val out = LinkedHashMap<String, String>(after.size + before.unreadable.size)
        // Empty values are written as they are and never sealed. This matches open(), which keeps
        // an empty clear value out of `plaintext`.
        after.forEach { (slot, value) ->
            out[slot] =
                if (slot !in sensitive || value.isEmpty()) value
                else {
                    // A slot unchanged since opening keeps its stored blob.
                    val unchanged = before.values[slot] == value
                    // Only a stored value that is still sealed is reused. An unchanged slot that
                    // was stored in the clear is sealed now, which is how `needsMigration` clears
                    // on the next save.
                    stored[slot]?.takeIf { unchanged && sealer.isSealed(it) }
                        // Otherwise seal anew, keeping the plaintext when
                        // sealing is refused.
                        ?: sealer.seal(value, slot)
                        ?: value
                }
        }
        // Unreadable slots survive unless the draft removed them.
        before.unreadable.forEach { (slot, blob) ->
            if (slot !in after && slot !in removed) out[slot] = blob
        }
        return out
    }
}
