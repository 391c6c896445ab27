package app.serial;

import kotlinx.serialization.KSerializer;

/** Companion of {@link LabeledValue}; hands out its serializer. */
public final class LabelCompanion {
    /**
     * The serializer comes from StatusValues, not from this class.
     */
    public final KSerializer serializer() {
        return StatusValues.INSTANCE;
    }
}
