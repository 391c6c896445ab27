/*
 * Singleton label whose string form, through LabeledValue.toString, is the literal text null; its
 * serializer is the shared NullValues instance.
 */
package app.serial;

import kotlinx.serialization.KSerializer;

public final class NullLabel extends LabeledValue {
    public static final NullLabel INSTANCE = new NullLabel();

    @Override
    public final String label() {
        return "null";
    }

    public final KSerializer serializer() {
        return NullValues.INSTANCE;
    }
}
