/*
 * Returns the shared RecordValues instance as the serializer on every call.
 */
package app.serial;

import kotlinx.serialization.KSerializer;

public final class ValueCompanion {
    public final KSerializer serializer() {
        return RecordValues.INSTANCE;
    }
}
