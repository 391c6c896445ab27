/*
 * Returns the shared ValueKeys instance as the serializer on every call.
 */
package app.serial;

import kotlinx.serialization.KSerializer;

public final class GroupCompanion {
    public final KSerializer serializer() {
        return ValueKeys.INSTANCE;
    }
}
